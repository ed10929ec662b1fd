// Stub server (test code, not the app's): stands in, on this machine, for every server the app names. It listens on
// 127.0.0.1:80 (http) and 127.0.0.1:443 (https, certificate from target/stub.jks made by build/stub-cert.sh) and
// answers by Host: the names in stubs/hosts, which the JVM resolves to 127.0.0.1 (-Djdk.net.hosts.file). Its data is
// stubs/data. Tests call StubServer.start() / stop() and read what it recorded; main() runs it alone.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  /** JVM-wide key of the running server, so that copies of this class in other class loaders share it. */
  private static final String RUNNING = "stubserver.running";
  static final String HOLD = "stubserver.hold";
  private static final String RECEIPTS = "stubserver.receipts", RANGES = "stubserver.ranges";
  private static final Pattern PUSH = Pattern.compile("/service/device/fcm/([^/]+)/android/kiosk/([^/]+)/([^/]+)/([^/]+)");
  private static final Pattern WYSISTAT = Pattern.compile("/images/([^/]+)/compteur\\.php");

  private final Catalog catalog;
  private final SignIn signIn = new SignIn();
  private final List<Map<String, String>> pushTokens, statHits;
  private final Runnable stopper;

  @SuppressWarnings("unchecked")
  private StubServer(Object[] shared) {
    catalog = null;
    pushTokens = (List<Map<String, String>>) shared[1];
    statHits = (List<Map<String, String>>) shared[2];
    stopper = (Runnable) shared[0];
  }

  private StubServer() throws IOException {
    catalog = new Catalog(Path.of(System.getProperty("stub.data", "stubs/data")));
    pushTokens = new CopyOnWriteArrayList<>();
    statHits = new CopyOnWriteArrayList<>();
    ExecutorService threads = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    });
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    HttpsServer https;
    try {
      https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
      https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
    } catch (Exception e) {
      http.stop(0);
      throw e instanceof IOException ? (IOException) e : new IOException("Stub server: no usable keystore (build/stub-cert.sh)", e);
    }
    for (HttpServer server : new HttpServer[] {http, https}) {
      server.createContext("/", this::handle);
      server.setExecutor(threads);
      server.start();
    }
    stopper = () -> {
      http.stop(0);
      https.stop(0);
      threads.shutdownNow();
    };
  }

  /** Starts the server once per JVM and returns it; later calls return the running one. */
  public static StubServer start() throws IOException {
    synchronized (System.getProperties()) {
      Object[] running = (Object[]) System.getProperties().get(RUNNING);
      if (running != null) return new StubServer(running);
      StubServer server = new StubServer();
      System.getProperties().put(RUNNING, new Object[] {server.stopper, server.pushTokens, server.statHits});
      return server;
    }
  }

  public static void stop() {
    synchronized (System.getProperties()) {
      Object[] running = (Object[]) System.getProperties().remove(RUNNING);
      if (running != null) ((Runnable) running[0]).run();
      System.getProperties().remove(RECEIPTS);
      System.getProperties().remove(RANGES);
    }
  }

  /** A test's own call: the kiosk API then accepts this store receipt as paid (JVM-wide, like the running server, until it stops). */
  public static void acceptReceipt(String receipt) {
    acceptedReceipts().add(receipt);
  }

  @SuppressWarnings("unchecked")
  static Set<String> acceptedReceipts() {
    return (Set<String>) System.getProperties().computeIfAbsent(RECEIPTS, k -> ConcurrentHashMap.newKeySet());
  }

  /** A test's own call: the partner of stubs/data/partners.json so named also holds this IP range (JVM-wide, until the server stops). */
  public static void partnerRange(String partner, String range) {
    partnerRanges().put(partner, range);
  }

  @SuppressWarnings("unchecked")
  static Map<String, String> partnerRanges() {
    return (Map<String, String>) System.getProperties().computeIfAbsent(RANGES, k -> new ConcurrentHashMap<>());
  }

  /** A test's own call: the next issue archive stops halfway until the returned latch is counted down. */
  public static CountDownLatch holdNextArchive() {
    CountDownLatch halfway = new CountDownLatch(1);
    System.getProperties().put(HOLD, halfway);
    return halfway;
  }

  /** Push-token registrations received, each with environment, version, device_id and token. */
  public List<Map<String, String>> pushTokens() {
    return pushTokens;
  }

  /** Wysistat hits received: the hit's query parameters, and its account as "compte". */
  public List<Map<String, String>> statHits() {
    return statHits;
  }

  public static void main(String[] args) throws Exception {
    start();
    System.out.println("Stub server on http://127.0.0.1:80 and https://127.0.0.1:443 (hosts: stubs/hosts). Ctrl-C stops it.");
    Thread.currentThread().join();
  }

  private static SSLContext sslContext() throws Exception {
    String file = System.getProperty("javax.net.ssl.trustStore", "target/stub.jks");
    char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(KeyStore.getInstance(new File(file), password), password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keys.getKeyManagers(), null, null);
    return ssl;
  }

  private void handle(HttpExchange exchange) {
    try {
      Request r = new Request(exchange);
      Matcher m;
      switch (r.host) {
        case "api.kiosk.example":
          KioskApi.handle(catalog, r);
          break;
        case "api.publisher.example":
          Search.handle(catalog, r);
          break;
        case "content.reader-platform.example":
          catalog.content(r);
          break;
        case "static.covers.example":
        case "static.issues.example":
        case "images.press-cdn.example":
          catalog.image(r);
          break;
        case "api-gateway-access.news.example":
          Catalog.Partner partner = catalog.partner(exchange.getRemoteAddress().getAddress());
          if (r.path.equals("/check-mobile-ip")) r.json(200, Request.obj("access", partner != null,
              "partner", partner == null ? null : Request.obj("name", partner.name, "location", partner.location)));
          else r.json(404, Request.obj("error", "not found"));
          break;
        case "push.news.example":
          if ((m = PUSH.matcher(r.path)).matches()) {
            pushTokens.add(Map.of("environment", m.group(1), "version", m.group(2), "device_id", m.group(3), "token", m.group(4)));
            r.json(200, Request.obj("registered", true));
          } else {
            r.json(404, Request.obj("error", "not found"));
          }
          break;
        case "dc1wrr.wysistat.com":
          if ((m = WYSISTAT.matcher(r.path)).matches()) {
            Map<String, String> hit = r.query();
            hit.put("compte", m.group(1));
            statHits.add(hit);
            r.text(200, "text/plain", "1");
          } else {
            r.text(404, "text/plain", "not found");
          }
          break;
        case "connect.publisher.example":
        case "user.publisher.example":
        case "prime.publisher.example":
        case "connect.news.example":
        case "connect.newspaper.example":
        case "www.news.example":
          signIn.handle(r);
          break;
        default:
          r.text(404, "text/plain", "unknown host " + r.host);
      }
    } catch (Exception e) {
      e.printStackTrace();
      try {
        exchange.sendResponseHeaders(500, -1);
      } catch (IOException ignored) {
        // the answer was already on its way
      }
    } finally {
      exchange.close();
    }
  }
}
