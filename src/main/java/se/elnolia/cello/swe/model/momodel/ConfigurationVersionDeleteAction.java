/*
 * Runs the "delete" action on one MO inside its own CM transaction, with the configuration version
 * name as the single argument "param". It commits on success. On any failure it rolls back and
 * logs the error without throwing.
 */
package se.elnolia.cello.swe.model.momodel;

import java.util.logging.Level;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.swe.SweLog;

public class ConfigurationVersionDeleteAction {
	private final String myActionName = "delete";
	private Mo myMoRef = null;
	private Node myNode = null;
	private String myCvName = "NoTaName";

	public ConfigurationVersionDeleteAction(String aCvName, Mo aMoRef, Node aNealNode){
		myMoRef = aMoRef;
		myNode = aNealNode;
		myCvName = aCvName;
	}
	
	/**
	 * Each call opens a fresh transaction from the node's CM service. Create, action and commit
	 * all sit in one try block, so a failure at any of these steps leads to rollback.
	 */
	public void performAction(){
        Transaction tx = null;
        try {
            tx = myNode.getCmService().createTransaction();
            NameValue[] startArgs = new NameValue[1];
            NameValue aNV = myNode.getCmService().getNameValueFactory().create("param", myCvName);
            startArgs[0] = aNV;
            myMoRef.action(myActionName, startArgs, tx);
            tx.commit();            
        } catch (java.lang.Exception e) {
        	// If creating the transaction failed, tx is null. Rollback then throws, and this catch
        	// logs that before the main error is logged.
        	try{
        		tx.rollback();
        	}catch(Exception be){
         		SweLog.logger().log(Level.SEVERE,"Unable to rollback transaction", be);
        	}
    		// Only the message is logged. Callers cannot tell that the delete failed.
    		SweLog.logger().log(Level.SEVERE, new StringBuilder().append("Executing the action '").append(myActionName).
    				append("' failed. An exception is thrown. e").append(e.getMessage()).toString());
        }
    }

}
