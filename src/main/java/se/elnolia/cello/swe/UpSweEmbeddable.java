/*
 * Provides the UP tab. init turns the launcher properties into a configuration and tool services,
 * then fills a lazily created panel with one container for a fixed LDN. When the launcher is also
 * a notification service, init subscribes a listener. That listener turns upgrade-package events,
 * and MO events that name an UpgradePackage, into a refresh that selects the affected id. destroy
 * unsubscribes the listener, tears down the tool service factory and stops the container, so it
 * needs a completed init.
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

public class UpSweEmbeddable implements DestroyableEmbeddable {
    private LauncherInterface myLauncher;
    /**
     * Static and therefore shared by all instances; each init overwrites it.
     */
    private static String myHost = null;
    
    /**
     * Incremented on each init and only logged.
     */
    private int myNrOfRunCalls = 0;
    private SweToolServices myToolServices = null;
    private NodeServices myNodeServices = null;
    private Configuration myConfigurationHandler = null;
    private Properties myParameters = null;
    private Launchable myNexLaunchable = null;
    private JPanel myComponent = null;
    private LdnMvcContainer myLdnMvcContainer = null;
    private UpAddDeleteListener myUpAddDeleteListener = null;
    
    /**
     * The first two types always trigger a refresh. The two MO types trigger one only when their
     * LDN ends in an UpgradePackage.
     */
    private final String upTypeAdd    = "se.elnolia.cello.emas.sm.UP_CREATED";
    private final String upTypeDelete = "se.elnolia.cello.emas.sm.UP_DELETED";
    private final String moTypeAdd    = "se.elnolia.cello.emt.moadd.MO_ADDED";
    private final String moTypeDelete = "se.elnolia.cello.nex.MO_DELETED";
    private static final String NEX_UP_TABNAME = "UP";
    
    
    public JComponent getComponent() {
        // Lazily creates the panel once and then keeps returning it, so repeated calls never
        // replace the component the host already shows.
        if (null == myComponent) {
            myComponent = new JPanel();
            myComponent.setLayout(new BorderLayout());
            myComponent.setName(NEX_UP_TABNAME);
        }
        
        return myComponent;
    }
    
    public String getName() {
        return "   UP   ";
    }
    
    public void init(final Properties nexProps, final Launchable nex, final LauncherInterface theLauncher) {
        try {            
            myNrOfRunCalls++;
            SweLog.logger().log(Level.INFO, "myNrOfRunCalls=" + Integer.toString(myNrOfRunCalls));

            myLauncher = theLauncher;
            // A missing HOST becomes a fixed text, so the configuration always gets a non-null
            // host.
            myHost = nexProps.getProperty("HOST","Host is not defined");
            // Keeps a reference to the launcher's Properties object, which debug mode in
            // fillComponent later modifies.
            myParameters = nexProps;            
            myNexLaunchable = nex;
            
            myConfigurationHandler = ConfigurationFactory.createConfiguration(myHost, myParameters);
            
            // Null node services are passed here. The node services are then taken from the
            // resulting tool services and handed to the container.
            myToolServices = SweToolServiceFactory.createToolServices(nex, myLauncher, myConfigurationHandler, null);

            myNodeServices = myToolServices.getNodeServices();

        } catch (Exception e) {
           // Any setup failure becomes an unchecked exception, so the panel stays unfilled and no
           // listener is registered.
           throw new RuntimeException(e);
        }

        // Creates the panel if needed, because fillComponent uses myComponent directly.
        getComponent();
        fillComponent();
        
        // The listener is added after fillComponent has assigned the container, so notifications
        // never see it null.
        if (myLauncher instanceof EmNotificationServiceInterface) {
        	SweLog.logger().log(Level.INFO, "Create an UP listener");
            myUpAddDeleteListener = new UpAddDeleteListener();
            final EmNotificationServiceInterface ensi = (EmNotificationServiceInterface)myLauncher;
            ensi.addEmNotificationListener(myUpAddDeleteListener);
        } else {
        	SweLog.logger().log(Level.INFO, "Did not create an UP listener, launcher is not a notification service");
        }
    }
    
    /**
     * Filters notifications and refreshes the container with the upgrade-package id taken from the
     * event's LDN.
     */
    private class UpAddDeleteListener implements EmNotificationListenerInterface {
        public UpAddDeleteListener() {
        }
        
        public void notificationFromEM(EmEventInterface event) {
        	
            final String messageType = event.getType();
            final Object objectUserData = event.getUserData();
            String userData = null;
            // For String[] user data only the first element is used, and an empty array throws
            // ArrayIndexOutOfBoundsException. Other non-null objects are reduced to their string
            // form.
            if (objectUserData instanceof String[]) {
            	userData = ((String[]) objectUserData)[0];
            } else if (objectUserData != null) {
            	userData = objectUserData.toString();
            }
            SweLog.logger().log(Level.FINE, "NotificationFromEM, userData=" + userData);
            // The id is computed for every event, but only the filter below decides whether it is
            // used.
            String id = findUpgradePackageId(userData);
            
            // UP add and delete events always refresh, even with a null id. MO add and delete
            // events refresh only when the id is non-null, so changes to other MO classes are
            // ignored.
            if (messageType.equals(upTypeAdd) || messageType.equals(upTypeDelete) 
                    || (messageType.equals(moTypeAdd) && id != null)
                    || (messageType.equals(moTypeDelete) && id != null)) {
                myLdnMvcContainer.refresh(id);                
            }
        }
        
        // Extracts the UpgradePackage id from the last part of an LDN
        private String findUpgradePackageId(Object userData) {
            // Stays null unless every step below finds its marker.
            String result = null;
            if (userData instanceof String) {
                String stringLdn = (String)userData;
                int positionLastComma = stringLdn.lastIndexOf(',');
                // An LDN without a comma yields null, even one such as "UpgradePackage=ABC" with a
                // single part.
                if (positionLastComma > -1) {
                    // The search starts at the last comma, so only the final part can match. For
                    // "ManagedElement=1,SwManagement=1,UpgradePackage=ABC", the match starts just
                    // after that comma, moLeaf is "UpgradePackage=ABC" and '=' is found at index
                    // 14.
                    int positionUP = stringLdn.indexOf("UpgradePackage=", positionLastComma);
                    if (positionUP > -1) {
                        String moLeaf = stringLdn.substring(positionUP);
                        int positionEqual = moLeaf.indexOf('=');
                        if (positionEqual > -1) {
                            try {
                                // Takes everything after the first '='. In the example this gives
                                // "ABC".
                                result = moLeaf.substring(positionEqual + 1);
                            } catch (final Exception e) {
                            	SweLog.logger().log(Level.INFO, "Strange format of the LDN " + stringLdn);
                            }
                        }
                    }
                }
            }
            return result;        
        }
    }

    /**
     * Ignores the LDNs passed in and only sends a UP panel-updated notification.
     */
    public void setLDNs(String[] LDNs) {
        myToolServices.sendEmNotification("UP table updated",
        								  GuiTestEventTypes.UP_PANEL_UPDATED, null, null);
    }
    
    private void fillComponent() {
        // The container is always built for this fixed LDN.
        String ldn = "ManagedElement=1,SwManagement=1";
        // Removes previous children, so each init leaves exactly one container in the panel.
        myComponent.removeAll();
                
        SweLog.logger().log(Level.INFO, " myParameters " + myParameters);
        // Enabled only when the system property is "true" in any letter case. These puts happen
        // after the configuration was created from the same Properties object.
        if (System.getProperty("se.elnolia.cello.swe.debug", "NotDefined").equalsIgnoreCase("true")) {
            // Overwrite the tool parameters in debug mode
            myParameters.put("SWE_UP_HYPER_TOOL_KEYS", "NEX;MOPROPERTIES;MOSEARCH;UPPROPERTIES");
            myParameters.put("MOPROPERTIES_NAME", "Mo Properties");
            myParameters.put("MOSEARCH_NAME", "Mo Search");
            myParameters.put("UPPROPERTIES_NAME", "UP Properties");
            myParameters.put("MOPROPERTIES_CONFIG", "/cello/emas/mopropcfg.xml");
            myParameters.put("MOSEARCH_CONFIG", "/cello/emas/mosearchcfg.xml");
            myParameters.put("UPPROPERTIES_CONFIG", "/cello/emas/upcfg.xml");
        }
        // The constructor builds the complete model, view and controller, so its component is
        // usable right away.
        myLdnMvcContainer = new UpLdnMvcContainerImpl(ldn, myNodeServices, myConfigurationHandler, 
                                                      myNexLaunchable, myLauncher);
        myComponent.add(myLdnMvcContainer.getComponent());
        // Started after its component has been added to the panel.
        myLdnMvcContainer.doStart();

        
        // Revalidates the panel so Swing lays out the newly added container.
        myComponent.revalidate();
    }

    public void onLdnMvcContainerExit(LdnMvcContainer aContainer) {
        // Leave intentionally empty
    }

    public void destroy() {
        // Only the listener that init added is removed. A missing one with a notification-capable
        // launcher is logged as a warning.
        if (myLauncher instanceof EmNotificationServiceInterface) {
        	if (myUpAddDeleteListener != null) {
                final EmNotificationServiceInterface ensi = (EmNotificationServiceInterface)myLauncher;
                ensi.removeEmNotificationListener(myUpAddDeleteListener);
                myUpAddDeleteListener = null;
                SweLog.logger().log(Level.INFO, "Removed the UP listener");
        	} else {
        		SweLog.logger().log(Level.WARNING, "Expected to find an active notification listener, but it is not active");
        	}
        } else {
        	SweLog.logger().log(Level.INFO, "Did not remove the UP listener, launcher is not a notification service");
        }
        // Tool services are torn down first, then the container stops. Without a successful init,
        // myLdnMvcContainer is null here.
        SweToolServiceFactory.destroy();
        myLdnMvcContainer.doStop();
    }
    
}
