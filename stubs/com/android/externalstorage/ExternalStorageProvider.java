// Stand-in for the device's documents provider (the external-storage DocumentsProvider that a tree URI
// from the system folder picker, ACTION_OPEN_DOCUMENT_TREE, writes through). That provider is part of
// the Android system image, not of any library this build can fetch, so this small DocumentsProvider
// over one local folder takes its place where tests and the start register it (for example
// Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider
// .providerInfo())). The app's own code does not know it: it writes through DocumentFile as on a device.
// Only what DocumentFile and ContentResolver use is here: roots, document queries, child listing,
// open, create, delete and the tree-child check.
package com.android.externalstorage;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    /** The authority of the device's external-storage provider. */
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /** The one root; its document id is ROOT_ID + ":" and a child's is ROOT_ID + ":" + relative path. */
    public static final String ROOT_ID = "primary";

    private static final String[] DEFAULT_ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_AVAILABLE_BYTES};
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    private static File rootFolder;

    /** Sets the local folder that the provider's root stands for (made when missing). */
    public static void setRootFolder(File folder) {
        rootFolder = folder;
    }

    /** The local folder of the root: the one set, else "documents" in the app's files folder. */
    public static File getRootFolder(Context context) {
        if (rootFolder == null) {
            rootFolder = new File(context.getFilesDir(), "documents");
        }
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        return rootFolder;
    }

    /** The provider info that DocumentsProvider.attachInfo accepts (exported, grants, MANAGE_DOCUMENTS). */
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

    private File root() {
        return getRootFolder(getContext());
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

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Root.COLUMN_ROOT_ID, ROOT_ID);
        row.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD);
        row.add(Root.COLUMN_TITLE, root().getName());
        row.add(Root.COLUMN_DOCUMENT_ID, ROOT_ID + ":");
        row.add(Root.COLUMN_AVAILABLE_BYTES, root().getFreeSpace());
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        addRow(cursor, fileFor(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        File[] children = fileFor(parentDocumentId).listFiles();
        if (children != null) {
            java.util.Arrays.sort(children);
            for (File child : children) {
                addRow(cursor, child);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    /** Creates the file or folder; a name already taken gets " (1)", " (2)" … before its extension. */
    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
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
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = fileFor(documentId);
        if (!file.delete()) {
            throw new IllegalStateException("Failed to delete " + file);
        }
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        String parent = parentDocumentId.endsWith(":") || parentDocumentId.endsWith("/")
                ? parentDocumentId : parentDocumentId + "/";
        return documentId.startsWith(parent) && !documentId.equals(parentDocumentId);
    }

    @Override
    public String getDocumentType(String documentId) throws FileNotFoundException {
        return mimeTypeOf(fileFor(documentId));
    }
}
