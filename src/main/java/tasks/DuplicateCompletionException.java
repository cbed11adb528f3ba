package tasks;

/**
 * Indicates that code attempted to complete an already-completed {@link Task}.
 */
public final class DuplicateCompletionException extends IllegalStateException {

  /**
   * Private, so instances are built only through create.
   */
  private DuplicateCompletionException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a DuplicateCompletionException from an already-completed Task.
   * The message tells how the task was completed.
   *
   * @param task The task that was already completed
   * @return A DuplicateCompletionException with details about how the task was completed, or a
   *     plain IllegalStateException if the task is not complete
   */
  public static IllegalStateException create(Task<?> task) {
    // Returned, not thrown, so the caller decides whether to throw what comes back.
    if (!task.isComplete()) {
      return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
    }
    final String exceptionMessage;
    Exception exception = task.getException();
    // The exception is checked first, so a task that has one reports "failure" whatever its other
    // flags say.
    if (exception != null) {
      exceptionMessage = "failure";
    } else if (task.isSuccessful()) {
      exceptionMessage = "result " + task.getResult();
    } else if (task.isCanceled()) {
      exceptionMessage = "cancellation";
    } else {
      exceptionMessage = "unknown issue";
    }
    // The task's exception becomes the cause; it is null unless the task carries one.
    return new DuplicateCompletionException("Complete with: " + exceptionMessage, exception);
  }
}
