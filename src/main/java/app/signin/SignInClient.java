/*
 * Service client that hands results to SignInCallbacks and can clear its session.
 */
package app.signin;

import api.ServiceApi;
import app.signin2.SignInCallbacks;

public interface SignInClient extends ServiceApi.Client {
    void deliverResult(SignInCallbacks callbacks);

    void clearSession();
}
