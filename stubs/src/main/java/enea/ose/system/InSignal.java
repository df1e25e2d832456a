// Stand-in for Enea OSE's InSignal: a signal as it is received.
package enea.ose.system;

public interface InSignal {

    int getSigNo();
}
