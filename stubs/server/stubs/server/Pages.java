/*
 * Part of the stand-in for the app's own API server (see ApiServer.java): the web pages and images the app
 * loads outside /api/. Each page is plain HTML built from the request (user_id/user_token, the place cookie,
 * the path) and the server's state (the pressure model, the user's records, notices, banners, the column and
 * page texts of data/content.json), with the native:// and purchase links that the app's WebView client of
 * that page handles. Image paths answer a solid-colour PNG, one colour per kind (banner, promotion, other).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * serve() sends each path outside /api/ by its shape. A path with an image extension gets a
 * generated PNG, sized and coloured by its prefix. A path with an app-column segment goes to
 * column(). Otherwise the last segment picks a page builder, and names not in the switch fall back
 * to a page of the content's "pages". Most builders first resolve the user through api.auth(p),
 * and an ApiError from it becomes a 401 page. html() wraps every body in the same document and
 * escapes its title. The answers map counts questionnaire replies per page and choice for as long
 * as this object lives.
 */
@SuppressWarnings("unchecked")
final class Pages {
    static final String[] PAIN_TYPES = {"軽い痛みが多いタイプ", "中くらいの痛みが多いタイプ", "強い痛みが多いタイプ", "とても強い痛みが多いタイプ"};
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("M/d HH時");
    /** The app's Define.LpEnum codes. */
    static final Set<String> LP_CODES = Set.of("0001", "0002", "0005", "0006", "0008", "0010", "0011", "0012", "0015", "0016", "0017",
            "0019", "0022", "0026", "0028", "0029", "0031", "0032");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final Api api;
    private final Map<String, Integer> answers = new TreeMap<>();

    Pages(Api api) {
        this.api = api;
    }

    private String url(String path) {
        return "https://localhost:" + api.port + path;
    }

    static String h(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String a(String href, String text) {
        return "<p><a href=\"" + h(href) + "\">" + h(text) + "</a></p>";
    }

    static Api.Raw html(int status, String title, String body) {
        return new Api.Raw(status, "text/html; charset=utf-8", "<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + h(title) + "</title></head><body><h1>"
                + h(title) + "</h1>" + body + "</body></html>");
    }

    static String when(long sec, DateTimeFormatter f) {
        return f.format(Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault()));
    }

    /** A page or an image for a path outside /api/; null means 404. */
    Object serve(String path, Map<String, List<String>> p) {
        if (path.matches(".*\\.(png|jpe?g|gif|webp)")) {
            int rgb = path.startsWith("/banner/") ? 0xF4A742 : path.startsWith("/promotion/") ? 0x4A90D9 : 0x9E9E9E;
            return new Api.Raw(200, "image/png", png(path.startsWith("/banner/") ? 320 : 240, path.startsWith("/banner/") ? 80 : 240, rgb));
        }
        String[] seg = path.substring(1).split("/");
        int col = List.of(seg).indexOf("app-column");
        if (col >= 0) return column(seg.length > col + 1 ? seg[col + 1] : "all", seg.length > col + 2 && "1".equals(seg[col + 2]));
        String name = seg[seg.length - 1];
        try {
            switch (name) {
                case "maintenance_page_url": {
                    Map<String, Object> m = (Map<String, Object>) api.content.get("maintenance");
                    return html(200, (String) m.get("title"), "<p>" + h(m.get(api.maintenance ? "body" : "over")) + "</p>");
                }
                case "lp": return lp(String.valueOf(Api.one(p, "param")));
                case "column_url": return column("all", false);
                case "weather_forecast": return forecast(api.auth(p), Api.one(p, "preCityCode"));
                case "pet_forecast": return petForecast(api.auth(p));
                case "note_list": return noteList(api.auth(p));
                case "note_calendar": return noteCalendar(api.auth(p));
                case "note_report": return noteReport(api.auth(p));
                case "ai_report_result": return aiReport(api.auth(p));
                case "notice_list": return notices(api.auth(p));
                case "note_profile_menstrual_date": return menstruation(api.auth(p));
                case "note_profile_menstrual_date_list": return menstrualList(api.auth(p));
                case "note_profile_fitbit_info": return fitbit(api.auth(p));
                case "report_fitbit_info": return fitbitDay(p);
                default: return text(name, p);
            }
        } catch (Api.ApiError e) {
            return html(401, "ユーザー情報を取得できませんでした", "<p>" + h(e.getMessage()) + "</p>");
        }
    }

    /** A page of data/content.json's "pages": its paragraphs and links; with choices, a questionnaire. */
    private Object text(String name, Map<String, List<String>> p) {
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) api.content.get("pages")).get(name);
        if (page == null) return null;
        StringBuilder b = new StringBuilder();
        List<Object> choices = (List<Object>) page.get("choices");
        String answer = Api.one(p, "answer");
        if (choices != null && answer != null && answer.matches("\\d+") && Integer.parseInt(answer) < choices.size()) {
            int n = answers.merge(name + ":" + answer, 1, Integer::sum);
            b.append("<p>「").append(h(choices.get(Integer.parseInt(answer)))).append("」と回答しました（").append(n).append("人目）。</p>");
            return html(200, "ご回答ありがとうございました", b + a("native://dismiss", "閉じる"));
        }
        for (Object s : (List<Object>) page.get("body")) b.append("<p>").append(h(s)).append("</p>");
        for (int i = 0; choices != null && i < choices.size(); i++) b.append(a(url("/" + name + "?answer=" + i), (String) choices.get(i)));
        for (Object l : (List<Object>) page.getOrDefault("links", List.of())) {
            String href = (String) ((List<Object>) l).get(1);
            b.append(a(href.startsWith("/") ? url(href) : href, (String) ((List<Object>) l).get(0)));
        }
        return html(200, (String) page.get("title"), b.toString());
    }

    /** The premium landing page of one lp code (Define.LpEnum): its plans, and the movie, cancel and close links its callers handle. */
    private Object lp(String code) {
        if (!LP_CODES.contains(code)) return null;
        boolean family = code.equals("0031") || code.equals("0032");
        StringBuilder b = new StringBuilder("<p>プレミアムサービスでは、7日先までの天気痛予報、痛みのカレンダーとレポート、広告の非表示をご利用いただけます。</p>");
        if (family) {
            b.append("<p>家族の体調もまとめて見守れるファミリーケアプランです。</p>");
            b.append(a("native://open_purchase?id=zutool_premium_service_familycare", "ファミリーケアプランに登録する"));
        } else {
            b.append(a("native://open_purchase?id=zutool_premium_service", "月額プランに登録する"));
            b.append(a("native://open_purchase?id=zutool_premium_service_year", "年額プランに登録する"));
        }
        if (code.equals("0016") || code.equals("0017") || code.equals("0028")) b.append(a("native://videoAdForPremium", "動画を見て広告を非表示にする"));
        if (code.equals("0022") || code.equals("0032")) b.append(a("native://open_cancellation", "解約について"));
        if (code.equals("0001") || code.equals("0002") || code.equals("0022")) b.append(a("native://dismiss", "閉じる"));
        return html(200, family ? "ファミリーケアのご案内" : "プレミアムサービスのご案内", b.toString());
    }

    /** The column: its top ("all"), a category's list, or an article with its share links; premium articles need the flag 1. */
    private Object column(String id, boolean premium) {
        Map<String, Object> data = (Map<String, Object>) api.content.get("columns");
        Map<String, Object> categories = (Map<String, Object>) data.get("categories");
        String flag = premium ? "1" : "0";
        StringBuilder b = new StringBuilder();
        if (id.equals("all") || categories.containsKey(id)) {
            for (Map.Entry<String, Object> c : categories.entrySet()) {
                if (!id.equals("all") && !id.equals(c.getKey())) continue;
                b.append("<h2>").append(h(c.getValue())).append("</h2>");
                for (Map<String, Object> art : (List<Map<String, Object>>) data.get("articles")) {
                    if (!c.getKey().equals(art.get("category"))) continue;
                    b.append(a(url("/zutool_web_host/app-column/" + art.get("id") + "/" + flag), art.get("title") + (Boolean.TRUE.equals(art.get("premium")) ? "（プレミアム）" : "")));
                }
            }
            b.append(a("native://open_reload", "再読み込み"));
            return html(200, id.equals("all") ? "コラム" : (String) categories.get(id), b.toString());
        }
        for (Map<String, Object> art : (List<Map<String, Object>>) data.get("articles")) {
            if (!id.equals(art.get("id"))) continue;
            String self = url("/zutool_web_host/app-column/" + id);
            if (Boolean.TRUE.equals(art.get("premium")) && !premium) {
                b.append("<p>この記事はプレミアム会員の方が読めます。</p>");
            } else {
                b.append("<p>").append(h(art.get("body"))).append("</p>");
            }
            b.append("<script>function share(s){location.href='native://open_'+s+'?url=").append(self).append("';}</script>");
            b.append(a("native://open_twitter?url=" + self, "Twitterでシェア")).append(a("native://open_facebook?url=" + self, "Facebookでシェア"))
                    .append(a("native://open_browser?url=" + self, "外部ブラウザで開く")).append(a("native://open_clipboard?url=" + self, "URLをコピー"))
                    .append(a(url("/zutool_web_host/app-column/" + art.get("category") + "/" + flag), (String) categories.get(art.get("category"))));
            return html(200, (String) art.get("title"), b.toString());
        }
        return null;
    }

    /** Rows of the pressure model for a place: every 3 hours from this hour, for [hours] hours. */
    private static String rows(Map<String, Object> c, long from, int hours) {
        StringBuilder b = new StringBuilder("<table><tr><th>時刻</th><th>天気</th><th>気温</th><th>気圧</th><th>天気痛</th></tr>");
        for (long t = from / 3600 * 3600; t < from + hours * 3600L; t += 3 * 3600) {
            double diff = Api.pressure(c, t) - Api.pressure(c, t - 3600);
            int lv = Api.level(diff, false);
            b.append("<tr><td>").append(when(t, HOUR)).append("</td><td>").append(Api.WEATHER_NAMES[Api.weatherCode(c, t)])
                    .append("</td><td>").append(Api.r1(Api.temperature(c, t))).append("℃</td><td>").append(Api.r1(Api.pressure(c, t)))
                    .append("hPa</td><td>").append(Api.PRESSURE_NAMES[lv + 1]).append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    private String placeName(Map<String, Object> c) {
        return c.get("prefecture_name") + " " + c.get("name");
    }

    /** The forecast tab (WeatherForecastFragment): the place of the preCityCode cookie or the user's own, 1 day (premium: 7 days). */
    private Object forecast(Api.U u, String cookieCity) {
        Map<String, Object> c = cookieCity != null && api.cities.containsKey(cookieCity) ? api.cities.get(cookieCity) : api.city(u.main());
        boolean premium = api.isPremium(u);
        StringBuilder b = new StringBuilder(rows(c, Api.now(), premium ? 7 * 24 : 24));
        if (!premium) b.append(a("native://open_subscribe_page", "プレミアムサービスで7日先まで見る"));
        b.append(a("native://open_regist_weather_point", "地点を登録する")).append(a("native://open_national_map", "全国の天気痛マップを見る"));
        if (u.main().petId != null || u.main().family.stream().anyMatch(f -> f.petId != null)) b.append(a("native://openPetWeather", "ペットの天気予報を見る"));
        b.append(a("native://open_reload", "再読み込み"));
        return html(200, placeName(c) + "の天気痛予報", b.toString());
    }

    /** The pet forecast (PetWeatherFragment): the user's place, for each of the family's pets. */
    private Object petForecast(Api.U u) {
        Map<String, Object> c = api.city(u.main());
        StringBuilder b = new StringBuilder();
        for (Api.U f : u.main().family) {
            Object type = f.profile.get("type");
            for (Map<String, Object> br : (List<Map<String, Object>>) api.breeds.getOrDefault(String.valueOf(type), List.of())) {
                if (br.get("id").equals(f.profile.get("breed_id"))) b.append("<p>").append(h(f.profile.getOrDefault("name", ""))).append("（").append(h(br.get("name"))).append("）</p>");
            }
        }
        if (b.length() == 0) b.append("<p>ペットが登録されていません。</p>");
        b.append("<p>気圧の変化はペットの体調にも影響します。</p>").append(rows(c, Api.now(), 24));
        return html(200, placeName(c) + "のペット天気予報", b.toString());
    }

    /** One pain record, as a link opening the graph at its hour (plain text where the page's client opens no graph). */
    private static String record(Map<String, Object> r, boolean link) {
        long hour = ((Number) ((Map<String, Object>) r.get("hour")).get("sec")).longValue();
        String drugs = String.join("・", (List<String>) (List<?>) r.get("drug_names"));
        String text = when(hour, HOUR) + " 痛みレベル" + r.get("pain")
                + (((Number) r.get("drug")).intValue() > 0 ? " 薬" + (drugs.isEmpty() ? "あり" : "：" + drugs) : "")
                + (r.get("comment").toString().isEmpty() ? "" : " " + r.get("comment"));
        return link ? a("native://openGraph?at=" + hour, text) : "<p>" + h(text) + "</p>";
    }

    /** The note list (NoteListFragment): the user's records, newest first, each opening the graph at its hour. */
    private Object noteList(Api.U u) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> r : u.pains.descendingMap().values()) b.append(record(r, true));
        if (u.pains.isEmpty()) b.append("<p>まだ記録がありません。</p>");
        return html(200, "頭痛ノート", b.append(a("native://open_reload", "再読み込み")).toString());
    }

    /** The note calendar (NotePremiumFragment): this month's days with records. */
    private Object noteCalendar(Api.U u) {
        LocalDate first = LocalDate.now(ZoneId.systemDefault()).withDayOfMonth(1);
        long from = first.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long to = first.plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> r : u.pains.subMap(from, true, to, false).values()) b.append(record(r, true));
        if (b.length() == 0) b.append("<p>今月の記録はありません。</p>");
        return html(200, first.getYear() + "年" + first.getMonthValue() + "月のカレンダー", b.append(a("native://open_reload", "再読み込み")).toString());
    }

    /** The note report (NotePremiumFragment): the last 30 days' records by pain level. */
    private Object noteReport(Api.U u) {
        long now = Api.now();
        int[] n = new int[5];
        int drugs = 0;
        for (Map<String, Object> r : u.pains.subMap(now - 30 * 86400L, true, now + 86400, true).values()) {
            int lv = ((Number) r.get("pain")).intValue();
            if (lv >= 0 && lv <= 4) n[lv]++;
            if (((Number) r.get("drug")).intValue() > 0) drugs++;
        }
        StringBuilder b = new StringBuilder("<p>記録 ").append(n[0] + n[1] + n[2] + n[3] + n[4]).append("件、服薬 ").append(drugs).append("回</p>");
        for (int lv = 1; lv <= 4; lv++) b.append("<p>痛みレベル").append(lv).append("：").append(n[lv]).append("件</p>");
        if (!u.pains.isEmpty()) b.append(record(u.pains.lastEntry().getValue(), true));
        return html(200, "30日間のレポート", b.append(a("native://open_reload", "再読み込み")).toString());
    }

    /** The AI report (WebViewActivity page 28): the pain type from the records, a quick record, and the plan for free users. */
    private Object aiReport(Api.U u) {
        StringBuilder b = new StringBuilder();
        if (u.painType < 0) {
            b.append("<p>記録 ").append(u.aiCount).append("件：あと").append(Math.max(0, 10 - u.aiCount)).append("件記録するとタイプが分かります。</p>");
        } else {
            b.append("<p>記録 ").append(u.aiCount).append("件から見たあなたは「").append(PAIN_TYPES[u.painType]).append("」です。</p>");
        }
        b.append(a("native://quick_record", "今の痛みを記録する"));
        if (!api.isPremium(u)) b.append(a("native://open_purchase?id=zutool_premium_service", "プレミアムサービスで詳しいレポートを見る"));
        return html(200, "AIレポート", b.append(a("native://dismiss", "閉じる")).toString());
    }

    /** The notice list (WebViewActivity page 17): the server's notices and banners. */
    private Object notices(Api.U u) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> n : api.active("notices")) b.append("<h2>").append(h(n.get("title"))).append("</h2><p>").append(h(n.get("body"))).append("</p>");
        if (b.length() == 0) b.append("<p>おしらせはありません。</p>");
        for (Map<String, Object> bn : (List<Map<String, Object>>) api.content.get("banners")) {
            long now = Api.now();
            if (((Number) bn.get("period_start")).longValue() > now || ((Number) bn.get("period_end")).longValue() < now) continue;
            if (!((List<?>) bn.get("target_os")).contains(u.deviceType) || ((String) bn.get("link_url")).isEmpty()) continue;
            String link = "knowhow".equals(bn.get("banner_type")) ? url("/zutool_web_host/app-column/" + bn.get("link_url") + "/" + (api.isPremium(u) ? "1" : "0")) : (String) bn.get("link_url");
            b.append("<p><a href=\"").append(h(link)).append("\"><img src=\"").append(h(bn.get("image"))).append("\" alt=\"バナー\"></a></p>");
        }
        return html(200, "おしらせ", b.append(a("native://open_column_page", "コラムを読む")).toString());
    }

    /** The menstruation box of the note profile (NoteProfileFragment). */
    private Object menstruation(Api.U u) {
        StringBuilder b = new StringBuilder("<p>周期 ").append(h(u.menstruation.get("interval"))).append("日・期間 ")
                .append(h(u.menstruation.get("term"))).append("日（").append("1".equals(u.menstruation.get("enabled")) ? "記録する" : "記録しない").append("）</p>");
        if (!u.menstrual.isEmpty()) {
            long last = ((Number) ((Map<String, Object>) u.menstrual.lastEntry().getValue().get("from_time")).get("sec")).longValue();
            b.append("<p>前回の開始日：").append(when(last, DAY)).append("</p>");
        }
        return html(200, "生理の記録", b.append(a("native://open_menstruation_setting", "設定する")).append(a("native://open_menstruation_history", "履歴を見る")).toString());
    }

    /** The menstruation history (NoteProfileFragment's dialog): each period opening the graph at its start. */
    private Object menstrualList(Api.U u) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> r : u.menstrual.descendingMap().values()) {
            long from = ((Number) ((Map<String, Object>) r.get("from_time")).get("sec")).longValue();
            long to = ((Number) ((Map<String, Object>) r.get("to_time")).get("sec")).longValue();
            b.append(a("native://openGraph?at=" + from, when(from, DAY) + "〜" + when(to, DAY)));
        }
        if (b.length() == 0) b.append("<p>まだ記録がありません。</p>");
        return html(200, "生理の履歴", b.toString());
    }

    /** The wearable box of the note profile (NoteProfileFragment). */
    private Object fitbit(Api.U u) {
        StringBuilder b = new StringBuilder();
        if (u.fitbitLinked) {
            b.append("<p>Fitbitと連携しています（").append(h(String.join("・", (List<String>) api.content.get("fitbit_scope")))).append("）。</p>");
            b.append(a("native://openFitbitReport?at=" + Api.now(), "今日のからだの記録を見る"));
        } else {
            b.append("<p>Fitbitと連携していません。</p>");
        }
        return html(200, "Fitbit", b.append(a("native://openFitbitInfo", "Fitbit連携のおしらせ")).toString());
    }

    /** One day of the wearable (FitbitBodyInfoActivity): the app appends the day's epoch seconds to the token. */
    private Object fitbitDay(Map<String, List<String>> p) {
        Api.U u = api.auth(p);
        String date = String.valueOf(Api.one(p, "date"));
        if (!date.matches("\\d+")) throw new Api.ApiError(4000, "日付が正しくありません。");
        long day = Long.parseLong(date);
        StringBuilder b = new StringBuilder(u.fitbitLinked ? "<p>Fitbitと連携しています。</p>" : "<p>Fitbitと連携していません。</p>");
        long start = Instant.ofEpochSecond(day).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        for (Map<String, Object> r : u.pains.subMap(start, true, start + 86400, false).values()) b.append(record(r, false));
        return html(200, when(day, DAY) + "のからだの記録", b.toString());
    }

    /** A solid-colour PNG (8-bit RGB, no interlace). */
    static byte[] png(int w, int hgt, int rgb) {
        byte[] raw = new byte[hgt * (1 + 3 * w)];
        for (int y = 0; y < hgt; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(hgt).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
