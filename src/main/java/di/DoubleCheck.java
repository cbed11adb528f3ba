package di;

import app.inject.ContextSupplier;

/**
 * Double-checked locking wrapper that caches the first value of a {@link ContextSupplier}.
 */
public final class DoubleCheck<T> implements ContextSupplier<T>
{
  /**
   * Sentinel that no supplier result can equal, so a cached null result still counts as
   * initialized.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile ContextSupplier<T> delegate;
  private volatile Object instance = UNINITIALIZED;


  private DoubleCheck(ContextSupplier<T> delegate)
  {
    this.delegate = delegate;
  }

  public static <P extends ContextSupplier<T>, T> ContextSupplier<T> wrap(P delegate)
  {
    Preconditions.checkNotNull(delegate);
    // Wrapping an existing DoubleCheck would only add a second lock around the same cached value.
    if (delegate instanceof DoubleCheck) {
      return delegate;
    }
    return new DoubleCheck<T>(delegate);
  }

  public static Object reentrantCheck(Object currentInstance, Object newInstance)
  {
    boolean alreadyInitialized =
      currentInstance != UNINITIALIZED;
    if (alreadyInitialized && currentInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
        + "different results: " + currentInstance + " & " + newInstance + ". This is likely "
        + "due to a circular dependency.");
    }
    return newInstance;
  }

  @Override
  public T get()
  {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Read again under the lock, since another thread may have stored the value after the
        // first check.
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // If delegate.get() re-entered get() and already stored a value, a different result
          // throws instead of replacing it.
          instance = reentrantCheck(instance, result);

          // Null out the reference to the provider. We are never going to need it again, so we
          // can make it eligible for GC.
          delegate = null;
        }
      }
    }
    return (T) result;
  }

}
