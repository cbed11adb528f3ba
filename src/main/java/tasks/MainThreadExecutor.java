package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Simple implementation of {@link java.util.concurrent.Executor} that posts to the main looper */
final class MainThreadExecutor implements Executor {
  /**
   * Bound to the main looper, so posted commands run on the main thread from any caller.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public MainThreadExecutor() {}

  /** Schedules the specified {@code command} to be run on the main thread. */
  @Override
  public final void execute(Runnable command) {
    // Returns at once; the command runs later.
    handler.post(command);
  }
}
