// Portal stand-in calls of the report screens.
package portal;

class ReportCalls implements Portal.Calls {
    public void register(Portal p) {
    }
}
