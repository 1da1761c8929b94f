// Portal stand-in calls of the utility screens: the electricity and piped-gas bill fetches (SubMFetchService.asmx
// ELECTRICITY_INFO and GAS_INFO, seed list "utilityBills"), the offer list, its images and the OFFERBOOK post (seed list
// "offers", bookings kept in "offerBookings"). The LPG fetch is RechargeCalls' BSNL (seed list "mobileBills"), and the bill
// payments are the APIs.aspx "BP …" command of RechargeCalls.pay.
package portal;

import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

class UtilityCalls implements Portal.Calls {
    public void register(Portal p) {
        p.on("submfetchservice.asmx/electricity_info", q -> fetch(p, q, b -> Portal.obj("CustomerName", b.getString("Name"),
                "Billamount", b.getString("Amount"), "Billdate", b.getString("BillDate"), "Duedate", b.getString("DueDate"))));
        p.on("submfetchservice.asmx/gas_info", q -> fetch(p, q, b -> Portal.obj("CustomerName", b.getString("Name"),
                "BillAmount", b.getString("Amount"), "Billdate", b.getString("BillDate"), "Duedate", b.getString("DueDate"),
                "DueAmt", b.getString("Amount"))));
        p.on("androidapi.asmx/offerlist", q -> p.user(q) == null ? Portal.fail()
                : Portal.ok(p.list("offers").length() + " offer found", p.list("offers")));
        p.on("offerimages/*", q -> {
            String name = q.path.substring(q.path.lastIndexOf('/'));
            JSONArray a = p.list("offers");
            for (int i = 0; i < a.length(); i++)
                if (a.getJSONObject(i).getString("ItemImage").endsWith(name)) return Portal.png(240, 160, 0xe07020 - i * 0x602000);
            return null;
        });
        // the OFFERBOOK post to the bare AndroidApi.asmx: Mob, pin, Cmd, ItemId, ItemName, Amount, Qty; plain text
        p.on("recharge/androidapi.asmx", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.FAIL;
            if (!q.get("Cmd").equalsIgnoreCase("OFFERBOOK")) return "Invalid request.";
            JSONObject o = null;
            JSONArray a = p.list("offers");
            for (int i = 0; i < a.length(); i++) if (String.valueOf(a.getJSONObject(i).getInt("Id")).equals(q.get("ItemId"))) o = a.getJSONObject(i);
            if (o == null || !o.getBoolean("IsActive")) return "Offer not available.";
            int qty;
            double amount;
            try {
                qty = Integer.parseInt(q.get("Qty"));
                amount = Double.parseDouble(q.get("Amount"));
            } catch (NumberFormatException e) {
                return "Invalid Quantity or Amount.";
            }
            if (qty < Integer.parseInt(o.getString("MinQty"))) return "Minimum quantity is " + o.getString("MinQty") + ".";
            if (Math.abs(qty * Double.parseDouble(o.getString("Price")) - amount) > 0.005) return "Invalid Amount.";
            JSONArray bookings = p.list("offerBookings");
            bookings.put(Portal.obj("OrderId", bookings.length() + 1, "MobileNo", u.mobile, "ItemId", o.getInt("Id"),
                    "ItemName", o.getString("ItemName"), "Qty", qty, "Amount", Portal.money(amount)));
            return "Booking Successful. Order ID : " + bookings.length() + ", Item : " + o.getString("ItemName") + ", Qty : " + qty
                    + ", Amount : Rs " + Portal.money(amount);
        });
    }

    interface Record { JSONObject of(JSONObject bill) throws Exception; }

    /** A bill fetch: the bill for Url's operator and tel as one record, {"tel","operator","status":"1","records":[…]}. */
    private static String fetch(Portal p, Portal.Request q, Record r) throws Exception {
        Map<String, String> f = RechargeCalls.fields(q);
        if (p.user(f.get("clientmob"), f.get("clientpin")) == null) return Portal.FAIL;
        JSONArray records = new JSONArray(), bills = p.list("utilityBills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.getJSONObject(i);
            if (b.getString("Operator").equalsIgnoreCase(f.get("operator")) && b.getString("Number").equals(f.get("tel")))
                records.put(r.of(b));
        }
        return Portal.obj("tel", f.get("tel"), "operator", f.get("operator"), "status", records.length() > 0 ? "1" : "0",
                "records", records).toString();
    }
}
