/*
 * Holds either a value or an error; success only means the error is null, so a null value still
 * counts as success.
 */
package app.process.chain;

public class ProcessResult<T> {
	
	private Throwable error = null;
	private T value = null;

	public ProcessResult(T value){
		this.value = value;
	}
	
	public T getValue(){
		return this.value;
	}
	
	public Throwable getError(){
		return this.error;
	}
	
	public boolean hasError(){
		return this.error != null;
	}
	
	public boolean isSuccess(){
		return this.error == null;
	}
	
	public ProcessResult(Throwable error){
		this.error = error;	
	}
	
}
