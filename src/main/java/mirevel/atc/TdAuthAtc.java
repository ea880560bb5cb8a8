/*
 * Collects authorization reasons as Rec entries under the ETF group AthRsn, then requests
 * authorization over a channel only when at least one reason has been added.
 */
package mirevel.atc;

import org.dom4j.Element;

import mirevel.engine.AppEngine;
import mirevel.engine.context.Etf;

/**
 * 授权：登记授权原因（组 AthRsn），有原因时经渠道请求授权
 */
public class TdAuthAtc {
    public static int AddAuthReason(String AthCod, String AthMsg, String AthDat) {
        Element rec = Etf.addRecord("AthRsn");
        Etf.setChildValue(rec, "AthCod", AthCod);
        Etf.setChildValue(rec, "AthMsg", AthMsg);
        Etf.setChildValue(rec, "AthDat", AthDat);
        return 0;
    }

    public static int CheckLocalAuth(String code, String app, String channel, AppEngine appEngine) throws Exception {
        Element group = Etf.getRoot().element("AthRsn");
        // When there is no AthRsn group, or it holds no Rec, nothing needs authorizing, so 0 is
        // returned without calling out.
        if (group == null || group.elements("Rec").isEmpty()) {
            return 0;
        }
        return appEngine.call(code, app, channel);
    }
}
