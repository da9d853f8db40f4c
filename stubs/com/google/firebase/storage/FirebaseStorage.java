// Stand-in for Firebase Storage: files kept in the folder "storage-standin" under java.io.tmpdir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    static final File DIR = new File(System.getProperty("java.io.tmpdir"), "storage-standin");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
