/*
 * Stand-in for the app's own back end (API server, UCM, adverts, uploads, file hosts), which
 * can't be had here. A small HTTP server on 127.0.0.1:18800, where src/main/assets/appConfig.json
 * points every server URL. A request with an "api" parameter (form body, multipart field or query
 * string) is answered with the class-path file backend/api/<api>.json (stubs/backend/data/api);
 * an api without a file answers {"code":"404",...}, which the callers read as a failed call.
 * Any other path is served from backend/files/<path> (stubs/backend/data/files), 404 otherwise;
 * "Range: bytes=N-" gets the rest of the file from byte N (206), as a resumed download asks.
 * The tests and the start command call start() first.
 */
package com.evvenix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18800;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/";

    private static final Pattern API_NAME = Pattern.compile("[A-Za-z0-9_.]+");
    private static final Pattern MULTIPART_API = Pattern.compile(
            "name=\"api\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)");

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private static boolean sRunning;

    private BackendStub() {
    }

    /**
     * Starts the server once per JVM. A later call, also from another Robolectric sandbox's copy
     * of this class, finds the port bound and leaves the running server as it is.
     */
    public static synchronized void start() {
        if (sRunning) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.createContext("/", new Handler());
            server.setExecutor(daemonPool());
            server.start();
        } catch (BindException e) {
            // bound by an earlier start in this JVM (another class loader): it is running
        } catch (IOException e) {
            throw new IllegalStateException("back-end stand-in can't start on " + BASE_URL, e);
        }
        sRunning = true;
    }

    private static ExecutorService daemonPool() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                String api = param(exchange.getRequestURI().getRawQuery(), "api");
                if (api == null) {
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("multipart/")) {
                        Matcher m = MULTIPART_API.matcher(body);
                        api = m.find() ? m.group(1).trim() : null;
                    } else {
                        api = param(body, "api");
                    }
                }
                if (api != null) {
                    answerApi(exchange, api);
                } else {
                    answerFile(exchange, exchange.getRequestURI().getPath());
                }
            } finally {
                exchange.close();
            }
        }
    }

    private static void answerApi(HttpExchange exchange, String api) throws IOException {
        byte[] data = API_NAME.matcher(api).matches() ? resource("backend/api/" + api + ".json") : null;
        if (data == null) {
            System.err.println("BackendStub: no data file for api " + api);
            data = ("{\"code\":\"404\",\"message\":\"unknown api: " + api.replace("\"", "")
                    + "\",\"data\":null}").getBytes("UTF-8");
        }
        send(exchange, 200, "application/json; charset=utf-8", data);
    }

    private static void answerFile(HttpExchange exchange, String path) throws IOException {
        byte[] data = null;
        if (path != null && !path.contains("..")) {
            data = resource("backend/files" + path);
        }
        if (data == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        // "Range: bytes=N-" (what a resumed download asks) gets the rest of the file from byte N.
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < data.length) {
            int from = (int) Long.parseLong(m.group(1));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            send(exchange, 206, contentType(path), Arrays.copyOfRange(data, from, data.length));
        } else {
            send(exchange, 200, contentType(path), data);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("png") || ext.equals("gif") || ext.equals("webp")) {
            return "image/" + ext;
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        } else if (ext.equals("json")) {
            return "application/json; charset=utf-8";
        } else if (ext.equals("html") || ext.equals("htm")) {
            return "text/html; charset=utf-8";
        } else if (ext.equals("txt") || ext.equals("lua") || ext.equals("js") || ext.equals("css")
                || ext.equals("xml")) {
            return "text/plain; charset=utf-8";
        } else if (ext.equals("m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (ext.equals("ts")) {
            return "video/mp2t";
        } else if (ext.equals("mp4")) {
            return "video/mp4";
        } else if (ext.equals("mp3")) {
            return "audio/mpeg";
        } else if (ext.equals("zip")) {
            return "application/zip";
        } else if (ext.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** The decoded value of one name in a query string or form body, or null. */
    private static String param(String encoded, String name) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (name.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** A class-path file's bytes, or null when there is none (or it is a folder). */
    private static byte[] resource(String name) throws IOException {
        URL url = BackendStub.class.getClassLoader().getResource(name);
        if (url == null) {
            return null;
        }
        try {
            if ("file".equals(url.getProtocol()) && new File(url.toURI()).isDirectory()) {
                return null;
            }
        } catch (URISyntaxException e) {
            return null;
        }
        return readAll(url.openStream());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
