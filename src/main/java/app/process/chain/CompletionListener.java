/*
 * Called first on completion, with the whole result, success or error.
 */
package app.process.chain;

public interface CompletionListener<T> {

	void onComplete(ProcessResult<T> result);
	
}
