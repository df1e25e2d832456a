// Stand-in for NEAL's NodeConnectionEvent: the state of the connection to the node.
package se.elnolia.cello.neal;

public class NodeConnectionEvent {

    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 2;

    private final int connectionStatus;

    NodeConnectionEvent(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }
}
