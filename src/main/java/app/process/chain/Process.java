/*
 * Contract for a chainable step that produces one value or one error and notifies the listeners
 * registered on it. The onSuccess, onError, onFailure, onComplete, onFinally and execute defaults
 * are aliases for the add* methods and for start.
 */
package app.process.chain;

public interface Process<T> {

	public Process<T> addSuccessListener(SuccessListener<T> listener);
	
	public Process<T> addErrorListener(ErrorListener listener);
	
	/**
	 * Links next after this step and returns next, so the calls that follow in a fluent chain
	 * configure the new step.
	 */
	public <Z> Process<Z> then(Process<Z> next);
	
	public void start();

	public ProcessQueue getQueue();

	public ProcessResult<T> getResult();

	public boolean isPending();

	public Process<T> addCompletionListener(CompletionListener<T> listener);

	public Process<T> addFinishListener(FinishListener<T> listener);

	public default Process<T> onSuccess(SuccessListener<T> listener) {
		return addSuccessListener(listener);
	}

	/**
	 * Next step on success: the listeners given this way run in order, after the result arrives.
	 */
	public default Process<T> then(SuccessListener<T> listener) {
		return addSuccessListener(listener);
	}

	public default Process<T> onError(ErrorListener listener) {
		return addErrorListener(listener);
	}

	public default Process<T> onFailure(ErrorListener listener) {
		return addErrorListener(listener);
	}

	public default Process<T> onComplete(CompletionListener<T> listener) {
		return addCompletionListener(listener);
	}

	public default Process<T> onFinally(FinishListener<T> listener) {
		return addFinishListener(listener);
	}

	public default void execute() {
		start();
	}
	
}
