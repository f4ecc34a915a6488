package dev.fenrafen.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_310;

/**
 * The community config library's HTTP client. Every call is asynchronous and hands its {@link Result}
 * to the client thread. The server's base URL is system property {@code pigeonclient.cloud}; the
 * player is the game session's user name, sent with each request.
 */
public final class CloudConfigs {
    public record Account(String name) { }

    /** {@code value} is never null when {@code ok}; {@code error} is a sentence to show. */
    public record Result(boolean ok, String error, JsonObject value) {
        static Result failed(String error) { return new Result(false, error, null); }
    }

    private static final String USER_HEADER = "X-User";
    private static final CloudConfigs INSTANCE = new CloudConfigs();

    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /** The last user the server accepted; null until then, and after it refused one. */
    private volatile Account account;

    private CloudConfigs() { }

    public static CloudConfigs get() { return INSTANCE; }

    public static boolean configured() { return base() != null; }

    private static String base() {
        String url = System.getProperty("pigeonclient.cloud");
        if (url == null || url.isBlank()) return null;
        url = url.strip();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String user() { return class_310.method_1551().method_1548().method_1676(); }

    public Account account() {
        Account known = account;
        return known != null && known.name().equals(user()) ? known : null;
    }

    public void list(String sort, String query, String tag, int page, Consumer<Result> cb) {
        send("GET", "/configs?sort=" + enc(sort) + "&q=" + enc(query) + "&tag=" + enc(tag) + "&page=" + page, null, cb);
    }

    public void fetch(String id, Consumer<Result> cb) { send("GET", "/configs/" + enc(id), null, cb); }

    public void like(String id, Consumer<Result> cb) { send("POST", "/configs/" + enc(id) + "/like", new JsonObject(), cb); }

    public void report(String id, String reason, Consumer<Result> cb) {
        JsonObject body = new JsonObject();
        body.addProperty("reason", reason);
        send("POST", "/configs/" + enc(id) + "/report", body, cb);
    }

    public void delete(String id, Consumer<Result> cb) { send("DELETE", "/configs/" + enc(id), null, cb); }

    public void upload(String name, String desc, List<String> tags, String version, JsonObject data, Consumer<Result> cb) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("description", desc);
        JsonArray tagArray = new JsonArray();
        tags.forEach(tagArray::add);
        body.add("tags", tagArray);
        body.addProperty("version", version);
        body.add("data", data);
        send("POST", "/configs", body, cb);
    }

    /** Counts a download; nobody waits for the answer. */
    public void applied(String id) { send("POST", "/configs/" + enc(id) + "/applied", new JsonObject(), result -> { }); }

    private void send(String method, String path, JsonObject body, Consumer<Result> cb) {
        class_310 client = class_310.method_1551();
        String base = base();
        if (base == null) {
            client.execute(() -> cb.accept(Result.failed("The config library isn't live yet")));
            return;
        }
        String user = user();
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(base + path))
                .timeout(Duration.ofSeconds(15))
                .header(USER_HEADER, user)
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                .build();
        } catch (IllegalArgumentException badUrl) {
            client.execute(() -> cb.accept(Result.failed("The config server's address is not valid")));
            return;
        }
        http.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
            .handle((response, failure) -> response == null
                ? Result.failed("Couldn't reach the config server")
                : read(response.statusCode(), response.body(), user))
            .thenAccept(result -> client.execute(() -> cb.accept(result)));
    }

    private Result read(int status, String text, String user) {
        JsonObject json = null;
        try {
            JsonElement parsed = text == null || text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
            if (parsed.isJsonObject()) json = parsed.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // An unreadable body is reported below.
        }
        if (status == 401) account = null;
        if (status / 100 != 2) {
            if (json != null && json.has("error") && json.get("error").isJsonPrimitive()) return Result.failed(json.get("error").getAsString());
            return Result.failed("The config server answered with error " + status);
        }
        if (json == null) return Result.failed("The config server sent an answer this client can't read");
        if (!user.isBlank()) account = new Account(user);
        return new Result(true, null, json);
    }

    private static String enc(String value) { return URLEncoder.encode(value, StandardCharsets.UTF_8); }
}
