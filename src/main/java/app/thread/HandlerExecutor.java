/*
 * Adapts an Android Handler to Executor: execute posts each runnable to the queue of the Looper
 * given at construction, so tasks run on that Looper's thread in the order they were posted.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;


import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;
    public HandlerExecutor(@RecentlyNonNull Looper looper ){handler = new Handler(looper);}

    @Override
    public final void execute(@RecentlyNonNull Runnable runnable){

        handler.post(runnable);

    }
}
