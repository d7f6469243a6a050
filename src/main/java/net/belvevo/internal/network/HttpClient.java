/*
 * Static helpers for HTTP GET requests. touch only checks the status code, while get also returns
 * the body as a string. Both set timeouts from Constants, install the caller's SSLSocketFactory on
 * https connections, connect, and check the status against an inclusive ThroughType range. Both
 * disconnect in a finally block whatever happens. get first rejects non-https URLs when the
 * platform forbids cleartext traffic. TlsEnabledSslSocketFactory wraps another factory so every
 * SSL socket it creates is limited to TLS 1.1 and 1.2.
 */
package net.belvevo.internal.network;

import android.security.NetworkSecurityPolicy;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.common.Constants;

/**
 * HTTP通信を実行するクラス<br>
 */
public class HttpClient {
    /**
     * Only the static methods are meant to be used.
     */
    private HttpClient() {
    }

    public enum ThroughType {
        /**
         * 200のみ許容するタイプ<br>
         */
        ONLY_200(200, 200),
        /**
         * 2XXのすべてを許容するタイプ<br>
         */
        ALL_2XX(200, 299);

        /**
         * from and to are both inclusive status-code bounds.
         */
        final int from;
        final int to;

        ThroughType(final int from, final int to) {
            this.from = from;
            this.to = to;
        }
    }

    public static void touch(URL url, ThroughType throughType)
            throws IOException, HttpStatusException {
        touch(url, throughType, null);
    }

    public static void touch(URL url, ThroughType throughType, SSLSocketFactory sslSocketFactory)
            throws IOException, HttpStatusException {
        // The cast requires an https URL; an http URL fails here with ClassCastException before
        // any request is sent.
        HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        try {
            conn.setRequestMethod(HttpMethod.GET.toString());
            // データの読み込みのタイムアウトを設定する
            conn.setConnectTimeout(Constants.HTTP_CONNECTION_TIME_OUT); // [msec]
            conn.setReadTimeout(Constants.HTTP_DATA_TIME_OUT); // [msec]
            // ユーザの入力を許可しない(初期値)
            conn.setAllowUserInteraction(false);

            // Must run before connect(), because the socket factory is used when the connection
            // opens.
            enchantUrlConnection(conn, sslSocketFactory);

            // 接続
            conn.connect();

            final int responseCode = conn.getResponseCode();
            // With ALL_2XX, 204 passes and 301 throws; with ONLY_200, 204 throws as well.
            if (responseCode < throughType.from || throughType.to < responseCode) {
                throw new HttpStatusException(conn.getResponseCode());
            }
        } finally {
            // Disconnect
            conn.disconnect();
        }
    }

    /**
     * リクエストを送信し、結果を文字列として返す<br>
     *
     * @param url {@link URL} The Destination URL
     * @return The response body returned from the server
     */
    public static String get(URL url, ThroughType throughType)
            throws IOException, HttpStatusException {
        return get(url, throughType, null);
    }

    /**
     * When cleartext is permitted every scheme passes. Otherwise anything but https throws
     * IllegalArgumentException, which is unchecked and not declared by get.
     */
    private static void assertPermittedUrl(URL url) {
        NetworkSecurityPolicy networkSecurityPolicy = NetworkSecurityPolicy.getInstance();
        if (networkSecurityPolicy.isCleartextTrafficPermitted()) {
            return;
        }

        if (! url.getProtocol().equals("https")) {
            throw new IllegalArgumentException("URL is must be https.");
        }
    }

    public static String get(URL url, ThroughType throughType, SSLSocketFactory sslSocketFactory)
            throws IOException, HttpStatusException {
        // Runs before openConnection, so a rejected URL sends nothing.
        assertPermittedUrl(url);

        // Casting to the base HttpURLConnection accepts both http and https URLs.
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        try {
            conn.setRequestMethod(HttpMethod.GET.toString());
            // データの読み込みのタイムアウトを設定する
            conn.setConnectTimeout(Constants.HTTP_CONNECTION_TIME_OUT); // [msec]
            conn.setReadTimeout(Constants.HTTP_DATA_TIME_OUT); // [msec]
            // ユーザの入力を許可しない(初期値)
            conn.setAllowUserInteraction(false);

            enchantUrlConnection(conn, sslSocketFactory);

            // 接続
            conn.connect();

            // A bad status throws before the body is read; the finally block still disconnects.
            assertResponseCode(conn, throughType);

            // The body is read in full before the finally block disconnects.
            return getResponseString(conn.getInputStream());
        } finally {
            // Disconnect
            conn.disconnect();
        }
    }

    /**
     * Responseのコードが正しいかどうか確認する<br>
     * 処理が正常に実行されていれば何もせずに返る<br>
     *
     * @param urlConnection The HttpUrlConnection
     * @param throughType Which through the ResponseCode<br>
     * @throws HttpStatusException Throws when responseCode has not matched
     * @throws IOException
     */
    static void assertResponseCode(HttpURLConnection urlConnection, ThroughType throughType)
            throws IOException, HttpStatusException {
        int responseCode = urlConnection.getResponseCode();

        if (responseCode < throughType.from || throughType.to < responseCode) {
            throw new HttpStatusException(urlConnection.getResponseCode());
        }

    }

    /**
     * サーバーからの文字列をInputStreamから取り出す<br>
     *
     * @param inputStream InputStream from the server
     * @return The response
     * @throws IOException
     */
    private static String getResponseString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            // Always decodes as UTF-8, whatever charset the response declares.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            // サーバからのレスポンスを取得
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with nothing between them:
                // a body of "a\nb" returns "ab", and an empty body returns "".
                stringBuilder.append(line);
            }

            return stringBuilder.toString();
        } finally {
            if (bufferedReader != null) {
                // Closing the reader also closes the wrapped input stream.
                bufferedReader.close();
            }
        }
    }

    public static void enchantUrlConnection(HttpURLConnection urlConnection, SSLSocketFactory sslSocketFactory) {
        // Does nothing for http URLs or a null factory, so the cast below is only reached for
        // https.
        if (!urlConnection.getURL().getProtocol().equals("https") || sslSocketFactory == null) {
            return;
        }

        ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
    }

    /**
     * Returns an SSLContext for the TLS protocol.
     *
     * @return an SSLContext for TLS
     */
    private static SSLContext getSslContext() {
        try {
            // The returned context is not initialized; init must be called before it can create
            // sockets. A missing TLS provider is rethrown as an unchecked IllegalStateException.
            return SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider detected.", e);
        }
    }

    /**
     * Delegates every call to the wrapped factory, and passes each socket it creates through
     * enableTls.
     */
    private static class TlsEnabledSslSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory parent;

        TlsEnabledSslSocketFactory(SSLSocketFactory parent) {
            this.parent = parent;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return parent.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return parent.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return enableTls(parent.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return enableTls(parent.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return enableTls(parent.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls(parent.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls(parent.createSocket(address, port, localAddress, localPort));
        }

        private Socket enableTls(Socket socket) {
            // Non-SSL sockets are returned unchanged. setEnabledProtocols throws
            // IllegalArgumentException if the socket does not support one of the listed protocols.
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }
    }

    /**
     * HttpMethod<br>
     */
    private enum HttpMethod {
        /**
         * Its toString() gives "GET", the string passed to setRequestMethod.
         */
        GET
    }
}
