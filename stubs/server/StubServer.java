// Stand-in for the app's backend (WebServiceClass.Baseurl) and the GIF API, because neither can be
// reached here. Loopback only; every answer is computed from the files in the data dir
// (system property stubserver.data, default stubs/server/data).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static final String[] FILES = {"themes/theme_preview/", "fonts/fonts_preview/",
            "fonts/fonts_data/", "giphy/media/"};
    private static final String ZIPS = "themes/theme_data/compressed/";

    private final HttpServer http;
    private final Path data;

    private StubServer(HttpServer http, Path data) {
        this.http = http;
        this.data = data;
    }

    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, Path.of(System.getProperty("stubserver.data", "stubs/server/data")).toAbsolutePath().normalize());
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            body = answer(path, q);
            if (body == null) {
                Path file = staticFile(path);
                if (file != null) {
                    body = Files.readAllBytes(file);
                    type = URLConnection.guessContentTypeFromName(path);
                } else if (path.startsWith(ZIPS) && path.endsWith(".zip")) {
                    body = zip(data.resolve("themes/theme_data").resolve(path.substring(ZIPS.length(), path.length() - 4)));
                    type = "application/zip";
                }
            }
        } catch (IOException | RuntimeException e) {
            body = null;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private byte[] answer(String path, Map<String, String> q) throws IOException {
        String tb = q.getOrDefault("tbname", "");
        StringBuilder sb = new StringBuilder();
        switch (path) {
            case "count_record.php":
                if (tb.equals("english") || tb.equals("pashto")) {
                    List<String> rows = lines(tb + ".txt");
                    sb.append(Integer.parseInt(rows.get(0)) - 1 + rows.size() - 1);
                } else if (tb.equals("fonts") || tb.equals("online_theme_preview")) {
                    sb.append(lines(tb + ".txt").size());
                } else {
                    return null;
                }
                break;
            case "selectrecord.php":
                if (!tb.equals("english") && !tb.equals("pashto"))
                    return null;
                List<String> rows = lines(tb + ".txt");
                int rowid = Integer.parseInt(rows.get(0));
                sb.append("{\"result\":[");
                for (int i = 1; i < rows.size(); i++) {
                    String[] f = rows.get(i).split(" ");
                    sb.append(i > 1 ? "," : "").append("{\"rowid\":").append(rowid++).append(",\"word\":")
                            .append(str(f[0])).append(",\"frequency\":").append(f[1]).append('}');
                }
                sb.append("]}");
                break;
            case "fonts.php":
                table(sb, "fonts.txt", "f_id", "f_name", "f_preview", "f_path");
                break;
            case "select_preview.php":
                table(sb, "online_theme_preview.txt", "id", "theme_name", "theme_preview", "background");
                break;
            default:
                if (!path.matches("giphy/v1/(gifs|stickers)/(trending|search)"))
                    return null;
                gifs(sb, path, q);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    // {data:[{id,title,images:{fixed_width:{url}}}],pagination:{total_count,count,offset}}
    private void gifs(StringBuilder sb, String path, Map<String, String> q) throws IOException {
        // Giphy requires an api_key and ranks its search hits, but here any key is ignored and a
        // search keeps the gifs.txt rows of the asked kind whose title contains the word, in file
        // order.
        String kind = path.contains("/stickers/") ? "sticker" : "gif";
        String word = path.endsWith("search") ? q.getOrDefault("q", "").toLowerCase() : "";
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "25"));
        List<String[]> found = new ArrayList<>();
        for (String line : lines("gifs.txt")) {
            String[] f = line.split("\\|");
            if (f[1].equals(kind) && f[2].toLowerCase().contains(word))
                found.add(f);
        }
        String media = "http://127.0.0.1:" + port() + "/giphy/media/";
        // Giphy's answer has more fields per item and a meta object; only the fields named in the
        // comment above this method are written here.
        sb.append("{\"data\":[");
        int end = Math.min(found.size(), offset + limit);
        for (int i = offset; i < end; i++) {
            String[] f = found.get(i);
            sb.append(i > offset ? "," : "").append("{\"id\":").append(str(f[0])).append(",\"title\":").append(str(f[2]))
                    .append(",\"images\":{\"fixed_width\":{\"url\":").append(str(media + f[0] + ".gif")).append("}}}");
        }
        sb.append("],\"pagination\":{\"total_count\":").append(found.size()).append(",\"count\":")
                .append(Math.max(0, end - offset)).append(",\"offset\":").append(offset).append("}}");
    }

    private void table(StringBuilder sb, String file, String... keys) throws IOException {
        sb.append('[');
        List<String> rows = lines(file);
        for (int i = 0; i < rows.size(); i++) {
            String[] f = rows.get(i).split("\\|", -1);
            sb.append(i > 0 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++)
                sb.append(k > 0 ? "," : "").append(str(keys[k])).append(':').append(k == 0 ? f[k] : str(f[k]));
            sb.append('}');
        }
        sb.append(']');
    }

    private Path staticFile(String path) {
        for (String prefix : FILES) {
            Path file = data.resolve(path).normalize();
            if (path.startsWith(prefix) && file.startsWith(data.resolve(prefix)) && Files.isRegularFile(file))
                return file;
        }
        return null;
    }

    // A flat zip of every file in the theme's folder (theme.json and its PNGs).
    private byte[] zip(Path dir) throws IOException {
        if (!dir.normalize().getParent().equals(data.resolve("themes/theme_data")) || !Files.isDirectory(dir))
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private List<String> lines(String file) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file)))
            if (!line.isBlank() && !line.startsWith("#"))
                rows.add(line.strip());
        return rows;
    }

    private static String str(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
