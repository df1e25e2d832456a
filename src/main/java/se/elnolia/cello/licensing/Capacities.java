/*
 * Embeds the capacity license view in a host launcher. The host hands in node services through
 * setNodeServices, then calls init, which builds a LicenseController for LicenseType.CAPACITY and
 * lets it set itself up. After that, getComponent supplies the controller's Swing component, and a
 * capacities-panel-updated event is sent if the launcher also offers the notification service.
 * destroy tears the controller down and drops both references, so init must run again before the
 * component is used.
 */
package se.elnolia.cello.licensing;

import java.util.Properties;

import javax.swing.JComponent;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.licensing.model.LicenseType;
import se.elnolia.cello.licensing.view.LicenseController;
import se.elnolia.cello.licensing.view.LicenseEvent;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

/**
 * This class is the main component of the Capacities gui
 */
public class Capacities implements DestroyableEmbeddable {

   private static final String CAPACITIES = "Capacities";
   /**
    * Null until init runs; getComponent and destroy both dereference it, so each needs init first.
    */
   LicenseController licenseController = null;
   
   private NodeServices nodeServices;

   @Override
   public JComponent getComponent() {
      return licenseController.getComponent();
   }

   @Override
   public String getName() {
      return CAPACITIES;
   }

   @Override
   public void init(Properties config, Launchable launchable, LauncherInterface launcherinterface) {
      LicensingLogger.logger().info("Initializing Capacities");
      LicensingLogger.logger().fine("Properties = " + config.toString());
      // nodeServices is read here, so setNodeServices has to be called before init for the
      // controller to see it.
      licenseController = new LicenseController(config, launchable, launcherinterface, nodeServices, LicenseType.CAPACITY);
      licenseController.init();

      // Sent only after the controller has initialized; each event carries a sequence number taken
      // from claimSeqNum.
      sendEmNotification(launcherinterface, new LicenseEvent(GuiTestEventTypes.CAPACITIES_PANEL_UPDATED, this, GuiTestEventTypes.claimSeqNum()));
      LicensingLogger.logger().info("Capacities initialized");
   }

   @Override
   public void setLDNs(String[] ldn) {
   }

   @Override
   public void destroy() {
      LicensingLogger.logger().fine("Destoying Capacities");
      licenseController.destroy();
      nodeServices = null;
      licenseController = null;
   }
   
   void setNodeServices(NodeServices nodeServices) {
      this.nodeServices = nodeServices;
   }

   /**
    * Sends an LicenseEvent
    *
    * @param launcher
    *           - the implementation of the LauncherInterface
    * @param event
    *           - the LicenseEvent to be sent
    */
   private void sendEmNotification(LauncherInterface launcher, LicenseEvent event) {

      EmNotificationServiceInterface emNotificationService = null;
      // The launcher is used as the notification service only when it implements that interface;
      // otherwise the event is not sent and only a log line is written.
      if (launcher instanceof EmNotificationServiceInterface) {
         emNotificationService = (EmNotificationServiceInterface) launcher;
         emNotificationService.sendNotification(event);
         LicensingLogger.logger().info("Notification sent: " + event.getType());

      } else {
         LicensingLogger.logger().info("Notification service not available. ");
      }
   }
}
