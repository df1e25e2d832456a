package se.elnolia.cello.nex;

/**
 * This adds a cleanup hook to Embeddable. Components without resources to release can implement
 * Embeddable alone.
 */
public interface DestroyableEmbeddable extends Embeddable {

    /**
     * Called when the Nex wants to clean up a component. This method should
     * cause release of all resources allocated to the component. After the
     * invocation has been called no further interaction with the component is
     * expected.
     */
    public abstract void destroy();

}
