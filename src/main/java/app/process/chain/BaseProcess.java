/*
 * Synchronous form of a chainable step: start runs doProcess on the calling thread, and the
 * subclass reports the outcome by calling succeed, fail or complete, either right away or later.
 * complete stores the result and marks the step done. It then notifies the completion listeners,
 * then the success or error listeners, then the finish listeners, and starts the next queued step.
 * A Throwable escaping doProcess is wrapped in ErrorGeneral and completes the step as a failure.
 */
package app.process.chain;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

public abstract class BaseProcess<T> implements Process<T> {

	/**
	 * Volatile so that a thread polling getResult, as ProcessRunner.await does, sees a result set
	 * on another thread.
	 */
	private volatile ProcessResult<T> result;
	private ProcessState state = ProcessState.INIT;
	private List<CompletionListener<T>> completionListeners = new ArrayList<>();
	private List<SuccessListener<T>> successListeners = new ArrayList<>();
	private List<ErrorListener> errorListeners = new ArrayList<>();
	private List<FinishListener<T>> finishListeners = new ArrayList<>();
	private ProcessQueue queue = new ProcessQueueAdapter();
	
	@Override
	public Process addSuccessListener(SuccessListener listener){
		BaseProcess<T> base = this;
        // The raw parameter is cast to this process's value type with no runtime check.
        base.registerSuccess( (SuccessListener<T>) listener );
		return this;
	}
	
	@Override
	public Process addErrorListener(ErrorListener listener){
		BaseProcess<T> base = this;
        base.registerError( (ErrorListener) listener );
		return this;
	}
	
	@Override
	public <Z> Process<Z> then(Process<Z> next) {
		this.chain(next, false);
		return next;
	}

	@Override
	public void start() {
		Process siguiente = queue.getCurrent();
		// Defers to a linked predecessor that is still in INIT; that predecessor starts this step
		// once it completes.
		if( siguiente != null && siguiente.isPending() ){
			siguiente.start();
		} else {
			// Set before doProcess runs, so a successor started in the meantime runs itself
			// instead of restarting this step.
			state = ProcessState.PROCESANDO;
			try {
				Logger.debugMessage("framework.Procesos","Before doProceso [" + this.getClass() + "]");
				doProcess();
				Logger.debugMessage("framework.Procesos","After doProceso [" + this.getClass() + "]");
			} catch( Throwable e ){
				Logger.debugMessage("framework.Procesos","Error doProceso [" + this.getClass() + "]");
				ErrorGeneral error = new ErrorGeneral(e);
				complete( new ProcessResult<>(error) );
			}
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

	protected abstract void doProcess() throws ErrorGeneral;

	@Override
	public boolean isPending(){
		return state == ProcessState.INIT;
	}

	@Override
	public Process addCompletionListener(CompletionListener listener) {
		BaseProcess<T> base = this;
        base.registerCompletion( (CompletionListener<T>) listener );
		return this;
	}

	@Override
	public Process<T> addFinishListener(FinishListener<T> listener) {
		this.finishListeners.add(listener);
		return this;
	}

	public BaseProcess<T> registerCompletion(CompletionListener<T> listener){
		this.completionListeners.add(listener);
		return this;
	}

	public BaseProcess<T> registerError(ErrorListener listener){
		this.errorListeners.add(listener);
		return this;
	}

	public BaseProcess<T> registerSuccess(SuccessListener<T> listener){
		this.successListeners.add(listener);
		return this;
	}
	
	protected void complete(ProcessResult<T> result){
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
		// advance returns the successor unless repeat was set on the link and this step failed; in
		// that case the chain stops here.
		Process siguiente = queue.advance(success);
		if( siguiente != null ){
			siguiente.start();
		}
	}

	public void succeed(T value) {
		this.complete( new ProcessResult<>(value) );
	}

	protected void fail(Throwable error) {
		this.complete( new ProcessResult<T>(error) );
	}
	
	public <Z> ProcessResult<Z> getQueueResult(){
		// The queue's current is the predecessor, so this returns the previous step's result: null
		// at the head of a chain or while that step has no result yet.
		return queue.getResult();
	}
	
	public boolean isCompleted() {
		return state == ProcessState.COMPLETADO;
	}

	public <Z> Process<Z> chain(Process<Z> next, boolean repeat){
		this.queue.link(this, next, repeat);
		return next;
	}
	
}
