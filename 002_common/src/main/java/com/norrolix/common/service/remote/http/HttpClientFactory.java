/*
 * Builds two process-wide Apache HttpClient instances that share one pooled connection manager: a
 * retrying client with a 5-minute socket timeout and a non-retrying one with a 30-minute socket
 * timeout. Both take keep-alive durations from the server's Keep-Alive header. A volatile mode
 * string selects the client getDefaultClient returns, and closeExpiredConnections prunes the
 * shared pool for both clients.
 */
package com.norrolix.common.service.remote.http;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;

public class HttpClientFactory {

    /**
     * http请求重试
     */
    public static final String HTTP_CLIENT_RETRY = "HTTP_CLIENT_RETRY" ;
    /**
     * http请求不重试
     */
    public static final String HTTP_CLIENT_NO_RETRY = "HTTP_CLIENT_NO_RETRY" ;
    /**
     * http请求缺省模式
     */
    private static volatile String defaultClient= HTTP_CLIENT_NO_RETRY ;

    //超时配置
    private static final int CLUSTER_CONNECTION_TIME_OUT = 10000;
    /**
     * Used only by the retrying client: 300000 ms is 5 minutes for socket reads and 30000 ms is 30
     * seconds to lease a pooled connection.
     */
    private static final int CLUSTER_SOCKET_TIME_OUT = 300000;
    private static final int CLUSTER_CONNECTION_REQUEST_TIME_OUT = 30000;

    //客户端请求超时配置
    private static final int CLIENT_CONNECTION_TIME_OUT = 10000;
    /**
     * The non-retrying client uses 10000 ms both to connect and to wait for a pooled connection,
     * and 1800000 ms (30 minutes) for socket reads.
     */
    private static final int CLIENT_SOCKET_TIME_OUT = 1800000;

    //最大重试次数
    private static final int RETYR_COUNT = 3;
    //最大连接数
    private static final int MAX_TOTAL_CONNECTIONS = 200;
    //每个路由最大连接数
    private static final int MAX_PER_ROUTE_CONNECTIONS = 10;

    //连接管理器
    private static PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager();

    //请求重试
    private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext httpContext) {
            // With RETYR_COUNT 3, counts 1 to 3 return true and count 4 stops, so a request gets
            // at most three retries after the first attempt.
            if (executionCount > RETYR_COUNT) {
                return false;
            }

            // A refused connection (HttpHostConnectException caused by ConnectException) waits the
            // 10-second connect timeout before retrying; other IOExceptions retry at once.
            if (exception instanceof HttpHostConnectException){
                if (exception.getCause() != null && exception.getCause() instanceof ConnectException){
                    try {
                        Thread.sleep(CLUSTER_CONNECTION_TIME_OUT);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Any other IOException is retried whatever its type.
            return true;
        }

    };

    //自定义的连接保持时间
    private static ConnectionKeepAliveStrategy myStrategy = new ConnectionKeepAliveStrategy() {

        @Override
        public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            // Example: "Keep-Alive: timeout=5" gives 5000 ms; a non-numeric value is skipped and
            // the next element is tried.
            HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));//keep-alive参数，超时
            while (it.hasNext()) {
                HeaderElement he = it.nextElement();
                String param = he.getName();
                String value = he.getValue();
                if (value != null && param.equalsIgnoreCase("timeout")) {
                    try {
                        return Long.parseLong(value) * 1000;
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
            // With no usable timeout, idle connections are kept for 120000 ms (2 minutes).
            return 120000;//默认时间
        }

    };

    private static RequestConfig retryRequestConfig;

    private static RequestConfig noRetryRequestConfig;

    static {
        // The static initializer runs before retryClient and noRetryClient are built because it
        // comes earlier in the class; moving those fields above it would build them with null
        // configs.
        connMgr.setMaxTotal(MAX_TOTAL_CONNECTIONS);
        connMgr.setDefaultMaxPerRoute(MAX_PER_ROUTE_CONNECTIONS);
        // Stale checking validates a pooled connection before reuse, which matters because both
        // clients share connections that may sit idle.
        retryRequestConfig = RequestConfig.custom().setConnectTimeout(CLUSTER_CONNECTION_TIME_OUT).setConnectionRequestTimeout(CLUSTER_CONNECTION_REQUEST_TIME_OUT).setSocketTimeout(CLUSTER_SOCKET_TIME_OUT).setStaleConnectionCheckEnabled(true).build();
        noRetryRequestConfig = RequestConfig.custom().setConnectTimeout(CLIENT_CONNECTION_TIME_OUT).setConnectionRequestTimeout(CLIENT_CONNECTION_TIME_OUT).setSocketTimeout(CLIENT_SOCKET_TIME_OUT).setStaleConnectionCheckEnabled(true).build();
    }

    /**
     * 请求重试
     */
    public static HttpClient retryClient = HttpClients.custom().setDefaultRequestConfig(retryRequestConfig).setRetryHandler(retryHandler).setConnectionManager(connMgr).setKeepAliveStrategy(myStrategy).build();

    /**
     * 请求不重试
     */
    public static HttpClient noRetryClient = HttpClients.custom().setDefaultRequestConfig(noRetryRequestConfig).setConnectionManager(connMgr).setKeepAliveStrategy(myStrategy).build();

    /**
     * 设置缺省的HttpClient请求模式
     * @param type ：请求模式
     */
    public static void setDefault(String type){
        // Any value other than HTTP_CLIENT_RETRY (case-insensitive) makes getDefaultClient return
        // the non-retrying client.
        defaultClient = type;
    }

    /**
     * 得到缺省的HttpClient对象
     * @return 缺省的HttpClient对象
     */
    public static HttpClient getDefaultClient(){
        return getClient(defaultClient);
    }

    /**
     * 得到指定请求模式的HttpClient对象
     * @return 指定请求模式的HttpClient对象
     */
    public static HttpClient getClient(String type){
        // Only a case-insensitive match on HTTP_CLIENT_RETRY selects the retrying client; every
        // other string falls through to noRetryClient.
        if(type.equalsIgnoreCase(HTTP_CLIENT_RETRY))
            return retryClient ;
        else
            return noRetryClient;
    }

    /**
     * 关闭过期的连接
     */
    public static void closeExpiredConnections(){
        try{
            // The pool is shared, so this affects connections of both clients; failures are
            // printed and not rethrown.
            connMgr.closeExpiredConnections();
        }catch(Exception ignore){
            ignore.printStackTrace();
        }
    }

}
