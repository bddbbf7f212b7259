// Replacement for the city portal, a server that can't be had here: it answers the app's requests from
// data.json beside it. start() runs it on a free loopback port and points the JVM's HTTP proxy at it.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Portal {
    static final String IMAGE = "http://portal.example/v3.1/services/image?id=";
    static final int LIMIT = 3;
    private static HttpServer server;
    private static JSONObject data;

    public static void start() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/portal/data.json")), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", Portal::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    public static void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            byte[] body = path.endsWith("/image") ? image(q.get("id"), Integer.parseInt(q.get("width")))
                    : (path.endsWith("/list") ? list(q) : path.endsWith("/detail") ? detail(q.get("id"))
                    : member(q)).toString().getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static List<JSONObject> items(String channel) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (String ch : data.getJSONObject("channels").keySet()) {
            JSONArray items = data.getJSONObject("channels").getJSONArray(ch);
            for (int i = 0; i < items.length(); i++) {
                if (channel == null || channel.equals(ch)) all.add(items.getJSONObject(i));
            }
        }
        return all;
    }

    private static JSONObject list(Map<String, String> q) throws Exception {
        if (!data.getJSONObject("channels").has(q.get("ch"))) return answer(1, "Channel " + q.get("ch") + " not found");
        String text = q.getOrDefault("q", "").toLowerCase(), type = q.get("type");
        boolean near = q.containsKey("lat");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject it : items(q.get("ch"))) {
            if (type != null && !type.equalsIgnoreCase(it.getString("type"))
                    || !(it.getString("title") + " " + it.getString("shortDesc")).toLowerCase().contains(text)) continue;
            boolean ads = it.getString("type").equals("ads");
            double km = near ? km(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")),
                    it.getDouble("lat"), it.getDouble("lng")) : 0;
            rows.add(new JSONObject(it, new String[]{"id", "type", "title", "shortDesc", "targetUrl"})
                    .put("imageUrl", IMAGE + it.get("id")).put("iconUrl", ads ? IMAGE + it.get("id") : "")
                    .put("sponsored", ads).put("distance", km));
        }
        rows.sort(Comparator.comparingDouble(r -> r.optDouble("distance")));
        int page = Integer.parseInt(q.getOrDefault("p", "1"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * LIMIT; i >= 0 && i < Math.min(page * LIMIT, rows.size()); i++) list.put(rows.get(i));
        return answer(0, "OK").put("totalPage", Math.max(1, (rows.size() + LIMIT - 1) / LIMIT)).put("page", page)
                .put("limit", LIMIT).put("total", rows.size()).put("list", list);
    }

    private static JSONObject detail(String id) throws Exception {
        for (JSONObject it : items(null)) {
            if (it.getString("id").equals(id)) return new JSONObject(it, new String[]{"title", "html"}).put("responseCode", 0).put("responseMessage", "OK");
        }
        return answer(1, "Content " + id + " not found");
    }

    private static JSONObject member(Map<String, String> q) throws Exception {
        boolean login = "login".equals(q.get("cmd"));
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (login && m.getString("username").equals(q.get("username")) && m.getString("password").equals(q.get("password"))) {
                return new JSONObject().put("err_code", 0).put("err_msg", "").put("token", m.get("token"));
            }
            if (!login && m.getString("token").equals(q.get("token"))) {
                return new JSONObject(m, new String[]{"fullname", "email"}).put("err_code", 0).put("photo", IMAGE + m.get("photo"));
            }
        }
        return new JSONObject().put("err_code", 1).put("err_msg", login ? "Wrong username or password" : "Not signed in");
    }

    private static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMessage", message);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static byte[] image(String id, int width) throws Exception {
        BufferedImage img = new BufferedImage(width, Math.max(1, width / 2), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB(Math.floorMod(id.hashCode() * 47, 360) / 360f, 0.5f, 0.8f)));
        g.fillRect(0, 0, width, img.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
