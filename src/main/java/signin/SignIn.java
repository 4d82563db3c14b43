/*
 * Holds the static Api descriptors for sign-in, each paired with its own ClientKey. The public API
 * builds its client through SignInClientBuilder. INTERNAL_API uses UnsupportedClientBuilder, which
 * throws whenever asked for a client.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import signin.internal.SignInClientImpl;

/** Entry points of the SignIn API. */
public final class SignIn {
    private static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
    private static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();

    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
    private static final Api.AbstractClientBuilder<SignInClientImpl, Api.ApiOptions.NoOptions> internalClientBuilder = new UnsupportedClientBuilder();
    private static final Scope profileScope = new Scope("profile");
    private static final Scope emailScope = new Scope("email");

    public static final Api<SignInOptions> API = new Api<>("SignIn.API", clientBuilder, clientKey);
    private static final Api<Api.ApiOptions.NoOptions> INTERNAL_API = new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
