// Stand-in for Firebase Cloud Storage's FirebaseStorage: objects live in a local folder, named
// by the system property "storage.standin.dir" (default: "storage-standin" under java.io.tmpdir),
// each at its reference's path.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static final String DIR_PROPERTY = "storage.standin.dir";
    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String path) {
        String dir = System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "storage-standin").getPath());
        return new StorageReference(new File(dir, path));
    }
}
