package signin;

import com.google.android.gms.common.internal.m_2;

import signin.internal.SignInCallbacks;

/** A client of the SignIn API. */
public interface SignInClient extends com.google.android.gms.common.api.a_2.f_2 {

    void setCallbacks(SignInCallbacks callbacks);

    void resolveAccount(m_2 accountAccessor, boolean first);

    void connect();

    void disconnect();
}
