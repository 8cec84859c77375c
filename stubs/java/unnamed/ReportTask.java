// Stand-in for the Payswiff SDK's marker for report jobs.
package unnamed;

public interface ReportTask {
}
