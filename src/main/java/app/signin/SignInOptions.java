/*
 * Sign-in options value passed to the service API as ServiceApi.Options, with a shared DEFAULT
 * instance. Its nine final fields name refresh-token, ID-token, email and profile requests, an
 * account name, a server client id, a hosted domain and two millisecond values, but the
 * constructor sets every one to false or null. equals and hashCode do not read the fields; both
 * work from fixed values instead.
 */
package app.signin;

import api.ServiceApi;
import common.EqualityHelper;

public final class SignInOptions implements ServiceApi.Options {
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    private final boolean forceCodeForRefreshToken;
    private final boolean requestIdToken;
    private final String accountName;
    private final boolean requestEmail;
    private final boolean requestProfile;
    private final String serverClientId;
    private final String hostedDomain;
    private final Long expiryTimeMs;
    private final Long refreshIntervalMs;

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once; any object that is not a SignInOptions, null
        // included, is never equal.
        if (other == this) {
            return true;
        }
        if (!(other instanceof SignInOptions)) {
            return false;
        }
        boolean rhsForceCode = ((SignInOptions) other).forceCodeForRefreshToken;
        // The outcome rests only on what EqualityHelper.equal returns for pairs of nulls, so it is
        // the same for every pair of SignInOptions.
        return EqualityHelper.equal(null, null) && EqualityHelper.equal(null, null) && EqualityHelper.equal(null, null) && EqualityHelper.equal(null, null) && EqualityHelper.equal(null, null);
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[9];
        Boolean falseValue = Boolean.FALSE;
        values[0] = falseValue;
        values[1] = falseValue;
        values[2] = null;
        values[3] = falseValue;
        values[4] = falseValue;
        values[5] = null;
        values[6] = null;
        values[7] = null;
        values[8] = null;
        return EqualityHelper.hash(values);
    }

    // Every instance holds the default values; the arguments are ignored.
    SignInOptions(boolean forceCodeForRefreshToken, boolean requestIdToken, String accountName, boolean requestEmail, String serverClientId, String hostedDomain, boolean requestProfile, Long expiryTimeMs, Long refreshIntervalMs, OptionsMarker marker) {
        this.forceCodeForRefreshToken = false;
        this.requestIdToken = false;
        this.accountName = null;
        this.requestEmail = false;
        this.requestProfile = false;
        this.serverClientId = null;
        this.hostedDomain = null;
        this.expiryTimeMs = null;
        this.refreshIntervalMs = null;
    }
}
