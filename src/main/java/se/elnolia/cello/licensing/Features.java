/*
 * Embeds the feature license view in a host launcher, in the same way as the capacities panel but
 * with LicenseType.FEATURE. The host sets node services first, then init builds and initializes a
 * LicenseController whose component getComponent returns. Finally a features-panel-updated event
 * goes out when the launcher supports notifications. destroy shuts the controller down and nulls
 * both fields.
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
 * This class is the main component of the Features gui
 */
public class Features implements DestroyableEmbeddable {

   /**
    * Created by init and cleared by destroy; getComponent needs init to have run.
    */
   LicenseController licenseController = null;
   
   private NodeServices nodeServices;
   
   @Override
   public JComponent getComponent() {

      return licenseController.getComponent();
   }

   @Override
   public String getName() {

      return "Features";
   }

   @Override
   public void init(Properties config, Launchable launchable, LauncherInterface launcherinterface) {
      LicensingLogger.logger().info("Initializing Features");
      LicensingLogger.logger().fine("Properties = " + config.toString());
      // The controller receives the nodeServices reference at construction, so a later
      // setNodeServices call does not reach this controller.
      licenseController = new LicenseController(config, launchable, launcherinterface, nodeServices, LicenseType.FEATURE);
      licenseController.init();

      LicensingLogger.logger().info("Features initialized");
      // The event is built before the notification check, so a sequence number is claimed even
      // when no notification service exists.
      sendEmNotification(launcherinterface, new LicenseEvent(GuiTestEventTypes.FEATURES_PANEL_UPDATED, this, GuiTestEventTypes.claimSeqNum()));
   }

   @Override
   public void destroy() {
      LicensingLogger.logger().fine("Destoying Features");
      
      licenseController.destroy();
      nodeServices = null;
      licenseController = null;
   }

   @Override
   public void setLDNs(String[] ldn) {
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
      // Only a launcher that also implements the notification interface can send; any other
      // launcher just gets a log line.
      if (launcher instanceof EmNotificationServiceInterface) {
         emNotificationService = (EmNotificationServiceInterface) launcher;
         emNotificationService.sendNotification(event);
         LicensingLogger.logger().info("Notification sent: " + event.getType());
      } else {
         LicensingLogger.logger().info("Notification service not available. ");
      }
   }

}
