/*
 * Binder interface with one callback, onResolveAccount, which SignInCallbacksStub calls for
 * transaction code 8.
 */
package app.signin2;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {

    void onResolveAccount(zak response);
}
