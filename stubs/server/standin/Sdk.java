// Stand-in server (tests only): the SDK's passport (sign-in) API and operation ("hunter") API.
// Accounts, tokens and SMS codes are kept in memory; settings come from data/sdk-config.json.
package standin;

import standin.StandInServer.Answer;
import standin.StandInServer.Call;
import standin.StandInServer.Fail;

import com.u17173.game.solib.G173Lib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the passport (sign-in) and operation API routes by registering one handler per route on
 * the server. Accounts, bearer tokens with a 7200-second lifetime, verification codes and
 * mobile-check keys all live in maps held by this object. A login issues a random token, user()
 * maps that token back to its account, and a refresh spends the old token to issue a new one.
 * Orders, role pushes, zone entries and agreement reports are written to the game's records and go
 * to no payment or analytics backend.
 */
final class Sdk {

    // JSON names of passport.model.Login
    static final String LOGIN_TOKEN = "token", LOGIN_TOKEN_TYPE = "tokenType";
    static final long TOKEN_SECONDS = 7200;

    static final class Account {
        String uid, username, password, mobile, email, device, type, realName, idCard, cancelKey;
        final Set<String> socials = new HashSet<>();
        boolean loggedInBefore, invited;
    }

    private record Sms(String key, String mobile, String code, String scenario, String uid) { }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> uid
    private final Map<String, Long> expiries = new ConcurrentHashMap<>(); // token -> expiry (ms, server clock)
    private final Map<String, Sms> sms = new ConcurrentHashMap<>(); // verification key -> code
    private final Map<String, String> lastCode = new ConcurrentHashMap<>(); // mobile or email -> code
    private final Map<String, String> mobileChecks = new ConcurrentHashMap<>(); // check_key -> uid
    final Map<String, Object> config = Json.object(new String(StandInServer.data("sdk-config.json"), StandardCharsets.UTF_8));

    Sdk(StandInServer s) {
        server = s;
        // passport API
        s.sdk("P", "GET /v1/config", c -> config.get("passport"));
        s.sdk("P", "POST /v1/account/register", c -> {
            String username = c.need("username"), password = c.need("password");
            if (find(username) != null) throw new Fail(422, -42201, "账号已存在");
            checkPassword(password);
            Account a = create("account");
            a.username = username;
            a.password = password;
            return passportUser(a);
        });
        s.sdk("P", "POST /v1/account/login", c -> {
            Account a = find(c.need("username"));
            if (a == null || a.password == null || !a.password.equals(c.need("password"))) {
                throw new Fail(422, -42202, "账号或密码错误");
            }
            return login(a);
        });
        s.sdk("P", "POST /v1/mobile/login", c -> {
            String mobile = useSms(c, "mobileLogin", null).mobile;
            Account a = byMobile(mobile);
            if (a == null) {
                a = create("mobile");
                a.mobile = mobile;
            }
            return login(a);
        });
        s.sdk("P", "POST /v1/mobile/one", c -> login(carrierAccount(c)));
        s.sdk("P", "POST /v1/quick/login", c -> {
            String device = c.need("device");
            Account a = accounts.stream().filter(x -> device.equals(x.device) && "quick".equals(x.type)).findFirst().orElse(null);
            if (a == null) {
                a = create("quick");
                a.device = device;
            }
            return login(a);
        });
        for (String p : new String[]{"wechat", "qq", "weibo", "facebook", "google"}) {
            s.sdk("P", "POST /v1/social/" + p + "/login", c -> {
                String id = p + ":" + (p.equals("facebook") || p.equals("google") ? c.need("token") : c.need("openid"));
                Account a = accounts.stream().filter(x -> x.socials.contains(id)).findFirst().orElse(null);
                if (a == null) {
                    a = create(p);
                    a.socials.add(id);
                }
                return login(a);
            });
        }
        for (String p : new String[]{"facebook", "google"}) {
            s.sdk("P", "POST /v1/social/" + p + "/bind", c -> {
                user(c).socials.add(p + ":" + c.need("token"));
                return null;
            });
        }
        s.sdk("P", "PUT /v1/auth/refresh", c -> {
            // any token issued here, expired or not, once: a refreshed or logged out one is refused
            String uid = tokens.remove(token(c));
            Account a = uid == null ? null : find(uid);
            if (a == null) throw new Fail(401, 401, "登录已失效，请重新登录");
            return login(a);
        });
        s.sdk("P", "DELETE /v1/auth/logout", c -> {
            user(c);
            tokens.remove(token(c));
            return null;
        });
        s.sdk("P", "POST /v1/captcha/sms", c -> sendSms(c, c.str("mobile"), c.need("scenario")));
        s.sdk("P", "POST /v1/captcha/email", c -> sendSms(c, c.need("email"), c.need("scenario")));
        s.sdk("P", "POST /v1/captcha/voice", c -> {
            Sms old = sms.get(c.need("verification_key"));
            if (old == null || !old.mobile.equals(c.str("mobile"))) throw new Fail(422, -42203, "请先获取短信验证码");
            // No call is placed: the code already issued is only stored again in lastCode, and the
            // reply still says a voice code was sent.
            lastCode.put(old.mobile, old.code);
            return new Answer(0, "语音验证码已发送，请注意接听", null);
        });
        // No captcha is created: challenge, gt and key are random hex and success is always 1, so
        // anything that checks them with Geetest would reject them.
        s.sdk("P", "GET /v1/captcha/geetest", c -> Json.map("challenge", hex(16), "gt", hex(16),
                "new_captcha", true, "success", 1, "key", hex(16)));
        s.sdk("P", "GET /v1/misc/checkUsername", c -> {
            Account a = find(c.need("username"));
            if (a == null) throw new Fail(422, -42204, "账号不存在");
            if (a.mobile == null) throw new Fail(422, -42205, "该账号未绑定手机号");
            return Json.map("mobile", mask(a.mobile, 3, 4)); // masked, as FieldChecker.getMobile expects
        });
        s.sdk("P", "POST /v1/user/findPassword", c -> {
            Sms m = useSms(c, "findPassword", null);
            Account a = byMobile(m.mobile);
            if (a == null) throw new Fail(422, -42204, "账号不存在");
            checkPassword(c.need("password"));
            a.password = c.str("password");
            return Json.map("name", a.username != null ? a.username : a.mobile);
        });
        s.sdk("P", "POST /v1/user/resetPassword", c -> {
            Account a = user(c);
            useSms(c, "resetPassword", a);
            checkPassword(c.need("password"));
            a.password = c.str("password");
            return passportUser(a);
        });
        s.sdk("P", "POST /v1/user/changePassword", c -> {
            Account a = user(c);
            if (a.password == null || !a.password.equals(c.str("password"))) throw new Fail(422, -42202, "原密码错误");
            checkPassword(c.need("new_password"));
            a.password = c.str("new_password");
            return null;
        });
        s.sdk("P", "POST /v1/user/oneBindMobile", c -> {
            Account a = user(c);
            String mobile = carrierMobile(c);
            bindMobile(a, mobile);
            return Json.map("mobile", mobile);
        });
        s.sdk("P", "POST /v1/user/bindMobile", c -> {
            Account a = user(c);
            if (a.mobile != null) throw new Fail(422, -33028, "已绑定手机号");
            Sms m = useSms(c, "bindMobile", a);
            bindMobile(a, m.mobile);
            if (c.str("real_name") != null) realName(a, c.str("real_name"), c.need("identity_number"));
            return null;
        });
        s.sdk("P", "POST /v1/user/checkMobile", c -> {
            Account a = user(c);
            useSms(c, "checkMobile", a);
            String key = hex(16);
            mobileChecks.put(key, a.uid);
            return Json.map("check_key", key, "result", 1);
        });
        s.sdk("P", "POST /v1/user/updateMobile", c -> {
            Account a = user(c);
            if (!a.uid.equals(mobileChecks.remove(c.need("check_key")))) throw new Fail(422, -42206, "请先验证原手机号");
            Sms m = useSms(c, "updateMobile", a);
            a.mobile = null;
            bindMobile(a, m.mobile);
            return new Answer(0, "手机号已更换", null);
        });
        s.sdk("P", "POST /v1/quick/bindAccount", c -> {
            Account a = user(c);
            if (!"quick".equals(a.type)) throw new Fail(422, -42207, "只有游客账号可以绑定账号");
            String username = c.need("username");
            if (find(username) != null) throw new Fail(422, -42201, "账号已存在");
            checkPassword(c.need("password"));
            if (c.str("real_name") != null) realName(a, c.str("real_name"), c.need("identity_card"));
            a.username = username;
            a.password = c.str("password");
            a.type = "account";
            return null;
        });
        s.sdk("P", "POST /v1/user/idcard", c -> {
            Account a = user(c);
            realName(a, c.need("real_name"), c.need("identity_number"));
            return Json.map("real_name", a.realName, "identity_number", mask(a.idCard, 3, 4));
        });
        s.sdk("P", "GET /v1/user/info", c -> passportUser(user(c)));
        s.sdk("P", "POST /v1/user/recover", c -> {
            user(c).cancelKey = null;
            return null;
        });
        s.sdk("P", "POST /v1/misc/cancelDelete", c -> {
            String key = c.need("cancel_key");
            Account a = accounts.stream().filter(x -> key.equals(x.cancelKey)).findFirst()
                    .orElseThrow(() -> new Fail(422, -42208, "注销申请不存在"));
            a.cancelKey = null;
            return null;
        });
        s.sdk("P", "POST /v1/email/register", c -> {
            String email = c.need("email");
            if (find(email) != null) throw new Fail(422, -42201, "邮箱已注册");
            checkPassword(c.need("password"));
            Account a = create("email");
            a.email = email;
            a.password = c.str("password");
            return passportUser(a);
        });
        s.sdk("P", "POST /v1/email/login", c -> {
            Account a = find(c.need("email"));
            if (a == null || a.password == null || !a.password.equals(c.need("password"))) {
                throw new Fail(422, -42202, "邮箱或密码错误");
            }
            return login(a);
        });
        s.sdk("P", "POST /v1/email/bind", c -> {
            Account a = user(c);
            if (find(c.need("email")) != null) throw new Fail(422, -42201, "邮箱已被使用");
            a.email = c.str("email");
            if (a.password == null) a.password = c.need("password");
            return login(a);
        });
        s.sdk("P", "POST /v1/qrcode/login", c -> record(c, "qrcode", "qr_key", "login"));
        s.sdk("P", "POST /v1/qrcode/login/status", c -> record(c, "qrcode", "qr_key", "status"));
        // the delete-account page (Env.getDeleteAccountUrl): applying for deletion, as the real page does
        for (String page : new String[]{"/test", "/cancellation"}) {
            s.raw("P", "GET " + page, c -> deletePage(c, false));
            s.raw("P", "POST " + page, c -> deletePage(c, true));
        }

        // operation ("hunter") API
        s.sdk("H", "GET /v1/time", c -> Json.map("timestamp", server.now() / 1000));
        s.sdk("H", "GET /v1/config", c -> config.get("hunter"));
        s.sdk("H", "GET /v1/misc/upgrade", c -> config.get("upgrade"));
        s.sdk("H", "GET /v1/misc/support", c -> config.get("support"));
        s.sdk("H", "POST /v1/misc/firstLogin", c -> {
            Account a = user(c);
            boolean first = !a.loggedInBefore;
            a.loggedInBefore = true;
            return Json.map("first_login", first ? 1 : 0);
        });
        s.sdk("H", "GET /v1/user/info", c -> hunterUser(user(c)));
        s.sdk("H", "POST /v1/auth/login", c -> {
            Account a = user(c);
            if (a.cancelKey != null) {
                throw new Fail(422, -42286, "账号注销中", Json.map("key", a.cancelKey));
            }
            Map<String, Object> hunter = cfg("hunter");
            if (a.realName != null && age(a) < ((Number) hunter.get("suitable_age")).intValue()) {
                throw new Fail(403, -40305, (String) hunter.get("suitable_age_tip"));
            }
            Map<String, Object> u = hunterUser(a);
            u.put("token", c.authorization);
            boolean needsInvitation = Boolean.TRUE.equals(config.get("invitation_required")) && !a.invited;
            return new Answer(needsInvitation ? 20005 : 0, needsInvitation ? "请输入邀请码" : "success", u);
        });
        s.sdk("H", "POST /v1/cdkey/use", c -> {
            Account a = user(c);
            String code = c.need("code");
            boolean valid = StandInServer.list(config.get("cdkeys")).contains(code)
                    && game().records("cdkey").stream().noneMatch(r -> code.equals(r.get("code")));
            if (!valid) throw new Fail(422, -42209, "邀请码无效");
            a.invited = true;
            game().record("cdkey", Json.map("code", code, "uid", a.uid));
            return null;
        });
        s.sdk("H", "POST /v1/event/enterZone", c -> {
            user(c);
            return record(c, "enterZone", "uid", "type", "zone_id", "zone_name", "event_at");
        });
        s.sdk("H", "POST /v1/role/push", c -> {
            user(c);
            return record(c, "role", "uid", "zone_id", "zone_name", "role_id", "role_name", "role_level",
                    "profession_id", "profession_name");
        });
        s.sdk("H", "POST /v1/misc/userAgreement", c -> {
            user(c);
            return record(c, "agreement", "uid");
        });
        for (String p : new String[]{"wechat", "alipay"}) {
            s.sdk("H", "POST /v1/pay/" + p + "/purchase", c -> purchase(c, p));
        }
        s.sdk("H", "POST /v1/pay/qrcode/scan", c -> {
            user(c);
            String key = c.need("qr_key");
            Map<String, Object> o = game().records("order").stream().filter(r -> key.equals(r.get("order_no")))
                    .findFirst().orElseThrow(() -> new Fail(422, -42210, "二维码已失效"));
            return Json.map("out_order_no", o.get("out_order_no"), "goods_id", o.get("goods_id"),
                    "goods_name", o.get("goods_name"), "goods_price", o.get("goods_price"), "zone_id", o.get("zone_id"),
                    "zone_name", o.get("zone_name"), "role_id", o.get("role_id"), "role_name", o.get("role_name"),
                    "context", o.get("context"), "passback_params", o.get("passback_params"), "unity_mode", 0);
        });
        s.sdk("H", "POST /v1/pay/qrcode/status", c -> {
            user(c);
            return record(c, "qrcode", "qr_key", "status");
        });
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> cfg(String key) {
        return (Map<String, Object>) config.get(key);
    }

    private Game game() {
        return server.game;
    }

    // ---- accounts and tokens ----

    private synchronized Account create(String type) {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.type = type;
        accounts.add(a);
        return a;
    }

    private Account find(String name) {
        return name == null ? null : accounts.stream()
                .filter(a -> name.equals(a.username) || name.equals(a.mobile) || name.equals(a.email) || name.equals(a.uid))
                .findFirst().orElse(null);
    }

    private Account byMobile(String mobile) {
        return accounts.stream().filter(a -> mobile.equals(a.mobile)).findFirst().orElse(null);
    }

    private static String token(Call c) {
        String h = c.authorization == null ? "" : c.authorization.trim();
        return h.substring(h.lastIndexOf(' ') + 1);
    }

    /** The account of the unexpired token in Authorization ("Bearer <token>" or the bare token), else 401. */
    Account user(Call c) throws Fail {
        String uid = tokens.get(token(c));
        Account a = uid == null || server.now() > expiries.get(token(c)) ? null : find(uid);
        if (a == null) throw new Fail(401, 401, "登录已失效，请重新登录");
        return a;
    }

    private Map<String, Object> login(Account a) {
        String token = hex(20);
        tokens.put(token, a.uid);
        expiries.put(token, server.now() + TOKEN_SECONDS * 1000);
        return Json.map(LOGIN_TOKEN, token, LOGIN_TOKEN_TYPE, "Bearer", "expires_in", TOKEN_SECONDS);
    }

    private static void checkPassword(String password) throws Fail {
        if (password.length() < 6) throw new Fail(422, -42211, "密码至少 6 位");
    }

    private void bindMobile(Account a, String mobile) throws Fail {
        Account other = byMobile(mobile);
        if (other != null && other != a) throw new Fail(422, -33028, "该手机号已绑定其他账号");
        a.mobile = mobile;
    }

    /** A carrier one-login: the carrier's token (gw_token, process_id, authcode) vouches for the mobile. */
    private String carrierMobile(Call c) throws Fail {
        // Only checks that process_id and gw_token are present and takes the mobile from the
        // request as given, whereas a carrier one-login service finds the number from the token
        // itself.
        c.need("process_id");
        c.need("gw_token");
        return c.need("mobile");
    }

    private Account carrierAccount(Call c) throws Fail {
        String mobile = carrierMobile(c);
        Account a = byMobile(mobile);
        if (a == null) {
            a = create("mobile");
            a.mobile = mobile;
        }
        return a;
    }

    private void realName(Account a, String name, String idCard) throws Fail {
        if (!idCard.matches("\\d{17}[\\dXx]") || birth(idCard) == null) throw new Fail(422, -42212, "身份证号码格式不正确");
        // the check digit (GB 11643): weights 2^(17-i) mod 11, the sum mod 11 picks it from "10X98765432"
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idCard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            throw new Fail(422, -42212, "身份证号码不正确");
        }
        a.realName = name;
        a.idCard = idCard.toUpperCase(Locale.ROOT);
    }

    private static LocalDate birth(String idCard) {
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int age(Account a) {
        LocalDate today = java.time.Instant.ofEpochMilli(server.now()).atZone(ZoneId.systemDefault()).toLocalDate();
        return a.idCard == null ? 0 : Period.between(birth(a.idCard), today).getYears();
    }

    private static Map<String, Object> passportUser(Account a) {
        return Json.map("id", a.uid, "username", a.username, "mobile", a.mobile, "email", a.email, "type", a.type);
    }

    /** The operation API's user (game/operation/data/model/User), with the play limits for its age. */
    private Map<String, Object> hunterUser(Account a) {
        Map<String, Object> limits = cfg("limits");
        boolean real = a.realName != null;
        int age = age(a);
        boolean adult = real && age >= 18;
        Object minutes = real ? limits.get("minor_minutes") : limits.get("anonymous_minutes");
        // a guest gets a generated name: the SDK shows and matches history users by username
        String name = a.username != null ? a.username : a.mobile != null ? a.mobile : "guest" + a.uid;
        return Json.map("uid", a.uid, "username", name, "ai", real ? "ai" + a.uid : "",
                "type", a.type, "mobile", a.mobile, "real_name", real ? mask(a.realName, 0, 1) : "",
                "id_card", real ? mask(a.idCard, 3, 4) : "", "age", age, "imei", a.device,
                "allow_play", adult ? 1 : 0, "allow_play_duration", adult ? 0 : minutes,
                "allow_play_start_time", limits.get("minor_start"), "allow_play_end_time", limits.get("minor_end"),
                "is_real_name", real ? 1 : 0, "minor_login_tip", limits.get("minor_login_tip"),
                "minor_overtime_tip", limits.get("minor_overtime_tip"), "minor_curfew_tip", limits.get("minor_curfew_tip"));
    }

    private static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) return s;
        return s.substring(0, head) + "*".repeat(s.length() - head - tail) + s.substring(s.length() - tail);
    }

    Map<String, Object> accountView(String name) {
        Account a = find(name) != null ? find(name)
                : accounts.stream().filter(x -> name.equals(x.device) || x.socials.contains(name)).findFirst().orElse(null);
        if (a == null) return null;
        return Json.map("uid", a.uid, "username", a.username, "password", a.password, "mobile", a.mobile,
                "email", a.email, "device", a.device, "type", a.type, "real_name", a.realName, "id_card", a.idCard,
                "socials", new ArrayList<>(a.socials), "invited", a.invited, "deleting", a.cancelKey != null,
                "tokens", tokens.entrySet().stream().filter(e -> e.getValue().equals(a.uid)).map(Map.Entry::getKey).toList());
    }

    // ---- SMS and e-mail codes ----

    private Object sendSms(Call c, String to, String scenario) throws Fail {
        Account a = null;
        switch (scenario) {
            case "mobileLogin":
                break;
            case "findPassword":
                if (byMobile(to == null ? "" : to) == null) throw new Fail(422, -42204, "该手机号未绑定账号");
                break;
            case "resetPassword":
            case "checkMobile":
                a = user(c);
                if (to == null) to = a.mobile;
                if (a.mobile == null || !a.mobile.equals(to)) throw new Fail(422, -42213, "手机号与绑定的不一致");
                break;
            case "bindMobile":
            case "updateMobile":
                a = user(c);
                Account other = to == null ? null : byMobile(to);
                if (other != null) throw new Fail(422, -33028, "该手机号已绑定其他账号");
                break;
            default:
                if (c.path.endsWith("/email")) break;
                throw new Fail(422, -42214, "不支持的验证码场景: " + scenario);
        }
        if (to == null || to.isEmpty()) throw new Fail(422, -42200, "mobile 不能为空");
        // The code is only stored in memory and in lastCode; no SMS or e-mail is sent, so a test
        // reads it back through lastSmsCode.
        String code = String.format("%06d", random.nextInt(1_000_000));
        String key = hex(16);
        sms.put(key, new Sms(key, to, code, scenario, a == null ? null : a.uid));
        lastCode.put(to, code);
        return Json.map("key", key, "codeHash", codeHash(code));
    }

    /** Checks and spends the code of verification_key; the code must be for this scenario and mobile. */
    private Sms useSms(Call c, String scenario, Account a) throws Fail {
        Sms m = sms.get(c.need("verification_key"));
        if (m == null || !m.scenario.equals(scenario) || (a != null && !a.uid.equals(m.uid))
                || (c.str("mobile") != null && !c.str("mobile").equals(m.mobile))) {
            throw new Fail(422, -42203, "验证码已失效，请重新获取");
        }
        if (!m.code.equals(c.need("verification_code"))) throw new Fail(422, -42215, "验证码错误");
        sms.remove(m.key);
        return m;
    }

    String lastSmsCode(String mobile) {
        return lastCode.get(mobile);
    }

    /**
     * codeHash lets the client check a typed code before sending it: passportLib.sign("", code), i.e.
     * G173Lib.sign(env, "", code, passportAppSecret), env and secret from the SDK's init config.
     */
    private static String codeHash(String code) {
        Map<String, Object> init;
        try {
            init = Json.object(Files.readString(Paths.get("src/main/assets/g17173_init_config.json")));
        } catch (IOException e) {
            init = new HashMap<>();
        }
        Object env = init.get("env");
        return new G173Lib().sign(env == null ? 0 : ((Number) env).intValue(), "", code, (String) init.get("passportAppSecret"));
    }

    // ---- payments ----

    private Object purchase(Call c, String channel) throws Fail {
        Account a = user(c);
        String price = c.str("goods_price");
        double amount;
        try {
            amount = price == null ? 0 : Double.parseDouble(price);
        } catch (NumberFormatException e) {
            throw new Fail(422, 31000, "商品价格不正确");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(server.now()) + hex(4);
        Map<String, Object> order = Json.map("order_no", orderNo, "uid", a.uid, "channel", channel, "amount", amount,
                "quantity", "1", "paid", false);
        for (String k : new String[]{"goods_id", "goods_name", "goods_price", "currency", "out_order_no",
                "passback_params", "pay_type", "role_id", "role_name", "zone_id", "zone_name", "context"}) {
            if (c.params.get(k) != null) order.put(k, c.params.get(k));
        }
        game().record("order", order);
        Map<String, Object> info = Json.map("order_no", orderNo, "zone_id", c.str("zone_id"), "uid", a.uid,
                "quantity", "1", "amount", amount);
        String nonce = hex(16);
        String ts = String.valueOf(server.now() / 1000);
        // The Alipay body and the WeChat Pay fields are made up here: prepayId is built from the
        // order number, and sign is random hex rather than a signature over the other fields, so
        // the WeChat Pay SDK could not verify it.
        Map<String, Object> data = channel.equals("alipay")
                ? Json.map("orderInfo", info, "aliPayInfo", Json.map("body", "out_trade_no=" + orderNo + "&total_amount=" + amount))
                : Json.map("orderInfo", info, "weiXinPayInfo", Json.map("appId", config.get("wx_app_id"),
                        "partnerId", "stand-in", "prepayId", "wx" + orderNo, "packageStr", "Sign=WXPay",
                        "nonceStr", nonce, "timestamp", ts, "sign", hex(16)));
        return new Answer(a.mobile == null ? 35000 : 0, "success", data);
    }

    // ---- helpers ----

    private Object record(Call c, String kind, String... keys) {
        Map<String, Object> r = Json.map();
        for (String k : keys) r.put(k, c.params.get(k));
        game().record(kind, r);
        return null;
    }

    private Object deletePage(Call c, boolean apply) throws Fail {
        String html = "<html><body><form method=\"post\"><button>申请注销账号</button></form></body></html>";
        if (apply) {
            String cookie = c.cookie == null ? "" : c.cookie.replaceAll(".*access_token=([^;]*).*", "$1");
            String uid = tokens.get(java.net.URLDecoder.decode(cookie, StandardCharsets.UTF_8).replaceAll(".* ", ""));
            Account a = uid == null ? null : find(uid);
            if (a == null) throw new Fail(401, 401, "登录已失效，请重新登录");
            a.cancelKey = hex(16);
            html = "<html><body>已提交注销申请</body></html>";
        }
        return new StandInServer.Reply(200, "text/html; charset=utf-8", Map.of(), html.getBytes(StandardCharsets.UTF_8));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
