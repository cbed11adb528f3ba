package app.signin2;

import com.google.android.gms.signin.internal.zak;

public class DefaultSignInCallbacks extends SignInCallbacksStub {
    // the result is ignored by default
    @Override
    public void onResolveAccount(zak response) {
    }
}
