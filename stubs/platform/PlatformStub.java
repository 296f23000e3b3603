/*
 * PlatformStub: a stand-in for the SDK's platform server (sign-in, billing and content),
 * for tests and local runs only. It is not the real platform and holds everything in memory.
 *
 *   POST /api/router/client   the SDK's API (WebUtil.PostOk): checks the sign, dispatches on `method`
 *   GET  /share/*.html        agreement / policy pages (AgreementSDKAc)
 *   GET  /pay/<order>.html    the stand-in's pay page (WebPaySDKAc); nothing is paid there
 *
 * client_key/client_secret come from src/main/assets/jfhy_config.properties, the operator content
 * from stubs/platform-data.json (both relative to the working directory, the project root).
 * Money exists only through a test's own calls (creditPoints, creditRedPacket, markOrderPaid ...).
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=platform.PlatformStub
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformStub {
    public static final int DEFAULT_PORT = 18765;
    static final String CONFIG = "src/main/assets/jfhy_config.properties";
    static final String DATA = "stubs/platform-data.json";

    /** The 41 methods the SDK sends: those that work without a login, and those that need uid + session. */
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("sdk.app.init", "sdk.user.login", "sdk.auto.login",
            "sdk.sms.reg.send", "sdk.user.reg.mobile", "sdk.user.reg", "sdk.sms.iforgot.send", "sdk.user.pwd.iforgot",
            "sdk.notice.list", "sdk.system.service"));
    static final Set<String> LOGIN = new HashSet<>(Arrays.asList("sdk.user.auth", "sdk.sms.bind.send",
            "sdk.user.mobile.bind", "sdk.sms.change.send", "sdk.user.mobile.bind.change", "sdk.sms.verify.send",
            "sdk.user.pwd.mobile", "sdk.user.pwd.set", "sdk.user.get", "sdk.user.logout", "sdk.order.list", "sdk.order.add",
            "sdk.order.iop.get", "sdk.order.get", "sdk.pay.type", "sdk.point.add", "sdk.user.role.update", "sdk.gift.list",
            "sdk.user.gift.list", "sdk.user.gift.get", "sdk.user.app.role", "sdk.user.alt.add", "sdk.user.alt.login",
            "sdk.activity.get", "sdk.red.packet.get", "sdk.user.activity.balance", "sdk.red.packet.record",
            "sdk.red.packet.trans", "sdk.red.packet.cashout", "sdk.user.ali.bind", "sdk.user.share"));

    /** A refused request: answered with this code and a Chinese message. */
    static class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Refuse(String msg) { this("0", msg); }
        Refuse(String code, String msg) { super(msg); this.code = code; }
    }

    static class Account {
        String uid, uname, passwd, session, mobile = "", realname = "", idcard = "", aliAccount = "", aliName = "";
        BigDecimal point = BigDecimal.ZERO, redpack = BigDecimal.ZERO, zsRedpack = BigDecimal.ZERO; // 豆点, 我的红包, 专属充值红包
        int shares;
        final Map<String, String> giftCodes = new LinkedHashMap<>();   // gift id -> code given
        final Map<String, Integer> taskStatus = new HashMap<>();        // task id -> 0/1/2, overrides the data
        final Map<String, JSONObject> roles = new LinkedHashMap<>();    // last updated is last
        final List<JSONObject> records1 = new ArrayList<>(), records2 = new ArrayList<>(); // 红包记录, 转换记录
        final List<JSONObject> alts = new ArrayList<>();
    }

    static class Order {
        String code, uid, kind, desc, payment = "", status = "0", created; // kind: goods | point
        BigDecimal total, payFee = BigDecimal.ZERO, point = BigDecimal.ZERO, redpack = BigDecimal.ZERO;
    }

    private final int requestedPort;
    private final String clientKey, clientSecret;
    private final JSONObject data;
    private final Map<String, String> initFlags = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> giftUsed = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final long activityEnd;
    private boolean initRefused;
    private int nextUid = 10001, nextOrder = 1;
    private HttpServer server;

    /** Reads client_key/client_secret from src/main/assets/jfhy_config.properties. */
    public PlatformStub(int port) {
        this(port, config().getProperty("client_key"), config().getProperty("client_secret"));
    }

    public PlatformStub(int port, String clientKey, String clientSecret) {
        if (clientKey == null || clientSecret == null) throw new IllegalStateException("client_key/client_secret missing");
        this.requestedPort = port;
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA + " (run from the project root)", e);
        }
        for (Map.Entry<String, Object> e : data.getJSONObject("init").entrySet()) initFlags.put(e.getKey(), (String) e.getValue());
        activityEnd = System.currentTimeMillis() + data.getJSONObject("activity").getLongValue("countdown") * 1000;
    }

    static Properties config() {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(CONFIG), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG + " (run from the project root)", e);
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        new PlatformStub(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[PlatformStub] listening on http://127.0.0.1:" + getPort() + "/api/");
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    // ---- the operator's part, for tests ----

    /** The last SMS code sent to this mobile and not used yet, or null. */
    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    /** The uid of the account with this account name or mobile, or null. */
    public synchronized String findUid(String name) {
        Account a = byName(name);
        return a == null ? null : a.uid;
    }

    /** The code of the account's newest order (goods or 豆点 top-up), or null. */
    public synchronized String lastOrderCode(String uid) {
        String last = null;
        for (Order o : orders.values()) if (o.uid.equals(uid)) last = o.code;
        return last;
    }

    /** How many shares (sdk.user.share, answered with nothing) the account has reported. */
    public synchronized int shareCount(String uid) { return account(uid).shares; }

    /** Marks an order paid, as the payment provider's notice would; a 豆点 top-up then credits its points. */
    public synchronized void markOrderPaid(String orderCode) {
        Order o = orders.get(orderCode);
        if (o == null) throw new IllegalArgumentException("no order " + orderCode);
        if ("1".equals(o.status)) return;
        o.status = "1";
        if (o.kind.equals("point")) accounts.get(o.uid).point = accounts.get(o.uid).point.add(o.total);
    }

    /** Adds 豆点 (1 豆点 = 1 元) to an account. */
    public synchronized void creditPoints(String uid, String amount) {
        Account a = account(uid);
        a.point = a.point.add(new BigDecimal(amount));
    }

    /** Adds to the account's 我的红包 balance (can be cashed out or converted). */
    public synchronized void creditRedPacket(String uid, String amount) {
        Account a = account(uid);
        a.redpack = a.redpack.add(new BigDecimal(amount));
        a.records1.add(0, record("红包到账", amount, "1", "1"));
    }

    /** Adds to the account's 专属充值红包 balance (pays orders). */
    public synchronized void creditRechargeRedPacket(String uid, String amount) {
        Account a = account(uid);
        a.zsRedpack = a.zsRedpack.add(new BigDecimal(amount));
        a.records2.add(0, record("专属充值红包到账", amount, "1", "2"));
    }

    /** true: sdk.app.init is refused (the SDK then calls onInitFail). */
    public synchronized void setInitRefused(boolean refused) { initRefused = refused; }

    /** Operator settings answered by sdk.app.init: is_reg, is_fast_reg, is_auth, is_bind, pay_auth, is_login ("Y"/"N"). */
    public synchronized void setInitFlag(String name, String value) {
        if (!initFlags.containsKey(name)) throw new IllegalArgumentException("no init flag " + name);
        initFlags.put(name, value);
    }

    private Account account(String uid) {
        Account a = accounts.get(uid);
        if (a == null) throw new IllegalArgumentException("no account " + uid);
        return a;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals("/api/router/client")) {
                Map<String, String> params = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
                reply(ex, 200, "application/json;charset=utf-8", dispatch(params));
            } else if (ex.getRequestMethod().equals("GET") && webPage(path) != null) {
                reply(ex, 200, "text/html;charset=utf-8", webPage(path));
            } else {
                reply(ex, 404, "text/plain;charset=utf-8", "not found");
            }
        } catch (RuntimeException e) { // a bug of the stand-in: answer 500 and show it
            e.printStackTrace();
            reply(ex, 500, "text/plain;charset=utf-8", e.toString());
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Form-urlencoded (what xUtils sends without files), or multipart/form-data. */
    static Map<String, String> parseBody(String contentType, byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (!m.find()) continue;
                String v = part.substring(head + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return p;
    }

    /** WebUtil.getSignature: UPPER(hex(MD5(secret + key1 value1 key2 value2 ... (sorted, sign left out) + secret))). */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder b = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) b.append(e.getKey()).append(e.getValue());
        }
        b.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 255));
            }
            return hex.toString().toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String webPage(String path) {
        if (path.equals("/share/agreement.html")) return html("用户协议", "<p>本页为测试用平台替身的用户协议页。</p>");
        if (path.equals("/share/policy.html")) return html("隐私政策", "<p>本页为测试用平台替身的隐私政策页。</p>");
        if (path.equals("/share/invite.html")) return html("邀请好友", "<p>本页为测试用平台替身的分享页。</p>");
        Matcher m = Pattern.compile("/pay/([A-Za-z0-9]+)\\.html").matcher(path);
        if (!m.matches() || !orders.containsKey(m.group(1))) return null;
        Order o = orders.get(m.group(1));
        return html("支付", "<p>订单号：" + o.code + "</p><p>" + o.desc + "</p><p>金额：" + money(o.total) + " 元（" + o.payment + "）</p>"
                + "<p>" + ("1".equals(o.status) ? "已支付" : "等待支付（测试平台替身不收款）") + "</p>"
                + "<button onclick=\"window.yunsdk&&yunsdk.backGame()\">返回游戏</button>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---- the API ----

    synchronized String dispatch(Map<String, String> p) {
        JSONObject out = new JSONObject(true);
        try {
            if (!clientKey.equals(p.get("client_key"))) throw new Refuse("client_key错误");
            if (!sign(p, clientSecret).equals(p.get("sign"))) throw new Refuse("签名错误");
            String method = str(p, "method");
            if (!PUBLIC.contains(method) && !LOGIN.contains(method)) throw new Refuse("不支持的接口：" + method);
            Account a = null;
            if (LOGIN.contains(method)) {
                a = bySession(p);
                if (a == null) throw new Refuse("34", "登录已失效，请重新登录");
            }
            Object info = call(method, p, a);
            out.put("code", "1");
            out.put("msg", "成功");
            out.put("info", info == null ? "" : info);
        } catch (Refuse r) {
            out.put("code", r.code);
            out.put("msg", r.getMessage());
            out.put("info", "");
        }
        return out.toJSONString();
    }

    private Object call(String method, Map<String, String> p, Account a) {
        switch (method) {
            case "sdk.app.init":
                if (initRefused) throw new Refuse("初始化失败，游戏暂未开放");
                return new JSONObject(new LinkedHashMap<String, Object>(initFlags));
            case "sdk.user.login": {
                Account u = byName(str(p, "uname").trim());
                if (u == null) throw new Refuse("账号不存在");
                if (!u.passwd.equals(str(p, "passwd"))) throw new Refuse("密码错误");
                u.session = token();
                return userInfo(u);
            }
            case "sdk.auto.login": {
                Account u = bySession(p);
                if (u == null) throw new Refuse("登录已过期，请重新登录");
                return userInfo(u);
            }
            case "sdk.sms.reg.send":
                if (byName(mobile(p)) != null) throw new Refuse("该手机号已注册");
                return sendCode(mobile(p));
            case "sdk.user.reg.mobile": {
                String mobile = mobile(p);
                if (byName(mobile) != null) throw new Refuse("该手机号已注册");
                checkCode(mobile, str(p, "vercode"));
                newAccount(mobile, password(str(p, "passwd"))).mobile = mobile;
                return useCode(mobile);
            }
            case "sdk.user.reg": {
                String uname = str(p, "uname").trim();
                if (uname.isEmpty() || uname.length() > 32) throw new Refuse("请输入正确的账号");
                if (byName(uname) != null) throw new Refuse("账号已存在");
                newAccount(uname, password(str(p, "passwd")));
                return null;
            }
            case "sdk.sms.iforgot.send":
                if (byMobile(mobile(p)) == null) throw new Refuse("该手机号未绑定账号");
                return sendCode(mobile(p));
            case "sdk.user.pwd.iforgot": {
                Account u = byMobile(mobile(p));
                if (u == null) throw new Refuse("该手机号未绑定账号");
                checkCode(u.mobile, str(p, "vercode"));
                u.passwd = password(str(p, "passwd"));
                return useCode(u.mobile);
            }
            case "sdk.user.auth": {
                if (!a.realname.isEmpty()) throw new Refuse("已完成实名认证");
                String name = str(p, "realname").trim(), id = str(p, "idcard").trim().toUpperCase();
                if (name.isEmpty()) throw new Refuse("请输入真实姓名");
                if (!validIdCard(id)) throw new Refuse("身份证号码不正确");
                a.realname = name;
                a.idcard = id;
                return obj("realname", name, "idcard", id);
            }
            case "sdk.sms.bind.send":
                freeMobile(mobile(p), a);
                return sendCode(mobile(p));
            case "sdk.user.mobile.bind": {
                if (!a.mobile.isEmpty()) throw new Refuse("已绑定手机号，请使用换绑手机");
                String mobile = freeMobile(mobile(p), a);
                checkCode(mobile, str(p, "vercode"));
                a.mobile = mobile;
                useCode(mobile);
                return obj("mobile", mobile);
            }
            case "sdk.sms.change.send":
            case "sdk.sms.verify.send":
                return sendCode(boundMobile(a));
            case "sdk.user.mobile.bind.change": {
                String old = boundMobile(a), mobile = freeMobile(mobile(p), a);
                if (mobile.equals(old)) throw new Refuse("新手机号不能与原手机号相同");
                checkCode(old, str(p, "oldcode"));
                checkCode(mobile, str(p, "vercode"));
                useCode(old);
                useCode(mobile);
                a.mobile = mobile;
                return obj("mobile", mobile);
            }
            case "sdk.user.pwd.mobile":
                checkCode(boundMobile(a), str(p, "vercode"));
                a.passwd = password(str(p, "passwd"));
                return useCode(a.mobile);
            case "sdk.user.pwd.set":
                if (!a.passwd.equals(str(p, "passwd"))) throw new Refuse("原密码错误");
                a.passwd = password(str(p, "new_passwd"));
                return null;
            case "sdk.user.get":
                return userInfo(a);
            case "sdk.system.service":
                return data.getJSONObject("service");
            case "sdk.user.logout":
                a.session = null;
                return null;
            case "sdk.notice.list":
                return data.getJSONArray("notices");
            case "sdk.user.role.update": {
                if (str(p, "server_id").isEmpty() || str(p, "role_id").isEmpty()) throw new Refuse("角色信息不完整");
                JSONObject role = new JSONObject(true);
                for (String k : new String[]{"server_id", "server_name", "role_id", "role_name", "role_level", "role_vip",
                        "role_balance", "party_name", "role_type"}) role.put(k, str(p, k));
                String key = str(p, "server_id") + "|" + str(p, "role_id");
                a.roles.remove(key);
                a.roles.put(key, role);
                return null;
            }
            case "sdk.user.app.role": {
                JSONArray list = new JSONArray();
                int i = 0;
                for (JSONObject r : a.roles.values()) {
                    list.add(obj("server_id", r.get("server_id"), "role_id", r.get("role_id"), "server_name", r.get("server_name"),
                            "role_name", r.get("role_name"), "server_role", r.get("server_name") + "-" + r.get("role_name"),
                            "selected", ++i == a.roles.size() ? 1 : 0));
                }
                return list;
            }
            case "sdk.pay.type":
                return obj("point", money(a.point), "payment", data.getJSONArray("pay_types"));
            case "sdk.order.add":
                return addOrder(p, a);
            case "sdk.point.add": {
                payAuth(a);
                BigDecimal fee = amount(str(p, "pay_fee"), "充值金额不正确");
                Order o = newOrder(a, "point", fee, "豆点充值" + money(fee) + "元");
                o.payFee = fee;
                o.payment = payName(str(p, "type"));
                return obj("pay_url", payUrl(o));
            }
            case "sdk.order.iop.get":
                return payOrder(ownOrder(p, a), str(p, "type"), a);
            case "sdk.order.get": {
                Order o = ownOrder(p, a);
                return obj("order_code", o.code, "status", o.status);
            }
            case "sdk.order.list": {
                List<JSONObject> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.uid.equals(a.uid)) list.add(0, obj("code", o.code, "created", o.created, "app_name", appName(),
                            "payed_fee", money(o.total), "payment", o.payment, "status", o.status, "desc", o.desc));
                }
                return obj("list", page(list, p), "count", list.size());
            }
            case "sdk.gift.list": { // two callers: GiftBag reads {app_*, gift_list}, TDGiftBag reads {list}
                List<JSONObject> list = new ArrayList<>();
                for (Object g : data.getJSONArray("gifts")) list.add(giftItem((JSONObject) g, a));
                List<JSONObject> shown = page(list, p);
                JSONObject app = data.getJSONObject("app");
                return obj("app_id", app.get("app_id"), "app_name", app.get("app_name"), "app_icon", app.get("app_icon"),
                        "gift_list", shown, "list", shown, "count", list.size());
            }
            case "sdk.user.gift.list": {
                List<JSONObject> list = new ArrayList<>();
                for (Object g : data.getJSONArray("gifts")) {
                    if (a.giftCodes.containsKey(((JSONObject) g).getString("id"))) list.add(giftItem((JSONObject) g, a));
                }
                return obj("list", page(list, p), "count", list.size());
            }
            case "sdk.user.gift.get":
                claimGift(str(p, "gift_id"), a);
                return null;
            case "sdk.activity.get":
                return activity(str(p, "server_id"), a);
            case "sdk.red.packet.get": {
                JSONObject task = task(str(p, "id"));
                int status = a.taskStatus.containsKey(task.getString("id")) ? a.taskStatus.get(task.getString("id")) : task.getIntValue("status");
                if (status == 0) throw new Refuse("任务未完成");
                if (status == 2) throw new Refuse("该红包已领取");
                a.taskStatus.put(task.getString("id"), 2); // the claim is recorded; money comes only from creditRedPacket
                return null;
            }
            case "sdk.user.activity.balance":
                return obj("amount", money(a.redpack), "zs_amount", money(a.zsRedpack));
            case "sdk.red.packet.record":
                return "2".equals(str(p, "type")) ? a.records2 : a.records1;
            case "sdk.red.packet.trans": {
                BigDecimal x = redpackAmount(p, a);
                a.redpack = a.redpack.subtract(x);
                a.zsRedpack = a.zsRedpack.add(x);
                a.records1.add(0, record("转换为专属充值红包", money(x), "0", "2"));
                a.records2.add(0, record("红包转换", money(x), "1", "2"));
                return null;
            }
            case "sdk.red.packet.cashout": {
                if (a.aliAccount.isEmpty()) throw new Refuse("请先绑定支付宝账号");
                BigDecimal x = redpackAmount(p, a);
                a.redpack = a.redpack.subtract(x);
                a.records1.add(0, record("提现至支付宝 " + a.aliAccount, money(x), "0", "2"));
                return null;
            }
            case "sdk.user.ali.bind": {
                String mobile = boundMobile(a);
                if (str(p, "ali_account").trim().isEmpty()) throw new Refuse("请输入支付宝账号");
                if (str(p, "ali_name").trim().isEmpty()) throw new Refuse("请输入支付宝实名");
                checkCode(mobile, str(p, "vercode"));
                useCode(mobile);
                a.aliAccount = str(p, "ali_account").trim();
                a.aliName = str(p, "ali_name").trim();
                return obj("ali_account", a.aliAccount, "ali_name", a.aliName);
            }
            case "sdk.user.share":
                a.shares++;
                return null;
            case "sdk.user.alt.add": {
                String name = str(p, "name").trim();
                if (name.isEmpty()) throw new Refuse("小号名字不能为空");
                if (a.alts.size() >= 10) throw new Refuse("小号数量已达上限");
                a.alts.add(obj("name", name, "token", token(), "last_login", 0, "user_alt", String.valueOf(nextUid++)));
                return a.alts;
            }
            case "sdk.user.alt.login": {
                JSONObject alt = null;
                for (JSONObject x : a.alts) if (x.getString("token").equals(str(p, "token"))) alt = x;
                if (alt == null) throw new Refuse("小号不存在");
                for (JSONObject x : a.alts) x.put("last_login", x == alt ? 1 : 0);
                a.session = token();
                return obj("session", a.session, "user_alt", alt.getString("user_alt"));
            }
            default:
                throw new Refuse("不支持的接口：" + method);
        }
    }

    // ---- accounts, codes ----

    private Account byName(String name) {
        for (Account a : accounts.values()) if (name.equals(a.uname) || name.equals(a.mobile)) return a;
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (mobile.equals(a.mobile)) return a;
        return null;
    }

    /** The account whose session (and uid, when sent) the request carries. */
    private Account bySession(Map<String, String> p) {
        String session = str(p, "session"), uid = str(p, "uid");
        if (session.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (session.equals(a.session) && (uid.isEmpty() || uid.equals(a.uid))) return a;
        }
        return null;
    }

    private Account newAccount(String uname, String passwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.passwd = passwd;
        accounts.put(a.uid, a);
        return a;
    }

    private static JSONObject userInfo(Account a) {
        return obj("uid", a.uid, "session", a.session, "uname", a.uname, "nickname", a.uname, "mobile", a.mobile,
                "realname", a.realname, "idcard", a.idcard, "point", money(a.point), "ali_account", a.aliAccount, "ali_name", a.aliName);
    }

    private static String password(String passwd) {
        if (passwd.length() < 6 || passwd.length() > 20) throw new Refuse("密码长度需为6-20位");
        return passwd;
    }

    private static String mobile(Map<String, String> p) {
        String m = str(p, "mobile").trim();
        if (!m.matches("1\\d{10}")) throw new Refuse("请输入正确的手机号");
        return m;
    }

    private String freeMobile(String mobile, Account a) {
        Account other = byName(mobile);
        if (other != null && other != a) throw new Refuse("该手机号已被其他账号绑定");
        return mobile;
    }

    private static String boundMobile(Account a) {
        if (a.mobile.isEmpty()) throw new Refuse("请先绑定手机号");
        return a.mobile;
    }

    private Object sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[PlatformStub] SMS to " + mobile + ": " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Refuse("验证码错误");
    }

    private Object useCode(String mobile) {
        smsCodes.remove(mobile);
        return null;
    }

    /** 18-character Chinese resident ID number with a valid check digit (GB 11643). */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return id.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    // ---- orders ----

    private void payAuth(Account a) {
        if ("Y".equals(initFlags.get("pay_auth")) && a.realname.isEmpty()) throw new Refuse("支付需先实名认证");
    }

    private Order newOrder(Account a, String kind, BigDecimal total, String desc) {
        Order o = new Order();
        o.code = "TD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.uid = a.uid;
        o.kind = kind;
        o.total = total;
        o.desc = desc;
        o.created = timeFormat.format(new Date());
        orders.put(o.code, o);
        return o;
    }

    /** 豆点 or 专属充值红包 cover the whole price, or neither is used and the whole price is paid on the web. */
    private JSONObject addOrder(Map<String, String> p, Account a) {
        payAuth(a);
        for (String k : new String[]{"out_trade_no", "product_id", "product_name", "server_id", "role_id"}) {
            if (str(p, k).isEmpty()) throw new Refuse("订单参数不完整：" + k);
        }
        BigDecimal price = amount(str(p, "product_price"), "商品价格不正确");
        Order o = newOrder(a, "goods", price, str(p, "product_desc").isEmpty() ? str(p, "product_name") : str(p, "product_desc"));
        if (a.point.compareTo(price) >= 0) {
            o.point = price;
        } else if (a.zsRedpack.compareTo(price) >= 0) {
            o.redpack = price;
        } else if (a.point.add(a.zsRedpack).compareTo(price) >= 0) {
            o.point = a.point;
            o.redpack = price.subtract(a.point);
        } else {
            o.payFee = price;
        }
        return obj("order_code", o.code, "total", money(price), "desc", o.desc, "pay_fee", o.payFee, "point", o.point,
                "redpack", o.redpack, "payment", data.getJSONArray("pay_types"));
    }

    /** type 0 / -1 / -2 pays from 豆点 / 红包 / both at once; a web type answers the pay page. */
    private JSONObject payOrder(Order o, String type, Account a) {
        if ("1".equals(o.status)) throw new Refuse("订单已支付");
        if (type.equals("0") || type.equals("-1") || type.equals("-2")) {
            String expected = o.payFee.signum() > 0 ? "" : o.redpack.signum() == 0 ? "0" : o.point.signum() == 0 ? "-1" : "-2";
            if (!type.equals(expected)) throw new Refuse("支付方式错误");
            if (a.point.compareTo(o.point) < 0 || a.zsRedpack.compareTo(o.redpack) < 0) throw new Refuse("余额不足");
            a.point = a.point.subtract(o.point);
            a.zsRedpack = a.zsRedpack.subtract(o.redpack);
            if (o.redpack.signum() > 0) a.records2.add(0, record("订单支付 " + o.code, money(o.redpack), "0", "2"));
            o.payment = type.equals("0") ? "豆点" : type.equals("-1") ? "红包" : "豆点+红包";
            o.status = "1";
            return null;
        }
        if (o.payFee.signum() == 0) throw new Refuse("支付方式错误");
        o.payment = payName(type);
        return obj("iop", payUrl(o));
    }

    private Order ownOrder(Map<String, String> p, Account a) {
        Order o = orders.get(str(p, "order_code"));
        if (o == null || !o.uid.equals(a.uid)) throw new Refuse("订单不存在");
        return o;
    }

    /** The name of a pay type from the data; "3" is the WeChat type PaySDKAc's own WeChat row sends. */
    private String payName(String type) {
        for (Object t : data.getJSONArray("pay_types")) {
            if (((JSONObject) t).getString("type").equals(type)) return ((JSONObject) t).getString("name");
        }
        if (type.equals("3")) return "微信";
        throw new Refuse("不支持的支付方式");
    }

    private String payUrl(Order o) {
        return "http://127.0.0.1:" + getPort() + "/pay/" + o.code + ".html";
    }

    private static BigDecimal amount(String s, String msg) {
        try {
            BigDecimal x = new BigDecimal(s.trim());
            if (x.signum() > 0 && x.scale() <= 2) return x;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refuse(msg);
    }

    private static String money(BigDecimal x) {
        return x.signum() == 0 ? "0" : x.stripTrailingZeros().toPlainString();
    }

    // ---- content: gifts, red-packet activity ----

    private JSONObject giftItem(JSONObject g, Account a) {
        String id = g.getString("id"), code = a.giftCodes.get(id);
        boolean got = code != null;
        int left = g.getJSONArray("codes").size() - (giftUsed.containsKey(id) ? giftUsed.get(id) : 0);
        JSONObject item = obj("id", id, "name", g.get("name"), "content", g.get("content"), "intro", g.get("intro"),
                "instr", g.get("instr"), "type", g.get("type"), "term", g.get("valid_end"), "is_get", got ? "1" : "0",
                "code", got ? code : "", "received", got ? 2 : 0, "receive_cnt", 1, "send_type", 0, "updated_at", "",
                "valid_start", g.get("valid_start"), "valid_end", g.get("valid_end"), "receive_info", g.get("receive_info"),
                "storage", String.valueOf(left), "icon", g.get("icon"));
        for (String k : new String[]{"name", "content", "intro", "instr", "type", "term", "code"}) item.put("gift_" + k, item.get(k));
        return item;
    }

    private void claimGift(String id, Account a) {
        JSONObject gift = null;
        for (Object g : data.getJSONArray("gifts")) if (((JSONObject) g).getString("id").equals(id)) gift = (JSONObject) g;
        if (gift == null) throw new Refuse("礼包不存在");
        if (a.giftCodes.containsKey(id)) throw new Refuse("您已领取过该礼包");
        if (gift.getBooleanValue("need_mobile") && a.mobile.isEmpty()) throw new Refuse("请先完成绑定手机号操作");
        int used = giftUsed.containsKey(id) ? giftUsed.get(id) : 0;
        if (used >= gift.getJSONArray("codes").size()) throw new Refuse("礼包已领完");
        giftUsed.put(id, used + 1);
        a.giftCodes.put(id, gift.getJSONArray("codes").getString(used));
    }

    private JSONObject activity(String serverId, Account a) {
        JSONObject act = data.getJSONObject("activity").clone();
        act.put("countdown", Math.max(0, (activityEnd - System.currentTimeMillis()) / 1000));
        JSONObject role = null, last = null; // the role on that server, else the last one submitted
        for (JSONObject r : a.roles.values()) {
            last = r;
            if (serverId.equals(r.get("server_id"))) role = r;
        }
        if (role == null) role = last;
        JSONObject jobs = new JSONObject(true);
        for (Map.Entry<String, Object> e : data.getJSONObject("jobs").entrySet()) {
            JSONArray list = new JSONArray();
            for (Object t : (JSONArray) e.getValue()) {
                JSONObject task = ((JSONObject) t).clone();
                if (a.taskStatus.containsKey(task.getString("id"))) task.put("status", a.taskStatus.get(task.getString("id")));
                list.add(task);
            }
            jobs.put(e.getKey(), list);
        }
        JSONObject out = obj("activity", act, "job", jobs);
        if (role != null) out.put("role", obj("role_name", role.get("role_name"), "server_name", role.get("server_name")));
        return out;
    }

    private JSONObject task(String id) {
        for (Object list : data.getJSONObject("jobs").values()) {
            for (Object t : (JSONArray) list) if (((JSONObject) t).getString("id").equals(id)) return (JSONObject) t;
        }
        throw new Refuse("任务不存在");
    }

    private static BigDecimal redpackAmount(Map<String, String> p, Account a) {
        BigDecimal x = amount(str(p, "amount"), "金额不正确");
        if (x.compareTo(a.redpack) > 0) throw new Refuse("红包余额不足");
        return x;
    }

    private JSONObject record(String title, String amount, String status, String type) {
        return obj("title", title, "amount", amount, "created_at", timeFormat.format(new Date()), "status", status, "type", type);
    }

    // ---- small helpers ----

    private String appName() { return data.getJSONObject("app").getString("app_name"); }

    private String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** Page `page` (from 1) of `size` (default 10) items. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, intOr(str(p, "page"), 1)), size = Math.max(1, intOr(str(p, "size"), 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
