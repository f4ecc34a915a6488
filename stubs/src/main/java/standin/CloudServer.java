// Stand-in for the community config library's web service (the server behind cloud.CloudConfigs): not available here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dev.fenrafen.cloud.ConfigDiff;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In memory, on 127.0.0.1 at a free port. The player is the X-User header. Routes: GET /configs?sort&q&tag&page,
 * POST /configs, GET and DELETE /configs/{id}, POST /configs/{id}/like, /report and /applied.
 * Failures are non-2xx answers with {"error": sentence}.
 */
public final class CloudServer {
    private static final List<String> TAGS = List.of("Crystal PvP", "Sword PvP", "Base hunting", "ESP", "Legit", "Utility");
    private static final int PAGE = 10;

    private static final class Config {
        String id, author, name, description, version;
        List<String> tags;
        JsonObject data;
        long created, order;
        int downloads;
        final Set<String> likes = new HashSet<>();
        final Map<String, String> reports = new LinkedHashMap<>();
    }

    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String sentence) { super(sentence); this.status = status; }
    }

    private final HttpServer http;
    private final Map<String, Config> configs = new LinkedHashMap<>();
    private long order;

    private CloudServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/configs", this::handle);
    }

    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        server.http.start();
        return server;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Publishes a config as the given player would; returns its id. */
    public synchronized String add(String author, String name, String description, List<String> tags, JsonObject data) {
        Config c = new Config();
        c.id = "c" + (++order);
        c.order = order;
        c.author = author;
        c.name = name;
        c.description = description;
        c.tags = List.copyOf(tags);
        c.version = "";
        c.data = data;
        c.created = System.currentTimeMillis() / 1000;
        configs.put(c.id, c);
        return c.id;
    }

    public synchronized void remove(String id) { configs.remove(id); }

    /** The report reasons a config received. */
    public synchronized List<String> reports(String id) { return List.copyOf(configs.get(id).reports.values()); }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            synchronized (this) { answer = route(exchange); }
        } catch (Refused refused) {
            status = refused.status;
            answer = new JsonObject();
            answer.addProperty("error", refused.getMessage());
        } catch (RuntimeException bad) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("error", "The request could not be read");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonObject route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String user = exchange.getRequestHeaders().getFirst("X-User");
        if (user != null && user.isBlank()) user = null;
        String[] path = exchange.getRequestURI().getRawPath().substring("/configs".length()).split("/");
        JsonObject body = method.equals("POST") ? JsonParser.parseString(
            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        if (path.length < 2) {
            if (method.equals("GET")) return list(query(exchange.getRequestURI().getRawQuery()), user);
            if (method.equals("POST")) return upload(body, signedIn(user));
            throw new Refused(405, "That is not something the config library does");
        }
        Config config = configs.get(URLDecoder.decode(path[1], StandardCharsets.UTF_8));
        if (config == null) throw new Refused(404, "That config doesn't exist anymore");
        String action = path.length > 2 ? path[2] : "";
        JsonObject out = new JsonObject();
        switch (method + " " + action) {
            case "GET " -> {
                out = item(config, user);
                out.addProperty("mine", config.author.equals(user));
                out.add("data", config.data);
            }
            case "DELETE " -> {
                if (!config.author.equals(signedIn(user))) throw new Refused(403, "Only the author can delete this config");
                configs.remove(config.id);
            }
            case "POST like" -> {
                if (!config.likes.remove(signedIn(user))) config.likes.add(user);
                out.addProperty("liked", config.likes.contains(user));
                out.addProperty("likes", config.likes.size());
            }
            case "POST report" -> {
                if (config.author.equals(signedIn(user))) throw new Refused(400, "You can't report your own config");
                if (config.reports.putIfAbsent(user, body.get("reason").getAsString()) != null)
                    throw new Refused(409, "You already reported this config");
            }
            case "POST applied" -> config.downloads++;
            default -> throw new Refused(404, "That is not something the config library does");
        }
        return out;
    }

    private static String signedIn(String user) {
        if (user == null) throw new Refused(401, "Sign in to Minecraft to use the config library");
        return user;
    }

    private JsonObject list(Map<String, String> query, String user) {
        String sort = query.getOrDefault("sort", "trending"), q = query.getOrDefault("q", "").toLowerCase();
        String tag = query.getOrDefault("tag", "");
        if (sort.equals("mine")) signedIn(user);
        long now = System.currentTimeMillis() / 1000;
        Comparator<Config> newest = Comparator.comparingLong((Config c) -> c.created).thenComparingLong(c -> c.order).reversed();
        Comparator<Config> order = switch (sort) {
            case "top" -> Comparator.comparingInt((Config c) -> c.likes.size()).reversed().thenComparing(newest);
            case "trending" -> Comparator.comparingDouble((Config c) ->
                -(2 * c.likes.size() + c.downloads + 1) / Math.pow((now - c.created) / 3600.0 + 2, 1.5)).thenComparing(newest);
            default -> newest;
        };
        List<Config> found = new ArrayList<>();
        for (Config c : configs.values()) {
            boolean mine = c.author.equals(user);
            if (sort.equals("mine") ? !mine : hidden(c) && !mine) continue;
            if (!tag.isEmpty() && !c.tags.contains(tag)) continue;
            if (!q.isEmpty() && !(c.name + " " + c.description + " " + c.author).toLowerCase().contains(q)) continue;
            found.add(c);
        }
        found.sort(order);
        int page = Math.max(0, Integer.parseInt(query.getOrDefault("page", "0")));
        JsonArray items = new JsonArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) items.add(item(found.get(i), user));
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("more", found.size() > (page + 1) * PAGE);
        if (user != null) {
            JsonObject me = new JsonObject();
            me.addProperty("name", user);
            out.add("me", me);
        }
        return out;
    }

    private JsonObject upload(JsonObject body, String user) {
        String name = body.get("name").getAsString().strip();
        int length = name.codePointCount(0, name.length());
        if (length < 3 || length > 32) throw new Refused(400, "The name needs 3 to 32 characters");
        String description = body.has("description") ? body.get("description").getAsString().strip() : "";
        if (description.codePointCount(0, description.length()) > 200) throw new Refused(400, "The description can be at most 200 characters");
        List<String> tags = new ArrayList<>();
        if (body.get("tags") instanceof JsonArray array) for (JsonElement t : array) tags.add(t.getAsString());
        if (tags.size() > 3 || !TAGS.containsAll(tags)) throw new Refused(400, "Pick at most 3 of the listed tags");
        if (!(body.get("data") instanceof JsonObject data) || !(data.get("modules") instanceof JsonObject))
            throw new Refused(400, "The config has no modules");
        String id = add(user, name, description, tags, data);
        configs.get(id).version = body.has("version") ? body.get("version").getAsString() : "";
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    private static boolean hidden(Config c) { return c.reports.size() >= 3; }

    private static JsonObject item(Config c, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("description", c.description);
        o.addProperty("author", c.author);
        o.addProperty("version", c.version);
        JsonArray tags = new JsonArray();
        c.tags.forEach(tags::add);
        o.add("tags", tags);
        o.addProperty("likes", c.likes.size());
        o.addProperty("downloads", c.downloads);
        int on = 0;
        boolean risky = false;
        if (c.data.get("modules") instanceof JsonObject modules) for (Map.Entry<String, JsonElement> m : modules.entrySet()) {
            if (!(m.getValue() instanceof JsonObject module) || !module.has("enabled") || !module.get("enabled").getAsBoolean()) continue;
            on++;
            risky |= ConfigDiff.RISKY.contains(m.getKey());
        }
        o.addProperty("modules", on);
        o.addProperty("featured", false);
        o.addProperty("risky", risky);
        o.addProperty("liked", user != null && c.likes.contains(user));
        o.addProperty("hidden", hidden(c));
        o.addProperty("created", c.created);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
