// Stands in for Firebase's com.google.firebase.database.DatabaseError.
package com.google.firebase.database;

public class DatabaseError {

    private final Throwable cause;

    private DatabaseError(Throwable cause) {
        this.cause = cause;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e);
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + cause.getMessage(), cause);
    }
}
