// Portal stand-in calls of the utility screens.
package portal;

class UtilityCalls implements Portal.Calls {
    public void register(Portal p) {
    }
}
