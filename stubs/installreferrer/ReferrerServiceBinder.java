package installreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder of the Play Store's install referrer service, a host that is not here.
 * It answers a getInstallReferrer call (code 1) the way the store does for an app it did not
 * install: with no error and an empty Bundle, as no referrer is known.
 */
public class ReferrerServiceBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeInt(1);
        new Bundle().writeToParcel(reply, 0);
        return true;
    }
}
