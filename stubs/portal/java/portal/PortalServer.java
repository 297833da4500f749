/*
 * Every exchange goes through the synchronized serve method, one request at a time. It reads the
 * query and form parameters, and any parameter that is missing reads as "". A POST to a known API
 * path gets a JSON map holding code and msg. Any other path is looked up as a file under www/.
 * Login stores a random access_token with the user's password generation. The token-guarded paths
 * decode a seven-field Base64 token, then check its MD5 checksum and user id. They answer S2 when
 * a later login has replaced the token, S3 when the password has changed since login, and S1 when
 * the client version is below minVersion.
 */
package portal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the school portal's server (the real one can't be had): its API (form POST,
 * JSON answers), the address test, and its pages and files under www/. State is kept in memory,
 * starting from users.json. It listens on 127.0.0.1 and is reached as an HTTP proxy
 * (absolute-form request lines) or directly; it serves by path whatever the host.
 * Files: "stubs/portal" relative to the working directory, or the system property portal.dir.
 */
public class PortalServer {
    static class U {
        String account, password, userid, name, mobile, usercode, roleid, idcard;
        transient String token;// newest access_token
        transient int pwdGen;// bumped on each password change (S3)
        transient boolean editPwdLog, agreementRead;
    }

    static class Data {
        String newestVersion, apk, minVersion;
        List<U> users;
    }

    static class Sess {// an issued access_token
        final U user;
        int gen;

        Sess(U user, int gen) {
            this.user = user;
            this.gen = gen;
        }
    }

    static class Vcode {
        final String code;
        long expires;

        Vcode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final File dir = new File(System.getProperty("portal.dir", "stubs/portal"));
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final HttpServer server;
    private final Map<String, Sess> sessions = new HashMap<>();
    private final Map<String, Vcode> vcodes = new HashMap<>();// phone|vcodetype -> code
    private final Map<String, String> lastVcodes = new HashMap<>();// phone -> last code
    private final List<Map<String, String>> errorLogs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("portal listening on " + s.base());
    }

    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    private PortalServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "users.json")), "UTF-8")) {
            data = gson.fromJson(r, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- for tests ----
    public synchronized String lastVcode(String phone) {
        return lastVcodes.get(phone);
    }

    /** Ages every code sent so far past its 5 minutes. */
    public synchronized void expireVcodes() {
        for (Vcode v : vcodes.values()) v.expires = 0;
    }

    public synchronized void setMinVersion(String version) {
        data.minVersion = version;
    }

    public synchronized List<Map<String, String>> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    public synchronized String mobile(String account) {
        U u = byAccount(account);
        return u == null ? null : u.mobile;
    }

    // ---- requests ----
    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            Map<String, Object> r = "POST".equals(ex.getRequestMethod()) ? api(path, p) : null;
            if (path.equals("/index/fireWallTest.htm")) {
                send(ex, 200, "text/plain;charset=utf-8", (base() + "@##@" + base()).getBytes("UTF-8"));
            } else if (r != null) {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(r).getBytes("UTF-8"));
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** Query and form body parameters; a missing one reads as "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        String q = ex.getRequestURI().getRawQuery();
        Map<String, String> m = new HashMap<String, String>() {
            @Override
            public String get(Object k) {
                String v = super.get(k);
                return v == null ? "" : v;
            }
        };
        for (String kv : ((q == null ? "" : q) + "&" + b.toString("UTF-8")).split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private Map<String, Object> api(String path, Map<String, String> p) {
        switch (path) {
            case "/login":
                return login(p);
            case "/sendvcode": {
                String phone = p.get("phone"), code = String.format("%06d", random.nextInt(1000000));
                vcodes.put(phone + "|" + p.get("vcodetype"), new Vcode(code, System.currentTimeMillis() + 5 * 60 * 1000));
                lastVcodes.put(phone, code);
                System.out.println("vcode " + phone + " " + code);// 代替短信网关
                return res("0", "验证码已发送");
            }
            case "/checkusernameandphone":
                return matches(byAccount(p.get("username")), p.get("phone")) ? res("0", "成功") : res("1", "账号与手机号不匹配");
            case "/resetnewpassword": {
                Map<String, Object> e = vcodeError(p, "USER_RESETPW");
                if (e != null) return e;
                U u = byAccount(p.get("username"));
                if (!matches(u, p.get("phone"))) return res("1", "账号与手机号不匹配");
                if (!p.get("newpassword1").equals(p.get("newpassword2"))) return res("1", "两次输入的密码不一致");
                u.password = p.get("newpassword1");
                u.pwdGen++;
                vcodes.remove(p.get("phone") + "|USER_RESETPW");
                return res("0", "密码重置成功");
            }
            case "/changebindphone": {
                Map<String, Object> e = vcodeError(p, "USER_BINDPHONE");
                if (e != null) return e;
                U u = byUserid(p.get("userid"));
                if (u == null) return res("1", "用户不存在");
                u.mobile = p.get("phone");
                vcodes.remove(p.get("phone") + "|USER_BINDPHONE");
                return res("0", "手机号绑定成功");
            }
            case "/getnewversion": {
                Map<String, Object> r = res("0", "成功");
                Map<String, String> v = new LinkedHashMap<>();
                v.put("versions", data.newestVersion);
                v.put("url", base() + data.apk);
                r.put("versioninfo", v);
                return r;
            }
            case "/getcoverimg": {
                Map<String, Object> r = res("0", "成功");
                List<Map<String, String>> list = new ArrayList<>();
                for (String f : Arrays.asList("/files/cover1.png", "/files/cover2.png")) {
                    Map<String, String> c = new LinkedHashMap<>();
                    c.put("picurl", base() + f);
                    list.add(c);
                }
                r.put("listout", list);
                return r;
            }
            case "/checktoken":
            case "/editpassword":
            case "/setusereditpasswordlogstatus":
            case "/agreement/check":
            case "/agreement/read":
            case "/adderrorlog":
                return withToken(path, p);
        }
        return null;
    }

    private Map<String, Object> login(Map<String, String> p) {
        U u = byAccount(p.get("username"));
        if (u == null) return res("1", "账号不存在");
        if (!u.password.equals(p.get("userpwd"))) return res("2", "密码错误");
        u.token = String.format("%032x", new BigInteger(128, random));
        sessions.put(u.token, new Sess(u, u.pwdGen));
        Map<String, String> info = new LinkedHashMap<>();
        info.put("username", u.account);
        info.put("usercode", u.usercode);
        info.put("roleid", u.roleid);
        info.put("name", u.name);
        info.put("userid", u.userid);
        info.put("idcard", u.idcard);
        info.put("access_token", u.token);
        info.put("mobile", u.mobile);
        Map<String, Object> r = res("0", "登录成功");
        r.put("userinfo", info);
        return r;
    }

    /** token = Base64("access_token,timestamp,nonce,uid,ANDROID,version,checksum"). */
    private Map<String, Object> withToken(String path, Map<String, String> p) {
        String[] t;
        try {
            t = new String(Base64.getDecoder().decode(p.get("token").replace(' ', '+')), "UTF-8").split(",", -1);
        } catch (Exception e) {
            t = new String[0];
        }
        Sess s = t.length == 7 ? sessions.get(t[0]) : null;
        if (s == null || !s.user.userid.equals(t[3]) || !md5(t[0] + t[1] + t[2] + t[3] + t[4] + t[5]).equals(t[6]))
            return res("1", "令牌无效");
        U u = s.user;
        if (!t[0].equals(u.token)) return res("S2", "您的账号已在其他设备登录");
        if (s.gen < u.pwdGen) return res("S3", "您的密码已被修改，请重新登录");
        if (compareVersion(t[5], data.minVersion) < 0) return res("S1", base() + data.apk);
        switch (path) {
            case "/editpassword":
                if (!u.password.equals(p.get("oldpwd"))) return res("1", "旧密码错误");
                if (!p.get("newpwd").equals(p.get("connewpwd"))) return res("1", "两次输入的新密码不一致");
                u.password = p.get("newpwd");
                s.gen = ++u.pwdGen;// the token that made the change stays valid
                return res("0", "密码修改成功");
            case "/setusereditpasswordlogstatus":
                u.editPwdLog = true;
                break;
            case "/agreement/check": {
                Map<String, Object> r = res("0", "成功");
                r.put("status", u.agreementRead ? "READ" : "UNREAD");
                return r;
            }
            case "/agreement/read":
                u.agreementRead = true;
                break;
            case "/adderrorlog":
                Map<String, String> log = new LinkedHashMap<>(p);
                log.remove("token");
                errorLogs.add(log);
                System.out.println("adderrorlog " + log);
                break;
        }
        return res("0", "成功");
    }

    private Map<String, Object> vcodeError(Map<String, String> p, String type) {
        Vcode v = vcodes.get(p.get("phone") + "|" + type);
        if (v == null || !v.code.equals(p.get("vcode"))) return res("1", "验证码错误");
        if (v.expires < System.currentTimeMillis()) return res("1", "验证码已过期");
        return null;
    }

    private static boolean matches(U u, String phone) {
        return u != null && u.mobile != null && !u.mobile.isEmpty() && u.mobile.equals(phone);
    }

    private U byAccount(String account) {
        for (U u : data.users) if (u.account.equals(account)) return u;
        return null;
    }

    private U byUserid(String userid) {
        for (U u : data.users) if (u.userid.equals(userid)) return u;
        return null;
    }

    private static Map<String, Object> res(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** Dotted versions compared number by number. */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] s, int i) {
        String d = i < s.length ? s[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- files ----
    private void file(HttpExchange ex, String path) throws IOException {
        File www = new File(dir, "www"), f = new File(www, path);
        if (!f.isFile() && !path.substring(path.lastIndexOf('/') + 1).contains(".")) {
            // clean URLs: /menu -> menu.html, /files/guide -> guide.pdf
            for (String x : new String[]{".html", ".pdf"}) {
                if (new File(www, path + x).isFile()) {
                    f = new File(www, path + x);
                    break;
                }
            }
        }
        if (!f.isFile()) {
            send(ex, 404, "text/plain;charset=utf-8", "404 Not Found".getBytes("UTF-8"));
            return;
        }
        String name = f.getName(), type;
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "html":
            case "htm":
                type = "text/html;charset=utf-8";
                break;
            case "png":
                type = "image/png";
                break;
            case "pdf":
                type = "application/pdf;charset=utf-8";
                break;
            case "apk":
                type = "application/vnd.android.package-archive";
                break;
            default:
                type = "application/octet-stream";
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
