package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// Binder stub: handleTransaction is the subclass's hook; call codes are checked against the interface token first.
public abstract class InterfaceStub extends Binder implements IInterface {

  protected InterfaceStub(@NonNull String descriptor) {
    attachInterface(this, descriptor);
  }

  @NonNull
  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags)
      throws RemoteException {
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) return true;
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(code, data, reply, flags);
  }

  // Subclasses handle their dispatched codes here.
  protected boolean handleTransaction(int code, Parcel data, @Nullable Parcel reply, int flags)
      throws RemoteException {
    return false;
  }
}
