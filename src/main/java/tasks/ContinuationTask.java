/*
 * Runs a success continuation on the result of a finished parent task and chains its outcome to
 * the owning handler. A parent failure, a cancellation, an exception thrown by the continuation or
 * a null returned task each end in one owner callback; otherwise the owner listens to the returned
 * task on the main thread and passes its outcome to the completion source.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class ContinuationTask<TResult, TContinuationResult> implements Runnable {
    private final TaskContinuationHandler<TResult, TContinuationResult> owner;
    private final Task<TResult> task;

    ContinuationTask(TaskContinuationHandler<TResult, TContinuationResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task<TContinuationResult> continuationTask;
        try {
            // getResult throws for a failed or canceled parent, so the continuation runs only on
            // success.
            continuationTask = owner.continuation.then(task.getResult());
        } catch (RuntimeExecutionException e) {
            // The parent's own exception is reported when it is an Exception; otherwise the
            // wrapper itself is passed on.
            if (e.getCause() instanceof Exception) {
                owner.onFailure((Exception) e.getCause());
                return;
            } else {
                owner.onFailure(e);
                return;
            }
        } catch (CancellationException ignored) {
            owner.onCanceled();
            return;
        } catch (Exception e) {
            owner.onFailure(e);
            return;
        }

        if (continuationTask == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        Executor executor = TaskExecutors.MAIN_THREAD;

        continuationTask.addOnCanceledListener(executor, owner);
        continuationTask.addOnSuccessListener(executor, owner);
        continuationTask.addOnFailureListener(executor, owner);
    }
}
