/*
 * Default link record for one process: the step before it, the step after it, and whether that
 * later step runs only after a success.
 */
package app.process.chain;

class ProcessQueueAdapter implements ProcessQueue {

	/**
	 * Set on the predecessor's adapter by link; current is set on the successor's adapter.
	 */
	private Process<?> next;
	private Process<?> current;
	private boolean repeat;

	@Override
	public Process<?> getCurrent(){
		return this.current;
	}

	@Override
	public Process<?> advance(boolean completionSuccess) {
		// Example: a failed step linked with repeat true gets null here, so nothing further
		// starts.
		if( completionSuccess || !this.repeat ){
			return this.getNext();
		}
		return null;
	}	

	@Override
	public ProcessResult getResult() {
		Process<?> current = this.current;
		if( current != null ){
			return current.getResult();
		}
		return null;
	}

	@Override
	public void link(Process<?> current, Process<?> next, boolean repeat) {
		this.repeat = repeat;
		ProcessQueue adapterCurrent = current.getQueue();
		ProcessQueue adapterNext = next.getQueue();
		if( adapterCurrent instanceof ProcessQueueAdapter && adapterNext instanceof ProcessQueueAdapter){
			((ProcessQueueAdapter)adapterCurrent).next = next;
			((ProcessQueueAdapter)adapterNext).current = current;
		} else {
			// Both ends must use this adapter, because link writes each one's fields directly.
			throw new IllegalArgumentException("Error con las instancias de ColaProcesosAdapter");
		}
	}

	public Process<?> getNext(){
		return next;
	}
	
}
