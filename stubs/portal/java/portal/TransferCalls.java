// Portal stand-in calls of the transfer screens: downline creation (APIs.aspx "RegAc", CreateUser), balance transfer and
// revert ("TFR", "RET"), the login PIN ("chgpin"), payment requests (bank lists BNM/BNMADMIN, PayReq/PayReqAdmin, the
// request lists and their approval), the profile (GetUserInfo, statelist, citylist, UpdateUserInfo) and the outstanding.
// Seed lists: adminBanks, paymentRequests, outstanding, states, cities. The money transfer ("BP IMPS/NEFT/IMPS-MMID …")
// is served by RechargeCalls.pay.
package portal;

import java.time.LocalDate;
import java.time.ZoneId;
import org.json.JSONArray;
import org.json.JSONObject;

class TransferCalls implements Portal.Calls {
    public void register(Portal p) {
        // "RegAc <UserName> <mobile> <pin>": a new user under the caller; plain text
        p.on("recharge/apis.aspx message=regac", q -> {
            String[] w = q.words("message");
            if (w.length < 4) return "Invalid request format.";
            Portal.User u = p.user(q.get("Mob"), w[3]);
            return u == null ? Portal.FAIL : create(p, u, w[1], w[2]);
        });
        // a new user under a member of the caller's downline; plain text
        p.on("androidapi.asmx/createuser", q -> {
            Portal.User u = p.user(q), parent = p.user(q.get("ParentMobileNo"));
            if (u == null) return Portal.FAIL;
            if (parent == null || !parent.id.equals(q.get("ParentId")) || !p.below(parent, u)) return "Parent not found in your downline.";
            return create(p, parent, q.get("UserName"), q.get("UserMobileNo"));
        });
        p.on("recharge/apis.aspx message=tfr", q -> move(p, q, true));
        p.on("recharge/apis.aspx message=ret", q -> move(p, q, false));
        // "chgpin <old> <new>"
        p.on("recharge/apis.aspx message=chgpin", q -> {
            String[] w = q.words("message");
            Portal.User u = w.length < 3 ? null : p.user(q.get("Mob"), w[1]);
            if (u == null) return Portal.FAIL;
            u.pin = w[2];
            return "Dear " + u.name() + ", your PIN change successfully.";
        });
        // "<Id>,<BankName>-<AccountNo>#…" ended by a piece that is no bank
        p.on("recharge/apiandroid.aspx cmd=bnmadmin", q -> {
            if (p.user(q) == null) return Portal.FAIL;
            StringBuilder b = new StringBuilder();
            JSONArray l = p.list("adminBanks");
            for (int i = 0; i < l.length(); i++)
                b.append(bank(l.getJSONObject(i).getString("Id"), l.getJSONObject(i)));
            return b + "END";
        });
        p.on("recharge/apiandroid.aspx cmd=bnm", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.FAIL;
            Portal.User parent = p.user(u.parent);
            return (parent == null ? "" : bank(parent.id, parent.info)) + "END";
        });
        p.on("recharge/apiandroid.aspx cmd=payreq", q -> request(p, q, false));
        p.on("recharge/apiandroid.aspx cmd=payreqadmin", q -> request(p, q, true));
        p.on("androidapi.asmx/paymentrequestlist", q -> {
            Portal.User u = p.user(q);
            return u == null ? Portal.fail() : requests(p, "MobileNo", u.mobile, 0, Long.MAX_VALUE);
        });
        // the requests made to the caller between StartDate and EndDate (yyyy-MM-dd, both days included)
        p.on("androidapi.asmx/chiledpaymentrequestlist", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            ZoneId z = ZoneId.systemDefault();
            return requests(p, "ParentMobileNo", u.mobile, LocalDate.parse(q.get("StartDate")).atStartOfDay(z).toInstant().toEpochMilli(),
                    LocalDate.parse(q.get("EndDate")).plusDays(1).atStartOfDay(z).toInstant().toEpochMilli());
        });
        // ProcessStatus 1 rejects; 3, 4, 5 approve: BalanceTransferAmount moves from the caller to the child, whose
        // outstanding falls by what was collected and not transferred (ApproveAmount - BalanceTransferAmount)
        p.on("androidapi.asmx/paymentrequestprocessnew", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONObject r = null;
            JSONArray l = p.list("paymentRequests");
            for (int i = 0; i < l.length(); i++)
                if (l.getJSONObject(i).getString("Id").equals(q.get("PaymentReqId")) && l.getJSONObject(i).getString("ParentMobileNo").equals(u.mobile))
                    r = l.getJSONObject(i);
            if (r == null) return Portal.fail("Payment request not found.");
            if (!r.getString("PaymetStatus").equals("0")) return Portal.fail("Payment request already processed.");
            String st = q.get("ProcessStatus");
            if (st.equals("1")) {
                r.put("PaymetStatus", "1");
                return Portal.ok("Payment request rejected.", "");
            }
            double ap, bt;
            try {
                ap = Double.parseDouble(q.get("ApproveAmount"));
                bt = Double.parseDouble(q.get("BalanceTransferAmount"));
            } catch (NumberFormatException e) {
                return Portal.fail("Invalid Amount.");
            }
            if (!st.matches("[345]") || ap <= 0 || bt < 0 || bt > ap) return Portal.fail("Invalid Amount.");
            if (bt > u.balance) return Portal.fail("Insufficient balance. Your Balance is Rs " + u.bal());
            Portal.User c = p.user(r.getString("MobileNo"));
            if (bt > 0) {
                p.record(u, "Debit", c.mobile, "Payment Request", bt, -bt, "Success");
                p.record(c, "Credit", u.mobile, "Payment Request", bt, bt, "Success");
            }
            double out = outstanding(p, c.mobile) + bt - ap;
            setOutstanding(p, c.mobile, out);
            r.put("PaymetStatus", st).put("ApproveAmount", Portal.money(ap)).put("Outstanding", Portal.money(out));
            return Portal.ok("Payment request approved. Rs " + Portal.money(bt) + " transferred to " + c.mobile + ".", "");
        });
        p.on("androidapi.asmx/outstadingbalance", q -> {
            Portal.User u = p.user(q);
            return u == null ? Portal.fail() : Portal.ok("Success", Portal.obj("Outstanding", Portal.money(outstanding(p, u.mobile))));
        });
        // the outstanding of each member of the caller's downline (Cid: one member)
        p.on("androidapi.asmx/getdownlineoutstandinglist", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONArray a = new JSONArray();
            downline(p, u, q.get("Cid"), a);
            return Portal.ok(a.length() + " record found", a);
        });
        p.on("androidapi.asmx/getuserinfo", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONObject o = Portal.obj("UserName", u.userName, "PhoneNo", u.info.optString("PhoneNo", u.mobile), "FirstName", u.firstName,
                    "LastName", u.lastName);
            for (String k : PROFILE) o.put(k, u.info.optString(k));
            return Portal.ok("Success", new JSONArray().put(o));
        });
        p.on("androidapi.asmx/updateuserinfo", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            u.userName = q.get("UserName");
            u.firstName = q.get("FirstName");
            u.lastName = q.get("LastName");
            u.info.put("PhoneNo", q.get("PhoneNo"));
            for (String k : PROFILE) u.info.put(k, q.get(k));
            return Portal.ok("Profile updated successfully.", "");
        });
        p.on("androidapi.asmx/statelist", q -> p.user(q) == null ? Portal.fail() : Portal.ok("Success", p.list("states")));
        p.on("androidapi.asmx/citylist", q -> {
            if (p.user(q) == null) return Portal.fail();
            JSONArray a = new JSONArray(), l = p.list("cities");
            for (int i = 0; i < l.length(); i++)
                if (l.getJSONObject(i).getString("StateId").equals(q.get("StateId"))) a.put(l.getJSONObject(i));
            return Portal.ok("Success", a);
        });
    }

    /** The profile fields kept in the user's seed entry. */
    private static final String[] PROFILE = { "Email", "PinNumber", "Address", "CompanyName", "AddharNo", "PanNo", "GSTNo", "StateId",
            "CityId" };

    /** A new user under parent, one level below it, with the mobile's last four digits as PIN and no balance. */
    private static String create(Portal p, Portal.User parent, String name, String mobile) {
        if (!mobile.matches("\\d{10}")) return "Invalid Mobile Number.";
        if (name.isEmpty()) return "Invalid User Name.";
        if (p.user(mobile) != null) return "Request Failed</br>Mobile Number " + mobile + " is already registered.";
        String t = parent.type.toLowerCase();
        String type = t.equals("admin") ? "MasterDistributor" : t.equals("masterdistributor") ? "Distributor"
                : t.equals("distributor") || t.equals("fos") ? "Dealer" : "User";
        String[] n = name.split("_", 2);
        Portal.User c = p.addUser(Portal.obj("MobileNo", mobile, "PinNo", mobile.substring(6), "UserType", type, "UserName", name,
                "FirstName", n[0], "LastName", n.length > 1 ? n[1].replace('_', ' ') : "", "Parent", parent.mobile, "Balance", "0.00"));
        return "Account created successfully</br>UserName : " + c.userName + "</br>Mobile : " + c.mobile + "</br>Type : " + c.type
                + "</br>Parent : " + parent.mobile + "</br>PIN : " + c.pin;
    }

    /** "TFR|RET <mobile> <amount> <pin>": moves the amount from the caller to a member of its downline, or back. */
    private static Object move(Portal p, Portal.Request q, boolean transfer) {
        String[] w = q.words("message");
        if (w.length < 4) return "Invalid request format.";
        Portal.User u = p.user(q.get("Mob"), w[3]), c = p.user(w[1]);
        if (u == null) return Portal.FAIL;
        if (c == null || c == u || !p.below(c, u)) return "Request Failed</br>" + w[1] + " is not in your downline.";
        double amount;
        try {
            amount = Double.parseDouble(w[2]);
        } catch (NumberFormatException e) {
            return "Invalid Amount.";
        }
        if (amount <= 0) return "Invalid Amount.";
        Portal.User from = transfer ? u : c, to = transfer ? c : u;
        if (amount > from.balance) return "Request Failed</br>Insufficient balance. Balance of " + from.mobile + " is Rs " + from.bal();
        String op = transfer ? "Fund Transfer" : "Fund Revert";
        p.record(from, "Debit", to.mobile, op, amount, -amount, "Success");
        p.record(to, "Credit", from.mobile, op, amount, amount, "Success");
        return op + " Successful</br>" + (transfer ? "To : " : "From : ") + c.mobile + " (" + c.name() + ")</br>Amount : Rs "
                + Portal.money(amount) + "</br>Balance of " + c.mobile + " is Rs " + c.bal() + "</br>Your Balance is Rs " + u.bal();
    }

    /** The rows of the outstanding list for parent's downline, depth first (cid: only that member). */
    private static void downline(Portal p, Portal.User parent, String cid, JSONArray a) throws Exception {
        for (Portal.User c : p.children(parent)) {
            if (cid.isEmpty() || cid.equals(c.id))
                a.put(Portal.obj("UserId", c.id, "UserName", c.userName, "FirstName", c.firstName, "LastName", c.lastName,
                        "MobileNo", c.mobile, "Outstanding", Portal.money(outstanding(p, c.mobile))));
            downline(p, c, cid, a);
        }
    }

    private static String bank(String id, JSONObject o) {
        return id + "," + o.optString("BankName") + "-" + o.optString("AccountNo") + "#";
    }

    /** A payment request (POST) to the admin or to the caller's parent; kept with the fields the request lists show. */
    private static Object request(Portal p, Portal.Request q, boolean admin) throws Exception {
        Portal.User u = p.user(q);
        if (u == null) return Portal.FAIL;
        Portal.User parent = p.user(u.parent);
        if (!admin && parent == null) return "Request Failed. You have no parent to request.";
        double amount;
        try {
            amount = Double.parseDouble(q.get("Amount"));
        } catch (NumberFormatException e) {
            return "Invalid Amount.";
        }
        if (amount <= 0) return "Invalid Amount.";
        JSONArray l = p.list("paymentRequests");
        String id = String.valueOf(l.length() + 1);
        l.put(Portal.obj("Id", id, "MobileNo", u.mobile, "ParentMobileNo", admin ? "admin" : parent.mobile, "CreatedBY", u.userName,
                "parentBankDetails", q.get("PBank"), "ChildBankName", q.get("CBank"), "ChildAccountNo", q.get("CAC"),
                "TransferId", q.get("TID"), "PaymentType", q.get("PType"), "Amount", Portal.money(amount), "Remark", q.get("Remark"),
                "CreatedDate", Portal.msDate(System.currentTimeMillis()), "PaymetStatus", "0", "ApproveAmount", "0.00",
                "Outstanding", Portal.money(outstanding(p, u.mobile))));
        return "Payment request of Rs " + Portal.money(amount) + " sent to " + (admin ? "Admin" : parent.name()) + " successfully. Request ID : " + id;
    }

    /** The payment requests whose key holds value, made between from and to (ms), oldest first. */
    private static String requests(Portal p, String key, String value, long from, long to) throws Exception {
        JSONArray a = new JSONArray(), l = p.list("paymentRequests");
        for (int i = 0; i < l.length(); i++) {
            JSONObject r = l.getJSONObject(i);
            String d = r.getString("CreatedDate");
            long t = Long.parseLong(d.substring(6, d.length() - 2));
            if (r.getString(key).equals(value) && t >= from && t < to) a.put(r);
        }
        return Portal.ok(a.length() + " request found", a);
    }

    /** What the user owes its parent (seed list outstanding: MobileNo, Outstanding). */
    private static double outstanding(Portal p, String mobile) throws Exception {
        JSONArray l = p.list("outstanding");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("MobileNo").equals(mobile)) return l.getJSONObject(i).getDouble("Outstanding");
        return 0;
    }

    private static void setOutstanding(Portal p, String mobile, double v) throws Exception {
        JSONArray l = p.list("outstanding");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("MobileNo").equals(mobile)) {
                l.getJSONObject(i).put("Outstanding", Portal.money(v));
                return;
            }
        l.put(Portal.obj("MobileNo", mobile, "Outstanding", Portal.money(v)));
    }
}
