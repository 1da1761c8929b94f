// Portal stand-in calls of login and the home screens: Authentication, Balance, today's summary, banners and their
// images, payment gateways, the child tree, the APIs.aspx messages "news" and "Bal", and the store page of the version check.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeCalls implements Portal.Calls {
    public void register(Portal p) {
        p.on("androidapi.asmx/authentication", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            return Portal.ok("Login Successfully", Portal.obj("UserId", u.id, "MobileNo", u.mobile, "Name", u.name(),
                    "UserType", u.type, "Balance", u.bal()));
        });
        p.on("androidapi.asmx/balance", q -> {
            Portal.User u = p.user(q);
            return u == null ? Portal.fail() : Portal.ok("Success", Portal.obj("Balance", u.rupees()));
        });
        p.on("androidapi.asmx/todayrechragesummary", q -> {
            Portal.User u = p.user(q);
            return u == null ? Portal.fail() : Portal.ok("Success", summary(p, u));
        });
        p.on("androidapi.asmx/mobilebannerlist", q ->
                p.user(q) == null ? Portal.fail() : Portal.ok("Success", p.list("banners")));
        p.on("uploadimages/*", q -> {
            String name = q.path.substring(q.path.lastIndexOf('/') + 1);
            JSONArray b = p.list("banners");
            for (int i = 0; i < b.length(); i++)
                if (b.getJSONObject(i).getString("ImageName").equalsIgnoreCase(name)) return Portal.png(320, 120, 0x2060a0 + i * 0x503000);
            return null;
        });
        p.on("androidapi.asmx/paymentgatewayroutingruletable", q ->
                p.user(q) == null ? Portal.fail() : Portal.ok("Success", p.list("gateways")));
        p.on("androidapi.asmx/getchiledtree", q -> {
            Portal.User u = p.user(q), of = u;
            if (u == null) return Portal.fail();
            if (!q.get("UserMobileNo").isEmpty() || !q.get("UserId").isEmpty()) {
                of = q.get("UserMobileNo").isEmpty() ? p.userById(q.get("UserId")) : p.user(q.get("UserMobileNo"));
                if (of == null || !p.below(of, u)) return Portal.fail("User not found");
            }
            JSONArray a = new JSONArray();
            for (Portal.User c : p.children(of))
                a.put(Portal.obj("UserId", c.id, "UserName", c.userName, "FirstName", c.firstName, "LastName", c.lastName,
                        "MobileNo", c.mobile, "UserType", c.type, "Balance", c.bal()));
            return Portal.ok(a.length() + " child found", a);
        });
        // APIs.aspx?Mob=<mob>&message=news+<pin> and message=Bal+<pin>: plain text
        p.on("recharge/apis.aspx message=news", q ->
                p.user(q.get("Mob"), q.words("message")[q.words("message").length - 1]) == null ? Portal.FAIL : p.news);
        p.on("recharge/apis.aspx message=bal", q -> {
            Portal.User u = p.user(q.get("Mob"), q.words("message")[q.words("message").length - 1]);
            return u == null ? Portal.FAIL : "Your Balance is Rs " + u.rupees();
        });
        // the store page: div "Current Version" beside the span with the version
        p.on("apps/details", q -> "<html><body><h1>" + q.get("id") + "</h1><div><div>Current Version</div><span>"
                + p.storeVersion + "</span></div></body></html>");
    }

    /** Today's recharges of u by status, and u's balance before the first and after the last move of today. */
    private static JSONObject summary(Portal p, Portal.User u) {
        int[] n = new int[4];
        double[] sum = new double[4];
        double open = u.balance;
        long today = Portal.midnight(0);
        for (Portal.Txn t : p.transactionsOf(u.mobile)) {
            if (t.date < today) continue;
            open = t.opening;
            if (!t.type.equals("Recharge")) continue;
            int k = t.status.equalsIgnoreCase("Success") ? 0 : t.status.equalsIgnoreCase("Pending") ? 1 : 2;
            n[k]++;
            sum[k] += t.amount;
            n[3]++;
            sum[3] += t.amount;
        }
        return Portal.obj("SuccessRechargeCount", n[0], "SuccessAmountTotal", Portal.money(sum[0]),
                "PendingRechargeCount", n[1], "PendingAmountTotal", Portal.money(sum[1]),
                "FailRechargeCount", n[2], "FailAmountTotal", Portal.money(sum[2]),
                "TotalRechargeCount", n[3], "TotalAmount", Portal.money(sum[3]),
                "OpBal", Portal.money(open), "Closingbalance", u.bal());
    }
}
