// Stand-in for Firebase Cloud Storage's StorageReference: one object, a file in the stand-in's
// local folder. Each call does its file work at once and completes its task; a missing object
// fails the task with a FileNotFoundException.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Failures and missing objects come back as plain IOException or FileNotFoundException, where
 * Firebase fails the task with a StorageException.
 */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            task.source.setResult(new UploadTask.TaskSnapshot(metadata()));
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = new FileOutputStream(destination);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            task.source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }

    public Task<StorageMetadata> getMetadata() {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        if (file.isFile())
            source.setResult(metadata());
        else
            source.setException(new FileNotFoundException(file.getPath()));
        return source.getTask();
    }

    /**
     * Resolves to a file: Uri of the local copy, unlike Firebase, whose download URL is an https
     * link.
     */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        if (file.isFile())
            source.setResult(Uri.fromFile(file));
        else
            source.setException(new FileNotFoundException(file.getPath()));
        return source.getTask();
    }

    private StorageMetadata metadata() {
        return new StorageMetadata(file.getName(), file.lastModified());
    }
}
