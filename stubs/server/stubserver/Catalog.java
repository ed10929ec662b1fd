// Stub server, data area (test code, not the app's): the titles and issues of stubs/data/catalog.json, all built
// from the one sample issue folder stubs/data/issue (title and date set per issue), with the issue archives
// (content.reader-platform.example/access/{ticket}/download.complet) and the covers and resized images; and the
// partners of stubs/data/partners.json, whose IP ranges the IP check grants access.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

final class Catalog {
  static final class Title {
    String mid, name, product;
    List<Issue> issues;
  }

  static final class Issue {
    String mid, date;
    boolean free;
    transient Title title;
  }

  static final class Partner {
    String name, location;
    List<String> ranges;
  }

  private static final class Data {
    String sample;
    List<Title> titles;
  }

  /** An article of the sample issue's summary, as the kiosk summary and the search show it. */
  static final class Article {
    final String mid, title, abstractText, rubric;
    final int page;

    Article(String mid, String title, String abstractText, String rubric, int page) {
      this.mid = mid;
      this.title = title;
      this.abstractText = abstractText;
      this.rubric = rubric;
      this.page = page;
    }
  }

  private static final Pattern CONTENT = Pattern.compile("/access/([^/]+)/download\\.complet");
  private static final Pattern COVER = Pattern.compile("/thumbnail/issue/([^/]+)/front/catalog-cover(-large)?\\.jpeg");
  private static final Pattern RESIZED = Pattern.compile("/media/ext/\\d*x\\d*(_cropupscale)?/.+");

  final List<Title> titles;
  private final Path sample;
  private final Map<String, Issue> tickets = new ConcurrentHashMap<>();
  /** Issues bought through an accepted purchase: they have rights and tickets, as the free ones do. */
  final Set<String> bought = ConcurrentHashMap.newKeySet();
  /** Devices of the accounts with an accepted subscription: both plans cover every title, so all issues have rights and tickets. */
  final Set<String> subscribers = ConcurrentHashMap.newKeySet();
  private final List<Partner> partners;

  Catalog(Path data) throws IOException {
    Data f = StubServer.GSON.fromJson(Files.readString(data.resolve("catalog.json")), Data.class);
    titles = f.titles;
    sample = data.resolve(f.sample);
    titles.forEach(t -> t.issues.forEach(i -> i.title = t));
    partners = List.of(StubServer.GSON.fromJson(Files.readString(data.resolve("partners.json")), Partner[].class));
  }

  Issue issue(String mid) {
    return titles.stream().flatMap(t -> t.issues.stream()).filter(i -> i.mid.equals(mid)).findFirst().orElse(null);
  }

  boolean right(Issue issue, String device) {
    return issue != null && (issue.free || bought.contains(issue.mid) || device != null && subscribers.contains(device));
  }

  /** The partner one of whose IP ranges (partners.json's, or the one a test's call added) holds the caller's address, or null. */
  Partner partner(InetAddress caller) throws IOException {
    for (Partner p : partners) {
      String added = StubServer.partnerRanges().get(p.name);
      for (String range : p.ranges) if (within(caller, range)) return p;
      if (added != null && within(caller, added)) return p;
    }
    return null;
  }

  /** Whether the address is in the range, written address/prefix length (198.51.100.0/24). */
  private static boolean within(InetAddress address, String range) throws IOException {
    String[] r = range.split("/");
    byte[] a = address.getAddress(), net = InetAddress.getByName(r[0]).getAddress();
    if (a.length != net.length) return false;
    for (int bit = 0; bit < Integer.parseInt(r[1]); bit++) {
      if (((a[bit / 8] ^ net[bit / 8]) & (0x80 >> bit % 8)) != 0) return false;
    }
    return true;
  }

  String newTicket(Issue issue) {
    String ticket = UUID.randomUUID().toString();
    tickets.put(ticket, issue);
    return ticket;
  }

  private Path product() throws IOException {
    String manifest = Files.readString(sample.resolve("manifest.xml"));
    Matcher m = Pattern.compile(" href=\"([^\"]+)\"").matcher(manifest);
    return sample.resolve(m.find() ? m.group(1) : "product");
  }

  /** The sample issue's summary articles in page order, advertisements left out. */
  List<Article> articles() throws IOException {
    Path summaryDir = product().resolve("summary");
    JsonObject summary = parse(summaryDir.resolve("summary.json"));
    JsonObject all = summary.getAsJsonObject("articles");
    List<JsonObject> pages = new ArrayList<>();
    summary.getAsJsonArray("pages").forEach(p -> pages.add(p.getAsJsonObject()));
    pages.sort((a, b) -> a.get("page").getAsInt() - b.get("page").getAsInt());
    List<Article> result = new ArrayList<>();
    for (JsonObject page : pages) {
      for (JsonElement mid : page.getAsJsonArray("articles")) {
        JsonObject a = all.getAsJsonObject(mid.getAsString());
        if (a == null || (a.has("isAdvertisement") && a.get("isAdvertisement").getAsBoolean())) continue;
        String json = Request.str(a, "hrefJson");
        String abstractText = json != null ? Request.str(parse(summaryDir.resolve(json)), "abstract") : Request.str(a, "subtitle");
        JsonArray rubrics = a.getAsJsonArray("rubrics");
        String rubric = rubrics == null || rubrics.size() == 0 ? null : rubrics.get(0).getAsString();
        int at = a.has("page") ? a.get("page").getAsInt() : page.get("page").getAsInt();
        result.add(new Article(mid.getAsString(), Request.str(a, "title"), abstractText, rubric, at));
      }
    }
    return result;
  }

  /** The kiosk's issue summary: the rubrics with their articles (title, page, summary). */
  List<Object> rubrics() throws IOException {
    List<Article> articles = articles();
    List<Object> result = new ArrayList<>();
    for (JsonElement r : parse(product().resolve("summary/summary.json")).getAsJsonArray("rubrics")) {
      List<String> mids = new ArrayList<>();
      r.getAsJsonObject().getAsJsonArray("articles").forEach(m -> mids.add(m.getAsString()));
      result.add(Request.obj("rubric", Request.str(r.getAsJsonObject(), "rubric"), "article", articles.stream()
          .filter(a -> mids.contains(a.mid))
          .map(a -> Request.obj("title", a.title, "page", a.page, "summary", a.abstractText))
          .collect(Collectors.toList())));
    }
    return result;
  }

  /** The issue's `.complet`: gzip+tar of the sample folder, with the issue's title and date in its manifest and material. */
  byte[] archive(Issue issue) throws IOException {
    String[] ymd = issue.date.split("-");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bytes));
         Stream<Path> files = Files.walk(sample)) {
      tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
      for (Path p : files.sorted().collect(Collectors.toList())) {
        String name = sample.relativize(p).toString().replace('\\', '/');
        if (name.isEmpty()) continue;
        if (Files.isDirectory(p)) {
          tar.putArchiveEntry(new TarArchiveEntry(name + "/"));
          tar.closeArchiveEntry();
          continue;
        }
        byte[] data = Files.readAllBytes(p);
        if (name.equals("manifest.xml") || name.endsWith("/material.xml")) {
          data = new String(data, StandardCharsets.UTF_8)
              .replaceAll(" title=\"[^\"]*\"", " title=\"" + issue.title.name + "\"")
              .replaceAll(" subtitle=\"[^\"]*\"", " subtitle=\"" + issue.date + "\"")
              .replaceAll("<title>[^<]*</title>", "<title>" + issue.title.name + "</title>")
              .replaceAll("<issueyear>[^<]*<", "<issueyear>" + ymd[0] + "<")
              .replaceAll("<issuemonth>[^<]*<", "<issuemonth>" + Integer.parseInt(ymd[1]) + "<")
              .replaceAll("<issueday>[^<]*<", "<issueday>" + Integer.parseInt(ymd[2]) + "<")
              .getBytes(StandardCharsets.UTF_8);
        }
        TarArchiveEntry entry = new TarArchiveEntry(name);
        entry.setSize(data.length);
        tar.putArchiveEntry(entry);
        tar.write(data);
        tar.closeArchiveEntry();
      }
    }
    return bytes.toByteArray();
  }

  void content(Request r) throws IOException {
    Matcher m = CONTENT.matcher(r.path);
    Issue issue = m.matches() ? tickets.get(m.group(1)) : null;
    if (issue == null) {
      r.json(404, Request.obj("error", "unknown ticket"));
    } else {
      r.send(200, "application/octet-stream", archive(issue), (CountDownLatch) System.getProperties().remove(StubServer.HOLD));
    }
  }

  /** Covers of known issues and resized images: the sample's first LD page image. */
  void image(Request r) throws IOException {
    Matcher cover = COVER.matcher(r.path);
    boolean known = r.host.equals("images.press-cdn.example")
        ? RESIZED.matcher(r.path).matches() : cover.matches() && issue(cover.group(1)) != null;
    if (known) {
      Matcher ld = Pattern.compile("<ldpage src=\"([^\"]+)\"").matcher(Files.readString(product().resolve("material.xml")));
      r.send(200, "image/jpeg", Files.readAllBytes(product().resolve(ld.find() ? ld.group(1) : "")));
    } else {
      r.text(404, "text/plain", "no such image");
    }
  }

  private static JsonObject parse(Path file) throws IOException {
    return new JsonParser().parse(Files.readString(file)).getAsJsonObject();
  }
}
