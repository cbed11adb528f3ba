/*
 * Provider that builds a new Client on each get, reading the context and BallDao suppliers at call
 * time. create is a static form of the constructor. newInstance casts its service argument to
 * BallDao, so any other type throws ClassCastException.
 */
package injection;

import android.content.Context;

import di.Provider;
import provider.ContextSupplier;

public final class ClientFactory implements Provider<Client> {
    private final ContextSupplier<Context> contextProvider;
    private final ContextSupplier<BallDao> serviceProvider;

    public ClientFactory(ContextSupplier<Context> contextProvider, ContextSupplier<BallDao> serviceProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
    }

    public static ClientFactory create(ContextSupplier<Context> contextProvider, ContextSupplier<BallDao> serviceProvider) {
        return new ClientFactory(contextProvider, serviceProvider);
    }

    public static Client newInstance(Context context, Object service) {
        return new Client(context, (BallDao) service);
    }

    @Override
    public Client get() {
        return newInstance(contextProvider.get(), serviceProvider.get());
    }
}
