package c.b.b.a.b.d;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class e implements IInterface {
    private final IBinder b;
    private final String c_4;

    protected e(IBinder binder, String descriptor) {
        this.b = binder;
        this.c_4 = "com.android.vending.billing.IInAppBillingService";
    }

    @Override
    public final IBinder asBinder() {
        return this.b;
    }

    /**
     * Every request parcel starts with this interface token so the receiving side can check it
     * reached the expected interface.
     */
    protected final Parcel j1() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.c_4);
        return parcel;
    }

    /**
     * The request parcel is always recycled here. The caller owns the returned reply and must
     * recycle it.
     */
    protected final Parcel o1(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.b.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException ex) {
            // On a runtime failure the reply is recycled before rethrowing, so the caller never
            // gets a parcel to release.
            reply.recycle();
            throw ex;
        } finally {
            parcel.recycle();
        }
    }
}
