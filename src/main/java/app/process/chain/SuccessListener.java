/*
 * Receives the value of a successful process, after the completion listeners run.
 */
package app.process.chain;

public interface SuccessListener<T> {

	void onSuccess(T result);
	
}
