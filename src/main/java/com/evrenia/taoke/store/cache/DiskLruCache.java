/*
 * Wraps Glide's DiskLruCache behind its own open, get and edit calls and turns the library's file
 * handles into streams. A write goes edit, then newOutputStream for each value index, then commit
 * or abort. A read goes get, then getInputStream on the Snapshot. Editor remembers the streams it
 * opened so commit and abort can close them before ending the edit.
 */
package com.evrenia.taoke.store.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A size-bounded cache of files on disk, evicting the least recently used entries. The journal,
 * eviction and crash recovery are Glide's DiskLruCache; this class gives it a stream interface.
 * Keys must match [a-z0-9_-]{1,120}.
 */
public final class DiskLruCache implements Closeable {

    /**
     * All cache state lives in the wrapped instance; this class adds no locking or bookkeeping of
     * its own.
     */
    private final com.bumptech.glide.disklrucache.DiskLruCache mCache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        mCache = cache;
    }

    /**
     * Opens the cache in directory, creating it when needed. A different appVersion than the one
     * the cache was written with empties it.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // valueCount fixes how many values each entry has, so index arguments run from 0 to
        // valueCount - 1. maxSize is the total byte budget the library evicts down to.
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * The entry for key, or null when there is none.
     */
    public Snapshot get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = mCache.get(key);
        return value == null ? null : new Snapshot(value);
    }

    /**
     * An editor for key, or null while another edit of the same key is in progress.
     */
    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = mCache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean isClosed() {
        return mCache.isClosed();
    }

    @Override
    public void close() throws IOException {
        mCache.close();
    }

    /**
     * Closes the cache and deletes everything in its directory.
     */
    public void delete() throws IOException {
        mCache.delete();
    }

    public final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor mEditor;
        /**
         * Every stream handed out is remembered so that commit and abort can close it. A stream
         * left open could leave its file unflushed when the edit is published.
         */
        private final List<OutputStream> mStreams = new ArrayList<>();

        private Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        /**
         * A stream that writes value index; nothing is visible to readers before commit.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            // commit closes this stream, so anything written to it after commit fails.
            OutputStream out = new FileOutputStream(mEditor.getFile(index));
            mStreams.add(out);
            return out;
        }

        /**
         * Publishes what was written. Every value of a new entry must have been written.
         */
        public void commit() throws IOException {
            // All streams are closed even after one fails, so no file handle leaks. Only the first
            // failure is kept and rethrown.
            IOException failure = null;
            for (OutputStream out : mStreams) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (failure == null) {
                        failure = e;
                    }
                }
            }
            // Cleared so that a second commit or abort does not close the same streams again.
            mStreams.clear();
            if (failure != null) {
                // A failed close means a value may be incomplete, so the edit is aborted rather
                // than published.
                mEditor.abort();
                throw failure;
            }
            mEditor.commit();
        }

        /**
         * Discards what was written and ends the edit, so the key can be edited again.
         */
        public void abort() throws IOException {
            for (OutputStream out : mStreams) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            mStreams.clear();
            // Close failures are ignored here because the written data is discarded anyway.
            mEditor.abort();
        }
    }

    public final class Snapshot {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value mValue;

        private Snapshot(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            mValue = value;
        }

        public InputStream getInputStream(int index) throws IOException {
            // Each call opens a new stream that the caller owns and must close. index must be
            // below the cache's valueCount.
            return new FileInputStream(mValue.getFile(index));
        }
    }
}
