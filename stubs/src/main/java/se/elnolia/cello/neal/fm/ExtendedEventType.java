// Stand-in for NEAL's extended event type of an alarm: x1 new, x2 changed, x4 cleared.
package se.elnolia.cello.neal.fm;

public class ExtendedEventType {

    private final String tag;

    ExtendedEventType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
