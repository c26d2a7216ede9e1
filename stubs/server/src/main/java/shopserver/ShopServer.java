package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's shop server, on loopback. It answers every MapApi endpoint
 * (form-encoded POST to "*.aspx", headers timeStamp and requestCheck, JSON replies
 * {code, message, data}) from a Store seeded from shop-seed.json and kept while it runs. It also
 * serves the goods images (/img/, a solid colour each), uploaded avatars (/upload/) and the
 * upgrade file (/download/). Verification codes are printed to stdout: there is no SMS gateway.
 */
public class ShopServer {

   /** Salt of the request sign and of the password digests: the app's Constants.RequestKey. */
   static final String REQUEST_KEY = "mianmo_request_key";

   /** The app version this server offers to Upgrade: a lower version sent gets the dialog. */
   public volatile String version = "1.0";
   /** Whether that upgrade is forced (isMust "1"). */
   public volatile boolean mustUpgrade = false;

   private final HttpServer http;
   private final ExecutorService pool = Executors.newFixedThreadPool(4);
   private final Store store;
   private final Gson gson = new Gson();

   private ShopServer(int port) throws IOException {
      http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
      store = Store.load("http://127.0.0.1:" + http.getAddress().getPort());
      http.createContext("/", this::handle);
      http.setExecutor(pool);
      http.start();
   }

   /** Starts the server on 127.0.0.1:port and returns it running. */
   public static ShopServer start(int port) {
      try {
         return new ShopServer(port);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public void stop() {
      http.stop(0);
      pool.shutdownNow();
   }

   /** The last verification code issued for this mobile and useType, as printed to the log. */
   public String verificationCode(String mobile, String useType) {
      return store.code(mobile, useType);
   }

   public static void main(String[] args) {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
      start(port);
      System.out.println("shop server on http://127.0.0.1:" + port + "/");
   }

   private void handle(HttpExchange ex) throws IOException {
      try {
         String path = ex.getRequestURI().getPath().substring(1);
         if (path.endsWith(".aspx")) {
            api(ex, path.substring(0, path.length() - ".aspx".length()));
         } else if (path.startsWith("img/")) {
            send(ex, 200, "image/png", png(path));
         } else if (path.startsWith("upload/") && store.upload(path.substring(7)) != null) {
            send(ex, 200, "image/jpeg", store.upload(path.substring(7)));
         } else if (path.startsWith("download/")) {
            send(ex, 200, "application/vnd.android.package-archive", ("mianmo " + version).getBytes(StandardCharsets.UTF_8));
         } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
         }
      } finally {
         ex.close();
      }
   }

   private void api(HttpExchange ex, String name) throws IOException {
      Map<String, String> p = form(read(ex.getRequestBody()));
      String timeStamp = ex.getRequestHeaders().getFirst("timeStamp");
      Store.Reply reply;
      if (timeStamp == null || !sign(p, timeStamp).equals(ex.getRequestHeaders().getFirst("requestCheck"))) {
         reply = Store.fail("403", "签名校验失败");
      } else if (name.equals("User/Upgrade")) {
         reply = upgrade(p);
      } else {
         reply = store.call(name, p);
      }
      if (reply == null) {
         send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
         return;
      }
      System.out.println(name + " -> " + reply.code + " " + reply.message);
      send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
   }

   /**
    * Same text as the app's MyPresenter.encryptMD5ToString: the fields sorted by key as
    * "key=value" joined with '&', then MD5 of it + timeStamp + REQUEST_KEY, lowercase hex.
    */
   static String sign(Map<String, String> p, String timeStamp) {
      StringBuilder text = new StringBuilder();
      for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
         if (text.length() > 0) {
            text.append('&');
         }
         text.append(e.getKey()).append('=').append(e.getValue());
      }
      return Store.md5(text + timeStamp + REQUEST_KEY);
   }

   /** isUpgrade "1" when this server's version is above the one sent. */
   private Store.Reply upgrade(Map<String, String> p) {
      String offered = version;
      boolean newer = compare(offered, p.getOrDefault("version", "")) > 0;
      return Store.ok("", Store.obj("isUpgrade", newer ? "1" : "0", "isMust", newer && mustUpgrade ? "1" : "0",
            "tip", newer ? "发现新版本 " + offered + "，是否更新？" : "", "loadUrl",
            newer ? "http://127.0.0.1:" + http.getAddress().getPort() + "/download/mianmo-" + offered + ".apk" : ""));
   }

   /** Compares dotted versions number by number ("1.10" > "1.9"); a missing or odd part counts 0. */
   static int compare(String a, String b) {
      String[] x = a.split("\\."), y = b.split("\\.");
      for (int i = 0; i < Math.max(x.length, y.length); i++) {
         int d = Integer.compare(part(x, i), part(y, i));
         if (d != 0) {
            return d;
         }
      }
      return 0;
   }

   private static int part(String[] parts, int i) {
      try {
         return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   private static Map<String, String> form(String body) throws IOException {
      Map<String, String> p = new LinkedHashMap<>();
      for (String pair : body.split("&")) {
         if (!pair.isEmpty()) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
         }
      }
      return p;
   }

   private static String read(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
         out.write(buf, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }

   /** A 64 x 64 PNG of one colour, picked from the path. */
   private static byte[] png(String path) throws IOException {
      BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.95f);
      for (int x = 0; x < 64; x++) {
         for (int y = 0; y < 64; y++) {
            img.setRGB(x, y, rgb);
         }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      return out.toByteArray();
   }

   private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(status, body.length);
      try (OutputStream out = ex.getResponseBody()) {
         out.write(body);
      }
   }
}
