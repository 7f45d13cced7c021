// Stands in for the app's backend at https://api.example, which can't be had: a small HTTP server
// on 127.0.0.1 that serves every endpoint of FlowApi, CarDataService, ProfileApi, TopicService and LoginApi from
// seed.json, keeping follows, notifications, favourites, likes, feedback, recent and subscribed series in memory.
// It also serves the seed's pictures (one solid colour each, made here), and the seed's picture host
// https://img.example is written as its own address in every answer.
// Every answer is the app's Result envelope {"code","msg","data"}; the user is found by the "token"
// (and "uid") parameter that SignInterceptor adds to the query (GET) or form body (POST).
package backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

public class BackendServer {
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    private static final String WEB = "https://api.example/h5", IMG = "https://img.example/";
    private static final int PAGE = 5;
    // A channel page of the explore tab holds fewer topics.
    private static final int CATEGORY_PAGE = 3;

    private final HttpServer server;
    private final List<Map<String, Object>> topics, articles, brands, ads, carColumns, categories;
    private final Map<String, Map<String, Object>> topicById = new HashMap<>(), articleById = new HashMap<>();
    private final Map<Long, Map<String, Object>> seriesById = new LinkedHashMap<>(), brandById = new HashMap<>();
    private final Map<Long, Long> brandOfSeries = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, LinkedList<Long>> traces = new HashMap<>();
    private final Map<String, List<Long>> subscriptions = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, Integer> searched = new HashMap<>();
    // Set for the request being handled; requests are handled one at a time.
    private User me;
    private String token, key;

    private static class User {
        Map<String, Object> info;
        final List<String> follows = new ArrayList<>();
        final Set<String> notify = new HashSet<>(), seen = new HashSet<>();
        final LinkedHashMap<String, String> favs = new LinkedHashMap<>();
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        Map<String, Object> seed = c(norm(JSON.fromJson(text(in))));
        topics = c(seed.get("topics"));
        articles = c(seed.get("articles"));
        brands = c(seed.get("brands"));
        ads = c(seed.get("ads"));
        carColumns = c(seed.get("car_columns"));
        categories = c(seed.get("categories"));
        for (Map<String, Object> t : topics) topicById.put(s(t.get("id")), t);
        for (Map<String, Object> a : articles) articleById.put(s(a.get("id")), a);
        for (Map<String, Object> b : brands) {
            brandById.put(n(b.get("id")), b);
            for (Map<String, Object> sub : list(b, "subs"))
                for (Map<String, Object> se : list(sub, "series")) {
                    seriesById.put(n(se.get("id")), se);
                    brandOfSeries.put(n(se.get("id")), n(b.get("id")));
                }
        }
        for (Map<String, Object> info : list(seed, "users")) {
            User u = new User();
            u.info = info;
            u.follows.addAll(c(info.get("follows")));
            for (String id : BackendServer.<List<String>>c(info.get("favourites"))) u.favs.put(id, now());
            users.put(s(info.get("uid")), u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start() {
        try {
            BackendServer b = new BackendServer();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    // The feedback received so far, oldest first.
    public synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(feedback); }

    public static void main(String[] args) { System.out.println(start().url()); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) parse(text(ex.getRequestBody()), p);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/mapi/")) path = path.substring(5);  // the dev host adds this prefix
        if (path.startsWith("/img/")) {
            picture(ex, path);
            return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            token = p.get("token");
            String uid = token == null ? null : tokens.get(token);
            me = uid != null && (empty(p.get("uid")) || uid.equals(p.get("uid"))) ? users.get(uid) : null;
            key = me != null ? "u" + s(me.info.get("uid")) : "d" + p.get("devid");
            Object data = route(ex.getRequestMethod() + " " + path, p);
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            out.put("code", 10000);
            out.put("msg", "成功");
            out.put("data", data);
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            out.put("code", 10001);
            out.put("msg", "参数错误");
        }
        byte[] body = JSON.toJson(out).replace(IMG, url() + "/img/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // A picture of 640x360 in one colour picked by its path, in the format its name ends with (jpg, png).
    private static void picture(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (!ImageIO.write(image, ext, body)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/" + ext.replace("jpg", "jpeg"));
        ex.sendResponseHeaders(200, body.size());
        body.writeTo(ex.getResponseBody());
        ex.close();
    }

    private Object route(String call, Map<String, String> p) {
        switch (call) {
            case "GET /login": return login(p);
            case "GET /user/info": return userJson(login(), token);
            case "GET /topic/list":
                return page(topics, p.get("since_id"), 1, p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 20, this::flow);
            case "GET /topic/details": {
                Map<String, Object> t = topic(p.get("topic_id"));
                t.put("reads", n(t.get("reads")) + 1);
                return detail(t, true);
            }
            case "GET /topic/feed": {
                String id = topic(p.get("topic_id")).get("id").toString(), col = p.getOrDefault("column", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> a : articles)
                    if (id.equals(a.get("topic_id")) && (col.isEmpty() || col.equals(a.get("column")))) l.add(a);
                return trend(l, p, false, 0);
            }
            case "GET /topic/setup": {
                // The topic picker: every topic, grouped by its first tag (untagged ones last).
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (Map<String, Object> t : topics) {
                    List<Map<String, Object>> tags = list(t, "tags");
                    String group = tags.isEmpty() ? "其他" : s(tags.get(0).get("name"));
                    Map<String, Object> m = pick(t, "id", "title");
                    m.put("pic", state(null, "small", picUrl(t, "small")));
                    m.put("is_followed", me != null && me.follows.contains(s(t.get("id"))));
                    groups.computeIfAbsent(group, k -> new ArrayList<>()).add(m);
                }
                groups.put("其他", groups.remove("其他"));
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
                    if (e.getValue() == null) continue;
                    Map<String, Object> g = state(null, "name", e.getKey());
                    g.put("list", e.getValue());
                    l.add(g);
                }
                return state(null, "topics", l);
            }
            case "GET /topic/isfollowbatch": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String id : ids(p)) m.put(id, me != null && me.follows.contains(id));
                return m;
            }
            case "POST /topic/follow": {
                User u = login();
                String id = s(topic(p.get("id")).get("id"));
                u.follows.remove(id);
                if (add(p)) u.follows.add(0, id); else u.notify.remove(id);
                return state(id, "is_followed", u.follows.contains(id));
            }
            case "POST /topic/notify": {
                User u = login();
                String id = s(topic(p.get("id")).get("id"));
                if (add(p) && u.follows.contains(id)) u.notify.add(id); else u.notify.remove(id);
                return state(id, "can_notify", u.notify.contains(id));
            }
            case "GET /trend/user": {
                User u = login();
                List<Map<String, Object>> l = followed(u);
                int fresh = 0;
                if (empty(p.get("since_id")) && num(p, "page", 1) == 1) {
                    for (Map<String, Object> a : l) if (u.seen.add(s(a.get("id")))) fresh++;
                }
                return trend(l, p, false, fresh);
            }
            case "GET /trend/hot": {
                List<Map<String, Object>> l = new ArrayList<>(articles);
                l.sort((a, b) -> Long.compare(likeCount(b), likeCount(a)));
                return trend(l, p, true, 0);
            }
            case "GET /trend/newcount": {
                User u = login();
                int count = 0;
                for (Map<String, Object> a : followed(u)) if (!u.seen.contains(s(a.get("id")))) count++;
                return state(null, "count", count);
            }
            case "POST /article/like":
            case "POST /article/dislike": {
                String id = s(article(p.get("id")).get("id"));
                Set<String> mine = likes.computeIfAbsent(key, k -> new HashSet<>());
                if (call.endsWith("/like")) mine.add(id); else mine.remove(id);
                Map<String, Object> m = state(id, "is_like", mine.contains(id));
                m.put("like", likeCount(article(id)));
                return m;
            }
            case "POST /article/favourite/add":
            case "POST /article/favourite/remove": {
                User u = login();
                String id = s(article(p.get("id")).get("id"));
                u.favs.remove(id);
                if (call.endsWith("/add")) u.favs.put(id, now());
                return state(id, "is_favourite", u.favs.containsKey(id));
            }
            case "GET /article/favourite/refresh": {
                List<String> l = new ArrayList<>();
                for (String id : ids(p)) if (me != null && me.favs.containsKey(id)) l.add(id);
                return l;
            }
            case "GET /article/details": return articleDetail(article(p.get("article_id")));
            case "POST /feedback/add": {
                if (empty(p.get("id")) || empty(p.get("source")) || empty(p.get("type"))) throw new Fail(10001, "参数错误");
                Map<String, Object> f = state(null, "id", "f" + (feedback.size() + 1));
                for (String k : new String[]{"id", "source", "type", "tag_id", "tag_name"}) f.put("target_" + k, p.get(k));
                f.put("from", key);
                f.put("time", now());
                feedback.add(f);
                return f.get("id");
            }
            case "GET /cardata/brand/list": return brandList();
            case "GET /cardata/brand/seriallist": {
                List<Object> subs = new ArrayList<>();
                for (Map<String, Object> sub : list(found(brandById.get(Long.parseLong(p.get("brand_id")))), "subs")) {
                    Map<String, Object> m = pick(sub, "id", "name", "big_logo");
                    List<Object> series = new ArrayList<>();
                    for (Map<String, Object> se : list(sub, "series")) series.add(pick(se, "id", "name", "pic", "price_text"));
                    m.put("serial_list", series);
                    subs.add(m);
                }
                return state(null, "manu_list", subs);
            }
            case "GET /cardata/serialid": return series(serial(p));
            case "GET /cardata/serial/modellist": return models(serial(p), num(p, "sale_states", 0));
            case "GET /cardata/serial/feed": {
                Long id = n(serial(p).get("id"));
                String col = p.getOrDefault("column", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> a : articles)
                    if (id.equals(a.get("serial_id")) && (col.isEmpty() || col.equals(a.get("column")))) l.add(a);
                Map<String, Object> m = page(l, p.get("next_id"), 1, PAGE, this::articleJson);
                m.put("column", carColumns);
                return m;
            }
            case "GET /cardata/subscription": return subscriptions();
            case "POST /cardata/subscription/save": {
                List<Long> l = new ArrayList<>();
                for (String id : ids(p)) {
                    Long sid = n(found(seriesById.get(Long.parseLong(id))).get("id"));
                    if (!l.contains(sid)) l.add(sid);
                }
                subscriptions.put(key, l);
                return subscriptions();
            }
            case "GET /subscription/feed": {
                // One subscribed series: its articles (paged by since_id), the series card and its picked topics.
                Map<String, Object> se = serial(p);
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> a : articles) if (n(se.get("id")).equals(a.get("serial_id"))) l.add(a);
                Map<String, Object> m = trend(l, p, false, 0);
                Map<String, Object> card = state(null, "serial_id", n(se.get("id")));
                card.put("serial_name", se.get("name"));
                card.put("pic", se.get("pic"));
                card.put("price_text", se.get("price_text"));
                card.put("model_count", list(se, "models").size());
                m.put("serial_info", card);
                List<Object> picked = new ArrayList<>();
                for (String t : BackendServer.<List<String>>c(se.get("topics"))) {
                    Map<String, Object> st = state(null, "topic_id", t);
                    st.put("title", topicById.get(t).get("title"));
                    st.put("pic", state(null, "small", picUrl(topicById.get(t), "small")));
                    picked.add(st);
                }
                m.put("selected_topic", picked);
                return m;
            }
            case "GET /user/topic": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (String id : login().follows) l.add(topicById.get(id));
                return page(l, p.get("since_id"), 1, PAGE, t -> {
                    Map<String, Object> m = pick(t, "id", "title", "desc");
                    m.put("pic", state(null, "small", picUrl(t, "small")));
                    return m;
                });
            }
            case "GET /user/favourite/list": {
                User u = login();
                List<Map<String, Object>> l = new ArrayList<>();
                for (String id : u.favs.keySet()) l.add(0, articleById.get(id));
                return page(l, p.get("since_id"), 1, PAGE, a -> {
                    Map<String, Object> m = pick(a, "id", "title", "desc", "topic_id");
                    m.put("pic", state(null, "small", picUrl(a, "small")));
                    m.put("favourite_time", u.favs.get(s(a.get("id"))));
                    return m;
                });
            }
            case "GET /topic/category/list": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> cat : categories) l.add(pick(cat, "id", "name"));
                return state(null, "list", l);
            }
            case "GET /topic/category/topics": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> cat : categories)
                    if (s(cat.get("id")).equals(p.get("category_id")))
                        for (String id : BackendServer.<List<String>>c(cat.get("topics"))) l.add(topicById.get(id));
                return page(l, p.get("since_id"), 1, CATEGORY_PAGE, t -> {
                    Map<String, Object> m = pick(t, "id", "title", "desc");
                    m.put("pic", state(null, "small", picUrl(t, "small")));
                    m.put("is_followed", me != null && me.follows.contains(s(t.get("id"))));
                    return m;
                });
            }
            case "GET /ad/get": {
                String type = p.getOrDefault("type", "usercenter");
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> ad : ads) if (type.equals(ad.get("type"))) l.add(pick(ad, "isShow", "icon", "desc", "link"));
                return state(null, type, l);
            }
            case "GET /search/hot": return state(null, "list", hot());
            case "GET /search/keywords": return state(null, "list", entities(word(p)));
            case "GET /search/suggest": return state(null, "keywords", suggest(word(p)));
            case "GET /search/all": return searchAll(word(p));
            case "GET /search/car": return hits(seriesFor(word(p)), word(p), num(p, "page", 1), PAGE, this::seriesHit);
            case "GET /search/topic": return hits(topicsFor(word(p)), word(p), num(p, "page", 1), PAGE, this::topicHit);
            case "GET /search/content": return hits(articlesFor(word(p)), word(p), num(p, "page", 1), PAGE, this::articleHit);
            default: return null;
        }
    }

    // ---- users ----

    // No token asks for a login (20101); a token this server did not give out has expired (20201).
    private User login() {
        if (me != null) return me;
        if (empty(token)) throw new Fail(20101, "请先登录");
        throw new Fail(20201, "登录已过期，请重新登录");
    }

    // WeChat (type 2) logs in by code, QQ (type 1) by open_id with an access_token; an unknown
    // identity becomes a new user. Each login gets a fresh token.
    private Map<String, Object> login(Map<String, String> p) {
        boolean wx = "2".equals(p.get("type")), qq = "1".equals(p.get("type"));
        String field = wx ? "wx_code" : "qq_open_id", id = wx ? p.get("code") : p.get("open_id");
        if (!(wx || qq) || empty(id) || (qq && empty(p.get("access_token")))) throw new Fail(10001, "参数错误");
        User u = null;
        for (User x : users.values()) if (id.equals(x.info.get(field))) u = x;
        if (u == null) {
            u = new User();
            String uid = String.valueOf(1001 + users.size());
            u.info = new LinkedHashMap<>();
            u.info.put("uid", uid);
            u.info.put("nickname", (wx ? "微信用户" : "QQ用户") + uid);
            u.info.put("avatar", "");
            u.info.put("gender", 1);
            u.info.put("telephone", "");
            u.info.put(field, id);
            users.put(uid, u);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, s(u.info.get("uid")));
        return userJson(u, token);
    }

    private Map<String, Object> userJson(User u, String token) {
        Map<String, Object> m = pick(u.info, "uid", "nickname", "avatar", "gender", "telephone");
        m.put("token", token);
        return m;
    }

    // ---- topics and articles ----

    private Map<String, Object> flow(Map<String, Object> t) {
        Map<String, Object> m = pick(t, "id", "type", "status", "title", "desc", "create_at", "update_at", "pics", "color", "tags");
        m.put("reads", s(t.get("reads")));
        m.put("is_followed", me != null && me.follows.contains(s(t.get("id"))));
        m.put("share_info", share(t.get("title"), t.get("desc"), picUrl(t, "small"), t.get("link")));
        return m;
    }

    private Map<String, Object> detail(Map<String, Object> t, boolean full) {
        Map<String, Object> m = pick(t, "id", "title", "desc", "link", "color");
        String id = s(t.get("id"));
        List<Map<String, Object>> pics = list(t, "pics");
        Map<String, Object> pic = pics.isEmpty() ? new LinkedHashMap<>() : pick(pics.get(0), "width", "height");
        pic.put("url", picUrl(t, "big"));
        m.put("pic", pic);
        m.put("reads", s(t.get("reads")));
        m.put("create_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date(n(t.get("create_at")) * 1000)));
        m.put("is_followed", me != null && me.follows.contains(id));
        m.put("can_notify", me != null && me.notify.contains(id));
        m.put("share_info", share(t.get("title"), t.get("desc"), picUrl(t, "small"), t.get("link")));
        if (full) {
            List<Object> related = new ArrayList<>();
            for (String r : BackendServer.<List<String>>c(t.get("relate"))) {
                Map<String, Object> d = detail(topicById.get(r), false);
                d.put("position", related.size());
                related.add(d);
            }
            m.put("relate_topic", related);
            m.put("columns", t.get("columns"));
        }
        return m;
    }

    private Map<String, Object> articleJson(Map<String, Object> a) {
        Map<String, Object> m = pick(a, "id", "type", "desc", "columns", "pics", "source_info", "create_at", "link", "videos");
        String id = s(a.get("id"));
        m.put("is_like", likes.getOrDefault(key, Collections.emptySet()).contains(id));
        m.put("like", likeCount(a));
        m.put("is_favourite", me != null && me.favs.containsKey(id));
        m.put("share_info", share(a.get("title"), a.get("desc"), picUrl(a, "small"), a.get("link")));
        m.put("topic_info", pick(topicById.get(s(a.get("topic_id"))), "id", "title"));
        return m;
    }

    private Map<String, Object> articleDetail(Map<String, Object> a) {
        Map<String, Object> m = articleJson(a);
        m.put("pic", m.remove("pics"));
        m.put("source_url", a.get("link"));
        m.put("content", a.get("content"));
        m.put("style", 0);
        Map<String, Object> t = topicById.get(s(a.get("topic_id")));
        Map<String, Object> topic = pick(t, "id", "title");
        topic.put("pic", t.get("pics"));
        m.put("topic_info", topic);
        return m;
    }

    // FlowArticles: the page plus is_hot and new_trend.
    private Map<String, Object> trend(List<Map<String, Object>> l, Map<String, String> p, boolean hot, int fresh) {
        Map<String, Object> m = page(l, p.get("since_id"), num(p, "page", 1), PAGE, this::articleJson);
        m.put("is_hot", hot);
        m.put("new_trend", fresh);
        return m;
    }

    private List<Map<String, Object>> followed(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : articles) if (u.follows.contains(s(a.get("topic_id")))) l.add(a);
        return l;
    }

    private long likeCount(Map<String, Object> a) {
        long count = n(a.get("like"));
        for (Set<String> liked : likes.values()) if (liked.contains(s(a.get("id")))) count++;
        return count;
    }

    private Map<String, Object> topic(String id) { return found(topicById.get(id)); }

    private Map<String, Object> article(String id) { return found(articleById.get(id)); }

    // ---- cars ----

    private Map<String, Object> brandList() {
        TreeMap<String, List<Object>> letters = new TreeMap<>();
        List<Object> hot = new ArrayList<>(), trace = new ArrayList<>();
        for (Map<String, Object> b : brands) {
            letters.computeIfAbsent(s(b.get("letter")), k -> new ArrayList<>()).add(pick(b, "id", "name", "big_logo"));
            if (Boolean.TRUE.equals(b.get("hot"))) hot.add(pick(b, "id", "name", "big_logo"));
        }
        List<Object> normal = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : letters.entrySet()) {
            Map<String, Object> g = state(null, "letter", e.getKey());
            g.put("group", e.getValue());
            normal.add(g);
        }
        for (Long id : traces.getOrDefault(key, new LinkedList<>())) trace.add(pick(seriesById.get(id), "id", "name"));
        Map<String, Object> m = state(null, "normal", normal);
        m.put("hot", hot);
        m.put("trace", trace);
        return m;
    }

    // The subscribed series (id, name) of the user or device, in the order they were saved.
    private List<Object> subscriptions() {
        List<Object> l = new ArrayList<>();
        for (Long id : subscriptions.getOrDefault(key, new ArrayList<>())) l.add(pick(seriesById.get(id), "id", "name"));
        return l;
    }

    private Map<String, Object> serial(Map<String, String> p) {
        return found(seriesById.get(Long.parseLong(p.get("serial_id"))));
    }

    private Map<String, Object> series(Map<String, Object> se) {
        Long id = n(se.get("id"));
        LinkedList<Long> trace = traces.computeIfAbsent(key, k -> new LinkedList<>());
        trace.remove(id);
        trace.addFirst(id);
        if (trace.size() > 10) trace.removeLast();
        Map<String, Object> m = pick(se, "image_count", "price_text", "price_low", "sale_states");
        m.put("serial_id", id);
        m.put("serial_name", se.get("name"));
        Map<String, Object> pic = state(null, "url", se.get("pic"));
        pic.put("ext", "jpg");
        m.put("pic", pic);
        m.put("display_enquiry", n(se.get("sale_states")) == 71);
        m.put("display_config", true);
        m.put("config_compare", WEB + "/car/config?serial_id=" + id);
        m.put("xunjia_url", WEB + "/car/enquiry?serial_id=" + id);
        m.put("config_text", "参数配置");
        m.put("standard_url", WEB + "/car/images?serial_id=" + id);
        m.put("appearance_url", WEB + "/car/images?type=appearance&serial_id=" + id);
        m.put("interior_url", WEB + "/car/images?type=interior&serial_id=" + id);
        m.put("share_info", share(se.get("name"), se.get("price_text"), se.get("pic"), WEB + "/car/series?serial_id=" + id));
        List<Object> selected = new ArrayList<>();
        for (String t : BackendServer.<List<String>>c(se.get("topics"))) {
            Map<String, Object> st = state(null, "topic_id", t);
            st.put("title", topicById.get(t).get("title"));
            st.put("pic", state(null, "small", picUrl(topicById.get(t), "small")));
            selected.add(st);
        }
        m.put("selected_topic", selected);
        return m;
    }

    // On-sale models (state 71) and the rest, each grouped by engine; the brand's other series are
    // the recommended ones.
    private Map<String, Object> models(Map<String, Object> se, int saleState) {
        Map<String, List<Object>> on = new LinkedHashMap<>(), off = new LinkedHashMap<>();
        for (Map<String, Object> md : list(se, "models")) {
            long st = n(md.get("sale_states"));
            if (saleState != 0 && st != saleState) continue;
            Map<String, Object> m = pick(md, "id", "name", "price_text", "year", "sale_states", "pic");
            m.put("xunjia", WEB + "/car/enquiry?model_id=" + md.get("id"));
            m.put("config_compare", WEB + "/car/config?model_id=" + md.get("id"));
            m.put("display_config", true);
            (st == 71 ? on : off).computeIfAbsent(s(md.get("group")), k -> new ArrayList<>()).add(m);
        }
        List<Object> similar = new ArrayList<>();
        Long brand = brandOfSeries.get(n(se.get("id")));
        for (Map.Entry<Long, Map<String, Object>> e : seriesById.entrySet())
            if (brand.equals(brandOfSeries.get(e.getKey())) && e.getValue() != se && similar.size() < 3)
                similar.add(pick(e.getValue(), "id", "name", "price_text", "pic"));
        Map<String, Object> m = state(null, "zaishou_list", groups(on));
        m.put("tingshou_list", groups(off));
        m.put("similar_car", similar);
        return m;
    }

    private List<Object> groups(Map<String, List<Object>> byTitle) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byTitle.entrySet()) {
            Map<String, Object> g = state(null, "title", e.getKey());
            g.put("models", e.getValue());
            l.add(g);
        }
        return l;
    }

    // ---- search (SearchApi): keywords searched are counted for the hot list ----

    private static String word(Map<String, String> p) {
        String k = p.getOrDefault("keyword", "").trim();
        if (k.isEmpty()) throw new Fail(10001, "参数错误");
        return k;
    }

    private static boolean has(Object text, String k) {
        return text != null && text.toString().toLowerCase().contains(k.toLowerCase());
    }

    // Series by their own, their maker's or their brand's name.
    private List<Map<String, Object>> seriesFor(String k) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : brands)
            for (Map<String, Object> sub : list(b, "subs"))
                for (Map<String, Object> se : list(sub, "series"))
                    if (has(se.get("name"), k) || has(sub.get("name"), k) || has(b.get("name"), k)) l.add(se);
        return l;
    }

    private List<Map<String, Object>> topicsFor(String k) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : topics) if (has(t.get("title"), k) || has(t.get("desc"), k)) l.add(t);
        return l;
    }

    // By the text a result shows.
    private List<Map<String, Object>> articlesFor(String k) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : articles) if (has(a.get("desc"), k)) l.add(a);
        return l;
    }

    // The keywords searched most, then the most read topics' titles; six in all.
    private List<Object> hot() {
        List<Map.Entry<String, Integer>> counts = new ArrayList<>(searched.entrySet());
        counts.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Map<String, Object>> l = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : counts) l.put(e.getKey(), keyword(11, "", e.getKey(), e.getValue()));
        List<Map<String, Object>> byReads = new ArrayList<>(topics);
        byReads.sort((a, b) -> Long.compare(n(b.get("reads")), n(a.get("reads"))));
        for (Map<String, Object> t : byReads) l.putIfAbsent(s(t.get("title")), keyword(11, s(t.get("id")), s(t.get("title")), t.get("reads")));
        return new ArrayList<Object>(l.values()).subList(0, Math.min(6, l.size()));
    }

    // Series (type 2, visits of their topics) and topics (type 3) whose name holds the text, three of each.
    private List<Object> entities(String k) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> se : seriesById.values()) {
            if (!has(se.get("name"), k) || l.size() >= 3) continue;
            long reads = 0;
            for (String t : BackendServer.<List<String>>c(se.get("topics"))) reads += n(topicById.get(t).get("reads"));
            l.add(keyword(2, s(se.get("id")), s(se.get("name")), reads));
        }
        int series = l.size();
        for (Map<String, Object> t : topics)
            if (has(t.get("title"), k) && l.size() < series + 3) l.add(keyword(3, s(t.get("id")), s(t.get("title")), t.get("reads")));
        return l;
    }

    // Names and titles that hold the text, at most eight.
    private List<String> suggest(String k) {
        Set<String> l = new LinkedHashSet<>();
        for (Map<String, Object> b : brands) if (has(b.get("name"), k)) l.add(s(b.get("name")));
        for (Map<String, Object> se : seriesById.values()) if (has(se.get("name"), k)) l.add(s(se.get("name")));
        for (Map<String, Object> t : topics) if (has(t.get("title"), k)) l.add(s(t.get("title")));
        for (Map<String, Object> a : articles) if (has(a.get("title"), k)) l.add(s(a.get("title")));
        return new ArrayList<>(l).subList(0, Math.min(8, l.size()));
    }

    // The first of each kind; with nothing found, a name found for the longest shorter start of the text.
    private Map<String, Object> searchAll(String k) {
        searched.merge(k, 1, Integer::sum);
        Map<String, Object> m = state(null, "keywords", Collections.singletonList(k));
        m.put("car", hits(seriesFor(k), k, 1, 2, this::seriesHit));
        m.put("topic", hits(topicsFor(k), k, 1, 2, this::topicHit));
        m.put("content", hits(articlesFor(k), k, 1, PAGE, this::articleHit));
        if (seriesFor(k).isEmpty() && topicsFor(k).isEmpty() && articlesFor(k).isEmpty())
            for (int end = k.length() - 1; end > 0 && !m.containsKey("suggest_keyword"); end--) {
                List<String> l = suggest(k.substring(0, end));
                if (!l.isEmpty()) m.put("suggest_keyword", l.get(0));
            }
        return m;
    }

    private static Map<String, Object> keyword(int type, String id, String keyword, Object visit) {
        Map<String, Object> m = state(id, "type", type);
        m.put("keyword", keyword);
        m.put("visit", s(visit));
        return m;
    }

    // Page n of the results, with hasMore and the keyword to mark in them.
    private static Map<String, Object> hits(List<Map<String, Object>> all, String k, int page, int size,
                                            Function<Map<String, Object>, Object> f) {
        Map<String, Object> m = page(all, null, page, size, f);
        m.put("hasMore", m.remove("hasNext"));
        m.remove("next_id");
        m.put("keywords", Collections.singletonList(k));
        return m;
    }

    // A series with its first two models.
    private Map<String, Object> seriesHit(Map<String, Object> se) {
        Map<String, Object> m = state(s(se.get("id")), "name", se.get("name"));
        m.put("guide_price", se.get("price_text"));
        m.put("pic", se.get("pic"));
        m.put("topic_count", BackendServer.<List<String>>c(se.get("topics")).size());
        int count = 0;
        for (Map<String, Object> a : articles) if (se.get("id").equals(a.get("serial_id"))) count++;
        m.put("content_count", count);
        List<Object> cars = new ArrayList<>();
        for (Map<String, Object> md : list(se, "models")) {
            if (cars.size() == 2) break;
            Map<String, Object> car = state(s(md.get("id")), "name", md.get("name"));
            car.put("guide_price", md.get("price_text"));
            cars.add(car);
        }
        m.put("list", cars);
        m.put("hasMore", list(se, "models").size() > cars.size());
        return m;
    }

    private Map<String, Object> topicHit(Map<String, Object> t) {
        Map<String, Object> m = pick(t, "id", "title");
        m.put("pic", picUrl(t, "small"));
        m.put("visit", s(t.get("reads")));
        return m;
    }

    private Map<String, Object> articleHit(Map<String, Object> a) {
        Map<String, Object> m = pick(a, "id", "type", "desc", "videos");
        String id = s(a.get("id"));
        m.put("time", a.get("create_at"));
        m.put("like", likeCount(a));
        m.put("is_like", likes.getOrDefault(key, Collections.emptySet()).contains(id));
        m.put("is_favorite", me != null && me.favs.containsKey(id));
        List<Object> pics = new ArrayList<>();
        for (Map<String, Object> pic : list(a, "pics")) pics.add(pick(pic, "middle", "ext", "width", "height"));
        m.put("pics", pics);
        Map<String, Object> t = topicById.get(s(a.get("topic_id")));
        Map<String, Object> topic = pick(t, "id", "title");
        topic.put("pic", picUrl(t, "small"));
        m.put("topic_info", topic);
        if (a.get("source_info") != null) {
            Map<String, Object> source = c(a.get("source_info")), img = c(source.get("platform_img_url"));
            Map<String, Object> platform = pick(source, "source_name");
            if (img != null) platform.put("platform_img_url", img.get("url"));
            m.put("platform", platform);
        }
        m.put("share_info", share(a.get("title"), a.get("desc"), picUrl(a, "small"), a.get("link")));
        return m;
    }

    // ---- helpers ----

    // One page after the item whose id is the cursor (or page n when there is none); next_id is the
    // last id on the page, or "-1" when nothing follows.
    private static Map<String, Object> page(List<Map<String, Object>> all, String cursor, int page, int size,
                                            Function<Map<String, Object>, Object> f) {
        int from = Math.max(0, (page - 1) * size);
        if (!empty(cursor)) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (cursor.equals(s(all.get(i).get("id")))) from = i + 1;
        }
        int to = Math.min(all.size(), from + size);
        List<Object> l = new ArrayList<>();
        for (int i = from; i < to; i++) l.add(f.apply(all.get(i)));
        boolean more = to < all.size();
        Map<String, Object> m = state(null, "list", l);
        m.put("hasNext", more);
        m.put("next_id", more ? s(all.get(to - 1).get("id")) : "-1");
        return m;
    }

    private static Map<String, Object> share(Object title, Object desc, Object pic, Object link) {
        Map<String, Object> m = state(null, "title", title);
        m.put("desc", desc);
        m.put("pic", pic);
        m.put("h5_link", link);
        m.put("mini_link", "");
        return m;
    }

    private static String picUrl(Map<String, Object> o, String size) {
        List<Map<String, Object>> pics = list(o, "pics");
        return pics.isEmpty() ? "" : s(pics.get(0).get(size));
    }

    private static Map<String, Object> state(String id, String name, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (id != null) m.put("id", id);
        m.put(name, value);
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) if (src.get(k) != null) m.put(k, src.get(k));
        return m;
    }

    private static <T> T found(T o) {
        if (o == null) throw new Fail(10004, "内容不存在");
        return o;
    }

    private static boolean add(Map<String, String> p) {
        if (!"add".equals(p.get("action")) && !"remove".equals(p.get("action"))) throw new Fail(10001, "参数错误");
        return "add".equals(p.get("action"));
    }

    private static List<String> ids(Map<String, String> p) {
        List<String> l = new ArrayList<>();
        for (String id : p.getOrDefault("ids", "").split(",")) if (!id.trim().isEmpty()) l.add(id.trim());
        return l;
    }

    private static int num(Map<String, String> p, String name, int dflt) {
        return empty(p.get(name)) ? dflt : Integer.parseInt(p.get(name));
    }

    private static String text(InputStream in) {
        Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return sc.hasNext() ? sc.next() : "";
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String s(Object o) { return String.valueOf(o); }

    private static Long n(Object o) { return ((Number) o).longValue(); }

    private static List<Map<String, Object>> list(Map<String, Object> m, String name) {
        return m.get(name) == null ? new ArrayList<>() : c(m.get(name));
    }

    @SuppressWarnings("unchecked")
    private static <T> T c(Object o) { return (T) o; }

    // Moshi reads every number as a double; whole ones become longs so they are written back as such.
    private static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : BackendServer.<Map<String, Object>>c(o).entrySet()) m.put(e.getKey(), norm(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) o) l.add(norm(e));
            return l;
        }
        return o;
    }

    // Query strings and form bodies. A value that does not decode is kept as sent.
    private static void parse(String s, Map<String, String> p) {
        if (empty(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
