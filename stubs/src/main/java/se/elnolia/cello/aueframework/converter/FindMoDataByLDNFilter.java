// Stand-in for the node's AUE framework FindMoDataByLDNFilter: matches the MO with the given LDN.
package se.elnolia.cello.aueframework.converter;

import java.util.function.Predicate;

public class FindMoDataByLDNFilter implements Predicate<MoDataWrapper> {

    private final String ldn;

    public FindMoDataByLDNFilter(String ldn) {
        this.ldn = ldn;
    }

    @Override
    public boolean test(MoDataWrapper mo) {
        return mo.getLdn().equals(ldn);
    }
}
