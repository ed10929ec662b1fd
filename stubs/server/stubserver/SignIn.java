// Stub server, sign-in area (test code, not the app's): a plain stand-in for the publisher's accounts, as the app's
// AgoraApiCalls and login web views use them. connect.publisher.example: OAuth oauth/v2/token for the grants
// client_credentials, password, authorization_code and refresh_token; user.publisher.example: v2/users/me for a
// token; prime.publisher.example: play/validation and play/subscription, which find no subscription (but play/validation
// of a receipt a test declared paid: StubServer.acceptReceipt); and the web
// pages of connect.news.example / connect.newspaper.example (login form, oauth/v2/auth code, logout, delete-account).
package stubserver;

import static stubserver.Request.obj;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SignIn {
  /** Access tokens, refresh tokens and authorization codes, each to its user name ("" for an app token). */
  private final Map<String, String> tokens = new ConcurrentHashMap<>(), refreshTokens = new ConcurrentHashMap<>(),
      codes = new ConcurrentHashMap<>();

  void handle(Request r) throws IOException {
    switch (r.host) {
      case "connect.publisher.example":
        token(r);
        break;
      case "user.publisher.example":
        String user = user(r);
        if (!r.path.equals("/v2/users/me")) r.json(404, error("not_found", "No such resource"));
        else if (user == null || user.isEmpty()) r.json(401, error("invalid_grant", "The access token is not valid"));
        else r.json(200, obj("user", account(user), "offers", List.of(), "roles", List.of()));
        break;
      case "prime.publisher.example":
        if (user(r) == null) r.json(401, error("invalid_grant", "The access token is not valid"));
        else if (r.path.equals("/play/validation") && StubServer.acceptedReceipts().contains(Request.str(r.json(), "token"))) {
          r.json(200, obj("id", id("transaction:" + Request.str(r.json(), "token"))));
        } else r.json(404, error("subscription_not_found", "No subscription matches this purchase"));
        break;
      default:
        web(r);
    }
  }

  private void token(Request r) throws IOException {
    Map<String, String> p = r.query();
    p.putAll(r.form());
    String grant = p.getOrDefault("grant_type", ""), user;
    if (!r.path.equals("/oauth/v2/token")) {
      r.json(404, error("not_found", "No such resource"));
      return;
    } else if (grant.equals("client_credentials")) {
      user = "";
    } else if (grant.equals("password")) {
      // Any non-empty username and password are accepted here and the name becomes the user,
      // unlike an OAuth password grant, where the server checks the pair against an existing
      // account.
      user = p.getOrDefault("username", "").isEmpty() || p.getOrDefault("password", "").isEmpty() ? null : p.get("username");
    } else if (grant.equals("authorization_code")) {
      // The code is only looked up and removed; client_id and redirect_uri are not compared with
      // those of the authorization request, as RFC 6749 requires for this grant.
      user = codes.remove(p.getOrDefault("code", ""));
    } else if (grant.equals("refresh_token")) {
      user = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
    } else {
      r.json(400, error("unsupported_grant_type", "Grant type not supported"));
      return;
    }
    if (user == null) {
      r.json(400, error("invalid_grant", "Invalid credentials"));
      return;
    }
    String access = UUID.randomUUID().toString(), refresh = user.isEmpty() ? null : UUID.randomUUID().toString();
    tokens.put(access, user);
    if (refresh != null) refreshTokens.put(refresh, user);
    // expires_in is reported but never enforced: an access token stays valid in the tokens map for
    // as long as this object lives.
    r.json(200, obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", 3600));
  }

  private String user(Request r) {
    String auth = r.header("Authorization");
    return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
  }

  private static Map<String, Object> account(String user) {
    return obj("id", id("user:" + user), "email", user.contains("@") ? user : user + "@news.example", "username", user,
        "partner_identifiers", List.of(obj("source", "evdarix", "external_id", id("evdarix:" + user))));
  }

  private static String id(String seed) {
    return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
  }

  private static Map<String, Object> error(String id, String message) {
    return obj("error_id", id, "message", message);
  }

  /** Web login: the signed-in user is kept in a cookie; pages redirect back to the app's redirect_uri. */
  private void web(Request r) throws IOException {
    Map<String, String> q = r.query();
    String cookie = r.header("Cookie"), user = null, redirect = q.get("redirect_uri");
    if (cookie != null && cookie.contains("stub_user=")) {
      user = Request.decode(cookie.substring(cookie.indexOf("stub_user=")).split(";")[0]).get("stub_user");
    }
    if (r.method.equals("POST")) {
      Map<String, String> f = r.form();
      // As with the password grant, the login form accepts any non-empty pair.
      boolean ok = !f.getOrDefault("username", "").isEmpty() && !f.getOrDefault("password", "").isEmpty();
      user = ok ? f.get("username") : null;
      r.ex.getResponseHeaders().add("Set-Cookie", "stub_user=" + (ok ? URLEncoder.encode(user, StandardCharsets.UTF_8) : "") + "; Path=/");
    }
    if (r.path.equals("/logout")) {
      r.ex.getResponseHeaders().add("Set-Cookie", "stub_user=; Path=/; Max-Age=0");
      r.redirect("https://" + r.host + "/");
    } else if (r.path.equals("/delete-account/confirm")) {
      r.redirect("https://www.news.example/");
    } else if (user != null && !user.isEmpty() && redirect != null && r.path.equals("/oauth/v2/auth")) {
      String code = UUID.randomUUID().toString();
      codes.put(code, user);
      r.redirect(redirect + "?code=" + code + "&state=" + URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8));
    } else if (user != null && !user.isEmpty() && redirect != null && (r.method.equals("POST") || r.path.equals("/extension/app"))) {
      r.redirect(redirect);
    } else {
      r.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.host + "</title></head><body>"
          + (user != null && !user.isEmpty() ? "<p>Connecté : " + user + "</p>"
              : "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\">"
                  + "<button type=\"submit\">Se connecter</button></form>")
          + "</body></html>");
    }
  }
}
