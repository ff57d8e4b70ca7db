// Stands in for Firebase's com.google.firebase.storage.ListResult.
package com.google.firebase.storage;

import java.util.List;

/**
 * Has no prefixes, while the real ListResult also lists subfolders through getPrefixes.
 */
public final class ListResult {

    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = items;
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
