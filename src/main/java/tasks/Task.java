package tasks;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation that completes with a result, an exception or a
 * cancellation.
 */
public abstract class Task<TResult> {

  /** Returns whether the task has completed. */
  public abstract boolean isComplete();

  /**
 * Adds a completion listener to this task.
 *
 * @param executor The executor on which {@code listener} is invoked.
 * @param listener The completion listener to be invoked when this task completes.
 * @return This task for chaining.
 */
  public abstract Task<TResult> addOnCompleteListener(
      Executor executor, CompletionListener<TResult> listener);

  /**
 * Adds a completion listener to this task without naming an executor.
 *
 * @param listener The completion listener to be invoked when this task completes.
 * @return This task for chaining.
 */
  public abstract Task<TResult> addOnCompleteListenerDefault(
      CompletionListener<TResult> listener);

  /** Whether the {@link Task} finished successfully and a result is available. */
  public abstract boolean isSuccessful();

  /** Returns the result of the task. */
  public abstract TResult getResult();

  /**
   * Whether the {@link Task} is complete because it was canceled.
   */
  public abstract boolean isCanceled();

  /**
   * Returns the exception that caused the {@link Task} to fail, or {@code null}.
   */
  public abstract Exception getException();
}
