/*
 * Decodes incoming binder transactions for the descriptor given to BinderStub. Each known code
 * reads its parcelable arguments in the order they were written, calls
 * ParcelHelper.checkFullyRead, and replies with no exception. Only code 8 passes its decoded value
 * on, to onResolveAccount, which subclasses such as DefaultSignInCallbacks implement. The other
 * known codes read their arguments and reply without calling anything. dispatchTransaction is
 * final, so subclasses change only the callback and not the decoding.
 */
package app.signin2;

import android.os.Parcel;

import app.ipc.BinderStub;
import app.ipc.ParcelHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel reader, Parcel writer, int flags) {
        switch (code) {
            case 3: {
                // The order of reads must match the sender's write order: ConnectionResult first,
                // then zaa.
                final ConnectionResult connectionResult =
                    (ConnectionResult) ParcelHelper.createParcelable(
                        reader, ConnectionResult.CREATOR);
                final zaa authData =
                    (zaa) ParcelHelper.createParcelable(reader, zaa.CREATOR);
                ParcelHelper.checkFullyRead(reader);
                break;
            }
            // Codes 4 and 6 have the same payload shape, a single Status.
            case 4:
            case 6: {
                final Status status = (Status) ParcelHelper.createParcelable(
                    reader, Status.CREATOR);
                ParcelHelper.checkFullyRead(reader);
                break;
            }
            case 7: {
                final Status status = (Status) ParcelHelper.createParcelable(
                    reader, Status.CREATOR);
                final GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelHelper.createParcelable(reader, GoogleSignInAccount.CREATOR);
                ParcelHelper.checkFullyRead(reader);
                break;
            }
            case 8: {
                final zak response =
                    (zak) ParcelHelper.createParcelable(reader, zak.CREATOR);
                ParcelHelper.checkFullyRead(reader);
                // The callback runs only after the whole payload is read and checked.
                onResolveAccount(response);
                break;
            }
            case 9:
                final zag stringListData =
                    (zag) ParcelHelper.createParcelable(reader, zag.CREATOR);
                ParcelHelper.checkFullyRead(reader);
            break;
            // An unrecognized code returns false and leaves writer untouched.
            default:
                return false;
        }
        // Every handled code ends here; writeNoException marks the reply as successful for the
        // caller's readException.
        writer.writeNoException();
        return true;
    }
}
