// Stands in for Firebase's com.google.firebase.storage.StorageMetadata.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {

    private final Map<String, String> customMetadata;

    private StorageMetadata(Map<String, String> customMetadata) {
        this.customMetadata = customMetadata;
    }

    public static class Builder {
        private final Map<String, String> customMetadata = new HashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(new HashMap<>(customMetadata));
        }
    }
}
