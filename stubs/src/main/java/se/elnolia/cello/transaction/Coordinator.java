// Stand-in for the node's transaction Coordinator: the transaction an MO takes part in during a conversion.
package se.elnolia.cello.transaction;

public class Coordinator {
}
