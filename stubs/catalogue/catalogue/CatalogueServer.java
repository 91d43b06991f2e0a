// Stand-in for the music catalogue server (not available to tests): answers every path of rest.ApiService on 127.0.0.1, computed from stubs/catalogue/catalogue.json,
// and each song's mp3 address with generated silent MP3 frames lasting the song's duration.
package catalogue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogueServer {
    private static final String DATA_FILE = "stubs/catalogue/catalogue.json";
    // /playlist/{id}/songs.json, /artist/{id}/albums.json, /artist/{id}/songs.json, /album/{id}/songs.json
    private static final Pattern ITEM_PATH = Pattern.compile("/(playlist|artist|album)/([^/]+)/(songs|albums)\\.json");

    private final HttpServer mServer;
    private final JsonObject mData;

    private CatalogueServer(HttpServer server) throws IOException {
        mServer = server;
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        mData = new Gson().fromJson(text.replace("{base}", url()), JsonObject.class);
    }

    public static CatalogueServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CatalogueServer catalogue = new CatalogueServer(server);
        server.createContext("/", catalogue::handle);
        server.start();
        return catalogue;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<JsonObject> songs = where(list("songs"), "mp3", url() + path);
        byte[] bytes = null;
        String type = "application/json; charset=UTF-8";
        if (!songs.isEmpty()) {
            bytes = silentMp3(songs.get(0).get("duration").getAsInt());
            type = "audio/mpeg";
        } else {
            JsonObject body = answer(path, query(exchange.getRequestURI().getRawQuery()));
            if (body != null) bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    // Silent constant-bitrate MP3 of about the given seconds: MPEG-1 Layer III frames at 32 kbit/s, 32 kHz, mono, each
    // 144 bytes (a 4-byte header, then side info and data all zero) and 36 ms long.
    private static byte[] silentMp3(int seconds) {
        int frames = Math.round(seconds * 1000 / 36f);
        byte[] mp3 = new byte[frames * 144];
        for (int i = 0; i < mp3.length; i += 144) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x18;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    // The JSON body for a path, or null for 404.
    private JsonObject answer(String path, Map<String, String> query) {
        switch (path) {
            case "/top.json":
                return body("songs", byPlays(list("songs")));
            case "/playlist.json":
                return body("playlists", list("playlists"));
            case "/apps.json":
                return body("applist", list("applist"));
            case "/search.json":
                String word = query.getOrDefault("q", "").toLowerCase();
                JsonObject result = body("artists", matching(list("artists"), "artist", word));
                result.add("albums", array(matching(list("albums"), "album", word)));
                result.add("songs", array(matching(list("songs"), "song", word)));
                return result;
        }
        Matcher m = ITEM_PATH.matcher(path);
        if (!m.matches()) return null;
        String kind = m.group(1) + "/" + m.group(3);
        String id = m.group(2);
        switch (kind) {
            case "playlist/songs": {
                JsonObject playlist = find("playlists", id);
                if (playlist == null) return null;
                List<JsonObject> songs = new ArrayList<>();
                for (JsonElement songId : playlist.getAsJsonArray("songIds")) {
                    songs.add(find("songs", songId.getAsString()));
                }
                return body("songs", songs);
            }
            case "artist/albums":
                if (find("artists", id) == null) return null;
                return body("albums", where(list("albums"), "artistId", id));
            case "artist/songs": {
                if (find("artists", id) == null) return null;
                List<JsonObject> songs = byPlays(where(list("songs"), "artistId", id));
                int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(songs.size())));
                return body("songs", songs.subList(0, Math.max(0, Math.min(limit, songs.size()))));
            }
            case "album/songs": {
                JsonObject album = find("albums", id);
                if (album == null) return null;
                List<JsonObject> songs = where(list("songs"), "artistId", album.get("artistId").getAsString());
                return body("songs", where(songs, "album", album.get("slug").getAsString()));
            }
            default:
                return null;
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : mData.getAsJsonArray(key)) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String key, String id) {
        List<JsonObject> found = where(list(key), "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> where(List<JsonObject> items, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get(field).getAsString().equals(value)) found.add(item);
        }
        return found;
    }

    private static List<JsonObject> matching(List<JsonObject> items, String field, String word) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get(field).getAsString().toLowerCase().contains(word)) found.add(item);
        }
        return found;
    }

    private static List<JsonObject> byPlays(List<JsonObject> songs) {
        songs.sort((a, b) -> Integer.compare(b.get("plays").getAsInt(), a.get("plays").getAsInt()));
        return songs;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    private static JsonObject body(String key, List<JsonObject> items) {
        JsonObject body = new JsonObject();
        body.add(key, array(items));
        return body;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return query;
    }
}
