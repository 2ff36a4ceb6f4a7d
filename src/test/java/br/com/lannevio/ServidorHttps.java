package br.com.lannevio;

import java.net.InetAddress;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.rules.ExternalResource;

/**
 * Plays the hosts that the app's code names (the configuration server, Cognito, the S3 bucket):
 * the JVM's hosts file points them at 127.0.0.1, where this server listens on port 443 with a
 * certificate for them, which the test trusts while it runs.
 */
public class ServidorHttps extends ExternalResource {

    public final MockWebServer servidor = new MockWebServer();
    private SSLSocketFactory padrao;

    @Override
    protected void before() throws Exception {
        HeldCertificate certificado = new HeldCertificate.Builder()
                .addSubjectAlternativeName("config.example")
                .addSubjectAlternativeName("cognito-identity.us-east-1.amazonaws.com")
                .addSubjectAlternativeName("ms-temporario.s3.amazonaws.com")
                .build();
        servidor.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificado).build().sslSocketFactory(), false);
        servidor.start(InetAddress.getByName("127.0.0.1"), 443);
        padrao = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificado.certificate()).build().sslSocketFactory());
    }

    @Override
    protected void after() {
        HttpsURLConnection.setDefaultSSLSocketFactory(padrao);
        try {
            servidor.shutdown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
