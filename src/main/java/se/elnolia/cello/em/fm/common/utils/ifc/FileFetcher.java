package se.elnolia.cello.em.fm.common.utils.ifc;

import java.io.InputStream;

/**
 * Fetches a log file from the node or from the local file system.
 */
public interface FileFetcher {

    /**
     * @return the log file as a stream, or null if it could not be fetched (the fetcher reports why)
     */
    public InputStream getFileInputStream();

    /**
     * Closes the stream and the session that fetched it.
     */
    public void close();

    /**
     * Tells the fetcher that the user cancelled the fetch.
     */
    public void canceled();
}
