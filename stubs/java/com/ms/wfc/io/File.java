/* Replacement for the windowing toolkit's file stream: a file opened for reading or created for writing. */
package com.ms.wfc.io;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

public class File {
    private final java.io.File path;
    private InputStream in;
    private Closeable stream;

    private File(java.io.File path, InputStream in, Closeable stream) {
        this.path = path;
        this.in = in;
        this.stream = stream;
    }

    /**
     * Opens an existing file for reading.
     */
    public static File openRead(String name) {
        java.io.File path = new java.io.File(name);
        try {
            FileInputStream in = new FileInputStream(path);
            return new File(path, in, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Creates the file for writing, emptying it when it exists.
     */
    public static File create(String name) {
        java.io.File path = new java.io.File(name);
        try {
            return new File(path, null, new FileOutputStream(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Whether the stream is open for reading.
     */
    public boolean canRead() {
        return in != null;
    }

    /**
     * Whether the file on disk may be written: it is writable and not marked read-only (no owner write permission).
     */
    public boolean canWrite() {
        try {
            return path.canWrite() && Files.getPosixFilePermissions(path.toPath()).contains(PosixFilePermission.OWNER_WRITE);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The stream that the file was opened for reading with.
     */
    public InputStream getInputStream() {
        if (in == null) throw new IllegalStateException(path + " is not open for reading");
        return in;
    }

    /**
     * The stream that the file was created for writing with.
     */
    public OutputStream getOutputStream() {
        if (!(stream instanceof OutputStream)) throw new IllegalStateException(path + " is not open for writing");
        return (OutputStream) stream;
    }

    public void close() {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            in = null;
            stream = null;
        }
    }
}
