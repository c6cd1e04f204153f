/*
 * Turns a path into an IFileWrapper. A path the app can reach through a persisted document-picker
 * grant becomes a DocumentWrapper, backed by a content URI and ContentResolver queries; any other
 * path becomes a FileWrapper over java.io.File. Both wrappers find their parent through parentOf,
 * which passes the parent path back into fromPath, so the parent gets the same choice of wrapper.
 * getAccessRequestIntent builds the picker intent whose grant later lets fromPath choose a
 * document wrapper.
 */
package com.fenvolia.file;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import com.fenvolia.common.StorageUtilsKt;
import com.fenvolia.common8.ApiLevels;

import java.io.File;

public class FileWrapperUtils {
    /**
     * A path under a folder the user granted through the document picker gives a document wrapper;
     * any other path gives a plain file wrapper.
     */
    public static IFileWrapper fromPath(Context context, String path) {
        if (path.startsWith("content://")) {
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                if (path.startsWith(permission.getUri().toString()))
                    return new DocumentWrapper(context, path, Uri.parse(path), permission);
            }
            // With no matching grant the document is still wrapped, but its null permission makes
            // canRead and canWrite report false.
            return new DocumentWrapper(context, path, Uri.parse(path), null);
        }
        StorageVolume volume = StorageUtilsKt.findStorageVolumeByPath(context, path);
        String volumePath = volume == null ? null : StorageUtilsKt.getVolumePath(volume);
        // The path must be longer than the volume root so that substring(volumePath.length() + 1)
        // below has a name to cut. The root itself falls through to a plain file.
        if (volumePath != null && path.length() > volumePath.length()) {
            String volumeName = StorageUtilsKt.getVolumeName(volume);
            UriPermission permission = StorageUtilsKt.findPersistedUriPermission(context, path, volumeName);
            if (permission != null) {
                Uri uri = permission.getUri();
                // A tree grant becomes the URI of this document inside the tree. Its id is the
                // volume name, a colon and the path relative to the root. For root
                // /storage/emulated/0 and path /storage/emulated/0/Download/a.txt the id ends in
                // ":Download/a.txt", because the +1 drops the separating slash.
                if (StorageUtilsKt.isTreeUri(uri))
                    uri = DocumentsContract.buildDocumentUriUsingTree(uri, volumeName + ":" + path.substring(volumePath.length() + 1));
                // A grant that is not a tree URI is used unchanged as the document's URI.
                return new DocumentWrapper(context, path, uri, permission);
            }
        }
        return new FileWrapper(context, new File(path));
    }

    public static IFileWrapper fromFile(Context context, File file) {
        return fromPath(context, file.getAbsolutePath());
    }

    /**
     * The folder picker for path (its parent folder when type is File), opened on that folder where
     * the system allows it.
     */
    public static Intent getAccessRequestIntent(Context context, String path, IFileWrapper.FileAccessMode mode, IFileWrapper.FileAccessType type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | (mode == IFileWrapper.FileAccessMode.Write ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
        // For a file the picker opens on its parent folder. A bare name with no parent gives null
        // and sets no initial folder.
        String folder = type == IFileWrapper.FileAccessType.File ? new File(path).getParent() : path;
        StorageVolume volume = folder == null ? null : StorageUtilsKt.findStorageVolumeByPath(context, folder);
        String volumePath = volume == null ? null : StorageUtilsKt.getVolumePath(volume);
        // The initial folder is only set from Android O up. On older versions the intent carries
        // just the flags.
        if (volumePath != null && ApiLevels.isAtLeast(Build.VERSION_CODES.O)) {
            // The leading slash is dropped: folder /storage/emulated/0/DCIM under root
            // /storage/emulated/0 gives "DCIM", and the root itself gives an empty part after the
            // colon.
            String relative = folder.substring(volumePath.length()).replaceFirst("^/", "");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                    DocumentsContract.EXTERNAL_STORAGE_PROVIDER_AUTHORITY, StorageUtilsKt.getVolumeName(volume) + ":" + relative));
        }
        return intent;
    }

    /** The parent of a document under a granted tree is the document whose id is its own id up to the last '/'. */
    private static IFileWrapper parentOf(Context context, String path) {
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            // Only a tree URI yields a document id here; any other content URI gets an empty id
            // and so has no parent.
            String id = StorageUtilsKt.isTreeUri(uri) ? DocumentsContract.getDocumentId(uri) : "";
            // The parent id is the id cut at its last '/', so "vol:Download/a.txt" gives
            // "vol:Download". An id without '/' is the top of the granted tree and gives null.
            return id.contains("/") ? fromPath(context, DocumentsContract.buildDocumentUriUsingTree(uri, id.substring(0, id.lastIndexOf('/'))).toString()) : null;
        }
        File parent = new File(path).getParentFile();
        // getParentFile is null at the top of the path, which ends the chain of parents.
        return parent == null ? null : fromFile(context, parent);
    }

    private static class FileWrapper implements IFileWrapper {
        private final Context context;
        private final File file;

        FileWrapper(Context context, File file) {
            this.context = context;
            this.file = file;
        }

        public String getPath() { return file.getPath(); }

        public boolean exists() { return file.exists(); }

        public boolean canRead() { return file.canRead(); }

        public boolean canWrite() { return file.canWrite(); }

        public IFileWrapper getParentWrapper() { return parentOf(context, getPath()); }

        public Uri getUri() { return Uri.fromFile(file); }
    }

    private static class DocumentWrapper implements IFileWrapper {
        private final Context context;
        private final String path;
        private final Uri uri;
        private final UriPermission permission;

        DocumentWrapper(Context context, String path, Uri uri, UriPermission permission) {
            this.context = context;
            this.path = path;
            this.uri = uri;
            this.permission = permission;
        }

        public String getPath() { return path; }

        /**
         * The document exists when a query for its id returns at least one row. A null cursor or
         * any exception counts as missing.
         */
        public boolean exists() {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                return cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * This needs the grant's read flag and a successful exists() query, so each call goes to
         * the ContentResolver.
         */
        public boolean canRead() { return permission != null && permission.isReadPermission() && exists(); }

        public boolean canWrite() { return permission != null && permission.isWritePermission() && exists(); }

        public IFileWrapper getParentWrapper() { return parentOf(context, path); }

        public Uri getUri() { return uri; }
    }
}
