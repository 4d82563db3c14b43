/*
 * Client builder for SignIn's INTERNAL_API that refuses to build: every buildClient call throws.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper,
            ClientSettings clientSettings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // NoSuchMethodError is an Error, so handlers that catch Exception do not stop it.
        throw new NoSuchMethodError();
    }

}
