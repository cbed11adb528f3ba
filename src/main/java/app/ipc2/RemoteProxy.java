package app.ipc2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side base class: builds request parcels tagged with the descriptor and sends them through
 * the binder.
 */
public class RemoteProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    /**
     * Performs an IPC call to the remote.  Throws a {@code RemoteException} if there is a communication
     * error.
     */
    protected final Parcel transactParcel(int code, Parcel request)
            throws RemoteException {
        // The request is always recycled here. The reply goes back to the caller, who must recycle
        // it, except on a RuntimeException, where it is recycled here.
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }

    /**
     * Allocates a new request parcel for the remote. The parcel will be initialized
     * with the correct interface descriptor and can be used to marshal arguments.
     */
    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
