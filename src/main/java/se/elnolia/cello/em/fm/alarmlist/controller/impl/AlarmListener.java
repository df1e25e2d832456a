/*
 * Subscribes to a node's fault management service and forwards its notifications to the Alarm List
 * controller, which changes the table model. New, changed and cleared alarms map to add, update
 * and remove calls. A rebuilt alarm list or a lost subscription triggers a full rebuild.
 * startListening must run before stopListening.
 */
package se.elnolia.cello.em.fm.alarmlist.controller.impl;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.fm.Alarm;
import se.elnolia.cello.neal.fm.Event;
import se.elnolia.cello.neal.fm.FmNotificationConsumer;
import se.elnolia.cello.neal.fm.FmService;
import se.elnolia.cello.neal.fm.FmSubscription;
import se.elnolia.security.utils.EmLogger;

/**
 * The class for receiving alarm list and event notifications from the
 * fm.service.
 */

public class AlarmListener implements FmNotificationConsumer {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private AlarmListController alarmListController;

    /**
     * Null until startListening runs and again after stopListening, so stopListening needs a prior
     * startListening.
     */
    private FmSubscription fmSubscription;

    private FmService fmService;

    AlarmListener(AlarmListController alarmListController, FmService fmService) {
        this.alarmListController = alarmListController;
        this.fmService = fmService;
    }

    public void startListening() {
        LOG.info("Start listening for alarm notifications.");
        createSubscription();
    }

    public void stopListening() {
        LOG.info("Stop listening for alarm notifications.");
        fmSubscription.cancel();
        fmSubscription = null;
    }

    /*
     * FmNotificationConsumer methods
     */

    @Override
    public void alarmListRebuilt(Node node) {
        LOG.info("Rebuild the alarm list.");
        alarmListController.rebuildAlarmList();
    }

    @Override
    public void notifyAckStateChanged(Alarm alarm) {

        // Acknowledgement changes are only logged, so the table is left as it is.
        LOG.info("Alarm (" + alarm.getAlarmId() + ") has been acknowledged or unacknowledged.");
    }

    @Override
    public void notifyChangedAlarm(Alarm alarm) {

        LOG.info("Alarm (" + alarm.getAlarmId() + ") has changed.");
        // The controller handles a change as a removal by alarm ID followed by a fresh add.
        alarmListController.updateAlarm(alarm);
    }

    @Override
    public void notifyClearedAlarm(Alarm alarm) {

        LOG.info("Alarm (" + alarm.getAlarmId() + ") has been cleared.");
        alarmListController.removeAlarm(alarm);
    }

    /**
     * Disconnection and plain events are received but ignored.
     */
    @Override
    public void notifyDisconnected() {
    }

    @Override
    public void notifyEvent(Event event) {
    }

    @Override
    public void notifyNewAlarm(Alarm alarm) {

        LOG.info("New alarm (" + alarm.getAlarmId() + ").");
        alarmListController.addAlarm(alarm);
    }

    @Override
    public void notifySubscriptionLost() {

        LOG.info("Alarm notification subscription has been lost.");
        // The rebuild reloads the full alarm list from the service, so alarms raised while
        // unsubscribed still appear; a new subscription follows.
        alarmListController.rebuildAlarmList();
        createSubscription();
    }

    private void createSubscription() {
        // Registers this object as the consumer and replaces any stored subscription with the
        // returned one.
        fmSubscription = this.fmService.subscribe(this);
    }
}
