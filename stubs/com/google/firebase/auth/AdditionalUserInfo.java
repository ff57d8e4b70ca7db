// Stands in for Firebase Auth's com.google.firebase.auth.AdditionalUserInfo.
package com.google.firebase.auth;

public class AdditionalUserInfo {

    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
