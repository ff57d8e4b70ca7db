/*
 * Links between chained steps: the predecessor, the successor to start, and the predecessor's
 * result.
 */
package app.process.chain;

interface ProcessQueue {

	public Process<?> getCurrent();
	
	public Process<?> advance(boolean completionSuccess);

	public <Z> ProcessResult<Z> getResult();
	
	public void link(Process<?> current, Process<?> next, boolean repeat);
	
}
