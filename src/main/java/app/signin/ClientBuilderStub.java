/*
 * A ServiceApi.ClientBuilder whose buildClient receives the context, looper, config, options and
 * both listeners when the service API creates a client.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import api.ApiConnection;
import api.ServiceApi;
import com.google.android.gms.signin.internal.SignInClientImpl;
import common.ClientConfig;

final class ClientBuilderStub extends ServiceApi.ClientBuilder {

    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientConfig clientSettings, Object options, ApiConnection.ConnectionListener connectionListener, ApiConnection.FailureListener failureListener) {
        // The cast throws ClassCastException when options is anything other than a StubOptions.
        StubOptions o = (StubOptions) options;

        int i = SignInClientImpl.M;
        throw null;
    }
}
