/*
 * Called last on completion, after the success or error listeners.
 */
package app.process.chain;

public interface FinishListener<T> {

	void onFinish(ProcessResult<T> processResult);
}
