// Stand-in for Enea OSE's OseProcess: the handle (pid) of an OSE process, equal by pid.
package enea.ose.system;

public final class OseProcess {

    private final int pid;

    public OseProcess(int pid) {
        this.pid = pid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OseProcess && ((OseProcess) other).pid == pid;
    }

    @Override
    public int hashCode() {
        return pid;
    }

    @Override
    public String toString() {
        return "OseProcess(0x" + Integer.toHexString(pid) + ")";
    }
}
