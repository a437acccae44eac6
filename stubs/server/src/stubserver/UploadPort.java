// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The Qiniu upload zone: the SDK sends to "http://HOST" or "https://HOST" of one host as each uploader
 * chooses, so this port takes both. A connection that opens with a TLS handshake goes to an HTTPS
 * listener (certificate stubs/server/tls.p12, password "stubtls"), any other to the plain server.
 */
final class UploadPort {

    static final String KEYSTORE = "stubs/server/tls.p12";
    static final String PASSWORD = "stubtls";

    private final ServerSocket socket;
    private final HttpsServer https;
    private final int httpPort;
    private final ExecutorService pool;

    UploadPort(HttpHandler handler, int httpPort, ExecutorService pool) throws IOException {
        this.httpPort = httpPort;
        this.pool = pool;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", handler);
        https.setExecutor(pool);
        https.start();
        socket = new ServerSocket(0, 50, loopback);
        pool.execute(this::accept);
    }

    /** "127.0.0.1:PORT", the host of the upload zone. */
    String host() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    void stop() {
        https.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("no TLS for the upload zone", e);
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> forward(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void forward(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            int port = first == 0x16 ? https.getAddress().getPort() : httpPort;
            try (Socket target = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
                OutputStream out = target.getOutputStream();
                out.write(first);
                pool.execute(() -> pump(target, c));
                pump(c, target);
            }
        } catch (IOException ignored) {
        }
    }

    /** Copies from one socket to the other until the first ends, then ends the second's output. */
    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
