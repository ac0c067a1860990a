// Stand-in for the ID-photo services the app calls (Url.idphotohq / idphotohq_take on idphotohq-open.segapi.com and
// Url.dressPro / dressProTake on dresspro.market.alicloudapi.com): a plain segmentation service on the JVM. It checks
// the gateway headers (APPCODE Authorization, Content-MD5 of the body), decodes the uploaded photo, keeps it under a
// photo_key and draws previews, print sheets and final photos from it: the spec's pixel size (from the app's asset
// idphoto_specs.json), the person cut from the photo's own background onto each colour the spec allows, an outfit
// drawn as a band in a colour per outfit code. Its image addresses name the loopback address it serves them on.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.velretix.identification.photo.bean.Spec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class IdPhotoServer implements HttpHandler {

    public static final String SPEC_FILE = "src/main/assets/idphoto_specs.json";
    public static final String HOST = "idphotohq-open.segapi.com";
    public static final String DRESS_HOST = "dresspro.market.alicloudapi.com";
    /** The six background keys the app knows, with the colours drawn for them (gradients: top, bottom). */
    static final Map<String, Color[]> BACKGROUNDS = new LinkedHashMap<>();

    static {
        BACKGROUNDS.put("blue", new Color[]{new Color(0x438EDB), new Color(0x438EDB)});
        BACKGROUNDS.put("red", new Color[]{new Color(0xFF0000), new Color(0xFF0000)});
        BACKGROUNDS.put("white", new Color[]{Color.WHITE, Color.WHITE});
        BACKGROUNDS.put("blue_grey", new Color[]{new Color(0x8DA4BE), new Color(0x8DA4BE)});
        BACKGROUNDS.put("blue_gradual", new Color[]{new Color(0x1E6FD9), new Color(0xC8DDF5)});
        BACKGROUNDS.put("gray_gradual", new Color[]{new Color(0x5E5E5E), new Color(0xE0E0E0)});
    }

    private static final class Photo {
        BufferedImage person; // the photo at the spec's size; alpha 0 where the background was
        Spec spec;
    }

    private final Map<String, Spec> specs = new LinkedHashMap<>();
    private final Map<String, Photo> photos = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public IdPhotoServer() throws IOException {
        List<Spec> list = gson.fromJson(new String(Files.readAllBytes(Paths.get(SPEC_FILE)), StandardCharsets.UTF_8),
                new TypeToken<List<Spec>>() { }.getType());
        for (Spec s : list) specs.put(s.getId(), s);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("X-Original-Host");
            if (host == null) host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img/")) {
                image(ex, path.substring(5).split("/"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("APPCODE ")) {
                send(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
            String actual = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
            if (md5 != null && !md5.equals(actual)) {
                send(ex, 400, "text/plain", "Invalid Content-MD5".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            // images are served by this stand-in itself, so their addresses name the loopback address it answers on
            String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/img/";
            boolean dress = host.startsWith(DRESS_HOST);
            Map<String, Object> reply;
            if ("/preview".equals(path) && !dress) {
                reply = preview(req, base);
            } else if ("/preview".equals(path) || "/take".equals(path)) {
                reply = dressOrTake(req, base, dress, "/take".equals(path));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {photo, spec, bk_list, beauty_degree}: keeps the cut-out person and lists a preview per allowed colour. */
    private Map<String, Object> preview(JsonObject req, String base) throws IOException {
        Spec spec = specs.get(str(req, "spec"));
        if (spec == null) return error(1001, "不支持的规格");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(str(req, "photo"));
        } catch (RuntimeException e) {
            return error(1002, "图片数据无效");
        }
        BufferedImage source = bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (source == null) return error(1002, "图片数据无效");
        double beauty = req.has("beauty_degree") && !req.get("beauty_degree").isJsonNull()
                ? req.get("beauty_degree").getAsDouble() : 0;
        BufferedImage person = cutOut(source, spec.getSize().get(0), spec.getSize().get(1), beauty);
        if (person == null) return error(1003, "未检测到人像");
        Photo photo = new Photo();
        photo.person = person;
        photo.spec = spec;
        String key = UUID.randomUUID().toString().replace("-", "");
        photos.put(key, photo);
        Map<String, String> previews = new LinkedHashMap<>();
        Map<String, String> prints = new LinkedHashMap<>();
        for (String bk : spec.getColor()) {
            previews.put(bk, base + key + "/preview/" + bk);
            prints.put(bk, base + key + "/print/" + bk);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("photo_key", key);
        data.put("preview_urls", previews);
        data.put("print_preview_urls", prints);
        data.put("size", spec.getSize());
        return ok(data);
    }

    /** dressPro {dress_code, bk, photo_key}; take {photo_key, bk (, dress_code)}. */
    private Map<String, Object> dressOrTake(JsonObject req, String base, boolean dress, boolean take) {
        String key = str(req, "photo_key");
        Photo photo = key == null ? null : photos.get(key);
        if (photo == null) return error(2001, "photo_key不存在");
        String bk = str(req, "bk");
        if (bk == null || bk.isEmpty()) bk = photo.spec.getColor().get(0);
        if (!photo.spec.getColor().contains(bk)) return error(2002, "不支持的背景色");
        String code = dress ? str(req, "dress_code") : null;
        if (dress && (code == null || !code.matches("[a-z]+\\d+"))) return error(2003, "服装编码无效");
        String suffix = bk + (code == null ? "" : "/" + code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result_url", base + key + (take ? "/final/" : "/preview/") + suffix);
        if (!take) data.put("print_url", base + key + "/print/" + suffix);
        data.put("bk", bk);
        return ok(data);
    }

    /** GET /img/{photo_key}/{preview|print|final}/{bk}[/{dress_code}] as PNG. */
    private void image(HttpExchange ex, String[] parts) throws IOException {
        Photo photo = parts.length >= 3 ? photos.get(parts[0]) : null;
        if (photo == null || !BACKGROUNDS.containsKey(parts[2]) || !photo.spec.getColor().contains(parts[2])) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage img = compose(photo, parts[2], parts.length > 3 ? parts[3] : null);
        if ("print".equals(parts[1])) img = printSheet(img);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /**
     * Scales the photo to cover w x h (centre crop), then takes as background every pixel close to the colour of
     * the top corners; the rest is the person. Beauty lightens the person by beauty * 4 levels. Null when nothing
     * but background is found.
     */
    static BufferedImage cutOut(BufferedImage src, int w, int h, double beauty) {
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        double scale = Math.max((double) w / src.getWidth(), (double) h / src.getHeight());
        int sw = (int) Math.ceil(src.getWidth() * scale), sh = (int) Math.ceil(src.getHeight() * scale);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, (w - sw) / 2, (h - sh) / 2, sw, sh, null);
        g.dispose();
        int left = scaled.getRGB(0, 0), right = scaled.getRGB(w - 1, 0);
        int lift = (int) Math.round(beauty * 4);
        boolean found = false;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = scaled.getRGB(x, y);
                if (near(p, left) || near(p, right)) {
                    scaled.setRGB(x, y, 0);
                } else {
                    found = true;
                    scaled.setRGB(x, y, 0xFF000000 | (up(p >> 16, lift) << 16) | (up(p >> 8, lift) << 8) | up(p, lift));
                }
            }
        }
        return found ? scaled : null;
    }

    private static boolean near(int a, int b) {
        return Math.abs(((a >> 16) & 255) - ((b >> 16) & 255)) + Math.abs(((a >> 8) & 255) - ((b >> 8) & 255))
                + Math.abs((a & 255) - (b & 255)) < 60;
    }

    private static int up(int channel, int lift) {
        return Math.min(255, (channel & 255) + lift);
    }

    /** The person on the background bk; an outfit code adds a band over the lower third in the code's colour. */
    static BufferedImage compose(Photo photo, String bk, String dressCode) {
        int w = photo.person.getWidth(), h = photo.person.getHeight();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color[] c = BACKGROUNDS.get(bk);
        g.setPaint(new java.awt.GradientPaint(0, 0, c[0], 0, h, c[1]));
        g.fillRect(0, 0, w, h);
        g.drawImage(photo.person, 0, 0, null);
        if (dressCode != null) {
            g.setColor(outfitColor(dressCode));
            g.fillRect(0, h - h / 3, w, h / 3);
        }
        g.dispose();
        return img;
    }

    /**
     * The colour drawn for an outfit code: its own hue, so each code looks different. The hash is spread by the
     * golden ratio, so codes next to each other (man001, man002) get hues far apart.
     */
    private static Color outfitColor(String dressCode) {
        return Color.getHSBColor(((dressCode.hashCode() * 0x9E3779B9) >>> 8) / 16777216f, 0.7f, 0.45f);
    }

    /** A 6-inch sheet (1800 x 1200 px at 300 dpi, larger if one photo needs it) filled with copies of the photo. */
    static BufferedImage printSheet(BufferedImage one) {
        int gap = 20, w = one.getWidth(), h = one.getHeight();
        int sheetW = Math.max(1800, w + 2 * gap), sheetH = Math.max(1200, h + 2 * gap);
        BufferedImage sheet = new BufferedImage(sheetW, sheetH, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, sheetW, sheetH);
        for (int y = gap; y + h + gap <= sheetH; y += h + gap) {
            for (int x = gap; x + w + gap <= sheetW; x += w + gap) {
                g.drawImage(one, x, y, null);
            }
        }
        g.dispose();
        return sheet;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("errmsg", "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> error(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("errmsg", msg);
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
