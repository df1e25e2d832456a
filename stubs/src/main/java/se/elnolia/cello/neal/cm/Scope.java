// Stand-in for NEAL's Scope: how many containment levels below an MO a search reaches.
package se.elnolia.cello.neal.cm;

public enum Scope {
    ONE_LEVEL(1), TWO_LEVELS(2), THREE_LEVELS(3), FOUR_LEVELS(4), FIVE_LEVELS(5), ALL_LEVELS(Integer.MAX_VALUE);

    private final int levels;

    Scope(int levels) {
        this.levels = levels;
    }

    int getLevels() {
        return levels;
    }
}
