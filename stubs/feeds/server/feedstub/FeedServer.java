// Stands in for the league's content servers (master config, feeds, League Pass services, the
// crash-report server errors.example:8080) and, refusing, for Twitter's API host: serves the files
// under stubs/feeds by host and path on 127.0.0.1, http on 80 and 8080, https on 443.
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A request for http(s)://host/a/b.xml?q is answered with the file root/host/a/b.xml__q' (q' = the
 * raw query with every character outside [A-Za-z0-9._-] replaced by '_') if it exists, else with
 * root/host/a/b.xml, else 404. GET, HEAD and POST alike; POST bodies are read and dropped, except
 * those to errors.example/rest-server..., which are appended to the reports file (answered 204 when
 * no file maps the request).
 */
public final class FeedServer {
    private static final String REPORT_HOST = "errors.example";
    private static final String REPORT_PATH = "/rest-server";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final Path root;
    private final Path keystore;
    private final Path reports;
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<ExecutorService> executors = new ArrayList<>();

    public FeedServer(Path root, Path keystore, Path reports) {
        this.root = root.toAbsolutePath().normalize();
        this.keystore = keystore;
        this.reports = reports;
    }

    /** stubs/feeds, target/feeds.jks and target/error-reports.log under the current directory. */
    public FeedServer() {
        this(Paths.get("stubs", "feeds"), Paths.get("target", "feeds.jks"),
             Paths.get("target", "error-reports.log"));
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        listen(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
        listen(HttpServer.create(new InetSocketAddress(loopback, 8080), 0));
        if (Files.exists(keystore)) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            listen(https);
        } else {
            System.err.println("FeedServer: no " + keystore + ", https not served");
        }
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        for (ExecutorService executor : executors) {
            executor.shutdownNow();
        }
        servers.clear();
        executors.clear();
    }

    private void listen(HttpServer server) {
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
        executors.add(executor);
    }

    private SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot use " + keystore, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = host(exchange);
            URI uri = exchange.getRequestURI();
            byte[] body = readAll(exchange.getRequestBody());
            boolean kept = false;
            if ("POST".equals(exchange.getRequestMethod()) && REPORT_HOST.equals(host)
                    && uri.getPath().startsWith(REPORT_PATH)) {
                keep(uri, body);
                kept = true;
            }
            Path file = resolve(host, uri.getPath(), uri.getRawQuery());
            if (file == null) {
                exchange.sendResponseHeaders(kept ? 204 : 404, -1);
                return;
            }
            byte[] content = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file));
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(ZonedDateTime.ofInstant(Files.getLastModifiedTime(file).toInstant(), ZoneOffset.UTC)));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
    }

    /** The file for a request by the rule in the class comment, or null. */
    Path resolve(String host, String path, String rawQuery) {
        if (host.isEmpty() || host.startsWith(".") || path == null || !path.startsWith("/")) {
            return null;
        }
        Path file = root.resolve(host).resolve(path.substring(1)).normalize();
        if (!file.startsWith(root.resolve(host))) {
            return null;
        }
        if (rawQuery != null && !rawQuery.isEmpty()) {
            Path withQuery = file.resolveSibling(file.getFileName() + "__"
                    + rawQuery.replaceAll("[^A-Za-z0-9._-]", "_"));
            if (Files.isRegularFile(withQuery)) {
                return withQuery;
            }
        }
        return Files.isRegularFile(file) ? file : null;
    }

    private synchronized void keep(URI uri, byte[] body) throws IOException {
        Path parent = reports.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        String entry = "--- " + ZonedDateTime.now(ZoneOffset.UTC) + " POST " + uri + "\n"
                + new String(body, StandardCharsets.UTF_8) + "\n";
        Files.write(reports, entry.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        String base = name.contains("__") ? name.substring(0, name.indexOf("__")) : name;
        if (base.endsWith(".json") || base.endsWith(".js")) {
            return "application/json; charset=UTF-8";
        } else if (base.endsWith(".xml")) {
            return "text/xml; charset=UTF-8";
        } else if (base.endsWith(".png")) {
            return "image/png";
        } else if (base.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "text/plain; charset=UTF-8";
    }

    /** Arguments (all optional): feed folder, keystore, reports file. Runs until killed. */
    public static void main(String[] args) throws IOException {
        FeedServer server = args.length == 0 ? new FeedServer()
                : new FeedServer(Paths.get(args[0]),
                                 Paths.get(args.length > 1 ? args[1] : "target/feeds.jks"),
                                 Paths.get(args.length > 2 ? args[2] : "target/error-reports.log"));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("FeedServer: serving " + server.root);
    }
}
