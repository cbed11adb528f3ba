/*
 * Builds Params objects for the dependency-injection Provider interface: each get() call reads a
 * Context, a String and an Integer from the three stored suppliers and passes them to the Params
 * constructor through newInstance. The static create wraps suppliers in a new factory, and
 * newInstance builds directly from plain values.
 */
package app.provider;

import android.content.Context;

import di.Provider;
import supplier.ContextSupplier;

public final class ParamsFactory implements Provider<Params> {
    private final ContextSupplier<Context> contextProvider;
    private final ContextSupplier<String> nameProvider;
    private final ContextSupplier<Integer> countProvider;

    public ParamsFactory(ContextSupplier<Context> contextProvider, ContextSupplier<String> nameProvider, ContextSupplier<Integer> countProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.countProvider = countProvider;
    }

    public static ParamsFactory create(ContextSupplier<Context> contextProvider, ContextSupplier<String> nameProvider, ContextSupplier<Integer> countProvider) {
        return new ParamsFactory(contextProvider, nameProvider, countProvider);
    }

    public static Params newInstance(Context context, String str, int i) {
        return new Params(context, str, i);
    }

    @Override
    public Params get() {
        // intValue() unboxes the supplied Integer, so a null count throws NullPointerException
        // here.
        return newInstance(this.contextProvider.get(), this.nameProvider.get(), this.countProvider.get().intValue());
    }
}
