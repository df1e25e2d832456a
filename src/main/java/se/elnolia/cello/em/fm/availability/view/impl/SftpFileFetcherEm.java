/*
 * Fetches the node's log file over SFTP for a log tool, reporting progress and errors to a
 * FileFetcherListener. getFileInputStream first closes any earlier stream and session, opens a
 * session through the SSH service, then requests the file. On failure it ends the listener's
 * progress, shows a non-severe error and returns null. The caller reads the returned stream and
 * then calls close, which also ends the session.
 */
package se.elnolia.cello.em.fm.availability.view.impl;

import java.io.InputStream;

import se.elnolia.cello.em.fm.availability.model.impl.LogToolAttributeRecord;
import se.elnolia.cello.em.fm.common.utils.ifc.FileFetcher;
import se.elnolia.cello.em.fm.common.view.ifc.FileFetcherListener;
import se.elnolia.cello.emt.sshsftpservice.EmSftp;
import se.elnolia.cello.emt.sshsftpservice.SshSftpService;
import se.elnolia.cello.emt.sshsftpservice.exception.EmSshException;
import se.elnolia.cello.emt.sshsftpservice.exception.EmSshLoginException;
import se.elnolia.security.utils.EmLogger;

public class SftpFileFetcherEm implements FileFetcher {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;
    private final SshSftpService sshSftpService;
    private final FileFetcherListener fileFetcherListener;
    private InputStream inputStream = null;
    private EmSftp emSftp = null;
    private String toolTitle = "";
    /**
     * Limits how many causes, beyond the top exception, getErrorMessageFromException appends.
     */
    private static final int MAX_NUM_ERROR_MESSAGES_AT_ERROR = 2;

    public SftpFileFetcherEm(SshSftpService sshSftpService, FileFetcherListener listener,String applicationTitle) {
        this.sshSftpService = sshSftpService;
        fileFetcherListener = listener;
        toolTitle = applicationTitle;
    }

    public InputStream getFileInputStream() {
        boolean error = false;
        fileFetcherListener.updateProgress("Logging into SFTP...");

        // Start off with closing any active connection
        close();
        String reason = null;
        Exception exception = null;
        try {
            emSftp = sshSftpService.getSftp(toolTitle);
        } catch (EmSshLoginException e) {
            reason = "Login failure. ";
            error = true;
            exception = e;
            LOG.severe(reason, e);
        } catch (EmSshException e) {
            reason = "SSH Connection failure. ";
            error = true;
            exception = e;
            LOG.severe(reason, e);
        }

        if (error) {
            fileFetcherListener.updateProgress(reason);
            // endProgress removes the caller's monitor, so the controller then treats the fetch as
            // canceled and keeps its current model.
            fileFetcherListener.endProgress();
            String message = getErrorMessageFromException(exception);
            // let the view show a message dialog
            fileFetcherListener.showError(reason, message, null, false);
            return null;
        }

        try {
            fileFetcherListener.updateProgress("Get file over SFTP...");
            inputStream = emSftp.getAsInputStream(LogToolAttributeRecord.NODE_LOG_FILE);
        } catch (Exception e) {
            reason = "Failed getting file.";
            LOG.severe(reason, e);
            fileFetcherListener.updateProgress(reason);
            fileFetcherListener.endProgress();
            // Set the error message
            StringBuilder message = new StringBuilder();
            message.append("It was not possible to read the log file: ");
            message.append(LogToolAttributeRecord.NODE_LOG_FILE);
            if (null != e.getCause()) {
                message.append("\n");
                message.append(e.getCause().getMessage());
            }
            // let the view show a message dialog
            fileFetcherListener.showError(reason, message.toString(), e, false);
        }
        return inputStream;
    }
    
    /**
     * Will add the message of the exception and of at most
     * MAX_NUM_ERROR_MESSAGES_AT_ERROR of its causes
     * @param e
     * @return
     */
    private String getErrorMessageFromException(Exception e){
        // Example: messages "A", with cause "B", its cause "C", then "D", give "A\nB\nC". Causes
        // with a null message are skipped but still count toward the limit, and a null exception
        // gives "".
        StringBuffer strBuffer = new StringBuffer("");
        if(e != null){
            strBuffer.append(e.getMessage());
            Throwable cause = e.getCause();
            int numThrowables = 0;
            while(cause != null && numThrowables < MAX_NUM_ERROR_MESSAGES_AT_ERROR){
                if(cause.getMessage() != null){
                    strBuffer.append("\n"+ cause.getMessage());
                }
                cause = cause.getCause();
                numThrowables++;
            }
        }
        return strBuffer.toString();
    }

    public void close() {
        // The stream and the session are closed in separate try blocks, so a failure closing the
        // stream still lets the session end. Fields are nulled so that a second close does
        // nothing.
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
            fileFetcherListener.showError("Failed to properly close down the SFTP connection.", "", e, false);
        }

        try {
            if (emSftp != null) {
                // bye is sent only to a session that is still open.
                if (emSftp.isOpen()) {
                    emSftp.bye();
                }
                emSftp = null;
            }
        } catch (Exception e) {
            fileFetcherListener.showError("Failed to properly close down the SFTP connection.", "", e, false);
        }
    }

    public void canceled() {
    }
}
