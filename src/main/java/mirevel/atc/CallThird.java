/*
 * Two channel calls to third-party systems: CallThirds returns the call's code, while
 * CallThirdOther discards it and returns 0, so only an exception makes it fail.
 */
package mirevel.atc;

import mirevel.engine.AppEngine;

/**
 * 第三方调用：经渠道调用第三方系统
 */
public class CallThird {
    public static int CallThirds(String code, String app, String channel, AppEngine appEngine) throws Exception {
        return appEngine.call(code, app, channel);
    }

    public static int CallThirdOther(String code, String app, String channel, AppEngine appEngine) throws Exception {
        appEngine.call(code, app, channel);
        return 0;
    }
}
