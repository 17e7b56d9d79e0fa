// Stand-in for the MincMaps maps API server (not to be had here). A single-file program:
//     java stubs/maps-api/MapsApi.java
// On 127.0.0.1:3006 it answers GET /map/<m_id> with {"data": "<URL of the map's file>"} when its folder
// stubs/maps-api/files holds <m_id>.mcworld, {"data": null} otherwise, and serves GET /files/<name>.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MapsApi {
    private static final Path files = Paths.get("stubs/maps-api/files");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3006), 0);
        server.createContext("/map/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/map/".length()) + ".mcworld";
            String json = isMapFile(name)
                    ? "{\"data\": \"http://maps-api.example:3006/files/" + name + "\"}"
                    : "{\"data\": null}";
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            send(exchange, isMapFile(name) ? 200 : 404, isMapFile(name) ? Files.readAllBytes(files.resolve(name)) : new byte[0]);
        });
        server.start();
        System.out.println("maps API stand-in on http://127.0.0.1:3006, files from " + files.toAbsolutePath());
    }

    private static boolean isMapFile(String name) {
        return !name.contains("/") && Files.isRegularFile(files.resolve(name));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
