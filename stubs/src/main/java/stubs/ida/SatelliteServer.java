/*
 * Stand-in (the IDA satellite and LISA transfer servers can't be had): one HTTPS server that
 * serves stubs.ida.SatelliteServlet at /satellite and stubs.lisa.LisaServlet at /lisa.
 *   SatelliteServer HOST PORT DATA_DIR STORE_DIR CERT_DIR
 * HOST and PORT are where it listens (port 0 takes a free one); DATA_DIR holds the users and
 * collections, STORE_DIR receives checked-in files. CERT_DIR/server.p12 holds the server's key;
 * when missing, keytool makes a self-signed one for localhost and HOST, together with
 * CERT_DIR/trust.p12, a trust store holding its certificate (both with password "changeit"),
 * which clients are given with -Djavax.net.ssl.trustStore.
 */
package stubs.ida;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.lisa.LisaServlet;
import stubs.lisa.LisaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SatelliteServer {

    public static final String STORE_PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("Usage: SatelliteServer HOST PORT DATA_DIR STORE_DIR CERT_DIR");
            System.exit(1);
        }
        File certDir = new File(args[4]);
        HttpsServer server = start(args[0], Integer.parseInt(args[1]), new File(args[2]),
                new File(args[3]), certDir);
        String base = "https://" + args[0] + ":" + server.getAddress().getPort();
        System.out.println("Satellite: " + base + "/satellite");
        System.out.println("LISA:      " + base + "/lisa");
        System.out.println("Clients need: -Djavax.net.ssl.trustStore="
                + new File(certDir, "trust.p12").getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }

    /** Starts the server; stop it with stop(0). */
    public static HttpsServer start(String host, int port, File dataDir, File storeDir,
                                    File certDir) throws Exception {
        File keyStoreFile = new File(certDir, "server.p12");
        if (!keyStoreFile.isFile()) {
            makeCertificate(certDir, host);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);

        LisaStore store = new LisaStore(storeDir);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/lisa", new LisaServlet(store));
        server.createContext("/satellite", new SatelliteServlet(dataDir, store, "/lisa"));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * Makes certDir/server.p12 with a self-signed key for localhost and host, and
     * certDir/trust.p12 trusting its certificate, with the JDK's keytool.
     */
    public static void makeCertificate(File certDir, String host) throws IOException {
        if (!certDir.isDirectory() && !certDir.mkdirs()) {
            throw new IOException("Cannot make " + certDir);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "keytool";
        String san = "dns:localhost," + (host.matches("[0-9.]+|.*:.*") ? "ip:" : "dns:") + host;
        String keyStore = new File(certDir, "server.p12").getPath();
        String cert = new File(certDir, "server.cer").getPath();
        String trustStore = new File(certDir, "trust.p12").getPath();
        _run(new String[]{keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
            "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
            "-ext", "SAN=" + san, "-storetype", "PKCS12", "-keystore", keyStore,
            "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD});
        _run(new String[]{keytool, "-exportcert", "-alias", "server", "-file", cert,
            "-keystore", keyStore, "-storepass", STORE_PASSWORD});
        _run(new String[]{keytool, "-importcert", "-noprompt", "-alias", "server",
            "-file", cert, "-storetype", "PKCS12", "-keystore", trustStore,
            "-storepass", STORE_PASSWORD});
    }

    private static void _run(String[] command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = LisaServlet.readAll(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output));
            }
        } catch (InterruptedException e) {
            throw new IOException("keytool interrupted");
        }
    }
}
