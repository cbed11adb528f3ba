/*
 * Provider that builds a fresh BallDao on each get, reading all three suppliers at call time.
 * dataProvider feeds the dataSource argument and helperProvider feeds the dataHelper argument, so
 * swapping the two suppliers swaps their roles in BallDao. create is a static form of the
 * constructor, and newInstance builds a BallDao directly without suppliers.
 */
package injection;

import android.content.Context;

import di.Provider;
import provider.ContextSupplier;
import source.DataSource;

public final class ServiceFactory implements Provider<BallDao> {
    private final ContextSupplier<Context> contextProvider;
    private final ContextSupplier<DataSource> dataProvider;
    private final ContextSupplier<DataSource> helperProvider;

    public ServiceFactory(ContextSupplier<Context> contextProvider, ContextSupplier<DataSource> dataProvider, ContextSupplier<DataSource> helperProvider) {
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
        this.helperProvider = helperProvider;
    }

    public static ServiceFactory create(ContextSupplier<Context> contextProvider, ContextSupplier<DataSource> dataProvider, ContextSupplier<DataSource> helperProvider) {
        return new ServiceFactory(contextProvider, dataProvider, helperProvider);
    }

    public static BallDao newInstance(Context context, DataSource dataSource, DataSource dataHelper) {
        return new BallDao(context, dataSource, dataHelper);
    }

    @Override
    public BallDao get() {
        return newInstance(contextProvider.get(), dataProvider.get(), helperProvider.get());
    }
}
