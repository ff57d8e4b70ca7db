/*
 * Checks process ordering through a shared log. It covers listener order for a failing process
 * chained to a succeeding one, a sequential runner that keeps going after a failed task and calls
 * its done callback once, and a parallel runner with no tasks that still completes.
 */
package app.process.chain;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.loader.TaskRunner;
import app.tasks.ParallelTasks;
import app.tasks.SequentialTasks;
import kotlin.Unit;

/** Order of a process's listeners, a chain that goes on past a failure, and a sequence of tasks. */
@RunWith(RobolectricTestRunner.class)
public class ProcessChainTest {

    /**
     * Each test gets a fresh instance, so the log starts empty in each.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * A step logs its run, then succeeds with its name as the value, or fails with an exception
     * whose message is that name.
     */
    private BaseProcess<String> step(String name, boolean ok) {
        return new BaseProcess<String>() {
            @Override
            protected void doProcess() {
                log.add("run " + name);
                if (ok) {
                    succeed(name);
                } else {
                    fail(new IllegalStateException(name));
                }
            }
        };
    }

    private void listen(Process<String> process, String name) {
        // Listeners are registered in the reverse of the expected firing order, so the test shows
        // firing order does not follow registration.
        process.onFinally(r -> log.add("finally " + name))
                .onError(e -> log.add("error " + e.getMessage()))
                .onSuccess(v -> log.add("success " + v))
                .onComplete(r -> log.add("complete " + name + " " + r.isSuccess()));
    }

    @Test
    public void completionComesFirstThenSuccessOrErrorThenFinally() {
        BaseProcess<String> first = step("a", false);
        BaseProcess<String> second = step("b", true);
        listen(first, "a");
        listen(second, "b");
        // The chained process runs even though the first one fails.
        first.then(second);
        first.execute();
        assertEquals(Arrays.asList(
                "run a", "complete a false", "error a", "finally a",
                "run b", "complete b true", "success b", "finally b"), log);
    }

    @Test
    public void sequenceGoesOnPastAFailedMiddleTaskAndCompletesOnce() {
        SequentialTasks tasks = new SequentialTasks(
                new TaskRunner(step("1", true)), new TaskRunner(step("2", false)), new TaskRunner(step("3", true)));
        tasks.run(() -> {
            log.add("done");
            return Unit.INSTANCE;
        });
        // Task 3 still runs after task 2 fails, and done is logged once, at the end.
        assertEquals(Arrays.asList("run 1", "run 2", "run 3", "done"), log);

        // With no tasks at all, the done callback still runs.
        new ParallelTasks().run(() -> {
            log.add("empty done");
            return Unit.INSTANCE;
        });
        assertEquals("empty done", log.get(log.size() - 1));
    }
}
