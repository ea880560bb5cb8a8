/*
 * Answers every path and method with status 200 through one context; port 0 lets the system pick a
 * free port.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpServer;

/**
 * 外部系统替身（主机、第三方、授权），并非真实系统：JDK HttpServer 监听 127.0.0.1 的指定端口；
 * 报文带 LogNo 时回 RspCod 000000、RspMsg 与递增的 HstLogNo，不带时回 RspCod 999999
 */
public class OutsideSystems {
    private static final AtomicLong serial = new AtomicLong();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String reply = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("<LogNo>")
                    ? "<ROOT><RspCod>000000</RspCod><RspMsg>" + exchange.getRequestURI().getPath() + " 交易成功</RspMsg><HstLogNo>"
                    + serial.incrementAndGet() + "</HstLogNo></ROOT>"
                    : "<ROOT><RspCod>999999</RspCod><RspMsg>报文缺少 LogNo</RspMsg></ROOT>";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
