/*
 * Subclasses get a request from newRequestParcel, write arguments after the token, and call
 * transact. It returns the reply for the caller to read and then recycle.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

// Base for binder proxies: forwards transactions to the remote binder and builds
// request parcels that start with the interface token.
public abstract class RemoteProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @NonNull
  @Override
  public final IBinder asBinder() {
    return binder;
  }

  protected final Parcel transact(int code, @NonNull Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, data, reply, 0);
      // Rethrows an exception the remote side wrote into the reply; the catch then recycles the
      // reply before passing the error on.
      reply.readException();
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      // The request is recycled on every path, so callers must not touch it afterward.
      data.recycle();
    }
    return reply;
  }

  @NonNull
  protected final Parcel newRequestParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }
}
