/*
 * Stand-in for the unserved DUtil download library (com.othershe.dutil): the record of a finished
 * download: where the file of a URL was saved.
 */
package com.othershe.dutil.data;

public class DownloadData {
    private final String path;
    private final String name;

    public DownloadData(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /** The folder of the file. */
    public String getPath() {
        return path;
    }

    /** The file name inside the folder. */
    public String getName() {
        return name;
    }
}
