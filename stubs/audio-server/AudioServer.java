/*
 * Stand-in for the recitation audio hosts (mp3quran.net and everyayah.com) on this machine, for tests and
 * local runs. It is not the real audio: each answer is a sine tone that Debian's ffmpeg encodes to MP3 for
 * the path asked for (pitch from the reciter folder, length from the sura/verse number), cached per path.
 *   /<reciter folder>/NNN.mp3          a sura, mp3quran.net layout (folder may have several parts)
 *   /data/<reciter folder>/SSSAAA.mp3  a verse, everyayah.com layout
 * GET and HEAD, with byte ranges (206 / 416); anything else is 404.
 * Start: java stubs/audio-server/AudioServer.java [port]   (default 8089), then run the app with the system
 * property aya.audio_base_url=http://127.0.0.1:<port> (read by sydarix.com.aya.player.DataSource.audioUrl).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioServer {
    private static final Pattern VERSE = Pattern.compile("/data/([^/]+)/(\\d{3})(\\d{3})\\.mp3");
    private static final Pattern SURA = Pattern.compile("/((?:[^/]+/)*[^/]+)/(\\d{3})\\.mp3");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AudioServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("AudioServer on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            boolean head = method.equals("HEAD");
            byte[] mp3 = head || method.equals("GET") ? audioFor(ex.getRequestURI().getPath()) : null;
            if (mp3 == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int from = 0, to = mp3.length - 1, code = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = (int) Math.max(0, mp3.length - Long.parseLong(m.group(2)));
                } else {
                    from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
                    if (!m.group(2).isEmpty()) to = (int) Math.min(Long.parseLong(m.group(2)), to);
                }
                if (from >= mp3.length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + mp3.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + mp3.length);
            }
            int length = to - from + 1;
            if (head) {
                ex.getResponseHeaders().set("Content-Length", Integer.toString(length));
                ex.sendResponseHeaders(code, -1);
                return;
            }
            ex.sendResponseHeaders(code, length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(mp3, from, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The MP3 for a path, or null when the path is neither layout. */
    private static byte[] audioFor(String path) throws IOException, InterruptedException {
        Matcher verse = VERSE.matcher(path), sura = SURA.matcher(path);
        String folder;
        int number;
        double seconds;
        if (verse.matches() && inRange(verse.group(2), 1, 114) && inRange(verse.group(3), 1, 286)) {
            folder = verse.group(1);
            number = Integer.parseInt(verse.group(3));
            seconds = 1 + (number % 5) * 0.25;
        } else if (sura.matches() && inRange(sura.group(2), 1, 114)) {
            folder = sura.group(1);
            number = Integer.parseInt(sura.group(2));
            seconds = 3 + number % 4;
        } else {
            return null;
        }
        byte[] cached = cache.get(path);
        if (cached != null) return cached;
        int hertz = 220 + Math.floorMod(folder.hashCode(), 40) * 10 + number % 12 * 20;
        File tmp = File.createTempFile("audio-server", ".mp3");
        try {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                    "-i", String.format(Locale.ROOT, "sine=frequency=%d:duration=%.2f:sample_rate=44100", hertz, seconds),
                    "-metadata", "title=" + path, "-c:a", "libmp3lame", "-b:a", "64k", tmp.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) throw new IOException("ffmpeg failed for " + path);
            byte[] mp3 = Files.readAllBytes(tmp.toPath());
            cache.putIfAbsent(path, mp3);
            return cache.get(path);
        } finally {
            tmp.delete();
        }
    }

    private static boolean inRange(String digits, int min, int max) {
        int n = Integer.parseInt(digits);
        return n >= min && n <= max;
    }
}
