/*
 * Launches a separate Java process serving verse audio over HTTP on a port free at startup, and
 * returns only once that port accepts connections. get reads a path's full response, so tests can
 * compare it with what the app saved.
 */
package sydarix.com.aya.Oasis.Video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Paths;

/**
 * Starts the audio stand-in (stubs/audio-server) on a free port and points the app at it through the
 * aya.audio_base_url property; close() stops it and clears the property.
 */
public class VerseAudioServer implements AutoCloseable {
    public final String base;
    private final Process process;

    public VerseAudioServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the child
        // process can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Uses the java launcher of the running JVM to run the server's source file directly;
        // merged output is discarded so the child never blocks on a full pipe.
        process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/audio-server/AudioServer.java", Integer.toString(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        base = "http://127.0.0.1:" + port;
        // Retries a connection every 100 ms, giving up after about 300 attempts, roughly 30
        // seconds, or as soon as the process has exited.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 300 || !process.isAlive()) throw new IllegalStateException("audio server did not start");
                Thread.sleep(100);
            }
        }
        System.setProperty("aya.audio_base_url", base);
    }

    /** The bytes the server answers for a path. */
    public byte[] get(String path) throws IOException {
        // getInputStream throws IOException for error responses, so callers only ever receive a
        // successful body.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void close() {
        // The property is cleared before the process stops.
        System.clearProperty("aya.audio_base_url");
        process.destroy();
    }
}
