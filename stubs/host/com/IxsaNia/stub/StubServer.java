package com.IxsaNia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the app calls (stubs/): one HTTP server on 127.0.0.1:80 and one
 * HTTPS server on 127.0.0.1:443, answering by the request's Host header. The test JVM's hosts file
 * (target/hosts) points the code's host names here; the HTTPS key is the build's
 * target/stub-keystore.jks, which is also the JVM's trust store.
 */
public class StubServer {
    private static final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    public static void route(String host, HttpHandler handler) {
        routes.put(host, handler);
    }

    public static void unroute(String host) {
        routes.remove(host);
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        HttpHandler dispatcher = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.contains(":")) {
                    host = host.substring(0, host.indexOf(':'));
                }
                HttpHandler handler = host == null ? null : routes.get(host);
                try {
                    if (handler == null) {
                        send(exchange, 404, "text/plain", "no such host".getBytes("UTF-8"));
                    } else {
                        handler.handle(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        };
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        } catch (java.net.BindException e) {
            // Another test sandbox of this JVM serves the ports already; else they can't be had.
            if (System.getProperty("stub.server.started") != null) {
                return;
            }
            throw e;
        }
        http.createContext("/", dispatcher);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", dispatcher);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.setProperty("stub.server.started", "true");
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
