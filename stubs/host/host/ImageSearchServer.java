/*
 * Stand-in for the image search sites (servers that cannot be reached here), started by tests and
 * runs on this machine. It answers the Google-style (/search?q=) and Baidu-style
 * (/search/index?word=) search addresses with a result page in the format each engine's parser
 * reads, listing the images of a folder whose names match a query word, and serves those images.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

public final class ImageSearchServer implements HttpHandler {
    private final HttpServer server;
    private final File images;
    /**
     * The paths asked for, in order.
     */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

    public ImageSearchServer(File images) throws IOException {
        this.images = images;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * The address that replaces the sites' own.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        if (path.startsWith("/images/")) {
            body = Files.readAllBytes(new File(images, path.substring(8)).toPath());
        } else {
            boolean baidu = path.equals("/search/index");
            StringBuilder page = new StringBuilder("<html><body>");
            String[] names = images.list();
            Arrays.sort(names);
            for (String word : param(query, baidu ? "word" : "q").toLowerCase().split("\\s+")) {
                for (String name : names) {
                    // Results are only those folder images whose name without its extension equals
                    // one whole query word, compared without case, and they come in query-word
                    // order. The real search engines rank loosely matching images instead.
                    if (!word.isEmpty() && name.toLowerCase().replaceFirst("\\.[^.]*$", "").equals(word)) {
                        String url = getBaseUrl() + "/images/" + name;
                        page.append(baidu ? "{ \"objURL\":\"" + url + "\",}" : "<img src=\"" + url + "\">");
                    }
                }
            }
            body = page.append("</body></html>").toString().getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
