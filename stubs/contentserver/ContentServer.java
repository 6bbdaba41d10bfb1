/*
 * Stand-in for the app's content server, which can't be had: a small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver) that serves the lyrical and magical lists, the music,
 * more-apps and gift lists, a store page for the update check, and their media, from the data
 * folder stubs/server-data, at the address of the setting MAGIC_SERVER_URL.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the routes the app's URLs name. JSON data files may hold the token {base}, replaced by
 * the server's base URL, so media URLs point at the server itself; byte sizes of the media a list
 * names are read from the files when the list is served.
 */
public final class ContentServer {
    private static final String DEFAULT_URL = "http://127.0.0.1:18089";
    private static final String SERVER_NAME = "ContentServer";
    private static String base;
    private static Path data;

    private ContentServer() {
    }

    /**
     * Starts the server once on the host and port of MAGIC_SERVER_URL and returns its base URL.
     * If a ContentServer already listens there (another class loader, another process), it
     * returns the base without starting a second one.
     */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        String url = System.getenv("MAGIC_SERVER_URL");
        if (url == null || url.isEmpty()) {
            url = DEFAULT_URL;
        }
        url = url.replaceAll("/+$", "");
        URI uri = URI.create(url);
        data = Paths.get(System.getProperty("contentserver.data", "stubs/server-data")).toAbsolutePath();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", ContentServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "content-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The server's dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start, "content-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            if (!isContentServer(url)) {
                throw new IllegalStateException(url + " is taken by another program", e);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the content server on " + url, e);
        }
        base = url;
        return base;
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("Content server on " + start());
        Thread.currentThread().join();
    }

    private static boolean isContentServer(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "/").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            return SERVER_NAME.equals(connection.getHeaderField("Server"));
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/");
            if (path.startsWith("/media/")) {
                sendFile(exchange, media(path));
            } else if (path.equals("/lyrical/Get_Main_Category.php")) {
                sendJson(exchange, wrap("data", list("languages.json")));
            } else if (path.startsWith("/lyrical/Get_Category_Magical.php/") && parts.length == 3) {
                sendJson(exchange, wrap("data", songCategories(language(parts[2]))));
            } else if (path.startsWith("/lyrical/Get_Data.php/") && parts.length == 4) {
                sendJson(exchange, wrap("data", songs(language(parts[2]), parts[3])));
            } else if (path.equals("/magical/categories")) {
                sendJson(exchange, read("magical-categories.json"));
            } else if (path.startsWith("/magical/themes/") && parts.length == 3) {
                sendJson(exchange, wrap("images", themes(parts[2])));
            } else if (path.equals("/music/list")) {
                sendJson(exchange, read("music.json"));
            } else if (path.equals("/apps/more")) {
                sendJson(exchange, read("more-apps.json"));
            } else if (path.equals("/PackageBook/getimages.php")) {
                sendJson(exchange, read("gifts.json"));
            } else if (path.equals("/store/apps/details")) {
                sendStorePage(exchange, query(exchange, "id"));
            } else {
                throw new NotFound();
            }
        } catch (NotFound e) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The language with this id (from the path), or 404. */
    private static Map<String, Object> language(String id) throws IOException {
        return find(list("languages.json"), "id", id);
    }

    /** The song categories of one language, in the served keys. */
    private static List<Object> songCategories(Map<String, Object> language) throws IOException {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> category : list("song-categories.json")) {
            if (language.get("id").equals(category.get("language"))) {
                result.add(pick(category, "id", "name", "icon", "color_code"));
            }
        }
        return result;
    }

    /** The songs of one category of one language (404 if the language has no such category). */
    private static List<Object> songs(Map<String, Object> language, String categoryId) throws IOException {
        Map<String, Object> category = find(list("song-categories.json"), "id", categoryId);
        if (!language.get("id").equals(category.get("language"))) {
            throw new NotFound();
        }
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> song : list("songs.json")) {
            if (category.get("id").equals(song.get("category"))) {
                Map<String, Object> item = pick(song, "name", "lyrics", "audio");
                item.put("audio_size", size((String) song.get("audio")));
                result.add(item);
            }
        }
        return result;
    }

    /** The themes listed under a suffix ("1" = trending), with the byte sizes of their files. */
    private static List<Object> themes(String suffix) throws IOException {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> theme : list("themes.json")) {
            if (suffix.equals(theme.get("suffix"))) {
                Map<String, Object> item = pick(theme, "id", "name", "path", "title", "thumbUrl", "date", "spanCount");
                item.put("position", size((String) theme.get("path")));
                item.put("offset", size((String) theme.get("name")));
                result.add(item);
            }
        }
        if (result.isEmpty()) {
            throw new NotFound();
        }
        return result;
    }

    /** The store page of a package: rows of div.hAyfc, the fourth holding the current version. */
    private static void sendStorePage(HttpExchange exchange, String id) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> rows = (Map<String, Object>) ((Map<String, Object>) Json.parse(read("store.json"))).get(id);
        if (rows == null) {
            throw new NotFound();
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>").append(id)
                .append("</title></head><body>\n<div>\n");
        for (Map.Entry<String, Object> row : rows.entrySet()) {
            html.append("<div class=\"hAyfc\"><div>").append(row.getKey()).append("</div><span><div><span>")
                    .append(row.getValue()).append("</span></div></span></div>\n");
        }
        html.append("</div>\n</body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get(key)).equals(value)) {
                return item;
            }
        }
        throw new NotFound();
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : keys) {
            result.put(key, from.get(key));
        }
        return result;
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(key, value);
        return result;
    }

    /** The byte size of the media file that a "{base}/media/..." URL of the data names. */
    private static long size(String url) throws IOException {
        return Files.size(media(url.substring("{base}".length())));
    }

    private static Path media(String path) {
        Path root = data.resolve("media");
        Path file = root.resolve(path.substring("/media/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            throw new NotFound();
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String name) throws IOException {
        return (List<Map<String, Object>>) Json.parse(read(name));
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        String text = json instanceof String ? (String) json : Json.write(json);
        send(exchange, 200, "application/json; charset=utf-8",
                text.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        String name = file.getFileName().toString();
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Server", SERVER_NAME);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** An unknown path, id or file: answered with 404. */
    private static final class NotFound extends RuntimeException {
    }

    /** A small JSON reader and writer for the data files: objects are maps, numbers longs. */
    private static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            if (json.skip() < text.length()) {
                throw new IllegalArgumentException("JSON: extra text at " + json.at);
            }
            return value;
        }

        private int skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            return at;
        }

        private boolean take(char c) {
            if (skip() < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!take(c)) {
                throw new IllegalArgumentException("JSON: '" + c + "' expected at " + at);
            }
        }

        private Object value() {
            if (take('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (!take('}')) {
                    do {
                        skip();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (take(','));
                    expect('}');
                }
                return map;
            }
            if (take('[')) {
                List<Object> list = new ArrayList<>();
                if (!take(']')) {
                    do {
                        list.add(value());
                    } while (take(','));
                    expect(']');
                }
                return list;
            }
            if (skip() < text.length() && text.charAt(at) == '"') {
                return string();
            }
            int start = at;
            while (at < text.length() && "+-.0123456789eEtruefalsn".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            String word = text.substring(start, at);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    if (word.matches("-?\\d+")) {
                        return Long.valueOf(word);
                    }
                    return Double.valueOf(word);
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            char c;
            while ((c = text.charAt(at++)) != '"') {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                        default: sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb);
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb) {
            if (value instanceof Map) {
                String sep = "{";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sep);
                    write(entry.getKey(), sb);
                    sb.append(':');
                    write(entry.getValue(), sb);
                    sep = ",";
                }
                sb.append(sep.equals("{") ? "{}" : "}");
            } else if (value instanceof List) {
                String sep = "[";
                for (Object item : (List<?>) value) {
                    sb.append(sep);
                    write(item, sb);
                    sep = ",";
                }
                sb.append(sep.equals("[") ? "[]" : "]");
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c == '\n') {
                        sb.append("\\n");
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                sb.append(value);
            }
        }
    }
}
