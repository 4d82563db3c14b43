package signin.internal;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for the callbacks of the Google sign-in service (part of Google Play services, which
 * is not here): how a sign-in ended.
 */
public interface SignInCallbacks {
    void onSignInComplete(ConnectionResult result);
}
