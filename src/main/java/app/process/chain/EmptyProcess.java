/*
 * Completes at once when started, with a null value that counts as success.
 */
package app.process.chain;

public class EmptyProcess<T> extends BaseProcess<T> {

	@Override
	protected void doProcess() {
		complete( new ProcessResult<T>((T) null));
	}

}
