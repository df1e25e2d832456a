/*
 * Callback contract for a fetch task: progress text, a cancel check, completion, modal messages,
 * and errors with a fatal flag.
 */
package se.elnolia.cello.em.fm.common.view.ifc;

public interface FileFetcherListener {

    public void updateProgress(String message);

    public boolean isCanceled();

    public void endProgress();

    public void showModalMessage(String msg);

    public void showError(String message, String title, Exception e, boolean fatal);
}
