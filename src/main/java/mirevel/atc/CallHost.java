/*
 * Calls the host through a channel, then sets HstSts to S when the call returned 0 and to F
 * otherwise, and passes the call's code back.
 */
package mirevel.atc;

import mirevel.engine.AppEngine;
import mirevel.engine.context.Etf;

/**
 * 主机记账调用：调用后以 HstSts 记下主机状态（S 成功，F 失败）
 */
public class CallHost {
    public static int CallHostAcc(String code, String app, String channel, AppEngine appEngine) throws Exception {
        int ret = appEngine.call(code, app, channel);
        Etf.setChildValue("HstSts", ret == 0 ? "S" : "F");
        return ret;
    }
}
