// Stub server, search area (test code, not the app's): JSON-RPC light_search on api.publisher.example/4.0/search,
// as com.evdarix.reader.network.DefaultApiV4 sends it and reader/search/model reads it. It searches the titles and
// abstracts of the asked issue's summary articles, with highlighted fields and word suggestions (freq, score).
package stubserver;

import static stubserver.Request.obj;
import static stubserver.Request.str;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Matches the whole trimmed text as one case-insensitive phrase not touching a letter or digit,
 * scoring 2 for a title hit plus 1 for an abstract hit, best first; suggestions count each title
 * and abstract word starting with the text's last word, scored prefix length over word length
 * ("ma" and "maire" give 0.4).
 */
final class Search {
  private static final String NOT_IN_WORD = "(?<![\\p{L}\\p{N}])";
  private static final String WORD_END = "(?![\\p{L}\\p{N}])";

  private Search() {}

  static void handle(Catalog catalog, Request r) throws IOException {
    JsonObject call = r.json();
    JsonObject p = call.has("params") ? call.getAsJsonObject("params") : new JsonObject();
    if (!r.path.equals("/4.0/search") || !"light_search".equals(str(call, "method"))) {
      r.rpcError(call, -32601, "Method not found");
      return;
    }
    String text = str(p, "search_text") == null ? "" : str(p, "search_text").trim();
    Catalog.Issue issue = catalog.issue(str(p, "issue_mid"));
    List<String> words = List.of(text.split("\\s+"));
    Pattern hit = Pattern.compile(NOT_IN_WORD + "(" + Pattern.quote(text) + ")" + WORD_END, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    List<Map<String, Object>> results = new ArrayList<>();
    Map<String, Integer> freq = new LinkedHashMap<>();
    String prefix = words.get(words.size() - 1).toLowerCase(Locale.ROOT);
    for (Catalog.Article a : issue == null || text.isEmpty() ? List.<Catalog.Article>of() : catalog.articles()) {
      boolean inTitle = hit.matcher(a.title).find();
      boolean inAbstract = a.abstractText != null && hit.matcher(a.abstractText).find();
      if (inTitle || inAbstract) {
        List<String> highlights = new ArrayList<>();
        if (inTitle) highlights.add(mark(hit, a.title));
        if (inAbstract) highlights.add(mark(hit, a.abstractText));
        results.add(obj("mid", a.mid, "title_mid", issue.title.mid, "issue_mid", issue.mid, "version_mid", issue.title.mid,
            "title", inTitle ? mark(hit, a.title) : a.title, "publication_date", issue.date, "start_page", a.page,
            "score", (inTitle ? 2f : 0f) + (inAbstract ? 1f : 0f), "highlights", highlights));
      }
      for (String field : new String[] {a.title, a.abstractText}) {
        Matcher w = Pattern.compile("[\\p{L}\\p{N}]+").matcher(field == null ? "" : field);
        while (w.find()) {
          String word = w.group().toLowerCase(Locale.ROOT);
          if (word.startsWith(prefix)) freq.merge(word, 1, Integer::sum);
        }
      }
    }
    results.sort(Comparator.comparing((Map<String, Object> m) -> (Float) m.get("score")).reversed());
    // Suggestions come in the order the words first appear; the app orders them by score, then frequency.
    List<Object> suggestions = freq.entrySet().stream()
        .map(e -> obj("text", e.getKey(), "freq", e.getValue(), "score", (float) prefix.length() / e.getKey().length()))
        .collect(Collectors.toList());
    r.rpc(call, obj("total_results", results.size(), "nb_results", results.size(), "nb_pages", results.isEmpty() ? 0 : 1,
        "results", results, "suggestion", suggestions));
  }

  private static String mark(Pattern hit, String text) {
    return hit.matcher(text).replaceAll("<em class=\"highlight\">$1</em>");
  }
}
