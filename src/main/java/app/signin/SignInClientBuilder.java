/*
 * Creates sign-in clients for the service API: buildClient casts the options to SignInOptions and
 * returns a SignInClientImpl built from the context, looper, config and both listeners, plus true
 * and a value that SignInClientImpl.j0 derives from the config.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import api.ApiConnection;
import api.ServiceApi;
import com.google.android.gms.signin.internal.SignInClientImpl;
import common.ClientConfig;

final class SignInClientBuilder extends ServiceApi.ClientBuilder {

    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientConfig clientSettings, Object obj, ApiConnection.ConnectionListener connectionListener, ApiConnection.FailureListener failureListener) {
        SignInOptions options = (SignInOptions) obj;
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.j0(clientSettings), connectionListener, failureListener);
    }
}
