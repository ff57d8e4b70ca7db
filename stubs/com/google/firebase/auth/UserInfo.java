// Stands in for Firebase Auth's com.google.firebase.auth.UserInfo: one linked provider.
package com.google.firebase.auth;

public interface UserInfo {

    String getProviderId();
}
