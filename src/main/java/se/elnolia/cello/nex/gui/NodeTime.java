/*
 * Polls the node's UTC clock in the background and keeps the latest reading as display text. The
 * constructor sets up a UTC formatter and starts a timer that reads nodeUTCTime from
 * ManagedElementData after 6 s and then every 20 s. getTime returns the text, which stays
 * "Loading..." until the first successful read and keeps its last value when a read fails.
 */
package se.elnolia.cello.nex.gui;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.toolservices.StartFailureException;
import se.elnolia.cello.nex.toolservices.ToolServicesI;

public class NodeTime {

	public String timeString = "Loading...";
	private ToolServicesI toolServices = null;
	private TimeZone utcTimeZone;
	private Timer clockTimerNodeTime;
	private boolean destroyed = false;
	private SimpleDateFormat timeFormatter;

	public NodeTime() {
	}

	public NodeTime(ToolServicesI aToolServices) {						
		toolServices = aToolServices;
		initTimeZone();
		startTimer();	
	}

	/**
	 * Takes the lock that the starter thread uses, so the timer is either cancelled here or never
	 * created.
	 */
	public synchronized void destroy() {
		destroyed = true;
		if (null != clockTimerNodeTime) {
			clockTimerNodeTime.cancel();
		}
	}

	public String getTime() {
		return timeString;
	}

	private void fetchNodeTime() {
		if (null != toolServices && toolServices.isNodeServicesStarted()) {
			try {			
				Mo mo = toolServices
						.getNodeServices().getNode()
						.getCmService()
						.getMo("ManagedElement=1,ManagedElementData=1");			
				final NameValue nodeUTCTime = mo.getAttribute("nodeUTCTime", null);
				final Object timeValue = nodeUTCTime.getValue();			
				// SimpleDateFormat accepts a Date or a millisecond Number; for example, a value of
				// 0 gives "1970-01-01 00:00 Z". Any other type throws, and the generic catch below
				// swallows it.
				timeString = timeFormatter.format(timeValue) + " Z";
			} catch (StartFailureException e) {		
				NexLog.logger().log(Level.WARNING,
						" NodeServices could not be started");
			} catch (Exception e) {
				// Node could be down or the simulation not started yet.
				NexLog.logger().log(Level.FINEST,
									" Node could be down, waiting for node to respond");
			}
		}				
	}	

	private void initTimeZone() {
		try {
			utcTimeZone = TimeZone.getTimeZone("GMT+00:00");
		} catch (Exception e) {
			NexLog.logger().info(
					" getTimeZone GMT+00:00 exception" + '\n' + NexLog.stackToString(e));			
		}
		timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeFormatter.setTimeZone(utcTimeZone);
	
	}

	private void startTimer() {				
		TimerTask task = new TimerTask(){		
			
			@Override
			public void run() {
				fetchNodeTime();			
			}
		};
		Runnable starter = new Runnable() {						
			
			public void run() {
				synchronized (NodeTime.this) {
					if (!destroyed) {
						clockTimerNodeTime = new Timer();
						clockTimerNodeTime.schedule(task, 6000, 20000);
					}
				}
			}
		};
		new Thread(starter, "clockTimerNodeTime").start();
	}
}
