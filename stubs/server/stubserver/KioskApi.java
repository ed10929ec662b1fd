// Stub server, kiosk area (test code, not the app's): the JSON-RPC 2.0 kiosk API on api.kiosk.example/4.0/
// (catalog retrieve, issue get_summary, right account_has_right, ticket create, purchase), shaped as KioskApiCalls and
// the data/model/helpers *BodyHelper / *Response classes write and read it. Rights and tickets go to the issues the
// catalog marks free, to those bought and, for a subscriber's device, to all; purchases are never paid, but for a
// receipt a test itself declared paid (StubServer.acceptReceipt).
package stubserver;

import static stubserver.Request.obj;
import static stubserver.Request.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class KioskApi {
  private KioskApi() {}

  static void handle(Catalog catalog, Request r) throws IOException {
    JsonObject call = r.json();
    JsonObject p = call.has("params") ? call.getAsJsonObject("params") : new JsonObject();
    Catalog.Issue issue = catalog.issue(str(p, "issue"));
    switch (r.path.replaceFirst("^/4\\.0/", "") + " " + str(call, "method")) {
      case "catalog retrieve":
        r.rpc(call, titles(catalog, p));
        break;
      case "issue get_summary":
        if (issue == null) r.rpcError(call, 404, "Unknown issue");
        else r.rpc(call, catalog.rubrics());
        break;
      case "right account_has_right":
        Map<String, Boolean> rights = new LinkedHashMap<>();
        for (JsonElement id : array(p, "issues")) {
          rights.put(id.getAsString(), catalog.right(catalog.issue(id.getAsString()), device(p)));
        }
        r.rpc(call, rights);
        break;
      case "ticket create":
        if (!catalog.right(issue, device(p))) r.rpcError(call, 403, "No right on this issue");
        else r.rpc(call, obj("mid", catalog.newTicket(issue)));
        break;
      case "purchase purchase_issue":
      case "purchase purchase_with_term":
        if (StubServer.acceptedReceipts().contains(str(p, "receipt"))) {
          if (issue != null) catalog.bought.add(issue.mid);
          if (p.has("term") && device(p) != null) catalog.subscribers.add(device(p));
          r.rpc(call, obj("sale", "sale-" + str(p, "receipt")));
        } else r.rpcError(call, 402, "Payment not verified: the store receipt was not accepted");
        break;
      default:
        r.rpcError(call, -32601, "Method not found");
    }
  }

  /** The catalog: per asked title (all when none), its newest issues_by_version issues within start_date..end_date. */
  private static List<Object> titles(Catalog catalog, JsonObject p) {
    List<String> asked = new ArrayList<>();
    array(p, "titles").forEach(t -> asked.add(t.getAsString()));
    int count = p.has("issues_by_version") ? p.get("issues_by_version").getAsInt() : 1;
    String start = day(str(p, "start_date")), end = day(str(p, "end_date"));
    List<Object> result = new ArrayList<>();
    for (Catalog.Title t : catalog.titles) {
      if (!asked.isEmpty() && !asked.contains(t.mid)) continue;
      List<Object> issues = t.issues.stream()
          .filter(i -> (start == null || i.date.compareTo(start) >= 0) && (end == null || i.date.compareTo(end) <= 0))
          .sorted(Comparator.comparing((Catalog.Issue i) -> i.date).reversed())
          .limit(count)
          .map(i -> obj("mid", i.mid, "date", i.date, "product_ids", List.of(t.product), "has_right", catalog.right(i, device(p)),
              "releases", List.of(obj("updated_at", i.date + "T05:00:00+01:00"))))
          .collect(Collectors.toList());
      result.add(obj("mid", t.mid, "name", t.name, "versions", List.of(obj("name", t.name, "issues", issues))));
    }
    return result;
  }

  /** The calling device, by which the kiosk API knows a signed-out subscriber's account. */
  private static String device(JsonObject p) {
    return str(p, p.has("device_identifier") ? "device_identifier" : "device_id");
  }

  private static String day(String date) {
    return date == null || date.length() < 10 ? date : date.substring(0, 10);
  }

  private static JsonArray array(JsonObject o, String key) {
    return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
  }
}
