/*
 * Checks that a TaskSource completes only once. After the first outcome, every later try call
 * returns false and every later plain set throws IllegalStateException, whichever outcome came
 * first.
 */
package app.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskSourceTest {
    @Test
    public void taskCompletesOnceWhicheverOutcomeComesFirst() {
        TaskSource<String> result = new TaskSource<>();
        assertTrue(result.trySetResult("done"));
        assertFalse(result.trySetResult("again"));
        assertFalse(result.trySetException(new Exception()));
        assertThrows(IllegalStateException.class, () -> result.setResult("again"));
        assertThrows(IllegalStateException.class, () -> result.setException(new Exception()));

        // The same rule holds when the exception arrives first.
        TaskSource<String> failure = new TaskSource<>();
        failure.setException(new Exception("failed"));
        assertFalse(failure.trySetResult("late"));
        assertThrows(IllegalStateException.class, () -> failure.setResult("late"));
    }
}
