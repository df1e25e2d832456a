// Stand-in for Enea OSE's EmptySignal: a signal with no payload.
package enea.ose.system;

public class EmptySignal extends Signal {

    public EmptySignal(int sigNo) {
        super(sigNo);
    }
}
