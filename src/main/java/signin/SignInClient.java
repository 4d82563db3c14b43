/*
 * Contract for a sign-in client: set callbacks, connect and disconnect, and resolve an account
 * through an account accessor.
 */
package signin;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.IAccountAccessor;

import signin.internal.SignInCallbacks;

/** A client of the SignIn API. */
public interface SignInClient extends Api.Client {

    void setCallbacks(SignInCallbacks callbacks);

    void resolveAccount(IAccountAccessor accountAccessor, boolean first);

    void connect();

    void disconnect();
}
