// Portal stand-in calls of the recharge screens, and the APIs.aspx payment commands that every payment screen sends.
// SubMFetchService.asmx: mobile plans by operator and circle (SIMPLE, seed list "plans"), R-offers of a number (ROFFER,
// "roffers"), and the customer info / bill of a number (BSNL: BSNL prepaid, postpaid and finance, "mobileBills").
package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import org.json.JSONArray;
import org.json.JSONObject;

class RechargeCalls implements Portal.Calls {
    public void register(Portal p) {
        for (String cmd : new String[] { "rr", "stv", "pp", "dth", "bp" })
            p.on("recharge/apis.aspx message=" + cmd, q -> pay(p, q));
        // {"records":{category:[{rs,desc,validity,last_update}]}}, records [] when the operator has no plans in that circle
        p.on("submfetchservice.asmx/simple", q -> {
            Map<String, String> f = fields(q);
            if (p.user(f.get("clientmob"), f.get("clientpin")) == null) return Portal.FAIL;
            JSONObject records = new JSONObject();
            for (JSONObject o : rows(p.list("plans"), "Operator", f.get("operator"), "Circle", f.get("cricle"))) {
                if (!records.has(o.getString("Category"))) records.put(o.getString("Category"), new JSONArray());
                records.getJSONArray(o.getString("Category")).put(Portal.obj("rs", o.getString("rs"), "desc", o.getString("desc"),
                        "validity", o.getString("validity"), "last_update", o.getString("last_update")));
            }
            return Portal.obj("operator", f.get("operator"), "cricle", f.get("cricle"), "records",
                    records.length() > 0 ? records : new JSONArray()).toString();
        });
        // {"tel","operator","records":[{rs,desc}]}; a failure (DthCalls.fail) when the number has none
        p.on("submfetchservice.asmx/roffer", q -> {
            Map<String, String> f = fields(q);
            if (p.user(f.get("clientmob"), f.get("clientpin")) == null) return Portal.FAIL;
            JSONArray records = new JSONArray();
            for (JSONObject o : rows(p.list("roffers"), "Operator", f.get("operator"), "Number", f.get("tel")))
                records.put(Portal.obj("rs", o.getString("rs"), "desc", o.getString("desc")));
            return records.length() == 0 ? DthCalls.fail("Record Not Found")
                    : Portal.obj("tel", f.get("tel"), "operator", f.get("operator"), "records", records).toString();
        });
        // {"tel","operator","status":"1","records":[the bill's other fields]}; a failure (DthCalls.fail) when none
        p.on("submfetchservice.asmx/bsnl", q -> {
            Map<String, String> f = fields(q);
            if (p.user(f.get("clientmob"), f.get("clientpin")) == null) return Portal.FAIL;
            JSONArray records = new JSONArray();
            for (JSONObject o : rows(p.list("mobileBills"), "Operator", f.get("operator"), "Number", f.get("tel"))) {
                if (o.has("Circle") && !o.getString("Circle").equalsIgnoreCase(f.get("circle"))) continue;
                JSONObject r = new JSONObject(o.toString());
                for (String k : new String[] { "Operator", "Number", "Circle" }) r.remove(k);
                records.put(r);
            }
            return records.length() == 0 ? DthCalls.fail("Record Not Found")
                    : Portal.obj("tel", f.get("tel"), "operator", f.get("operator"), "status", "1", "records", records).toString();
        });
    }

    /** The fields of a SubMFetchService call: its one parameter Url holds "key=value|key=value…" ("" for a missing key). */
    static Map<String, String> fields(Portal.Request q) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String kv : q.get("Url").split("\\|")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(kv.substring(0, eq), kv.substring(eq + 1).trim());
        }
        for (String k : new String[] { "tel", "operator", "circle", "cricle", "clientmob", "clientpin" }) m.putIfAbsent(k, "");
        return m;
    }

    /** The entries of a seed list whose two keys hold the two values (any case). */
    private static List<JSONObject> rows(JSONArray a, String k1, String v1, String k2, String v2) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.optString(k1).equalsIgnoreCase(v1) && o.optString(k2).equalsIgnoreCase(v2)) l.add(o);
        }
        return l;
    }

    /**
     * APIs.aspx message "<Cmd> <operator> <account> <amount> <pin> [remark]" (Rr, Stv, PP, DTH, BP): takes the amount from
     * the caller's balance and records the transaction; plain text, lines split by </br>. A Google Play voucher ("Rr playcode
     * …") ends with "OperatorId:<voucher code>".
     */
    static Object pay(Portal p, Portal.Request q) {
        String[] w = q.words("message");
        if (w.length < 5) return "Invalid request format.";
        Portal.User u = p.user(q.get("Mob"), w[4]);
        if (u == null) return Portal.FAIL;
        double amount;
        try {
            amount = Double.parseDouble(w[3]);
        } catch (NumberFormatException e) {
            return "Invalid Amount.";
        }
        String number = w[2].split("-")[0];
        if (amount <= 0) return "Invalid Amount.";
        if (amount > u.balance) return "Request Failed</br>Insufficient balance. Your Balance is Rs " + u.bal();
        Portal.Txn t = p.record(u, "Recharge", number, w[1], amount, -amount, "Success");
        t.command = w[0];
        t.detail = w[2];
        String reply = "Request Successful</br>Operator : " + w[1] + "</br>Number : " + number + "</br>Amount : Rs "
                + Portal.money(amount) + "</br>Recharge ID : " + t.id + "</br>Status : Success</br>Your Balance is Rs " + u.bal();
        if (!w[1].equalsIgnoreCase("playcode")) return reply;
        CRC32 crc = new CRC32();
        crc.update((t.id + number + w[3]).getBytes());
        return reply + "</br>OperatorId:" + String.format("GP%s%08X", t.id, crc.getValue());
    }
}
