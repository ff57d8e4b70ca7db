// Stands in for Firebase's com.google.firebase.database.Transaction.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }
    }

    public static Result success(MutableData resultData) {
        // resultData is ignored here; what runTransaction writes is the MutableData it passed to
        // doTransaction.
        return new Result(true);
    }
}
