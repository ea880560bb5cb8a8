/*
 * Runs transactions and outbound calls for the current thread. execute loads the class configured
 * as app.<name> and invokes its static no-argument method by reflection. It counts nesting per
 * thread, so only the outermost call ends the database work: commit when the method returned,
 * whatever its code, and rollback when it threw. call posts the whole ETF tree as XML over HTTP
 * and copies each top-level element of the reply into the ETF.
 */
package mirevel.engine;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import mirevel.context.Context;
import mirevel.db.DBUtil;
import mirevel.engine.context.Etf;

/**
 * 流程引擎的简易替身（不重建真实引擎）：execute 运行应用的交易方法，call 经渠道以 XML 调用外部系统
 */
public class AppEngine {
    private static final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);
    private final HttpClient client = HttpClient.newHttpClient();

    public int execute(String app, String code) throws Exception {
        boolean done = false;
        depth.set(depth.get() + 1);
        try {
            int ret = (Integer) Class.forName(Context.getProperty("app." + app)).getMethod(code).invoke(null);
            done = true;
            return ret;
        } finally {
            depth.set(depth.get() - 1);
            if (depth.get() == 0) {
                Context.getInstance(DBUtil.class).end(done);
            }
        }
    }

    public int call(String code, String app, String channel) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(Context.getProperty("channel." + channel) + "/" + app + "/" + code))
                .POST(HttpRequest.BodyPublishers.ofString(Etf.getRoot().asXML())).build();
        Element reply = DocumentHelper.parseText(client.send(req, HttpResponse.BodyHandlers.ofString()).body()).getRootElement();
        for (Element e : reply.elements()) {
            Etf.setChildValue(e.getName(), e.getText());
        }
        // Success means RspCod equals 000000; any other code, or a missing one, gives 1.
        return "000000".equals(reply.elementText("RspCod")) ? 0 : 1;
    }
}
