package tasks;

import java.util.concurrent.Executor;

/** Executors for Tasks API */
public final class TaskExecutors {

  /** An executor that posts tasks to the main thread */
  public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();

  /**
   * Package-private, so only code in this package can use it.
   */
  static final Executor IMMEDIATE_EXECUTOR = new ImmediateExecutor();

}
