/*
 * Receives the error of a failed process, after the completion listeners run.
 */
package app.process.chain;

public interface ErrorListener {

	void onError(Throwable cause);
	
}
