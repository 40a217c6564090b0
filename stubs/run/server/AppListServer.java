package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app-list server that StartActivity asks (stubs/: the real one can't be had), on
 * the JDK's HTTP server at localhost. Any path answers the list: {"status":"1","data":[...]} with the
 * data file's array of apps ("name", "icon_link", "package"), or status "0" when it names none. A
 * path whose last part is a file beside the data file that the list names is served as that file
 * (the icons). Run: java stubs/run/server/AppListServer.java [data file] [port]
 */
public class AppListServer {

    public static final int PORT = 8765;
    public static final Path DEFAULT_DATA = Paths.get("stubs/run/data/apps.json");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Paths.get(args[0]) : DEFAULT_DATA, args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        System.out.println("App-list server on http://localhost:" + (args.length > 1 ? args[1] : PORT) + "/");
    }

    public static HttpServer start(Path dataFile, int port) throws IOException {
        String apps = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).trim();
        String list = "{\"status\":\"" + (apps.contains("{") ? "1" : "0") + "\",\"data\":" + apps + "}";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String name = Paths.get(exchange.getRequestURI().getPath()).getFileName() + "";
            Path file = dataFile.toAbsolutePath().resolveSibling(name);
            boolean icon = apps.contains("/" + name + "\"") && Files.isRegularFile(file);
            byte[] body = icon ? Files.readAllBytes(file) : list.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", icon ? "image/png" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
