package signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import signin.SignInClient;
import signin.SignInOptions;

/**
 * Stand-in for the client of the Google sign-in service, a part of Google Play services that is
 * not here. It connects the way every Play services client does, by binding the service, which
 * fails here; a sign-in is reported as failed with SERVICE_MISSING.
 */
public class SignInClientImpl extends GmsClient<IInterface> implements SignInClient {
    private static final int SIGN_IN_API = 44;
    private SignInCallbacks callbacks;

    public SignInClientImpl(Context context, Looper looper, boolean requireAccount, ClientSettings settings,
                            SignInOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, SIGN_IN_API, settings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return () -> binder;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.signin.internal.ISignInService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.signin.service.START";
    }

    @Override
    public void setCallbacks(SignInCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void resolveAccount(IAccountAccessor accountAccessor, boolean first) {
        callbacks.onSignInComplete(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
    }

    @Override
    public void connect() {
        connect(new LegacyClientCallbackAdapter());
    }
}
