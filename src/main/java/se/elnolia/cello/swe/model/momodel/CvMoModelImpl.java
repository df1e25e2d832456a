/*
 * Keeps a cached, table-shaped view of the configuration versions held by one managed object, read
 * through a NEAL node and checked against a MIM model. The constructor validates its inputs,
 * resolves the MO and its MOM class, then calls refreshModels. That method reads five attributes
 * into myAttrMappingMap, then caches the loaded, startable and executing CV names, the rollback
 * positions and one map per stored CV. getTableData, canDelete and isRestorable read only those
 * caches, so they show the state as of the last refresh. The change methods hand the work to
 * action objects and do not re-read anything themselves.
 */
package se.elnolia.cello.swe.model.momodel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Struct;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.swe.SweLog;

/**
 * This class contains method to be used to retrieve and manipulate attributes and
 * other data for one managed object in the configuration version branch.
 * It is an implementation of the interface CvMoModel.
 */
public class CvMoModelImpl implements CvMoModel  {
	
	private static final String CV_NAME = "name";
	private static final String CV_DATE = "date";
	private static final String CV_TYPE = "type";
	private static final String CV_OP_NAME = "operatorName";
	private static final String CV_OP_COMMENT = "operatorComment";
	private static final String CV_ID = "identity";
	private static final String CV_UP_ID = "upgradePackageId";
	private static final String CV_USAGE = "CV Usage";
	private static final String CV_RB_LIST = "Rollback List";
	/**
	 * The order of these names is the order of the cells built by makeOneTableRow, and
	 * getRbHeaderPosition relies on CV_RB_LIST being at index 3.
	 */
	private final String [] columnNames = {CV_NAME, CV_ID, CV_USAGE, CV_RB_LIST, CV_DATE, CV_TYPE, CV_OP_NAME, CV_OP_COMMENT, CV_UP_ID};
	
	/**
	 * This marker is never shown; getCvUsage only tests whether a status differs from empty.
	 */
	private final String yes =" yes "; 
	private final String empty =""; 	
	private String myLDN = null; // the theswObjectId for this MO instance
	private Mo myMoRef = null;   //the NEAL Mo
	private MomClass myMomClass = null; //the MOM file counter-part of the MO
	/**
	 * Keyed by the five attribute names in getRequiredAttributes; myMomAttr is left null in every
	 * entry.
	 */
	private TreeMap<String, AttrMapping> myAttrMappingMap = null; //enables map from name of MomAttr to the NEAL NV
	private Node myNode = null;   //the NEAL node
	private MimModel myMimModel = null;		//the mi model
	/**
	 * Never assigned here, so every read passes a null transaction.
	 */
	private Transaction myNullTx = null; // use no Transaction for read operations
	/**
	 * One map per stored CV, from struct member name to its string value.
	 */
	private List<HashMap<String,String>> myTableDataMapList = null;
	
	/**
	 * Filled by makeEnumMap in both directions, so keys are a mix of member names and integer
	 * values.
	 */
	private HashMap<Object, Object> restartRankMap = null;
	private HashMap<Object, Object> restartReasonMap = null;
	
	// when STORED table is refreshed, this info is needed
	private String currentLoadedCV;
	private String currentStartableCV;
	private String executingCv;
	/**
	 * Maps a CV name to its 1-based position in the rollback list.
	 */
	private HashMap<String, Integer> rollbackListMap;
  
  private class AttrMapping {
  	public MomAttribute myMomAttr = null; //the MOM value
  	public NameValue myNameValue = null;  //the NEAL value
  	public String ErrorMessage = null;  //Error message if reading NAmeValue failed
  }
	
	/*********************************************************************
	 *
	 * Class Constructor
	 *
	 **********************************************************************/
	public CvMoModelImpl(String aLDN, Node aNealNode, MimModel aMimParserMimModel) throws Exception {
		myLDN = aLDN;
		myNode = aNealNode;
		myMimModel = aMimParserMimModel;
		// The fields are assigned before this check, but the exception stops construction, so no
		// half-built object is returned.
		if ((myLDN == null) || (myNode==null) || ((myMimModel==null))) {
		    String errMessage = "MoModelImpl.constructor: (myLDN==null) || (myNode==null) || (myMimModel==null)";
		throw new RuntimeException(errMessage);
		}
		// get the MO object reference from the node
		myMoRef = myNode.getCmService().getMo(myLDN);
		// A missing MO is logged and rejected before its type is used for the class lookup below.
		if (!myMoRef.exists()) {
			String errMessage = "MoModelImpl.constructor: It does not exist any MO with the ldn='" + myLDN + "' on the node.";
			SweLog.logger().log(Level.INFO, errMessage);
			throw new RuntimeException(errMessage);
		}
		
		myMomClass = myMimModel.getClass(myMoRef.getType());
		if (myMomClass==null) {
		throw new RuntimeException("MoModelImpl.constructor: The mo class of the ldn='" + myLDN + "' was not found in the mom.");
		}
		
		// Fills every cache that the table and query methods read.
		refreshModels();
	}



	public List<NameValue> getAttributes() {
		return null;
	}

	
	/**
	 * Reads the configuration version attributes needed by this model from the MO.
	 */
	private void getRequiredAttributes() throws Exception{

		// A new map on each call, so a refresh drops all earlier values.
		myAttrMappingMap = new TreeMap<String, AttrMapping>();
		
		final String[] requiredAttrNames =
		{"currentLoadedConfigurationVersion",
		"startableConfigurationVersion",
		"executingCv",
		"rollbackList",
		"storedConfigurationVersions"
		};
		
		AttrMapping aMapping = null;
		String aName = null;

		for (int i=0; i<requiredAttrNames.length; i++) {
			aMapping = new AttrMapping();
			aMapping.myMomAttr = null;
			NameValue attrNameValue = null;
			aName = requiredAttrNames[i];
			SweLog.logger().log(Level.INFO, "before getAttribute for momAttr.getName:" + aName);
			// Read exceptions are not caught and abort the whole refresh; a null value is stored
			// as is.
			attrNameValue = myMoRef.getAttribute(aName, myNullTx);
			aMapping.myNameValue = attrNameValue;
			SweLog.logger().log(Level.INFO, "after getAttribute for momAttr.getName:" + aName + " = " + attrNameValue);
			myAttrMappingMap.put(aName, aMapping);
		}
	}


	public String getLDN() {
		return myLDN;
	}


	public Mo getMoRef() {
		return myMoRef;
	}


	public MomClass getMomClass() {
		return myMomClass;
	}


	public List<MomAction> getActions() {
		return null;
	}


	public void applyAttributeModelValues() {
		
	}


	public void refreshModels() throws Exception{
		getRequiredAttributes();
		
		
		// Rebuilt on every refresh so entries from an earlier model do not linger.
		restartRankMap = new HashMap<Object, Object>();
		restartReasonMap = new HashMap<Object, Object>();
		makeEnumMap("RestartRank", restartRankMap);
		makeEnumMap("RestartReason", restartReasonMap);
	
		// These calls must come before getTableData, because getCvUsage and getRbPosition read the
		// fields they set. Each of the three CV getters needs a non-null attribute value.
		getCurrentLoadedCV();
		getCurrentStartableCV();
		getExecutingCV();
		getRollbackListMap(); //String [] rollbackList, check for null
		getStoredCvList();
		// The returned table is discarded here; getTableData builds a fresh one on each call.
		getTableData();
	}


	public String getDescription() {
		String description = myMomClass.getDescription();
		if (description == null) {
			return "No information available.";
		}
		return description;
	}




	/**
	 * reads stored Configuration Versions
	 */
	private void getStoredCvList() {
		// Reset before the null check, so an absent attribute yields an empty table instead of
		// stale rows.
		myTableDataMapList = new LinkedList<HashMap<String, String>>();
		
		final String STOREDCONFIGURATIONVERSIONS_NAME = "storedConfigurationVersions";
		AttrMapping storedCvsMapping = myAttrMappingMap.get(STOREDCONFIGURATIONVERSIONS_NAME);
		NameValue storedCvs = storedCvsMapping.myNameValue;
		
		if (storedCvs == null) {
			return;
		}
		// Each struct is one stored CV. Its members are flattened into a name-to-string map, and a
		// repeated member name keeps the later value.
		Struct [] myStructArray = storedCvs.getStructArrayValue();
		Struct aCvStruct = null;
		HashMap<String, String>  myTableRowDataMap = null;
		for (int i=0; i<myStructArray.length; i++) {
			aCvStruct = myStructArray[i];
			NameValue [] nvArray= null;
			nvArray = aCvStruct.getNameValueArray();
			NameValue aNV = null;
			myTableRowDataMap = new HashMap<String, String>();
			for (int j=0; j<nvArray.length; j++) {
				aNV = nvArray[j];
				myTableRowDataMap.put(aNV.getName(), aNV.getStringValue());
			}
			myTableDataMapList.add(myTableRowDataMap);
		}
	}
	
	
	/**
	 * This method gives the table header when calling the getTableData() method.
	 * This is just the attribute names.
	 */
	public String[] getTableHeader(){
		// The field array itself is returned, so a caller that writes into it changes the header
		// for every later call.
		return columnNames;
	}		

	/** Various functions to get strings for the columns
	*/

	/**
	 * Get the identity of the CV that is currently running.
	 * @return
	 */
	public String getCurrentLoadedCV() throws Exception{
		String clCvName =  "currentLoadedConfigurationVersion";
		// Also refreshes the cached field that getCvUsage and canDelete compare against.
		currentLoadedCV = myAttrMappingMap.get(clCvName).myNameValue.getStringValue();
		return currentLoadedCV;
	}
	
	/**
	 * Get the identity of the CV that is startable.
	 * @return
	 */
	public String getCurrentStartableCV() throws Exception{
		String startableCvName =  "startableConfigurationVersion";
		currentStartableCV = myAttrMappingMap.get(startableCvName).myNameValue.getStringValue();
		return currentStartableCV;
	}
	

	
	public String getExecutingCV() throws Exception{
		String startableCvName =  "executingCv";
		executingCv = myAttrMappingMap.get(startableCvName).myNameValue.getStringValue();
		return executingCv;
	}
	

	/**
	 * Worked example: the list ["A","B"] gives A=1 and B=2. A name listed twice keeps its later
	 * position, so ["A","B","A"] gives A=3.
	 */
	public Map<String, Integer> getRollbackListMap() {
		
		String rollBackListName =  "rollbackList";
		rollbackListMap = new HashMap<String, Integer>();
		// A missing attribute value yields an empty map, so no CV shows a rollback position.
		if (myAttrMappingMap.get(rollBackListName).myNameValue == null) {
			return rollbackListMap;
		}
		String [] rollbackList = myAttrMappingMap.get(rollBackListName).myNameValue.getStringArrayValue();
		rollbackListMap = new HashMap<String, Integer>();
		if (rollbackList == null) {
			return rollbackListMap;
		}
		String aName = null;
		for (int i=0; i<rollbackList.length; i++) {
			aName = rollbackList[i];
			rollbackListMap.put(aName, new Integer(i+1));
		}
		return rollbackListMap;
	}

	public List<List<String>> getTableData() {
		List<List<String>> aTableDataList = new LinkedList<List<String>>();
		Map<String, String> aRowMap = null;
		List<String> aRow = null;
		
		// Needs getStoredCvList to have run first; the constructor ensures this through
		// refreshModels.
		int n= myTableDataMapList.size();
		for (int i=0; i<n; i++) {
			aRowMap = myTableDataMapList.get(i);
			aRow = makeOneTableRow(aRowMap);
			aTableDataList.add(aRow);
		}
		return aTableDataList;
	}


	private List<String> makeOneTableRow(Map<String, String> aDataMap) {
		List<String> aRowList = new LinkedList<String>();
		// The usage and rollback cells come from cached state; every other cell comes from the
		// struct map, and a member that is not present gives a null cell.
		String theCvName = aDataMap.get(CV_NAME);
		aRowList.add(theCvName);
		aRowList.add(aDataMap.get(CV_ID));
		aRowList.add(getCvUsage(theCvName));
		aRowList.add(getRbPosition(theCvName));
		aRowList.add(aDataMap.get(CV_DATE));
		aRowList.add(aDataMap.get(CV_TYPE));
		aRowList.add(aDataMap.get(CV_OP_NAME));
		aRowList.add(aDataMap.get(CV_OP_COMMENT));
		aRowList.add(aDataMap.get(CV_UP_ID));
		return aRowList;
	}

	
	/**
	 *	This method prepares the Rollback list position for
	 *	the table data.
	 * @param cvName
	 * @return
	 */
	private String getRbPosition(String cvName){
		String rbPos = empty;
		// A CV that is absent from the rollback list gets an empty cell instead of "null".
		Integer pos = rollbackListMap.get(cvName);
		if (pos == null) {
			rbPos = empty;
		} else {
			rbPos = pos.toString();
		}
		return rbPos;
	}
	

	/**
	 * This method prepares all information for the CV Usage
	 * column for the table data.
	 */
	private String getCvUsage(String cvName) {
		// Labels are joined in a fixed order: Startable, Executing, Loaded. For example, a CV that
		// is both startable and loaded gives "Startable, Loaded". A separator is added only once
		// usage is non-empty.
		String usage = empty;
		String aValue = null;
		aValue = getStartable(cvName);
		if (!aValue.equals(empty)) {
			usage = "Startable";
			}
		
		aValue = getExecuting(cvName);
		if (!aValue.equals(empty)) {
			if(!usage.equals(empty))usage=usage+", ";
			usage = usage + "Executing";
		}
		
		aValue = getLoaded(cvName);
		if (!aValue.equals(empty)) {
			if(!usage.equals(empty))usage=usage+", ";
			usage = usage + "Loaded";
		}
		return usage;
	}
	

	
	/**
	 * This private method decides whether the CV is the startable one.
	 * @return
	 */
 private String getStartable(String theCvName){
		String status = empty;
		// theCvName must be non-null, because equals is called on it; a stored CV without a name
		// member would fail here.
		if (theCvName.equals(currentStartableCV)) {
			status = yes;
		}
		return status;
 }
	
	/**
	 * This private method decides the status.
	 * @return
	 */
 private String getExecuting(String theCvName){
		String status = empty;
		if (theCvName.equals(executingCv)) {
			status = yes;
		}
		return status;
 }
	 
	
	/**
	 * This private method decides the status.
	 * @return
	 */
 private String getLoaded(String theCvName){
		String status = empty;
		if (theCvName.equals(currentLoadedCV)) {
			status = yes;
		}
		return status;
 }
	
 
	/*********************************************************************
	 * Removes the given CV from the rollback list.
	 * @param aCvName
	 *
	 **********************************************************************/
	public void removeFromRollbackList(String aCvName) {

		// The cached table is not re-read here; refreshModels must be called to see the new
		// rollback list.
		ConfigurationVersionRemoveFromListAction aCvRemove = new ConfigurationVersionRemoveFromListAction(aCvName, myMoRef, myNode);
		aCvRemove.performAction();
	}


	public void setFirstRollbackList(String aCvNam) {
		// Works like removeFromRollbackList but with the add action, and likewise leaves the
		// caches as they were.
		ConfigurationVersionAddToListAction aCvAdd = new ConfigurationVersionAddToListAction(aCvNam, myMoRef, myNode);
		aCvAdd.performAction();
	}


	public Map<Object, Object> makeEnumMap(String aEnumName, Map<Object, Object> aMap) {
		// Both ways of accessing enums
		MomEnum theRestartRank = null;
		// Only the first enum that findEnums returns is used. If there is none, aMap comes back
		// unchanged.
		Iterator<?> enumIterator = myMimModel.findEnums(aEnumName);
		if (!enumIterator.hasNext()) { 
			return aMap;
			}
		theRestartRank =  (MomEnum)enumIterator.next();
		Iterator<?> enumMemberIter = theRestartRank.getMembers();
		MomEnumMember aMember = null;
		String aName = null;
		Integer aValue = null;
		while (enumMemberIter.hasNext()) {
			aMember = (MomEnumMember) enumMemberIter.next();
			aName = aMember.getName();
			aValue = aMember.getValue();
			// Name and value share one map; String and Integer keys never collide. For example, a
			// member X=2 stores X→2 and 2→X.
			aMap.put(aName, aValue);
			aMap.put(aValue, aName);
		}
		return aMap;
	}
	
	
	
	/**
	 * 
	 * @param aCvName
	 */
	public void setStartable(String aCvName) throws Exception {
		ConfigurationVersionSetStartableAction aCvAction = new ConfigurationVersionSetStartableAction(aCvName, myMoRef, myNode);
		aCvAction.performAction();
	}
	


 /**
  * Judged only on cached state from the last refresh. For example, a CV at rollback position 2 has
  * isInRbList true and so returns false. The executing CV is not checked.
  */
 public boolean canDelete(String aCvName) {
 	
 	//TODO: Check, if executing CV should be included

	///If startable or it is in RB list, it cannot be deleted.
 	boolean result = false;
 	boolean isStartable = false;
 	boolean isInRbList = false;
 	boolean isCurrentLoadedCv = false;

 	String csCv = currentStartableCV;
 	if (aCvName.equals(csCv)) {
 		isStartable = true;
 	} else {isStartable = false;}
 	
 	Integer rbPos = rollbackListMap.get(aCvName);
 	if (rbPos != null) {
 		isInRbList = true;
 	} else {
 		isInRbList = false;
 	}
 	

 	// currentLoadedCV must be non-null here, which holds only after a refresh that succeeded.
 	if (currentLoadedCV.equals(aCvName)) {
 		isCurrentLoadedCv = true;
 	} else {
 		isCurrentLoadedCv = false;
 	}
 	
 	if (!isStartable && !isInRbList && !isCurrentLoadedCv) {
 		result = true;
 	} else {
 		result = false;
 	}

 	return result;
 }


 public void deleteCV(String aCvName) {
	 // Like the other actions, this does not refresh the caches afterwards.
	 ConfigurationVersionDeleteAction aCvAction = new ConfigurationVersionDeleteAction(aCvName, myMoRef, myNode);

	 aCvAction.performAction();
 }


public int getRbHeaderPosition() {
	// Must stay in step with the index of CV_RB_LIST in columnNames.
	return 3;
}


/**
 * Uses the first row whose name matches and returns true only when its trimmed type is
 * "downloaded". An unknown name leaves aCvType null and gives false, but a matching row without a
 * type member cannot be trimmed.
 */
public boolean isRestorable(String selectedCvName) {
	boolean result = false;
	Map<String, String> aRowMap = null;
	String aCvName = null;
	String aCvType = null;
	int n = myTableDataMapList.size();
	for (int i=0; i<n; i++) {
		aRowMap = myTableDataMapList.get(i);
		aCvName = aRowMap.get(CV_NAME);
		if (selectedCvName.equals(aCvName)) {
			aCvType = aRowMap.get(CV_TYPE).trim();
			break;
		}
	}
	if (aCvType != null && aCvType.equals("downloaded")) {
		result = true;
	}
	
	SweLog.logger().log(Level.INFO, "The selected CV name is: " + selectedCvName + " has a type: " + aCvType);

	return result;
}	

}
