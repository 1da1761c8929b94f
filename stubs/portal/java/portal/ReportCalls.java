// Portal stand-in calls of the transaction, commission, complaint, notification and report screens.
package portal;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportCalls implements Portal.Calls {
    public void register(Portal p) {
        // the last PageSize recharges and bills, newest first: a dealer's or user's own, for a user above others those of
        // its downline, each with the names of its chain (MDS, Dist, Dealer)
        p.on("androidapi.asmx/lasttransaction", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            int size = q.get("PageSize").isEmpty() ? 25 : Integer.parseInt(q.get("PageSize"));
            boolean own = u.type.equalsIgnoreCase("Dealer") || u.type.equalsIgnoreCase("User");
            JSONArray a = new JSONArray();
            List<Portal.Txn> all = p.transactions();
            for (int i = all.size() - 1; i >= 0 && a.length() < size; i--) {
                Portal.Txn t = all.get(i);
                if (t.type.equals("Recharge") && own && t.mobile.equals(u.mobile)) a.put(row(t));
                else if (t.type.equals("Recharge") && !own && p.below(p.user(t.mobile), u)) a.put(chain(p, row(t), t.mobile));
            }
            return Portal.ok(a.length() + " transaction found", a);
        });
        // fund moves of the caller: credits and debits, newest first
        p.on("androidapi.asmx/creditlist", q -> funds(p, q, "Credit", "DebitUserName"));
        p.on("androidapi.asmx/debitlist", q -> funds(p, q, "Debit", "CreditUserName"));
        // the rate table
        p.on("androidapi.asmx/commissionlist", q -> p.user(q) == null ? Portal.fail()
                : Portal.ok(p.list("commissionRates").length() + " commission found", p.list("commissionRates")));
        // the commission and surcharge earned on the caller's successful recharges between two dates, by operator
        p.on("androidapi.asmx/datewisecommissionfromto", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            long[] range = range(q);
            if (range == null) return Portal.fail("Invalid date");
            Map<JSONObject, double[]> sums = new LinkedHashMap<>(); // by rate, in the order of the first recharge
            for (Portal.Txn t : p.transactionsOf(u.mobile)) {
                JSONObject r = rate(t);
                if (r == null || t.date < range[0] || t.date >= range[1] || !t.status.equals("Success")) continue;
                double[] s = sums.computeIfAbsent(r, k -> new double[2]);
                s[0] += earned(r, "Commission", t.amount);
                s[1] += earned(r, "SurCharge", t.amount);
            }
            JSONArray a = new JSONArray();
            for (Map.Entry<JSONObject, double[]> e : sums.entrySet())
                a.put(Portal.obj("RechargeType", e.getKey().getString("RechargeType"), "ServiceName", e.getKey().getString("ServiceName"),
                        "Commission", Portal.money(e.getValue()[0]), "SurCharge", Portal.money(e.getValue()[1])));
            return Portal.ok(a.length() + " commission found", a);
        });
        // APIs.aspx message "com <RechargeId or Txn. ID> <pin> <remarks>": records a complaint on the caller's transaction
        p.on("recharge/apis.aspx message=com", q -> {
            String[] w = q.words("message");
            if (w.length < 4) return "Invalid request format.";
            Portal.User u = p.user(q.get("Mob"), w[2]);
            if (u == null) return Portal.FAIL;
            Portal.Txn txn = null;
            for (Portal.Txn t : p.transactionsOf(u.mobile))
                if (t.id.equals(w[1]) || ("OP" + t.id).equalsIgnoreCase(w[1])) txn = t;
            if (txn == null) return "Invalid Recharge ID.";
            JSONArray c = p.list("complaints");
            for (int i = 0; i < c.length(); i++)
                if (c.getJSONObject(i).getString("RechargeId").equals(txn.id) && c.getJSONObject(i).getString("Status").equals("1"))
                    return "Complaint already registered for Recharge ID " + txn.id + ".";
            String id = String.valueOf(c.length() + 1);
            c.put(Portal.obj("Id", id, "MobileNo", u.mobile, "RechargeId", txn.id, "Status", "1",
                    "ComplainDate", Portal.msDate(System.currentTimeMillis()),
                    "ComplainRemark", String.join(" ", Arrays.asList(w).subList(3, w.length)), "ResolveRemark", "", "ResolveDate", ""));
            return "Complaint registered successfully. Complaint ID : " + id + " for Recharge ID " + txn.id + ".";
        });
        // the caller's complaints, newest first (Status 1 pending, 2 solved)
        p.on("androidapi.asmx/userwisecomplain", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONArray c = p.list("complaints"), a = new JSONArray();
            for (int i = c.length() - 1; i >= 0; i--)
                if (c.getJSONObject(i).getString("MobileNo").equals(u.mobile)) a.put(c.getJSONObject(i));
            return Portal.ok(a.length() + " complaint found", a);
        });
        // the devices registered for push messages: this one (ImeiNo) or all of the caller's; plain text
        p.on("androidapi.asmx/unregisterfcm", q -> unregister(p, q, q.get("ImeiNo")));
        p.on("androidapi.asmx/unregisterallfcmrecord", q -> unregister(p, q, null));
        // APIAndroid.aspx Cmd=RechargeReport / FosStatement: the caller's recharges / fund moves between two dates
        p.on("recharge/apiandroid.aspx cmd=rechargereport", q -> report(p, q, true));
        p.on("recharge/apiandroid.aspx cmd=fosstatement", q -> report(p, q, false));
        // Txn Enquiry: the recharges of one number made by the caller or its downline, newest first
        p.on("androidapi.asmx/inquiry", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONArray a = new JSONArray();
            List<Portal.Txn> all = p.transactions();
            for (int i = all.size() - 1; i >= 0; i--) {
                Portal.Txn t = all.get(i);
                if (t.type.equals("Recharge") && t.number.equals(q.get("SearchMobileNo")) && p.below(p.user(t.mobile), u)) a.put(row(t));
            }
            return a.length() == 0 ? Portal.fail("No transaction found for " + q.get("SearchMobileNo"))
                    : Portal.ok(a.length() + " transaction found", a);
        });
    }

    /** A recharge or bill as the transaction lists read it. */
    static JSONObject row(Portal.Txn t) {
        JSONObject r = rate(t);
        boolean earns = r != null && t.status.equals("Success");
        return Portal.obj("RechargeId", t.id, "ServiceName", t.operator, "MobileNo", t.number, "Amount", Portal.money(t.amount),
                "Status", t.status, "CreatedDate", Portal.msDate(t.date), "OperatorId", "OP" + t.id,
                "RechargeType", t.command.equalsIgnoreCase("Stv") ? "STV" : "Recharge", "OpeningBal", Portal.money(t.opening),
                "ClosingBal", Portal.money(t.closing), "otherparameter", t.detail,
                "Commission", earns ? Portal.money(earned(r, "Commission", t.amount)) + "(" + rateText(r, "Commission") + ")" : "0.00(0%)",
                "PersonalSurcharge", earns ? Portal.money(earned(r, "SurCharge", t.amount)) + "(" + rateText(r, "SurCharge") + ")" : "0.00(0%)");
    }

    /** The row with the names of the master distributor, distributor and dealer in the chain from mobile up. */
    private static JSONObject chain(Portal p, JSONObject row, String mobile) throws JSONException {
        String[][] keys = { { "MasterDistributor", "MDS" }, { "Distributor", "Dist" }, { "Dealer", "Dealer" } };
        for (Portal.User c = p.user(mobile); c != null; c = p.user(c.parent))
            for (String[] k : keys) if (c.type.equalsIgnoreCase(k[0]) && !row.has(k[1])) row.put(k[1], c.name());
        return row;
    }

    /** A fund move as the credit, debit and FOS statement lists read it; other names the user on the other side. */
    private static JSONObject move(Portal p, Portal.Txn t, String other) {
        Portal.User o = p.user(t.number);
        return Portal.obj("Amount", Portal.money(t.amount), "CurrentAmount", Portal.money(t.closing), "Remark", t.detail,
                "UserName", o == null ? t.number : o.userName, "RechargeId", t.id, "CreditTypeName", t.type, "DebitTypeName", t.type,
                "PaymentTypeName", t.operator, "CreatedDate", Portal.msDate(t.date), other, o == null ? t.number : o.name());
    }

    private static String funds(Portal p, Portal.Request q, String type, String other) {
        Portal.User u = p.user(q);
        if (u == null) return Portal.fail();
        JSONArray a = new JSONArray();
        for (Portal.Txn t : p.transactionsOf(u.mobile)) if (t.type.equals(type)) a.put(move(p, t, other));
        return Portal.ok(a.length() + " record found", a);
    }

    private static String report(Portal p, Portal.Request q, boolean recharges) {
        Portal.User u = p.user(q);
        if (u == null) return Portal.fail();
        long[] range = range(q);
        if (range == null) return Portal.fail("Invalid date");
        JSONArray a = new JSONArray();
        for (Portal.Txn t : p.transactionsOf(u.mobile))
            if (t.date >= range[0] && t.date < range[1] && t.type.equals("Recharge") == recharges)
                a.put(recharges ? row(t) : move(p, t, t.type.equals("Credit") ? "DebitUserName" : "CreditUserName"));
        return Portal.ok(a.length() + " record found", a);
    }

    private static String unregister(Portal p, Portal.Request q, String imei) {
        Portal.User u = p.user(q);
        if (u == null) return Portal.FAIL;
        JSONArray d = p.list("fcmDevices");
        int n = 0;
        for (int i = d.length() - 1; i >= 0; i--) {
            JSONObject o = d.optJSONObject(i);
            if (o.optString("MobileNo").equals(u.mobile) && (imei == null || o.optString("ImeiNo").equals(imei))) {
                d.remove(i);
                n++;
            }
        }
        if (n == 0) return "No device registered.";
        return imei != null ? "Device unregistered successfully." : n + " device(s) unregistered successfully.";
    }

    /** StartDate and EndDate (yyyy-MM-dd) as [start of the first day, start of the day after the last), or null. */
    private static long[] range(Portal.Request q) {
        try {
            ZoneId z = ZoneId.systemDefault();
            return new long[] { LocalDate.parse(q.get("StartDate")).atStartOfDay(z).toInstant().toEpochMilli(),
                    LocalDate.parse(q.get("EndDate")).plusDays(1).atStartOfDay(z).toInstant().toEpochMilli() };
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The rate of the seed table for a recharge or bill (by its command's kind and its operator), or null. */
    private static JSONObject rate(Portal.Txn t) {
        if (!t.type.equals("Recharge")) return null;
        String kind = t.command.equalsIgnoreCase("DTH") ? "DTH" : t.command.equalsIgnoreCase("PP") ? "Postpaid"
                : t.command.equalsIgnoreCase("BP") ? "Bill" : "Prepaid";
        JSONArray rates = Portal.get().list("commissionRates");
        for (int i = 0; i < rates.length(); i++) {
            JSONObject r = rates.optJSONObject(i);
            if (r.optString("RechargeType").equals(kind) && r.optString("ServiceName").equalsIgnoreCase(t.operator)) return r;
        }
        return null;
    }

    /** Commission: percent of the amount or a flat sum by CommissionType; SurCharge: a flat sum. */
    private static double earned(JSONObject r, String key, double amount) {
        double v = Double.parseDouble(r.optString(key));
        return key.equals("Commission") && r.optString("CommissionType").equalsIgnoreCase("Percentage") ? amount * v / 100 : v;
    }

    private static String rateText(JSONObject r, String key) {
        return key.equals("Commission") && r.optString("CommissionType").equalsIgnoreCase("Percentage")
                ? r.optString(key) + "%" : "Flat " + r.optString(key);
    }
}
