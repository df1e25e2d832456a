// Stand-in for the node's MO framework MoData: the access kind of a write transaction on MO data.
package se.elnolia.cello.moframework;

public final class MoData {

    public static final int WRITE_ACCESS = 1;

    private MoData() {
    }
}
