/*
 * Unlike the real feed, it answers plain http on a free loopback port chosen at start; that port
 * goes into a system property which each routed connection reads, so the newest server takes over
 * routing.
 */
package feedstub;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the USGS feed server, which can't be reached here: serves the GeoJSON files of one
 * folder on loopback at the feed's paths (/earthquakes/feed/v1.0/summary/NAME), and answers 404
 * for a file that is not there. routeFeedHostHere() sends the app's https requests for the feed
 * host to the latest server started, without changing the app's code or its addresses.
 */
public final class FeedServer implements Closeable {
    public static final String FEED_HOST = "earthquake.usgs.gov";
    private static final String FEED_PATH = "/earthquakes/feed/v1.0/summary/";
    // A system property, because test class loaders may load this class more than once.
    private static final String PORT_PROPERTY = "feedstub.port";

    private final HttpServer server;

    public FeedServer(Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(FEED_PATH, exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(FEED_PATH.length()));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/geo+json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Once per JVM: an https URL for the feed host opens http on this machine at the latest
     * server's port; any other https host is refused, as there is no network here.
     */
    public static synchronized void routeFeedHostHere() {
        if (System.getProperty(PORT_PROPERTY + ".routed") != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!FEED_HOST.equals(url.getHost())) {
                    throw new IOException("No network here: " + url);
                }
                int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "0"));
                return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port,
                        url.getFile()).openConnection();
            }
        });
        System.setProperty(PORT_PROPERTY + ".routed", "true");
    }
}
