/*
 * Creates threads from the default thread factory that all carry the same given name.
 */
package app.thread;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory  implements ThreadFactory{
    private final ThreadFactory delegate = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(@RecentlyNonNull String n){

        Preconditions.checkNotNull(n,"Name must not be null");
        this.name=n;

    }
    @Override
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable runnable){
        // Wrapping the task in PriorityRunnable with 0 makes the thread set its own priority to 0
        // as the task starts, whatever priority the delegate gave it.
        Thread thread = this.delegate.newThread(new PriorityRunnable(runnable, 0));
        thread.setName(this.name);
        return thread;

    }
}
