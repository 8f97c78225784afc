/*
 * Resolves a relative path against the app's private files directory and hands out raw input and
 * output streams to that file. Each stream request first creates the file and any missing parent
 * directories, so the file exists before either stream opens. Creation and opening failures become
 * CryptoException with code -7775. The caller owns each returned stream and closes it.
 */
package crypto2;

import android.content.Context;

import app.error2.CryptoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides streams to a file inside the application's private files directory.
 */
public class PrivateFileStore {
    private final Context context;
    private final String path;


    public PrivateFileStore(Context context, String path) {
        this.context = context;
        // A null path is rejected at construction rather than failing later inside File.
        if (path == null) {
            throw new IllegalArgumentException("Path cannot be null.");
        }
        // Removes one leading slash so the path reads as relative to the files directory:
        // "/keys/store" becomes "keys/store", while "//keys" keeps one slash.
        this.path = stripLeadingSlash(path);
    }

    private CryptoException newStorageException(Exception cause, String message) {
        return new CryptoException(-7775, message, cause);
    }

    private String stripLeadingSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void ensureFile(File file) throws CryptoException {
        try {
            createFileIfMissing(file);
        } catch (SecurityException e) {
            throw newStorageException(e, "Error occurs while creating directories for private file: does not have read/write permission");
        } catch (IOException e) {
            throw newStorageException(e, "Error occurs while creating private file: file not created");
        }
    }

    /**
     * Nothing is created when the file already exists, so an existing file's contents are left
     * untouched here.
     */
    private void createFileIfMissing(File file) throws IOException {
        if (file.exists())
            return;
        createParentsAndFile(file);
    }

    private File getFile() throws CryptoException {
        File file = new File(context.getFilesDir(), path);
        ensureFile(file);
        return file;
    }

    private void createParentsAndFile(File file) throws IOException {
        // Parent directories are created before the file, since createNewFile does not create
        // them.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    private InputStream newFileInputStream(File file) throws CryptoException {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw newStorageException(e, "Error occurs while creating input stream: private file not found");
        }
    }

    private OutputStream newFileOutputStream(File file) throws CryptoException {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw newStorageException(e, "Error occurs while creating output stream: private file not found");
        }
    }

    public InputStream openInputStream() throws CryptoException {
        File file = getFile();
        // An empty file, including one just created by getFile, yields null rather than a stream,
        // so callers must treat null as "no stored data".
        if (file.length() == 0) {
            return null;
        }
        return newFileInputStream(file);
    }

    public OutputStream openOutputStream() throws CryptoException {
        // A FileOutputStream opened this way truncates the file, so anything previously written is
        // replaced.
        return newFileOutputStream(getFile());
    }
}
