package tasks;

/**
 * Listener called when a Task completes.
 */
public interface CompletionListener<TResult> {
  /**
   * Called when the Task completes.
   *
   * @param task The Task that completed.
   */
  void onComplete(Task<TResult> task);
}
