// Stand-in for NEAL's NodeConnectionListener: told when the connection to the node is lost and restored.
package se.elnolia.cello.neal;

public interface NodeConnectionListener {

    void connectionLost(NodeConnectionEvent event);

    void connectionRestored(NodeConnectionEvent event);
}
