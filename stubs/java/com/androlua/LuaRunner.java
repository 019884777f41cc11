/* Stand-in for AndroLua (com.androlua, not served): runs a global function of a Lua script file through the served luaj interpreter. Scripts get the standard Lua libraries, luajava, and http_post(url, params) which posts the table as a form and returns the body (or nil and the error). */
package com.androlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class LuaRunner {
    static final int TIMEOUT_MS = 15000;

    private LuaRunner() {
    }

    /** Calls function(args...) of the script and returns its first result as a string. */
    // One script at a time: luaj keeps its Java coercions in plain static maps, and two threads
    // filling them at once can lose an entry for good (a Java String then comes back as userdata).
    static synchronized String call(File script, String function, LuaValue... args) throws IOException {
        if (!script.isFile()) {
            throw new IOException("no lua script " + script);
        }
        Globals globals = JsePlatform.standardGlobals();
        globals.load(new AppLuajavaLib());
        globals.set("http_post", new HttpPost());
        Reader reader = new InputStreamReader(new FileInputStream(script), "UTF-8");
        try {
            globals.load(reader, script.getName()).call();
        } finally {
            reader.close();
        }
        LuaValue fn = globals.get(function);
        if (!fn.isfunction()) {
            throw new LuaError("no lua method " + function);
        }
        LuaValue result = fn.invoke(LuaValue.varargsOf(args)).arg1();
        if (result.isnil()) {
            throw new LuaError(function + " returned nothing");
        }
        return result.tojstring();
    }

    static LuaTable toTable(Map<String, String> map) {
        LuaTable table = new LuaTable();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    table.set(e.getKey(), e.getValue());
                }
            }
        }
        return table;
    }

    /** luajava that finds the app's own classes (luaj's looks only in the system class loader). */
    public static final class AppLuajavaLib extends LuajavaLib {
        // luaj builds its library functions by reflection, so the class and this constructor are public
        public AppLuajavaLib() {
        }

        @Override
        protected Class classForName(String name) throws ClassNotFoundException {
            return Class.forName(name, true, LuaRunner.class.getClassLoader());
        }
    }

    /** http_post(url, params): the response body, or nil and the error message. */
    static final class HttpPost extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            String url = args.checkjstring(1);
            LuaTable params = args.opttable(2, new LuaTable());
            try {
                return LuaValue.valueOf(post(url, params));
            } catch (IOException e) {
                return LuaValue.varargsOf(LuaValue.NIL, LuaValue.valueOf(String.valueOf(e.getMessage())));
            }
        }

        private static String post(String url, LuaTable params) throws IOException {
            StringBuilder form = new StringBuilder();
            LuaValue k = LuaValue.NIL;
            while (true) {
                Varargs next = params.next(k);
                k = next.arg1();
                if (k.isnil()) {
                    break;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(k.tojstring(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(next.arg(2).tojstring(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
                return body.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
