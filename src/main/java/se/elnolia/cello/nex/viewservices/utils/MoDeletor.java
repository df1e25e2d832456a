/*
 * Checks and deletes a set of MOs on a node, given as one semicolon-separated string of LDNs. The
 * constructor takes the node and MOM model from the node services. preConditionCheck refuses MOs
 * that are system created, or that have a child that is neither system created nor hidden, and
 * returns a report of what passed. deleteAll then deletes every listed MO in one transaction and
 * rolls it back if any step fails. Every refusal is a MoDeleteException that carries the LDN it
 * concerns.
 */
package se.elnolia.cello.nex.viewservices.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.CmException;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.Scope;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.security.utils.EmLogger;

public class MoDeletor {
	
    private MimModel myMimModel = null;
    private Node myNode = null;
    private NodeServices myNodeServices = null;
    private Logger myLog;
    /**
     * Set once by the constructor and never changed, so every later call works on the same LDNs in
     * input order.
     */
    private String[] myLdnList = null;
    private static final String LDN_DELIMITER = ";";
    protected final static String noConnection = "No connection to node.";
    protected final static String ldnMissing = "No LDN received for deletion.";
    protected final static String systemCreated = "The MO is system created and can only be deleted by the system.";
    protected final static String onlySystemCreatedChildren = "Only system created children.";
    protected final static String deleteChildFirst = "The MO has a child that is not system created. Delete the child first:";
    protected final static String ldnInvalid = "The LDN is invalid";
    protected final static String childrenUnread = "The children of the MO could not be read.";
    /**
     * Created once per instance, so a second preConditionCheck call appends a second report to the
     * first.
     */
    private StringBuilder preConditonReport = null;

    public MoDeletor(NodeServices aNodeServices, String aLdns) throws MoDeleteException {
    	myLog = EmLogger.NEX.getLogger();
    	myNodeServices = aNodeServices;
        myMimModel = myNodeServices.getMimModel();
        myNode = myNodeServices.getNode();
    	// Both are needed by every later check, so a missing one fails at once, with the whole
    	// unsplit LDN string attached.
    	if (myMimModel == null || myNode == null) {
    		myLog.log(Level.SEVERE, noConnection);
    		MoDeleteException aMoDeleteException = new MoDeleteException(noConnection);
    		aMoDeleteException.setLdn(aLdns);
    		throw aMoDeleteException;
    	}
    	
    	myLdnList = splitLdns(aLdns); 
    	preConditonReport = new StringBuilder();
    	myLog.log(Level.INFO, "MoDeletor constructor done.");
    }
    
    /**
     * Returns an empty array for an empty string, since "".split(";") gives one empty element;
     * "a;b" gives two LDNs.
     */
    private String[] splitLdns(String aLdns) {
    	
    	return aLdns.isEmpty() ? new String[0] : aLdns.split(LDN_DELIMITER);
    }
    
    /**
     * Passes only when both loops finish; the first failing MO ends the check with an exception,
     * and nothing is changed on the node.
     */
    public String preConditionCheck() throws MoDeleteException {
    	
    	myLog.log(Level.INFO, "MoDeletor preConditionCheck...");
    	
    	// An empty input string from the constructor ends up here, not in the constructor.
    	if (myLdnList.length == 0) {
    		MoDeleteException aMoDeleteException = new MoDeleteException(ldnMissing);
    		aMoDeleteException.setLdn("LDN not supplied");
    		throw aMoDeleteException;
    	}
    	
    	boolean isSystemCreated = false;
    	String aLdn = null;
    	for (int i = 0; i < myLdnList.length; i++) {
    		aLdn = myLdnList[i];

    		isSystemCreated = isSystemCreated(aLdn);
    		if (isSystemCreated) {
        		MoDeleteException aMoDeleteException = new MoDeleteException(systemCreated);
    			aMoDeleteException.setLdn(aLdn);
    			throw aMoDeleteException;
    		}
    		
    	}
    	
    	myLog.log(Level.FINE, "No system created MOs found for the selected MOs.");
    	preConditonReport.append("\n" + "No system created MOs found for the selected MOs.");
    	
    	// get children and check for system created children
	    String bLdn = null;
    	Mo[] mos =  null;
    	// Looks only at direct children, since getChildren reads one level; a child that is system
    	// created or hidden is allowed, and any other child refuses its parent.
    	for (int j = 0; j < myLdnList.length; j++) {
    		bLdn = myLdnList[j];
    		mos = getChildren(bLdn);
    		if (mos != null && mos.length > 0) {
	    		// mo has kids, validate that all are system created
    			String childLdn = null;
	    		Mo aMo = null;
	    		for (int k = 0; k < mos.length; k++) {
	    			aMo = mos[k];
	    			childLdn  = aMo.getLdn();
	    			// A child whose type is missing from the model is not passed to
	    			// isSystemCreated, which would throw ldnInvalid for it.
	    			if (isHidden(aMo)) {
	    				NexLog.logger().info("Found a child MO that is not present in the MOM. Supposing that this is a hidden MO " +
	    						"that has been created by the system and will be deleted by the system when the parent is deleted. The LDN of this child is: " + childLdn);
	    			} else {
		    			// not hidden -> validate that the class is system created
		    			if ( !isSystemCreated(childLdn) ) {
		    				// this MO is not system created, MO does not fulfill delete constraints, abort
		    			    String reason = deleteChildFirst + "\n" + childLdn;
		    			    // The exception carries the parent LDN, and the message ends with the
		    			    // child LDN that blocks it.
		    			    MoDeleteException aMoDeleteException = new MoDeleteException(reason);
		    				aMoDeleteException.setLdn(bLdn);
		    				throw aMoDeleteException;
		    			}
	    			}
	    		}
	    		myLog.log(Level.FINE, "OK to delete. " + onlySystemCreatedChildren + " for " +bLdn);
	    		preConditonReport.append("\n" + "OK to delete. " + onlySystemCreatedChildren + " for " +bLdn);
    		} else {
    			myLog.log(Level.FINE, "OK to delete. No Children for: " +bLdn);
    			preConditonReport.append("\n" + "OK to delete. No Children for: " +bLdn);
    		}
   		}
        myLog.log(Level.INFO, "OK to delete selected MOs");
        preConditonReport.append("\n" + "OK to delete selected MOs");
        return preConditonReport.toString();
    }
    
    /**
     * Reads the MO from the node to learn its type, then asks the model whether that class is
     * system created.
     */
    private boolean isSystemCreated(String aLdn) throws MoDeleteException {
    	
    	Mo mo = myNode.getCmService().getMo(aLdn);
		MomClass momClass = myMimModel.getClass(mo.getType());
		// A type the model does not know is reported as an invalid LDN.
		if ( momClass == null) {
    		String reason = ldnInvalid;
    		MoDeleteException aMoDeleteException = new MoDeleteException(reason);
			aMoDeleteException.setLdn(aLdn);
			throw aMoDeleteException;
		}
    	
    	return momClass.isSystemCreated();
    }
    
    /**
     * Hidden means only that the model has no class for the MO's type.
     */
    private boolean isHidden(Mo mo) {
		MomClass momClass = myMimModel.getClass(mo.getType());
		return momClass == null; 
    }
     
    /**
     * Returns the direct children, or an empty array if there are none; throws childrenUnread if
     * no result is ready after the wait.
     */
    private Mo[] getChildren(final String aLdn) throws MoDeleteException {
    	// read the children in a separate thread and wait at most timeout ms
    	long timeout = 20000;
        final Mo[][] childrenMos = new Mo[1][]; // this call's own, not shared with an earlier getter that timed out
	    // Runs the node read on its own thread so that the caller waits at most the timeout for
	    // it.
	    Thread myGetter = new Thread("MoDeletot's GetChildrenThread") {
			@Override
			public void run() {
				CmService cm = myNode.getCmService();
				Mo moRef = cm.getMo(aLdn);
				childrenMos[0] = moRef.getChildren("", "", Scope.ONE_LEVEL, null);
			}
        };
        myGetter.start();
        try {
            // Waits up to 20000 for the thread; on interrupt, the null check below still decides
            // the outcome.
            myGetter.join(timeout);        	
        } catch (InterruptedException e) {
        	myLog.log(Level.INFO, "Can not getChildren Mo in MoDeletor.");
        }
        // A thread that threw or was still running has left the slot null, so both cases end here.
        if (null == childrenMos[0]) {
            // not read in time, or failed: the MO is not known to be safe to delete
            MoDeleteException aMoDeleteException = new MoDeleteException(childrenUnread);
            aMoDeleteException.setLdn(aLdn);
            throw aMoDeleteException;
        }
        return childrenMos[0];
    }
    
 
    /**
     * Method to delete all the MOs in the LDN list, using one transaction
     */
    public void deleteAll() throws Exception {
        // Passed to createTransaction as the transaction's timeout.
        int timeoutTime = 3600000;
        // All deletions join this one transaction, so either all are committed or none are.
        Transaction userTx = myNode.getCmService().createTransaction(timeoutTime);
        try {
            myLog.log(Level.INFO, "quering for deleting...");
            String aLdn = null;
            Mo aMo = null;
            for (int i = 0; i < myLdnList.length; i++) {
            	aLdn = myLdnList[i];
            	aMo = myNode.getCmService().getMo(aLdn);
                aMo.delete(userTx);
            }
            myLog.log(Level.INFO, " delete. before userTx.commit();");
            userTx.commit();
            myLog.log(Level.INFO, " delete. after userTx.commit();");
        } catch (Exception e) {
            myLog.log(Level.INFO, " failed to delete MOs. Rollback...");
            try {
                userTx.rollback();
            } catch (CmException cmEx) {
                myLog.log(Level.INFO, " not possible to perform transaction rollback");
            }
            // A failed rollback is only logged; the caller still gets the original exception.
            throw e;
        }
        finally{
        	// Runs after success and failure alike, so after deleteAll only getDeletedMosList and
        	// getMosList still work on this instance.
        	myMimModel = null;
        	myNode = null;
        	myNodeServices = null;
        	myLog = null;
        }
    }

    /**
     * Lists each LDN on its own line, each followed by a newline.
     */
    public String getDeletedMosList() {
    	StringBuffer ldnList = new StringBuffer();
        for (int i = 0; i < myLdnList.length; i++) {
            ldnList.append(myLdnList[i]).append("\n");
        }
     	return ldnList.toString();
    }
    
    /**
     * Returns the internal array itself, so changes made by the caller change this deletor's list.
     */
    public String[] getMosList() {
    	return myLdnList;
    }
}
