package timeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Small replacement for the launcher's time server, on loopback: GET /time answers
 * {"stime": its clock in milliseconds}. Its clock is this machine's plus a given offset.
 * Run: java stubs/timeserver/TimeServer.java [port] [offsetMillis]
 */
public class TimeServer {

    public static HttpServer start(int port, long offsetMillis) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/time", exchange -> {
            byte[] body = ("{\"stime\": " + (System.currentTimeMillis() + offsetMillis) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18766;
        long offset = args.length > 1 ? Long.parseLong(args[1]) : 0;
        start(port, offset);
        System.out.println("time server on 127.0.0.1:" + port + "/time, offset " + offset + " ms");
    }
}
