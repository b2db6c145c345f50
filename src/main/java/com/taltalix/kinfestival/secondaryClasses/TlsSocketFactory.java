/*
 * Decorates an SSLSocketFactory by passing each createSocket overload's arguments unchanged to the
 * wrapped factory and running the socket it returns through enableTls12. The cipher suite queries
 * go straight to the wrapped factory, so only the enabled protocols differ from it. The wrapped
 * factory is set once in the constructor and kept for the wrapper's lifetime.
 */
package com.taltalix.kinfestival.secondaryClasses;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables TLS 1.2 on every socket it creates, which Android 4.4 to 5.0
 * support but do not enable by default.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    // Named "delegate" so that OkHttp can find the trust manager behind the wrapper.
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket is changed too, so a caller that connects it later still
        // negotiates TLS 1.2.
        return enableTls12(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already open socket s; autoClose tells the wrapped factory whether
        // closing the new socket also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Any socket that is not an SSLSocket comes back untouched. For an SSLSocket,
     * setEnabledProtocols replaces the whole enabled list, so protocols the wrapped factory had
     * enabled besides TLS 1.2 are switched off.
     */
    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }
}
