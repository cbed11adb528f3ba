package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A queue of callbacks that are handed a completed {@link Task}.
 *
 * <p>Use {@link #enqueue(CompletionCallback)} to add a callback to this queue from any thread. Use
 * {@link #drain(Task)} to hand the task to every queued callback and empty the queue; a drain
 * that is already running is not started again.
 */
final class CallbackQueue {
  private final Object lock = new Object();
  private boolean draining;
  private Queue<CompletionCallback> pending;

  public final void enqueue(CompletionCallback element) {
    synchronized (lock) {
      if (pending == null) {
        pending = new ArrayDeque<CompletionCallback>();
      }
      pending.add(element);
    }
  }

  public final void drain(Task<?> t) {
    CompletionCallback callback;
    synchronized (lock) {
      // A null queue means nothing was ever enqueued. The draining flag stops a nested or
      // concurrent drain from starting a second loop.
      if (pending == null || draining) {
        return;
      }
      draining = true;
    }

    while (true) {
      synchronized (lock) {
        // Polled one at a time under the lock, so callbacks enqueued during delivery are drained
        // too.
        callback = pending.poll();
        if (callback == null) {
          draining = false;
          return;
        }
      }
      // Delivered outside the lock, so a callback may enqueue without blocking.
      callback.deliver(t);
    }
  }
}
