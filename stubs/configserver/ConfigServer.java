/*
 * Stand-in for the ad-config server (a server, not rebuilt here): answers api/queryConfigByKey on
 * this machine from a JSON data file that maps each key to the server's answer. See README.md.
 */
package configserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rereads the data file on every request, so edits take effect without a restart. It answers with
 * the key's entry, or, for a missing or unknown key, with a body carrying code 404 that is still
 * sent with HTTP status 200. main takes the port, and the path prefix, from api_base_url in
 * strings.xml.
 */
public final class ConfigServer {

    private ConfigServer() {
    }

    /**
     * Serves on the loopback port of baseUrl until stopped.
     */
    public static HttpServer start(String baseUrl, File data) throws IOException {
        URI uri = URI.create(baseUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath() + "api/queryConfigByKey", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String key = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals("key")) {
                key = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        JsonObject configs = new Gson().fromJson(Files.readString(data.toPath()), JsonObject.class);
        JsonObject body;
        if (key != null && configs.has(key)) {
            body = configs.getAsJsonObject(key);
        } else {
            body = new JsonObject();
            body.addProperty("code", 404);
            body.addProperty("msg", "no config for key " + key);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: the data file (stubs/ad-config.json) and the app's strings.xml, whose api_base_url
     * names the port.
     */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/ad-config.json");
        String strings = Files.readString(new File(args.length > 1 ? args[1] : "src/main/res/values/strings.xml").toPath());
        Matcher matcher = Pattern.compile("name=\"api_base_url\">([^<]+)<").matcher(strings);
        if (!matcher.find()) {
            throw new IllegalStateException("api_base_url not found");
        }
        start(matcher.group(1), data);
        System.out.println("ad-config server on " + matcher.group(1));
    }
}
