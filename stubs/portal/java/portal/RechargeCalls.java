// Portal stand-in calls of the recharge screens, and the APIs.aspx payment commands that every payment screen sends.
package portal;

class RechargeCalls implements Portal.Calls {
    public void register(Portal p) {
        for (String cmd : new String[] { "rr", "stv", "pp", "dth", "bp" })
            p.on("recharge/apis.aspx message=" + cmd, q -> pay(p, q));
    }

    /**
     * APIs.aspx message "<Cmd> <operator> <account> <amount> <pin> [remark]" (Rr, Stv, PP, DTH, BP): takes the amount from
     * the caller's balance and records the transaction; plain text, lines split by </br>.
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
        return "Request Successful</br>Operator : " + w[1] + "</br>Number : " + number + "</br>Amount : Rs " + Portal.money(amount)
                + "</br>Recharge ID : " + t.id + "</br>Status : Success</br>Your Balance is Rs " + u.bal();
    }
}
