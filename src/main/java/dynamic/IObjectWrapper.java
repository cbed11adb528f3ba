/*
 * Binder interface for a wrapped object. Stub.asInterface returns null for a null binder, the
 * local IObjectWrapper when the binder has one under the descriptor, and otherwise an
 * ObjectWrapperProxy around the binder.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc2.RemoteStub;

public interface IObjectWrapper
  extends IInterface
{

  public static abstract class Stub extends RemoteStub
    implements IObjectWrapper
  {

    public static IObjectWrapper asInterface(IBinder ibinder)
    {
      if(ibinder == null)
        return null;
      IInterface iinterface = ibinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if(iinterface instanceof IObjectWrapper)
        return (IObjectWrapper)iinterface;
      else
        return new ObjectWrapperProxy(ibinder);
    }

    public Stub()
    {
      // Passes the same descriptor string that asInterface gives to queryLocalInterface.
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }
  }

}
