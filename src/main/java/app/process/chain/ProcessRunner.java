/*
 * Starts a process and blocks by busy-polling getResult until it is set, then returns the value or
 * rethrows the error unchecked.
 */
package app.process.chain;

public class ProcessRunner {

    public static <T> T await(Process<T> process){
        process.start();
        ProcessResult<T> result = null;
        while (result == null){
            result = process.getResult();
        }
        if( result.hasError() ){
            sneakyThrow( result.getError() );
        }
        return result.getValue();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
