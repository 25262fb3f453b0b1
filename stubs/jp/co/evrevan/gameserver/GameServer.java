// Stand-in for the game server, which is not rebuilt here: a small HTTP server on this machine that
// serves the app's JSON config (stubs/gameserver/config.json) and takes the push-token and
// purchase posts, logging what it got through android.util.Log.
package jp.co.evrevan.gameserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GameServer {
    public static final String TAG = "GameServer";
    /** The port of the app's LOGIN_SERVER. */
    public static final int PORT = 18080;
    public static final String CONFIG_FILE = "stubs/gameserver/config.json";

    private final HttpServer mServer;

    private GameServer(final String config) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        mServer.createContext("/config.json", exchange -> answer(exchange, "GET", config));
        mServer.createContext("/push/token", exchange -> answer(exchange, "POST", "OK"));
        mServer.createContext("/purchase", exchange -> answer(exchange, "POST", "OK"));
        mServer.start();
    }

    /** Serves the config file. */
    public static GameServer start() throws IOException {
        return start(readConfig());
    }

    public static GameServer start(String config) throws IOException {
        return new GameServer(config);
    }

    public static String readConfig() throws IOException {
        return new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8);
    }

    public void stop() {
        mServer.stop(0);
    }

    private static void answer(HttpExchange exchange, String method, String body) throws IOException {
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        String uuid = exchange.getRequestHeaders().getFirst("X-Uuid");
        byte[] form = exchange.getRequestBody().readAllBytes();
        Log.i(TAG, request + " uuid=" + uuid + (form.length > 0 ? " " + new String(form, StandardCharsets.UTF_8) : ""));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        int status = method.equals(exchange.getRequestMethod()) ? 200 : 405;
        exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status == 200) {
                out.write(bytes);
            }
        }
    }
}
