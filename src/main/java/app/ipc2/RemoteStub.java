/*
 * Binder base class for the service side of an interface. The constructor registers the object
 * under a descriptor, and onTransact routes incoming calls to onCustomTransact, which subclasses
 * override.
 */
package app.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel request, Parcel reply, int flags)
            throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION go to Binder's default handling first. All other codes
        // must carry the matching interface token, or enforceInterface throws.
        if (code > Binder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, request, reply, flags)) {
                return true;
            }
        } else {
            request.enforceInterface(getInterfaceDescriptor());
        }
        return onCustomTransact(code, request, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean onCustomTransact(int code, Parcel request, Parcel reply, int flags)
            throws RemoteException {
        return false;
    }
}
