// Portal stand-in calls of the DTH, DTH booking, fastag and insurance screens: SubMFetchService DTH plans, R-offer,
// customer info, heavy refresh, FasTag and LIC_Plan (their one parameter Url holds "key=value|key=value…"), and
// APIAndroid.aspx DSM / DSN (operators and schemes, '#'-separated) and DTHBook. Their payments go through RechargeCalls.pay.
package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DthCalls implements Portal.Calls {
    public void register(Portal p) {
        // records: an object of the sections "Plan" and "Add-On Pack" of the operator
        p.on("submfetchservice.asmx/dth", q -> {
            Map<String, String> a = url(p, q);
            if (a == null) return fail(Portal.FAIL);
            JSONObject r = new JSONObject();
            for (JSONObject o : rows(p, "dthPlans", a.get("operator"))) {
                if (!r.has(o.getString("Category"))) r.put(o.getString("Category"), new JSONArray());
                r.getJSONArray(o.getString("Category")).put(o);
            }
            return r.length() == 0 ? fail("Plan Not Found") : Portal.obj("records", r).toString();
        });
        // records: an array of the operator's offers for a known customer
        p.on("submfetchservice.asmx/dth_roffer", q -> {
            Map<String, String> a = url(p, q);
            if (a == null) return fail(Portal.FAIL);
            if (account(p, "dthCustomers", a) == null) return fail("Record Not Found");
            return reply(a, new JSONArray(rows(p, "dthOffers", a.get("operator"))));
        });
        p.on("submfetchservice.asmx/dth_heavy", q -> {
            Map<String, String> a = url(p, q);
            JSONObject c = a == null ? null : account(p, "dthCustomers", a);
            if (c == null) return fail(a == null ? Portal.FAIL : "Record Not Found");
            return reply(a, new JSONArray().put(Portal.obj("desc", "Heavy refresh sent for " + c.getString("planname"),
                    "customerName", c.getString("customerName"))));
        });
        p.on("submfetchservice.asmx/dth_customer_info", q -> account(p, q, "dthCustomers"));
        p.on("submfetchservice.asmx/fastag", q -> account(p, q, "fastagAccounts"));
        // the insurer's policy dues; status "1" when found
        p.on("submfetchservice.asmx/lic_plan", q -> {
            Object r = account(p, q, "policies");
            return r instanceof JSONObject ? ((JSONObject) r).put("status", "1").toString() : r;
        });
        // APIAndroid.aspx DSM: "id,operator#…#END" and DSN: "scheme,amount,offer#…#END"; the app's loop leaves out the
        // last piece, so a closing piece follows the entries
        p.on("recharge/apiandroid.aspx cmd=dsm", q -> {
            if (p.user(q) == null) return Portal.FAIL;
            StringBuilder b = new StringBuilder();
            JSONArray l = p.list("dthBooking");
            for (int i = 0; i < l.length(); i++)
                b.append(l.getJSONObject(i).getString("ServiceId")).append(',').append(l.getJSONObject(i).getString("Operator")).append('#');
            return b + "END";
        });
        p.on("recharge/apiandroid.aspx cmd=dsn", q -> {
            if (p.user(q) == null) return Portal.FAIL;
            StringBuilder b = new StringBuilder();
            JSONObject s = service(p, q.get("ServiceId"));
            JSONArray l = s == null ? new JSONArray() : s.getJSONArray("Schemes");
            for (int i = 0; i < l.length(); i++) {
                JSONObject o = l.getJSONObject(i);
                b.append(o.getString("Name")).append(',').append(o.getString("Amount")).append(',').append(o.getString("Offer")).append('#');
            }
            return b + "END";
        });
        // the booking form (POST): kept in the live list dthBookings; plain text reply
        p.on("recharge/apiandroid.aspx cmd=dthbook", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.FAIL;
            JSONObject s = service(p, q.get("ServiceId"));
            JSONArray l = s == null ? new JSONArray() : s.getJSONArray("Schemes");
            for (int i = 0; i < l.length(); i++) {
                if (!l.getJSONObject(i).getString("Name").equals(q.get("SchemeName"))) continue;
                JSONArray b = p.list("dthBookings");
                String id = String.valueOf(7001 + b.length());
                JSONObject o = Portal.obj("BookingId", id, "MobileNo", u.mobile, "Operator", s.getString("Operator"));
                for (String k : new String[] { "SchemeName", "Amount", "offerddetails", "ReqMobileno", "AltMobileno", "Name",
                        "Address", "pincode" }) o.put(k, q.get(k));
                b.put(o);
                return "DTH Booking Request Submitted. Booking ID : " + id + ", " + s.getString("Operator") + " "
                        + q.get("SchemeName") + ", Rs " + q.get("Amount") + ", " + q.get("Name") + " (" + q.get("ReqMobileno") + ")";
            }
            return "Invalid Operator or Scheme.";
        });
    }

    /** The fields of the Url parameter (RechargeCalls.fields), or null on a wrong clientmob/clientpin. */
    private static Map<String, String> url(Portal p, Portal.Request q) {
        Map<String, String> m = RechargeCalls.fields(q);
        return p.user(m.get("clientmob"), m.get("clientpin")) == null ? null : m;
    }

    /** The entry of a seed list with the request's operator and tel, replied as {"tel","operator","records":[entry]}. */
    private static Object account(Portal p, Portal.Request q, String list) throws JSONException {
        Map<String, String> a = url(p, q);
        JSONObject o = a == null ? null : account(p, list, a);
        if (o == null) return fail(a == null ? Portal.FAIL : "Record Not Found");
        return reply(a, new JSONArray().put(o));
    }

    private static JSONObject account(Portal p, String list, Map<String, String> a) throws JSONException {
        for (JSONObject o : rows(p, list, a.get("operator")))
            if (flat(o.getString("Number")).equals(flat(a.get("tel")))) return o;
        return null;
    }

    /** The entries of a seed list whose Operator starts with code, case and spaces aside ("Sun Direct", "Videocon"). */
    private static List<JSONObject> rows(Portal p, String list, String code) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = p.list(list);
        for (int i = 0; i < a.length(); i++)
            if (!flat(code).isEmpty() && flat(a.getJSONObject(i).getString("Operator")).startsWith(flat(code))) l.add(a.getJSONObject(i));
        return l;
    }

    private static String flat(String s) {
        return s == null ? "" : s.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private static JSONObject reply(Map<String, String> a, JSONArray records) {
        return Portal.obj("tel", a.get("tel"), "operator", a.get("operator"), "records", records);
    }

    /** A failure: records holds the message, which no caller's parser takes for records, so each shows its own toast. */
    static String fail(String message) {
        return Portal.obj("status", "0", "records", message).toString();
    }

    private static JSONObject service(Portal p, String id) throws JSONException {
        JSONArray l = p.list("dthBooking");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("ServiceId").equals(id)) return l.getJSONObject(i);
        return null;
    }
}
