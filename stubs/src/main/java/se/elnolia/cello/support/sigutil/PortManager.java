// Stand-in for the node's sigutil PortManager: gives this JVM's signal port.
package se.elnolia.cello.support.sigutil;

public final class PortManager {

    private static SignalPort port;

    private PortManager() {
    }

    public static synchronized SignalPort instance() {
        if (port == null) {
            port = new SignalPort();
        }
        return port;
    }
}
