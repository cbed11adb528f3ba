/*
 * Keeps one process-wide instance that looks up a stored sign-in account in a named
 * SharedPreferences file. The lookup takes two steps: the "defaultGoogleSignInAccount" entry holds
 * an identifier, which is joined to a prefix to form the key of the stored account string, and
 * that string goes to GoogleSignInAccount.x. A missing value, an empty value or a JSONException at
 * either step gives null. Every read goes through a per-instance lock.
 */
package auth;

import common.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInAccountCache {
    private static SignInAccountCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences prefs;

    /**
     * Creates the instance lazily under a static lock, so concurrent first calls share one object.
     * It stores the application context, so later callers get the same cache whatever context they
     * pass.
     */
    public static SignInAccountCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInAccountCache(context.getApplicationContext());
            }
            SignInAccountCache signInAccountCache = instance;
            return signInAccountCache;
        } finally {
            instanceLock.unlock();
        }
    }

    SignInAccountCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Joins the two parts with a colon, e.g. makeKey("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc".
     */
    private static final String makeKey(String str, String str2) {
        return str + ":" + str2;
    }

    public GoogleSignInAccount getSignInAccount() {
        String readString = readString("defaultGoogleSignInAccount");
        if (TextUtils.isEmpty(readString)) {
            return null;
        }
        // The second key depends on the value read first, so the two reads must stay in this
        // order.
        readString = readString(makeKey("googleSignInAccount", readString));
        if (readString == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.x(readString);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when the key is absent; the lock serializes reads on this instance.
     */
    protected final String readString(String str) {
        this.lock.lock();
        try {
            String string = this.prefs.getString(str, null);
            return string;
        } finally {
            this.lock.unlock();
        }
    }
}
