/*
 * Acts as an SSLSocketFactory that hands every socket creation to the given context's factory and
 * then limits each resulting SSLSocket to TLSv1.2. Cipher suite queries are passed through
 * unchanged, so only the protocol list differs from the wrapped factory. HttpCommunicator installs
 * it on HTTPS connections when forceTls12Usage is set.
 */
package app.http

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

internal class Tls12SocketFactory(sslContext: SSLContext) : SSLSocketFactory() {

    /**
     * Taken once at construction and reused for every socket.
     */
    private val internalSSLSocketFactory = sslContext.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = internalSSLSocketFactory.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = internalSSLSocketFactory.supportedCipherSuites

    /**
     * Layers TLS over an already connected socket; autoClose is passed to the wrapped factory
     * unchanged.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        internalSSLSocketFactory.createSocket(s, host, port, autoClose).enableTls12()

    override fun createSocket(host: String?, port: Int): Socket =
        internalSSLSocketFactory.createSocket(host, port).enableTls12()

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        internalSSLSocketFactory.createSocket(host, port, localHost, localPort).enableTls12()

    override fun createSocket(host: InetAddress?, port: Int): Socket =
        internalSSLSocketFactory.createSocket(host, port).enableTls12()

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        internalSSLSocketFactory.createSocket(address, port, localAddress, localPort).enableTls12()

    /**
     * The unconnected socket is restricted as well, so the protocol limit is already set when it
     * connects later.
     */
    override fun createSocket(): Socket = internalSSLSocketFactory.createSocket().enableTls12()

    fun Socket.enableTls12(): Socket {
        // Sockets that are not SSLSocket are returned unchanged.
        if (this is SSLSocket) {
            // This replaces the whole enabled list, so every other protocol, older or newer, is
            // turned off; setEnabledProtocols throws IllegalArgumentException if the platform does
            // not support TLSv1.2.
            enabledProtocols = arrayOf("TLSv1.2")
        }

        return this
    }
}
