// Portal stand-in calls of the dth screens.
package portal;

class DthCalls implements Portal.Calls {
    public void register(Portal p) {
    }
}
