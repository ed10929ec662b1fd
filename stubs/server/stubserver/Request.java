// Stub server helper (test code, not the app's): one HTTP exchange, with what the areas read from it
// (host, path, query, form, JSON body) and the ways they answer (bytes, text, JSON, JSON-RPC, redirect).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class Request {
  final HttpExchange ex;
  final String host, method, path, body;

  Request(HttpExchange ex) throws IOException {
    this.ex = ex;
    String h = ex.getRequestHeaders().getFirst("Host");
    host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
    method = ex.getRequestMethod();
    path = ex.getRequestURI().getPath();
    body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
  }

  String header(String name) {
    return ex.getRequestHeaders().getFirst(name);
  }

  Map<String, String> query() {
    return decode(ex.getRequestURI().getRawQuery());
  }

  Map<String, String> form() {
    return decode(body);
  }

  JsonObject json() {
    JsonElement e = body.isEmpty() ? null : new JsonParser().parse(body);
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
  }

  void send(int code, String type, byte[] bytes) throws IOException {
    send(code, type, bytes, null);
  }

  /** Sends the first half of {@code bytes}, then the rest once {@code halfway} (if any) is counted down. */
  void send(int code, String type, byte[] bytes, CountDownLatch halfway) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes, 0, bytes.length / 2);
      out.flush();
      if (halfway != null) halfway.await(10, TimeUnit.SECONDS);
      out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
  }

  void text(int code, String type, String text) throws IOException {
    send(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
  }

  void json(int code, Object value) throws IOException {
    text(code, "application/json", StubServer.GSON.toJson(value));
  }

  void redirect(String location) throws IOException {
    ex.getResponseHeaders().set("Location", location);
    send(302, "text/plain", new byte[0]);
  }

  /** JSON-RPC 2.0 answer to {@code call}, shaped {result: {messages, value}} as the apps' response classes read it. */
  void rpc(JsonObject call, Object value) throws IOException {
    json(200, obj("jsonrpc", "2.0", "id", call.get("id"), "result", obj("messages", List.of(), "value", value)));
  }

  void rpcError(JsonObject call, int code, String message) throws IOException {
    json(200, obj("jsonrpc", "2.0", "id", call.get("id"), "error", obj("code", code, "message", message)));
  }

  /** A JSON object from key, value pairs (null values are left out of the JSON). */
  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  static Map<String, String> decode(String raw) {
    Map<String, String> m = new LinkedHashMap<>();
    if (raw != null && !raw.isEmpty()) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
        m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
      }
    }
    return m;
  }
}
