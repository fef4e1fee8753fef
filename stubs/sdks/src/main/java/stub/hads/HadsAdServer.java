// Stand-in for the hads ad server (see the README): a small HTTP server on loopback.
package stub.hads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers GET /ad?appId=..&posId=.. with the file POSID.json of the ads folder, or 404 when there
 * is none; any other request (tracking URLs, videos, images) with an empty 200. Prints and keeps
 * each request's path and query.
 */
public final class HadsAdServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final File adsDir;

    public HadsAdServer(int port, File adsDir) throws IOException {
        this.adsDir = adsDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = query == null ? path : path + "?" + query;
        requests.add(request);
        System.out.println("hads server: " + request);
        int code = 200;
        byte[] body = new byte[0];
        if (path.equals("/ad")) {
            String posId = param(query, "posId");
            File ad = new File(adsDir, posId + ".json");
            if (posId != null && ad.isFile()) {
                body = Files.readAllBytes(ad.toPath());
            } else {
                code = 404;
                body = ("no ad for posId " + posId).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
