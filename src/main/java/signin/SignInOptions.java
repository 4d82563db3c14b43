/*
 * Immutable holder for sign-in settings, read through getters; every field is final and set once
 * by the private constructor.
 */
package signin;

import com.google.android.gms.common.api.Api;

/**
 * Options of the SignIn API. Only the default instance, with every option unset, is created.
 */
public final class SignInOptions implements Api.ApiOptions.Optional {

    public static final SignInOptions DEFAULT_OPTIONS;
    private final boolean forceCodeForRefreshToken;
    private final boolean offlineAccess;
    private final String serverClientId;
    private final boolean idTokenRequested;
    private final String accountName;
    private final boolean hostedDomainRequested;
    /**
     * Boxed so that null can mean unset; both times are null in DEFAULT_OPTIONS.
     */
    private final Long expiryTime;
    private final Long issueTime;

    static {
        new Builder();
        DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, false, null, null);
    }

    public static final class Builder {
    }

    private SignInOptions(boolean forceCodeForRefreshToken, boolean offlineAccess, String serverClientId,
                          boolean idTokenRequested, String accountName, boolean hostedDomainRequested, Long expiryTime, Long issueTime) {
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.offlineAccess = offlineAccess;
        this.serverClientId = serverClientId;
        this.idTokenRequested = idTokenRequested;
        this.accountName = accountName;
        this.hostedDomainRequested = hostedDomainRequested;
        this.expiryTime = expiryTime;
        this.issueTime = issueTime;
    }

    /**
     * Null when unset, as in the default options, so check before unboxing.
     */
    public final Long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Null in DEFAULT_OPTIONS, as is getServerClientId().
     */
    public final String getAccountName() {
        return accountName;
    }

    /**
     * Boxed like getExpiryTime(), with the same null in DEFAULT_OPTIONS.
     */
    public final Long getIssueTime() {
        return issueTime;
    }

    public final String getServerClientId() {
        return serverClientId;
    }

    /**
     * This and the other three boolean getters return false for DEFAULT_OPTIONS.
     */
    public final boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    public final boolean isForceCodeForRefreshToken() {
        return forceCodeForRefreshToken;
    }

    public final boolean isOfflineAccess() {
        return offlineAccess;
    }

    public final boolean isHostedDomainRequested() {
        return hostedDomainRequested;
    }


}
