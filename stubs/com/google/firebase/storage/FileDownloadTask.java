// Stand-in for Firebase Cloud Storage's FileDownloadTask: the Task of getFile.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask() {
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
