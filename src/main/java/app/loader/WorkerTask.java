// Stand-in for the ad SDK's pool task BackgroundExecutor submits (it does nothing).
package app.loader;

final class WorkerTask implements Runnable {
    /**
     * Neither the future nor the callable is stored, so run has no access to them.
     */
    WorkerTask(ResultFuture future, RunnableCallable call) {
    }

    @Override
    public void run() {
    }
}
