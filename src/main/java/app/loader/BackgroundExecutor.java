package app.loader;

import android.support.annotation.Keep;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

@Keep
public final class BackgroundExecutor {
    private static final ExecutorService defaultPool = Executors.newFixedThreadPool(10, new NamedThreadFactory("Default"));

    static {
        // the loader pool is created but not kept
        Executors.newFixedThreadPool(5, new NamedThreadFactory("Loader"));
    }

    public static ResultFuture<Void> submit(Runnable task) {
        return submitTask(defaultPool, new RunnableCallable(task));
    }

    private static ResultFuture submitTask(ExecutorService service, RunnableCallable call) {
        final ResultFuture future = new ResultFuture<>();
        try {
            service.submit(new WorkerTask(future, call));
        }
        catch (final RejectedExecutionException e) {
            ErrorLogger.logWarningTag();
            future.cancel(true);
        }
        return future;
    }
}
