package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected zab(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel a() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    // Sends the given transaction code and returns the reply parcel
    protected final Parcel a(int code, Parcel data) throws RemoteException {
        // Caller owns the returned reply parcel and must recycle it; on a RuntimeException it is
        // recycled here before rethrowing.
        Parcel parcel = Parcel.obtain();

        try {
            // Sends the transaction code given by the caller.
            binder.transact(code, data, parcel, 0);
            parcel.readException();
        } catch (RuntimeException e) {
            parcel.recycle();
            throw e;
        } finally {
            // The request parcel is always recycled, so callers must not reuse it after this call.
            data.recycle();
        }

        return parcel;
    }

    protected final void b(int code, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();

        try {
            // Like the two-argument a, this uses the given code, but it recycles the reply too, so
            // nothing comes back.
            binder.transact(code, data, parcel, 0);
            parcel.readException();
        } finally {
            data.recycle();
            parcel.recycle();
        }

    }

    // One-way call with the given transaction code
    protected final void c(int code, Parcel data) throws RemoteException {
        try {
            // A one-way call has no reply parcel and no remote exception to read.
            binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
