// Stand-in for the app's backend server (shared/API.md): plain HTTP on 127.0.0.1, all state kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend implements HttpHandler {

    private static final String COOKIE = "sid";
    private static final long MINUTE = 60 * 1000L;
    private static final long GB = 1024L * 1024 * 1024;
    private static final String WX_APPID = "wx5e7d0a1c3b9f2468";
    private static final String WX_MCHID = "1900000109";
    private static final String WX_APPKEY = "3f9c1a7e5b2d4806a1c3e5f7092b4d6e";

    private static class User {
        String password;
        String vpnPassword;
        String nickname;
        String birthday;
        Integer sex;
        String headUrl;
    }

    private static class Sms {
        String code;
        long time;
    }

    private static class Offer {
        String id;
        String name;
        long price;
        long bytes;
    }

    private static class Order {
        String id;
        String custCode;
        Offer offer;
        long created;
        long paid; // 0 while unpaid
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signKey = new byte[32];
    private final HttpServer server;
    private final File headDir;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();     // cookie value -> logon
    private final Map<String, Sms> codes = new HashMap<>();           // logon/type -> code
    private final Map<String, List<Long>> smsSent = new HashMap<>();  // logon -> send times
    private final Map<String, String> lastCode = new HashMap<>();     // logon -> last code sent
    private final Map<String, Offer> offers = new LinkedHashMap<>();
    private final Map<Integer, String> feedbackTypes = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Long> packages = new HashMap<>();       // custCode/yyyy-MM -> bytes
    private final Map<String, Long> usage = new HashMap<>();          // custCode/yyyy-MM-dd -> bytes
    private int orderSeq;
    private int versionCode;
    private String appVersion;
    private String downloadUrl;

    private Backend(HttpServer server, File headDir) {
        this.server = server;
        this.headDir = headDir;
        random.nextBytes(signKey);
        addOffer("1001", "6G流量包 (当月有效)", 3000, 6 * GB);
        addOffer("1002", "20G流量包 (当月有效)", 8000, 20 * GB);
        feedbackTypes.put(1, "连接问题");
        feedbackTypes.put(2, "流量问题");
        feedbackTypes.put(3, "支付问题");
        feedbackTypes.put(4, "其他问题");
        setNewestVersion(1, "1.0", origin() + "/download/app.apk");
    }

    public static Backend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Backend backend = new Backend(server, Files.createTempDirectory("backend-heads").toFile());
            server.createContext("/", backend);
            server.start();
            System.out.println("backend: serving " + backend.origin());
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String logon) {
        return lastCode.get(logon);
    }

    /** Lets ms pass for the SMS codes sent so far (their ages and the one-a-minute limit). */
    public synchronized void later(long ms) {
        for (List<Long> sent : smsSent.values()) {
            sent.replaceAll(t -> t - ms);
        }
        for (Sms sms : codes.values()) {
            sms.time -= ms;
        }
    }

    public synchronized void recordUsage(String custCode, long bytes) {
        String key = custCode + "/" + format("yyyy-MM-dd", System.currentTimeMillis());
        usage.put(key, value(usage.get(key)) + bytes);
    }

    /** The feedback received so far: logon, type, text, time. */
    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized void setNewestVersion(int versionCode, String appVersion, String downloadUrl) {
        this.versionCode = versionCode;
        this.appVersion = appVersion;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> f = path.equals("/api/uploadHead") ? null : form(new String(body, StandardCharsets.UTF_8));
        Object answer = null;
        if (path.equals("/api/logon")) {
            answer = logon(ex, f);
        } else if (path.equals("/api/sms")) {
            answer = sms(f.get("logon"), f.get("type"));
        } else if (path.equals("/api/version") && "queryNewAppVersion".equals(f.get("method"))) {
            answer = code(2000, map("version_code", versionCode, "app_version", appVersion, "download_url", downloadUrl));
        } else if (path.equals("/api/feedback")) {
            answer = feedback(ex, f);
        } else if (path.equals("/api/uploadHead")) {
            answer = uploadHead(ex, body);
        } else if (path.startsWith("/api/interface.")) {
            answer = operator(path.substring("/api/interface.".length()), f);
        }
        if (answer == null) { // unknown call or missing part
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    // /api/logon

    private Object logon(HttpExchange ex, Map<String, String> f) {
        String method = f.get("method");
        String logon = f.get("logon");
        if ("login".equals(method)) {
            User user = users.get(logon);
            if (user == null) {
                return code(6004);
            }
            if (!user.password.equals(f.get("password"))) {
                return code(6007);
            }
            String sid = hex(randomBytes(16));
            sessions.put(sid, logon);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
            return code(2000, map("logon", logon));
        } else if ("queryLoginStatus".equals(method)) {
            return code(2000, map("login_status", sessions.containsKey(sid(ex)) ? 1 : 0));
        } else if ("existsLogon".equals(method)) {
            return code(2000, map("exist", users.containsKey(logon) ? 1 : 0));
        } else if ("register".equals(method)) {
            if (users.containsKey(logon)) {
                return code(6005);
            }
            if (!codeMatches(logon, "0", f.get("verify_code"))) {
                return code(6002);
            }
            if (!f.get("password").equals(f.get("confirm_password"))) {
                return code(6001);
            }
            codes.remove(logon + "/0");
            User user = new User();
            user.password = f.get("password");
            user.vpnPassword = hex(randomBytes(4));
            users.put(logon, user);
            return code(2000);
        } else if ("lostPassword".equals(method)) {
            User user = users.get(logon);
            if (user == null) {
                return code(6004);
            }
            if (!codeMatches(logon, "1", f.get("verify_code"))) {
                return code(6002);
            }
            if (!f.get("password").equals(f.get("confirm_password"))) {
                return code(6001);
            }
            codes.remove(logon + "/1");
            user.password = f.get("password");
            return code(2000);
        }

        String sid = sid(ex);
        String current = sessions.get(sid);
        User user = users.get(current);
        if (user == null) {
            return code(6008);
        }
        if ("logout".equals(method)) {
            sessions.remove(sid);
            return code(2000);
        } else if ("queryLogonInfo".equals(method)) {
            return code(2000, map("nickname", user.nickname, "birthday", user.birthday, "sex", user.sex,
                    "head_url", user.headUrl));
        } else if ("updatePassword".equals(method)) {
            if (!user.password.equals(f.get("old_password"))) {
                return code(6009);
            }
            if (!f.get("new_password").equals(f.get("confirm_new_password"))) {
                return code(6001);
            }
            user.password = f.get("new_password");
            return code(2000);
        } else if ("modifyLogonInfo".equals(method)) {
            user.nickname = f.get("nickname");
            user.birthday = f.get("birthday");
            if (f.containsKey("sex")) {
                user.sex = Integer.valueOf(f.get("sex"));
            }
            return code(2000);
        } else if ("preQualified".equals(method)) {
            String month = format("yyyy-MM", System.currentTimeMillis());
            Long bytes = packages.get(current + "/" + month);
            if (bytes == null) {
                return map("code", 2000, "msg", "暂无可用套餐", "data", map("base_result", map("error", "WBOSS-01-0016")));
            }
            if (bytes - usedIn(current, month) <= 0) {
                return map("code", 2000, "msg", "套餐流量已耗尽", "data", map("base_result", map("error", "WBOSS-01-0046")));
            }
            return map("code", 2000, "msg", "认证成功",
                    "data", map("base_result", map("error", "0"), "password", user.vpnPassword));
        }
        return null;
    }

    private boolean codeMatches(String logon, String type, String code) {
        Sms sms = codes.get(logon + "/" + type);
        return sms != null && sms.code.equals(code) && System.currentTimeMillis() - sms.time < 10 * MINUTE;
    }

    // /api/sms

    private Object sms(String logon, String type) {
        long now = System.currentTimeMillis();
        List<Long> sent = smsSent.get(logon);
        if (sent == null) {
            sent = new ArrayList<>();
            smsSent.put(logon, sent);
        }
        if (!sent.isEmpty() && now - sent.get(sent.size() - 1) < MINUTE) {
            return code(4005);
        }
        int today = 0;
        for (long time : sent) {
            if (format("yyyy-MM-dd", time).equals(format("yyyy-MM-dd", now))) {
                today++;
            }
        }
        if (today >= 5) {
            return code(4016);
        }
        Sms sms = new Sms();
        sms.code = String.format("%04d", random.nextInt(10000));
        sms.time = now;
        codes.put(logon + "/" + type, sms);
        sent.add(now);
        lastCode.put(logon, sms.code);
        System.out.println("backend: SMS to " + logon + " (type " + type + "): code " + sms.code);
        return code(2000);
    }

    // /api/feedback

    private Object feedback(HttpExchange ex, Map<String, String> f) {
        String method = f.get("method");
        if ("queryFeedbackProblemList".equals(method)) {
            int top = Integer.parseInt(f.get("top"));
            List<Object> details = new ArrayList<>();
            for (Map.Entry<Integer, String> type : feedbackTypes.entrySet()) {
                if (details.size() < top) {
                    details.add(map("id", type.getKey(), "type_desc", type.getValue()));
                }
            }
            return code(2000, map("details", details));
        } else if ("addFeedbackProblem".equals(method)) {
            String logon = sessions.get(sid(ex));
            if (logon == null) {
                return code(6008);
            }
            feedbacks.add(map("logon", logon, "type", Integer.valueOf(f.get("feedback_problem_type_id")),
                    "text", f.get("specific_description"), "time", System.currentTimeMillis()));
            System.out.println("backend: feedback from " + logon + ": " + feedbacks.get(feedbacks.size() - 1));
            return code(2000);
        }
        return null;
    }

    // /api/uploadHead: multipart/form-data, the image in part "file"

    private Object uploadHead(HttpExchange ex, byte[] body) throws IOException {
        String logon = sessions.get(sid(ex));
        User user = users.get(logon);
        if (user == null) {
            return code(6008);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the image bytes survive the string split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("; name=\"file\"")) {
                continue;
            }
            Matcher fileName = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, headEnd));
            String ext = fileName.find() && fileName.group(1) != null ? fileName.group(1) : "";
            String name = logon + "_" + System.currentTimeMillis() + ext;
            FileOutputStream out = new FileOutputStream(new File(headDir, name));
            out.write(part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            out.close();
            user.headUrl = name;
            System.out.println("backend: head image stored as " + new File(headDir, name));
            return code(2000, map("head_url", name));
        }
        return null;
    }

    // /api/interface.NAME: the operator's calls, user named by custCode

    private Object operator(String name, Map<String, String> f) throws IOException {
        String custCode = f.get("custCode");
        long now = System.currentTimeMillis();
        String month = format("yyyy-MM", now);
        if ("queryWoHomeOffers".equals(name)) {
            List<Object> res = new ArrayList<>();
            for (Offer offer : offers.values()) {
                res.add(map("offerId", offer.id, "offerName", offer.name, "price", offer.price));
            }
            return map("error", "0", "res", res);
        } else if ("createAliOrder".equals(name) || "createWoJiaOrder".equals(name)) {
            Offer offer = offers.get(f.get("offerId"));
            if (offer == null) {
                return map("error", "1", "msg", "没有此套餐");
            }
            for (Order order : orders) {
                if (order.custCode.equals(custCode) && order.offer == offer && order.paid != 0
                        && format("yyyy-MM", order.paid).equals(month)) {
                    return map("error", "WBOSS-09-0023", "msg", "该套餐每月限购一次");
                }
            }
            Order order = new Order();
            order.id = format("yyyyMMddHHmmss", now) + String.format("%04d", ++orderSeq);
            order.custCode = custCode;
            order.offer = offer;
            order.created = now;
            orders.add(order);
            if ("createAliOrder".equals(name)) {
                String content = "out_trade_no=" + order.id + "&subject=" + URLEncoder.encode(offer.name, "UTF-8")
                        + "&total_amount=" + String.format("%d.%02d", offer.price / 100, offer.price % 100);
                return map("error", "0", "res", map("content", content, "sign", sign(content)));
            }
            String param = gson.toJson(map("appid", WX_APPID, "mchid", WX_MCHID, "appkey", WX_APPKEY));
            return map("error", "0", "res", map("param",
                    Base64.getEncoder().encodeToString(param.getBytes(StandardCharsets.UTF_8)), "prepayid", "wx" + order.id));
        } else if ("queryOrderWoJia".equals(name)) {
            List<Object> mine = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.custCode.equals(custCode)) {
                    mine.add(map("offerName", order.offer.name, "payAmount", order.offer.price,
                            "thdStatus", order.paid != 0 ? "00S" : "00W",
                            "status", order.paid != 0 ? "2" : "1",
                            "subscriptionTime", format("yyyy-MM-dd HH:mm:ss", order.created),
                            "feeStartDate", format("yyyy-MM-dd", order.paid != 0 ? order.paid : order.created)));
                }
            }
            long pageSize = Long.parseLong(f.get("pageSize"));
            long from = Math.min(mine.size(), (Long.parseLong(f.get("page")) - 1) * pageSize);
            return map("error", "0", "res", mine.subList((int) from, (int) Math.min(mine.size(), from + pageSize)));
        } else if ("queryUserFlow".equals(name)) {
            long used = usedIn(custCode, month);
            long remainder = Math.max(0, value(packages.get(custCode + "/" + month)) - used);
            return map("error", "0", "res", map("monRemainder", remainder,
                    "dayUsed", value(usage.get(custCode + "/" + format("yyyy-MM-dd", now)))));
        } else if ("payNotify".equals(name)) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.custCode.equals(custCode) && order.offer.id.equals(f.get("offerId")) && order.paid == 0) {
                    order.paid = now;
                    String key = custCode + "/" + month;
                    packages.put(key, value(packages.get(key)) + order.offer.bytes);
                    return map("error", "0", "res", map("orderId", order.id));
                }
            }
            return map("error", "1", "msg", "没有待支付的订单");
        }
        return null;
    }

    private long usedIn(String custCode, String month) {
        long used = 0;
        for (Map.Entry<String, Long> day : usage.entrySet()) {
            if (day.getKey().startsWith(custCode + "/" + month + "-")) {
                used += day.getValue();
            }
        }
        return used;
    }

    // helpers

    private void addOffer(String id, String name, long price, long bytes) {
        Offer offer = new Offer();
        offer.id = id;
        offer.name = name;
        offer.price = price;
        offer.bytes = bytes;
        offers.put(id, offer);
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            return hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sid(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                if (pair.trim().startsWith(COOKIE + "=")) {
                    return pair.trim().substring(COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static long value(Long l) {
        return l == null ? 0 : l;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static Map<String, Object> code(int code) {
        return map("code", code);
    }

    private static Map<String, Object> code(int code, Object data) {
        return map("code", code, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
