// Part of the HTTP stand-in: makes the self-signed TLS certificate (EC P-256, SHA256withECDSA)
// for the host names the stand-in answers, with plain DER encoding and the JDK's crypto.
package standin.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class SelfSignedCertificate {
    private static final long DAY_MS = 24L * 3600 * 1000;
    // OID 1.2.840.10045.4.3.2 ecdsa-with-SHA256
    private static final byte[] OID_ECDSA_SHA256 = {0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02};
    // OID 2.5.4.3 commonName
    private static final byte[] OID_CN = {0x55, 0x04, 0x03};
    // OID 2.5.29.17 subjectAltName
    private static final byte[] OID_SAN = {0x55, 0x1d, 0x11};

    private final PrivateKey mPrivateKey;
    private final X509Certificate mCertificate;

    private SelfSignedCertificate(PrivateKey privateKey, X509Certificate certificate) {
        mPrivateKey = privateKey;
        mCertificate = certificate;
    }

    PrivateKey privateKey() {
        return mPrivateKey;
    }

    X509Certificate certificate() {
        return mCertificate;
    }

    static SelfSignedCertificate create(String commonName, String[] hostNames) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = generator.generateKeyPair();

        byte[] algorithm = der(0x30, der(0x06, OID_ECDSA_SHA256));
        byte[] name = der(0x30, der(0x31, der(0x30,
                der(0x06, OID_CN), der(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, utcTime(new Date(now - DAY_MS)), utcTime(new Date(now + 3650 * DAY_MS)));

        ByteArrayOutputStream names = new ByteArrayOutputStream();
        for (String host : hostNames) {
            if (host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                names.write(der(0x87, java.net.InetAddress.getByName(host).getAddress()));
            } else {
                names.write(der(0x82, host.getBytes(StandardCharsets.US_ASCII)));
            }
        }
        byte[] san = der(0x30, der(0x06, OID_SAN), der(0x04, der(0x30, names.toByteArray())));

        byte[] tbs = der(0x30,
                der(0xa0, der(0x02, new byte[]{2})),
                der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                algorithm,
                name,
                validity,
                name,
                keyPair.getPublic().getEncoded(),
                der(0xa3, der(0x30, san)));

        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bitString = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bitString, 1, signature.length);

        byte[] encoded = der(0x30, tbs, algorithm, der(0x03, bitString));
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
        return new SelfSignedCertificate(keyPair.getPrivate(), certificate);
    }

    private static byte[] utcTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    /** One DER element: tag, definite length, then the given contents joined. */
    private static byte[] der(int tag, byte[]... contents) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : contents) {
            body.write(part, 0, part.length);
        }
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
        byte[] bytes = body.toByteArray();
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }
}
