/*
 * Base for client-side Binder proxies. obtainRequest returns a Parcel that already carries the
 * interface descriptor, and a subclass writes its arguments into it. The subclass then hands that
 * Parcel and a transaction code to sendOneway, transactVoid or transactWithReply. Each of these
 * three recycles the request Parcel in a finally block, so the caller must not use it again. Only
 * transactWithReply returns a Parcel, and the caller then owns that reply and must recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {

  /** serialize the parameters, don't wait the response **/
  protected final void sendOneway(int code, Parcel _data) {
    try {
      binder.transact(code, _data, null, IBinder.FLAG_ONEWAY);
    } catch (Throwable __throwable__) {
      // rethrow never returns. The throw keyword only satisfies the compiler, and the original
      // throwable, checked or not, is what propagates.
      throw rethrow(__throwable__);
    } finally {
      _data.recycle();
    }
  }

  /** serialize the parameters, waiting the response **/
  protected final Parcel transactWithReply(int code, Parcel _data) throws RemoteException {
    Parcel _reply = Parcel.obtain();
    try {
      binder.transact(code, _data, _reply, 0);
      // If the remote side wrote an exception into the reply, readException throws it here, so a
      // reply that is returned holds a normal result.
      _reply.readException();
    } catch (RuntimeException _expt) {
      // The caller never receives the reply on this path, so it is recycled before the exception
      // propagates.
      _reply.recycle();
      throw _expt;
    } finally {
      _data.recycle();
    }
    // The reply's read position follows any exception header, so the caller can read results
    // directly.
    return _reply;
  }

  protected final Parcel obtainRequest() {
    Parcel _data = Parcel.obtain();
    // The descriptor is written first so the receiving stub can check that the call targets the
    // interface it implements.
    _data.writeInterfaceToken(descriptor);
    return _data;
  }

  protected final void transactVoid(int code, Parcel _data) throws RemoteException {
    Parcel _reply = Parcel.obtain();
    try {
      binder.transact(code, _data, _reply, 0);
      _reply.readException();
    } finally {
      _data.recycle();
      _reply.recycle();
    }
  }

  protected ServiceProxy(IBinder binder, java.lang.String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private final IBinder binder;

  private final String descriptor;
}
