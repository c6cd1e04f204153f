package com.fenvolia.file;

import android.content.Context;
import android.net.Uri;

/**
 * A file reached either through java.io.File or through a SAF document the app holds a persisted
 * permission for.
 */
public interface IFileWrapper {
    enum FileAccessMode {Read, Write}

    enum FileAccessType {File, Folder}

    String getPath();

    boolean exists();

    boolean canRead();

    boolean canWrite();

    IFileWrapper getParentWrapper();

    Uri getUri();

    static IFileWrapper fromPath(Context context, String path) {
        return FileWrapperUtils.fromPath(context, path);
    }
}
