package di;

import app.inject.ContextSupplier;

/**
 * Marker sub-interface of {@link ContextSupplier}.
 */
public interface Provider<T> extends ContextSupplier<T>
{

}
