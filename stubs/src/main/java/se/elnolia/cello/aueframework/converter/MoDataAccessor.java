// Stand-in for the node's AUE framework MoDataAccessor: finds MOs in the persistent MO data, here held in memory.
package se.elnolia.cello.aueframework.converter;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MoDataAccessor {

    private final List<MoDataWrapper> mos;

    public MoDataAccessor(List<MoDataWrapper> mos) {
        this.mos = mos;
    }

    public MoDataWrapper findFirst(Predicate<MoDataWrapper> filter) {
        return mos.stream().filter(filter).findFirst().orElse(null);
    }

    public List<MoDataWrapper> findAll(Predicate<MoDataWrapper> filter) {
        return mos.stream().filter(filter).collect(Collectors.toList());
    }
}
