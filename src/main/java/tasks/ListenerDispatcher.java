/*
 * Adapts a CompletionListener to the CompletionCallback interface. deliver checks for a listener
 * under the lock and posts a CompletionNotifier to the executor. The notifier rechecks the
 * listener under the same lock, through getLock and getListener, before calling onComplete.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Holds a completion listener and runs it on its executor when a task is delivered.
 */
final class ListenerDispatcher implements CompletionCallback<Object> {
  private final Object lock = new Object();
  private final Executor executor;

  public <T> ListenerDispatcher(Executor executor, CompletionListener<T> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  private CompletionListener<?> listener;

  @Override
  public final void deliver(Task<?> task) {
    synchronized (lock) {
      if (listener == null) return;
    }
    executor.execute(new CompletionNotifier(this, task));
  }

  static CompletionListener getListener(ListenerDispatcher dispatcher) {
    return dispatcher.listener;
  }

  static Object getLock(ListenerDispatcher dispatcher) {
    return dispatcher.lock;
  }
}
