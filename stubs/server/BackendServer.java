/*
 * Backend replacement: a small working stand-in for the app's two web hosts (the driver API under
 * /index.php/..., /payPhone.php/Index/orderinfo, and the photo, update and notice files). It answers
 * by path whatever the host, so the app reaches it through the JVM's http.proxyHost/http.proxyPort.
 * Its data comes from one plain seed file (stubs/server/seed.txt) and is kept in memory while it
 * runs; every answer is computed from the request and that data. JDK only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final String SEED_PROPERTY = "backend.seed";
    static final String DEFAULT_SEED = "stubs/server/seed.txt";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] FEE_KEYS = {"fee_unit", "include_km", "per_x_km", "per_x_min", "start_fee",
            "wait_fee_unit", "city_rate"};
    static final double NEAR_KM = 5.0;
    static final int PAGE = 10;

    static final class City {
        String id, name;
        List<String> names = new ArrayList<>();
        Map<String, String> fees = new LinkedHashMap<>();
        List<String> rules = new ArrayList<>();
    }

    static final class Driver {
        String id, account, pwd, name, imei, city, status, photo, pushId;
        double balance;
        boolean blocked;
        Double lat, lng;
        List<String> log = new ArrayList<>();
    }

    static final class Order {
        String id, num, driver, city, phone, start, end = "", state, banlan = "0", reason = "";
        String carNum = "", carType = "", comment = "", arrived = "", driving = "", movedBy = "";
        double lat, lng, km, total, rel, infopay;
        boolean vip, carPending;
        int couponFk, coupon, vipCoupon;
        LocalDateTime call, finish;
        List<String> track = new ArrayList<>();
    }

    static final class Notice {
        String id, city, title, html;
        LocalDateTime date;
    }

    record Reply(int code, String type, byte[] body) {}

    private final Path dir;
    private final Map<String, City> cities = new LinkedHashMap<>();
    private final List<Driver> drivers = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, String> lastLoginByCity = new HashMap<>();
    private final List<String> trades = new ArrayList<>();
    private String updateFile;
    private int nextOrderId = 1;
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer(Path seed) throws IOException {
        dir = seed.toAbsolutePath().getParent();
        load(Files.readAllLines(seed, StandardCharsets.UTF_8));
    }

    /** Starts on the port (0 = a free one) with the seed from -Dbackend.seed or stubs/server/seed.txt. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        BackendServer s = new BackendServer(seed);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        // -Dbackend.port also sets it: under "mvn exec:java", -Dexec.args would reach the pom's aapt step.
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        BackendServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend replacement listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void load(List<String> lines) {
        LocalDateTime now = LocalDateTime.now();
        for (String raw : lines) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> v = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq <= 0) throw new IllegalArgumentException("seed: no key=value in " + line);
                v.put(parts[i].substring(0, eq).strip(),
                        parts[i].substring(eq + 1).strip().replace("\\n", "\n"));
            }
            switch (parts[0].strip()) {
                case "city" -> {
                    City c = new City();
                    c.id = v.get("id");
                    c.name = v.get("name");
                    c.names.add(c.name);
                    for (String a : v.getOrDefault("alias", "").split(",")) if (!a.isBlank()) c.names.add(a.strip());
                    cities.put(c.id, c);
                }
                case "fee" -> {
                    City c = cities.get(v.get("city"));
                    for (String k : FEE_KEYS) c.fees.put(k, v.getOrDefault(k, "0"));
                }
                case "rule" -> cities.get(v.get("city")).rules.add(v.get("text"));
                case "update" -> updateFile = v.get("file");
                case "driver" -> {
                    Driver d = new Driver();
                    d.id = v.get("id");
                    d.account = v.get("account");
                    d.pwd = v.get("pwd");
                    d.name = v.get("name");
                    d.imei = v.getOrDefault("imei", "");
                    d.city = v.get("city");
                    d.balance = num(v.get("balance"));
                    d.blocked = "1".equals(v.get("blocked"));
                    d.status = v.getOrDefault("status", "1");
                    d.photo = v.get("photo");
                    if (v.containsKey("lat")) {
                        d.lat = num(v.get("lat"));
                        d.lng = num(v.get("lng"));
                    }
                    drivers.add(d);
                }
                case "order" -> {
                    Order o = new Order();
                    o.id = v.get("id");
                    o.num = v.get("num");
                    o.driver = v.get("driver");
                    o.city = v.get("city");
                    o.state = v.get("state");
                    o.phone = v.getOrDefault("phone", "");
                    o.start = v.getOrDefault("start", "");
                    o.end = v.getOrDefault("end", "");
                    o.lat = num(v.get("lat"));
                    o.lng = num(v.get("lng"));
                    o.call = when(v.getOrDefault("call", "now"), now);
                    if (v.containsKey("finish")) o.finish = when(v.get("finish"), now);
                    o.km = num(v.get("km"));
                    o.total = num(v.get("total"));
                    o.rel = num(v.getOrDefault("rel", v.get("total")));
                    o.infopay = num(v.get("infopay"));
                    o.vip = "1".equals(v.get("vip"));
                    o.banlan = v.getOrDefault("banlan", "0");
                    o.couponFk = (int) num(v.get("coupon_fk"));
                    o.coupon = (int) num(v.get("coupon"));
                    o.vipCoupon = (int) num(v.get("vipcoupon"));
                    o.reason = v.getOrDefault("reason", "");
                    orders.add(o);
                    nextOrderId = Math.max(nextOrderId, (int) num(o.id) + 1);
                }
                case "notice" -> {
                    Notice n = new Notice();
                    n.id = v.get("id");
                    n.city = v.get("city");
                    n.title = v.get("title");
                    n.html = v.getOrDefault("html", "");
                    n.date = when(v.get("date"), now);
                    notices.add(n);
                }
                default -> throw new IllegalArgumentException("seed: unknown line " + line);
            }
        }
    }

    /**
     * Resolves a seed date: "now", or a day ("today", "yesterday", "day-K" = K days ago, "month-K" =
     * K days ago but today when that leaves the current month, or yyyy-MM-dd) and a time HH:mm. A
     * time of today later than now is taken as now, so today's figures are never in the future.
     */
    static LocalDateTime when(String token, LocalDateTime now) {
        String[] p = token.strip().split("\\s+");
        if (p[0].equals("now")) return now.withNano(0);
        LocalDate today = now.toLocalDate(), day;
        if (p[0].equals("today")) day = today;
        else if (p[0].equals("yesterday")) day = today.minusDays(1);
        else if (p[0].startsWith("day-")) day = today.minusDays(Long.parseLong(p[0].substring(4)));
        else if (p[0].startsWith("month-")) {
            day = today.minusDays(Long.parseLong(p[0].substring(6)));
            if (day.getMonthValue() != today.getMonthValue() || day.getYear() != today.getYear()) day = today;
        } else day = LocalDate.parse(p[0]);
        LocalDateTime t = day.atTime(p.length > 1 ? LocalTime.parse(p[1]) : LocalTime.NOON);
        return t.isAfter(now) ? now.withNano(0) : t;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), f);
            }
            synchronized (this) {
                r = route(path, f);
            }
        } catch (RuntimeException e) {
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
        ex.close();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), val = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
    }

    private Reply route(String path, Map<String, String> f) {
        if (path.startsWith("/index.php/")) return api(path.substring("/index.php/".length()), f);
        if (path.equals("/payPhone.php/Index/orderinfo")) return orderInfo(f);
        String[] seg = path.substring(1).split("/");
        if (seg.length == 6 && path.startsWith("/Public/Admin/uploads/") && seg[4].equals("big")) return photo(seg[3]);
        if (seg.length == 3 && path.startsWith("/Public/download/")) return update(seg[2]);
        if (seg.length == 3 && path.startsWith("/Public/notice/") && seg[2].endsWith(".html"))
            return noticePage(seg[2].substring(0, seg[2].length() - 5));
        return notFound();
    }

    private Reply api(String call, Map<String, String> f) {
        return switch (call) {
            case "Phone/Operadriver/driverlogin" -> login(f);
            case "AdminAdd/Interface/getIdName" -> idName(f);
            case "Phone/Date/addWorkDate" -> workDate(f, "on duty " + f.getOrDefault("inworking_date", f.get("date")));
            case "Phone/Date/addOutWorkDate" -> workDate(f, "off duty " + f.getOrDefault("ow_date", f.get("date")));
            case "Phone/Address/addNewAddress" -> addAddress(f);
            case "Phone/Address/deleteNewAddress" -> deleteAddress(f);
            case "AdminAdd/DriverInterface/addDriverLocation" -> addLocation(f);
            case "Phone/Operadriver/getDriverStatus" -> driverStatus(f);
            case "Phone/Operatorder/queryOrderByPhone1" -> openOrder(f);
            case "Phone/InsertOrder/getDriverOp" -> acceptOrder(f);
            case "Phone/InsertOrder/MobilOrderMove" -> moveOrder(f);
            case "AdminAdd/DriverInterface/createOrderByDriver" -> createOrder(f);
            case "Phone/Operatorder/addInHereDate" -> orderTime(f, true);
            case "Phone/Operatorder/addDriverDate" -> orderTime(f, false);
            case "Phone/CityToll/city_charge_now" -> cityCharge(f);
            case "Phone/Operatorder/auditingOrder" -> cancelOrder(f);
            case "AdminAdd/Interface/baodan" -> report(f);
            case "AdminAdd/DriverInterface/carinfo" -> carInfo(f);
            case "Phone/Operadriver/queryShouru" -> income(f);
            case "Phone/Operadriver/paihang" -> yesterdayIncome(f);
            case "Phone/Operatorder/queryOrderIsFinish" -> todayOrders(f);
            case "AdminAdd/DriverInterface/monthOrder" -> monthOrders(f);
            case "AdminAdd/DriverInterface/pushlist" -> noticeList(f);
            case "AdminAdd/DriverInterface/getNoRead" -> unread(f);
            case "Phone/Other/queryNorm" -> norm(f);
            case "Phone/FindDriver/DriverFind" -> findDrivers(f);
            case "Phone/Operadriver/operapushid" -> pushId(f, f.get("token"));
            case "AdminAdd/DriverInterface/gpush" -> pushId(f, f.get("cid"));
            default -> notFound();
        };
    }

    // ---------------------------------------------------------------- drivers

    private Reply login(Map<String, String> f) {
        Driver d = byAccount(f.get("dnum"));
        if (d == null || !d.pwd.equals(f.get("pwd"))) return text("0");
        if (d.blocked) return text("1");
        if (d.balance < 200) return text("2");
        if (!d.imei.equals(f.getOrDefault("iemnum", ""))) return text("3");
        lastLoginByCity.put(d.city, d.id);
        return text(obj("driverid", d.id, "driver_name", d.name, "dnum", d.account, "balance", money(d.balance),
                "dstatus_one", d.status, "city_id", d.city));
    }

    private Reply idName(Map<String, String> f) {
        Driver d = byAccount(f.get("driver_account"));
        return text(d == null ? "-1" : obj("driver_name", d.name, "driverid", d.id));
    }

    private Reply workDate(Map<String, String> f, String entry) {
        Driver d = byId(f.get("driverid"));
        if (d == null) return text("0");
        d.log.add(entry);
        return text("1");
    }

    private Reply addAddress(Map<String, String> f) {
        Driver d = byId(f.get("driverid"));
        String lat = f.getOrDefault("latitude", f.get("lat")), lng = f.getOrDefault("lonitude", f.get("lon"));
        if (d == null || !isNum(lat) || !isNum(lng)) return text("0");
        d.lat = num(lat);
        d.lng = num(lng);
        return text("1");
    }

    private Reply deleteAddress(Map<String, String> f) {
        Driver d = byId(f.get("driverid"));
        if (d == null) return text("0");
        d.lat = d.lng = null;
        return text("1");
    }

    private Reply addLocation(Map<String, String> f) {
        Driver d = byAccount(f.get("driver_account"));
        if (d == null) return text("0");
        String fix = f.get("latitude") + "," + f.get("logitude") + " " + LocalDateTime.now().format(STAMP);
        Order o = byNum(f.get("order_num"));
        if (o != null) o.track.add(fix);
        else d.log.add("at " + fix);
        return text("1");
    }

    private Reply driverStatus(Map<String, String> f) {
        Driver d = byAccount(f.get("driver_account"));
        if (d == null) return text("\"0\"");
        boolean waiting = orders.stream().anyMatch(o -> d.id.equals(o.driver) && o.state.equals("waiting"));
        return text(waiting ? "\"2\"" : "\"1\"");
    }

    private Reply cityCharge(Map<String, String> f) {
        City c = cityByName(f.get("cityname"));
        if (c == null || c.fees.isEmpty()) return text("[]");
        List<Object> kv = new ArrayList<>();
        c.fees.forEach((k, v) -> { kv.add(k); kv.add(v); });
        return text("[" + obj(kv.toArray()) + "]");
    }

    private Reply income(Map<String, String> f) {
        Driver d = byId(f.get("driver_fk"));
        if (d == null) return text("0");
        return text(obj("driver_balance", money(d.balance), "shouru", money(earned(d, LocalDate.now()))));
    }

    /** paihang only names the city: the figure is for the driver who last logged in there. */
    private Reply yesterdayIncome(Map<String, String> f) {
        String city = f.get("city_id");
        Driver d = byId(lastLoginByCity.get(city));
        if (d == null) d = drivers.stream().filter(x -> x.city.equals(city)).findFirst().orElse(null);
        return text(money(d == null ? 0 : earned(d, LocalDate.now().minusDays(1))));
    }

    private double earned(Driver d, LocalDate day) {
        return finished(d).stream().filter(o -> o.finish.toLocalDate().equals(day)).mapToDouble(o -> o.total).sum();
    }

    private Reply findDrivers(Map<String, String> f) {
        Driver me = byId(f.get("did"));
        Double lat = isNum(f.get("lat")) ? num(f.get("lat")) : me != null ? me.lat : null;
        Double lng = isNum(f.get("lon")) ? num(f.get("lon")) : me != null ? me.lng : null;
        List<String> near = new ArrayList<>();
        if (lat != null && lng != null) {
            for (Driver d : drivers) {
                if (d == me || d.lat == null || km(lat, lng, d.lat, d.lng) > NEAR_KM) continue;
                boolean busy = orders.stream().anyMatch(o -> d.id.equals(o.driver) && o.state.equals("accepted"));
                near.add(obj("new_latitude", String.valueOf(d.lat), "new_lonitude", String.valueOf(d.lng),
                        "dstatus_one", busy ? "2" : d.status, "driver_name", d.name, "driver_account", d.account));
            }
        }
        return text("[" + String.join(",", near) + "]");
    }

    private Reply pushId(Map<String, String> f, String id) {
        Driver d = byId(f.get("driverid"));
        if (d == null || id == null || id.isEmpty()) return text("0");
        d.pushId = id;
        return text("1");
    }

    // ---------------------------------------------------------------- orders

    /** The driver's open order: the one under way, else one reported whose car info has not arrived, else one offered. */
    private Reply openOrder(Map<String, String> f) {
        Order o = open(f.get("driverid"), "accepted");
        if (o == null) o = orders.stream().filter(x -> x.carPending && x.driver != null && x.driver.equals(f.get("driverid"))).findFirst().orElse(null);
        if (o == null) o = open(f.get("driverid"), "waiting");
        if (o == null) return text("");
        return text(obj("start_place", o.start, "order_latitude", String.valueOf(o.lat),
                "order_lonitude", String.valueOf(o.lng), "from_phonenum", o.phone, "order_num", o.num,
                "call_time", o.call.format(STAMP), "orderid", o.id, "isVip", o.vip, "banlan", o.banlan,
                "coupon_fk", o.couponFk, "coupon_value", o.coupon, "vipcoupon_value", o.vipCoupon));
    }

    private Order open(String driverId, String state) {
        return orders.stream().filter(o -> o.driver != null && o.driver.equals(driverId) && o.state.equals(state))
                .max(Comparator.comparing(o -> o.call)).orElse(null);
    }

    private Reply acceptOrder(Map<String, String> f) {
        Order o = byNum(f.get("order_num"));
        if (o == null || !o.state.equals("waiting")) return text("0");
        if ("true".equals(f.get("isJieDan"))) o.state = "accepted";
        return text("1");
    }

    private Reply moveOrder(Map<String, String> f) {
        Order o = byNum(f.get("order_num"));
        if (o == null || o.driver == null || !(o.state.equals("waiting") || o.state.equals("accepted"))) return text("0");
        o.movedBy = f.getOrDefault("dname", "") + " (" + o.driver + ")";
        o.driver = null;
        o.state = "moved";
        return text("1");
    }

    /** "-3" while the driver has an order under way; an order merely offered does not block. */
    private Reply createOrder(Map<String, String> f) {
        Driver d = byId(f.get("driverid"));
        String num = f.get("order_num");
        if (d == null || num == null || num.isEmpty() || byNum(num) != null) return text("0");
        if (open(d.id, "accepted") != null) return text("-3");
        Order o = new Order();
        o.id = String.valueOf(nextOrderId++);
        o.num = num;
        o.driver = d.id;
        City c = cityByName(f.get("city"));
        o.city = c != null ? c.id : d.city;
        o.phone = f.getOrDefault("consumer_phone", "");
        o.start = f.getOrDefault("start_place", "");
        o.lat = isNum(f.get("lat")) ? num(f.get("lat")) : 0;
        o.lng = isNum(f.get("lon")) ? num(f.get("lon")) : 0;
        o.call = LocalDateTime.now().withNano(0);
        o.state = "accepted";
        orders.add(o);
        return text("1");
    }

    private Reply orderTime(Map<String, String> f, boolean arrived) {
        Order o = byNum(f.get("order_num"));
        if (o == null) return text("0");
        if (arrived) o.arrived = f.getOrDefault("driving_time", "");
        else o.driving = f.getOrDefault("driving_time", "");
        return text("1");
    }

    private Reply cancelOrder(Map<String, String> f) {
        Order o = byId(orders, f.get("orderid"));
        if (o == null || o.state.equals("finished") || o.state.equals("cancelled")) return text("0");
        o.state = "cancelled";
        o.reason = f.getOrDefault("reason", "");
        o.finish = LocalDateTime.now().withNano(0);
        return text("1");
    }

    /** "1"; "-1" unknown order; "-2" the order is not under way (already closed). */
    private Reply report(Map<String, String> f) {
        Order o = byId(orders, f.get("orderid"));
        if (o == null) o = byNum(f.get("ordernum"));
        if (o == null) return text("-1");
        if (!(o.state.equals("accepted") || o.state.equals("waiting"))) return text("-2");
        o.total = num(f.get("report_totalcost"));
        o.rel = num(f.get("report_relcost"));
        o.km = num(f.get("report_licheng"));
        o.infopay = num(f.get("infopay"));
        o.end = f.getOrDefault("endAddress", "");
        o.finish = LocalDateTime.now().withNano(0);
        o.state = "finished";
        o.carPending = true;
        Driver d = byId(o.driver);
        if (d != null) d.balance -= o.infopay;
        return text("1");
    }

    private Reply carInfo(Map<String, String> f) {
        Order o = byNum(f.get("ordernum"));
        if (o == null) return text("0");
        o.carNum = f.getOrDefault("car_num", "");
        o.carType = f.getOrDefault("car_type", "");
        o.comment = f.getOrDefault("comment", "");
        o.carPending = false;
        return text("1");
    }

    private List<Order> finished(Driver d) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (d.id.equals(o.driver) && o.state.equals("finished")) list.add(o);
        list.sort(Comparator.comparing((Order o) -> o.finish).reversed());
        return list;
    }

    private Reply todayOrders(Map<String, String> f) {
        Driver d = byId(f.get("driverid"));
        if (d == null) return text("[]");
        LocalDate today = LocalDate.now();
        List<Order> list = finished(d).stream().filter(o -> o.finish.toLocalDate().equals(today)).toList();
        int from = Math.min(list.size(), Math.max(0, (int) num(f.get("index"))));
        return text(orderList(list.subList(from, list.size())));
    }

    private Reply monthOrders(Map<String, String> f) {
        Driver d = byId(f.get("driverid"));
        if (d == null) return text("[]");
        LocalDate today = LocalDate.now();
        List<Order> list = finished(d).stream().filter(o -> o.finish.getYear() == today.getYear()
                && o.finish.getMonthValue() == today.getMonthValue()).toList();
        return text(orderList(page(list, f.get("page"))));
    }

    private static String orderList(List<Order> list) {
        List<String> out = new ArrayList<>();
        for (Order o : list)
            out.add(obj("order_num", o.num, "start_place", o.start, "end_place", o.end, "yuyue_time",
                    o.call.format(STAMP), "report_licheng", money(o.km), "report_totalcost", money(o.total)));
        return "[" + String.join(",", out) + "]";
    }

    private Reply orderInfo(Map<String, String> f) {
        Driver d = byAccount(f.get("driver_account"));
        if (d == null) return text("0");
        String key = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", trades.size() + 1) + d.id;
        trades.add(key + " " + d.account + " " + f.getOrDefault("order_num", "") + " " + f.getOrDefault("order_info", ""));
        return text(obj("url", "http://www.app-server.example/payPhone.php/Index/notify", "key", key));
    }

    // ---------------------------------------------------------------- notices, rules, files

    private List<Notice> cityNotices(String city) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) if (n.city.equals(city)) list.add(n);
        list.sort(Comparator.comparing((Notice n) -> n.date).reversed());
        return list;
    }

    private Reply noticeList(Map<String, String> f) {
        List<String> out = new ArrayList<>();
        for (Notice n : page(cityNotices(f.get("city_fk")), f.get("page")))
            out.add(obj("title", n.title, "ndate", n.date.format(STAMP), "url", "Public/notice/" + n.id + ".html"));
        return text("[" + String.join(",", out) + "]");
    }

    private Reply unread(Map<String, String> f) {
        LocalDateTime since = parseTime(f.get("time"));
        long count = cityNotices(f.get("cityid")).stream().filter(n -> since == null || n.date.isAfter(since)).count();
        return text(String.valueOf(count));
    }

    private Reply norm(Map<String, String> f) {
        City c = cities.get(f.get("cityid"));
        List<String> out = new ArrayList<>();
        if (c != null) for (String r : c.rules) out.add(obj("neirong", r));
        return text("[" + String.join(",", out) + "]");
    }

    private Reply noticePage(String id) {
        Notice n = notices.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (n == null) return notFound();
        String t = html(n.title);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>"
                + t + "</h3><p>" + n.date.format(STAMP) + "</p>" + n.html + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Reply photo(String account) {
        Driver d = byAccount(account);
        if (d == null || d.photo == null) return notFound();
        String type = d.photo.endsWith(".png") ? "image/png" : d.photo.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return file(d.photo, type);
    }

    private Reply update(String name) {
        return name.equals(updateFile) ? file(updateFile, "application/vnd.android.package-archive") : notFound();
    }

    private Reply file(String name, String type) {
        try {
            return new Reply(200, type, Files.readAllBytes(dir.resolve(name)));
        } catch (IOException e) {
            return notFound();
        }
    }

    // ---------------------------------------------------------------- helpers

    private Driver byAccount(String account) {
        return drivers.stream().filter(d -> d.account.equals(account)).findFirst().orElse(null);
    }

    private Driver byId(String id) {
        return drivers.stream().filter(d -> d.id.equals(id)).findFirst().orElse(null);
    }

    private Order byNum(String num) {
        return orders.stream().filter(o -> o.num.equals(num)).findFirst().orElse(null);
    }

    private static Order byId(List<Order> list, String id) {
        return list.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null);
    }

    /** Matches a city by its name or an alias, ignoring case and a trailing 市. */
    private City cityByName(String name) {
        if (name == null) return null;
        String n = name.strip().replaceAll("市$", "").toLowerCase(Locale.ROOT);
        for (City c : cities.values())
            for (String x : c.names) if (x.replaceAll("市$", "").toLowerCase(Locale.ROOT).equals(n)) return c;
        return null;
    }

    private static <T> List<T> page(List<T> list, String page) {
        int from = Math.max(0, (int) num(page)) * PAGE;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** "0"/empty = every notice is new; otherwise a date-time, a date, a time of today, or epoch seconds/millis. */
    static LocalDateTime parseTime(String s) {
        if (s == null || s.isBlank() || s.strip().equals("0")) return null;
        s = s.strip();
        try {
            if (s.matches("\\d{9,13}")) {
                long v = Long.parseLong(s);
                return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(s.length() > 10 ? v : v * 1000),
                        ZoneId.systemDefault());
            }
            if (s.matches("\\d{1,2}:\\d{1,2}:\\d{1,2}")) return LocalDate.now().atTime(LocalTime.parse(s, DateTimeFormatter.ofPattern("H:m:s")));
            if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d")).atStartOfDay();
            return LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, DateTimeFormatter.ofPattern("yyyy-M-d H:m:s"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    static boolean isNum(String s) {
        try {
            Double.parseDouble(s.strip());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static double num(String s) {
        return s != null && isNum(s) ? Double.parseDouble(s.strip()) : 0;
    }

    /** A money/distance figure as a plain number string: 2 decimals at most, no trailing zeros. */
    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A JSON object from key, value pairs: String values quoted, Boolean and Number values bare. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote((String) kv[i])).append(':');
            Object v = kv[i + 1];
            sb.append(v instanceof Boolean || v instanceof Number ? v.toString() : quote(v == null ? "" : v.toString()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply text(String s) {
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
