// GalleryServer: a stand-in for the Photo Gallery app's content server (www.gallery-app.example).
// It serves only what its files hold: the catalogue JSON file and the PNGs in stubs/images/.
//
// Run (single-file source program, JDK 17, no dependencies):
//   java stubs/GalleryServer.java [catalogue.json] [port]     (an empty "" catalogue argument means the default)
// Paths: the "stubs folder" is ./stubs if the current directory has one (run from the project root),
// otherwise the current directory (run from inside stubs/). The default catalogue is <stubs folder>/catalogue.json;
// a catalogue argument is taken as given (relative to the current directory). Default port: 443.
// Images come from <stubs folder>/images/, the TLS key from <stubs folder>/gallery-stub.p12 (PKCS12, "changeit").
// Binds 127.0.0.1 only.
//
//   GET /mobile-apps/gallery.php -> catalogue bytes (application/json; charset=utf-8), read fresh per request;
//                                   500 + text body if the file is missing/unreadable.
//   GET /<path>                  -> stubs/images/<path minus a leading "images/">, image content type; 404 if absent.
// Prints "GalleryServer listening on https://127.0.0.1:<port>" when ready, then runs until killed.

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import javax.net.ssl.*;

public class GalleryServer {
    public static void main(String[] args) throws Exception {
        Path stubsDir = Files.isDirectory(Path.of("stubs")) ? Path.of("stubs") : Path.of(".");
        Path catalogue = Path.of(args.length > 0 && !args[0].isEmpty() ? args[0] : stubsDir.resolve("catalogue.json").toString());
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        Path imagesDir = stubsDir.resolve("images").toAbsolutePath().normalize();
        char[] password = "changeit".toCharArray();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(stubsDir.resolve("gallery-stub.p12"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            try (ex) {
                String path = ex.getRequestURI().getPath();
                if (!"GET".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/mobile-apps/gallery.php")) {
                    byte[] body;
                    try {
                        body = Files.readAllBytes(catalogue);
                    } catch (IOException e) {
                        send(ex, 500, "text/plain; charset=utf-8",
                                ("catalogue unavailable: " + catalogue + "\n").getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    send(ex, 200, "application/json; charset=utf-8", body);
                } else {
                    String rel = path.replaceFirst("^/+", "").replaceFirst("^images/", "");
                    Path file = imagesDir.resolve(rel).normalize();
                    if (path.contains("..") || rel.isEmpty() || !file.startsWith(imagesDir) || !Files.isRegularFile(file)) {
                        send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, imageType(file.getFileName().toString()), Files.readAllBytes(file));
                    }
                }
            } catch (IOException e) {
                System.err.println("GalleryServer: " + e);
            }
        });
        server.start();
        System.out.println("GalleryServer listening on https://127.0.0.1:" + port);
        System.out.flush();
    }

    static String imageType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "image/png";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
