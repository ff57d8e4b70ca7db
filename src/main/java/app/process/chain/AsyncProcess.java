/*
 * Runs a step's computeResult on an AsyncTask background thread and turns its value, or any thrown
 * Throwable, into a ProcessResult. Back on the main thread, onPostExecute stores the result and
 * marks the step complete. It then calls the completion listeners, then the success or error
 * listeners, then the finish listeners, and finally starts whatever the queue returns as the next
 * step. Starting a step whose predecessor is still pending starts the predecessor instead, so
 * starting the last step of a chain runs the chain from its head.
 */
package app.process.chain;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;
import app.process.async.AsyncTaskBase;

public abstract class AsyncProcess<T> extends AsyncTaskBase<Void,ProcessResult<T>> implements Process<T> {

	private ProcessResult<T> result;
	private ProcessState state = ProcessState.INIT;
	private List<CompletionListener<T>> completionListeners = new ArrayList<>();
	private List<SuccessListener<T>> successListeners = new ArrayList<>();
	private List<ErrorListener> errorListeners = new ArrayList<>();
	private List<FinishListener<T>> finishListeners = new ArrayList<>();
	/**
	 * Each process owns one adapter; linking writes the successor into the predecessor's adapter
	 * and the predecessor into the successor's.
	 */
	private ProcessQueue queue = new ProcessQueueAdapter();
	
	@Override
	public Process<T> addSuccessListener(SuccessListener<T> listener){
		this.successListeners.add(listener);
		return this;
	}
	
	@Override
	public Process<T> addErrorListener(ErrorListener listener){
		this.errorListeners.add(listener);
		return this;
	}
	
	@Override
	public <Z> Process<Z> then(Process<Z> next) {
		this.chain(next, false);
		return next;
	}
	
	@Override
	public void start() {
		// The queue's current is the predecessor linked before this step; if that step has not
		// started yet, it runs first and starts this step when it completes.
		Process siguiente = queue.getCurrent();
		if( siguiente != null && siguiente.isPending() ){
			siguiente.start();
		} else {
			Logger.debugMessage("framework.Procesos","Before execute [" + this.getClass() + "]");
			// AsyncTask runs an instance only once, so starting this process a second time throws
			// instead of running it again.
			super.execute();
			Logger.debugMessage("framework.Procesos","After execute [" + this.getClass() + "]");
		}
	}

	@Override
	public ProcessQueue getQueue(){
		return this.queue;
	}
	
	@Override
	public ProcessResult<T> getResult(){
		return this.result;
	}

	@Override
	public boolean isPending(){
		return this.state == ProcessState.INIT;
	}

	@Override
	public Process<T> addCompletionListener(CompletionListener<T> listener) {
		this.completionListeners.add(listener);
		return this;
	}

	@Override
	public Process<T> addFinishListener(FinishListener<T> listener) {
		this.finishListeners.add(listener);
		return this;
	}

	@Override
	protected final ProcessResult<T> doInBackground(Void... params) {
		try {
			T value = computeResult();
			return new ProcessResult<>(value);
		} catch( Throwable e ){
			Logger.debugMessage("framework.Procesos","Error doProceso [" + this.getClass() + "]");
			ErrorGeneral error = new ErrorGeneral(e);
			return new ProcessResult<>(error);
		}
	}

	@Override
	protected void onPostExecute(ProcessResult<T> result){
		super.onPostExecute(result);
		this.result = result;
		this.state = ProcessState.COMPLETADO;
        boolean success = result.isSuccess();
		Logger.debugMessage("framework.Procesos","Completar [" + this.getClass() + "] [" +success+ "]");
		for (CompletionListener<T> listener : completionListeners ){
			listener.onComplete(result);
		}
		if( success ){
			T value = result.getValue();
			for (SuccessListener<T> listener : successListeners ){
				listener.onSuccess(value);
			}
		} else {
			Throwable error = result.getError();
			for (ErrorListener listener : errorListeners ){
				listener.onError(error);
			}
		}
		for (FinishListener<T> listener : finishListeners ){
			listener.onFinish(result);
		}
		// With repeat off, the next step starts after a failure too; with repeat on, it starts
		// only after a success.
		Process siguiente = queue.advance(success);
		if( siguiente != null ){
			siguiente.start();
		}
	}

	protected abstract T computeResult() throws ErrorGeneral;

    public <Z> Process<Z> chain(Process<Z> next, boolean repeat){
		this.queue.link(this, next, repeat);
		return next;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Once this step leaves INIT, a successor's start no longer redirects to it and runs the
		// successor itself.
		this.state = ProcessState.PROCESANDO;
	}

}
