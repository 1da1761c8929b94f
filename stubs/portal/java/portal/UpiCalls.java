// Portal stand-in calls of the UPI screens: the ICICI load limit, UPI loads through an ICICI QR or UPI app and through
// the MRobo payment page (list "upi"; a load's Status PENDING, SUCCESS or FAILURE is the bank's word, and a SUCCESS
// load credits the wallet once, at its first status check), the UPI report between two dates, and the merchant QR of a
// user (list "merchantQr").
package portal;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpiCalls implements Portal.Calls {
    public void register(Portal p) {
        p.on("iciciupitransfer.asmx/loadwalletlimit", q ->
                p.user(q) == null ? Portal.fail() : Portal.obj("Wallet", gateway(p, "ICICIUPI").getString("MinAmount")).toString());
        p.on("iciciupitransfer.asmx/generateqrcode", q -> generate(p, q, "ICICIUPI", "iCICIJsonGenQRResponseData"));
        p.on("mroboupitransfer.asmx/generateqrcode", q -> generate(p, q, "MroboUPI", "mroboJsonGenQRResponseData"));
        for (String c : new String[] { "iciciupitransfer.asmx/statuscheckfrombank", "iciciupitransfer.asmx/statuscheckfromlocal",
                "mroboupitransfer.asmx/statuscheckfrombank" })
            p.on(c, q -> status(p, q));
        // the MRobo gateway's payment page: the amount and a link for the UPI app
        p.on("upi/pay", q -> {
            JSONObject t = load(p, null, q.get("tid"));
            return t == null ? null : "<html><body><h3>MRobo UPI</h3><p>Pay Rs " + t.getString("Amount") + " (" + q.get("tid")
                    + ")</p><a href=\"" + upi(t) + "\">Pay with a UPI app</a></body></html>";
        });
        p.on("mroboupitransfer.asmx/appiciciupireport", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            long from = day(q.get("startDate")), to = day(q.get("endDate")) + Portal.DAY;
            JSONArray a = new JSONArray(), l = p.list("upi");
            for (int i = l.length() - 1; i >= 0; i--) {
                JSONObject t = l.getJSONObject(i);
                if (t.getString("MobileNo").equals(u.mobile) && date(t) >= from && date(t) < to) a.put(reply(t, u));
            }
            return Portal.ok(a.length() + " transaction found", a);
        });
        p.on("iciciupitransfer.asmx/getmnogenerateqrcode", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONObject m = merchant(p, u);
            if (m == null) return Portal.fail("QR Code not found");
            return Portal.obj("Status", "True", "Message", "Success", "iCICIMnoQrCodeListDTO", Portal.obj("UPIQrCode", "upi://pay?pa="
                    + u.mobile + "@icici&pn=" + URLEncoder.encode(m.getString("DisplayName"), StandardCharsets.UTF_8).replace("+", "%20")
                    + "&mc=5411&cu=INR", "DisplayName", m.getString("DisplayName"))).toString();
        });
        p.on("iciciupitransfer.asmx/mnogenerateqrcode", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            if (merchant(p, u) != null) return Portal.fail("QR Code already generated");
            p.list("merchantQr").put(Portal.obj("MobileNo", u.mobile, "DisplayName", q.get("DisplayName")));
            return Portal.ok("QR Code generated successfully", "");
        });
        p.on("iciciupitransfer.asmx/updatemnogenerateqrcode", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            JSONObject m = merchant(p, u);
            if (m == null) return Portal.fail("QR Code not found");
            m.put("DisplayName", q.get("DisplayName"));
            return Portal.ok("Display name updated successfully", "");
        });
    }

    private static JSONObject gateway(Portal p, String name) throws JSONException {
        JSONArray g = p.list("gateways");
        for (int i = 0; i < g.length(); i++)
            if (g.getJSONObject(i).getString("Gateway").equalsIgnoreCase(name)) return g.getJSONObject(i);
        return null;
    }

    private static JSONObject merchant(Portal p, Portal.User u) throws JSONException {
        JSONArray l = p.list("merchantQr");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("MobileNo").equals(u.mobile)) return l.getJSONObject(i);
        return null;
    }

    /** The load with this id (of u, when u is given), or null. */
    private static JSONObject load(Portal p, Portal.User u, String id) throws JSONException {
        JSONArray l = p.list("upi");
        for (int i = 0; i < l.length(); i++) {
            JSONObject t = l.getJSONObject(i);
            if (t.getString("SystemTransactionId").equals(id) && (u == null || t.getString("MobileNo").equals(u.mobile))) return t;
        }
        return null;
    }

    /** A new PENDING load of the amount within the gateway's range; the reply holds its id and its URL under key. */
    private static String generate(Portal p, Portal.Request q, String gw, String key) throws JSONException {
        Portal.User u = p.user(q);
        if (u == null) return Portal.fail();
        JSONObject g = gateway(p, gw);
        if (!g.getString("IsActive").equalsIgnoreCase("true")) return Portal.fail(gw + " Gateway is not active.");
        double amount;
        try {
            amount = Double.parseDouble(q.get("Amount"));
        } catch (NumberFormatException e) {
            return Portal.fail("Invalid Amount.");
        }
        if (amount < g.getDouble("MinAmount") || amount > g.getDouble("MaxAmount"))
            return Portal.fail("Amount should be Rs " + g.getString("MinAmount") + " to Rs " + g.getString("MaxAmount"));
        JSONArray l = p.list("upi");
        String id = "UPI" + (1001 + l.length());
        JSONObject t = Portal.obj("SystemTransactionId", id, "MobileNo", u.mobile, "Gateway", gw, "Amount", Portal.money(amount),
                "Status", "PENDING", "Date", System.currentTimeMillis(), "QrTxID", "QR" + (1001 + l.length()), "Id", "",
                "BankRefNo", "");
        l.put(t);
        String url = gw.equals("MroboUPI") ? "https://mrobo-pay.example/upi/pay?tid=" + id : upi(t);
        return Portal.obj("Status", "True", "Message", "QR Code generated", key, Portal.obj("SystemTransactionId", id, "Url", url))
                .toString();
    }

    /** The UPI payment string of a load, paid to the portal's merchant account. */
    private static String upi(JSONObject t) throws JSONException {
        return "upi://pay?pa=rechargeportal@icici&pn=Recharge%20Portal&tr=" + t.getString("SystemTransactionId") + "&am="
                + t.getString("Amount") + "&cu=INR&tn=Wallet%20load%20" + t.getString("MobileNo");
    }

    /** The bank's status of a load; a SUCCESS load not yet credited is credited to the caller's wallet now. */
    private static String status(Portal p, Portal.Request q) throws JSONException {
        Portal.User u = p.user(q);
        if (u == null) return Portal.fail();
        JSONObject t = load(p, u, q.get("systemtransactionId"));
        if (t == null) return Portal.fail("Transaction not found");
        String st = t.getString("Status");
        if (st.equalsIgnoreCase("SUCCESS") && t.getString("Id").isEmpty()) {
            double amount = t.getDouble("Amount");
            Portal.Txn x = p.record(u, "Credit", t.getString("SystemTransactionId"), "UPI Load", amount, amount, "Success");
            t.put("Id", x.id).put("NewBalance", u.bal()).put("BankRefNo", "RRN" + x.id);
            if (!t.has("PayerName")) t.put("PayerName", u.name()).put("PayerVA", u.mobile + "@upi");
        }
        String m = st.equalsIgnoreCase("SUCCESS") ? "Wallet loaded successfully" : st.equalsIgnoreCase("PENDING")
                ? "Transaction is pending" : "Transaction failed";
        return Portal.obj("Status", "True", "Message", m, "iCICIJsonGenQRResponseData", reply(t, u)).toString();
    }

    /** A load as the status reply and the report show it. */
    private static JSONObject reply(JSONObject t, Portal.User u) throws JSONException {
        return Portal.obj("Status", t.getString("Status"), "Id", t.getString("Id"), "QrTxID", t.getString("QrTxID"),
                "Amount", t.getString("Amount"), "NewBalance", t.optString("NewBalance", u.bal()), "BankRefNo", t.getString("BankRefNo"),
                "CreatedDate", Portal.msDate(date(t)), "Response", t.has("PayerName") ? Portal.obj("PayerName", t.getString("PayerName"))
                        + "||" + Portal.obj("PayerVA", t.getString("PayerVA")) : "");
    }

    /** When a load was made: Date (ms), or noon DaysAgo days ago for a seed entry. */
    private static long date(JSONObject t) throws JSONException {
        return t.has("Date") ? t.getLong("Date") : Portal.midnight(t.getInt("DaysAgo")) + Portal.DAY / 2;
    }

    private static long day(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
