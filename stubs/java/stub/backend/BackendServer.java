/*
 * Stands in for the training backend the app talks to, which cannot be had here: a small working
 * replacement on loopback (127.0.0.1). State (accounts, tokens, captchas, profiles, orders,
 * referrals) is kept in memory; content comes from the classpath resource /stub/backend/seed.json.
 * The request's host is ignored (the app's client sends scheme://host of each call here).
 * Captchas go by SMS in the real system: here they are printed and tests read them with
 * captchaOf(phone). Orders are created unpaid; markPaid(phone) says a payment went through.
 */
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer implements HttpHandler {

    private static final String OK = "操作成功";

    private final HttpServer http;
    private final JSONObject seed;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>(); // phone -> profile + password
    private final Map<String, String> tokens = new HashMap<>();            // token -> phone
    private final Map<String, String> captchas = new HashMap<>();          // phone -> code not used yet
    private final Map<String, String> issued = new HashMap<>();            // phone -> last code issued
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> referrals = new ArrayList<>();
    private final Set<String> deleted = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1;
    private int nextOrder = 1;
    private final JSONObject version = new JSONObject(true);

    private BackendServer(int port) throws IOException {
        seed = loadSeed();
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject a = new JSONObject(true).fluentPutAll((JSONObject) o);
            accounts.put(a.getString("phonenumber"), a);
            nextUserId = Math.max(nextUserId, a.getLongValue("userId") + 1);
        }
        version.putAll(seed.getJSONObject("version"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last captcha issued for the phone, or null. */
    public synchronized String captchaOf(String phone) {
        return issued.get(phone);
    }

    /** The referrals /api/me/refrrer received, oldest first. */
    public synchronized List<JSONObject> referrals() {
        return new ArrayList<>(referrals);
    }

    /** Makes /app/version/latest announce this version. */
    public synchronized void setLatestVersion(int code, String name) {
        version.fluentPut("versionCode", code).put("versionName", name);
    }

    /** Marks the unpaid orders of the account with this phone paid; returns how many. */
    public synchronized int markPaid(String phone) {
        List<JSONObject> unpaid = accounts.containsKey(phone) ? ordersOf(accounts.get(phone), "0") : new ArrayList<JSONObject>();
        for (JSONObject o : unpaid) o.fluentPut("status", "1").put("payTime", System.currentTimeMillis());
        return unpaid.size();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        JSONObject a = s.seed.getJSONArray("accounts").getJSONObject(0);
        System.out.println("backend stand-in listening on " + s.url());
        System.out.println("seed account: phone " + a.getString("phonenumber") + " password " + a.getString("password"));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/download/puyao.apk")) {
            download(ex);
            return;
        }
        int status = 200;
        JSONObject out;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                out = route(r);
            }
            if (out == null) {
                status = 404;
                out = answer(404, "接口不存在: " + r.method + " " + r.path);
            }
        } catch (Exception e) {
            out = answer(500, "服务器内部错误: " + e);
        }
        byte[] b = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** The download address /app/version/latest announces: stands in for the package of that version. */
    private void download(HttpExchange ex) throws IOException {
        byte[] b;
        synchronized (this) {
            b = ("puyao " + version.getString("versionName")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private JSONObject route(Req r) {
        String p = r.path, call = r.method + " " + p;
        switch (call) {
            case "POST /train/login": return login(r);
            case "POST /train/system/user/getUserCaptcha": return captcha(r);
            case "POST /train/system/user/register": return register(r);
            case "POST /train/system/user/appEditPwd": return editPassword(r);
            case "GET /app/version/latest":
                return answer(200, OK).fluentPut("data", new JSONObject(true).fluentPutAll(version).fluentPut("url", url() + "/download/puyao.apk"));
            default: break;
        }
        String phone = r.token == null ? null : tokens.get(r.token);
        JSONObject me = phone == null ? null : accounts.get(phone);
        if (me == null) return answer(401, "请求访问：" + p + "，认证失败，无法访问系统资源");
        String type = r.get("belongType"), id = r.get("belongId");
        switch (call) {
            case "GET /api/system/user/profile": return answer(200, OK).fluentPut("data", user(me)).fluentPut("user", user(me));
            case "PUT /api/system/user/profile":
            case "POST /api/system/user/profile": return updateProfile(r, me);
            case "POST /app/system/user/profile/avatar": return avatar(r, me);
            case "GET /api/class/sysClassUser/listByUserId": return myClasses(r, me);
            case "GET /api/class/archives/appList": return rows(filter("notices", null));
            case "POST /api/me/refrrer": return referral(r, me);
            case "GET /api/order/myOrder": return rows(new ArrayList<Object>(ordersOf(me, "1")));
            case "GET /api/home/slideshow/list": return rows(belonging("banners", type, id));
            case "GET /api/live/livelist/listSuggest": return rows(belonging("lives", "0", ""));
            case "GET /api/home/archives/list": return rows(filter("news", null));
            case "GET /api/course/group/listSuggest": return rows(where("courses", "suggest", "true"));
            case "GET /api/course/type/list":
            case "GET /puyao/course/type/list": return rows(belonging("catalogs", type, id));
            case "GET /puyao/course/group/listByType":
                final String t = "," + r.get("idType") + ",";
                return rows(filter("courses", c -> ("," + c.getString("types") + ",").contains(t)));
            case "POST /train/course/group/searchGroup":
                final String k = r.get("key").toLowerCase(Locale.ROOT);
                return rows(filter("courses", c -> (c.getString("title") + " " + c.getString("content")).toLowerCase(Locale.ROOT).contains(k)));
            case "GET /app/course/detail/listByIdCourseGroup": return rows(where("chapters", "idCourseGroup", r.get("idCourseGroup")));
            case "GET /app/live/livelist/list": return rows(belonging("lives", type, id));
            case "POST /app/live/liveChapter/listByIdLiveList": return rows(where("lessons", "idLiveList", r.get("idLiveList")));
            case "POST /app/wx/createOrder": return createOrder(r, me, 0);
            case "POST /app/alipay/createOrder": return createOrder(r, me, 1);
            default: break;
        }
        if (call.startsWith("DELETE /api/system/user/")) return deleteUser(p.substring(17), me);
        if (call.startsWith("GET /api/team/info/")) return one("teams", p.substring(15), "团队不存在");
        if (call.startsWith("GET /app/course/group/")) return one("courses", p.substring(18), "课程不存在");
        return null;
    }

    // ---- accounts ----

    private JSONObject login(Req r) {
        String name = r.get("name");
        JSONObject a = accounts.get(name);
        if (a == null && deleted.contains(name)) return answer(500, "对不起，您的账号：" + name + " 已注销");
        if (a == null || !a.getString("password").equals(r.get("password"))) return answer(500, "用户不存在/密码错误");
        String token = hex(16);
        tokens.put(token, name);
        return answer(200, "登录成功").fluentPut("token", token);
    }

    private JSONObject captcha(Req r) {
        String phone = r.get("phonenumber");
        if (!phone.matches("1\\d{10}")) return answer(500, "手机号格式不正确");
        String code = String.valueOf(100000 + random.nextInt(900000));
        captchas.put(phone, code);
        issued.put(phone, code);
        System.out.println("captcha for " + phone + ": " + code);
        return answer(200, "验证码已发送");
    }

    private boolean useCaptcha(String phone, String code) {
        return !code.isEmpty() && code.equals(captchas.get(phone)) && captchas.remove(phone) != null;
    }

    private JSONObject register(Req r) {
        String phone = r.get("phonenumber"), password = r.get("password");
        if (phone.isEmpty() || password.isEmpty()) return answer(500, "手机号和密码不能为空");
        if (accounts.containsKey(phone)) return answer(500, "注册账号'" + phone + "'失败，账号已存在");
        if (!useCaptcha(phone, r.get("captcha"))) return answer(500, "验证码错误");
        JSONObject a = new JSONObject(true).fluentPut("userId", nextUserId++).fluentPut("phonenumber", phone)
                .fluentPut("password", password).fluentPut("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
                .fluentPut("avatar", "").fluentPut("sex", "0").fluentPut("dutyType", "0")
                .fluentPut("createtime", now()).fluentPut("interest", "");
        accounts.put(phone, a);
        deleted.remove(phone);
        return answer(200, "注册成功");
    }

    private JSONObject editPassword(Req r) {
        String phone = r.get("phone"), password = r.get("newPassword");
        JSONObject a = accounts.get(phone);
        if (a == null) return answer(500, "用户不存在");
        if (password.isEmpty()) return answer(500, "新密码不能为空");
        if (!useCaptcha(phone, r.get("captcha"))) return answer(500, "验证码错误");
        a.put("password", password);
        return answer(200, "修改成功");
    }

    private JSONObject updateProfile(Req r, JSONObject me) {
        boolean changed = false;
        for (String k : new String[]{"nickName", "interest", "sex"}) {
            if (!r.has(k)) continue;
            String v = r.get(k);
            if (k.equals("nickName") && v.isEmpty()) return answer(500, "昵称不能为空");
            if (k.equals("sex") && !v.matches("[012]")) return answer(500, "性别取值错误");
            me.put(k, v);
            changed = true;
        }
        return changed ? answer(200, "修改成功").fluentPut("data", user(me)) : answer(500, "没有要修改的内容");
    }

    private JSONObject avatar(Req r, JSONObject me) {
        byte[] f = r.files.get("avatarfile");
        if (f == null || f.length == 0) return answer(500, "上传图片异常，请联系管理员");
        String url = "/profile/avatar/" + hex(8) + ".jpg";
        me.put("avatar", url);
        return answer(200, OK).fluentPut("imgUrl", url);
    }

    private JSONObject deleteUser(String userId, JSONObject me) {
        if (!userId.equals(String.valueOf(me.get("userId")))) return answer(500, "只能注销自己的账号");
        String phone = me.getString("phonenumber");
        accounts.remove(phone);
        tokens.values().removeAll(Collections.singleton(phone));
        captchas.remove(phone);
        deleted.add(phone);
        return answer(200, "注销成功");
    }

    private JSONObject myClasses(Req r, JSONObject me) {
        String uid = r.get("userId").isEmpty() ? String.valueOf(me.get("userId")) : r.get("userId");
        List<Object> out = new ArrayList<>();
        for (Object o : seed.getJSONArray("classes")) {
            JSONObject c = (JSONObject) o;
            for (Object m : c.getJSONArray("members")) {
                if (String.valueOf(m).equals(uid)) {
                    out.add(new JSONObject(true).fluentPut("classId", c.get("id")).fluentPut("className", c.get("name"))
                            .fluentPut("userId", m));
                }
            }
        }
        return rows(out);
    }

    private JSONObject referral(Req r, JSONObject me) {
        if (r.get("referrerName").isEmpty() || r.get("referrerPhone").isEmpty()) return answer(500, "推荐人姓名和电话不能为空");
        referrals.add(new JSONObject(true).fluentPutAll(r.json).fluentPutAll(r.params).fluentPut("fromUserId", me.get("userId")));
        return answer(200, "推荐成功");
    }

    // ---- orders ----

    /** The user's orders with this status ("0" unpaid, "1" paid); OrderEntity fields, payTime in ms. */
    private List<JSONObject> ordersOf(JSONObject user, String status) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders) {
            if (user.get("userId").equals(o.get("userId")) && status.equals(o.getString("status"))) out.add(o);
        }
        return out;
    }

    private JSONObject createOrder(Req r, JSONObject me, int payType) {
        String goodsId = r.get("goods_id"), goodsType = r.get("goods_type");
        boolean chapter = goodsType.equals("1");
        List<Object> found = chapter || goodsType.equals("0") ? where(chapter ? "chapters" : "lives", "id", goodsId) : null;
        if (found == null || found.isEmpty()) return answer(500, "商品不存在");
        JSONObject goods = (JSONObject) found.get(0);
        BigDecimal price = goods.getBigDecimal("price");
        if (price == null || price.signum() <= 0) return answer(301, "该课程免费，无需购买");
        for (JSONObject o : ordersOf(me, "1")) {
            if (goodsId.equals(o.getString("goodsId")) && goodsType.equals(o.getString("goodsType"))) return answer(301, "您已购买过该课程");
        }
        String orderNo = "PY" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", nextOrder++);
        String money = price.setScale(2, RoundingMode.HALF_UP).toPlainString();
        orders.add(new JSONObject(true).fluentPut("orderNo", orderNo).fluentPut("userId", me.get("userId"))
                .fluentPut("goodsId", goodsId).fluentPut("goodsType", Integer.parseInt(goodsType))
                .fluentPut("payMoney", money).fluentPut("payTime", 0L).fluentPut("payType", payType)
                .fluentPut("title", goods.getString("title"))
                .fluentPut("imageUrl", goods.getString(chapter ? "imageUrl" : "bannerUrl"))
                .fluentPut("content", goods.getString(chapter ? "courseInfo" : "comments"))
                .fluentPut("status", "0").fluentPut("createTime", now()));
        String ts = String.valueOf(System.currentTimeMillis() / 1000), nonce = hex(16), prepay = "wx" + ts + hex(8);
        String biz = new JSONObject(true).fluentPut("out_trade_no", orderNo).fluentPut("total_amount", money)
                .fluentPut("subject", goods.getString("title")).toJSONString();
        // Both signs here are uppercase MD5 hex strings: the WeChat one over prepayid, noncestr
        // and timestamp joined, the Alipay one over biz_content. A real Alipay order string with
        // sign_type RSA2 carries an RSA signature, and WeChat Pay signs all the sorted fields with
        // the merchant key.
        JSONObject d = payType == 0
                ? new JSONObject(true).fluentPut("appid", "wx00000000stub0001").fluentPut("partnerid", "1900000109")
                        .fluentPut("prepayid", prepay).fluentPut("noncestr", nonce).fluentPut("timestamp", ts)
                        .fluentPut("package", "Sign=WXPay").fluentPut("sign", md5(prepay + nonce + ts))
                : new JSONObject(true).fluentPut("orderInfo", "app_id=2021000000000000&method=alipay.trade.app.pay"
                        + "&charset=utf-8&sign_type=RSA2&version=1.0&timestamp=" + enc(now())
                        + "&biz_content=" + enc(biz) + "&sign=" + md5(biz));
        return answer(200, "下单成功").fluentPut("data", d.fluentPut("orderNo", orderNo));
    }

    // ---- content from seed.json ----

    private List<Object> filter(String table, Predicate<JSONObject> keep) {
        List<Object> out = new ArrayList<>();
        for (Object o : seed.getJSONArray(table)) {
            if (keep == null || keep.test((JSONObject) o)) out.add(o);
        }
        return out;
    }

    private List<Object> where(String table, final String key, final String value) {
        return filter(table, e -> value.equals(String.valueOf(e.get(key))));
    }

    /** Rows whose belongType/belongId match; an empty parameter matches all, a missing field is "0". */
    private List<Object> belonging(String table, final String type, final String id) {
        return filter(table, e -> (type.isEmpty() || type.equals(or0(e, "belongType")))
                && (id.isEmpty() || id.equals(or0(e, "belongId"))));
    }

    private static String or0(JSONObject e, String key) {
        return e.containsKey(key) ? e.getString(key) : "0";
    }

    private JSONObject one(String table, String id, String missing) {
        List<Object> found = where(table, "id", id);
        return found.isEmpty() ? answer(500, missing) : answer(200, OK).fluentPut("data", found.get(0));
    }

    // ---- helpers ----

    private static JSONObject answer(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static JSONObject rows(List<Object> list) {
        return answer(200, "查询成功").fluentPut("total", list.size()).fluentPut("rows", list);
    }

    /** The user as UserInfo reads it: the account without its password. */
    private static JSONObject user(JSONObject a) {
        return new JSONObject(true).fluentPutAll(a).fluentRemove("password");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stub/backend/seed.json")) {
            if (in == null) throw new IOException("/stub/backend/seed.json is not on the classpath");
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
    }

    /** One request: method, path, Auth-Token, and parameters from the query and a form, JSON or multipart body. */
    private static final class Req {
        final String method;
        final String path;
        final String token;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JSONObject json = new JSONObject();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = ex.getRequestURI().getPath().replaceAll("/+", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            token = ex.getRequestHeaders().getFirst("Auth-Token");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                multipart(body, type);
            } else if (text.startsWith("{")) {
                json = JSON.parseObject(text);
            } else {
                form(text);
            }
        }

        boolean has(String k) {
            return params.containsKey(k) || json.containsKey(k);
        }

        String get(String k) {
            String v = params.containsKey(k) ? params.get(k) : json.getString(k);
            return v == null ? "" : v.trim();
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                if (!k.isEmpty()) params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String contentType) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!b.find()) return;
            Pattern field = Pattern.compile("(?is)\\bname=\"([^\"]*)\"(; *filename=)?.*?\r\n\r\n(.*)\r\n\\z");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                Matcher m = field.matcher(part);
                if (!m.find()) continue;
                byte[] bytes = m.group(3).getBytes(StandardCharsets.ISO_8859_1);
                if (m.group(2) != null) {
                    files.put(m.group(1), bytes);
                } else {
                    params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
