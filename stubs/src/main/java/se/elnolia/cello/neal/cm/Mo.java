// Stand-in for NEAL's Mo: a handle on one MO of the node by its LDN.
package se.elnolia.cello.neal.cm;

public class Mo {

    private final CmService cmService;
    private final String ldn;

    Mo(CmService cmService, String ldn) {
        this.cmService = cmService;
        this.ldn = ldn;
    }

    public String getLdn() {
        return ldn;
    }

    /** The MO class: the attribute of the last RDN. */
    public String getType() {
        String rdn = ldn.substring(ldn.lastIndexOf(',') + 1);
        return rdn.substring(0, rdn.indexOf('='));
    }

    /** The value of the last RDN. */
    public String getName() {
        return ldn.substring(ldn.indexOf('=', ldn.lastIndexOf(',') + 1) + 1);
    }

    public boolean exists() {
        return cmService.exists(ldn);
    }

    public NameValue getAttribute(String name, Transaction tx) {
        return cmService.getAttribute(ldn, name);
    }

    public NameValue[] getAttributes(String[] names, Transaction tx) {
        NameValue[] values = new NameValue[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = getAttribute(names[i], tx);
        }
        return values;
    }

    /** The MOs below this one within the scope, of the class ("" for all) that match the filter. */
    public Mo[] getChildren(String moClass, String filter, Scope scope, Transaction tx) {
        return cmService.getChildren(ldn, moClass, filter, scope.getLevels());
    }

    public boolean hasChildren(Transaction tx) {
        return getChildren("", "", Scope.ONE_LEVEL, tx).length > 0;
    }

    public Mo getParent(Transaction tx) {
        int comma = ldn.lastIndexOf(',');
        return comma < 0 ? null : new Mo(cmService, ldn.substring(0, comma));
    }

    /** Deletes the MO and those below it, when the transaction commits (at once without one). */
    public void delete(Transaction tx) {
        if (!exists()) {
            throw new CmException("No MO " + ldn);
        }
        if (tx == null) {
            cmService.delete(ldn);
        } else {
            tx.delete(ldn);
        }
    }

    /** Records the action and its arguments in the stand-in's log; the node's action logic is not rebuilt. */
    public Object action(String name, NameValue[] args, Transaction tx) {
        if (!exists()) {
            throw new CmException("No MO " + ldn);
        }
        cmService.recordAction(ldn, name, args);
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Mo && ((Mo) other).ldn.equals(ldn);
    }

    @Override
    public int hashCode() {
        return ldn.hashCode();
    }

    @Override
    public String toString() {
        return ldn;
    }
}
