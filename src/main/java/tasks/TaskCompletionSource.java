package tasks;

/**
 * Source for creating a {@link Task} and manually completing it.
 */
public class TaskCompletionSource<TResult> {
  /**
   * The same object is handed out by getTask, so completing through this source completes that
   * task.
   */
  private final GameColumns<TResult> task = new GameColumns<>();

  /**
   * Completes the underlying {@link Task} with the specified exception.
   */
  public void setException(Exception e) {
    task.setException(e);
  }

  /**
   * Completes the underlying {@link Task} with the specified result.
   */
  public void setResult(TResult result) {
    task.setResult(result);
  }

  /**
   * Attempts to complete the underlying {@link Task} with the specified exception.
   */
  public boolean trySetException(Exception e) {
    return task.trySetException(e);
  }

  /**
   * Attempts to complete the underlying {@link Task} with the specified result.
   */
  public boolean trySetResult(TResult result) {
    return task.trySetResult(result);
  }

  /**
   * Gets the underlying {@link Task} created by this {@link TaskCompletionSource}.
   *
   * @return the {@link Task} associated with this {@link TaskCompletionSource}
   */
  public Task<TResult> getTask() {
    // Always the same instance for the life of this source; callers may hold it.
    return task;
  }
}
