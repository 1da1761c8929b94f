// Portal stand-in calls of the transfer screens.
package portal;

class TransferCalls implements Portal.Calls {
    public void register(Portal p) {
    }
}
