// Portal stand-in calls of the recharge screens.
package portal;

class RechargeCalls implements Portal.Calls {
    public void register(Portal p) {
    }
}
