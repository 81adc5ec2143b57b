package com.hp.util;

/**
 * Receives progress notifications during code generation.
 */
public interface IAppCodeGenProgressListener {

    /**
     * Reports progress.
     * 
     * @param step
     *            The current step
     * @param file
     *            The file being processed
     * @param processed
     *            The number of files processed so far
     * @param totalfiles
     *            The total number of files
     */
    public void progress(int step, String file, int processed, int totalfiles);
}
