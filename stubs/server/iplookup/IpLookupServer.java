package iplookup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the public IP-lookup web service that CleanDataUtils.GetNetIp asks (out of reach here):
 * a loopback server whose cityjson answers a JS assignment holding a JSON object whose cip is the caller's
 * own address. Not part of the app: the tests and the start example point CleanDataUtils.IP_URL at it.
 */
public class IpLookupServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cityjson", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            // cname is always empty here, while the public service gives a place name.
            byte[] body = ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cname\": \"\"};")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cityjson?ie=utf-8";
    }
}
