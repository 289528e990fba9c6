// A stand-in for the shop's backend server, used by the tests and by the start command: the
// catalogue comes from stubs/data/shop.json, users, carts, addresses and orders live in memory.
package com.vellavo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    private static final String[] ADDRESS_FIELDS = {"consignee", "tel", "mobile", "email", "zipcode",
            "address", "province", "city", "district", "country"};
    private static final String[] ORDER_LIST_FIELDS = {"order_id", "order_sn", "order_status",
            "total_fee", "order_time", "img"};

    static class Shop {
        List<Map<String, String>> cities;
        List<Cat> categories;
        Map<String, List<Map<String, String>>> banners;
        List<Region> regions;
        Map<String, String> shipping, payment, version;
        String how_oos;
    }

    static class Cat {
        String cat_id, cat_name;
        List<Cat> child;
        List<Map<String, String>> goods;
    }

    static class Region {
        String region_id, region_name;
        List<Region> child;
    }

    static class User {
        String id, name, password, email;
        final Map<String, int[]> cart = new LinkedHashMap<>(); // goods_id -> {rec_id, count}
        final List<Map<String, Object>> addresses = new ArrayList<>(); // newest first
        final List<Order> orders = new ArrayList<>(); // newest first
    }

    static class Order {
        final Map<String, Object> info;
        final List<Map<String, Object>> lines;

        Order(Map<String, Object> info, List<Map<String, Object>> lines) {
            this.info = info;
            this.lines = lines;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Shop shop;
    private final File files;
    private final Map<String, Map<String, String>> goods = new HashMap<>();
    private final Map<String, List<Map<String, String>>> catGoods = new HashMap<>();
    private final Map<String, String> regionNames = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private int seq = 1000;
    /** Method and URL of every request, in the order they came, as a server's access log keeps them. */
    public final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    private ShopServer(File dataDir) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dataDir, "shop.json").toPath(), StandardCharsets.UTF_8)) {
            shop = gson.fromJson(r, Shop.class);
        }
        files = new File(dataDir, "files");
        for (Cat c : shop.categories) indexCategory(c);
        indexRegions(shop.regions);
    }

    public static ShopServer start() throws IOException {
        return start(new File("stubs/data"));
    }

    public static ShopServer start(File dataDir) throws IOException {
        ShopServer s = new ShopServer(dataDir);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(s.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private List<Map<String, String>> indexCategory(Cat c) {
        List<Map<String, String>> all = new ArrayList<>();
        if (c.goods != null) all.addAll(c.goods);
        if (c.child != null) for (Cat ch : c.child) all.addAll(indexCategory(ch));
        for (Map<String, String> g : all) goods.put(g.get("goods_id"), g);
        catGoods.put(c.cat_id, all);
        return all;
    }

    private void indexRegions(List<Region> list) {
        if (list == null) return;
        for (Region r : list) {
            regionNames.put(r.region_id, r.region_name);
            indexRegions(r.child);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            requested.add(ex.getRequestMethod() + " " + uri);
            Map<String, String> p = new HashMap<>();
            parseForm(uri.getRawQuery(), p);
            parseBody(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim(), p);
            Object answer;
            synchronized (this) {
                answer = answer(name, p);
            }
            if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File f = new File(files, name);
            if (!name.isEmpty() && f.isFile()) send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
            else send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One connection a request: the tests cancel requests, and a cancel must not reach a pooled
        // connection that the client has since handed to another request.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            p.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseBody(String body, Map<String, String> p) {
        if (!body.startsWith("{")) {
            parseForm(body, p);
            return;
        }
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) p.putIfAbsent(e.getKey(), e.getValue().getAsString());
        } catch (RuntimeException ignored) {
            // a body that is not a JSON object adds no parameters
        }
    }

    private Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "get_city_app.php": return with(ok("获取成功"), "list", shop.cities);
            case "index_ajax_app.php": return with(ok("获取成功"), "data", shop.banners);
            case "cat_list.php": {
                List<Object> list = new ArrayList<>();
                for (Cat c : shop.categories) list.add(catJson(c));
                return with(ok("获取成功"), "list", list);
            }
            case "goods_ajax_list.php":
            case "categoryajaxlist.php": return goodsList(p);
            case "categoryajaxlist.phpagent.json": return "0".equals(p.get("type")) ? shop.version : fail("请指定客户端类型");
            case "cart_ajax_app.php": return cart(p);
            case "user_app_ajax.php": return userApp(p);
            case "user_reg_ajax.php": return register(p);
            default: return null;
        }
    }

    private static Map<String, Object> status(String code, String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("infostatue", code);
        m.put("info", info);
        return m;
    }

    private static Map<String, Object> ok(String info) {
        return status("1000", info);
    }

    private static Map<String, Object> fail(String info) {
        return status("1001", info);
    }

    private static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String yuan(BigDecimal v) {
        return "￥" + v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private Map<String, Object> catJson(Cat c) {
        Map<String, Object> m = with(new LinkedHashMap<>(), "cat_id", c.cat_id, "cat_name", c.cat_name);
        if (c.child != null) {
            List<Object> kids = new ArrayList<>();
            for (Cat ch : c.child) kids.add(catJson(ch));
            m.put("child", kids);
        }
        return m;
    }

    private Object goodsList(Map<String, String> p) {
        List<Map<String, String>> list = catGoods.get(p.get("id"));
        if (list == null) return with(fail("商品分类不存在"), "list", new ArrayList<>());
        User u = users.get(p.get("user_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> g : list) {
            Map<String, Object> m = new LinkedHashMap<>(g);
            int[] line = u == null ? null : u.cart.get(g.get("goods_id"));
            m.put("goods_number", line == null ? 0 : line[1]);
            out.add(m);
        }
        return with(ok("获取成功"), "list", out);
    }

    private List<Map<String, Object>> cartLines(User u) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<String, int[]> e : u.cart.entrySet()) {
            Map<String, String> g = goods.get(e.getKey());
            lines.add(with(new LinkedHashMap<>(), "rec_id", String.valueOf(e.getValue()[0]), "goods_id", e.getKey(),
                    "goods_name", g.get("name"), "goods_sn", g.get("goods_sn"), "goods_thumb", g.get("goods_thumb"),
                    "goods_price", g.get("shop_price"), "goods_number", e.getValue()[1]));
        }
        return lines;
    }

    private BigDecimal cartSum(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<String, int[]> e : u.cart.entrySet())
            sum = sum.add(new BigDecimal(goods.get(e.getKey()).get("shop_price")).multiply(BigDecimal.valueOf(e.getValue()[1])));
        return sum;
    }

    private Object cart(Map<String, String> p) {
        String step = p.getOrDefault("step", ""), act = p.getOrDefault("act", "");
        if (step.equals("consignee") && act.equals("get_regions")) return with(ok("获取成功"), "list", shop.regions);
        User u = users.get(p.get("user_id"));
        if (u == null) return fail("用户未登录或不存在，请先登录");
        switch (step) {
            case "add_to_cart_app": {
                String id = p.get("goods_id");
                if (!goods.containsKey(id)) return fail("商品不存在");
                int num = toInt(p.get("num"), Integer.MIN_VALUE);
                if (num == Integer.MIN_VALUE) return fail("商品数量不正确");
                if (num <= 0) {
                    u.cart.remove(id);
                    return ok("已从购物车移除");
                }
                int[] line = u.cart.get(id);
                if (line == null) u.cart.put(id, new int[]{++seq, num});
                else line[1] = num;
                return ok("已加入购物车");
            }
            case "drop_cart_goods_app":
                if (!u.cart.values().removeIf(l -> String.valueOf(l[0]).equals(p.get("id")))) return fail("购物车中没有该商品");
                return ok("已从购物车删除");
            case "get_cart_goods_app": {
                Map<String, Object> m = ok("获取成功");
                if (!u.cart.isEmpty()) m.put("data", cartLines(u));
                int count = 0;
                for (int[] l : u.cart.values()) count += l[1];
                m.put("total", with(new LinkedHashMap<>(), "total_number", count, "goods_price", yuan(cartSum(u)),
                        "real_goods_count", u.cart.size()));
                return m;
            }
            case "consignee":
                if (act.equals("get_consignee")) return with(ok("获取成功"), "list", u.addresses);
                if (!act.isEmpty()) return fail("未知的操作");
                return saveAddress(u, p);
            case "drop_consignee":
                if (!u.addresses.removeIf(a -> a.get("address_id").equals(p.get("id")))) return fail("收货地址不存在");
                return ok("收货地址已删除");
            case "done":
                return placeOrder(u, p);
            default:
                return fail("未知的操作");
        }
    }

    private Object saveAddress(User u, Map<String, String> p) {
        if (blank(p.get("consignee"))) return fail("请填写收货人姓名");
        Map<String, Object> a = with(new LinkedHashMap<>(), "address_id", String.valueOf(++seq));
        for (String k : ADDRESS_FIELDS) a.put(k, p.getOrDefault(k, ""));
        a.put("country_name", "中国");
        for (String k : new String[]{"province", "city", "district"})
            a.put(k + "_name", regionNames.getOrDefault(p.get(k), ""));
        u.addresses.add(0, a);
        return with(ok("收货地址已保存"), "address_id", a.get("address_id"));
    }

    private static String pick(Map<String, String> names, String id) {
        if (blank(id)) return names.values().iterator().next();
        return names.get(id.trim());
    }

    private Object placeOrder(User u, Map<String, String> p) {
        if (u.cart.isEmpty()) return fail("购物车是空的，无法提交订单");
        if (u.addresses.isEmpty()) return fail("请先添加收货地址");
        String shipping = pick(shop.shipping, p.get("shipping")), payment = pick(shop.payment, p.get("payment"));
        if (shipping == null) return fail("配送方式不存在");
        if (payment == null) return fail("支付方式不存在");
        Map<String, Object> addr = u.addresses.get(0);
        List<Map<String, Object>> lines = cartLines(u);
        Date now = new Date();
        int n = ++seq;
        String id = String.valueOf(n);
        Map<String, Object> o = with(new LinkedHashMap<>(), "order_id", id,
                "order_sn", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", n),
                "order_status", "未确认", "total_fee", yuan(cartSum(u)),
                "order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now), "img", lines.get(0).get("goods_thumb"),
                "consignee", addr.get("consignee"), "mobile", addr.get("mobile"), "address", addr.get("address"),
                "shipping_name", shipping, "how_oos_name", shop.how_oos, "pay_name", payment);
        u.orders.add(0, new Order(o, lines));
        u.cart.clear();
        return with(ok("订单提交成功"), "order_id", id, "order_sn", o.get("order_sn"));
    }

    private User userNamed(String name) {
        for (User u : users.values()) if (name != null && u.name.equals(name.trim())) return u;
        return null;
    }

    private Object userApp(Map<String, String> p) {
        String act = p.getOrDefault("act", "");
        if (act.equals("act_login")) {
            User u = userNamed(p.get("username"));
            if (u == null || !u.password.equals(p.get("password"))) return fail("用户名或密码错误");
            return with(ok("登录成功"), "data", with(new LinkedHashMap<>(), "user_id", u.id, "user_name", u.name));
        }
        User u = users.get(p.get("user_id"));
        if (u == null) return fail("用户未登录或不存在，请先登录");
        switch (act) {
            case "act_edit_password":
                if (!u.password.equals(p.get("old_password"))) return fail("原密码错误");
                if (blank(p.get("new_password"))) return fail("新密码不能为空");
                u.password = p.get("new_password");
                return ok("密码修改成功");
            case "async_order_list": {
                int last = Math.max(0, toInt(p.get("last"), 0));
                int amount = Math.max(0, toInt(p.get("amount"), Integer.MAX_VALUE));
                List<Object> list = new ArrayList<>();
                for (int i = last; i < u.orders.size() && list.size() < amount; i++) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String k : ORDER_LIST_FIELDS) m.put(k, u.orders.get(i).info.get(k));
                    list.add(m);
                }
                return with(ok("获取成功"), "list", list);
            }
            case "order_detail":
                for (Order o : u.orders)
                    if (o.info.get("order_id").equals(p.get("order_id")))
                        return with(ok("获取成功"), "order", o.info, "goods_list", o.lines);
                return fail("订单不存在");
            default:
                return fail("未知的操作");
        }
    }

    private Object register(Map<String, String> p) {
        String name = p.get("username"), email = p.get("email");
        boolean emailTaken = false;
        for (User u : users.values()) emailTaken |= !blank(email) && email.trim().equalsIgnoreCase(u.email);
        switch (p.getOrDefault("act", "")) {
            case "is_registered":
                if (blank(name)) return fail("请输入用户名");
                return userNamed(name) != null ? fail("该用户名已被注册") : ok("用户名可以注册");
            case "check_email":
                return emailTaken ? fail("该邮箱已被注册") : ok("邮箱可以使用");
            case "act_register": {
                if (blank(name) || blank(p.get("password"))) return fail("用户名和密码不能为空");
                if (userNamed(name) != null) return fail("该用户名已被注册");
                if (emailTaken) return fail("该邮箱已被注册");
                User u = new User();
                u.id = String.valueOf(++seq);
                u.name = name.trim();
                u.password = p.get("password");
                u.email = email == null ? "" : email.trim();
                users.put(u.id, u);
                return with(ok("注册成功"), "data", with(new LinkedHashMap<>(), "user_id", u.id, "user_name", u.name));
            }
            default:
                return fail("未知的操作");
        }
    }
}
