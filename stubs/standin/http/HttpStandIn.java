// Stand-in for the HTTP servers the app talks to (function config, ads, news, price alerts,
// account checks, coupons, uploads, QR login, device id, H5 pages, upgrade download). It is a
// small working replacement on this machine, built on okhttp's MockWebServer:
//  - plain HTTP on 127.0.0.1:<standin.http.port> (default 18080), for the config URLs and as the
//    JVM's HTTP proxy for the hosts written in the code;
//  - an HTTPS proxy on 127.0.0.1:<standin.https.port> (default HTTP port + 1) that answers CONNECT
//    for those hosts and speaks TLS with a certificate made at start.
// start() points the JVM at them with the standard proxy and trust-store system properties, and
// makes random keys for the app's AES helpers (system properties aescrypto.key / aescrypto2.key,
// when not set already), so the services read what the app encrypts with the same keys.
package standin.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockWebServer;

public final class HttpStandIn {
    public static final String PORT_PROPERTY = "standin.http.port";
    public static final String HTTPS_PORT_PROPERTY = "standin.https.port";
    public static final int DEFAULT_PORT = 18080;
    static final String AES_KEY = "aescrypto.key";
    static final String AES2_KEY = "aescrypto2.key";
    // 系统属性：JVM 内已启动的标记（同一 JVM 的不同类加载器共用）
    private static final String STARTED_PROPERTY = "standin.http.started";
    private static final char[] STORE_PASSWORD = "standin".toCharArray();
    // 保留引用：日志级别只在 Logger 对象存活时有效
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private HttpStandIn() {
    }

    /**
     * Starts both listeners once per JVM and sets http(s).proxyHost/Port, http.nonProxyHosts and
     * javax.net.ssl.trustStore(Type/Password), and aescrypto.key / aescrypto2.key to random keys
     * when they are not set. Later calls do nothing.
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED_PROPERTY) != null) {
            return;
        }
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        int httpsPort = Integer.getInteger(HTTPS_PORT_PROPERTY, port + 1);
        try {
            SERVER_LOG.setLevel(Level.WARNING);
            SecureRandom random = new SecureRandom();
            for (String keyProperty : new String[]{AES_KEY, AES2_KEY}) {
                if (System.getProperty(keyProperty, "").isEmpty()) {
                    System.setProperty(keyProperty, String.format("%032x", new BigInteger(128, random)));
                }
            }
            StandInData data = new StandInData(port);
            ContentService content = new ContentService(data);
            AlertService alerts = new AlertService(data);
            AccountService accounts = new AccountService(data);
            InetAddress loopback = InetAddress.getByName("127.0.0.1");

            MockWebServer http = new MockWebServer();
            http.setDispatcher(new StandInDispatcher(http, false, data, content, alerts, accounts));
            http.start(loopback, port);

            String[] hosts = data.proxiedHosts();
            SelfSignedCertificate cert = SelfSignedCertificate.create("standin", hosts);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setKeyEntry("standin", cert.privateKey(), STORE_PASSWORD,
                    new X509Certificate[]{cert.certificate()});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);

            MockWebServer https = new MockWebServer();
            https.setDispatcher(new StandInDispatcher(https, true, data, content, alerts, accounts));
            https.useHttps(tls.getSocketFactory(), true);
            https.setProtocolNegotiationEnabled(false);
            https.start(loopback, httpsPort);

            File trustStore = writeTrustStore(cert.certificate());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(httpsPort));
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
            System.setProperty(STARTED_PROPERTY, "true");
        } catch (Exception e) {
            throw new IllegalStateException("HTTP stand-in failed to start on port " + port, e);
        }
    }

    /** A value the app encrypted with the key in keyProperty (AES/ECB/PKCS5Padding, Base64), or null if it does not decrypt. */
    static String decrypt(String value, String keyProperty) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(System.getProperty(keyProperty).getBytes(StandardCharsets.UTF_8), "AES"));
            // 链接里未编码的 '+' 收到时已解成空格
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stand-in's certificate as the only trusted one, in a temporary PKCS12 file. */
    private static File writeTrustStore(X509Certificate own) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin", own);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            store.store(out, STORE_PASSWORD);
        } finally {
            out.close();
        }
        return file;
    }
}
