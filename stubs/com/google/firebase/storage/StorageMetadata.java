// Stand-in for Firebase Cloud Storage's StorageMetadata: an object's name and the time it was
// written.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String name;
    private final long creationTimeMillis;

    StorageMetadata(String name, long creationTimeMillis) {
        this.name = name;
        this.creationTimeMillis = creationTimeMillis;
    }

    public String getName() {
        return name;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}
