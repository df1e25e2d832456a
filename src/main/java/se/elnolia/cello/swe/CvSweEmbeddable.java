/*
 * Provides the CV tab. init reads the launcher properties and builds a configuration and tool
 * services. It then fills a lazily created panel with one container for a fixed LDN. When the
 * launcher is also a notification service, init subscribes a listener that refreshes that
 * container on add and delete events. destroy reverses this: it unsubscribes the listener, tears
 * down the tool service factory and stops the container. init must succeed before setLDNs, any
 * notification or destroy, because these use the tool services and container it creates.
 */
package se.elnolia.cello.swe;

import java.awt.BorderLayout;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JPanel;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.ConfigurationFactory;
import se.elnolia.cello.swe.service.SweToolServiceFactory;
import se.elnolia.cello.swe.service.SweToolServices;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

public class CvSweEmbeddable implements DestroyableEmbeddable {
    private LauncherInterface myLauncher;
    /**
     * Static, so all instances share one value and the most recent init call sets it.
     */
    private static String myHost = null;
    
    /**
     * Counts init calls on this instance. It is used only in a log message.
     */
    private int myNrOfRunCalls = 0;
    private SweToolServices myToolServices = null;
    private NodeServices myNodeServices = null;
    private Configuration myConfigurationHandler = null;
    private Properties myParameters = null;
    private Launchable myNexLaunchable = null;
    private JPanel myComponent = null;
    private LdnMvcContainer myLdnMvcContainer = null;
    private CvAddDeleteListener myCvAddDeleteListener = null;
    
    /**
     * The only two event types the listener reacts to; it ignores every other type.
     */
    private final String cvTypeAdd    = "se.elnolia.cello.emas.sm.CV_ADDED";
    private final String cvTypeDelete = "se.elnolia.cello.emas.sm.CV_DELETED";
    private static final String NEX_CV_TABNAME = "CV";
    
    
    public JComponent getComponent() {
        // Creates the panel on the first call only. Later calls, including the one from init,
        // return the same panel, so the container added by fillComponent stays in the returned
        // component.
        if (null == myComponent) {
            myComponent = new JPanel();
            myComponent.setLayout(new BorderLayout());
            myComponent.setName(NEX_CV_TABNAME);
        }
        
        return myComponent;
    }
    
    public String getName() {
        return "   CV   ";
    }
    
    public void init(final Properties nexProps, final Launchable nex, final LauncherInterface theLauncher) {
        try {

            myNrOfRunCalls++;
            SweLog.logger().log(Level.INFO, "myNrOfRunCalls=" + Integer.toString(myNrOfRunCalls));

            myLauncher = theLauncher;
            // Falls back to a fixed text when HOST is absent, so the configuration never receives
            // a null host.
            myHost = nexProps.getProperty("HOST", "Host is not defined");
            // Keeps a reference to the launcher's own Properties object; debug mode in
            // fillComponent writes into that object.
            myParameters = nexProps;            
            myNexLaunchable = nex;

            myConfigurationHandler = ConfigurationFactory.createConfiguration(myHost, myParameters);

            // Passes null node services. The node services used afterwards are read back from the
            // created tool services.
            myToolServices = SweToolServiceFactory.createToolServices(nex, myLauncher, myConfigurationHandler, null);
            
            myNodeServices = myToolServices.getNodeServices();

        } catch (Exception e) {
           // Wraps any setup failure in an unchecked exception, so the panel is not filled and no
           // listener is subscribed.
           throw new RuntimeException(e);
        }

        // Ensures the panel exists before fillComponent calls removeAll and add on it.
        getComponent();
        fillComponent();
        
        // Subscribing only after fillComponent has assigned the container means a notification
        // never finds the container null.
        if (myLauncher instanceof EmNotificationServiceInterface) {
        	SweLog.logger().log(Level.INFO, "Create a CV listener");
            myCvAddDeleteListener = new CvAddDeleteListener();
            final EmNotificationServiceInterface ensi = (EmNotificationServiceInterface)myLauncher;
            ensi.addEmNotificationListener(myCvAddDeleteListener);
        } else {
        	SweLog.logger().log(Level.INFO, "Did not create a CV listener, launcher is not a notification service");
        }
        
    }
    
    /**
     * Turns matching add and delete notifications into a refresh of the container.
     */
    private class CvAddDeleteListener implements EmNotificationListenerInterface {
        public CvAddDeleteListener() {
        }
        
        public void notificationFromEM(EmEventInterface event) {
        	
            final String messageType = event.getType();
            final Object objectUserData = event.getUserData();
            String userData = null;
            // Null user data stays null; any other object is reduced to its string form.
            if (objectUserData != null) {
            	userData = objectUserData.toString();
            }
            SweLog.logger().log(Level.FINE, "NotificationFromEM in CV, userData=" + userData);
            
            // For example, an add event whose user data is the string "X" refreshes the table and
            // selects "X". With no user data, the table refreshes with a null selection.
            if (messageType.equals(cvTypeAdd) || messageType.equals(cvTypeDelete)) {
                String cvId = findConfigurationVersionId(userData);
                myLdnMvcContainer.refresh(cvId);                
            }
        }
        
        /**
         * Returns its argument when it is a String and null otherwise. The caller passes only a
         * String or null, so the result always equals the argument.
         */
        private String findConfigurationVersionId(Object userData) {
            String result = null;
            if (userData instanceof String) {
                result = (String) userData;
            }
            return result;        
        }
    }
    
    public void setLDNs(String[] LDNs) {        
        // Ignores the given LDNs and only sends a panel-updated notification through the tool
        // services.
        myToolServices.sendEmNotification("CV table updated",
                                          GuiTestEventTypes.CV_PANEL_UPDATED, null, null);
    }
    
    private void fillComponent() {
        SweLog.logger().log(Level.INFO, "New CvSweEmbeddable is built." );
        // The container always shows this fixed LDN, whatever LDNs the host passes later.
        String ldn = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";
        // Clears earlier content, so a repeated init leaves exactly one container in the panel.
        myComponent.removeAll();

        SweLog.logger().log(Level.INFO, " myParameters " + myParameters);
        // Debug mode is on only when the system property equals "true", ignoring case; the default
        // text never matches. The entries below are written after the configuration was already
        // created from the same Properties object.
        if (System.getProperty("se.elnolia.cello.swe.debug", "NotDefined").equalsIgnoreCase("true")) {
            // Overwrite the tool parameters in debug mode
            myParameters.put("SWE_CV_HYPER_TOOL_KEYS", "CVCREATE;CVMOPROP;CVMOSEARCH;CVPUTTOFTP;CVGETFROMFTP;CVRESTORE");
            myParameters.put("CVCREATE_NAME", "Create CV...");
            myParameters.put("CVMOPROP_NAME", "MO Properties");
            myParameters.put("CVMOSEARCH_NAME", "Search MO");
            myParameters.put("CVPUTTOFTP_NAME", "Put to FTP...");
            myParameters.put("CVGETFROMFTP_NAME", "Get from FTP...");
            myParameters.put("CVRESTORE_NAME", "Restore CV...");

            myParameters.put("CVCREATE_CONFIG", "/cello/emas/mopropcfg.xml"); 
            myParameters.put("CVMOPROP_CONFIG", "/cello/emas/mopropcfg.xml");
            myParameters.put("CVMOSEARCH_CONFIG", "/cello/emas/mosearchcfg.xml");
            myParameters.put("CVPUTTOFTP_CONFIG", "/cello/emas/cvputtoftpcfg.xml");
            myParameters.put("CVGETFROMFTP_CONFIG", "/cello/emas/cvgetfromftpcfg.xml");
            myParameters.put("CVRESTORE_CONFIG", "/cello/emas/cvrestorecfg.xml");
        }

        // Constructing the container builds its whole model, view and controller, so its component
        // can be added right away.
        myLdnMvcContainer = new CvLdnMvcContainerImpl(ldn, myNodeServices, myConfigurationHandler, 
                                                      myNexLaunchable, myLauncher);
        myComponent.add(myLdnMvcContainer.getComponent());
        // Started only after its component is in the panel.
        myLdnMvcContainer.doStart();
        
        // Makes Swing lay out the panel again now that its children have changed.
        myComponent.revalidate();
    }

    public void onLdnMvcContainerExit(LdnMvcContainer aContainer) {
        // Leave intentionally empty
    }
    
    public void destroy() {
        // Unsubscribes only the listener that init added. If the launcher can notify but no
        // listener exists, a warning is logged instead.
        if (myLauncher instanceof EmNotificationServiceInterface) {
        	if (myCvAddDeleteListener != null) {
                final EmNotificationServiceInterface ensi = (EmNotificationServiceInterface) myLauncher;
                ensi.removeEmNotificationListener(myCvAddDeleteListener);
                myCvAddDeleteListener = null;
                SweLog.logger().log(Level.INFO, "Removed the CV listener");
        	} else {
        		SweLog.logger().log(Level.WARNING, "Expected to find an active CV notification listener, but it is not active");
        	}
        } else {
        	SweLog.logger().log(Level.INFO, "Did not remove the CV listener, launcher is not a notification service");
        }
        // Tears down the tool service factory before stopping the container. The container is used
        // without a null check, so init must have completed.
        SweToolServiceFactory.destroy();
        myLdnMvcContainer.doStop();
    }
}
