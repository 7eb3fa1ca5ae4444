/*
 * Any exception thrown by a command propagates straight to whoever called execute.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Runs each command at once on the calling thread.
 */
enum TaskExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
