package tasks;

/**
 * Hands a completed task to the listener of a {@link ListenerDispatcher}. It is run on the
 * dispatcher's executor.
 */
final class CompletionNotifier implements Runnable {
  final ListenerDispatcher owner;
  final Task<?> task;

  CompletionNotifier(ListenerDispatcher owner, Task<?> task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    // The listener runs while holding the dispatcher's lock.
    synchronized (ListenerDispatcher.getLock(owner)) {
      // Checked again under the lock because deliver read the listener earlier.
      if (ListenerDispatcher.getListener(owner) != null) {
        ListenerDispatcher.getListener(owner).onComplete(task);
      }
    }
  }
}
