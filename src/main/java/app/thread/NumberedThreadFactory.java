/*
 * Creates threads from the default thread factory, named with a given prefix and a running index
 * such as io[0], io[1]. Each thread sets its priority to 0 before running its task.
 */
package app.thread;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NumberedThreadFactory  implements ThreadFactory{
    private final String name;

    private final ThreadFactory delegate;

    private final AtomicInteger counter;

    public NumberedThreadFactory(@RecentlyNonNull String n ){
        this.counter =new AtomicInteger();
        this.delegate = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(n, "Name must not be null");
        this.name = n;
    }

    @Override
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable runnable){



        Thread thread = this.delegate.newThread(new PriorityRunnable(runnable, 0));
        String str = this.name;
        // getAndIncrement gives each call a distinct number even when threads are created
        // concurrently. The first thread gets 0, and past Integer.MAX_VALUE the count wraps to
        // negative values.
        int num = this.counter.getAndIncrement();
        // The 13 extra characters fit both brackets and the longest int, −2147483648, which is 11
        // characters.
        StringBuilder sb = new StringBuilder(str.length() + 13);
        sb.append(str);
        sb.append("[");
        sb.append(num);
        sb.append("]");
        thread.setName(sb.toString());
        return thread;
    }


}
