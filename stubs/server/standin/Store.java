/*
 * The stand-in server's in-memory store, seeded from stubs/server/seed.json, with the SMS codes it sends,
 * the OSS objects put to it, and the images, audio and web pages it serves.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Store {
    public final JsonObject data;
    /** SMS codes sent, by telephone. */
    public final Map<String, String> codes = new HashMap<>();
    /** Objects put through the OSS client, by path (/bucket/key). */
    public final Map<String, byte[]> objects = new HashMap<>();
    private int nextId = 5000;

    Store(JsonObject data) {
        this.data = data;
    }

    public static Store seed() throws Exception {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The first item of a list whose key has the value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    public JsonObject user(String uid) {
        return uid == null ? null : find("users", "uid", uid);
    }

    /** Whether an OSS PUT is signed with a key that /oss/getToken handed out (the OSS header signature). */
    boolean signedPut(String path, Map<String, List<String>> headers) {
        try {
            String auth = first(headers, "Authorization");
            String id = auth.substring(4, auth.lastIndexOf(':'));
            JsonObject key = find("ossKeys", "accessKeyId", id);
            String token = first(headers, "x-oss-security-token");
            if (key == null || !key.get("securityToken").getAsString().equals(token)) return false;
            String toSign = "PUT\n\n" + first(headers, "Content-Type") + "\n" + first(headers, "Date") + "\n"
                    + "x-oss-security-token:" + token + "\n" + path;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.get("accessKeySecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return auth.substring(auth.lastIndexOf(':') + 1).equals(
                    Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return false;
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> h : headers.entrySet())
            if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) return h.getValue().get(0);
        return null;
    }

    static class Page {
        final String type;
        final byte[] body;

        Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The address of a post's attachment, which the app asks for by posting to the attachFile link with type=2; null where there is none. */
    String attachment(String query) {
        Map<String, String> q = new HashMap<>();
        for (String kv : String.valueOf(query).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        JsonObject post = find("posts", "tid", String.valueOf(q.get("tid")));
        if (!"2".equals(q.get("type")) || post == null || s(post, "attachName").isEmpty()) return null;
        return "http://app.example/post/attachment/" + s(post, "tid");
    }

    /** What a GET of the path serves: a stored OSS object, an image, a sound or a web page built from the store. */
    Page page(String path, String query) {
        if (objects.containsKey(path)) return new Page(path.matches(".*\\.(mp3|amr|wav)$") ? "audio/mpeg" : "image/jpeg", objects.get(path));
        String lower = path.toLowerCase();
        if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) return new Page("image/png", png(path.hashCode()));
        if (lower.matches(".*\\.(wav|mp3|amr)$")) return new Page("audio/wav", wav());
        Map<String, String> q = new HashMap<>();
        for (String kv : (path + "?" + query).split("[?&]")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        String clean = path.split("[&?]")[0];
        String id = clean.substring(clean.lastIndexOf('/') + 1);
        String viewer = q.get("uid");
        if (q.containsKey("nid")) {
            JsonObject m = find("messages", "nid", q.get("nid"));
            if (m != null && "1".equals(m.get("isNew").getAsString())) {
                m.addProperty("isNew", "0");
                JsonObject u = user(m.get("to").getAsString());
                if (u != null) Api.add(u, "newSysMsgCount", -1);
            }
        }
        StringBuilder b = new StringBuilder();
        String title;
        if (clean.startsWith("/post/postDetail/") || clean.startsWith("/post/postShare/")) {
            JsonObject post = find("posts", "tid", id);
            if (post == null) return null;
            Api.add(post, "views", 1);
            title = s(post, "subject");
            b.append("<p class=meta>").append(esc(s(post, "authorName"))).append(" · ").append(esc(s(post, "dateline")))
                    .append(" · 阅读 ").append(s(post, "views")).append(" · 收藏 ").append(s(post, "favoriteNum")).append("</p>");
            if (!s(post, "imageUrl").isEmpty()) {
                JsonObject play = new JsonObject();
                play.addProperty("agreement", "play");
                play.addProperty("index", "0");
                JsonArray src = new JsonArray();
                src.add(s(post, "imageUrl"));
                play.add("imgSrc", src);
                b.append("<img src=\"").append(esc(s(post, "imageUrl"))).append("\" alt=\"图片\" data-m='").append(esc(play.toString()))
                        .append("' onclick=\"send(this.dataset.m)\">");
            }
            b.append("<div class=content>").append(s(post, "content")).append("</div>");
            if (!s(post, "attachName").isEmpty()) b.append("<p>").append(button("附件：" + s(post, "attachName"), "agreement", "attachFile",
                    "url", "https://app.forum.example/post/attachFile?tid=" + id, "name", s(post, "attachName"))).append("</p>");
            JsonObject goods = post.has("goodsNo") ? Api.findGoods(this, s(post, "goodsNo")) : null;
            if (goods != null) b.append("<p>").append(esc(s(goods, "goodsName"))).append(" ￥").append(s(goods, "price")).append(" ")
                    .append(button("立即购买", "agreement", "shop", "pid", s(goods, "goodsNo"), "pname", s(goods, "goodsName"),
                            "pprice", s(goods, "price"), "plogistics", s(goods, "needLogistics"))).append("</p>");
            b.append("<h2>评论 ").append(s(post, "replies")).append("</h2>");
            for (JsonElement e : list("replies")) {
                JsonObject r = e.getAsJsonObject();
                if (id.equals(s(r, "tid"))) b.append("<div class=item><b>").append(esc(s(r, "authorName"))).append("</b> ")
                        .append(esc(s(r, "dateline"))).append(" 赞 ").append(s(r, "greatNum")).append("<br>").append(esc(s(r, "content"))).append("</div>");
            }
            b.append(button("查看全部评论", "agreement", "more")).append(button("写评论", "agreement", "comment")).append(button("分享到微信", "agreement", "share", "shareTo", "toWeixin",
                    "shareUrl", s(post, "shareDetailUrl")));
        } else if (clean.startsWith("/post/attachment/")) {
            JsonObject post = find("posts", "tid", id);
            if (post == null || s(post, "attachName").isEmpty()) return null;
            title = s(post, "attachName");
            b.append("<div class=content>").append(esc(s(post, "subject"))).append(" · 附件</div>");
        } else if (clean.startsWith("/question/detail/")) {
            JsonObject question = find("questions", "questionId", id);
            if (question == null) return null;
            Api.add(question, "views", 1);
            title = "问答";
            boolean accepted = "ACCEPT".equals(s(question, "status")), asker = s(question, "authorId").equals(viewer);
            b.append("<p class=meta>").append(esc(s(question, "authorName"))).append(" · ").append(esc(s(question, "createDatetime")))
                    .append(" · 悬赏 ").append(s(question, "amount")).append(" · ").append(accepted ? "已解决" : "待解决").append("</p>")
                    .append("<div class=content>").append(esc(s(question, "content"))).append("</div><h2>回答 ").append(s(question, "answerCount")).append("</h2>");
            boolean paid = viewer != null && (asker || Api.has(this, "paidLooks", viewer, "id", id) || Api.has(this, "answers", viewer, "questionId", id));
            for (JsonElement e : list("answers")) {
                JsonObject a = e.getAsJsonObject();
                if (!id.equals(s(a, "questionId"))) continue;
                b.append("<div class=item><b>").append(esc(s(a, "authorName"))).append("</b> ").append(esc(s(a, "createDatetime")))
                        .append("ACCEPT".equals(s(a, "status")) ? " <b>最佳答案</b>" : "").append("<br>");
                if (paid) {
                    if (!s(a, "answer").isEmpty()) b.append(esc(s(a, "answer")));
                    if (!s(a, "audioUrl").isEmpty()) b.append("<audio controls src=\"http://oss-cn-hangzhou.aliyuncs.com/jx-answer-audio/audio/questionAnswer/")
                            .append(esc(s(a, "audioUrl"))).append("\"></audio> ").append(s(a, "audioLength")).append("\"");
                } else {
                    b.append(button(viewer == null ? "登录后查看" : "付费查看", "agreement", viewer == null ? "login" : "watch", "questionId", id));
                }
                if (asker && !accepted) b.append(button("采纳", "agreement", "adopt", "questionId", id, "answerId", s(a, "answerId")));
                if (viewer != null) b.append(button("打赏", "agreement", "qareward", "questionId", id, "answerId", s(a, "answerId")));
                b.append("</div>");
            }
            b.append(button("查看回答者", "agreement", "moreuser", "questionId", id));
            if (!accepted) b.append(button("我来回答", "agreement", viewer == null ? "login" : "answer", "questionId", id));
        } else if (clean.startsWith("/fm/audioArticle/")) {
            JsonObject fm = find("fms", "fmId", id);
            if (fm == null) return null;
            title = s(fm, "subject");
            b.append("<p class=meta>").append(esc(s(fm, "authorName"))).append(" · ").append(esc(s(fm, "createDatetime"))).append("</p><img src=\"")
                    .append(esc(s(fm, "imgUrl"))).append("\"><div class=content>").append(esc(s(fm, "content"))).append("</div>");
        } else if (clean.equals("/order/transportSelect")) {
            JsonObject order = "EB".equals(q.get("type")) ? find("orders", "orderNo", String.valueOf(q.get("orderNo")))
                    : find("tradeLogs", "tradeLogId", String.valueOf(q.get("orderNo")));
            if (order == null) return null;
            title = "物流信息";
            b.append("<p>订单号：").append(esc(String.valueOf(q.get("orderNo")))).append("</p><p>商品：").append(esc(s(order, "goodsName")))
                    .append("</p><p>状态：").append(esc(order.has("orderState") ? s(order, "orderState") : s(order, "statusMsg"))).append("</p>");
            JsonObject address = find("addresses", "receiveId", order.has("receiveInfoId") ? s(order, "receiveInfoId") : "");
            if (address != null) b.append("<p>收货：").append(esc(s(address, "name") + " " + s(address, "phone") + " " + s(address, "address"))).append("</p>");
            b.append("<div class=item>").append(esc(s(order, order.has("orderTime") ? "orderTime" : "submitDate"))).append(" 订单已提交</div>");
        } else if (clean.startsWith("/page/") || clean.equals("/item.html")) {
            JsonObject p = find("pages", "id", clean.equals("/item.html") ? "item" : id);
            if (p == null) return null;
            title = s(p, "title");
            b.append("<div class=content>").append(s(p, "body")).append("</div>");
        } else {
            return null;
        }
        return html(title, b.toString());
    }

    static Page html(String title, String body) {
        return new Page("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}"
                + ".meta{color:#888}.item{border-top:1px solid #eee;padding:8px 0}img{max-width:100%}</style><script>function send(m){"
                + "if(window.androidForJavascript)androidForJavascript.postMessage(m)}</script></head><body><h1>" + esc(title) + "</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A button that hands the page's JSON message ({"agreement":...}) to the app's bridge. */
    static String button(String text, String... keyValues) {
        JsonObject m = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.addProperty(keyValues[i], keyValues[i + 1]);
        return "<button data-m='" + esc(m.toString()) + "' onclick=\"send(this.dataset.m)\">" + esc(text) + "</button> ";
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A small solid PNG in a colour taken from the seed. */
    static byte[] png(int seed) {
        try {
            int w = 32, h = 32;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * (1 + w * 3) + 1 + x * 3;
                    raw[i] = (byte) (seed >> 16);
                    raw[i + 1] = (byte) (seed >> 8);
                    raw[i + 2] = (byte) seed;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[raw.length + 64];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
        out.write(int32(body.length));
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(t);
        out.write(body);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** One second of a quiet 8 kHz tone as WAV. */
    static byte[] wav() {
        int n = 8000;
        byte[] out = new byte[44 + n];
        byte[] head = "RIFF----WAVEfmt ".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, out, 0, 16);
        le(out, 4, 36 + n);
        le(out, 16, 16);
        out[20] = 1;
        out[22] = 1;
        le(out, 24, 8000);
        le(out, 28, 8000);
        out[32] = 1;
        out[34] = 8;
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, out, 36, 4);
        le(out, 40, n);
        for (int i = 0; i < n; i++) out[44 + i] = (byte) (128 + 20 * Math.sin(i * 2 * Math.PI * 440 / 8000));
        return out;
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
