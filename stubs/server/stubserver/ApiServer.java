package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Stand-in for the app's API server: every path the app posts to, over an in-memory store.
 * Answers {"code":"0","msg":"ok","data":...} or an error code with its msg. SMS codes go to the log.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.ApiServer -Dexec.classpathScope=test
 */
public class ApiServer {

    private static ApiServer running;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Object> config;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final TreeMap<Integer, Moment> moments = new TreeMap<>();
    private final List<String[]> reports = new ArrayList<>();
    private int lastId;

    static class User {
        String uid, phone, token, nickname, sex = "1", age = "25";
        boolean cancelled;
    }

    static class Moment {
        int id;
        User author;
        String content, cate_id, create_at;
        List<String> imgs;
        Set<String> lovers = new HashSet<>();
        List<Map<String, String>> comments = new ArrayList<>();
    }

    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    private ApiServer(int port) throws Exception {
        try (FileReader reader = new FileReader("stubs/server/config.json")) {
            config = gson.fromJson(reader, Map.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/game.html", exchange -> reply(exchange, "text/html",
                "<script>window.restart = function () { location.reload(); };</script>"
                        + "<a href=\"meiliao://kouhongji/open?id=1\">moment 1</a>"));
        server.start();
    }

    /** Starts the server once per JVM on the given port. */
    public static synchronized ApiServer start(int port) throws Exception {
        if (running == null) {
            running = new ApiServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub API server on 127.0.0.1:" + (args.length > 0 ? args[0] : "8765"));
    }

    /** The last SMS code sent to phone, as the log shows it. */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data = answer(exchange.getRequestURI().getPath().substring(5), form(exchange.getRequestBody()));
            answer.put("code", "0");
            answer.put("msg", "ok");
            answer.put("data", data);
        } catch (Refused e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        }
        reply(exchange, "application/json", gson.toJson(answer));
    }

    private static void reply(HttpExchange exchange, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(java.net.HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(InputStream in) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "User.Account/getphonecode": {
                String phone = phone(p);
                if (!phone.matches("\\d{11}")) {
                    throw new Refused("1001", "手机号格式不正确");
                }
                codes.put(phone, String.format("%04d", random.nextInt(10000)));
                System.out.println("SMS code for " + phone + ": " + codes.get(phone));
                return null;
            }
            case "User.Account/loginByPhone":
                return login(phone(p), p.get("code"), p.get("handle"));
            case "User.Account/cancelAccount":
                user(p).cancelled = true;
                return null;
            case "User.Info/getConfig":
                user(p);
                return config;
            case "Home.Citywide/lists": {
                User me = user(p);
                List<Map<String, String>> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (u != me && !u.cancelled && list.size() < Integer.parseInt(p.get("_rows"))) {
                        list.add(userJson(u));
                    }
                }
                return Collections.singletonMap("list", list);
            }
            case "Third.Moments/listMoments":
                return Collections.singletonMap("list", listMoments(user(p), p));
            case "Third.Moments/addMoments": {
                Moment m = new Moment();
                m.author = user(p);
                m.content = text(p);
                m.cate_id = p.getOrDefault("cate_id", "1");
                m.imgs = p.containsKey("imgs") ? Arrays.asList(p.get("imgs").split(",")) : new ArrayList<>();
                m.create_at = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                m.id = ++lastId;
                moments.put(m.id, m);
                return Collections.singletonMap("moments_id", String.valueOf(m.id));
            }
            case "Third.Moments/delMoments": {
                Moment m = moment(p);
                if (m.author != user(p)) {
                    throw new Refused("1003", "只能删除自己的动态");
                }
                moments.remove(m.id);
                return null;
            }
            case "Third.Moments/love":
            case "Third.Moments/cancellove": {
                Moment m = moment(p);
                if (path.endsWith("/love")) {
                    m.lovers.add(user(p).uid);
                } else {
                    m.lovers.remove(user(p).uid);
                }
                return Collections.singletonMap("love_count", String.valueOf(m.lovers.size()));
            }
            case "Third.Moments/addComment": {
                Moment m = moment(p);
                Map<String, String> comment = new LinkedHashMap<>();
                comment.put("uid", user(p).uid);
                comment.put("nickname", user(p).nickname);
                comment.put("content", text(p));
                m.comments.add(comment);
                return comment;
            }
            case "Third.Moments/complain": {
                User me = user(p);
                if (!users.containsKey(p.get("to_uid"))) {
                    throw new Refused("1006", "用户不存在");
                }
                reports.add(new String[]{me.uid, p.get("to_uid"), text(p)});
                return null;
            }
            default:
                throw new Refused("404", "接口不存在");
        }
    }

    private static String phone(Map<String, String> p) {
        return new String(Base64.getMimeDecoder().decode(p.getOrDefault("phone", "")), StandardCharsets.UTF_8).trim();
    }

    private static String text(Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Refused("1005", "内容不能为空");
        }
        return content;
    }

    private Map<String, String> login(String phone, String code, String handle) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refused("1002", "验证码错误");
        }
        User user = null;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                user = u;
            }
        }
        if (user != null && user.cancelled) {
            if ("old".equals(handle)) {
                user.cancelled = false;
            } else if ("new".equals(handle)) {
                user.phone = "";
                user = null;
            } else {
                throw new Refused("1028", "该账号已注销");
            }
        }
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(10001 + users.size());
            user.phone = phone;
            user.nickname = "用户" + phone.substring(7);
            users.put(user.uid, user);
        }
        codes.remove(phone);
        user.token = UUID.randomUUID().toString();
        Map<String, String> data = new HashMap<>();
        data.put("uid", user.uid);
        data.put("token", user.token);
        return data;
    }

    /** The signed-in user that the uid and token name. */
    private User user(Map<String, String> p) {
        User user = users.get(p.get("uid"));
        if (user == null || user.cancelled || !user.token.equals(p.get("token"))) {
            throw new Refused("700", "请先登录");
        }
        return user;
    }

    private Moment moment(Map<String, String> p) {
        Moment m = moments.get(Integer.valueOf(p.getOrDefault("moments_id", "0")));
        if (m == null) {
            throw new Refused("1004", "动态不存在");
        }
        return m;
    }

    private static Map<String, String> userJson(User u) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("uid", u.uid);
        json.put("nickname", u.nickname);
        return json;
    }

    /** One moment by moments_id, else newest first: the _rows before the _request_id cursor ("0": from the top) in cate_id. */
    private List<Map<String, Object>> listMoments(User me, Map<String, String> p) {
        Collection<Moment> found;
        if (p.containsKey("moments_id")) {
            found = moments.containsKey(Integer.valueOf(p.get("moments_id")))
                    ? Collections.singletonList(moment(p)) : Collections.emptyList();
        } else {
            int cursor = Integer.parseInt(p.getOrDefault("_request_id", "0"));
            found = (cursor == 0 ? moments : moments.headMap(cursor, false)).descendingMap().values();
        }
        List<String> cates = Arrays.asList(p.getOrDefault("cate_id", "0,1,2").split(","));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Moment m : found) {
            if (list.size() == Integer.parseInt(p.getOrDefault("_rows", "20"))) {
                break;
            }
            if (!p.containsKey("moments_id") && !cates.contains(m.cate_id)) {
                continue;
            }
            Map<String, Object> json = new LinkedHashMap<>(userJson(m.author));
            json.put("id", String.valueOf(m.id));
            json.put("_request_id", String.valueOf(m.id));
            json.put("sex", m.author.sex);
            json.put("age", m.author.age);
            json.put("content", m.content);
            json.put("imgs", m.imgs);
            json.put("create_at", m.create_at);
            json.put("love_count", String.valueOf(m.lovers.size()));
            json.put("comment_num", String.valueOf(m.comments.size()));
            json.put("is_love", m.lovers.contains(me.uid) ? "1" : "0");
            json.put("comments", m.comments);
            list.add(json);
        }
        return list;
    }
}
