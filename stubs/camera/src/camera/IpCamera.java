// Stand-in for the company's IP cameras (network devices), written from the app's calls in
// ui/CameraPreviewActivity: a snapshot picture and /cgi-bin/camctrl.cgi?move=home|up|down|left|right,
// both behind HTTP basic authentication.
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Cameras on one loopback port, each under its own path: /NAME/snapshot.jpg is a picture of what the
 * camera points at, /NAME/cgi-bin/camctrl.cgi?move=... turns it one step (at most five each way).
 */
public final class IpCamera {
    private static final int STEPS = 5;

    private record Cam(String user, String password, int[] position) {}

    private final Map<String, Cam> cams = new ConcurrentHashMap<>();
    private final HttpServer server;

    private IpCamera(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port; add cameras with add(). */
    public static IpCamera start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            IpCamera c = new IpCamera(server);
            server.createContext("/", c::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ip-camera");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return c;
        } catch (IOException e) {
            throw new IllegalStateException("The camera stand-in could not start: " + e.getMessage(), e);
        }
    }

    public void add(String name, String user, String password) {
        cams.put(name, new Cam(user, password, new int[2]));
    }

    /** host:port, as the app's "ip" of a camera begins. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/", 3); // "", name, rest
        Cam cam = path.length == 3 ? cams.get(path[1]) : null;
        if (cam == null) {
            reply(ex, 404, "text/plain", "No such camera".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((cam.user() + ":" + cam.password()).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera " + path[1] + "\"");
            reply(ex, 401, "text/plain", "Login needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int[] p = cam.position();
        if (path[2].equals("snapshot.jpg")) {
            reply(ex, 200, "image/jpeg", picture(p));
        } else if (path[2].equals("cgi-bin/camctrl.cgi")) {
            String query = ex.getRequestURI().getQuery();
            String move = query != null && query.startsWith("move=") ? query.substring(5) : "";
            synchronized (p) {
                switch (move) {
                    case "home" -> { p[0] = 0; p[1] = 0; }
                    case "left" -> p[0] = Math.max(-STEPS, p[0] - 1);
                    case "right" -> p[0] = Math.min(STEPS, p[0] + 1);
                    case "up" -> p[1] = Math.min(STEPS, p[1] + 1);
                    case "down" -> p[1] = Math.max(-STEPS, p[1] - 1);
                    default -> {
                        reply(ex, 400, "text/plain", ("Unknown move " + move).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            reply(ex, 200, "text/plain", ("OK " + p[0] + " " + p[1]).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 404, "text/plain", "No such page".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 320x240 view: grey scene with a red mark that moves opposite to the camera's turn. */
    private static byte[] picture(int[] p) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.RED);
        g.fillRect(140 - p[0] * 20, 100 + p[1] * 16, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
