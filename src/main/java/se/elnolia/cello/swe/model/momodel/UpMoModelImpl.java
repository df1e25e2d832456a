package se.elnolia.cello.swe.model.momodel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Scope;
import se.elnolia.cello.neal.cm.Struct;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.swe.SweLog;

/**
 * This model reads the SwManagement MO and lists its UpgradePackage children as table rows.
 */
public class UpMoModelImpl implements UpMoModel {
	
	
	private String myLDN = null; // the theswObjectId for this MO instance
	
	private Mo mySwMoRef = null;   //the NEAL SwManagement Mo
	/**
	 * The MO is always looked up at this fixed LDN, so getMoRef returns the SwManagement MO while
	 * getLDN returns the constructor argument.
	 */
	private final String mySwLdn = "ManagedElement=1,SwManagement=1";
	private String currentUpMoLdn = null;
	private Mo [] myUpMoRefs = null;   //the NEAL UpgradePackage Mos
	
	
	private MomClass myMomClass = null; //the MOM file counter-part of the MO
	private List<NameValue> myAttributeList = null;
	private List<MomAction> myActionModelList = null;
	
	private Node myNode = null;   //the NEAL node
	private MimModel myMimModel = null;		//the mi model
	private Transaction myNullTx = null; // use no Transaction for read operations
	private List<HashMap<String,String>> myTableDataMapList = null;
	
	/**
	 * This order fixes the second index of upAttrList: 0 is state, 1 is administrativeData and 2
	 * is userLabel. getState, the product getters and getUserLabel hard-code these indexes.
	 */
	private final String [] requiredAttrNames =
	{"state",
	"administrativeData",
	"userLabel"
	};
	
	// 2D array with Upmos and attributes
	// [][] 1st index=Up instance number
	//  . 2nd index=required attr names index
	private NameValue [][] upAttrList = null;
	
	
	
	
	
	/**
	 * The order here must match the order in which makeOneTableRow adds cells.
	 */
	private final String [] columnNames = {"upgradePackageId", "state", "Active", "productNumber", "productRevision", "userLabel"  };
	private final String PRODUCTNUMBER_NAME = "productNumber";
	private final String PRODUCTREVISION_NAME = "productRevision";
	
	private final String UP_STATE_ENUM_NAME = "UpgradePackageState";
	private Map myUpStateMap  = null;
	
	
	
	
	/*********************************************************************
	 *
	 * Class Constructor
	 * @param aLDN
	 * @param aNealNode
	 * @param aMimParserMimModel
	 *
	 **********************************************************************/
	public UpMoModelImpl(String aLDN, Node aNealNode, MimModel aMimParserMimModel) {
		// The arguments are not null-checked, so a null node or model throws a
		// NullPointerException on first use.
		myLDN = aLDN;
		myNode = aNealNode;
		myMimModel = aMimParserMimModel;
		
		// get the MO object reference from the node
		mySwMoRef = myNode.getCmService().getMo(mySwLdn);
		myMomClass = myMimModel.getClass(mySwMoRef.getType());
		if (myMomClass==null) {
		throw new RuntimeException("UpMoModelImpl.constructor: The mo class of the ldn='" + mySwLdn + "' was not found in the mom.");
		}
	
		refreshModels();
	}

	/*********************************************************************
	 * Initialize once ans store nessesary data base info
	 *
	 **********************************************************************/
	private void initializeDataStructs()   {

		myUpMoRefs = mySwMoRef.getChildren("UpgradePackage", "", Scope.ONE_LEVEL, null);
		// When there are no children, upAttrList and myUpStateMap stay as they were. getTableData
		// guards against this case by checking myUpMoRefs.
		if (myUpMoRefs == null) {
			return;
		}
		int nUps = myUpMoRefs.length;
		int nAttrs = requiredAttrNames.length;
		upAttrList = new NameValue [nUps][nAttrs];
		myUpStateMap = new HashMap();
		myUpStateMap = makeEnumMap(UP_STATE_ENUM_NAME, myUpStateMap);
		NameValue upMoV = null;
		Mo currentUpMo =null;
		// get ldn of the current active up
		Mo[] cv = mySwMoRef.getChildren("ConfigurationVersion", "", Scope.ONE_LEVEL, null);
		// Only the first ConfigurationVersion child is used. Any failure, such as no child or an
		// empty value, sets the LDN to "", so no row is marked active.
		try {
			upMoV = cv[0].getAttribute("currentUpgradePackage", myNullTx);
			currentUpMo = upMoV.getMoValue();
			currentUpMoLdn = currentUpMo.getLdn();
		}catch (Exception e) {
			currentUpMoLdn = "";
		}
	}

	
	/**
	 * Read the all required attribute values from the availabe UpgardeMos 
	 */
	private void readAllUpgradePackages()   {

		if (myUpMoRefs == null) {
			return;
		}
		Mo aMo = null;
		for (int i=0; i<myUpMoRefs.length; i++) {
			aMo = myUpMoRefs[i];
			// Row i of upAttrList always lines up with myUpMoRefs[i].
			upAttrList[i] = getRequiredAttributes(aMo);
		}
	}
	

	public List<NameValue> getAttributes() {

					
		return null;
	}
	
	
	/*********************************************************************
	 * Read required attribute values for one single mo instance
	 * 	 *
	 **********************************************************************/

	private NameValue[]  getRequiredAttributes(Mo aUpMo){
		
		SweLog.logger().log(Level.INFO, "Geting required attrs for aUpMo: " + aUpMo.getLdn());
		
		int n = requiredAttrNames.length;
		NameValue [] aNVList = new NameValue [n];
		
		String aName = null;
		for (int i=0; i<n; i++) {
			NameValue attrNameValue = null;
			// A failed read leaves that slot null, and the getters show a null slot as an empty
			// cell.
			try {
				aName = requiredAttrNames[i];
				SweLog.logger().log(Level.INFO, "before getAttribute for momAttr.getName:" + aName);
				attrNameValue = aUpMo.getAttribute(aName, myNullTx);
				aNVList[i] = attrNameValue;
				SweLog.logger().log(Level.INFO, "after getAttribute for momAttr.getName:" + aName);
			} catch (Exception e) {
				SweLog.logger().log(Level.INFO, "reading of NameValue for the following attr failed: momAttr.getName:" + aName);
			}
		}
		return aNVList;
	}
	
	


	public String getLDN() {
		return myLDN;
	}


	public Mo getMoRef() {
		return mySwMoRef;
	}


	public MomClass getMomClass() {
		return myMomClass;
	}


	public List<MomAction> getActions() {
		myActionModelList   = new LinkedList<MomAction>();
		Iterator<MomAction> momActionIter = myMomClass.getActions();  // returns null if no MomActions are found
		if (momActionIter == null) {
			return myActionModelList;
		}
		MomAction aMomAction = null;
		while (momActionIter.hasNext()) {
			aMomAction =  momActionIter.next();
			myActionModelList.add(aMomAction);
		}		
		return myActionModelList;
	}


	public void applyAttributeModelValues() {
		
	}


	public void refreshModels() {
		initializeDataStructs();
		readAllUpgradePackages();
		// The result is discarded here.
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
	 * This method gives the table header when calling the getTableData() method.
	 * This is just the attribute names.
	 */
	public String[] getTableHeader(){
		return columnNames;
	}		
	
	
// getTableData generates the current table
	public List<List<String>> getTableData() {
		List<List<String>> aTableDataList = new LinkedList<List<String>>();
		if ((myUpMoRefs == null) || (myUpMoRefs.length == 0)) {
			return aTableDataList;
		}
		List<String> aRow = null;
		int n= myUpMoRefs.length;
		for (int i=0; i<n; i++) {
			aRow = makeOneTableRow(i);
			aTableDataList.add(aRow);
		}
		SweLog.logger().log(Level.INFO, "getTableData()was successful.");
		return aTableDataList;
	}


	private List<String> makeOneTableRow(int i) {
		List<String> aRowList = new LinkedList<String>();
		String aLdn = myUpMoRefs[i].getLdn();
		String aName = getName(i);
		aRowList.add(aName);
		
		aName = getState(i);
		aRowList.add(aName);

		aName = getActive(i);
		aRowList.add(aName);
		
		aName = getProductNumber(i);
		aRowList.add(aName);
		
		aName = getProductRevision(i);
		aRowList.add(aName);
		
		aName = getUserLabel(i);
		aRowList.add(aName);
		
		return aRowList;
	}

	
	
	
	/** These are table valu methods
	*/


	
	/**
	 * This method makes an enum map for a name from the server and a integer value
	 * @param aEnumName
	 * @param aMap
	 * @return
	 */
	public Map makeEnumMap(String aEnumName, Map aMap) {
		// Both ways of accessing enums
		MomEnum aMomEnum = null;
		Iterator enumIterator = myMimModel.findEnums(aEnumName);
		if (!enumIterator.hasNext()) { 
			return aMap;
			}
		aMomEnum = (MomEnum)enumIterator.next();
		Iterator enumMemberIter = aMomEnum.getMembers();
		MomEnumMember aMember = null;
		String aName = null;
		Integer aValue = null;
		while (enumMemberIter.hasNext()) {
			aMember = (MomEnumMember) enumMemberIter.next();
			aName = aMember.getName();
			aValue = aMember.getValue();
			aMap.put(aName, aValue);
			aMap.put(aValue, aName);
		}
	
		return aMap;
	}
	


	/**
	 * Get the name of the Mo object_i no 0
	 * @return String
	 */
	private String getName(int i) {
		String aName= null;
		aName = myUpMoRefs[i].getName();
		return aName;
	}
	
	/**
	 * Get the State of the Mo object_i no 0
	 * @return String
	 */
	private String getState(int i) {
		if (upAttrList[i][0] == null)
			return "";
		Integer aState = upAttrList[i][0].getIntegerValue();
		// A state value that has no enum member gives a null cell.
		String stateSymbol = (String) myUpStateMap.get(aState);
		return stateSymbol;
	}
	
	

	
	private String getProductNumber(int i) {
		String productNumber = "";
		if (upAttrList[i][1] == null)
			return productNumber;
		// The administrativeData struct must contain productNumber, or getStringValue is called on
		// null.
		Struct aStruct = upAttrList[i][1].getStructValue();
		NameValue pn = aStruct.getMember(PRODUCTNUMBER_NAME);
		productNumber = pn.getStringValue();
		return productNumber;
	}

	private String getProductRevision(int i) {
		String productRevision = "";
		if (upAttrList[i][1] == null)
			return productRevision;
		Struct aStruct = upAttrList[i][1].getStructValue();
		NameValue pr = aStruct.getMember(PRODUCTREVISION_NAME);
		productRevision = pr.getStringValue();
		return productRevision;
	}

	private	String getUserLabel(int i) {
		String name = "";
		if (upAttrList[i][2] == null)
			return name;
		name = upAttrList[i][2].getStringValue();
		return name;
	}
	
	private String getActive(int i) {
		String active = "";
		String aLdn = myUpMoRefs[i].getLdn();
		// currentUpMoLdn is non-null here, because it is set whenever myUpMoRefs is non-null.
		if (currentUpMoLdn.equals(aLdn))
			active = " yes "; 
		return active;
	}

}
