// Stands in for Firebase's com.google.firebase.functions.FirebaseFunctionsException.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

/**
 * Holds no error code or details, unlike the real class, which has getCode and getDetails.
 */
public class FirebaseFunctionsException extends FirebaseException {

    FirebaseFunctionsException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
