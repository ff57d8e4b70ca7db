// Stands in for Firebase Auth's com.google.firebase.auth.PhoneAuthCredential.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, verificationId, smsCode);
    }
}
