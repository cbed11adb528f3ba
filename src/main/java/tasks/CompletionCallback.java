package tasks;

/**
 * A callback that is handed a {@link Task} once it completes.
 */
interface CompletionCallback<TResult> {
  /**
   * Receives the completed task as a wildcard Task, independent of TResult.
   */
  void deliver(Task<?> task);
}
