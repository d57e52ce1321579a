package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's content server (not the real service). It answers on 127.0.0.1 from a
 * data folder (stubs/data), read again on every request:
 * - /material.json: the material config. Backgrounds, Textures, Patterns and Gradiants list the
 *   files of their folder; CategoryBackgrounds, CategoryABC, CategoryReady, Sticker and ABC list
 *   one entry per sub-folder (the category) with its files as "Images" (a pack's favicon.png is
 *   its icon, not one of its images). A missing folder leaves
 *   its key out.
 * - any path ending in registerGCM.php, with ?amid=N: the rows of apps.csv whose AMID is above N
 *   or empty, and the rows of trending.csv; each Success flag is "1" when its list is not empty.
 *   An empty cell leaves its key out of the row.
 * - .../<category>/Base64/<name>.txt: the Base64 text of the image <category>/<name>.<ext>.
 * - <folder>/<pack>.zip: a zip of the files in <folder> (a sticker pack with its favicon.png).
 * - any other path: the file at that path in the data folder.
 */
public class ContentServer {
    static final String[] FLAT = {"Backgrounds", "Textures", "Patterns", "Gradiants"};
    static final String[] CATEGORIES = {"CategoryBackgrounds", "CategoryABC", "CategoryReady", "Sticker", "ABC"};

    final File dataDir;
    final HttpServer server;

    public ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port [data folder]]; by default the port of src/main/res/values/settings.xml and stubs/data. */
    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            Matcher m = Pattern.compile("127\\.0\\.0\\.1:(\\d+)")
                    .matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/settings.xml")), StandardCharsets.UTF_8));
            m.find();
            port = Integer.parseInt(m.group(1));
        }
        new ContentServer(new File(args.length > 1 ? args[1] : "stubs/data"), port).start();
        System.out.println("Content server on http://127.0.0.1:" + port + "/");
    }

    void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path);
        File folder = file.getParentFile();
        byte[] body = null;
        if (path.equals("/material.json")) {
            body = config().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("registerGCM.php")) {
            body = apps(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (folder.getName().equals("Base64")) {
            String base = file.getName().replaceFirst("\\.txt$", "");
            for (String image : names(folder.getParentFile(), false)) {
                if (image.replaceFirst("\\.[^.]*$", "").equals(base)) {
                    body = Base64.getEncoder().encode(Files.readAllBytes(new File(folder.getParentFile(), image).toPath()));
                }
            }
        } else if (path.endsWith(".zip") && folder.isDirectory()) {
            body = zip(folder);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    String config() {
        List<String> parts = new ArrayList<>();
        for (String type : FLAT) {
            File dir = new File(dataDir, type);
            if (dir.isDirectory()) {
                String key = quote(type.substring(0, type.length() - 1));
                parts.add(quote(type) + ":" + names(dir, false).stream()
                        .map(n -> "{" + key + ":" + quote(n) + "}").collect(Collectors.joining(",", "[", "]")));
            }
        }
        for (String type : CATEGORIES) {
            File dir = new File(dataDir, type);
            if (dir.isDirectory()) {
                parts.add(quote(type) + ":" + names(dir, true).stream()
                        .map(c -> "{" + quote(type) + ":" + quote(c) + ",\"Images\":" + names(new File(dir, c), false).stream()
                                .filter(n -> !n.equals("favicon.png")).map(ContentServer::quote).collect(Collectors.joining(",", "[", "]")) + "}")
                        .collect(Collectors.joining(",", "[", "]")));
            }
        }
        return "{" + String.join(",", parts) + "}";
    }

    String apps(String query) throws IOException {
        Matcher m = Pattern.compile("amid=(\\d+)").matcher(query == null ? "" : query);
        List<String> apps = rows("apps.csv", m.find() ? Long.parseLong(m.group(1)) : 0);
        List<String> trending = rows("trending.csv", -1);
        return "{\"AppDataSuccess\":" + quote(apps.isEmpty() ? "0" : "1")
                + ",\"TodayTrandingSuccess\":" + quote(trending.isEmpty() ? "0" : "1")
                + ",\"AppMaster\":" + "[" + String.join(",", apps) + "]"
                + ",\"TodayTrandingMaster\":" + "[" + String.join(",", trending) + "]}";
    }

    /** The rows of a csv file (first line: the keys) whose AMID is above afterAmid or empty, as JSON objects. */
    List<String> rows(String csv, long afterAmid) throws IOException {
        List<String[]> lines = Files.readAllLines(new File(dataDir, csv).toPath()).stream()
                .filter(l -> !l.isEmpty()).map(l -> l.split(",")).collect(Collectors.toList());
        String[] keys = lines.get(0);
        int amid = Arrays.asList(keys).indexOf("AMID");
        return lines.subList(1, lines.size()).stream()
                .filter(r -> r[amid].isEmpty() || Long.parseLong(r[amid]) > afterAmid)
                .map(r -> IntStream.range(0, keys.length).filter(i -> !r[i].isEmpty()).mapToObj(i -> quote(keys[i]) + ":" + quote(r[i]))
                        .collect(Collectors.joining(",", "{", "}")))
                .collect(Collectors.toList());
    }

    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names(folder, false)) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(new File(folder, name).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Sorted names of the sub-folders (or the files) of dir. */
    static List<String> names(File dir, boolean folders) {
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<>() : Arrays.stream(files)
                .filter(f -> f.isDirectory() == folders)
                .map(File::getName).sorted().collect(Collectors.toList());
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
