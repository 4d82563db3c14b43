/*
 * Links a parent task to a success continuation and a completion source. Registered as the
 * parent's completion listener, it schedules a ContinuationTask on its executor; that task calls
 * back into the three other listener methods, which copy the returned task's success, failure or
 * cancellation into the completion source.
 */
package tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class TaskContinuationHandler<TResult, TContinuationResult>
        implements OnCanceledListener, OnFailureListener,
        OnSuccessListener<TContinuationResult>, OnCompleteListener<TResult> {

    private final Executor executor;
    /**
     * Package-visible so ContinuationTask can invoke it.
     */
    final SuccessContinuation<TResult, TContinuationResult> continuation;
    private final TaskCompletionSource<TContinuationResult> completionSource;

    public TaskContinuationHandler(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(Task<TResult> parentTask) {
        // Scheduled whatever the parent's outcome; ContinuationTask separates success from failure
        // and cancellation.
        executor.execute(new ContinuationTask<>(this, parentTask));
    }

    @Override
    public final void onCanceled() {
        completionSource.setCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult taskResult) {
        completionSource.setResult(taskResult);
    }

    @Override
    public final void onFailure(Exception e) {
        completionSource.setException(e);
    }
}
