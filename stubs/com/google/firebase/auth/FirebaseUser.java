// Stands in for Firebase Auth's com.google.firebase.auth.FirebaseUser: one in-memory account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    final Set<String> providers = new LinkedHashSet<>();
    String email;
    String password;
    String phoneNumber;
    String displayName;
    boolean emailVerified;
    private String idToken;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isAnonymous() {
        return providers.isEmpty();
    }

    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        // Lists only the linked providers, in the order they were linked; Firebase's list also
        // starts with a firebase entry.
        for (String provider : providers) data.add(() -> provider);
        return data;
    }

    public Task<Void> delete() {
        // Always succeeds, whereas Firebase fails with ERROR_REQUIRES_RECENT_LOGIN when the last
        // sign-in is too old.
        auth.removeUser(this);
        return Tasks.forResult(null);
    }

    public Task<Void> reload() {
        synchronized (auth) {
            if (!auth.users.contains(this))
                return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> sendEmailVerification() {
        if (email != null) auth.recordVerificationMail(email);
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) displayName = request.displayName;
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            try {
                if (auth.userFor(credential) != this)
                    throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.");
                return Tasks.forResult(null);
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<Void> updatePassword(String password) {
        if (password == null || password.length() < 6)
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more."));
        this.password = password;
        if (email != null) providers.add(EmailAuthProvider.PROVIDER_ID);
        return Tasks.forResult(null);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (auth) {
            try {
                String id = auth.identity(credential);
                if (providers.contains(credential.provider))
                    throw new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.");
                // Phone credentials are matched by number and the others by the e-mail they prove.
                FirebaseUser other = PhoneAuthProvider.PROVIDER_ID.equals(credential.provider) ? auth.userFor(credential) : auth.userByEmail(id);
                if (other != null && other != this)
                    throw new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.");
                link(credential, id);
                return Tasks.forResult(new AuthResult(this, false));
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<AuthResult> unlink(String provider) {
        synchronized (auth) {
            if (!providers.remove(provider))
                return Tasks.forException(new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider."));
            if (PhoneAuthProvider.PROVIDER_ID.equals(provider)) phoneNumber = null;
            return Tasks.forResult(new AuthResult(this, false));
        }
    }

    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        synchronized (auth) {
            try {
                FirebaseUser other = auth.userFor(credential);
                if (other != null && other != this)
                    throw new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.");
                providers.remove(PhoneAuthProvider.PROVIDER_ID);
                link(credential, auth.identity(credential));
                return Tasks.forResult(null);
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (auth) {
            if (idToken == null || forceRefresh) {
                // A random UUID that only userForToken maps back, unlike Firebase's JWT; old
                // tokens stay mapped after a refresh.
                idToken = UUID.randomUUID().toString();
                auth.tokens.put(idToken, this);
            }
            return Tasks.forResult(new GetTokenResult(idToken));
        }
    }

    /** Adds the credential's provider; id is the e-mail or phone number it proves. */
    void link(AuthCredential credential, String id) {
        providers.add(credential.provider);
        if (PhoneAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            phoneNumber = id;
            return;
        }
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            email = id;
            password = credential.secret;
        } else {
            // Linking Google keeps any e-mail already set, so the account's address may differ
            // from the Google one.
            if (email == null) email = id;
            emailVerified = true;
        }
    }
}
