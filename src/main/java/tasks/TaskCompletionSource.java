package tasks;

import com.google.android.gms.tasks.CancellationTokenSource;

/** Source of a derived task that can end canceled as well as with a result or a failure. */
class TaskCompletionSource<TResult> extends com.google.android.gms.tasks.TaskCompletionSource<TResult> {
    private final CancellationTokenSource cancellation;

    TaskCompletionSource() {
        this(new CancellationTokenSource());
    }

    private TaskCompletionSource(CancellationTokenSource cancellation) {
        super(cancellation.getToken());
        this.cancellation = cancellation;
    }

    void setCanceled() {
        cancellation.cancel();
    }
}
