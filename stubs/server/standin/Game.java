// Stand-in server (tests only): the app's own API (package config, server time, login award,
// check-in, install award), BI upload, ThinkingData events, the online heartbeat, and the files the
// package config names. The package config is data/package-config.json, its dates laid out from the
// day the server started; everything else is computed and kept in memory.
package standin;

import standin.StandInServer.Answer;
import standin.StandInServer.Call;
import standin.StandInServer.Fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Game {

    /** A gap between two heartbeats longer than this is not counted as play time. */
    private static final long MAX_GAP_MILLIS = 10 * 60 * 1000;

    private static final class Play {
        Long last; // time of the last beat while online, null when offline
        long total;
        final Map<String, Long> days = new ConcurrentHashMap<>(); // yyyy-MM-dd -> seconds
    }

    private final StandInServer server;
    private final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    private final Map<String, Play> play = new ConcurrentHashMap<>();
    volatile boolean apkDamaged;
    /** Day 0 of the campaign: the day the server started (advanceClock moves "now", not the dates). */
    private final java.time.LocalDate day0 = java.time.LocalDate.now();

    Game(StandInServer s) {
        server = s;
        // the app's own API
        s.app("GET /api/base/service/get", c -> Json.map("timestamp", server.now()));
        s.app("GET /api/game/pkg/get", c -> packageConfig());
        s.app("GET /api/user/login", c -> {
            Sdk.Account a = server.sdk.user(c);
            if (mine("reserve", a).isEmpty()) {
                record("reserve", Json.map("uid", a.uid, "appId", c.str("appId"), "sourceChannelId", c.str("channelId"),
                        "createTime", time(server.now())));
            }
            if (!inCheckInWindow() || !today(mine("loginAward", a)).isEmpty()) return Json.map();
            record("loginAward", Json.map("uid", a.uid, "createTime", time(server.now())));
            return tip("登录奖励", "每日登录获得 1 次抽奖机会", lotteryCount(a));
        });
        s.app("GET /api/active/checkIn/add", c -> {
            Sdk.Account a = server.sdk.user(c);
            if (!inCheckInWindow()) throw new Fail(422, 422, "不在签到活动时间内");
            if (!today(mine("checkIn", a)).isEmpty()) throw new Fail(422, 422, "今天已经签到过了");
            String cdkey = Long.toString(Math.abs(new java.util.Random().nextLong()), 36).toUpperCase(Locale.ROOT);
            record("checkIn", Json.map("uid", a.uid, "cdkey", cdkey, "createTime", time(server.now())));
            return tip("签到成功", "礼包码：" + cdkey, mine("checkIn", a).size());
        });
        s.app("GET /api/active/checkIn/queryList", c -> {
            Sdk.Account a = server.sdk.user(c);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> r : mine("checkIn", a)) list.add(Json.map("cdkey", r.get("cdkey"), "createTime", r.get("createTime")));
            return list;
        });
        s.app("GET /api/active/account/giveByInstall", c -> {
            Sdk.Account a = server.sdk.user(c);
            if (!mine("installAward", a).isEmpty()) throw new Fail(422, 422, "安装奖励已领取");
            record("installAward", Json.map("uid", a.uid, "createTime", time(server.now())));
            return tip("安装奖励", "安装游戏获得 1 次抽奖机会", lotteryCount(a));
        });
        s.app("GET /api/game/reserve/get", c -> {
            Sdk.Account a = server.sdk.user(c);
            List<Map<String, Object>> r = mine("reserve", a);
            if (r.isEmpty()) throw new Fail(404, 404, "未预约");
            Map<String, Object> out = new java.util.LinkedHashMap<>(r.get(0));
            out.put("lotteryCount", lotteryCount(a));
            return out;
        });

        // BI upload: a JSON array of events, and install reports
        s.raw("", "POST /sdk/event", c -> {
            Object events = Json.parse(c.body);
            if (!(events instanceof List)) throw new Fail(400, 400, "body must be a JSON array");
            for (Object e : (List<?>) events) record("bi", asMap(e));
            return StandInServer.json(200, Json.map("code", 0, "message", "success", "count", ((List<?>) events).size()));
        });
        s.raw("", "POST /sdk/active", c -> {
            Object body = Json.parse(c.body);
            for (Object e : body instanceof List ? (List<?>) body : List.of(body)) record("active", asMap(e));
            return StandInServer.json(200, Json.map("code", 0, "message", "success"));
        });

        // ThinkingData (the SDK's stand-in): one JSON event per request
        s.raw("", "POST /sync", c -> {
            record("thinkingdata", asMap(Json.parse(c.body)));
            return StandInServer.json(200, Json.map("code", 0));
        });

        // online heartbeat: durations summed per uid and per day
        s.online("POST /api/v2/heartbeat", c -> {
            String uid = c.need("uid");
            Map<String, Object> r = new java.util.LinkedHashMap<>(c.params);
            r.keySet().removeAll(List.of("timestamp", "nonce", "sign"));
            record("heartbeat", r);
            return beat(uid, c.need("uploadType"));
        });
        s.online("POST /api/v2/gameDuration", c -> durations(c.need("uid")));
        s.online("GET /api/clean", c -> {
            play.remove(c.need("uid"));
            return durations(c.str("uid"));
        });

        // the files the package config names
        s.raw("", "GET /files/game.apk", c -> StandInServer.file(c, apk(), "application/vnd.android.package-archive"));
        s.raw("", "GET /files/background.png", c -> StandInServer.file(c, StandInServer.data("background.png"), "image/png"));
    }

    // ---- records ----

    void record(String kind, Map<String, Object> r) {
        records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(r);
    }

    List<Map<String, Object>> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, List.of()));
    }

    private List<Map<String, Object>> mine(String kind, Sdk.Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : records(kind)) if (a.uid.equals(r.get("uid"))) out.add(r);
        return out;
    }

    private List<Map<String, Object>> today(List<Map<String, Object>> list) {
        String day = time(server.now()).substring(0, 10);
        list.removeIf(r -> !String.valueOf(r.get("createTime")).startsWith(day));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) throws Fail {
        if (!(o instanceof Map)) throw new Fail(400, 400, "each event must be a JSON object");
        return (Map<String, Object>) o;
    }

    // ---- app API ----

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(millis);
    }

    /** data/game.apk as served: one byte changed while apkDamaged is set. */
    private byte[] apk() {
        byte[] apk = StandInServer.data("game.apk");
        if (apkDamaged) apk[apk.length / 2] ^= 1;
        return apk;
    }

    /**
     * data/package-config.json, each date written "+4 10:00:00" (days from day 0, time of day) given as
     * "yyyy-MM-dd HH:mm:ss"; without an "md5" the md5 of the APK this server serves is added.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> packageConfig() {
        Map<String, Object> config = (Map<String, Object>) dates(Json.object(new String(StandInServer.data("package-config.json"), StandardCharsets.UTF_8)));
        if (!config.containsKey("md5") && String.valueOf(config.get("downloadUrl")).endsWith("/files/game.apk")) {
            try {
                StringBuilder b = new StringBuilder();
                for (byte x : MessageDigest.getInstance("MD5").digest(StandInServer.data("game.apk"))) b.append(String.format("%02x", x));
                config.put("md5", b.toString());
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    private Object dates(Object v) {
        if (v instanceof Map) {
            ((Map<String, Object>) v).replaceAll((k, x) -> dates(x));
        } else if (v instanceof String && ((String) v).matches("[+-]\\d+ \\d\\d:\\d\\d:\\d\\d")) {
            String[] dayAndTime = ((String) v).split(" ");
            return day0.plusDays(Integer.parseInt(dayAndTime[0])) + " " + dayAndTime[1];
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private boolean inCheckInWindow() {
        Map<String, Object> game = (Map<String, Object>) packageConfig().get("gameConfig");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            long now = server.now();
            return game != null && f.parse((String) game.get("checkInBeginTime")).getTime() <= now
                    && now <= f.parse((String) game.get("checkInEndTime")).getTime();
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }

    private int lotteryCount(Sdk.Account a) {
        return mine("loginAward", a).size() + mine("checkIn", a).size() + mine("installAward", a).size();
    }

    private static Object tip(String action, String content, int count) {
        return new Answer(200, "success", Json.map("accountTip", Json.map("content", content, "action", action, "count", count)));
    }

    // ---- online ----

    private Map<String, Object> beat(String uid, String type) {
        Play p = play.computeIfAbsent(uid, k -> new Play());
        synchronized (p) {
            long now = server.now();
            if (p.last != null && !type.equals("1") && now - p.last <= MAX_GAP_MILLIS) {
                long seconds = (now - p.last) / 1000;
                p.total += seconds;
                p.days.merge(time(now).substring(0, 10), seconds, Long::sum);
            }
            p.last = type.equals("4") ? null : now;
        }
        return durations(uid);
    }

    private Map<String, Object> durations(String uid) {
        Play p = play.get(uid);
        long day = p == null ? 0 : p.days.getOrDefault(time(server.now()).substring(0, 10), 0L);
        return Json.map("dayDuration", day, "totalDuration", p == null ? 0L : p.total);
    }
}
