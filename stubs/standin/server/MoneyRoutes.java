/*
 * Part of the stand-in for the app's HTTP server: the money paths of the main app (money part): bank
 * cards, the payment password, withdrawals, wallet details, recharge and phone top-up, annual fees and
 * insurance, commission, the member centre (grow tasks, grades, rights), partner applications and
 * invitations. Invents nothing: orders (wallet and phone top-ups, renewals, insurance) are kept unpaid and
 * withdrawals are refused (the stand-in takes no money), so no payment, commission or withdrawal ever
 * comes about; policies and the catalogues the real server keeps are tables that stay empty until a test
 * fills them.
 *
 * Tables (rows of named fields):
 * - "banks": the user's bank cards {Id, PhoneNum, BankName, BankNo, BankUserName, CreateTime, Img}.
 * - "store_applies": partner applications {Id, PhoneNum, Name, Lat, Lng, MapType, AddressAreas, Address,
 *   Contacts, Tel, Type, ApplyReason, ServiceTime, LoginName, Auditing (0 under review), IsExistStore,
 *   AuditingStr, Tips}.
 * - "grow_tasks" (also written by WatchRoutes' UserLevel/AddGrowTask): a member task done {Phone, TaskId,
 *   AddTime, Claimed}; claiming it adds the task's GrowValue to the account's "GrowValue".
 * - "money_details" (HomeRoutes lists them): wallet records, read back by Id.
 * - "withdrawals": withdrawal applications (none, since withdrawals are refused).
 * - "commissions": commission records {Id, PhoneNum, Type, HeadPic, Title, Tsn, Money, Time, TimeStr,
 *   TitleStr, MoneyStr, TimeFormat, Subordinate}; "subordinates": the members under the user {Inviter
 *   (the user's phone), Id, Name, Phone, NickName, HeadPic, AddTime "yyyy-MM-dd...", AddTimeStr,
 *   LoginPhone, ParentId, SubordinateTitle}.
 * - "my_invites": the users who signed up through the user's invitation {Inviter (the user's phone),
 *   AddDate, AddDateStr, PhoneNum (the invited user's), PhoneNumStr}.
 * - "phone_recharges": phone top-ups {PhoneNum, DateKey, Phone, DateStr, Money}.
 * - "orders": the orders the app placed, unpaid {what the app sent, PhoneNum, OrderNo, State 0, AddTime}.
 * - "policies": insurance policies {PhoneNum, Tsn, Insure_Name, Insurance_Number, PaymentID, Insurance_Stat
 *   (2 not yet activated), StateInt (3 a surrender or return asked for), ReStateInt (0 under review, 1 agreed:
 *   send the device back, 6 on its way back), ReState, ReExpress_Name, ReExpress_NO, ...}.
 * - catalogues: "bank_catalogue" {Id, LKey, LName, LType, Img}, "recharge_packages" {Id, Money, SortId},
 *   "phone_recharge_packages" {Title, List: [packages]}, "fee_packages" {Type, Title, List: [packages]}
 *   (annual fees of a device), "insurance_packages" {CompanyId, Risk_Plan_Code, Name, OrigPrice, Price,
 *   Economize, Remark, HasInsurance, Duration, SourceKey}, "insurance_products" {Text, Value, Id, Url},
 *   "member_tasks" {TaskId, TaskName, GrowValue, TaskKey}, "member_grades" {Grade, Honner, GrowValue
 *   (the least value of the grade)}, "level_rights" (rows of the app's RightsEntity), "grow_descriptions"
 *   (rows of the app's GrowDescrEntity), "withdraw_rates" {Type, Rate, FreeLimit, Msg, DiaolgMsg}.
 */
package standin.server;

import static standin.server.HomeRoutes.str;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;

final class MoneyRoutes {
    static final int FAIL = 1;
    /** rType of a wrong payment password: rData is the count of wrong tries. */
    static final int WRONG_PAY_PWD = 6;

    private MoneyRoutes() {
    }

    static void register(StandInServer server) {
        registerBanks(server);
        registerPasswords(server);
        registerWallet(server);
        registerPayments(server);
        registerInsurance(server);
        registerCommission(server);
        registerMembers(server);
        registerPartners(server);
    }

    // ---------------------------------------------------------------- bank cards

    private static void registerBanks(StandInServer server) {
        server.route("UserLevel/getAllBanksInfo", (p, s) -> Reply.ok(new ArrayList<Object>(s.table("bank_catalogue"))));
        server.route("UserLevel/GetUserBankByPhoneNum", (p, s) ->
                Reply.ok(new ArrayList<Object>(s.rows("banks", "PhoneNum", owner(p, s)))));
        server.route("UserLevel/AddUserBank", (p, s) -> {
            if (str(p.get("BankNo")).isEmpty() || str(p.get("BankName")).isEmpty()) {
                return Reply.fail(FAIL, "bank card details missing");
            }
            Map<String, Object> bank = s.row("bank_catalogue", "LName", p.get("BankName"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("PhoneNum", owner(p, s));
            row.put("BankName", str(p.get("BankName")));
            row.put("BankNo", str(p.get("BankNo")));
            row.put("BankUserName", str(p.get("BankUserName")));
            row.put("CreateTime", HomeRoutes.now());
            row.put("Img", bank == null ? "" : str(bank.get("Img")));
            return Reply.ok(s.insert("banks", row).get("Id"));
        });
        server.route("UserLevel/DelUserBank", (p, s) -> s.delete("banks", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "bank card not found"));
    }

    // ---------------------------------------------------------------- payment and login passwords

    private static void registerPasswords(StandInServer server) {
        // the payment password arrives as the app's MD5 and is kept in the account (HomeRoutes'
        // UserLevel/CheckPayPwd reads it)
        server.route("UserLevel/UpdatePayPwd", (p, s) -> {
            Map<String, Object> account = s.account(UserRoutes.phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            if (str(p.get("PayPwd")).isEmpty()) return Reply.fail(FAIL, "payment password missing");
            account.put("PayPassword", p.get("PayPwd"));
            account.put("PayPwdErrors", 0);
            return Reply.ok("");
        });
        server.route("UserLevel/ValidatePayPwd", (p, s) -> {
            Map<String, Object> account = s.account(UserRoutes.phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            return check(account, "PayPassword", "PayPwdErrors", p.get("PayPwd"), FAIL);
        });
        server.route("UserLevel/ValidateLoginPwd", (p, s) -> {
            Map<String, Object> account = s.account(UserRoutes.phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            return check(account, "Password", "LoginPwdErrors", p.get("Pwd"), FAIL);
        });
    }

    /** Compares a password with the account's; a wrong one counts up and answers the count as rData. */
    private static Reply check(Map<String, Object> account, String field, String errors, String sent, int failType) {
        Object kept = account.get(field);
        if (kept != null && kept.equals(sent)) {
            account.put(errors, 0);
            return Reply.ok("");
        }
        int count = toInt(account.get(errors)) + 1;
        account.put(errors, count);
        return new Reply(failType, kept == null ? "no password set" : "wrong password", String.valueOf(count));
    }

    // ---------------------------------------------------------------- wallet and withdrawals

    private static void registerWallet(StandInServer server) {
        server.route("UserLevel/GetUserMoneyDetailById", (p, s) -> {
            Map<String, Object> row = s.row("money_details", "Id", p.get("Id"));
            return row == null ? Reply.fail(FAIL, "record not found") : Reply.ok(row);
        });
        server.route("UserLevel/GetRateForApplet", (p, s) -> {
            Map<String, Object> wallet = s.row("wallets", "PhoneNum", owner(p, s));
            if (wallet == null) return Reply.fail(FAIL, "no wallet");
            Map<String, Object> rate = s.row("withdraw_rates", "Type", p.get("Type"));
            // Type 1 withdraws the commission: its balance is what is settled (Rent/GetUserCommission's Commission)
            double commission = 0;
            for (Map<String, Object> row : s.rows("commissions", "PhoneNum", owner(p, s))) {
                if (Boolean.TRUE.equals(row.get("Settled"))) commission += toDouble(row.get("Money"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("UserMoney", "1".equals(p.get("Type")) ? String.valueOf(commission) : str(wallet.get("Money")));
            data.put("TotalFree", str(wallet.get("TotalFree")));
            data.put("Rate", rate == null ? "" : str(rate.get("Rate")));
            data.put("FreeLimit", rate == null ? "" : str(rate.get("FreeLimit")));
            data.put("Msg", rate == null ? "" : str(rate.get("Msg")));
            data.put("DiaolgMsg", rate == null ? "" : str(rate.get("DiaolgMsg")));
            return Reply.ok(data);
        });
        server.route("UserLevel/AddUserAmountApplyV2", MoneyRoutes::withdraw);
        server.route("UserLevel/AddUserCommissionAmountApplyV2", MoneyRoutes::withdraw);
        server.route("Userlevel/GetUserAmountApplyByIdV2", MoneyRoutes::withdrawal);
        server.route("Rent/GetUserCommissionApplyDetail", MoneyRoutes::withdrawal);
    }

    /** A withdrawal: the payment password is checked, then the withdrawal is refused. */
    private static Reply withdraw(Map<String, String> p, Store s) {
        Map<String, Object> account = s.account(UserRoutes.phone(p));
        if (account == null) return Reply.fail(FAIL, "account not registered");
        if (account.get("PayPassword") == null) return Reply.fail(FAIL, "no payment password set");
        Reply checked = check(account, "PayPassword", "PayPwdErrors", p.get("PayPwd"), WRONG_PAY_PWD);
        if (checked.rType != 0) return checked;
        return Reply.fail(FAIL, "withdrawals are not available");
    }

    private static Reply withdrawal(Map<String, String> p, Store s) {
        Map<String, Object> row = s.row("withdrawals", "Id", p.get("Id"));
        return row == null ? Reply.fail(FAIL, "withdrawal not found") : Reply.ok(row);
    }

    // ---------------------------------------------------------------- recharge, top-up, annual fee

    private static void registerPayments(StandInServer server) {
        server.route("UserLevel/GetRechargePackage", (p, s) -> Reply.ok(new ArrayList<Object>(s.table("recharge_packages"))));
        // an order answers its number, which the app hands to the payment (WeChat's prepay id)
        server.route("UserLevel/UserRecharge", (p, s) -> Reply.ok(order(p, s, "WR").get("OrderNo")));
        server.route("Terminal/GetPhoneRechargeInfo", (p, s) ->
                Reply.ok(new ArrayList<Object>(s.table("phone_recharge_packages"))));
        server.route("Terminal/AddPhoneRechargeOrder", (p, s) -> Reply.ok(order(p, s, "PR").get("OrderNo")));
        server.route("Terminal/GetPhoneRecharge", (p, s) -> {
            // the top-ups of the user, grouped by their DateKey
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> row : s.rows("phone_recharges", "PhoneNum", owner(p, s))) {
                groups.computeIfAbsent(str(row.get("DateKey")), k -> new ArrayList<>()).add(row);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("DateKey", group.getKey());
                item.put("GroupList", group.getValue());
                list.add(item);
            }
            return Reply.ok(HomeRoutes.list(list));
        });
        server.route("Terminal/GetRechargeInfo", (p, s) ->
                Reply.ok(new ArrayList<Object>(s.rows("fee_packages", "Type", p.get("Type")))));
        server.route("Terminal/AddRechargeOrder", (p, s) -> {
            Object no = order(p, s, "RO").get("OrderNo");
            // JD pays on its own page (not served here, so it never reports paid)
            return Reply.ok("2".equals(p.get("PayType")) ? StandInServer.address() + "JdPay?OrderNo=" + no : no);
        });
        server.route("Terminal/GetRechargeEndTimeByTsn", MoneyRoutes::endTimes);
        server.route("Terminal/GetTerminalPhoneEndTime", MoneyRoutes::endTimes);
    }

    /** A new order of what the app sent, unpaid (State 0); no payment here ever pays it. */
    private static Map<String, Object> order(Map<String, String> p, Store s, String prefix) {
        Map<String, Object> order = s.insert("orders", p);
        order.put("PhoneNum", owner(p, s));
        order.put("OrderNo", prefix + String.format("%08d", toInt(order.get("Id"))));
        order.put("State", 0);
        order.put("AddTime", HomeRoutes.now());
        return order;
    }

    /** The service, phone plan and insurance end times of a bound device, as they stand in its row. */
    private static Reply endTimes(Map<String, String> p, Store s) {
        Map<String, Object> device = WatchRoutes.device(s, p.get("Tsn"));
        if (device == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("PhoneEndTime", str(device.get("PhoneEndTime")));
        data.put("InsuranceEnd", str(device.get("InsuranceEnd")));
        data.put("IsCharge", Boolean.TRUE.equals(device.get("IsCharge")));
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- insurance

    private static void registerInsurance(StandInServer server) {
        server.route("Terminal/GetSupportInsuranceList", (p, s) -> Reply.ok(new ArrayList<Object>(s.table("insurance_products"))));
        server.route("Terminal/GetInsuranceRechargeInfo", (p, s) ->
                Reply.ok(new ArrayList<Object>(s.rows("insurance_packages", "CompanyId", p.get("CompanyId")))));
        server.route("Terminal/GetInsuranceTerminalNew", (p, s) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.rows("policies", "PhoneNum", owner(p, s))) {
                if (str(p.get("Tsn")).isEmpty() || str(p.get("Tsn")).equals(str(row.get("Tsn")))) list.add(row);
            }
            Map<String, Object> data = HomeRoutes.list(list);
            // a policy can be renewed only once it was bought, which the stand-in never lets happen
            data.put("CanRenewal", false);
            return Reply.ok(data);
        });
        server.route("Terminal/AddInsuranceOrder", (p, s) -> Reply.ok(order(p, s, "IN").get("OrderNo")));
        // activates a bought policy that the server keeps (by its PaymentID): the insured and the guardian go on it
        server.route("Terminal/BuyInsuranceOrder", (p, s) -> {
            Map<String, Object> policy = null;
            for (Map<String, Object> row : s.rows("policies", "PaymentID", p.get("PaymentID"))) {
                if (str(row.get("Tsn")).equals(str(p.get("Tsn")))) policy = row;
            }
            if (policy == null) return Reply.fail(FAIL, "payment " + str(p.get("PaymentID")) + " not found");
            for (String f : new String[]{"Recognizee_Name", "Recognizee_ON", "Recognizee_CertType", "Guardian_Email",
                    "Guardian_Mobile", "Guardian_Name", "Guardian_ON"}) {
                policy.put(f, str(p.get(f)));
            }
            policy.put("Insurance_Stat", 0);   // 2 is a policy not yet activated
            return Reply.ok("");
        });
    }

    // ---------------------------------------------------------------- commission

    private static void registerCommission(StandInServer server) {
        server.route("Rent/GetUserCommission", (p, s) -> {
            List<Map<String, Object>> rows = s.rows("commissions", "PhoneNum", owner(p, s));
            double total = 0;
            double unsettled = 0;
            for (Map<String, Object> row : rows) {
                total += toDouble(row.get("Money"));
                if (!Boolean.TRUE.equals(row.get("Settled"))) unsettled += toDouble(row.get("Money"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Commission", total - unsettled);
            data.put("ToatlCommission", total);
            data.put("CommissionUnliquidated", unsettled);
            // the figures of the app's four periods: today, yesterday, the last week, the last month
            List<Object> periods = new ArrayList<>();
            String[] titles = {"Today", "Yesterday", "Week", "Month"};
            for (int type = 0; type < titles.length; type++) {
                Map<String, Object> period = new LinkedHashMap<>();
                period.put("Title", titles[type]);
                period.put("CommissionIncome", sum(inPeriod(rows, "Time", type)));
                period.put("NewMembers", inPeriod(s.rows("subordinates", "Inviter", owner(p, s)), "AddTime", type).size());
                periods.add(period);
            }
            data.put("List", periods);
            return Reply.ok(data);
        });
        server.route("Rent/GetUserMoneyTime", (p, s) -> {
            // the months that hold commission records, from the first to the last
            String first = null;
            String last = null;
            for (Map<String, Object> row : s.rows("commissions", "PhoneNum", owner(p, s))) {
                String month = str(row.get("Time"));
                if (month.length() < 7) continue;
                month = month.substring(0, 7);
                if (first == null || month.compareTo(first) < 0) first = month;
                if (last == null || month.compareTo(last) > 0) last = month;
            }
            if (first == null) return Reply.fail(FAIL, "no commission yet");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("StartYear", Integer.parseInt(first.substring(0, 4)));
            data.put("StartMonth", Integer.parseInt(first.substring(5, 7)));
            data.put("EndYear", Integer.parseInt(last.substring(0, 4)));
            data.put("EndMonth", Integer.parseInt(last.substring(5, 7)));
            return Reply.ok(data);
        });
        server.route("Rent/GetUserCommissionDetail", (p, s) -> {
            Map<String, Object> row = s.row("commissions", "Id", p.get("Id"));
            return row == null ? Reply.fail(FAIL, "commission not found") : Reply.ok(row);
        });
        server.route("Rent/GetUserCommissionDetailList", (p, s) -> {
            // no month picked yet (the screen's first load): all the months
            String month = str(p.get("Year")).isEmpty() ? "" : str(p.get("Year")) + "-" + pad(p.get("Month"));
            Map<String, Object> data = page(byDate(commissions(s, owner(p, s), month), "DateExpenditure"));
            return Reply.ok(data);
        });
        server.route("Rent/GetUserCommissionDetailListByDate", (p, s) -> {
            List<Map<String, Object>> rows = inPeriod(commissions(s, owner(p, s), ""), "Time", toInt(p.get("DateType")));
            Map<String, Object> data = page(rows);
            data.put("Date", "");
            data.put("DateMoney", sum(rows));
            return Reply.ok(data);
        });
        server.route("Rent/GetUserSubordinateCommissionDetailList", (p, s) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : commissions(s, owner(p, s), "")) {
                if (str(p.get("Subordinate")).equals(str(row.get("Subordinate")))) rows.add(row);
            }
            Map<String, Object> data = page(byDate(rows, null));
            data.put("Commission", sum(rows));
            data.put("CommissionUnliquidated", 0);
            return Reply.ok(data);
        });
        server.route("Rent/GetUserSubordinateUserListByDate", (p, s) -> {
            List<Map<String, Object>> rows = inPeriod(s.rows("subordinates", "Inviter", owner(p, s)), "AddTime",
                    toInt(p.get("DateType")));
            Map<String, Object> data = page(rows);
            data.put("Date", "");
            data.put("DateNewMembers", rows.size());
            return Reply.ok(data);
        });
    }

    private static List<Map<String, Object>> commissions(Store s, String owner, String monthPrefix) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.rows("commissions", "PhoneNum", owner)) {
            if (str(row.get("Time")).startsWith(monthPrefix)) rows.add(row);
        }
        return rows;
    }

    /** The rows whose day (the field's "yyyy-MM-dd...") is in period type: 0 today, 1 yesterday, 2 the
     * last 7 days, 3 the last 30 days. */
    private static List<Map<String, Object>> inPeriod(List<Map<String, Object>> rows, String field, int type) {
        LocalDate today = LocalDate.now();
        LocalDate from = type == 1 ? today.minusDays(1) : type == 2 ? today.minusDays(6) : type == 3 ? today.minusDays(29) : today;
        LocalDate to = type == 1 ? today.minusDays(1) : today;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String day = str(row.get(field));
            if (day.length() < 10) continue;
            try {
                LocalDate date = LocalDate.parse(day.substring(0, 10));
                if (!date.isBefore(from) && !date.isAfter(to)) out.add(row);
            } catch (DateTimeParseException ignored) {
            }
        }
        return out;
    }

    /** Records grouped by their day (the first 10 characters of Time), with the day's sum. */
    private static List<Map<String, Object>> byDate(List<Map<String, Object>> rows, String expenditureField) {
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String time = str(row.get("Time"));
            days.computeIfAbsent(time.length() >= 10 ? time.substring(0, 10) : time, k -> new ArrayList<>()).add(row);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Date", day.getKey());
            item.put("DateMoney", sum(day.getValue()));
            if (expenditureField != null) item.put(expenditureField, 0);
            item.put("ListCommission", day.getValue());
            out.add(item);
        }
        return out;
    }

    private static Map<String, Object> page(List<? extends Object> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalRecord", rows.size());
        data.put("TotalPage", rows.isEmpty() ? 0 : 1);
        data.put("List", rows);
        return data;
    }

    private static double sum(List<Map<String, Object>> rows) {
        double total = 0;
        for (Map<String, Object> row : rows) total += toDouble(row.get("Money"));
        return total;
    }

    // ---------------------------------------------------------------- member centre

    private static void registerMembers(StandInServer server) {
        server.route("UserLevel/GetUserTaskList", (p, s) -> {
            String phone = UserRoutes.phone(p);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> task : s.table("member_tasks")) {
                Map<String, Object> item = new LinkedHashMap<>(task);
                Map<String, Object> done = doneTask(s, phone, str(task.get("TaskId")));
                item.put("Status", done == null ? 0 : Boolean.TRUE.equals(done.get("Claimed")) ? 2 : 1);
                list.add(item);
            }
            return Reply.ok(list);
        });
        server.route("UserLevel/FinishGrowTask", (p, s) -> {
            Map<String, Object> account = s.account(UserRoutes.phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            Map<String, Object> done = doneTask(s, UserRoutes.phone(p), str(p.get("TaskId")));
            if (done == null) return Reply.fail(FAIL, "the task is not done yet");
            if (Boolean.TRUE.equals(done.get("Claimed"))) return Reply.fail(FAIL, "the grow value was claimed already");
            Map<String, Object> task = s.row("member_tasks", "TaskId", p.get("TaskId"));
            done.put("Claimed", true);
            account.put("GrowValue", toInt(account.get("GrowValue")) + (task == null ? 0 : toInt(task.get("GrowValue"))));
            return Reply.ok("");
        });
        server.route("UserLevel/GetUserGrowValueByUserPhone", (p, s) -> {
            Map<String, Object> account = s.account(UserRoutes.phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            int value = toInt(account.get("GrowValue"));
            Map<String, Object> grade = null;
            Map<String, Object> next = null;
            for (Map<String, Object> row : s.table("member_grades")) {
                int least = toInt(row.get("GrowValue"));
                if (least <= value && (grade == null || least > toInt(grade.get("GrowValue")))) grade = row;
                if (least > value && (next == null || least < toInt(next.get("GrowValue")))) next = row;
            }
            if (grade == null) return Reply.fail(FAIL, "no member grades");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("UserImg", str(account.get("HeadPic")));
            data.put("GrowValue", value);
            data.put("NowGrade", str(grade.get("Grade")));
            data.put("Honner", str(grade.get("Honner")));
            data.put("Rmk", next == null ? "" : String.valueOf(toInt(next.get("GrowValue")) - value));
            return Reply.ok(data);
        });
        server.route("UserLevel/GetLevelRights", (p, s) -> Reply.ok(new ArrayList<Object>(s.table("level_rights"))));
        server.route("UserLevel/GetGrowDescrList", (p, s) -> Reply.ok(new ArrayList<Object>(s.table("grow_descriptions"))));
    }

    private static Map<String, Object> doneTask(Store s, String phone, String taskId) {
        for (Map<String, Object> row : s.rows("grow_tasks", "TaskId", taskId)) {
            String who = str(row.get("Phone"));
            if (!who.isEmpty() && (who.equals(phone) || s.account(who) != null && s.account(who) == s.account(phone))) {
                return row;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- partners and invitations

    private static void registerPartners(StandInServer server) {
        server.route("UserLevel/GetStoreUserApplyDetails", (p, s) -> {
            Map<String, Object> row = s.row("store_applies", "PhoneNum", owner(p, s));
            if (row != null) return Reply.ok(row);
            // Id 0 is how the app reads "no application"
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("Id", 0);
            return Reply.ok(none);
        });
        server.route("UserLevel/AddStoreUserApply", (p, s) -> {
            String owner = owner(p, s);
            Map<String, Object> row = s.row("store_applies", "Id", p.get("Id"));
            if (row == null) row = s.insert("store_applies", new LinkedHashMap<String, Object>());
            row.put("PhoneNum", owner);
            for (String f : new String[]{"Name", "AddressAreas", "Address", "Contacts", "Tel", "ApplyReason",
                    "ServiceTime", "LoginName"}) {
                row.put(f, str(p.get(f)));
            }
            row.put("Lat", toDouble(p.get("Lat")));
            row.put("Lng", toDouble(p.get("Lng")));
            row.put("MapType", toInt(p.get("MapType")));
            row.put("Type", toInt(p.get("Type")));
            row.put("IsExistStore", toInt(p.get("IsExistStore")));
            row.put("Auditing", 0);
            row.put("AuditingStr", "");
            row.put("Tips", "");
            return Reply.ok(row);
        });
        server.route("UserLevel/CancelStoreUserApply", (p, s) -> s.delete("store_applies", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "application not found"));
        server.route("User/GetMyInviteList", (p, s) -> {
            List<Map<String, Object>> rows = s.rows("my_invites", "Inviter", owner(p, s));
            int size = Math.max(1, toInt(p.get("PageSize")));
            int from = Math.max(0, (Math.max(1, toInt(p.get("PageIndex"))) - 1) * size);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("RecordCount", rows.size());
            data.put("List", new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
            return Reply.ok(data);
        });
        // the invited member answers a family invitation (WatchRoutes' "invites")
        server.route("User/AcceptInviteNew", (p, s) -> {
            Map<String, Object> invite = null;
            for (Map<String, Object> row : s.rows("invites", "SendPhoneTsn", p.get("Tsn"))) {
                if (str(row.get("BandPhone")).equals(str(p.get("BandPhone")))) invite = row;
            }
            if (invite == null) return Reply.fail(FAIL, "invitation not found");
            if ("1".equals(p.get("IsAgree"))) {
                invite.put("Isaccept", true);
                invite.put("LastOp", HomeRoutes.now());
            } else {
                s.table("invites").remove(invite);
            }
            return Reply.ok("");
        });
    }

    // ---------------------------------------------------------------- helpers

    private static String owner(Map<String, String> p, Store s) {
        return HomeRoutes.owner(p, s);
    }

    private static String pad(String month) {
        String m = str(month);
        return m.length() == 1 ? "0" + m : m;
    }

    static int toInt(Object value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
