/*
 * Checks that enableTls12 gives the OkHttp client a TlsSocketFactory, and that each of the
 * factory's four createSocket forms returns an SSLSocket with only TLSv1.2 enabled.
 */
package com.taltalix.kinfestival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.taltalix.kinfestival.secondaryClasses.TlsSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class TlsTest {

    @Test
    public void enableTls12GivesTheClientSocketsWithTls12Enabled() throws Exception {
        OkHttpClient client = MainActivity.enableTls12(new OkHttpClient.Builder()).build();
        SSLSocketFactory factory = client.sslSocketFactory();
        assertTrue(factory instanceof TlsSocketFactory);

        // A loopback server socket on a free port (0) gives the connecting forms something to
        // reach; plain is the already connected socket that the layered form wraps.
        try (ServerSocket local = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
             Socket plain = new Socket(InetAddress.getLoopbackAddress(), local.getLocalPort())) {
            Socket[] sockets = {factory.createSocket(),
                    factory.createSocket(plain, "localhost", local.getLocalPort(), false),
                    factory.createSocket("127.0.0.1", local.getLocalPort()),
                    factory.createSocket(InetAddress.getLoopbackAddress(), local.getLocalPort())};
            for (Socket socket : sockets) {
                // The enabled protocols are read without starting a handshake, so nothing needs to
                // answer TLS on the local port.
                assertArrayEquals(new String[]{"TLSv1.2"}, ((SSLSocket) socket).getEnabledProtocols());
                socket.close();
            }
        }
    }
}
