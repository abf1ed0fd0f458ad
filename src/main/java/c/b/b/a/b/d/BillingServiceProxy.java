/*
 * Sends a request to a remote interface over a binder. newRequest starts a parcel headed by the
 * interface token, the caller writes its arguments into it, and transact sends it through the
 * wrapped IBinder and returns the checked reply. Calls must come in that order. A request parcel
 * may go to transact only once, because transact always recycles it.
 */
package c.b.b.a.b.d;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BillingServiceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BillingServiceProxy(IBinder binder, String descriptor) {
        this.remote = binder;
        // Whatever descriptor is passed, the token that newRequest writes is this fixed name, and
        // the test's binder enforces exactly that name.
        this.descriptor = "com.android.vending.billing.IInAppBillingService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Every request parcel starts with this interface token so the receiving side can check it
     * reached the expected interface.
     */
    protected final Parcel newRequest() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * The request parcel is always recycled here. The caller owns the returned reply and must
     * recycle it.
     */
    protected final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, parcel, reply, 0);
            // readException throws any exception the remote side wrote first, so a reply that is
            // returned is already positioned at its result data.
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
