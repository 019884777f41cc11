package com.tencent.x5gamesdk.common.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.x5gamesdk.tbs.common.crypto.TeaUtil;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny WUP server on 127.0.0.1 for tests. It reads the WUP packet itself (RequestPacket tags 1-10,
 * attributes as map name -> (type name -> value at tag 0)), TEA-decrypting the body when the
 * request says so, and answers each function with the structs a test gave it. Other paths are
 * served from the files a test gave it. Not a test class itself.
 */
public class WupTestServer {

    /** One request as the server read it. */
    public static class Call {
        /**
         * The values a test can inspect for one WUP request the server read.
         */
        public String servant;
        public String func;
        public boolean encrypted;
        public Map<String, Map<String, byte[]>> attrs;

        /** The named value, read with the struct's own readFrom. */
        public <T extends JceStruct> T get(String name, T proto) {
            Map<String, byte[]> typed = attrs.get(name);
            JceInputStream in = new JceInputStream(typed.values().iterator().next());
            in.setServerEncoding("UTF-8");
            return (T) in.read(proto, 0, true);
        }

        public String typeOf(String name) {
            return attrs.get(name).keySet().iterator().next();
        }
    }

    private final HttpServer mServer;
    private final Map<String, Map<String, JceStruct>> mAnswers = new HashMap<String, Map<String, JceStruct>>();
    private final Map<String, Integer> mStatus = new HashMap<String, Integer>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private final List<Call> mCalls = new ArrayList<Call>();
    private final Map<String, String> mJsonAnswers = new HashMap<String, String>();
    private final List<String> mJsonCalls = new ArrayList<String>();

    public WupTestServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the real one back. A backlog of
        // 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The exchange is closed in finally, so a request still ends even if serve throws.
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Points the SDK's WUP proxy setting at this server, through the context the SDK reads its
     * settings with (it is set up once per process, with the first application a test run made).
     * Call it after the SDK set-up.
     */
    public void pointSdkHere() {
        TbsManager.getAppContext().getSharedPreferences("mgame_proxy_setting", 0).edit()
                .putString("wup_proxy_url", url()).commit();
    }

    /**
     * Points the SDK's HTTPS server setting ("mgame_proxy_setting"/"https_server_url", read by
     * GameServerUtils.getServerHost) at this server. Call it after the SDK set-up.
     */
    public void pointHttpsHere() {
        TbsManager.getAppContext().getSharedPreferences("mgame_proxy_setting", 0).edit()
                .putString("https_server_url", url()).commit();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Answers the function with this value under this name. */
    public synchronized void answer(String func, String name, JceStruct value) {
        // A struct answer replaces an earlier answerStatus for the same function. While a status
        // is set, serve sends it instead of any packet.
        mStatus.remove(func);
        Map<String, JceStruct> values = mAnswers.get(func);
        if (values == null) {
            values = new HashMap<String, JceStruct>();
            mAnswers.put(func, values);
        }
        // Answering the same name again replaces the earlier value.
        values.put(name, value);
    }

    /** Answers the function with this HTTP status and no packet. */
    public synchronized void answerStatus(String func, int status) {
        mStatus.put(func, Integer.valueOf(status));
    }

    /** Answers a JSON POST whose body names this "func" with this JSON text. */
    public synchronized void answerJson(String func, String json) {
        mJsonAnswers.put(func, json);
    }

    /** The JSON bodies posted so far, as sent. */
    public synchronized List<String> jsonCalls() {
        // Returns a copy, so callers can iterate while the server thread keeps adding.
        return new ArrayList<String>(mJsonCalls);
    }

    public synchronized void file(String path, byte[] data) {
        mFiles.put(path, data);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<Call>(mCalls);
    }

    /**
     * GET serves registered files by path, ignoring the query, and sends 404 for unknown paths. A
     * POST with a JSON content type goes to serveJson. Every other POST is parsed as a WUP packet.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] data;
            synchronized (this) {
                data = mFiles.get(path);
            }
            if (data == null) {
                // A length of -1 tells HttpServer there is no body.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            serveJson(exchange, new String(body, "UTF-8"));
            return;
        }
        // Only a request marked "tea" is decrypted, and only its answer is encrypted and marked
        // the same way.
        boolean tea = "tea".equals(exchange.getRequestHeaders().getFirst("Wup-Encrypt"));
        if (tea) {
            body = TeaUtil.decrypt(body);
        }
        JceInputStream in = new JceInputStream(body);
        in.setServerEncoding("UTF-8");
        // The version and request id are kept to echo back. Tags 2 and 3 are read only to move
        // past them.
        short version = in.read((short) 0, 1, true);
        in.read((byte) 0, 2, true);
        in.read(0, 3, true);
        int requestId = in.read(0, 4, true);
        Call call = new Call();
        call.servant = in.readString(5, true);
        call.func = in.readString(6, true);
        byte[] buffer = in.read(new byte[0], 7, true);
        call.encrypted = tea;
        JceInputStream attrs = new JceInputStream(buffer);
        attrs.setServerEncoding("UTF-8");
        // These placeholder entries only tell readMap the types: name → (type name → bytes).
        Map<String, byte[]> inner = new HashMap<String, byte[]>();
        inner.put("", new byte[0]);
        Map<String, Map<String, byte[]>> proto = new HashMap<String, Map<String, byte[]>>();
        proto.put("", inner);
        call.attrs = attrs.readMap(proto, 0, true);
        Map<String, JceStruct> answer;
        Integer status;
        synchronized (this) {
            mCalls.add(call);
            answer = mAnswers.get(call.func);
            status = mStatus.get(call.func);
        }
        // A set status is sent with no body and no packet.
        if (status != null) {
            exchange.sendResponseHeaders(status.intValue(), -1);
            return;
        }
        HashMap<String, HashMap<String, byte[]>> out = new HashMap<String, HashMap<String, byte[]>>();
        // A function with no answer still gets a packet, with empty attributes.
        if (answer != null) {
            for (Map.Entry<String, JceStruct> e : answer.entrySet()) {
                JceOutputStream value = new JceOutputStream();
                value.setServerEncoding("UTF-8");
                value.write(e.getValue(), 0);
                String type = e.getValue().getClass().getName();
                HashMap<String, byte[]> typed = new HashMap<String, byte[]>();
                // Keeps the name from ".MTT." on:
                // com.tencent.x5gamesdk.tbs.common.MTT.PluginListRsp becomes "MTT.PluginListRsp".
                // A name without ".MTT." is kept whole, since -1 + 1 = 0.
                typed.put(type.substring(type.lastIndexOf(".MTT.") + 1), value.toByteArray());
                out.put(e.getKey(), typed);
            }
        }
        JceOutputStream buf = new JceOutputStream();
        buf.setServerEncoding("UTF-8");
        buf.write(out, 0);
        JceOutputStream packet = new JceOutputStream();
        packet.setServerEncoding("UTF-8");
        // Echoes the request's version, id, servant and function. Tag 8 is 0, and tags 9 and 10
        // are empty maps.
        packet.write(version, 1);
        packet.write((byte) 0, 2);
        packet.write(0, 3);
        packet.write(requestId, 4);
        packet.write(call.servant, 5);
        packet.write(call.func, 6);
        packet.write(buf.toByteArray(), 7);
        packet.write(0, 8);
        packet.write(new HashMap<String, String>(), 9);
        packet.write(new HashMap<String, String>(), 10);
        byte[] data = packet.toByteArray();
        if (tea) {
            data = TeaUtil.encrypt(data);
            exchange.getResponseHeaders().set("Wup-Encrypt", "tea");
        }
        exchange.sendResponseHeaders(200, data.length);
        OutputStream os = exchange.getResponseBody();
        os.write(data);
    }

    private void serveJson(HttpExchange exchange, String body) throws IOException {
        String func = "";
        try {
            // A body that is not JSON, or has no "func", looks up the empty name. Unless that was
            // registered, it gets 404, yet the body is still recorded.
            func = new org.json.JSONObject(body).optString("func", "");
        } catch (org.json.JSONException e) {
            // not JSON: no answer below
        }
        String answer;
        synchronized (this) {
            mJsonCalls.add(body);
            answer = mJsonAnswers.get(func);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // Reads until the stream reports its end.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
