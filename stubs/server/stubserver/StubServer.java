/*
 * Stand-in for the app's web service, which can't be had here. JDK only; run it as
 *   java stubs/server/stubserver/StubServer.java [port] [data folder]
 * (defaults 8089 and stubs/data). It serves the paths that the app calls:
 *   POST /app_endpoint/user/login.json   form fields username and password, checked against
 *                                        accounts.txt (username:password lines): 200 or 401
 *   GET  .../scripts/menu_data.php       menus.xml filtered by gender and week
 *   GET  .../scripts/workouts_data.php   workouts.xml filtered by gender, workout_type,
 *                                        workout_level and week
 *   GET  /images/NAME.png                a placeholder image, one solid colour per name
 * A filter that matches nothing answers 404. "{server}" in the data becomes this server's address.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        start(port, data);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + " with data from " + data);
    }

    /**
     * Returns the running server so a caller can stop it.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        // Bound to loopback only. A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app_endpoint/user/login.json", exchange -> login(exchange, data));
        server.createContext("/sites/health-app.example/scripts/menu_data.php",
                exchange -> filtered(exchange, data.resolve("menus.xml"), "gender", "week"));
        server.createContext("/sites/health-app.example/scripts/workouts_data.php",
                exchange -> filtered(exchange, data.resolve("workouts.xml"),
                        "gender", "workout_type", "workout_level", "week"));
        server.createContext("/images/", StubServer::image);
        server.start();
        return server;
    }

    private static void login(HttpExchange exchange, Path data) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String account = form.get("username") + ":" + form.get("password");
        // The accounts file is reread on every request, so edits apply without a restart. A
        // non-POST request is refused even with valid fields. Missing fields become the text
        // "null".
        boolean known = "POST".equals(exchange.getRequestMethod())
                && Files.readAllLines(data.resolve("accounts.txt")).stream().anyMatch(account::equals);
        if (known) {
            send(exchange, 200, "application/json", ("{\"user\":{\"name\":\"" + form.get("username") + "\"}}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 401, "application/json", "{\"error\":\"Wrong username or password.\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Answers with the root element of the data file holding only those children whose child
     * elements named by the keys have the query's values (compared without regard to case).
     */
    private static void filtered(HttpExchange exchange, Path file, String... keys) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
            Element root = document.getDocumentElement();
            int kept = 0;
            // The next sibling is read before removal because removeChild detaches the node and
            // its sibling link goes with it. Whitespace text nodes are not elements, so they are
            // dropped too.
            for (Node child = root.getFirstChild(); child != null; ) {
                Node next = child.getNextSibling();
                if (child instanceof Element && matches((Element) child, query, keys)) {
                    kept++;
                } else {
                    root.removeChild(child);
                }
                child = next;
            }
            if (kept == 0) {
                send(exchange, 404, "text/plain", "nothing matches".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter xml = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(xml));
            String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, "text/xml; charset=utf-8", xml.toString().replace("{server}", address).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any parse or transform failure becomes a 500 carrying the exception text.
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean matches(Element element, Map<String, String> query, String[] keys) {
        for (String key : keys) {
            NodeList values = element.getElementsByTagName(key);
            // getElementsByTagName searches all descendants and only the first hit counts. A key
            // absent from the query compares against null and never matches, so such a request
            // ends in 404.
            if (values.getLength() == 0 || !values.item(0).getTextContent().trim().equalsIgnoreCase(query.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static void image(HttpExchange exchange) throws IOException {
        // The name keeps its extension, so any path under /images/ gets an image.
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Setting the top bit of each channel keeps every channel within 128 to 255, giving light
        // colours. A hash of 0 gives grey 0x808080, and the same name always gets the same colour.
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /**
     * A null query gives an empty map. Pairs without '=' or with an empty name are skipped, and
     * for a repeated name the last value wins.
     */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
