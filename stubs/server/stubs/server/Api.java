/*
 * Part of the stand-in for the app's own API server (see ApiServer.java): the endpoints and their
 * in-memory state. Routing is on the last path segment, which is the string resource name the app
 * appends to /api/, /api/v2/, /api/v3/... Replies carry result_code 1001 on success; a wrong
 * user_id/user_token pair gets 4001, other refusals 40xx. Weather, map weather, city codes, drug
 * list, breeds, notices and banners come from the files in stubs/server/data/. Paths outside /api/
 * (web pages and images) are answered by Pages.java.
 */
package stubs.server;

import static stubs.server.Json.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
final class Api {
    static final int FAMILY_ACCOUNT_COUNT_MAX = 3; // the app's Define.FAMILY_ACCOUNT_COUNT_MAX
    static final String DEFAULT_CITY = "13101"; // used while a user has registered no place
    static final String[] PRESSURE_NAMES = {"", "安定", "やや注意", "注意", "警戒", "厳重警戒"};
    static final String[] WEATHER_NAMES = {"", "晴れ", "くもり", "雨", "雪"};
    static final String[] DIRECTIONS = {"北", "北北東", "北東", "東北東", "東", "東南東", "南東", "南南東",
            "南", "南南西", "南西", "西南西", "西", "西北西", "北西", "北北西"};

    /** An error reply: HTTP 200 with this result_code. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not the usual JSON object. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One account: a main user or a family member (parent != null). */
    static final class U {
        String id, token, deviceType = "android", prevDeviceType, cityCode;
        final long customerId, insertDate;
        U parent;
        final List<U> family = new ArrayList<>();
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Map<String, String> menstruation = new LinkedHashMap<>(Map.of("interval", "28", "term", "5", "enabled", "0"));
        List<String> extraCityCodes = new ArrayList<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final TreeMap<Long, Map<String, Object>> pains = new TreeMap<>();
        final TreeMap<Long, Map<String, Object>> menstrual = new TreeMap<>();
        final Map<String, Map<String, Object>> drugHistory = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> drugSets = new LinkedHashMap<>();
        final List<String> requests = new ArrayList<>();
        int aiCount, painType = -1;
        boolean premium, familyCare, fitbitLinked, otpVerified, typeChanged;
        long premiumStart, promoExpire, lastLogin, otpExpire;
        String attribute, otp;
        Long petId;

        U(String id, String token, long customerId, long now) {
            this.id = id;
            this.token = token;
            this.customerId = customerId;
            this.insertDate = now;
        }

        U main() {
            return parent == null ? this : parent;
        }
    }

    final Path dir;
    final int port;
    final List<Map<String, Object>> prefectures;
    final Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
    final Map<String, Object> drugList, breeds, content;
    final Map<String, U> users = new HashMap<>();
    final Map<String, Map<String, Object>> promotions = new LinkedHashMap<>();
    final Map<String, String> fitbitStates = new HashMap<>();
    final Map<String, Long> petIds = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Pages pages = new Pages(this);
    boolean maintenance;
    long otpLifetime = 24 * 3600;
    long nextCustomerId = 10000001, nextPetId = 2001, nextId = 1;

    Api(Path dir, int port) throws IOException {
        this.dir = dir;
        this.port = port;
        prefectures = (List<Map<String, Object>>) ((Map<String, Object>) read("cities.json")).get("prefectures");
        for (Map<String, Object> p : prefectures) {
            for (Map<String, Object> c : (List<Map<String, Object>>) p.get("municipals")) {
                c.put("prefecture_name", p.get("prefecture_name"));
                cities.put((String) c.get("code"), c);
            }
        }
        drugList = (Map<String, Object>) read("druglist.json");
        breeds = (Map<String, Object>) read("breeds.json");
        breeds.remove("_about");
        content = (Map<String, Object>) read("content.json");
    }

    private Object read(String name) throws IOException {
        return Json.parse(Files.readString(dir.resolve("data").resolve(name)));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("result_code", 1001, "result_message", "success");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> sec(long s) {
        return obj("sec", s, "usec", 0);
    }

    static String one(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    static long num(Map<String, List<String>> p, String key, long def) {
        try {
            return Long.parseLong(one(p, key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long need(Map<String, List<String>> p, String key) {
        String v = one(p, key);
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            throw new ApiError(4000, "リクエストの内容が正しくありません。");
        }
    }

    static double dbl(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).doubleValue();
    }

    static double r1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    U auth(Map<String, List<String>> p) {
        U u = users.get(one(p, "user_id"));
        if (u == null || !u.token.equals(one(p, "user_token"))) throw new ApiError(4001, "ユーザー情報が正しくありません。");
        return u;
    }

    U newUser(U parent) {
        U u = new U(hex(12), hex(16), parent == null ? nextCustomerId++ : parent.customerId, now());
        u.parent = parent;
        users.put(u.id, u);
        return u;
    }

    boolean isPremium(U u) {
        U m = u.main();
        return m.premium || m.promoExpire > now();
    }

    /** Answers one request; null means 404. */
    Object call(String method, String path, Map<String, List<String>> p) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            switch (name) {
                case "zutool_city_code": return cityCodeJson(method);
                case "fitbit_authorize": return fitbitAuthorize(p);
                case "user_registration_url": {
                    U u = newUser(null);
                    u.deviceType = blank(one(p, "device_type")) ? "android" : one(p, "device_type");
                    return ok("user", obj("user_id", u.id, "user_token", u.token, "customer_id", u.customerId));
                }
                case "other_get_setting_data": return ok("records", content.get("settings"));
                case "user_auth_kisyuhen_url": return transfer(p, false);
                case "user_auth_kisyuhen_completed_url": return transfer(p, true);
                default:
            }
            if (!path.startsWith("/api/")) return pages.serve(path, p);
            return withUser(name, auth(p), p);
        } catch (ApiError e) {
            return obj("result_code", e.code, "result_message", e.getMessage());
        }
    }

    private Object withUser(String name, U u, Map<String, List<String>> p) {
        U m = u.main();
        long now = now();
        switch (name) {
            // ---- user ----
            case "user_devicetoken_update_url":
                u.settings.put("device_token", one(p, "device_token"));
                u.settings.put("push_type", one(p, "push_type"));
                return ok("aws_end_point", "local/" + u.id);
            case "user_info_update_url":
                profile(u, p);
                return ok();
            case "user_get_data_url":
            case "user_get_data_url_for_datasource":
                if ("true".equals(one(p, "is_launch"))) u.lastLogin = now;
                return ok("user", userJson(u));
            case "user_get_otp_url":
                m.otp = String.format("%08d", random.nextInt(100_000_000));
                m.otpExpire = now + otpLifetime;
                m.otpVerified = false;
                return ok("records", obj("one_time_password", m.otp, "expire_date", m.otpExpire, "customer_id", m.customerId));
            case "user_appsflyer_id":
                u.settings.put("appsflyerid", one(p, "appsflyerid"));
                return ok();
            case "upsert_ad_id":
                u.settings.put("advertising_id", one(p, "advertising_id"));
                return ok();
            case "user_update_rise_warning_flg":
                u.settings.put("rise_warning_flg", String.valueOf(num(p, "rise_warning_flg", 0)));
                return ok();
            case "user_premium_type":
                return ok("premium_type_code", isPremium(u) ? 1 : 0, "premium_type", isPremium(u) ? "premium" : "free");
            case "user_is_billing":
                return ok("records", isPremium(u));
            case "user_register_family": {
                if (u.parent != null) throw new ApiError(4005, "家族アカウントはメインのアカウントから追加してください。");
                if (u.family.size() >= FAMILY_ACCOUNT_COUNT_MAX) throw new ApiError(4005, "家族アカウントは" + FAMILY_ACCOUNT_COUNT_MAX + "件まで登録できます。");
                U f = newUser(u);
                profile(f, p);
                u.family.add(f);
                return ok("user_id", f.id, "user_token", f.token);
            }
            case "user_family_list":
            case "user_family_list_for_datasource": {
                List<Object> list = new ArrayList<>();
                for (U f : m.family) {
                    list.add(obj("user_id", f.id, "user_token", f.token, "icon_id", f.profile.getOrDefault("icon_id", 1L),
                            "name", f.profile.getOrDefault("name", ""), "status", 1, "pet_id", f.petId == null ? 0 : f.petId));
                }
                return ok("family", list);
            }
            case "user_sort_family_list": {
                List<String> ids = p.getOrDefault("family_user_ids[]", List.of());
                m.family.sort((a, b) -> Integer.compare(rank(ids, a.id), rank(ids, b.id)));
                return ok();
            }
            case "user_delete_family": {
                U f = users.get(one(p, "family_user_id"));
                if (f == null || f.parent != m) throw new ApiError(4005, "家族アカウントが見つかりませんでした。");
                m.family.remove(f);
                users.remove(f.id);
                return ok();
            }
            case "other_register_cities":
                u.extraCityCodes = new ArrayList<>(p.getOrDefault("city_codes[]", List.of()));
                return ok("city_codes", u.extraCityCodes);
            case "connect_data_info": {
                List<Object> list = new ArrayList<>();
                List<U> all = new ArrayList<>(List.of(m));
                all.addAll(m.family);
                for (U a : all) {
                    list.add(obj("user_id", a.id, "fitbit", a.fitbitLinked ? obj("scope", content.get("fitbit_scope")) : null,
                            "pet_voice", a.petId == null ? null : obj("pet_id", a.petId)));
                }
                return ok("records", list);
            }
            // ---- records ----
            case "record_registration_point":
                if (!blank(one(p, "city_code"))) m.cityCode = one(p, "city_code");
                return ok();
            case "record_pain":
                return postPain(u, p);
            case "record_delete_pain":
            case "record_delete_pain_v1":
                if (u.pains.remove(need(p, "hour")) != null && u.aiCount > 0) u.aiCount--;
                updatePainType(u);
                return ai(u, ok());
            case "record_reset_pain":
                u.aiCount = 0;
                updatePainType(u);
                return ok();
            case "record_get_pain_type":
                return ai(u, ok());
            case "record_get_pain_in_period": {
                long from = need(p, "from");
                long to = Math.max(from, num(p, "to", from));
                return ok("records", new ArrayList<>(u.pains.subMap(from, true, to, true).values()));
            }
            case "record_get_pain": {
                List<Map<String, Object>> all = new ArrayList<>(u.pains.descendingMap().values());
                int off = (int) Math.min(all.size(), Math.max(0, num(p, "offset", 0)));
                int end = (int) Math.min(all.size(), off + num(p, "limit", all.size()));
                return ok("records", all.subList(off, end));
            }
            case "record_registration_menstrual": {
                long ts = need(p, "timestamp");
                long term = num(p, "term", 5 * 86400); // seconds, the period's end hour minus its start hour
                Map<String, Object> old = u.menstrual.get(ts);
                u.menstrual.put(ts, obj("_id", old == null ? "m" + nextId++ : old.get("_id"), "from_time", sec(ts),
                        "to_time", sec(ts + term), "term", String.valueOf(term), "user_id", u.id, "is_expected", false,
                        "insert_date", old == null ? sec(now) : old.get("insert_date"), "update_date", sec(now)));
                return ok();
            }
            case "record_delete_menstrual": {
                long ts = need(p, "timestamp");
                u.menstrual.values().removeIf(r -> start(r, "from_time") <= ts && ts <= start(r, "to_time"));
                return ok();
            }
            case "record_get_menstrual_item": {
                long from = need(p, "from");
                long to = need(p, "to");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> r : u.menstrual.values()) {
                    if (start(r, "from_time") <= to && start(r, "to_time") >= from) list.add(r);
                }
                return ok("records", list);
            }
            case "record_drug_history": {
                String id = blank(one(p, "drughistory_id")) ? "h" + nextId++ : one(p, "drughistory_id");
                u.drugHistory.put(id, obj("drughistory_id", id, "drughistory_name", String.valueOf(one(p, "drughistory_name")),
                        "drug", num(p, "drug", 0), "used_date", now, "medicines", medicines(one(p, "medicines"))));
                return ok();
            }
            case "record_get_drug_history":
                return ok("records", new ArrayList<>(u.drugHistory.values()));
            case "record_drug_set": {
                String id = blank(one(p, "drugset_id")) ? "s" + nextId++ : one(p, "drugset_id");
                u.drugSets.put(id, obj("drugset_id", id, "drugset_name", String.valueOf(one(p, "drugset_name")),
                        "medicines", medicines(one(p, "medicines")), "update_date", sec(now)));
                return ok();
            }
            case "record_delete_drug_set":
                u.drugSets.remove(one(p, "drugset_id"));
                return ok();
            case "record_get_drug_set":
                return ok("records", new ArrayList<>(u.drugSets.values()));
            // ---- other ----
            case "other_get_weather_url": {
                Map<String, Object> c = city(m);
                boolean rise = "1".equals(one(p, "include_rise_warning"));
                long from = need(p, "from");
                long to = Math.min(num(p, "to", from), from + 31 * 86400);
                List<Object> list = new ArrayList<>();
                for (long h = (from + 3599) / 3600 * 3600; h <= to; h += 3600) {
                    double pr = pressure(c, h);
                    double diff = pr - pressure(c, h - 3600);
                    list.add(obj("hour", h, "city_code", c.get("code"), "pressure", r1(pr), "pressure_diff", r1(diff),
                            "pressure_level", level(diff, rise), "temperature", r1(temperature(c, h)), "weather_code", weatherCode(c, h)));
                }
                return ok("records", list);
            }
            case "other_get_pain_now": {
                String code = (String) city(m).get("code");
                long from = need(p, "from");
                long to = Math.min(num(p, "to", from), from + 7 * 86400);
                List<Object> list = new ArrayList<>();
                for (long h = (from + 3599) / 3600 * 3600; h <= to; h += 3600) {
                    long[] n = new long[5];
                    for (U a : users.values()) {
                        Map<String, Object> r = code.equals(cityCode(a.main())) ? a.pains.get(h) : null;
                        int lv = r == null ? 0 : ((Number) r.get("pain")).intValue();
                        if (lv >= 1 && lv <= 4) n[lv]++;
                    }
                    long total = n[1] + n[2] + n[3] + n[4];
                    if (total == 0) continue;
                    list.add(obj("hour", h, "count_pain_level1", n[1], "count_pain_level2", n[2], "count_pain_level3", n[3],
                            "count_pain_level4", n[4], "pain", Math.round((n[1] + 2.0 * n[2] + 3.0 * n[3] + 4.0 * n[4]) / total)));
                }
                return ok("records", list);
            }
            case "getmapweathers":
                return ok("locations", mapWeathers());
            case "other_get_city_lat_lng": {
                double lat, lng;
                try {
                    lat = Double.parseDouble(one(p, "lat"));
                    lng = Double.parseDouble(one(p, "lng"));
                } catch (RuntimeException e) {
                    throw new ApiError(4000, "位置情報が正しくありません。");
                }
                String best = null;
                double bestD = Double.MAX_VALUE;
                for (Map<String, Object> c : cities.values()) {
                    double d = Math.pow(dbl(c, "lat") - lat, 2) + Math.pow((dbl(c, "lng") - lng) * Math.cos(Math.toRadians(lat)), 2);
                    if (d < bestD) {
                        bestD = d;
                        best = (String) c.get("code");
                    }
                }
                return ok("records", obj("city_code", best));
            }
            case "other_get_map_weather_url": { // the national map's status: today's pressure level of each place of getmapweathers, in its order
                List<Object> list = new ArrayList<>();
                for (Object l : mapWeathers()) {
                    Map<String, Object> today = (Map<String, Object>) ((List<Object>) ((Map<String, Object>) l).get("forecasts")).get(0);
                    list.add(String.valueOf(((Map<String, Object>) today.get("pressure")).get("level")));
                }
                return ok("records", list);
            }
            case "other_get_talk_data":
                return ok("records", List.of()); // no talk items on this server
            case "other_get_notice_url": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> n : active("notices")) list.add(obj("id", n.get("id"), "title", n.get("title"), "body", n.get("body")));
                return ok("records", list);
            }
            case "hamburger_banner": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : (List<Map<String, Object>>) content.get("banners")) {
                    long st = ((Number) b.get("period_start")).longValue(), en = ((Number) b.get("period_end")).longValue();
                    if (st > now || en < now || !((List<?>) b.get("target_os")).contains("android")) continue;
                    Map<String, Object> r = new LinkedHashMap<>(b);
                    r.put("period_start", sec(st));
                    r.put("period_end", sec(en));
                    r.put("insert_date", sec(((Number) b.get("insert_date")).longValue()));
                    list.add(r);
                }
                return ok("records", list);
            }
            case "app_notice": {
                long no = 0;
                for (Map<String, Object> n : active("app_notices")) no = Math.max(no, ((Number) n.get("no")).longValue());
                return ok("app_notice_no", no, "weather_headache_forecast_date",
                        Long.parseLong(DateTimeFormatter.ofPattern("yyyyMMdd").format(Instant.ofEpochSecond(now).atZone(ZoneId.systemDefault()))));
            }
            case "other_register_billing":
                if (!isPremium(u)) throw new ApiError(4006, "購入情報を確認できませんでした。");
                u.requests.add("receipt:" + one(p, "receipt"));
                return ok();
            case "other_register_notification":
                u.settings.put("my_push_flg", one(p, "my_push_flg"));
                if (!blank(one(p, "delivery_time_code"))) u.settings.put("delivery_time_code", one(p, "delivery_time_code"));
                return ok();
            case "other_get_notification":
                return ok("records", obj("_id", obj("$id", u.id), "user_id", u.id, "my_push_flg", "off".equals(u.settings.get("my_push_flg")) ? 0 : 1,
                        "delivery_time_code", u.settings.getOrDefault("delivery_time_code", "1"), "update_date", sec(now), "insert_date", sec(u.insertDate)));
            case "link_registration_bracelet_setting":
            case "link_registration_earplug_setting":
                u.settings.put(name + ".push_flg", one(p, "push_flg"));
                u.settings.put(name + ".midnight_invalid_flg", one(p, "midnight_invalid_flg"));
                return ok();
            case "other_movie_reward": {
                Object h = ((Map<String, Object>) content.get("movie_reward_hours")).get(String.valueOf(one(p, "action_code")));
                u.requests.add("movie_reward:" + one(p, "action_code"));
                return ok("records", obj("hour", h));
            }
            case "other_banner_click":
                u.requests.add("banner_click:" + one(p, "project_code"));
                return ok("records", obj("user_id", u.id, "project_code", one(p, "project_code"), "device_type", u.deviceType));
            case "other_get_drug_list":
                if (String.valueOf(drugList.get("ver")).equals(one(p, "current_version"))) {
                    return obj("result_code", 1002, "result_message", "no change");
                }
                return ok("ver", drugList.get("ver"), "records", drugList.get("records"));
            case "other_request_drug_name":
                u.requests.add("drug_name:" + one(p, "drug_name"));
                return ok();
            case "other_get_breed_list":
                return ok("breeds", breeds);
            // ---- promotion ----
            case "get_promotion_info":
                for (Map<String, Object> c : promotions.values()) {
                    if ((long) c.get("billing_start_date") <= now && now < (long) c.get("billing_expire_date") && m.promoExpire == 0) {
                        return ok("campaign", c);
                    }
                }
                return ok();
            case "premium_open": {
                Map<String, Object> c = promotions.get(String.valueOf(one(p, "promotion_code")));
                if (c == null || now >= (long) c.get("billing_expire_date")) throw new ApiError(4007, "キャンペーンコードが正しくないか、有効期限が切れています。");
                m.attribute = "PremiumOpen";
                m.premiumStart = now;
                m.promoExpire = (long) c.get("billing_expire_date");
                return ok();
            }
            // ---- wearable and pet-voice links ----
            case "other_get_fitbit_user_info":
                return ok("linked_flg", u.fitbitLinked);
            case "other_get_fitbit_auth_url": {
                String state = hex(16);
                fitbitStates.put(state, u.id);
                return ok("records", obj("url", "https://localhost:" + port + "/fitbit_authorize?state=" + state));
            }
            case "other_get_fitbit_init_data":
                if (!u.fitbitLinked) throw new ApiError(4008, "Fitbitと連携していません。");
                return ok("records", obj("user_id", u.id, "fitbit", obj("scope", content.get("fitbit_scope"))));
            case "other_get_fitbit_unlinked":
                u.fitbitLinked = false;
                return ok();
            case "pet_voice_link_for_datasource": {
                String core = one(p, "core_id");
                if (core == null || core.length() < 6 || core.length() > 20) throw new ApiError(4009, "CORE IDは6文字以上20文字以内で入力してください。");
                u.petId = petIds.computeIfAbsent(core, k -> nextPetId++);
                return ok("pet_id", u.petId);
            }
            case "pet_voice_info_for_datasource": {
                long pet = num(p, "pet_id", -1);
                List<U> all = new ArrayList<>(List.of(m));
                all.addAll(m.family);
                for (U a : all) {
                    if (a.petId != null && a.petId == pet) return ok("pet", obj("pet_id", pet));
                }
                return ok();
            }
            default:
                return null;
        }
    }

    private static int rank(List<String> ids, String id) {
        int i = ids.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private static long start(Map<String, Object> r, String key) {
        return ((Number) ((Map<String, Object>) r.get(key)).get("sec")).longValue();
    }

    List<Map<String, Object>> active(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = now();
        for (Map<String, Object> n : (List<Map<String, Object>>) content.get(key)) {
            if (((Number) n.get("start")).longValue() <= now && now <= ((Number) n.get("end")).longValue()) list.add(n);
        }
        return list;
    }

    /** Profile fields of User 3 (update) and 56 (family registration). */
    private void profile(U u, Map<String, List<String>> p) {
        for (String k : new String[]{"name", "icon_image", "type_name", "birthday", "sex"}) {
            if (one(p, k) != null) u.profile.put(k, one(p, k));
        }
        for (String k : new String[]{"icon_id", "type"}) {
            if (one(p, k) != null) u.profile.put(k, num(p, k, 1));
        }
        u.profile.put("breed_id", num(p, "breed_id", 0));
        String mig = one(p, "diagnosed_migraine");
        u.profile.put("diagnosed_migraine", "1".equals(mig) ? Boolean.TRUE : "2".equals(mig) ? Boolean.FALSE : null);
        if (one(p, "disease") != null) {
            List<String> list = new ArrayList<>();
            for (String d : one(p, "disease").replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!d.trim().isEmpty()) list.add(d.trim());
            }
            u.profile.put("disease", list);
        }
        if (one(p, "menstruation_enabled") != null) u.menstruation.put("enabled", one(p, "menstruation_enabled"));
        if (one(p, "menstruation_term") != null) u.menstruation.put("term", one(p, "menstruation_term"));
        if (one(p, "menstruation_interval") != null) u.menstruation.put("interval", one(p, "menstruation_interval"));
    }

    private Map<String, Object> userJson(U u) {
        Map<String, Object> j = obj("_id", obj("$id", u.id), "token", u.token, "customer_id", u.customerId, "register_flg", true,
                "is_main", u.parent == null, "device_type", u.deviceType, "city_code", u.main().cityCode,
                "extra_city_codes", cityCodes(u), "billing_code", u.main().familyCare ? "2" : isPremium(u) ? "1" : "0",
                "user_attribute_code", u.main().attribute, "rise_warning_flg", Long.parseLong(u.main().settings.getOrDefault("rise_warning_flg", "0")),
                "insert_date", sec(u.insertDate), "update_date", sec(now()), "last_login_date", sec(u.lastLogin == 0 ? u.insertDate : u.lastLogin),
                "menstruation", u.menstruation);
        if (isPremium(u)) {
            U m = u.main();
            j.put("billing_device", "android");
            j.put("billing_start_date", sec(m.premiumStart));
            j.put("billing_expire_date", sec(m.premium ? now() + 30 * 86400 : m.promoExpire));
        }
        for (Map.Entry<String, Object> e : u.profile.entrySet()) {
            if (e.getValue() != null) j.put(e.getKey(), e.getValue());
        }
        return j;
    }

    /** Entry 0 is the main city (the app's current location), then the places other_register_cities stored. */
    private static List<String> cityCodes(U u) {
        List<String> list = new ArrayList<>(List.of(cityCode(u.main())));
        list.addAll(u.extraCityCodes);
        return list;
    }

    private static List<Object> medicines(String text) {
        Object v = Json.tryParse(text);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    private Object postPain(U u, Map<String, List<String>> p) {
        long hour = need(p, "hour");
        List<Object> meds = medicines(one(p, "medicines"));
        List<Object> names = new ArrayList<>();
        for (Object med : meds) {
            if (med instanceof Map && ((Map<String, Object>) med).get("name") != null) names.add(((Map<String, Object>) med).get("name"));
        }
        Map<String, Object> r = obj("hour", sec(hour), "comment", one(p, "comment") == null ? "" : one(p, "comment"),
                "pain", num(p, "pain_level", 0), "drug", num(p, "drug_type", 0), "drug_names", names,
                "drug_group_name", one(p, "drug_group_name") == null ? "" : one(p, "drug_group_name"), "medicines", meds);
        if (u.pains.put(hour, r) == null) u.aiCount++;
        updatePainType(u);
        return ai(u, ok());
    }

    /** The AI report's pain type: unset below 10 records, else the most frequent pain level (1..4) - 1. */
    private static void updatePainType(U u) {
        int type = -1;
        if (u.aiCount >= 10) {
            int[] n = new int[5];
            for (Map<String, Object> r : u.pains.values()) {
                int lv = ((Number) r.get("pain")).intValue();
                if (lv >= 1 && lv <= 4) n[lv]++;
            }
            int best = 1;
            for (int lv = 2; lv <= 4; lv++) if (n[lv] > n[best]) best = lv;
            type = best - 1;
        }
        u.typeChanged = type != u.painType;
        u.painType = type;
    }

    private static Map<String, Object> ai(U u, Map<String, Object> reply) {
        reply.put("record_count", u.aiCount);
        reply.put("pain_type", u.painType);
        reply.put("is_type_change", u.typeChanged);
        return reply;
    }

    // ---- weather: hourly values made by formula from each city's parameters in data/cities.json ----

    private static String cityCode(U main) {
        return main.cityCode == null ? DEFAULT_CITY : main.cityCode;
    }

    Map<String, Object> city(U main) {
        Map<String, Object> c = cities.get(cityCode(main));
        if (c == null) throw new ApiError(4002, "この地点の気圧情報を取得できませんでした。");
        return c;
    }

    static double pressure(Map<String, Object> c, long hourSec) {
        double h = hourSec / 3600.0 - (dbl(c, "lng") - 135.0) * 2; // weather moves from west to east
        return dbl(c, "p0") + dbl(c, "amp") * Math.sin(2 * Math.PI * h / 96.0) + 1.5 * Math.sin(2 * Math.PI * h / 23.0);
    }

    static double temperature(Map<String, Object> c, long hourSec) {
        int local = Instant.ofEpochSecond(hourSec).atZone(ZoneId.systemDefault()).getHour();
        return dbl(c, "temp0") + 5 * Math.sin(2 * Math.PI * (local - 9) / 24.0) + (pressure(c, hourSec) - dbl(c, "p0")) * 0.3;
    }

    static int weatherCode(Map<String, Object> c, long hourSec) {
        double d = pressure(c, hourSec) - dbl(c, "p0");
        if (d < -3) return temperature(c, hourSec) < 1 ? 4 : 3;
        return d < 0 ? 2 : 1;
    }

    static int level(double diff, boolean rise) {
        if (rise && diff >= 0.5) return 6;
        if (diff > -0.2) return 0;
        if (diff > -0.35) return 1;
        if (diff > -0.5) return 2;
        return diff > -0.65 ? 3 : 4;
    }

    private List<Object> mapWeathers() {
        List<Object> locations = new ArrayList<>();
        ZoneId zone = ZoneId.systemDefault(); // the app's "today" is in the JVM's default time zone
        LocalDate today = LocalDate.now(zone);
        for (Map<String, Object> c : cities.values()) {
            if (c.get("map_name") == null) continue;
            List<Object> forecasts = new ArrayList<>();
            for (int d = 0; d < 3; d++) {
                long s = today.plusDays(d).atStartOfDay(zone).toEpochSecond();
                double max = -99, min = 99, lowP = 9999, levels = 0;
                for (long h = s; h < s + 86400; h += 3600) {
                    max = Math.max(max, temperature(c, h));
                    min = Math.min(min, temperature(c, h));
                    lowP = Math.min(lowP, pressure(c, h));
                    levels += level(pressure(c, h) - pressure(c, h - 3600), false);
                }
                int lv = (int) Math.round(levels / 24); // the day's mean hourly level, 0..4
                int code = weatherCode(c, s + 12 * 3600);
                long rain = Math.max(0, Math.min(90, Math.round((dbl(c, "p0") - lowP) * 2) * 10));
                double slope = pressure(c, s + 12 * 3600) - pressure(c, s + 11 * 3600);
                int dir = (int) Math.floorMod(Math.round(dbl(c, "lng") + d * 5), 16L) + 1;
                forecasts.add(obj("date", Long.parseLong(DateTimeFormatter.BASIC_ISO_DATE.format(today.plusDays(d))),
                        "type", "daily", "weather", obj("precipitation", rain, "code", code * 100, "name", WEATHER_NAMES[code]),
                        "temperature", obj("max", Math.round(max), "min", Math.round(min), "unit", "℃"),
                        "humidity", obj("min", 40 + rain / 3, "unit", "%"),
                        "pressure", obj("level", lv + 1, "name", PRESSURE_NAMES[lv + 1]),
                        "wind", obj("unit", "m/s", "speed", r1(2 + Math.abs(slope) * 8), "direction", obj("code", dir, "name", DIRECTIONS[dir - 1]))));
            }
            locations.add(obj("cityName", c.get("map_name"), "prefectureName", c.get("prefecture_name"), "chitenCode", c.get("code"), "forecasts", forecasts));
        }
        return locations;
    }

    // ---- routes without credentials ----

    private Raw cityCodeJson(String method) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : prefectures) {
            List<Object> ms = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) p.get("municipals")) {
                ms.add(obj("code", c.get("code"), "name", c.get("name"), "name_kana", c.get("name_kana"), "is_disabled", c.get("is_disabled")));
            }
            out.add(obj("prefecture_code", p.get("prefecture_code"), "prefecture_name", p.get("prefecture_name"), "municipals", ms));
        }
        Raw r = new Raw(200, "application/json; charset=utf-8", "HEAD".equals(method) ? null : Json.write(out));
        try {
            Instant modified = Files.getLastModifiedTime(dir.resolve("data").resolve("cities.json")).toInstant();
            r.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(modified.atZone(ZoneOffset.UTC)));
        } catch (IOException e) {
            throw new ApiError(4000, e.getMessage());
        }
        return r;
    }

    private Raw fitbitAuthorize(Map<String, List<String>> p) {
        U u = users.get(fitbitStates.remove(String.valueOf(one(p, "state"))));
        if (u == null) return new Raw(400, "text/plain; charset=utf-8", "unknown or used state");
        u.fitbitLinked = true;
        Raw r = new Raw(302, "text/plain; charset=utf-8", "linked");
        r.headers.put("Location", "zutsu-app://url_scheme_for_fitbit");
        return r;
    }

    /** User 6 (auth, issues a new token) and User 7 (completed, uses up the code). */
    private Object transfer(Map<String, List<String>> p, boolean completed) {
        U m = null;
        for (U u : users.values()) {
            if (u.parent == null && String.valueOf(u.customerId).equals(one(p, "customer_id"))) m = u;
        }
        if (m == null || m.otp == null || !m.otp.equals(one(p, "one_time_password"))) throw new ApiError(4003, "お客様IDまたは機種変更コードが正しくありません。");
        if (now() >= m.otpExpire) throw new ApiError(4004, "機種変更コードの有効期限が切れています。");
        if (!completed) {
            m.token = hex(16);
            m.prevDeviceType = m.deviceType;
            m.deviceType = blank(one(p, "device_type")) ? "android" : one(p, "device_type");
            m.otpVerified = true;
            return ok("records", obj("user_id", m.id, "user_token", m.token, "customer_id", m.customerId));
        }
        if (!m.otpVerified) throw new ApiError(4003, "機種変更コードが認証されていません。");
        m.otp = null;
        return ok("records", obj("user_id", m.id, "user_token", m.token, "customer_id", m.customerId,
                "is_device_type_changed", m.deviceType.equals(m.prevDeviceType) ? "0" : "1"));
    }

    // ---- test-only state changes (called through ApiServer) ----

    void addPromotion(String code, String title, String body, long startSec, long expireSec) {
        promotions.put(code, obj("promotion_code", code, "billing_start_date", startSec, "billing_expire_date", expireSec, "type", 1,
                "images", List.of("https://localhost:" + port + "/promotion/" + code + "/1.png", "https://localhost:" + port + "/promotion/" + code + "/2.png"),
                "title", title, "body", body));
    }

    U user(String userId) {
        U u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no such user: " + userId);
        return u;
    }
}
