/*
 * The stand-in server's answers to the app's POSTs, by path, over the Store. Each answer carries
 * rspCode/rspMsg and the payload keys the app's parsers read; "0001" is success.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblarel.NewCloudApp.utils.EncDec.EncDecUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class Api {
    static final String PAY_CHANNELS = "{\"20\":\"WX\",\"30\":\"ZFB\",\"11\":\"JNB\"}";
    static final String IMG = "http://app.example/img/";
    private static final String[] USER_KEYS = {"uid", "username", "phone", "headImg", "extcredits4",
            "newSysMsgCount", "cashAmount", "identityFlag", "partnerFlag"};

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("rspCode", "0001");
        o.addProperty("rspMsg", "操作成功");
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("rspCode", code);
        o.addProperty("rspMsg", msg);
        return o;
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    static JsonObject ok(String key, String value) {
        JsonObject o = ok();
        o.addProperty(key, value);
        return o;
    }

    /** A parameter, null where it is absent or the text "null". */
    static String p(JsonObject params, String key) {
        if (!params.has(key) || params.get(key).isJsonNull()) return null;
        String v = params.get(key).getAsString();
        return "null".equals(v) || v.isEmpty() ? null : v;
    }

    static int num(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    static double money(JsonObject o, String key) {
        try {
            return Double.parseDouble(o.get(key).getAsString());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Replaces JSON nulls (absent parameters) with "" throughout, so that every key reads as text. */
    static void clean(JsonElement e) {
        if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getValue().isJsonNull()) en.setValue(new com.google.gson.JsonPrimitive(""));
                else clean(en.getValue());
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonNull()) a.set(i, new com.google.gson.JsonPrimitive(""));
                else clean(a.get(i));
            }
        }
    }

    /** The page of a list that pageNo (from 1) and pageNum ask for. */
    static JsonArray page(JsonArray all, JsonObject params) {
        int size = num(String.valueOf(p(params, "pageNum")), 15);
        int from = (num(String.valueOf(p(params, "pageNo")), 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) out.add(all.get(i).deepCopy());
        return out;
    }

    static JsonArray where(Store store, String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || (o.has(key) && value.equals(o.get(key).getAsString()))) out.add(o);
        }
        return out;
    }

    static JsonObject userMsg(JsonObject user) {
        JsonObject o = ok();
        for (String k : USER_KEYS) o.add(k, user.get(k));
        return o;
    }

    static boolean codeMatches(Store store, String phone, String code) {
        return phone != null && code != null && code.equals(store.codes.get(phone));
    }

    static boolean has(Store store, String list, String uid, String key, String id) {
        for (JsonElement e : store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get(key).getAsString().equals(id)) return true;
        }
        return false;
    }

    static void remove(Store store, String list, String uid, String key, String id) {
        for (Iterator<JsonElement> it = store.list(list).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if ((uid == null || o.get("uid").getAsString().equals(uid)) && o.get(key).getAsString().equals(id)) it.remove();
        }
    }

    static void add(JsonObject o, String key, int by) {
        o.addProperty(key, String.valueOf(num(o.get(key).getAsString(), 0) + by));
    }

    /** Posts as the lists show them, with the user's favourite flag. */
    static JsonArray posts(Store store, JsonArray list, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject post = e.getAsJsonObject().deepCopy();
            post.addProperty("favoriteFlag", uid != null && has(store, "favorites", uid, "tid", post.get("tid").getAsString()) ? "1" : "0");
            out.add(post);
        }
        return out;
    }

    static JsonObject answer(Store store, String path, JsonObject params) {
        String uid = p(params, "uid");
        JsonObject user = store.user(uid);
        switch (path) {
            // ---- accounts
            case "/sys/sendNote": {
                String phone = p(params, "telephone");
                String type = p(params, "operationType");
                boolean known = store.find("users", "phone", phone) != null;
                if (phone == null || !phone.matches("1\\d{10}")) return fail("0101", "手机号格式不正确");
                if (("0".equals(type) || "3".equals(type) || "9".equals(type)) && known) return fail("0102", "该手机号已注册");
                if (("1".equals(type) || "8".equals(type)) && !known) return fail("0103", "该手机号未注册");
                String code = String.format("%06d", new Random().nextInt(1000000));
                store.codes.put(phone, code);
                System.out.println("[stand-in] SMS to " + phone + ": " + code);
                return ok();
            }
            case "/sys/validateCheckCode": {
                String phone = p(params, "telephone");
                if (!codeMatches(store, phone, p(params, "checkCode"))) return fail("0104", "验证码错误");
                String ticket = "T" + store.newId();
                store.codes.put("ticket:" + phone, ticket);
                return ok("validateCode", ticket);
            }
            case "/member/register": {
                String phone = p(params, "phone");
                if (!codeMatches(store, "ticket:" + phone, p(params, "validateCode"))) return fail("0105", "验证已过期，请重新获取验证码");
                if (store.find("users", "phone", phone) != null) return fail("0102", "该手机号已注册");
                if (store.find("users", "username", p(params, "username")) != null) return fail("0106", "昵称已被使用");
                JsonObject u = new JsonObject();
                u.addProperty("uid", store.newId());
                u.addProperty("username", p(params, "username"));
                u.addProperty("phone", phone);
                u.addProperty("password", EncDecUtil.dec("YOUR_DES3_KEY", p(params, "password")));
                u.addProperty("headImg", IMG + "head.png");
                for (String k : new String[]{"extcredits4", "newSysMsgCount", "cashAmount", "identityFlag", "partnerFlag"}) u.addProperty(k, "0");
                u.addProperty("zfbAccount", "");
                store.list("users").add(u);
                store.codes.remove("ticket:" + phone);
                return ok();
            }
            case "/member/login": {
                String name = p(params, "username");
                JsonObject u = store.find("users", "phone", name);
                if (u == null) u = store.find("users", "username", name);
                String password = EncDecUtil.dec("YOUR_DES3_KEY", String.valueOf(p(params, "password")));
                if (u == null || !u.get("password").getAsString().equals(password)) return fail("0107", "用户名或密码错误");
                return userMsg(u);
            }
            case "/weChat/weixinLoginBind": {
                String code = p(params, "code");
                if ("BIND".equals(p(params, "type"))) {
                    if (user == null) return fail("0108", "请先登录");
                    user.addProperty("wechat", code);
                    return ok();
                }
                JsonObject u = store.find("users", "wechat", code);
                return u == null ? fail("0109", "该微信未绑定账号，请先用手机号登录后绑定") : userMsg(u);
            }
            case "/member/logout":
            case "/sys/idea":
                if ("/sys/idea".equals(path)) store.list("ideas").add(params);
                return ok();
            case "/member/changePwd": {
                JsonObject u = store.find("users", "phone", String.valueOf(p(params, "key")));
                if (u == null) u = store.find("users", "username", String.valueOf(p(params, "key")));
                if (u == null || !codeMatches(store, "ticket:" + u.get("phone").getAsString(), p(params, "validateCode")))
                    return fail("0105", "验证已过期，请重新获取验证码");
                u.addProperty("password", EncDecUtil.dec("YOUR_DES3_KEY", p(params, "password")));
                store.codes.remove("ticket:" + u.get("phone").getAsString());
                return ok();
            }
            case "/member/changePwd2":
                if (user == null) return fail("0108", "请先登录");
                if (!user.get("password").getAsString().equals(EncDecUtil.dec("YOUR_DES3_KEY", String.valueOf(p(params, "oldPassword")))))
                    return fail("0110", "原密码错误");
                user.addProperty("password", EncDecUtil.dec("YOUR_DES3_KEY", p(params, "password")));
                return ok();
            case "/member/bind":
                if (user == null) return fail("0108", "请先登录");
                if (!codeMatches(store, p(params, "mobile"), p(params, "checkCode"))) return fail("0104", "验证码错误");
                user.addProperty("phone", p(params, "mobile"));
                return ok();
            case "/member/changeBind": {
                if (user == null) return fail("0108", "请先登录");
                String phone = p(params, "phone");
                String old = "ticket:" + user.get("phone").getAsString(), a = p(params, "validateCode"), b = p(params, "checkCode");
                if (!(codeMatches(store, old, a) && codeMatches(store, phone, b)) && !(codeMatches(store, old, b) && codeMatches(store, phone, a)))
                    return fail("0104", "验证码错误");
                if (store.find("users", "phone", phone) != null) return fail("0102", "该手机号已注册");
                user.addProperty("phone", phone);
                return ok();
            }
            case "/member/changeMsg":
                if (user == null) return fail("0108", "请先登录");
                if (p(params, "headFile") != null) {
                    // the user's own address keeps serving the avatar: a new picture replaces the old one there (the app
                    // evicts its caches of it); a user still on the shared default gets an address of their own
                    String current = user.get("headImg").getAsString(), host = "http://app.example";
                    String file = current.startsWith(host + "/") && !current.equals(IMG + "head.png") ? current.substring(host.length()) : "/head/" + uid + ".jpg";
                    store.objects.put(file, org.apache.commons.codec.binary.Base64.decodeBase64(p(params, "headFile")));
                    user.addProperty("headImg", "http://app.example" + file);
                }
                for (String k : new String[]{"email", "extField1", "extField2", "extField3", "extField4"})
                    if (p(params, k) != null) user.addProperty(k, p(params, k));
                return userMsg(user);
            case "/partner/validatePartner": {
                if (user == null) return fail("0108", "请先登录");
                if (!codeMatches(store, p(params, "telephone"), p(params, "checkCode"))) return fail("0104", "验证码错误");
                JsonObject partner = store.find("partners", "telephone", p(params, "telephone"));
                if (partner == null || !partner.get("name").getAsString().equals(p(params, "name")))
                    return fail("0111", "未查询到您的会员信息");
                user.addProperty("partnerFlag", "1");
                return ok();
            }
            case "/member/selectInformation":
                return user == null ? fail("0108", "请先登录") : userMsg(user);
            case "/member/changeIdentityMsg": {
                if (user == null) return fail("0108", "请先登录");
                String id = p(params, "idCard");
                if (p(params, "realName") == null || id == null || !id.matches("\\d{17}[\\dXx]")) return fail("0112", "身份信息有误");
                user.addProperty("realName", p(params, "realName"));
                user.addProperty("identityFlag", "1");
                return ok();
            }
            case "/member/reward": {
                if (user == null) return fail("0108", "请先登录");
                int amount = num(String.valueOf(p(params, "amount")), 0);
                if (amount <= 0 || num(user.get("extcredits4").getAsString(), 0) < amount) return fail("0113", "江南币不足");
                JsonObject post = store.find("posts", "tid", String.valueOf(p(params, "tid")));
                if (post == null) return fail("0115", "帖子不存在");
                JsonObject author = store.user(post.get("authorId").getAsString());
                if (author == user) return fail("0139", "不能打赏自己");
                add(user, "extcredits4", -amount);
                detail(store, "jnbDetails", uid, "-" + amount, user.get("extcredits4").getAsString(), "打赏：" + post.get("subject").getAsString());
                if (author != null) {
                    add(author, "extcredits4", amount);
                    detail(store, "jnbDetails", author.get("uid").getAsString(), "+" + amount, author.get("extcredits4").getAsString(), "收到打赏");
                }
                return ok();
            }
            case "/sys/checkIndexImg": {
                JsonObject o = ok();
                o.addProperty("loginStatus", uid != null && user == null ? "3" : "1");
                o.addProperty("imgUrl", IMG + "start.png");
                o.addProperty("checkCode", "start1");
                o.addProperty("adUrl", "http://app.example/page/ad?id=1");
                o.addProperty("isIdentity", user != null && "1".equals(user.get("identityFlag").getAsString()) ? "0" : "1");
                o.addProperty("adType", "NORMAL");
                return o;
            }
            case "/sys/permissionValidate":
                if (user == null) return fail("0108", "请先登录");
                return "1".equals(user.get("partnerFlag").getAsString()) ? ok() : fail("0114", "您还不是会员");

            // ---- posts, home, search
            case "/post/postList": {
                String type = p(params, "type");
                String fid = p(params, "fid");
                JsonArray all;
                if ("5".equals(type)) all = where(store, "posts", "authorId", String.valueOf(uid));
                else if ("0".equals(type) && (fid == null || fid.isEmpty())) all = where(store, "posts", "banner", "1");
                else if ("-1".equals(fid)) {
                    all = new JsonArray();
                    for (JsonElement e : store.list("posts"))
                        if (store.find("forums", "fid", e.getAsJsonObject().get("fid").getAsString()) != null) all.add(e);
                }
                else all = where(store, "posts", "fid", String.valueOf(fid));
                JsonObject o = ok("postArray", posts(store, page(all, params), uid));
                JsonArray top = new JsonArray();
                for (JsonElement e : all) if ("1".equals(e.getAsJsonObject().get("top").getAsString())) top.add(e);
                o.add("postTopArray", posts(store, top, uid));
                o.addProperty("validateCode", "v" + Integer.toHexString(all.toString().hashCode()));
                return o;
            }
            case "/forum/forumList": {
                JsonObject o = ok("forumArray", where(store, "forums", "type", p(params, "type")));
                o.addProperty("validateCode", "f" + Integer.toHexString(o.get("forumArray").toString().hashCode()));
                return o;
            }
            case "/post/reply": {
                JsonObject post = store.find("posts", "tid", p(params, "tid"));
                if (user == null) return fail("0108", "请先登录");
                if (post == null) return fail("0115", "帖子不存在");
                if (p(params, "content") == null) return fail("0118", "评论内容不能为空");
                JsonObject r = new JsonObject();
                r.addProperty("pid", store.newId());
                r.addProperty("tid", p(params, "tid"));
                r.addProperty("uid", uid);
                r.addProperty("content", p(params, "content"));
                r.addProperty("dateline", now());
                r.addProperty("authorName", user.get("username").getAsString());
                r.addProperty("authorHeadUrl", user.get("headImg").getAsString());
                r.addProperty("greatNum", "0");
                store.list("replies").add(r);
                add(post, "replies", 1);
                letter(store, post.get("authorId").getAsString(), user, "帖子", user.get("username").getAsString() + "回复了你的帖子：" + post.get("subject").getAsString(),
                        post.get("postHttpUrl").getAsString() + "?from=msg", p(params, "tid"), post);
                return ok();
            }
            case "/post/favorite": {
                if (user == null) return fail("0108", "请先登录");
                String tid = p(params, "tid");
                JsonObject post = store.find("posts", "tid", tid);
                if (post == null) return fail("0115", "帖子不存在");
                if (has(store, "favorites", uid, "tid", tid)) return fail("0116", "已收藏");
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("tid", tid);
                store.list("favorites").add(f);
                add(post, "favoriteNum", 1);
                return ok();
            }
            case "/post/cancelFavorite": {
                if (user == null) return fail("0108", "请先登录");
                String tid = p(params, "tid");
                if (!has(store, "favorites", uid, "tid", tid)) return fail("0117", "未收藏");
                remove(store, "favorites", uid, "tid", tid);
                add(store.find("posts", "tid", tid), "favoriteNum", -1);
                return ok();
            }
            case "/post/postImage": {
                if (user == null) return fail("0108", "请先登录");
                String file = "/postimg/" + p(params, "uuid") + "-" + p(params, "imageIndex") + ".jpg";
                store.objects.put(file, org.apache.commons.codec.binary.Base64.decodeBase64(String.valueOf(p(params, "postFile"))));
                return ok("imagePath", "http://app.example" + file);
            }
            case "/post/postMessage": {
                if (user == null) return fail("0108", "请先登录");
                if (p(params, "subject") == null || p(params, "content") == null) return fail("0118", "标题和内容不能为空");
                JsonObject post = new JsonObject();
                String tid = store.newId();
                post.addProperty("tid", tid);
                post.addProperty("fid", p(params, "fid"));
                post.addProperty("subject", p(params, "subject"));
                post.addProperty("content", p(params, "content"));
                post.addProperty("uuid", p(params, "uuid"));
                post.addProperty("dateline", now());
                post.addProperty("authorId", uid);
                post.addProperty("authorName", user.get("username").getAsString());
                post.addProperty("authorHeadImg", user.get("headImg").getAsString());
                JsonObject forum = store.find("forums", "fid", String.valueOf(p(params, "fid")));
                post.addProperty("forumName", forum == null ? "论坛" : forum.get("name").getAsString());
                post.addProperty("postHttpUrl", "https://app.forum.example/post/postDetail/" + tid);
                post.addProperty("shareDetailUrl", "https://app.forum.example/post/postShare/" + tid);
                post.addProperty("imageUrl", "");
                for (String k : new String[]{"replies", "views", "favoriteNum", "top", "type", "banner", "price"}) post.addProperty(k, "0");
                store.list("posts").asList().add(0, post);
                return ok();
            }
            case "/post/commentApp": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject r = store.find("replies", "pid", p(params, "pid"));
                if (r == null) return fail("0119", "评论不存在");
                if (has(store, "replyLikes", uid, "pid", p(params, "pid"))) return fail("0120", "已赞过");
                JsonObject like = new JsonObject();
                like.addProperty("uid", uid);
                like.addProperty("pid", p(params, "pid"));
                store.list("replyLikes").add(like);
                add(r, "greatNum", 1);
                return ok();
            }
            case "/post/replyList": {
                JsonArray out = page(where(store, "replies", "tid", p(params, "tid")), params);
                for (JsonElement e : out) {
                    JsonObject r = e.getAsJsonObject();
                    r.addProperty("isUserSupport", uid != null && has(store, "replyLikes", uid, "pid", r.get("pid").getAsString()) ? "1" : "0");
                }
                return ok("replyArray", out);
            }
            case "/post/collectionList": {
                JsonArray out = new JsonArray();
                for (JsonElement e : where(store, "favorites", "uid", String.valueOf(uid))) {
                    JsonObject post = store.find("posts", "tid", e.getAsJsonObject().get("tid").getAsString());
                    if (post != null) out.add(post);
                }
                return ok("favoriteArray", page(out, params));
            }
            case "/post/repliesList": {
                JsonArray out = page(where(store, "replies", "uid", String.valueOf(uid)), params);
                for (JsonElement e : out) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject post = store.find("posts", "tid", r.get("tid").getAsString());
                    if (post == null) continue;
                    r.add("postHttpUrl", post.get("postHttpUrl"));
                    r.add("shareDetailUrl", post.get("shareDetailUrl"));
                    r.add("replies", post.get("replies"));
                    r.add("favoriteNum", post.get("favoriteNum"));
                    r.addProperty("favoriteFlag", has(store, "favorites", uid, "tid", r.get("tid").getAsString()) ? "1" : "0");
                }
                return ok("replyArray", out);
            }
            case "/homeNotification/msgList": {
                JsonArray mine = new JsonArray();
                for (JsonElement e : where(store, "messages", "box", String.valueOf(p(params, "type")))) {
                    String to = e.getAsJsonObject().get("to").getAsString();
                    if ("*".equals(to) || to.equals(uid)) mine.add(e);
                }
                JsonObject o = ok("msgArray", page(mine, params));
                o.addProperty("isNew", "0");
                return o;
            }
            case "/index/show":
                return ok("forumArray", sections(store, page(store.list("indexTypes"), params), uid));
            case "/found/showFound":
                return ok("forumArray", sections(store, page(store.list("found"), params), uid));
            case "/post/conditionSearch": {
                String text = String.valueOf(p(params, "searchText"));
                JsonObject hot = store.find("hotSearch", "subject", text);
                if (hot == null && p(params, "searchText") != null && "1".equals(String.valueOf(p(params, "pageNo")))) {
                    hot = new JsonObject();
                    hot.addProperty("subject", text);
                    hot.addProperty("count", "0");
                    store.list("hotSearch").add(hot);
                }
                if (hot != null && "1".equals(String.valueOf(p(params, "pageNo")))) add(hot, "count", 1);
                JsonArray found = new JsonArray();
                for (JsonElement e : store.list("posts")) {
                    JsonObject post = e.getAsJsonObject();
                    if (post.get("subject").getAsString().contains(text) || post.get("content").getAsString().contains(text)) found.add(post);
                }
                return ok("postArray", posts(store, page(found, params), uid));
            }
            case "/post/hotSearchList": {
                java.util.List<JsonElement> hot = new java.util.ArrayList<>(store.list("hotSearch").asList());
                hot.sort((a, b) -> num(b.getAsJsonObject().get("count").getAsString(), 0) - num(a.getAsJsonObject().get("count").getAsString(), 0));
                JsonArray out = new JsonArray();
                for (int i = 0; i < hot.size() && i < 10; i++) out.add(hot.get(i));
                return ok("hotSearchArray", out);
            }
            case "/partner/collectFragmentList":
                return ok("postArray", posts(store, page(where(store, "posts", "fid", "chip"), params), uid));

            // ---- FM
            case "/fm/list": {
                String forumId = p(params, "forumId");
                return ok("fmArray", page(forumId == null || "-1".equals(forumId) ? store.list("fms") : where(store, "fms", "forumId", forumId), params));
            }
            case "/fm/fmDetail": {
                JsonObject fm = store.find("fms", "fmId", p(params, "fmId"));
                if (fm == null) return fail("0121", "节目不存在");
                JsonObject o = ok();
                for (java.util.Map.Entry<String, JsonElement> e : fm.entrySet()) o.add(e.getKey(), e.getValue());
                o.addProperty("isFavorite", uid != null && has(store, "fmFavorites", uid, "fmId", p(params, "fmId")) ? "1" : "0");
                o.addProperty("isUserPay", uid != null && has(store, "fmPaid", uid, "id", p(params, "fmId")) ? "1" : "0");
                add(fm, "views", 1);
                return o;
            }
            case "/fm/fmFavorite": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject fm = store.find("fms", "fmId", p(params, "fmId"));
                if (fm == null) return fail("0121", "节目不存在");
                if (has(store, "fmFavorites", uid, "fmId", p(params, "fmId"))) {
                    remove(store, "fmFavorites", uid, "fmId", p(params, "fmId"));
                    add(fm, "collectNum", -1);
                } else {
                    JsonObject f = new JsonObject();
                    f.addProperty("uid", uid);
                    f.addProperty("fmId", p(params, "fmId"));
                    store.list("fmFavorites").add(f);
                    add(fm, "collectNum", 1);
                }
                return ok();
            }
            case "/fm/fmReward": {
                if (user == null) return fail("0108", "请先登录");
                if (store.find("fms", "fmId", String.valueOf(p(params, "fmId"))) == null) return fail("0121", "节目不存在");
                if (!String.valueOf(p(params, "amount")).matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(p(params, "amount")) <= 0) return fail("0132", "金额有误");
                JsonObject o = ok("fmId", p(params, "fmId"));
                o.addProperty("amount", p(params, "amount"));
                o.addProperty("supportPayChannelManner", PAY_CHANNELS);
                return o;
            }
            case "/reward/rewardAmount":
                return ok("supportPayChannelManner", PAY_CHANNELS);

            // ---- questions and answers
            case "/question/list":
                return ok("questionArray", page(listedQuestions(store, uid), params));
            case "/question/search": {
                JsonArray found = new JsonArray();
                for (JsonElement e : listedQuestions(store, uid))
                    if (e.getAsJsonObject().get("content").getAsString().contains(String.valueOf(p(params, "key")))) found.add(e);
                return ok("questionArray", page(found, params));
            }
            case "/question/submit": {
                if (user == null) return fail("0108", "请先登录");
                int amount = num(String.valueOf(p(params, "amount")), -1);
                if (p(params, "content") == null || amount < 5 || amount > 1000) return fail("0122", "悬赏金额须在5到1000之间");
                JsonObject q = new JsonObject();
                String id = store.newId();
                q.addProperty("questionId", id);
                q.addProperty("content", p(params, "content"));
                q.addProperty("authorId", uid);
                q.addProperty("authorName", user.get("username").getAsString());
                q.addProperty("authorHeadUrl", user.get("headImg").getAsString());
                q.addProperty("amountType", "JNB");
                q.addProperty("amount", String.valueOf(amount));
                q.addProperty("createDatetime", now());
                for (String k : new String[]{"views", "replies", "answerCount", "collectNum", "favoriteFlag"}) q.addProperty(k, "0");
                q.addProperty("status", "WAIT_PAY");
                q.addProperty("detailUrl", "https://app.example/question/detail/" + id + "?from=app");
                store.list("questions").asList().add(0, q);
                JsonObject o = ok("questionId", id);
                o.addProperty("amount", String.valueOf(amount));
                o.addProperty("status", "WAIT_PAY");
                o.addProperty("supportPayChannelManner", PAY_CHANNELS);
                return o;
            }
            case "/question/payLook": {
                if (user == null) return fail("0108", "请先登录");
                if (store.find("questions", "questionId", p(params, "questionId")) == null) return fail("0123", "问题不存在");
                if (has(store, "paidLooks", uid, "id", p(params, "questionId"))) return fail("0138", "您已付费，可直接查看");
                JsonObject o = ok("payLookAmount", "1");
                o.addProperty("supportPayChannelManner", PAY_CHANNELS);
                return o;
            }
            case "/question/answer": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject q = store.find("questions", "questionId", p(params, "questionId"));
                if (q == null) return fail("0123", "问题不存在");
                if ("ACCEPT".equals(q.get("status").getAsString())) return fail("0125", "问题已产生最佳答案，回答关闭");
                if (p(params, "answer") == null && p(params, "audioUrl") == null) return fail("0118", "回答内容不能为空");
                JsonObject a = new JsonObject();
                String id = store.newId();
                a.addProperty("answerId", id);
                a.addProperty("questionId", p(params, "questionId"));
                a.addProperty("uid", uid);
                a.addProperty("answer", p(params, "answer"));
                a.addProperty("audioUrl", p(params, "audioUrl"));
                a.addProperty("audioLength", p(params, "audioLength"));
                a.addProperty("authorName", user.get("username").getAsString());
                a.addProperty("authorHeadUrl", user.get("headImg").getAsString());
                a.addProperty("createDatetime", now());
                store.list("answers").add(a);
                a.addProperty("status", "WAIT");
                add(q, "answerCount", 1);
                add(q, "replies", 1);
                letter(store, q.get("authorId").getAsString(), user, "问答", user.get("username").getAsString() + "回答了你的问题：" + q.get("content").getAsString(),
                        q.get("detailUrl").getAsString(), q.get("questionId").getAsString(), q);
                return ok("answerId", id);
            }
            case "/question/favoriteQuestion": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject q = store.find("questions", "questionId", p(params, "questionId"));
                if (q == null) return fail("0123", "问题不存在");
                if (has(store, "questionLikes", uid, "questionId", p(params, "questionId"))) return fail("0120", "已赞过");
                JsonObject like = new JsonObject();
                like.addProperty("uid", uid);
                like.addProperty("questionId", p(params, "questionId"));
                store.list("questionLikes").add(like);
                add(q, "collectNum", 1);
                return ok();
            }
            case "/question/acceptAnswer": {
                JsonObject q = store.find("questions", "questionId", p(params, "questionId"));
                JsonObject a = store.find("answers", "answerId", p(params, "answerId"));
                if (q == null || a == null || !a.get("questionId").getAsString().equals(q.get("questionId").getAsString())) return fail("0123", "问题不存在");
                if (!q.get("authorId").getAsString().equals(uid)) return fail("0124", "只有提问者可以采纳");
                if ("ACCEPT".equals(q.get("status").getAsString())) return fail("0125", "已采纳过回答");
                q.addProperty("status", "ACCEPT");
                a.addProperty("status", "ACCEPT");
                JsonObject answerer = store.user(a.get("uid").getAsString());
                if (answerer != null) {
                    answerer.addProperty("cashAmount", String.format("%.2f", money(answerer, "cashAmount") + money(q, "amount")));
                    detail(store, "cashDetails", answerer.get("uid").getAsString(), "+" + q.get("amount").getAsString(), answerer.get("cashAmount").getAsString(), "回答被采纳");
                }
                return ok();
            }
            case "/question/answerAuthorList":
                return ok("answerArray", page(where(store, "answers", "questionId", p(params, "questionId")), params));

            // ---- moments and OSS
            case "/friendGroup/list2": {
                JsonArray out = page(store.list("moments"), params);
                for (JsonElement e : out) {
                    JsonObject m = e.getAsJsonObject();
                    String id = m.get("contentId").getAsString();
                    JsonArray replies = where(store, "momentReplies", "fgId", id);
                    JsonArray first = new JsonArray();
                    for (int i = 0; i < replies.size() && i < 3; i++) first.add(replies.get(i));
                    m.add("frReplies", first);
                    m.addProperty("replies", String.valueOf(replies.size()));
                    m.addProperty("moreFlag", replies.size() > 3 ? "1" : "0");
                    m.addProperty("supportFlag", uid != null && has(store, "momentLikes", uid, "fgId", id) ? "1" : "0");
                }
                return ok("contentArray", out);
            }
            case "/friendGroup/publish": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject m = new JsonObject();
                m.addProperty("contentId", store.newId());
                m.addProperty("content", p(params, "content"));
                m.addProperty("authorId", uid);
                m.addProperty("authorName", user.get("username").getAsString());
                m.addProperty("authorHeadUrl", user.get("headImg").getAsString());
                m.addProperty("createDatetime", now());
                JsonArray imgs = new JsonArray();
                String keys = p(params, "imgUrl");
                for (String k : String.valueOf(keys).split(","))
                    if (keys != null && !k.isEmpty()) imgs.add("http://oss-cn-hangzhou.aliyuncs.com/example-bucket/friendGroup/" + k);
                if (imgs.size() == 0) imgs.add("null");
                if (p(params, "content") == null && imgs.get(0).getAsString().equals("null")) return fail("0118", "内容不能为空");
                m.add("imgArray", imgs);
                m.addProperty("imgSize", p(params, "imgSize"));
                m.addProperty("supportNum", "0");
                store.list("moments").asList().add(0, m);
                return ok();
            }
            case "/friendGroup/replyFriendGroup": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject m = store.find("moments", "contentId", p(params, "fgId"));
                if (m == null) return fail("0126", "动态不存在");
                if (p(params, "content") == null) return fail("0118", "回复内容不能为空");
                JsonObject r = new JsonObject();
                String id = store.newId();
                r.addProperty("replyId", id);
                r.addProperty("contentId", id);
                r.addProperty("fgId", p(params, "fgId"));
                r.addProperty("uid", uid);
                r.addProperty("authorId", uid);
                r.addProperty("content", p(params, "content"));
                r.addProperty("authorName", user.get("username").getAsString());
                r.addProperty("authorHeadUrl", user.get("headImg").getAsString());
                r.addProperty("createDatetime", now());
                JsonObject to = store.find("momentReplies", "replyId", String.valueOf(p(params, "replyId")));
                r.addProperty("repliedName", to == null ? "" : to.get("authorName").getAsString());
                store.list("momentReplies").add(r);
                return ok("replyId", id);
            }
            case "/friendGroup/commentFriendGroup": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject m = store.find("moments", "contentId", p(params, "fgId"));
                if (m == null) return fail("0126", "动态不存在");
                if (has(store, "momentLikes", uid, "fgId", p(params, "fgId"))) {
                    remove(store, "momentLikes", uid, "fgId", p(params, "fgId"));
                    add(m, "supportNum", -1);
                } else {
                    JsonObject like = new JsonObject();
                    like.addProperty("uid", uid);
                    like.addProperty("fgId", p(params, "fgId"));
                    store.list("momentLikes").add(like);
                    add(m, "supportNum", 1);
                }
                return ok();
            }
            case "/friendGroup/replyListFG":
                return ok("replyArray", page(where(store, "momentReplies", "fgId", p(params, "fgId")), params));
            case "/friendGroup/deleteFriendGroup": {
                JsonObject m = store.find("moments", "contentId", p(params, "fgId"));
                if (m == null) return fail("0126", "动态不存在");
                if (!m.get("authorId").getAsString().equals(uid)) return fail("0127", "只能删除自己的动态");
                remove(store, "moments", null, "contentId", p(params, "fgId"));
                remove(store, "momentReplies", null, "fgId", p(params, "fgId"));
                return ok();
            }
            case "/oss/getToken": {
                if (user == null) return fail("0108", "请先登录");
                // Alibaba Cloud STS issues the temporary key, secret and security token that OSS
                // checks, each with an expiry; these are random values kept only in the store's
                // ossKeys list, with no expiry, so OSS would not accept them.
                JsonObject o = ok("accessKeyId", "STS." + store.newId());
                o.addProperty("accessKeySecret", Long.toHexString(new Random().nextLong()));
                o.addProperty("securityToken", Long.toHexString(new Random().nextLong()));
                JsonObject key = o.deepCopy();
                key.remove("rspCode");
                key.remove("rspMsg");
                store.list("ossKeys").add(key);
                return o;
            }

            // ---- invest
            case "/investment/indexList":
                return ok("forumArray", page(store.list("investForums"), params));
            case "/investment/netManageMoneyList":
                return ok("contentArray", page(where(store, "forumContents", "forumId", p(params, "forumId")), params));
            case "/equityCrowdfunding/list":
                return ok("crowdfundingArray", page(store.list("crowdfundings"), params));

            // ---- addresses
            case "/member/selectReceiveMsg":
                return ok("receiveInformations", where(store, "addresses", "uid", String.valueOf(uid)));
            case "/member/changeReceiveMsg": {
                if (user == null) return fail("0108", "请先登录");
                if (p(params, "name") == null || p(params, "address") == null || (p(params, "phone") == null && p(params, "telephone") == null))
                    return fail("0140", "请填写完整的收货信息");
                int id = num(String.valueOf(p(params, "receiveId")), 0);
                JsonObject a = id > 0 ? store.find("addresses", "receiveId", String.valueOf(id)) : null;
                if (a != null && !a.get("uid").getAsString().equals(uid)) return fail("0128", "地址不存在");
                if (a == null) {
                    a = new JsonObject();
                    id = num(store.newId(), 0);
                    a.addProperty("receiveId", id);
                    a.addProperty("uid", uid);
                    store.list("addresses").add(a);
                }
                for (String k : new String[]{"name", "telephone", "phone", "address", "postCode"}) a.addProperty(k, String.valueOf(p(params, k) == null ? "" : p(params, k)));
                String isDefault = "1".equals(p(params, "isDefault")) ? "1" : "0";
                if ("1".equals(isDefault))
                    for (JsonElement e : where(store, "addresses", "uid", uid)) e.getAsJsonObject().addProperty("isDefault", "0");
                a.addProperty("isDefault", isDefault);
                JsonObject o = ok();
                o.addProperty("receiveId", id);
                return o;
            }
            case "/member/deleteReceiveMsg":
                if (store.find("addresses", "receiveId", String.valueOf(p(params, "receiveId"))) == null) return fail("0128", "地址不存在");
                remove(store, "addresses", uid, "receiveId", p(params, "receiveId"));
                return ok("rspMsg", "删除成功");

            // ---- goods and orders
            case "/trade/typeTradeList": {
                JsonObject o = ok("typeArray", where(store, "tradeTypes", "goodsType", p(params, "goodsType")));
                o.addProperty("validateCode", "g" + Integer.toHexString(o.get("typeArray").toString().hashCode()));
                return o;
            }
            case "/tradeLog/order": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject goods = findGoods(store, p(params, "goodsNo"));
                if (goods == null) return fail("0129", "商品不存在");
                int count = num(String.valueOf(p(params, "quality")), 0);
                if (count <= 0) return fail("0132", "数量有误");
                if ("1".equals(goods.get("needLogistics").getAsString()) && store.find("addresses", "receiveId", String.valueOf(p(params, "receiveId"))) == null)
                    return fail("0128", "请选择收货地址");
                int cost = (int) Math.ceil(money(goods, "price") * count), coins = num(user.get("extcredits4").getAsString(), 0);
                if (coins < cost) return fail("0113", "江南币不足");
                user.addProperty("extcredits4", String.valueOf(coins - cost));
                detail(store, "jnbDetails", uid, "-" + cost, user.get("extcredits4").getAsString(), goods.get("goodsName").getAsString());
                JsonObject t = new JsonObject();
                t.addProperty("tradeLogId", store.newId());
                t.addProperty("uid", uid);
                t.addProperty("goodsNo", p(params, "goodsNo"));
                t.add("goodsName", goods.get("goodsName"));
                t.add("price", goods.get("price"));
                t.addProperty("quality", String.valueOf(count));
                t.addProperty("credit", String.valueOf(cost));
                t.add("goodsClassify", goods.get("goodsClassify"));
                t.add("goodsType", goods.get("goodsType"));
                t.addProperty("sellerName", "江南茶馆");
                t.addProperty("buyerMsg", "");
                t.addProperty("message", p(params, "message"));
                t.addProperty("receiveInfoId", p(params, "receiveId"));
                t.addProperty("submitDate", now());
                t.addProperty("status", "4");
                t.addProperty("statusMsg", "买家已付款，等待卖家发货");
                store.list("tradeLogs").asList().add(0, t);
                return ok();
            }
            case "/tradeLog/orderList":
                return ok("tradeLogArray", page(where(store, "tradeLogs", "uid", String.valueOf(uid)), params));
            case "/tradeLog/cancelOrder":
            case "/tradeLog/confirmReceive": {
                JsonObject t = store.find("tradeLogs", "tradeLogId", String.valueOf(p(params, "tradeLogId")));
                if (t == null || !t.get("uid").getAsString().equals(uid)) return fail("0130", "订单不存在");
                boolean cancel = path.endsWith("cancelOrder");
                int status = num(t.get("status").getAsString(), -1);
                if (cancel ? status < 0 || status > 4 : status != 5) return fail("0136", "订单状态不允许此操作");
                t.addProperty("status", cancel ? "8" : "7");
                t.addProperty("statusMsg", cancel ? "交易中途关闭(未完成)" : "交易成功结束");
                if (cancel) {
                    int back = num(t.get("credit").getAsString(), 0);
                    add(user, "extcredits4", back);
                    detail(store, "jnbDetails", uid, "+" + back, user.get("extcredits4").getAsString(), "取消订单退款");
                }
                return ok();
            }
            case "/order/selectList": {
                String state = p(params, "orderState");
                JsonArray out = new JsonArray();
                for (JsonElement e : where(store, "orders", "buyerId", String.valueOf(uid)))
                    if (state == null || state.isEmpty() || state.equals(e.getAsJsonObject().get("orderState").getAsString())) out.add(e);
                return ok("orderArray", page(out, params));
            }
            case "/order/createOrder":
            case "/order/createOrderAndPay": {
                JsonObject buyer = store.user(p(params, "buyerId"));
                if (buyer == null) return fail("0108", "请先登录");
                JsonObject order = new JsonObject();
                String no = p(params, "orderNo");
                if (no == null || store.find("orders", "orderNo", no) != null)
                    no = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId();
                int count = Math.max(num(String.valueOf(p(params, "goodsNum")), 1), 1);
                double price;
                try {
                    price = Double.parseDouble(String.valueOf(p(params, "price")));
                } catch (Exception e) {
                    return fail("0132", "金额有误");
                }
                JsonObject goods = findGoods(store, p(params, "goodsNo"));
                if (goods != null) price = money(goods, "price");
                if (price <= 0) return fail("0132", "金额有误");
                String channels = goods != null && goods.has("payChannels") ? goods.get("payChannels").getAsString() : PAY_CHANNELS;
                order.addProperty("orderNo", no);
                order.addProperty("buyerId", p(params, "buyerId"));
                order.addProperty("transType", p(params, "transType"));
                order.addProperty("type", p(params, "type") == null ? "MALL" : p(params, "type"));
                order.addProperty("reserved1", p(params, "reserved1"));
                order.addProperty("goodsNo", p(params, "goodsNo"));
                order.addProperty("goodsName", goods == null ? p(params, "goodsName") : goods.get("goodsName").getAsString());
                order.add("goodsInfo", goods != null && goods.has("goodsInfo") ? goods.get("goodsInfo") : order.get("goodsName"));
                order.addProperty("goodsImg", goods == null ? IMG + "goods.png" : goods.get("imgUrl").getAsString());
                order.addProperty("goodsNum", String.valueOf(count));
                order.addProperty("goodsPrice", String.format("%.2f", price));
                order.addProperty("totalAmt", String.format("%.2f", price * count));
                order.addProperty("orderState", "WAIT");
                order.addProperty("orderTime", now());
                order.addProperty("supportPayChannelManner", channels);
                order.addProperty("tradeFlowNo", "F" + no);
                JsonObject address = store.find("addresses", "receiveId", String.valueOf(p(params, "receiveInfoId")));
                if (goods != null && "1".equals(goods.get("needLogistics").getAsString()) && address == null) return fail("0128", "请选择收货地址");
                if (address != null) {
                    order.addProperty("receiveInfoId", address.get("receiveId").getAsString());
                    order.add("receiveAddr", address.get("address"));
                    order.add("receiveMobile", address.get("phone"));
                    order.add("sellerName", address.get("name"));
                }
                store.list("orders").asList().add(0, order);
                if (path.endsWith("AndPay")) return pay(store, order, buyer, params);
                JsonObject o = ok("orderNo", no);
                o.add("totalAmt", order.get("totalAmt"));
                o.add("goodsName", order.get("goodsName"));
                o.add("goodsPrice", order.get("goodsPrice"));
                o.add("supportPayChannelManner", JsonParser.parseString(channels));
                return o;
            }
            case "/order/confirmPay": {
                JsonObject order = store.find("orders", "orderNo", String.valueOf(p(params, "orderNo")));
                JsonObject buyer = store.user(p(params, "buyerId"));
                if (order == null || buyer == null || !order.get("buyerId").getAsString().equals(p(params, "buyerId")))
                    return fail("0130", "订单不存在");
                // goods sent by post are paid for with the delivery address, which the app sends as reserved1
                JsonObject goods = findGoods(store, p(order, "goodsNo"));
                if (goods != null && "1".equals(goods.get("needLogistics").getAsString())
                        && store.find("addresses", "receiveId", String.valueOf(p(params, "reserved1"))) == null) return fail("0128", "请选择收货地址");
                return pay(store, order, buyer, params);
            }
            // ---- cash account
            case "/cashAccount/accountMsg": {
                if (user == null) return fail("0108", "请先登录");
                JsonObject o = ok("zfbAccount", user.get("zfbAccount").getAsString());
                o.add("amount", user.get("cashAmount"));
                return o;
            }
            case "/cashAccount/bindZFB":
                if (user == null) return fail("0108", "请先登录");
                if (p(params, "zfbAccount") == null || p(params, "zfbAccount").isEmpty()) return fail("0131", "支付宝账号不能为空");
                user.addProperty("zfbAccount", p(params, "zfbAccount"));
                return ok();
            case "/cashAccount/submitTakeAudit": {
                if (user == null) return fail("0108", "请先登录");
                double amount;
                try {
                    amount = Double.parseDouble(String.valueOf(p(params, "amount")));
                } catch (Exception e) {
                    return fail("0132", "金额有误");
                }
                if (amount <= 0 || amount > money(user, "cashAmount")) return fail("0133", "提现金额超出余额");
                user.addProperty("cashAmount", String.format("%.2f", money(user, "cashAmount") - amount));
                detail(store, "cashDetails", uid, "-" + String.format("%.2f", amount), user.get("cashAmount").getAsString(), "提现");
                return ok();
            }
            case "/cashAccount/detailList":
                return ok("tradeArray", page(where(store, "cashDetails", "uid", String.valueOf(uid)), params));
            case "/cashAccount/jnbDetailList":
                return ok("tradeArray", page(where(store, "jnbDetails", "uid", String.valueOf(uid)), params));
            default:
                return null;
        }
    }

    /** Home and discover sections, each filled with the newest items of its kind (ads keep their seeded items). */
    static JsonArray sections(Store store, JsonArray list, String uid) {
        for (JsonElement e : list) {
            JsonObject section = e.getAsJsonObject();
            String type = section.get("type").getAsString();
            if ("ad".equals(type)) continue;
            JsonArray items = new JsonArray();
            JsonArray from = "question".equals(type) ? listedQuestions(store, uid) : "fm".equals(type) ? store.list("fms")
                    : "investment".equals(type) ? where(store, "forumContents", "forumId", section.get("forumId").getAsString())
                    : where(store, "posts", "fid", section.get("fid").getAsString());
            for (int i = 0; i < from.size() && i < 4; i++) {
                JsonObject o = from.get(i).getAsJsonObject(), a = new JsonObject();
                a.addProperty("type", type);
                if ("question".equals(type)) {
                    copy(o, a, "questionId:articleId", "content:subject", "amount:rewardAmount", "amountType:rewardCurrency", "status:questionStatus",
                            "detailUrl", "favoriteFlag", "collectNum:favoriteNum", "authorId", "authorName", "createDatetime", "views", "replies");
                } else if ("fm".equals(type)) {
                    copy(o, a, "fmId:articleId", "subject", "imgUrl", "recordUrl:fmUrl", "collectNum:favoriteNum", "views", "rewardNum:rewardAmount",
                            "authorId", "authorName", "createDatetime", "forumId:fid");
                } else if ("investment".equals(type)) {
                    copy(o, a, "id:articleId", "subject", "miniSubject", "rewardRate", "imgUrl", "outUrl:adUrl", "forumId:fid");
                } else {
                    o = posts(store, single(o), uid).get(0).getAsJsonObject();
                    copy(o, a, "tid:articleId", "fid", "forumName", "subject", "content:miniSubject", "views", "replies", "authorId", "authorName",
                            "dateline:createDatetime", "imageUrl:imgUrl", "postHttpUrl:detailUrl", "shareDetailUrl", "favoriteFlag", "favoriteNum");
                }
                items.add(a);
            }
            section.add("articleArray", items);
        }
        return list;
    }

    static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** Copies keys, each "from:to" or a key kept under its name. */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            String[] ft = k.split(":");
            to.add(ft[ft.length - 1], from.has(ft[0]) ? from.get(ft[0]) : new com.google.gson.JsonPrimitive(""));
        }
    }

    /** The questions the lists show: paid for (not WAIT_PAY), with the user's favourite flag. */
    static JsonArray listedQuestions(Store store, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            if ("WAIT_PAY".equals(q.get("status").getAsString())) continue;
            q.addProperty("favoriteFlag", uid != null && has(store, "questionLikes", uid, "questionId", q.get("questionId").getAsString()) ? "1" : "0");
            out.add(q);
        }
        return out;
    }

    /** A letter (box 1) to a user from another; type is the screen it opens: 帖子, 问答 or 商品. */
    static void letter(Store store, String to, JsonObject from, String type, String content, String httpUrl, String articleId, JsonObject item) {
        if (to.equals(from.get("uid").getAsString())) return;
        JsonObject m = new JsonObject();
        m.addProperty("nid", store.newId());
        m.addProperty("to", to);
        m.addProperty("box", "1");
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("dateline", now());
        m.addProperty("httpUrl", httpUrl);
        m.addProperty("isNew", "1");
        m.add("username", from.get("username"));
        m.add("headImg", from.get("headImg"));
        m.add("uid", from.get("uid"));
        m.addProperty("favoriteFlag", "0");
        m.addProperty("favoriteNum", item.has("favoriteNum") ? item.get("favoriteNum").getAsString() : item.has("collectNum") ? item.get("collectNum").getAsString() : "0");
        m.addProperty("articleId", articleId);
        m.addProperty("shareDetailUrl", item.has("shareDetailUrl") ? item.get("shareDetailUrl").getAsString() : httpUrl);
        m.add("replies", item.get("replies"));
        store.list("messages").asList().add(0, m);
        JsonObject u = store.user(to);
        if (u != null) add(u, "newSysMsgCount", 1);
    }

    static JsonObject findGoods(Store store, String goodsNo) {
        JsonObject mall = store.find("mallGoods", "goodsNo", String.valueOf(goodsNo));
        if (mall != null) return mall;
        for (JsonElement type : store.list("tradeTypes"))
            for (JsonElement t : type.getAsJsonObject().getAsJsonArray("tradeArray"))
                if (t.getAsJsonObject().get("goodsNo").getAsString().equals(goodsNo)) return t.getAsJsonObject();
        return null;
    }

    static void detail(Store store, String list, String uid, String changed, String balance, String what) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("changedAmount", changed);
        d.addProperty("amount", balance);
        d.addProperty("createDatetime", now());
        d.addProperty("operationType", what);
        store.list(list).asList().add(0, d);
    }

    /** Pays an order: coins are taken at once; WeChat and Alipay get their pay parameters and the order stays unpaid. */
    static JsonObject pay(Store store, JsonObject order, JsonObject buyer, JsonObject params) {
        if (!"WAIT".equals(order.get("orderState").getAsString())) return fail("0137", "订单已支付或已关闭");
        String channel = String.valueOf(p(params, "payChannel"));
        if (!order.get("supportPayChannelManner").getAsString().contains("\"" + channel + "\""))
            return fail("0135", "不支持的支付方式");
        JsonObject o = ok();
        if ("JNB".equals(channel)) {
            int cost = (int) Math.ceil(money(order, "totalAmt"));
            int coins = num(buyer.get("extcredits4").getAsString(), 0);
            if (coins < cost) return fail("0113", "江南币不足");
            buyer.addProperty("extcredits4", String.valueOf(coins - cost));
            detail(store, "jnbDetails", buyer.get("uid").getAsString(), "-" + cost, buyer.get("extcredits4").getAsString(), order.get("goodsName").getAsString());
            paid(store, order, buyer);
            for (java.util.Map.Entry<String, JsonElement> e : order.entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("payFlowNo", "P" + order.get("orderNo").getAsString());
            o.addProperty("successTime", now());
            return o;
        }
        for (java.util.Map.Entry<String, JsonElement> e : order.entrySet()) o.add(e.getKey(), e.getValue());
        if ("WX".equals(channel)) {
            // WeChat Pay's app payment needs a prepayid issued by WeChat's unified-order call and
            // a sign computed over the other fields with the merchant key. Here the prepayid is
            // built from the order number, and the noncestr and sign are random hex, so WeChat
            // would not accept a payment started with them.
            JsonObject tran = new JsonObject();
            tran.addProperty("appid", "wx0000000000000000");
            tran.addProperty("partnerid", "1000000000");
            tran.addProperty("prepayid", "wx" + order.get("orderNo").getAsString());
            tran.addProperty("package", "Sign=WXPay");
            tran.addProperty("noncestr", Long.toHexString(new Random().nextLong()));
            tran.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            tran.addProperty("sign", Long.toHexString(new Random().nextLong()).toUpperCase());
            o.add("tranData", tran);
        } else if ("ZFB".equals(channel)) {
            // An Alipay app-pay order string carries out_trade_no, total_amount and subject inside
            // biz_content and ends with a sign over the whole string. Here those three are plain
            // top-level fields and no sign is added, so Alipay would not open a payment from it.
            o.addProperty("tranData", "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + order.get("orderNo").getAsString() + "&total_amount=" + order.get("totalAmt").getAsString() + "&subject=" + order.get("goodsName").getAsString());
        } else {
            return fail("0135", "不支持的支付方式");
        }
        return o;
    }

    /** What a paid order brings about, by its type; reserved1 carries the business id. */
    static void paid(Store store, JsonObject order, JsonObject buyer) {
        String type = order.get("type").getAsString(), id = String.valueOf(order.has("reserved1") && !order.get("reserved1").isJsonNull() ? order.get("reserved1").getAsString() : null);
        String uid = buyer.get("uid").getAsString();
        order.addProperty("orderState", "TRADE_SUCCESS");
        order.addProperty("successTime", now());
        JsonObject to = null;
        if ("QUESTION".equals(type)) {
            JsonObject q = store.find("questions", "questionId", id);
            if (q != null) q.addProperty("status", "WAIT");
        } else if ("PAY_LOOK".equals(type) || "FM_PAY".equals(type)) {
            JsonObject r = new JsonObject();
            r.addProperty("uid", uid);
            r.addProperty("id", id);
            store.list("PAY_LOOK".equals(type) ? "paidLooks" : "fmPaid").add(r);
        } else if ("FM_REWARD".equals(type)) {
            JsonObject fm = store.find("fms", "fmId", id);
            if (fm != null) {
                add(fm, "rewardNum", 1);
                to = store.user(fm.get("authorId").getAsString());
            }
        } else if ("QUESTION_REWARD".equals(type)) {
            JsonObject q = store.find("questions", "questionId", id);
            if (q != null) to = store.user(q.get("authorId").getAsString());
        } else if ("QUESTION_ANSWER_REWARD".equals(type)) {
            JsonObject a = store.find("answers", "answerId", id.substring(id.indexOf('|') + 1));
            if (a != null) to = store.user(a.get("uid").getAsString());
        } else if ("FG_REWARD".equals(type)) {
            JsonObject m = store.find("moments", "contentId", id);
            if (m != null) to = store.user(m.get("authorId").getAsString());
        } else {
            JsonObject goods = findGoods(store, order.get("goodsNo").getAsString());
            if (goods != null && "1".equals(goods.get("needLogistics").getAsString())) order.addProperty("orderState", "PENDING_SEND");
            if (goods != null && goods.has("makesPartner")) buyer.addProperty("partnerFlag", "1");
        }
        if (to != null) {
            to.addProperty("cashAmount", String.format("%.2f", money(to, "cashAmount") + money(order, "totalAmt")));
            detail(store, "cashDetails", to.get("uid").getAsString(), "+" + order.get("totalAmt").getAsString(), to.get("cashAmount").getAsString(), "打赏收入");
        }
    }
}
