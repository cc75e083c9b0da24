/*
 * Part of the stand-in for the app's HTTP server: the account paths (User/...): verification codes,
 * register, sign in, passwords, user info, account cancelling, adverts. Passwords arrive as the app's
 * MD5 and are compared as sent.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer.Reply;

final class UserRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;

    private UserRoutes() {
    }

    static void register(StandInServer server) {
        server.route("User/GetVerifiyCodesV2", (p, s) -> Reply.ok(s.sendCode(phone(p))));
        server.route("User/CheckPhoneCode", (p, s) -> s.checkCode(p.get("SmsId"), p.get("VerifiyCode"), phone(p))
                ? Reply.ok("") : Reply.fail(FAIL, "wrong verification code"));
        server.route("User/UserRegisterNew", UserRoutes::registerAccount);
        server.route("User/UserLoginNew", UserRoutes::login);
        server.route("User/LoginByVerifiyCode", UserRoutes::loginByCode);
        server.route("User/ChangeUserPWD", UserRoutes::changePassword);
        server.route("User/ResetUserPWD", UserRoutes::resetPassword);
        server.route("User/GetUserInfoV2", (p, s) -> {
            Map<String, Object> account = s.account(p.containsKey("Phone") ? p.get("Phone") : phone(p));
            return account == null ? Reply.fail(FAIL, "account not registered") : Reply.ok(userData(account, s));
        });
        server.route("User/SetUserInfo", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            for (Map.Entry<String, String> field : p.entrySet()) {
                if (!field.getKey().equals("PassWord") && !field.getKey().equals("Token")) {
                    account.put(field.getKey(), field.getValue());
                }
            }
            return Reply.ok("");
        });
        server.route("User/UserLogOffApplication", (p, s) -> setLogOff(s, phone(p), true));
        server.route("User/UserLogOffCancel", (p, s) -> setLogOff(s, phone(p), false));
        server.route("User/IsUserLogOff", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            return account == null ? Reply.fail(FAIL, "account not registered")
                    : Reply.ok(Boolean.TRUE.equals(account.get("LogOff")));
        });
        server.route("User/GetNewAdsList", (p, s) -> Reply.fail(FAIL, "no adverts"));
        server.route("User/GetAdList", (p, s) -> Reply.fail(FAIL, "no adverts"));
    }

    /** The phone number a request names: PhoneNum, else Phone. */
    static String phone(Map<String, String> p) {
        return p.containsKey("PhoneNum") ? p.get("PhoneNum") : p.get("Phone");
    }

    private static Reply registerAccount(Map<String, String> p, Store s) {
        String phone = phone(p);
        if (phone == null || phone.isEmpty()) return Reply.fail(FAIL, "phone number missing");
        if (!s.checkCode(p.get("SmsId"), p.get("VerifiyCode"), phone)) {
            return Reply.fail(FAIL, "wrong verification code");
        }
        if (s.account(phone) != null) return Reply.fail(FAIL, "account already registered");
        Map<String, Object> account = newAccount(s, phone, p);
        account.put("Password", p.get("PassWord"));
        account.put("NeedSetPwd", false);
        return Reply.ok(userData(account, s));
    }

    private static Map<String, Object> newAccount(Store s, String phone, Map<String, String> p) {
        String loginPhone = p.containsKey("LoginPhone") ? p.get("LoginPhone") : p.get("loginPhone");
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("Id", s.nextId());
        account.put("Phone", phone);
        account.put("LoginPhone", loginPhone == null || loginPhone.isEmpty() ? phone : loginPhone);
        account.put("NickName", "");
        account.put("UserKey", Integer.toHexString(phone.hashCode()) + s.nextId());
        s.accounts.put(phone, account);
        return account;
    }

    private static Reply login(Map<String, String> p, Store s) {
        Map<String, Object> account = s.account(phone(p));
        if (account == null) return Reply.fail(FAIL, "account not registered");
        if (!String.valueOf(account.get("Password")).equals(p.get("PassWord"))) {
            return Reply.fail(FAIL, "wrong password");
        }
        return Reply.ok(userData(account, s));
    }

    private static Reply loginByCode(Map<String, String> p, Store s) {
        String phone = phone(p);
        if (!s.checkCode(p.get("SmsId"), p.get("VerifiyCode"), phone)) {
            return Reply.fail(FAIL, "wrong verification code");
        }
        Map<String, Object> account = s.account(phone);
        if (account == null) {
            account = newAccount(s, phone, p);
            account.put("NeedSetPwd", true);
        }
        return Reply.ok(userData(account, s));
    }

    private static Reply changePassword(Map<String, String> p, Store s) {
        Map<String, Object> account = s.account(phone(p));
        if (account == null) return Reply.fail(FAIL, "account not registered");
        if (!String.valueOf(account.get("Password")).equals(p.get("OldPassword"))) {
            return Reply.fail(FAIL, "wrong password");
        }
        account.put("Password", p.get("NewPassword"));
        return Reply.ok("");
    }

    private static Reply resetPassword(Map<String, String> p, Store s) {
        Map<String, Object> account = s.account(phone(p));
        if (account == null) return Reply.fail(FAIL, "account not registered");
        account.put("Password", p.get("NewPassword"));
        account.put("NeedSetPwd", false);
        return Reply.ok("");
    }

    private static Reply setLogOff(Store s, String phone, boolean logOff) {
        Map<String, Object> account = s.account(phone);
        if (account == null) return Reply.fail(FAIL, "account not registered");
        account.put("LogOff", logOff);
        return Reply.ok("");
    }

    /** The account as the app's LoginData reads it, with the number of devices bound to it. */
    static Map<String, Object> userData(Map<String, Object> account, Store s) {
        Map<String, Object> data = new LinkedHashMap<>(account);
        data.remove("LogOff");
        data.putIfAbsent("NeedSetPwd", false);
        data.put("DeviceCount", s.rows("devices", "Owner", account.get("Phone")).size());
        return data;
    }
}
