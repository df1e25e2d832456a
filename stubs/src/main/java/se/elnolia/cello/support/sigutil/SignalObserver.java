// Stand-in for the node's sigutil SignalObserver: told of each received signal of a registered class.
package se.elnolia.cello.support.sigutil;

import enea.ose.system.InSignal;

public interface SignalObserver {

    void signalReceived(InSignal signal);
}
