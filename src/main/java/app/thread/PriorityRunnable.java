package app.thread;

final class PriorityRunnable implements Runnable {
    private final Runnable runnable;
    private final int priority;

    /**
     * The thread runs the task at this priority (android.os.Process values).
     */
    public PriorityRunnable(Runnable r,int  priority){runnable = r; this.priority = priority;}

    @Override
    public final void run() {
        // Runs on the new thread itself, setting its priority before the task.
        android.os.Process.setThreadPriority(priority);
        runnable.run();
    }
}
