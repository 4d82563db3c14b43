package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

final class UnsupportedClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 c(Context context, Looper looper,
            com.google.android.gms.common.internal.d_2 clientSettings, Object options,
            GoogleApiClient.b_2 connectionCallbacks, GoogleApiClient.c_2 connectionFailedListener) {
        // Always fails. NoSuchMethodError is an Error, so catch blocks for Exception do not stop
        // it.
        throw new NoSuchMethodError();
    }

}
