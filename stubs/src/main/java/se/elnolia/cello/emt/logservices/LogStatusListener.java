// Stand-in for the Element Manager's LogStatusListener: told when tracing is turned on or off.
package se.elnolia.cello.emt.logservices;

public interface LogStatusListener {

    void notifyTraceEnabled();

    void notifyTraceDisabled();
}
