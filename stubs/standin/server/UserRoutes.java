/*
 * Part of the stand-in for the app's HTTP server: the account paths (User/...): verification codes,
 * register, sign in, passwords, user info, account cancelling, adverts, third-party sign-in and its
 * bindings, the birthday, feedback and the user agreement. Passwords arrive as the app's MD5 and are
 * compared as sent. A third-party binding is kept in the account as OtherNo and OtherType (HomeRoutes'
 * User/UserOtherRegisterNew sets them). Feedback is kept in table "feedback"; the user agreement is the
 * "Text" of the first row of table "user_agreement", a text the real server keeps (none until set).
 * A new account keeps what the app shows for an account that set nothing: its phone number as its name
 * (Name), the address of its head picture (HeadPic), sex 1 (the app's default) and the day it signed up
 * as its birthday. The head picture the app sends (PicStr, hex JPEG) is kept in table "head_pictures"
 * {Phone, Name, Data} and served at User/HeadPic/<Name>; until one is sent that address has nothing.
 * Adverts are rows of table "adverts", as the app's NewAdsListBean.AdsBean reads them (Id, Name, Url,
 * AppType, LinkType, SortId, LinkUrl, AppImageList [{Size "1080x1920", Url}]), which an admin keeps.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
            if (account == null) return Reply.fail(FAIL, "account not registered");
            // rData as its callers split it (Me tab, LoginPresenter, UserManagerActivity): name|head picture|sex|birthday
            Object name = account.containsKey("Name") ? account.get("Name") : account.get("NickName");
            return Reply.ok(text(name) + "|" + text(account.get("HeadPic")) + "|" + text(account.get("Sex")) + "|" + text(account.get("BirthDay")));
        });
        server.route("User/SetUserInfo", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            for (Map.Entry<String, String> field : p.entrySet()) {
                if (!field.getKey().equals("PassWord") && !field.getKey().equals("Token") && !field.getKey().equals("PicStr")) {
                    account.put(field.getKey(), field.getValue());
                }
            }
            // a new picture (a change of name alone sends none) gets a new address, so no cache shows the old one
            String picture = text(p.get("PicStr"));
            if (!picture.isEmpty()) {
                byte[] data = new byte[picture.length() / 2];
                for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(picture.substring(2 * i, 2 * i + 2), 16);
                String name = s.nextId() + ".jpg";
                account.put("HeadPic", pictureAddress(name));
                s.delete(PICTURES, "Phone", account.get("Phone"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Phone", account.get("Phone"));
                row.put("Name", name);
                row.put("Data", data);
                s.insert(PICTURES, row);
            }
            return Reply.ok("");
        });
        server.route("User/HeadPic/", (p, s) -> {
            Map<String, Object> picture = s.row(PICTURES, "Name", p.get("FileName"));
            return picture == null ? Reply.fail(404, "no such picture") : Reply.ok(picture.get("Data"));
        });
        server.route("User/UserLogOffApplication", (p, s) -> setLogOff(s, phone(p), true));
        server.route("User/UserLogOffCancel", (p, s) -> setLogOff(s, phone(p), false));
        // rData 0: the cancelling of the account was applied for; -1: it was not
        server.route("User/IsUserLogOff", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            return account == null ? Reply.fail(FAIL, "account not registered")
                    : Reply.ok(Boolean.TRUE.equals(account.get("LogOff")) ? 0 : -1);
        });
        server.route("User/SetBirthDay", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            account.put("BirthDay", p.get("BirthDay"));
            return Reply.ok("");
        });
        server.route("User/GetUserByOtherLoginNew", (p, s) -> {
            Map<String, Object> account = otherAccount(s, p.get("Type"), p.get("loginNo"));
            return account == null ? Reply.fail(NOT_BOUND, "no account bound to this sign-in")
                    : Reply.ok(userData(account, s));
        });
        server.route("User/GetUserOtherBindList", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            List<Object> list = new ArrayList<>();
            boolean any = account.get("OtherNo") != null && !"".equals(account.get("OtherNo"));
            int boundType = -1;
            try {
                boundType = Integer.parseInt(String.valueOf(account.get("OtherType")));
            } catch (NumberFormatException ignored) {
            }
            for (int type = 0; type < OTHER_NAMES.length; type++) {
                list.add(binding(account, type, any && type == boundType));
            }
            if (any && (boundType < 0 || boundType >= OTHER_NAMES.length)) {
                list.add(binding(account, boundType, true));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("List", list);
            return Reply.ok(data);
        });
        server.route("User/UnBinOtherLogin", (p, s) -> {
            Map<String, Object> account = s.account(phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            if (!String.valueOf(account.get("OtherNo")).equals(p.get("OtherNo"))
                    || !String.valueOf(account.get("OtherType")).equals(p.get("Type"))) {
                return Reply.fail(FAIL, "this sign-in is not bound");
            }
            account.remove("OtherNo");
            account.remove("OtherType");
            return Reply.ok("");
        });
        server.route("User/AddQiLooFeedbackV1", (p, s) -> {
            if (p.get("Content") == null || p.get("Content").trim().isEmpty()) {
                return Reply.fail(FAIL, "feedback is empty");
            }
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.remove("Token");
            s.insert("feedback", row);
            return Reply.ok("");
        });
        server.route("User/GetUserAgreement", (p, s) -> s.table("user_agreement").isEmpty()
                ? Reply.fail(FAIL, "no user agreement")
                : Reply.ok(String.valueOf(s.table("user_agreement").get(0).get("Text"))));
        // the splash reads a success as holding an advert at the index it is at: with none kept, a refusal
        server.route("User/GetNewAdsList", (p, s) -> ((List<?>) adverts(p, s).get("Ads")).isEmpty()
                ? Reply.fail(FAIL, "no adverts") : Reply.ok(adverts(p, s)));
        server.route("User/GetAdList", (p, s) -> Reply.ok(adverts(p, s)));
    }

    static final String PICTURES = "head_pictures";

    /** The address at which the head picture of this name is served. */
    private static String pictureAddress(String name) {
        return StandInServer.address() + "User/HeadPic/" + name;
    }

    /** The adverts kept for the app type and link type asked, by SortId, as {Ads: [...]}. */
    private static Map<String, Object> adverts(Map<String, String> p, Store s) {
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Map<String, Object> row : s.table("adverts")) {
            if (text(row.get("AppType")).equals(p.get("AppType")) && text(row.get("LinkType")).equals(p.get("LinkType"))) {
                ads.add(row);
            }
        }
        ads.sort(Comparator.comparingInt(row -> HomeRoutes.toInt(text(row.get("SortId")))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Ads", ads);
        return data;
    }

    /** rType of a third-party sign-in that no account is bound to (the app then offers binding). */
    static final int NOT_BOUND = 6;
    /** The third-party sign-ins by the app's type numbers: 0 WeChat, 1 Weibo, 2 QQ. */
    static final String[] OTHER_NAMES = {"WeChat", "Weibo", "QQ"};

    private static Map<String, Object> otherAccount(Store s, String type, String otherNo) {
        if (otherNo == null || otherNo.isEmpty()) return null;
        for (Map<String, Object> account : s.accounts.values()) {
            if (otherNo.equals(account.get("OtherNo")) && String.valueOf(type).equals(String.valueOf(account.get("OtherType")))) {
                return account;
            }
        }
        return null;
    }

    /** One row of the sign-in bindings list, as MultipleLoginActivity reads it. */
    private static Map<String, Object> binding(Map<String, Object> account, int type, boolean bound) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("BindType", type);
        row.put("OtherBindName", type >= 0 && type < OTHER_NAMES.length ? OTHER_NAMES[type] : "");
        row.put("IsBind", bound);
        row.put("UserOtherName", bound ? String.valueOf(account.get("NickName")) : "");
        row.put("OtherNo", bound ? String.valueOf(account.get("OtherNo")) : "");
        return row;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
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

    static Map<String, Object> newAccount(Store s, String phone, Map<String, String> p) {
        String loginPhone = p.containsKey("LoginPhone") ? p.get("LoginPhone") : p.get("loginPhone");
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("Id", s.nextId());
        account.put("Phone", phone);
        account.put("LoginPhone", loginPhone == null || loginPhone.isEmpty() ? phone : loginPhone);
        account.put("NickName", "");
        account.put("Name", phone);
        account.put("HeadPic", pictureAddress(s.nextId() + ".jpg"));
        account.put("Sex", "1");
        account.put("BirthDay", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        account.put("UserKey", Integer.toHexString(phone.hashCode()) + s.nextId());
        s.accounts.put(phone, account);
        return account;
    }

    /** rType of a refused sign-in (LoginContract's LOGIN_ERROR_LOGIN_FIAL, shown with rMessage). */
    static final int LOGIN_FAIL = 6;
    /** rType of a sign-in by a code that was not sent (LoginContract's LOGIN_ERROR_NO_SMSID). */
    static final int LOGIN_NO_CODE = 3;

    private static Reply login(Map<String, String> p, Store s) {
        Map<String, Object> account = s.account(phone(p));
        if (account == null) return Reply.fail(LOGIN_FAIL, "account not registered");
        if (!String.valueOf(account.get("Password")).equals(p.get("PassWord"))) {
            return Reply.fail(LOGIN_FAIL, "wrong password");
        }
        return Reply.ok(userData(account, s));
    }

    private static Reply loginByCode(Map<String, String> p, Store s) {
        String phone = phone(p);
        if (!s.checkCode(p.get("SmsId"), p.get("VerifiyCode"), phone)) {
            return Reply.fail(LOGIN_NO_CODE, "wrong verification code");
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
