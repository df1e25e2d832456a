// Stand-in for Enea OSE's AttachSignal: what a sender receives instead of a reply when the receiver is gone.
package enea.ose.system;

public class AttachSignal extends Signal {

    public static final int ATTACH_SIG = 0;

    public AttachSignal() {
        super(ATTACH_SIG);
    }
}
