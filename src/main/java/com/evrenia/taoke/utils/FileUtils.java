/*
 * Copies one file's bytes to another path with plain streams. It first checks that the source is a
 * regular file, that a target was given and that both are different files.
 */
package com.evrenia.taoke.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies source over target, making target's folder when needed. Copying a file onto itself
     * leaves it as it is.
     */
    public static void copyFile(File source, File target) throws IOException {
        if (source == null || !source.isFile()) {
            throw new FileNotFoundException("source file not found: " + source);
        }
        if (target == null) {
            throw new IOException("no target file");
        }
        // Canonical paths resolve ".." and symbolic links, so the same file under two names is
        // caught. Opening it for output would truncate the source to zero before anything was
        // read.
        if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws FileNotFoundException.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // An existing target is truncated and overwritten.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                // A close failure on the output is thrown to the caller, while one on the input is
                // ignored, since all its data has already been read.
                out.close();
            }
        }
    }
}
