// Stands in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): accounts kept in memory.
// Mails and SMS codes are recorded, not sent; a test reads them and confirms a verification mail
// with the last four methods, and the backend replacement maps an ID token back to its user.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    final List<FirebaseUser> users = new ArrayList<>();
    final Map<String, FirebaseUser> tokens = new HashMap<>();
    final Map<String, String[]> verifications = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> verificationMails = new ArrayList<>();
    private final List<String> resetMails = new ArrayList<>();
    private FirebaseUser currentUser;
    private int nextUid = 1;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (password == null || password.length() < 6)
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more."));
        if (userByEmail(email) != null)
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        FirebaseUser user = newUser();
        user.email = email;
        user.password = password;
        user.providers.add(EmailAuthProvider.PROVIDER_ID);
        currentUser = user;
        // Every task in this class is already complete when returned, whereas Firebase completes
        // its tasks later, after a network call.
        return Tasks.forResult(new AuthResult(user, true));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            FirebaseUser user = userFor(credential);
            boolean isNew = user == null;
            if (isNew) {
                user = newUser();
                user.link(credential, identity(credential));
            } else if (GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
                user.providers.add(GoogleAuthProvider.PROVIDER_ID);
                user.emailVerified = true;
            }
            currentUser = user;
            return Tasks.forResult(new AuthResult(user, isNew));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (userByEmail(email) == null)
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        resetMails.add(email);
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Test use: the addresses a verification mail was sent to, in order. */
    public synchronized List<String> getVerificationMails() {
        return new ArrayList<>(verificationMails);
    }

    /** Test use: the link of the verification mail sent to this address is followed. */
    public synchronized void confirmVerificationMail(String email) {
        FirebaseUser user = userByEmail(email);
        if (user != null && verificationMails.contains(user.email)) user.emailVerified = true;
    }

    /** Test use: the addresses a password reset mail was sent to, in order. */
    public synchronized List<String> getPasswordResetMails() {
        return new ArrayList<>(resetMails);
    }

    /** Test use: the last code sent by SMS to this number, or null. */
    public synchronized String getSmsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }

    /** For the backend replacement: the existing user an ID token was issued to, or null. */
    public synchronized FirebaseUser userForToken(String idToken) {
        FirebaseUser user = tokens.get(idToken);
        // A token issued before its user was deleted still maps in tokens, so the users check is
        // what turns it into null.
        return user != null && users.contains(user) ? user : null;
    }

    synchronized void recordVerificationMail(String email) {
        verificationMails.add(email);
    }

    synchronized void sendSmsCode(String phoneNumber, String verificationId) {
        // A new code for the same number replaces the one getSmsCode returns, while older
        // verification ids keep accepting their own codes.
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        smsCodes.put(phoneNumber, code);
        verifications.put(verificationId, new String[]{phoneNumber, code});
    }

    synchronized void removeUser(FirebaseUser user) {
        users.remove(user);
        if (currentUser == user) currentUser = null;
    }

    private FirebaseUser newUser() {
        // The uids are "1", "2" and so on in creation order, unlike Firebase's random uids.
        FirebaseUser user = new FirebaseUser(this, String.valueOf(nextUid++));
        users.add(user);
        return user;
    }

    FirebaseUser userByEmail(String email) {
        for (FirebaseUser user : users) if (user.email != null && user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    private FirebaseUser userByPhone(String phone) {
        for (FirebaseUser user : users) if (phone.equals(user.phoneNumber)) return user;
        return null;
    }

    /** The existing account a credential signs in to, or null when it names no account yet. */
    FirebaseUser userFor(AuthCredential credential) throws FirebaseAuthException {
        String id = identity(credential);
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            FirebaseUser user = userByEmail(id);
            if (user == null || !user.providers.contains(EmailAuthProvider.PROVIDER_ID))
                throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
            if (!user.password.equals(credential.secret))
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid.");
            return user;
        }
        return GoogleAuthProvider.PROVIDER_ID.equals(credential.provider) ? userByEmail(id) : userByPhone(id);
    }

    /** The e-mail (password, Google) or phone number (phone) a credential proves. */
    String identity(AuthCredential credential) throws FirebaseAuthException {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) return credential.id;
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            try {
                // The e-mail is read straight from the payload, the second dot-separated part of
                // the token; Firebase instead has its backend check the token.
                String payload = credential.id.split("\\.")[1];
                return new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), "UTF-8")).getString("email");
            } catch (Exception e) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.");
            }
        }
        String[] sent = verifications.get(credential.id);
        if (sent == null || !sent[1].equals(credential.secret))
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The sms verification code is invalid.");
        return sent[0];
    }
}
