/*
 * Drives the Swing viewer for the availability log. It builds the window on the event thread,
 * fetches the log either from a local path or over SFTP from the node, parses it into a fresh
 * table model, and puts that model into the view unless the fetch was canceled. Progress monitors
 * are kept per calling thread in a shared map, so init and each refresh thread see only their own
 * monitor, and a thread with no monitor counts as canceled. Menu listeners start a new instance
 * for a chosen file, start the help tool, or dispose the window and exit the launchable.
 * Properties handed to launched tools are first reduced to those named in
 * SUPERSEDING_PARAMETER_LIST.
 */
package se.elnolia.cello.em.fm.availability.view.impl;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.elnolia.cello.em.fm.availability.AvailabilityLog;
import se.elnolia.cello.em.fm.common.controller.ifc.LogToolController;
import se.elnolia.cello.em.fm.common.factory.impl.LogToolModelFactory;
import se.elnolia.cello.em.fm.common.model.ifc.LogTableModel;
import se.elnolia.cello.em.fm.common.utils.ifc.FileFetcher;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LocalFileFetcher;
import se.elnolia.cello.em.fm.common.view.ifc.FileFetcherListener;
import se.elnolia.cello.emt.sshsftpservice.SshSftpService;
import se.elnolia.cello.emt.utils.guihelper.MessageDialog;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherException;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.utils.EmLogger;

public class AvailLogToolController implements FileFetcherListener, LogToolController
{
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private static final String TOOL_ICON = "TOOL_ICON";
    private static final String OPEN_LOG_FILE = "OPEN_LOG_FILE";
    private static final String AVAILABILITYLOG_CONFIG = "AVAILABILITYLOG_CONFIG";
    private static final String SUPERSEDING_PARAMETER_LIST = "SUPERSEDING_PARAMETER_LIST";
    private static final String ELEMENT_MANAGER  = "Element Manager";
    private static final String SECTION_TAG = "NodeLogTool";
	private static final String AVAILABILITYLOG_NAME = "AVAILABILITYLOG_NAME";
    private static final String ADDRESS = "address";
    private static final String HTTP_PORT = "httpPort";
    private static final String SSH_SFTP_SERV_CONFIG_KEY = "SSHSERVICE_CONFIG";

    /**
     * Created on the event thread by initView and null until then, so every method that touches
     * the view or the frame needs init to have run first.
     */
    private LogToolView logToolView = null;
    private Properties properties;
    private LauncherInterface launcher; // The EM launcher
    private Launchable availLaunchable;
    /**
     * Shared progress counter: startNewProgressMonitor resets it to 0, updateProgress raises it by
     * one per call, and progressMonitorDone pushes the monitor to nProgressMax + 1. Concurrent
     * refresh threads all share this one counter.
     */
    private int nProgress = 0;
    private int nProgressMin = 0;
    private int nProgressMax = 10;
    /**
     * Maps each worker thread to the monitor it created. All reads and writes synchronize on the
     * map itself, so refresh threads running at the same time keep separate monitors.
     */
    private Map<Thread,ProgressMonitor> myProgressMonitorMap = new HashMap<>();


    public AvailLogToolController(Properties properties, LauncherInterface launcher, Launchable availLaunchable)
    {
        this.properties = properties;
        this.launcher = launcher;
        this.availLaunchable = availLaunchable;
    }

    /**
     * Must be called from a thread other than the event thread, because startNewProgressMonitor
     * and initView block in SwingUtilities.invokeAndWait, which refuses to run on the event
     * thread.
     */
    public void init()
    {
        // initiate drawing of main frame and tool bars with menus
        initView();
        // Create brand new model to be used
        LogTableModel dummyModel = createModel();
        // An empty model is set first so the view has a table before the log is fetched; the
        // populated model replaces it only if the fetch goes through.
        logToolView.setModel(dummyModel);
        // Now fill a new model from the log.
        startNewProgressMonitor("Get log file", "");
        // A second, separate model is filled, so a canceled or failed fetch leaves the empty model
        // in place.
        LogTableModel modelToPopulate = createModel();
        populateModelFromLog(modelToPopulate);
        // Populate model and fill table
        if (!progressMonitorIsCanceled())
        {
            // If the fetcher hit an error it calls endProgress, which removes this thread's
            // monitor. The thread then counts as canceled, so the partly filled model is not
            // installed.
            logToolView.setModel(modelToPopulate);
        }
        // This does nothing when the monitor was already removed by endProgress.
        progressMonitorDone();
        
        // The update notification is sent only when the launchable is an AvailabilityLog.
        if (availLaunchable instanceof AvailabilityLog) {
			((AvailabilityLog) availLaunchable).sendEmNotification(
					GuiTestEventTypes.AVAILABILITYLOG_UPDATED, null, this);
		}
    }
    /*
     * Make sure the frame is displayed in front
     */
    public void bringGuiToFront()
    {
        // On the event thread the frame is handled directly. From any other thread the same method
        // is queued with invokeLater, and the call returns before the frame moves.
        if(SwingUtilities.isEventDispatchThread()) {
            // An iconified frame is restored first, because toFront alone does not de-iconify it.
            if(getFrame().getState() == Frame.ICONIFIED) {
                getFrame().setState(Frame.NORMAL); // first remove iconifed state
            }

            getFrame().toFront(); // bring to front and activate window (on windows)
            getFrame().requestFocus(); // steal focus // make sure window has keyboard focus (on X)
        } else {
            Runnable frontRunnable = new Runnable() {
                public void run() {
                    bringGuiToFront();
                }
            };
            SwingUtilities.invokeLater(frontRunnable);
        }
    }       

    public void rowSelected()
    {
    }

    /**
     * createFileFetcher returns null when the SSH service cannot be launched; nothing is read then
     * and the model stays empty. Once a fetcher exists it is closed whether or not its stream was
     * parsed.
     */
    private void populateModelFromLog(LogTableModel model)
    {
        FileFetcher fileFetcher = createFileFetcher();
        if (null != fileFetcher) {
            InputStream fileInputStream = fileFetcher.getFileInputStream();
            // The stream is null after any fetch error. Parsing is also skipped when this thread's
            // monitor was canceled or already ended.
            if (fileInputStream != null && !progressMonitorIsCanceled())
            {
                populateModelWithFileStream(model, fileInputStream);
            }
            else
            {
                // Start off with an empty model in this case.
                LOG.info("fileInputStream was null, starting with empty model.");
            }
            // Close the stream and sftp channel.
            fileFetcher.close();
        }
    }

    /**
     * Holds the map lock while blocking on the event thread to create the monitor. It then records
     * the view's current monitor under the calling thread, so later progress calls from that
     * thread find it.
     */
    private void startNewProgressMonitor(final String message, final String note) {
        synchronized (myProgressMonitorMap) {
            swingUtilInvokeAndWait(new Runnable()
            {

                public void run()
                {
                    logToolView.createProgressMonitor(message, note, nProgressMin, nProgressMax);
                    // With the ARTH system property set to "true", the monitor pops up at once
                    // instead of after the usual ProgressMonitor delays.
                    if (System.getProperty("ARTH", "false").equals("true")) {
                        logToolView.getProgressMonitor().setMillisToPopup(0);
                        logToolView.getProgressMonitor().setMillisToDecideToPopup(0);
                    }
                }

            });
            // The view keeps only its latest monitor, so its reference is captured here. Each
            // thread then keeps the monitor it created even if another thread later creates a new
            // one.
            myProgressMonitorMap.put(Thread.currentThread(), logToolView.getProgressMonitor());
            nProgress = 0;
        }
    }

    /**
     * The map is read under the lock, but the monitor is queried outside it. A thread with no
     * registered monitor, because none was started or endProgress already removed it, is reported
     * as canceled.
     */
    private boolean progressMonitorIsCanceled() {
        ProgressMonitor progressMonitor;
        synchronized (myProgressMonitorMap) {
            progressMonitor = myProgressMonitorMap.get(Thread.currentThread());
        }
        boolean isCanceled = false;
        if (progressMonitor != null) {
            isCanceled = progressMonitor.isCanceled();
        } else {
            isCanceled = true;
        }
        return isCanceled;
    }

    private void progressMonitorDone() {
        synchronized (myProgressMonitorMap) {
            ProgressMonitor progressMonitor = myProgressMonitorMap.get(Thread.currentThread());
            if (progressMonitor != null) {
                // Setting progress past the maximum completes the bar before the monitor is closed
                // and unregistered. Afterwards this thread reads as canceled.
                progressMonitor.setProgress(nProgressMax + 1);
                progressMonitor.close();
                myProgressMonitorMap.remove(Thread.currentThread());
            }
        }
    }

    private LogTableModel createModel()
    {
        // Each call returns a new availability model from the factory, so refreshes never reuse an
        // old model.
        return LogToolModelFactory.INSTANCE.createLogToolModel(FmType.AVAILABILITY);
    }

    /**
     * @return SftpFileFetcherEm or LocalFileFetcher
     */
    private FileFetcher createFileFetcher()
    {
        // OPEN_LOG_FILE is set when OpenListener starts this tool for a chosen file. With that
        // property the log is read locally; without it the log is fetched from the node over SFTP.
        String filePath = properties.getProperty(OPEN_LOG_FILE);
        FileFetcher fileFetcher = null;
        if (filePath == null)
        {
            fileFetcher = launchSshSftService();
        }
        else
        {
            fileFetcher = new LocalFileFetcher(filePath, this);
        }

        return fileFetcher;
    }

    /**
     * Returns null only when the launcher fails; that error is shown as a severe dialog.
     */
    private FileFetcher launchSshSftService()
    {
        SshSftpService ss;
        // With ARTH set to "true" a stub service is loaded by reflection instead of being
        // launched, and the stub lookup may yield null.
        if (System.getProperty("ARTH", "false").equals("true")) {
            LOG.info("Will use SEMLA sftp services...");
        	ss = getSshSftpServiceStub();
        } else {
        	Properties propsToSendOn = getSuperseedingProps(properties);
        	String sshserviceConfig = getSshSftpCfg();
        	LOG.info("About to launch SshSftp service with the config file: " + sshserviceConfig + " from availability...");
        	try {
        		// The launched service gets the "address:httpPort" string and only the superseding
        		// properties.
        		ss = (SshSftpService) launcher.runResource(sshserviceConfig, getHostAndPortString(), propsToSendOn, availLaunchable );
        	} catch (LauncherException e) {
        		LOG.severe("Failed to launch SshSftp service with the config file: \n" + sshserviceConfig + " from availability. \n" + "Reason: " + e.getMessage());
        		showError("Failed getting the log file from the node.", "The EM SSH SFTP Service could not be started.", e, true);
        		return null;
        	}
        	LOG.info("Success to launch SshSftp service with the config file: " + sshserviceConfig + " from availability.");
        }
        // The tool name is passed as the title that the fetcher hands to the SSH service, and
        // defaults to "Availability Log".
        return new SftpFileFetcherEm(ss, this,properties.getProperty(AVAILABILITYLOG_NAME,"Availability Log"));
    }

    private SshSftpService getSshSftpServiceStub() {
    	try {
        	// The stub class is loaded by name and created through its no-argument constructor.
        	// Any Throwable, such as the class being absent, is logged at fine level and results
        	// in null.
        	Class<?> clazz = Class.forName("se.elnolia.cello.mibparser.sshstub.SshSftpServiceStub");
        	Constructor<?> constructor = clazz.getConstructor((Class[])null);
        	return (SshSftpService) constructor.newInstance((Object[])null);
    	} catch (Throwable t) {
    		LOG.fine("No valid SshSftpService present. Got " + t);
    		return null;
    	}
	}

	private String getSshSftpCfg() {
        // The empty-string default makes a missing property and an empty one fall back to the same
        // built-in path.
        String sshserviceConfig = properties.getProperty(SSH_SFTP_SERV_CONFIG_KEY, "");
        if (sshserviceConfig.equals("")) {
        	LOG.warning("Did not get property " + SSH_SFTP_SERV_CONFIG_KEY + ". Will try with /cello/emas/sshservcfg.xml");
        	sshserviceConfig = "/cello/emas/sshservcfg.xml";
        }
        return sshserviceConfig;
    }

    private void populateModelWithFileStream(LogTableModel model, InputStream fileInputStream)
    {
        // Counts as one progress step before parsing.
        updateProgress("Parsing file...");
        try
        {
            // Parse and read errors are shown as non-severe dialogs and are not rethrown. The
            // caller still installs the model afterward unless the thread reads as canceled.
            model.setInputStreamToModel(fileInputStream);
        }
        catch (IOException ioe)
        {
                showError("Failed displaying the log.","An Exception occured while reading the log file.", ioe,false);
        }
        catch (ParserConfigurationException pce)
        {
            showError("Failed displaying the log.", "The parsing of the log file failed.", pce,false);
        }
        catch (SAXException se1)
        {
            showError("Failed displaying the log.", "Unsuccessful parsing of the log file.", se1,false);
        }
    }

    /**
     * Create title for main log tool window
     * 
     * @param props properties of the node
     * @return the title including the filename if any
     */
    private String createTitle(Properties props)
    {
        // Start with host address of the VM
        StringBuilder title = new StringBuilder();
        // The address always comes first, followed by " - " even when the address is empty.
        // Example: address "h", MANAGER_TITLE "M", name "T" and file "/tmp/a.xml" on a "/" system
        // give "h - M - T - a.xml".
        title.append(getHostAddress() + " - ");
        // Then the manager is it exist
        String prop = props.getProperty("MANAGER_TITLE", null);
        if (prop != null)
        {
            title.append(prop + " - ");
        }
        // Then the tool title
        prop = props.getProperty(AVAILABILITYLOG_NAME, null);
        if (prop != null)
        {
            title.append(prop);
        }
        // Then add the filename if any
        String filePath = props.getProperty(OPEN_LOG_FILE, null);
        if (filePath != null)
        {
            // The path is cut only when a separator exists beyond position 0 and is not the last
            // character. So "/tmp/a.xml" (index 4) becomes "a.xml", "/a.xml" (index 0) stays
            // whole, and "dir/" (index 3, length 4) stays whole.
            int index = filePath.lastIndexOf(System.getProperty("file.separator", null));
            if (index > 0 && (index + 1) < filePath.length())
            {
                // Ok let's truncate the path
                filePath = filePath.substring(index + 1);
            }

            title.append(" - " + filePath);
        }

        return title.toString();
    }

    /**
     * Used to setup the main window frame and menu bar for this log tool.
     */
    private void initView()
    {
        // First invoke a runnable and block the execution until it has completed
        swingUtilInvokeAndWait(new Runnable()
        {

            // Runs on the event thread through swingUtilInvokeAndWait, so the view and all its
            // listeners exist before initView returns.
            public void run()
            {
                String icon = properties.getProperty(TOOL_ICON);
                // Set the title of the tool
                String title = createTitle(properties);
                logToolView = new LogToolView(title, icon);
                logToolView.setRefreshListener(new RefreshListener());
                logToolView.setCloseListener(new CloseListener());
                // The close menu item, the exit menu item and window closing all end up in
                // close().
                logToolView.setExitListenerMenu(new CloseListener());
                logToolView.setWindowListener(new WindowAdapter() {
                	public void windowClosing(WindowEvent e) {
                		close();
                	}
                });
                logToolView.setOpenListener(new OpenListener());
                logToolView.setHelpListener(new HelpListener());
            }

        });
    }

    public JFrame getFrame()
    {
        // This throws a NullPointerException if init has not created the view yet.
        return logToolView.getComponent();
    }

    /**
     * Will block the execution until the runnable has finished its job.
     * 
     * @param runnable
     */
    private void swingUtilInvokeAndWait(Runnable runnable)
    {
        try
        {
            // Interruption and exceptions from the runnable are reported in a dialog and not
            // propagated, so the caller continues as if the runnable had finished.
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InterruptedException e)
        {
            showError("Internal SW error.","",e,false);
        }
        catch (InvocationTargetException e)
        {
            showError("Internal SW error.","",e,false);
        }
    }

    /**
     * Will refresh the table.
     * 
     */
    class RefreshListener implements ActionListener
    {
        /**
         * Called on the event thread. The work moves to a "refresher" thread because
         * startNewProgressMonitor blocks with invokeAndWait, and the monitor is registered under
         * that new thread. Each click starts its own thread.
         */
        public void actionPerformed(ActionEvent e)
        {
            Thread refresher = new Thread(new Runnable() {

                public void run()
                {
                    // Create the progress bar
                    startNewProgressMonitor("Get log file", "");
                    // Create new model
                    LogTableModel modelToPopulate = createModel();
                    // Populate model
                    populateModelFromLog(modelToPopulate);
                    // Populate model and fill table
                    if (!progressMonitorIsCanceled())
                    {
                        // This follows the same cancel rule as init: the view keeps its old model
                        // when this thread's monitor was canceled or ended by the fetcher.
                        logToolView.setModel(modelToPopulate);
                    }
                    // Stop the progress bar (if not already canceled)
                    progressMonitorDone();
                }

            }, "refresher");
            refresher.start();
        }
    }

    /**
     * Will close the logTool window
     */
    private void close()
    {
        // Listeners are cleared and the frame is disposed before the launchable is told to exit.
        logToolView.clearAllListenerNow();
        logToolView.getComponent().dispose();
    	availLaunchable.exit();
    }

    /**
     * Will close the logTool
     */
    class CloseListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
        	close();
        }
    }

    /**
     * Open as file listener
     */
    public class OpenListener implements ActionListener
    {
        /**
         * The chosen file is not loaded into this window; a separate tool instance is started for
         * it. Dismissing the chooser does nothing.
         */
        public void actionPerformed(ActionEvent e)
        {
            final JFileChooser dia = new JFileChooser();
            int returnValue = dia.showOpenDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION){
                // Ok proceed brind up the file.
                launchNewTool(dia.getSelectedFile());
            }
        }

        private void launchNewTool(File selectedFile)
        {
            // Launch a new one.
            String availCfg = properties.getProperty(AVAILABILITYLOG_CONFIG, "");
            // A missing or empty AVAILABILITYLOG_CONFIG falls back to the built-in path.
            if (availCfg.equals("")) {
                LOG.warning("Did not get property " + AVAILABILITYLOG_CONFIG + ". Will try with /cello/emas/availlogcfg.xml");
            	availCfg = "/cello/emas/availlogcfg.xml";            
            }

            // The new tool gets only the superseding properties plus OPEN_LOG_FILE, so its
            // createFileFetcher reads the local file instead of using SFTP.
            Properties newProps = getSuperseedingProps(properties);
            // Add the log to the new tool
            newProps.put(OPEN_LOG_FILE, selectedFile.getAbsolutePath());
            LaunchHandler.launchTool(launcher, availCfg, getHostAndPortString(), newProps, null);
        }
    }

    /**
     * Depends on property SUPERSEDING_PARAMETER_LIST = parameter1;parameter2 This method will create and return properties as specified in the list. Example.
     * 
     * props has parameter1=abc. props has parameter2=abc.
     * 
     * New props will then have parameter1=abc, parameter2=abc
     * 
     * @param props
     * @return
     */
    protected Properties getSuperseedingProps(Properties props)
    {
        // Always a fresh Properties object, so callers can add entries without changing this
        // controller's properties.
        Properties newProps = new Properties();
        String superSeedingProps = props.getProperty(SUPERSEDING_PARAMETER_LIST);
        if (superSeedingProps != null)
        {
            // Example: with SUPERSEDING_PARAMETER_LIST "a;b;c", a=1 and c=3, the result holds a=1
            // and c=3. "b" is skipped because it has no value. With no list, the result is empty.
            String[] items = superSeedingProps.split(";");
            // For all listed items set the parameter.
            for (int i = 0; i < items.length; i++)
            {
                String value = props.getProperty(items[i]);
                if (value != null)
                {
                    newProps.setProperty(items[i], value);
                }
            }
        }
        return newProps;
    }

    /**
     * Help listener shows index of help.
     * 
     */
    class HelpListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            launchHelpTool();
        }

        private void launchHelpTool()
        {
    		String helpCfg = getHelpCfg();
            // The fixed document title and section tag are set over the superseding properties, so
            // they replace any listed values with the same names.
            Properties newProps = getSuperseedingProps(properties);
            newProps.setProperty("DOC_TITLE", ELEMENT_MANAGER);
            newProps.setProperty("SECTION_TAG", SECTION_TAG);
    		LaunchHandler.launchToolAsResource(launcher, helpCfg, getHostAndPortString(), newProps, null);
        }

    	private String getHelpCfg() {
    		// A missing or empty HELPSERVICE_CONFIG falls back to the built-in path.
    		String myHelpCfg = properties.getProperty("HELPSERVICE_CONFIG", "");
        	if (myHelpCfg.equals("")) {
        		LOG.warning("Did not get property HELPSERVICE_CONFIG. Will try with /cello/emas/helpservcfg.xml");
        		myHelpCfg = "/cello/emas/helpservcfg.xml";
        	}
        	return myHelpCfg;
    	}
    }

    public boolean isCanceled()
    {
        // Uses the same per-thread rule as the internal check, so a thread without a monitor reads
        // as canceled.
        return progressMonitorIsCanceled();
    }
    /**
     * Will show an error message
     */
    public void showError(final String mainMessage, final String specificMessage, final Exception exception, final boolean severe)
    {
        // Calls from other threads are queued with invokeLater and return before the dialog
        // appears. On the event thread the frame is used as parent, which needs the view to exist.
        if (!SwingUtilities.isEventDispatchThread()){
            Runnable runner = new Runnable() {

                public void run() {
                    showError(mainMessage, specificMessage, exception, severe);
                }
            };
            SwingUtilities.invokeLater(runner);
        } else {
            MessageDialog msgDlg = MessageDialogFactory.createMessageDialog(mainMessage, specificMessage, exception, severe, getFrame());
            
            // The factory may return null, in which case nothing is shown.
            if (null != msgDlg) {
                msgDlg.setVisible(true);
            }
        }
    }

    /**
     * Will create a modal dialog with the given nessage with no icon.
     */
    public void showModalMessage(final String message)
    {
        // Blocks until the user dismisses the dialog, so it cannot be called from the event
        // thread.
        swingUtilInvokeAndWait(new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(logToolView.getComponent(), message);
            }

        });
    }

    public void updateProgress(String note)
    {
        synchronized (myProgressMonitorMap) {
            // Threads without a monitor are ignored and the counter does not move. Example: a
            // fresh SFTP refresh steps through "Logging into SFTP...", "Get file over SFTP..." and
            // "Parsing file...", reaching 1, 2 and 3 of the maximum 10.
            ProgressMonitor progressMonitor = myProgressMonitorMap.get(Thread.currentThread());;
            if (progressMonitor != null) {
                progressMonitor.setNote(note);
                progressMonitor.setProgress(++nProgress);
            }
        }
    }

    public void endProgress()
    {
        // Lets a fetcher end the progress early. From then on this thread reads as canceled, so
        // its caller keeps the previous model.
        progressMonitorDone();
    }

    private String getHostAndPortString() {
    	// Example: address "h" with httpPort "80" gives "h:80". A missing port appends the text
    	// "null", and the capacity is only the starting size.
    	StringBuilder sb = new StringBuilder(20); // room enough for "ip:port"
    	sb.append(getHostAddress());
    	sb.append(":");
    	sb.append(properties.getProperty(HTTP_PORT));
    	return sb.toString();
    }

    private String getHostAddress() {
		// Returns an empty string when no address is set.
		return properties.getProperty(ADDRESS, "");
	}


}
