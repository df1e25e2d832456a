// Stand-in for the node's AUE framework MoDataWrapper: one MO's persistent data, its class, LDN and attributes,
// and the write transactions it took part in.
package se.elnolia.cello.aueframework.converter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;

public class MoDataWrapper {

    private final String moTypeName;
    private final String ldn;
    private final Map<String, Attribute> attributes = new LinkedHashMap<>();
    private int writeTransactions;

    public MoDataWrapper(String moTypeName, String ldn) {
        this.moTypeName = moTypeName;
        this.ldn = ldn;
    }

    public String getMoTypeName() {
        return moTypeName;
    }

    public String getLdn() {
        return ldn;
    }

    public Attribute getAttribute(String name) {
        return attributes.get(name);
    }

    public Collection<Attribute> getAttributes() {
        return attributes.values();
    }

    public void registerPersistentAttr(Attribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    public void deregisterAttribute(Attribute attribute) {
        attributes.remove(attribute.getName());
    }

    /** Enlists the MO in the conversion's transaction; a write access counts as one write. */
    public void handleTransaction(Coordinator coordinator, int access) {
        if (access == MoData.WRITE_ACCESS) {
            writeTransactions++;
        }
    }

    public int getWriteTransactions() {
        return writeTransactions;
    }

    @Override
    public String toString() {
        return moTypeName + " " + ldn + " " + attributes.values();
    }
}
