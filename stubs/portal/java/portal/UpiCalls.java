// Portal stand-in calls of the upi screens.
package portal;

class UpiCalls implements Portal.Calls {
    public void register(Portal p) {
    }
}
