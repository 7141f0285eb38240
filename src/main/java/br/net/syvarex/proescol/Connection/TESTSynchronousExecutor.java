/*
 * An ExecutorService for tests that runs each task inline in execute. The submit and invoke
 * methods inherited from AbstractExecutorService therefore also complete on the caller's thread.
 * Shutdown only sets a flag, which the status methods report back.
 */
package br.net.syvarex.proescol.Connection;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs every task on the calling thread, so calls enqueued in tests finish before enqueue
 * returns.
 */
public class TESTSynchronousExecutor extends AbstractExecutorService {

    private volatile boolean shutdown;

    @Override
    public void execute(Runnable command) {
        // There is no queue: the task runs to its end, or throws to the caller, before execute
        // returns.
        command.run();
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown = true;
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public boolean isTerminated() {
        return shutdown;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return true;
    }
}
