// Stand-in for Firebase Storage (not served here): a reference is a path under the local storage folder.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public String getPath() {
        return file.getPath();
    }
}
