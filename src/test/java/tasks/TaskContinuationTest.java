/*
 * Checks TaskContinuationHandler, registered as a completion listener on a parent task: it
 * completes a derived task with the outcome of the task its continuation returns. chain wires this
 * up with Runnable::run as the executor for the listener and inside the handler, so callbacks run
 * on whichever thread completes a task. The cases are a chained result, a parent failure passed
 * on, a returned task that is later canceled, and a continuation that returns null.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task continued with the task that its continuation returns. */
@RunWith(RobolectricTestRunner.class)
public class TaskContinuationTest {

    private static Task<String> chain(com.google.android.gms.tasks.TaskCompletionSource<Integer> parent,
                                      SuccessContinuation<Integer, String> continuation) {
        // The unqualified TaskCompletionSource is the class from this package; the parent uses
        // Play services' own class, written out in full.
        TaskCompletionSource<String> derived = new TaskCompletionSource<>();
        parent.getTask().addOnCompleteListener(Runnable::run,
                new TaskContinuationHandler<>(Runnable::run, continuation, derived));
        return derived.getTask();
    }

    @Test
    public void derivedTaskGetsTheChainedResult() {
        com.google.android.gms.tasks.TaskCompletionSource<Integer> parent = new com.google.android.gms.tasks.TaskCompletionSource<>();
        Task<String> derived = chain(parent, value -> Tasks.forResult("n" + (value + 1)));
        parent.setResult(1);
        // Runs anything posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n2", derived.getResult());
    }

    @Test
    public void failuresAndCancellationPassOn() {
        com.google.android.gms.tasks.TaskCompletionSource<Integer> parent = new com.google.android.gms.tasks.TaskCompletionSource<>();
        Task<String> failed = chain(parent, value -> Tasks.forResult("never"));
        IOException cause = new IOException("down");
        parent.setException(cause);
        // The derived task holds the same exception instance, not a wrapper.
        assertSame(cause, failed.getException());

        com.google.android.gms.tasks.TaskCompletionSource<Integer> second = new com.google.android.gms.tasks.TaskCompletionSource<>();
        CancellationTokenSource cancel = new CancellationTokenSource();
        Task<String> canceled = chain(second,
                value -> new com.google.android.gms.tasks.TaskCompletionSource<String>(cancel.getToken()).getTask());
        Task<String> nothing = chain(second, value -> null);
        second.setResult(1);
        // The cancel comes after the parent succeeded, so the continuation's task is still pending
        // when it is canceled, and the derived task follows it into the canceled state.
        cancel.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceled.isCanceled());
        // A null task from the continuation fails the derived task with a NullPointerException
        // instead of leaving it pending.
        assertTrue(nothing.getException() instanceof NullPointerException);
    }
}
