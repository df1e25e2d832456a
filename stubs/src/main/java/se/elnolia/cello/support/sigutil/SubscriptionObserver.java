// Stand-in for the node's sigutil SubscriptionObserver: told when a named OSE service is published or withdrawn.
package se.elnolia.cello.support.sigutil;

public interface SubscriptionObserver {

    void serviceAdded(String serverName);

    void serviceRemoved(String serverName);
}
