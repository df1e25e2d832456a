// Stand-in for the Element Manager's EKEY: the keys of error and revision properties (EProps).
package se.elnolia.security.launcher.eprops;

public interface EKEY {

    String APPLICATION = "Application";
    String ACTION = "Action";
    String PROBLEM_USER_LEVEL = "Problem";
    String INPUT_FILE = "Input file";
    String LIKELY_REASON = "Likely reason";
    String JAVA_METHOD = "Java method";
    String ENV_DATE_TIME = "Date and time";
    String REV_CV_CURRENT = "Current CV";
    String REV_UP = "Upgrade package";
    String NODE_TYPE = "Node type";
    String REV_JAR_FILES = "Jar files";
}
