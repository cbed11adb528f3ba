/*
 * Supplies the database name string by taking a Context from the injected supplier on every get
 * call and passing it to DbNameModule.databaseName. No value is cached between calls.
 */
package app.provider;

import android.content.Context;

import di.Preconditions;
import di.Provider;
import q5.ContextSupplier;

public final class DatabaseNameProvider implements Provider<String> {
    private final ContextSupplier<Context> contextProvider;

    public DatabaseNameProvider(ContextSupplier<Context> contextSupplier) {
        contextProvider = contextSupplier;
    }

    public static DatabaseNameProvider create(ContextSupplier<Context> contextSupplier) {
        return new DatabaseNameProvider(contextSupplier);
    }

    public static String provideDatabaseName(Context context) {
        // A null name from DbNameModule is not passed on; checkNotNull rejects it with the given
        // message.
        return Preconditions.checkNotNull(DbNameModule.databaseName(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideDatabaseName(contextProvider.get());
    }
}
