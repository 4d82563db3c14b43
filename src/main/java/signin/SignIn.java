package signin;

import com.google.android.gms.common.api.Scope;

import signin.internal.SignInClientImpl;

/** Entry points of the SignIn API. */
public final class SignIn {
    /**
     * Each API gets its own key instance, so the public and internal APIs are registered apart.
     */
    private static final com.google.android.gms.common.api.a_2.g_2<SignInClientImpl> clientKey = new com.google.android.gms.common.api.a_2.g_2<>();
    private static final com.google.android.gms.common.api.a_2.g_2<SignInClientImpl> internalClientKey = new com.google.android.gms.common.api.a_2.g_2<>();

    public static final com.google.android.gms.common.api.a_2.a_3<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
    /**
     * Building a client for INTERNAL_API always throws NoSuchMethodError.
     */
    private static final com.google.android.gms.common.api.a_2.a_3<SignInClientImpl, Object> internalClientBuilder = new UnsupportedClientBuilder();
    private static final Scope profileScope = new Scope("profile");
    private static final Scope emailScope = new Scope("email");

    /**
     * Ties the public name to the SignInOptions builder and its key.
     */
    public static final com.google.android.gms.common.api.a_2<SignInOptions> API = new com.google.android.gms.common.api.a_2<>("SignIn.API", clientBuilder, clientKey);
    private static final com.google.android.gms.common.api.a_2<Object> INTERNAL_API = new com.google.android.gms.common.api.a_2<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
