// Stand-in for the app catalog's server behind http://catalog.example/, which can't be had here:
// a small HTTP server on 127.0.0.1 that serves the files of stubs/catalog/files by request path,
// and 404 for any other path. A run points the JVM's http.proxyHost and http.proxyPort at it, so
// the app's URLs stay as written.
package stubs.catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CatalogServer {
    private CatalogServer() {
    }

    /** Starts the server on a free port of 127.0.0.1, serving the files under root. */
    public static HttpServer start(Path root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Path base = root.toAbsolutePath().normalize();
        server.createContext("/", exchange -> {
            Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(base) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
