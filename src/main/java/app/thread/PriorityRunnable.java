package app.thread;

final class PriorityRunnable implements Runnable {
    private final Runnable runnable;

    /**
     * The second argument is ignored, so priority is always 0.
     */
    public PriorityRunnable(Runnable r,int  unused){runnable = r;}

    @Override
    public final void run() {
        // Runs on the new thread itself, setting its priority before the task.
        android.os.Process.setThreadPriority(0);
        runnable.run();
    }
}
