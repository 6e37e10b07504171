// Stand-in for the app's content server (the real one can't be reached here): answers the
// /adinit/ calls from stubs/server/data/content.json and serves stubs/server/data/files/ under
// /files/. Every /adinit/ answer is Base64 of the JSON's UTF-8 bytes, each XORed with 0x66.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServer {
    private final HttpServer server;
    private final File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
    private final List<Map<String, String>> feedback = new ArrayList<>();

    private ContentServer(HttpServer server) {
        this.server = server;
        server.createContext("/adinit/", this::answer);
        server.createContext("/files/", this::file);
        server.start();
    }

    public static ContentServer start(int port) {
        try {
            return new ContentServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "content.json").toPath()), StandardCharsets.UTF_8));
            String name = ex.getRequestURI().getPath().substring("/adinit/".length());
            JSONObject out = new JSONObject();
            JSONArray datas = new JSONArray();
            if (name.equals("getXqCjTypes")) {
                JSONArray types = data.getJSONArray("types");
                for (int i = 0; i < types.length(); i++) {
                    JSONObject t = types.getJSONObject(i);
                    t.put("all_count", levels(data, t.optString("typenum")).length());
                    datas.put(t);
                }
                out.put("datas", datas);
            } else if (name.equals("getXqCjList")) {
                out.put("datas", levels(data, p.get("type")));
            } else if (name.equals("getXqVideo")) {
                JSONArray videos = data.getJSONArray("videos");
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject v = videos.getJSONObject(i);
                    v.put("img_url_str", baseUrl() + v.getString("img_url_str"));
                    v.put("urlstr", baseUrl() + v.getString("urlstr"));
                    datas.put(v);
                }
                out.put("datas", datas);
            } else if (name.equals("checkXqVer")) {
                JSONObject ver = data.getJSONObject("version");
                boolean isUpt = ver.getInt("code") > Integer.parseInt(p.getOrDefault("ver", "0"));
                out.put("isUpt", isUpt);
                if (isUpt) {
                    byte[] apk = Files.readAllBytes(new File(dir, "files/" + ver.getString("file")).toPath());
                    StringBuilder md5 = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                        md5.append(String.format("%02x", b));
                    }
                    out.put("urls", baseUrl() + "/files/" + ver.getString("file"));
                    out.put("size", apk.length);
                    out.put("md5str", md5.toString());
                }
            } else if (name.equals("feedBack")) {
                Map<String, String> fb = new HashMap<>();
                for (String k : new String[]{"appid", "channel", "msg", "phone"}) {
                    fb.put(k, p.getOrDefault(k, ""));
                }
                synchronized (feedback) {
                    feedback.add(fb);
                }
                out.put("code", 0).put("msg", "ok");
            } else {
                send(ex, 404, new byte[0]);
                return;
            }
            byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) {
                b[i] ^= 0x66;
            }
            send(ex, 200, Base64.getEncoder().encode(b));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray levels(JSONObject data, String type) throws Exception {
        JSONArray all = data.getJSONArray("levels");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("type").equals(type)) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    private void file(HttpExchange ex) throws IOException {
        File f = new File(dir, "files/" + new File(ex.getRequestURI().getPath()).getName());
        if (f.isFile()) {
            send(ex, 200, Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String kv : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("Content server stand-in at " + s.baseUrl());
    }
}
