/*
 * Executor that runs each command inline on the caller's thread when mode is 0, and otherwise
 * starts a new thread for each command.
 */
package app.task;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public final int mode;

    public static volatile DirectExecutor directInstance;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (mode) {
            default:
                new Thread(command).start();
                break;
            case 0:
                command.run();
                break;
        }
    }
}
