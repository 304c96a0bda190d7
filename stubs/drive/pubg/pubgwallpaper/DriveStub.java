// Stand-in for the Drive download link (https://drive.google.com/uc?view=download&id=ID), which no
// run here may reach. It serves GET /uc?view=download&id=ID from a folder holding one file per id,
// answers 404 for an id the folder doesn't hold, and listens on 127.0.0.1 at a free port. Used by
// the start (LauncherStart) and the tests, not built into the app; files/ beside it is its sample
// content.
package pubg.pubgwallpaper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DriveStub {
    private final HttpServer server;

    public DriveStub(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/uc", exchange -> {
            String id = null;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("id=")) id = pair.substring(3);
            }
            File file = id == null ? null : new File(folder, id);
            if ("GET".equals(exchange.getRequestMethod()) && file != null && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The prefix to put into StoreLinks.downloadUrl. */
    public String downloadUrl() {
        // Plain http on the loopback address, whereas the Drive link it replaces is https on
        // drive.google.com.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uc?view=download&id=";
    }

    public void stop() {
        server.stop(0);
    }
}
