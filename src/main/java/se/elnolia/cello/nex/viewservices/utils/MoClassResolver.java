package se.elnolia.cello.nex.viewservices.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.nex.NexLog;

/**
 * Looks up MO classes and attributes in a MimModel. An expression is either a plain class name or
 * "re(...)", a regular expression matched case-insensitively against the whole class name.
 */
public class MoClassResolver {
    
	/**
	 * Null means it is not yet known whether the loaded MomAttribute has the method. The first
	 * probe sets the flag, and a NoSuchMethodError makes it false.
	 */
	private static Boolean mimParserHasMethodGetObsolete = null;
	private static Boolean mimParserHasMethodIsInterfaceOnly = null;

    /**
     * This method will check if the specified attribute exists for the specified
     * Mo class in the mom. An attribute that is obsolete or interface only is
     * treated as if no attribute exists.
     * 
     * @return true if the attribute exists and is neither obsolete nor interface only
     */
    public static boolean hasAttribute(MimModel model, String aClass, String attribute) {
        // A null model, class or attribute gives false instead of an exception.
        if (model == null || aClass == null || attribute == null) {
            return false;
        }
        MomClass momClass = model.getClass(aClass);
        if (null != momClass) {
            MomAttribute momAttribute = momClass.getAttribute(attribute);
            if (momAttribute != null) {
            	if (attributeIsObsolete(momAttribute)) {
            		return false;
            	}
            	if (attributeIsInterfaceOnly(momAttribute)) {
            		return false;
            	}
            	return true;
            }
        }
        return false;
    }

    /**
     * True only when the model is non-null, the name is not empty and the model has the class.
     */
    public static boolean isMoSpecifiedInMom(MimModel model, String aClass) {
        boolean moExistsInMom = false;

        if (model != null && !"".equals(aClass)) {
            MomClass momClass = model.getClass(aClass);
            if (momClass != null) {
                moExistsInMom = true;
            }
        }
        return moExistsInMom;
    }
    
    /**
     * This method will resolve which MO classes directly below parentClass match expression.
     * @param expression is a class name or a regular expression written as re(...)
     * @param parentClass
     * @return the matching child classes
     * @throws UndefinedTypeException
     */
    public static ArrayList<String> resolveChildrenMoClasses(MimModel model, String expression, String parentClass) throws UndefinedTypeException {
    	ArrayList<String> foundClasses = new ArrayList<String>();
        // A null or empty expression gives an empty list. An unknown parent class also gives an
        // empty list rather than an exception.
        if (null == expression || 0 == expression.length()) {
            return foundClasses;
        }
        MomClass parentMomClass = model.getClass(parentClass);
        if( parentMomClass != null) {
        	boolean isRegularExpression = MoClassResolver.isRegExp(expression);
            Pattern pattern = null;
            if (isRegularExpression) {
                // matches() requires the whole child name to match, so "re(Slot)" does not match
                // "SlotPort".
                pattern = Pattern.compile(MoClassResolver.getRegExp(expression), Pattern.CASE_INSENSITIVE);
            }
            Iterator<?> childrenClasses = model.getClass(parentClass).getContainmentChildren();
            while (childrenClasses.hasNext()) {
            	String aClass = ((MomClass)childrenClasses.next()).getName();
                if (isRegularExpression) {
                    Matcher matcher = pattern.matcher(aClass);
                    if (matcher.matches()) {
                        foundClasses.add(aClass);
                    }
                }
                else {
                    // A plain name takes the first case-insensitive match and stops, so the list
                    // holds at most one class, spelled as in the model.
                    if (aClass.equalsIgnoreCase(expression)) {
                        foundClasses.add(aClass);
                        break;
                    }
                }
            }
        }
        return foundClasses;
    }

    /**
     * This method will resolve a MO class and check if it exist in the MOM
     * file.
     * 
     * @param model
     * @param expression
     * @return the matching MO classes
     * @throws UndefinedTypeException
     *             if the MO class of a simple expression doesn't exist.
     */
    public static ArrayList<String> resolveMoClass(MimModel model, String expression) throws UndefinedTypeException {
        ArrayList<String> foundClasses = new ArrayList<String>();
        if (expression == null) {
            return foundClasses;
        }
        if (expression.equals("")) {
            return foundClasses;
        }
        boolean isRegularExpression = MoClassResolver.isRegExp(expression);

        // A plain name must exist or UndefinedTypeException is thrown. It is added spelled as
        // given, not as in the model. A regular expression with no match gives an empty list
        // without an exception.
        if (!isRegularExpression) { // simple expression
            MomClass momClass = model.getClass(expression);
            if (momClass == null) {
                throw new UndefinedTypeException("The class " + expression + " is not defined in the MOM");
            }
            foundClasses.add(expression);
        } else { // regular expression
            Pattern pattern = Pattern.compile(MoClassResolver.getRegExp(expression), Pattern.CASE_INSENSITIVE);
            Iterator<MomClass> momClasses = model.getClasses();
            while (momClasses.hasNext()) {
                MomClass momClass = momClasses.next();
                Matcher matcher = pattern.matcher(momClass.getName());
                if (matcher.matches()) {
                    foundClasses.add(momClass.getName());
                }
            }
        }
        return foundClasses;
    }

    public static ArrayList<String> resolveMoClassesBelow(MimModel model, String expression, String belowMoClass) throws UndefinedTypeException {

        ArrayList<String> foundClasses = new ArrayList<String>();
        // An empty class to look below is logged and gives an empty list.
        if (null == belowMoClass || 0 >= belowMoClass.length()) {
            // Don't understand what to look below. Can't be...
            NexLog.logger().info("The method resolveMoClassesBelow got null as MO class to look below");
            return foundClasses;
        }
        if (expression == null) {
            return foundClasses;
        }
        if (expression.equals("")) {
            return foundClasses;
        }
        boolean isRegularExpression = MoClassResolver.isRegExp(expression);

        if (!isRegularExpression) { // simple expression
            MomClass theMomClass = model.getClass(expression);
            // A plain name not in the model, or not below belowMoClass, gives an empty list and no
            // exception.
            if (theMomClass != null) {
                // examine so that the class is among the classes below belowMoClass
                Iterator<MomClass> momClasses = getMoClassesBelow(belowMoClass, model);
                MomClass momClass = null;
                while (momClasses.hasNext()) {
                    momClass = momClasses.next();
                    if (momClass.equals(theMomClass)) {
                        if (MoClassResolver.isMoSpecifiedInMom(model, momClass.getName())) {
                            foundClasses.add(momClass.getName());
                        }
                        else {
                            NexLog.logger().fine("MO class " + momClass.getName() + " is ignored. " + "Exists in view but not in MOM");
                        }
                        break;
                    }
                }
            }
        } else { // regular expression
            Pattern pattern = Pattern.compile(MoClassResolver.getRegExp(expression), Pattern.CASE_INSENSITIVE);
            Iterator<MomClass> momClasses = getMoClassesBelow(belowMoClass, model);
            while (momClasses.hasNext()) {
                MomClass momClass = momClasses.next();
                Matcher matcher = pattern.matcher(momClass.getName());
                if (matcher.matches()) {
                    if (MoClassResolver.isMoSpecifiedInMom(model, momClass.getName())) {
                        foundClasses.add(momClass.getName());
                    }
                    else {
                        NexLog.logger().fine("MO class " + momClass.getName() + " is ignored. " + "Exists in view but not in the MOM");
                    }
                }
            }
        }
        return foundClasses;
    }

    /**
     * Returns the class of the last RDN. For "ManagedElement=1,Equipment=1,Slot=3", begin is just
     * after the last comma and end is at the last '=', giving "Slot". With no comma begin is 0.
     * With no '=' the result is "". A null ldn throws NullPointerException.
     */
    public static String resolveMoClassFromLdn(String ldn) {
        String className = "";
        if (!ldn.equals("")) {
            int begin = ldn.lastIndexOf(",") + 1;
            int end = ldn.lastIndexOf("=");
            if (end > -1) {
                className = ldn.substring(begin, end);
            }
        }
        return className;
    }

    /**
     * Needs both the "re(" prefix and the ")" suffix, so "re()" is accepted. A null argument
     * throws NullPointerException.
     */
    public static boolean isRegExp(String aString) {
        if (aString.startsWith("re(") && aString.endsWith(")")) {
            return true;
        }
        return false;

    }

    /**
     * Returns the text between the first "(" and the last ")". For example, "re(Slot.*)" gives
     * "Slot.*" and "re()" gives "". Not "re(...)" gives null.
     */
    public static String getRegExp(String aString) {
        if (!isRegExp(aString)) {
            return null;
        }
        int begin = aString.indexOf("(");
        int end = aString.lastIndexOf(")");
        if (-1 != begin && end >= 3) {
            return aString.substring(begin + 1, end);
        }
        return null;
    }

    /**
     * Method that will check that a Mo class has mathcing MO attributes
     * specified in a list
     * 
     * @param aClassName
     *            is the name of a class to look for attribute in this class
     *            only
     * @param searchAttributes
     *            a list of MO attributes that must exist for this class
     * @return true if the class have all attributes
     */
    public static boolean hasMoAttributes(MimModel model, String aClassName, Collection<String> searchAttributes) {
        // Attribute names match case-insensitively. An empty collection gives true if the class
        // exists. An unknown class gives false. Each searched name rescans the class attributes.
        boolean okAttribute = true;
        MomClass momClass = model.getClass(aClassName);
        if (null == momClass) {
            okAttribute = false;
        }
        else {
            Iterator<String> searchIter = searchAttributes.iterator();
            while (searchIter.hasNext() && okAttribute) {
                String searchedAttribute = searchIter.next();
                okAttribute = false;
                Iterator<MomAttribute> moAttributeIterator = momClass.getAttributes();
                while (moAttributeIterator.hasNext()) {
                    if (moAttributeIterator.next().getName().equalsIgnoreCase(searchedAttribute)) {
                        okAttribute = true;
                        break;
                    }
                }
            }
        }
        NexLog.logger().fine("Checking if " + aClassName + " has all attributes in the search expression. " + "Returning: " + okAttribute);
        return okAttribute;
    }

    /**
     * This method will look for MO classes below MO class specified by aclassName.
     * Will get all children and their children do to find all MO classes that could be searched for.
     * @param aClassName
     * @param mimModel
     * @return
     */
    private static Iterator<MomClass> getMoClassesBelow(String aClassName, MimModel mimModel) {
        // Returns the whole containment subtree below aClassName, each class once. The start class
        // is included only if it reappears as a descendant.
        List<MomClass> possibleChildren = new ArrayList<MomClass>();
        getSearchableMoClasses(aClassName, possibleChildren, mimModel);
        return possibleChildren.iterator();
    }

    /**
     * This method get the children of the specified MO and check that they aren't added previous
     * @param aClassName
     * @param possibleChildren
     */
    private static void getSearchableMoClasses(String aClassName, List<MomClass> possibleChildren, MimModel mimModel) {
        // Depth-first walk. The contains check stops endless recursion when containment forms a
        // cycle. contains and remove use equals, so a large tree costs quadratic time.
        Iterator<MomClass> children = mimModel.getClass(aClassName).getContainmentChildren();
        while (children.hasNext()) {
            MomClass child = children.next();
            if (!possibleChildren.contains(child)) {
                possibleChildren.add(child); // seen: a class that contains itself ends the search here
                getSearchableMoClasses(child.getName(), possibleChildren, mimModel);
                possibleChildren.remove(child); // listed after the classes below it
                possibleChildren.add(child);
            }
        }
    }

	/**
	 * Obsolete means getObsolete returns non-null. If the mimparser lacks that method, every
	 * attribute counts as not obsolete.
	 */
	private static boolean attributeIsObsolete(MomAttribute momAttribute) {
		boolean isObsolete = false;
		if ( null == mimParserHasMethodGetObsolete ) {
			try {
				if (momAttribute.getObsolete() != null) {
					isObsolete = true;
					mimParserHasMethodGetObsolete = Boolean.TRUE;
				}
			} catch (NoSuchMethodError e) {
				mimParserHasMethodGetObsolete = Boolean.FALSE;
			}
		} else {
			if ( true == mimParserHasMethodGetObsolete.booleanValue() ) {
				isObsolete = (momAttribute.getObsolete() != null);
			}
		}
		return isObsolete;
	}

	/**
	 * The flag becomes true after any successful call, whatever it returns. If the method is
	 * missing, nothing counts as interface-only.
	 */
	private static boolean attributeIsInterfaceOnly(MomAttribute momAttribute) {
		boolean isInterfaceOnly = false;
		if ( null == mimParserHasMethodIsInterfaceOnly ) {
			try {
				if (momAttribute.isInterfaceOnly()) {
					isInterfaceOnly = true;
				}
				mimParserHasMethodIsInterfaceOnly = Boolean.TRUE;
			} catch (NoSuchMethodError e) {
				mimParserHasMethodIsInterfaceOnly = Boolean.FALSE;
			}
		} else {
			if ( true == mimParserHasMethodIsInterfaceOnly.booleanValue() ) {
				isInterfaceOnly = momAttribute.isInterfaceOnly();
			}
		}
        return isInterfaceOnly;
	}


	
}
