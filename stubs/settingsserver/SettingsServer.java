/*
 * Stand-in for the maker's settings server, which can't be had here: a small HTTP server on
 * loopback that answers AFLApi's two requests from the data files beside this one.
 *   POST /appSetting   settings.json (AflSettings' keys)
 *   POST /videoScript  {"videoScript": videoplayer.js, "scriptVersion": script-version.txt}
 * Run alone with `java settingsserver.SettingsServer PORT`, or from code; AFLApi is pointed at
 * it with the system property plib.server set to url().
 */
package settingsserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SettingsServer {

    private final HttpServer server;

    /** Starts serving on the given loopback port; 0 takes a free one. */
    public SettingsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appSetting", exchange -> answer(exchange, read("settings.json")));
        server.createContext("/videoScript", exchange -> {
            JsonObject script = new JsonObject();
            script.addProperty("videoScript", read("videoplayer.js"));
            script.addProperty("scriptVersion", Float.parseFloat(read("script-version.txt").trim()));
            answer(exchange, script.toString());
        });
        server.start();
    }

    /** The base URL for plib.server. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(String name) throws IOException {
        try (InputStream in = SettingsServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SettingsServer server = new SettingsServer(Integer.parseInt(args[0]));
        System.out.println("settings server at " + server.url());
    }
}
