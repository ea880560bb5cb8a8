/*
 * Runs another application's transaction on the calling thread, so it shares this thread's ETF
 * tree and open database connections.
 */
package mirevel.app.atc;

import mirevel.context.Context;
import mirevel.engine.AppEngine;

/**
 * 联动交易：在本线程上（同一 ETF、同一数据库工作）运行另一交易
 */
public class CallTrans {
    public static int CallTrans(String appName, String code) throws Exception {
        return Context.getInstance(AppEngine.class).execute(appName, code);
    }
}
