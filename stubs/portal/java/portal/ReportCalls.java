// Portal stand-in calls of the transaction, commission, complaint and report screens.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class ReportCalls implements Portal.Calls {
    public void register(Portal p) {
        // the last PageSize recharges and bills of the caller, newest first
        p.on("androidapi.asmx/lasttransaction", q -> {
            Portal.User u = p.user(q);
            if (u == null) return Portal.fail();
            int size = q.get("PageSize").isEmpty() ? 25 : Integer.parseInt(q.get("PageSize"));
            JSONArray a = new JSONArray();
            for (Portal.Txn t : p.transactionsOf(u.mobile))
                if (t.type.equals("Recharge") && a.length() < size) a.put(row(t));
            return Portal.ok(a.length() + " transaction found", a);
        });
    }

    /** A recharge or bill as the transaction lists read it. */
    static JSONObject row(Portal.Txn t) {
        return Portal.obj("RechargeId", t.id, "ServiceName", t.operator, "MobileNo", t.number, "Amount", Portal.money(t.amount),
                "Status", t.status, "CreatedDate", Portal.msDate(t.date), "OperatorId", "OP" + t.id,
                "RechargeType", t.command.equalsIgnoreCase("Stv") ? "STV" : "Recharge", "OpeningBal", Portal.money(t.opening),
                "ClosingBal", Portal.money(t.closing), "otherparameter", t.detail);
    }
}
