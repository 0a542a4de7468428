// Stand-in for the device's documents provider (the external-storage DocumentsProvider that a tree URI
// from the system folder picker, ACTION_OPEN_DOCUMENT_TREE, writes through). That provider is part of
// the Android system image, not of any library this build can fetch, so this small provider over one
// local folder takes its place where the tests register it (for example
// Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider
// .providerInfo())). The app's own code does not know it: it writes through DocumentFile as on a device.
// It serves the documents contract (document and tree URIs, DocumentsContract columns, the
// "android:createDocument" call) as a plain ContentProvider: android.provider.DocumentsProvider makes the
// five-argument query final and refuses it, and that is the form Robolectric's ContentResolver hands on.
// Only what DocumentFile and ContentResolver use is here: document queries, child listing, open,
// create and delete.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {
    /** The authority of the device's external-storage provider. */
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /** The one root; its document id is ROOT_ID + ":" and a child's is ROOT_ID + ":" + relative path. */
    private static final String ROOT_ID = "primary";

    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    private static File rootFolder;

    /** Sets the local folder that the provider's root stands for (made when missing). */
    public static void setRootFolder(File folder) {
        rootFolder = folder;
    }

    /** The provider info of the device's provider (exported, grants, MANAGE_DOCUMENTS). */
    public static ProviderInfo providerInfo() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = ExternalStorageProvider.class.getName();
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        return info;
    }

    /** The tree URI the folder picker returns for the root folder. */
    public static Uri rootTreeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID + ":");
    }

    /** The tree URI the folder picker returns for a folder below the root ("" = the root). */
    public static Uri treeUri(String relativePath) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID + ":" + relativePath);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File root() {
        rootFolder.mkdirs();
        return rootFolder;
    }

    private File fileFor(String documentId) throws FileNotFoundException {
        int colon = documentId.indexOf(':');
        if (colon < 0 || !ROOT_ID.equals(documentId.substring(0, colon))) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        String path = documentId.substring(colon + 1);
        File file = path.isEmpty() ? root() : new File(root(), path);
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId + " at " + file);
        }
        return file;
    }

    private String documentIdFor(File file) {
        String rootPath = root().getAbsolutePath();
        String path = file.getAbsolutePath();
        if (path.equals(rootPath)) {
            return ROOT_ID + ":";
        }
        return ROOT_ID + ":" + path.substring(rootPath.length() + 1);
    }

    private static String mimeTypeOf(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
            if (name.endsWith(".csv")) {
                return "text/csv";
            }
            if (name.endsWith(".png")) {
                return "image/png";
            }
        }
        return "application/octet-stream";
    }

    private void addRow(MatrixCursor cursor, File file) {
        boolean dir = file.isDirectory();
        int flags = dir
                ? Document.FLAG_DIR_SUPPORTS_CREATE
                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;
        String name = file.equals(root()) ? root().getName() : file.getName();
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentIdFor(file));
        row.add(Document.COLUMN_MIME_TYPE, mimeTypeOf(file));
        row.add(Document.COLUMN_DISPLAY_NAME, name);
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_SIZE, dir ? null : file.length());
    }

    /** A document URI (plain or below a tree) or its ".../children" form. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        try {
            File file = fileFor(DocumentsContract.getDocumentId(uri));
            if (!"children".equals(uri.getLastPathSegment())) {
                addRow(cursor, file);
                return cursor;
            }
            File[] children = file.listFiles();
            if (children != null) {
                java.util.Arrays.sort(children);
                for (File child : children) {
                    addRow(cursor, child);
                }
            }
            return cursor;
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract.createDocument: extras "uri" (the parent), mime type and display name. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) {
            throw new UnsupportedOperationException("Method not supported " + method);
        }
        Uri parent = extras.getParcelable("uri");
        try {
            String id = createDocument(DocumentsContract.getDocumentId(parent),
                    extras.getString(Document.COLUMN_MIME_TYPE), extras.getString(Document.COLUMN_DISPLAY_NAME));
            Bundle out = new Bundle();
            out.putParcelable("uri", DocumentsContract.isTreeUri(parent)
                    ? DocumentsContract.buildDocumentUriUsingTree(parent, id)
                    : DocumentsContract.buildDocumentUri(AUTHORITY, id));
            return out;
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Creates the file or folder; a name already taken gets " (1)", " (2)" … before its extension. */
    private String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File parent = fileFor(parentDocumentId);
        boolean dir = Document.MIME_TYPE_DIR.equals(mimeType);
        String base = displayName;
        String ext = "";
        int dot = displayName.lastIndexOf('.');
        if (!dir && dot > 0) {
            base = displayName.substring(0, dot);
            ext = displayName.substring(dot);
        }
        File file = new File(parent, displayName);
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, base + " (" + n + ")" + ext);
        }
        try {
            boolean made = dir ? file.mkdir() : file.createNewFile();
            if (!made) {
                throw new IllegalStateException("Failed to create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        return documentIdFor(file);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(DocumentsContract.getDocumentId(uri)).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        try {
            return mimeTypeOf(fileFor(DocumentsContract.getDocumentId(uri)));
        } catch (FileNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}
