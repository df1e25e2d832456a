// Stand-in for the node's AUE framework ProductNumber: the product number of a managed area.
package se.elnolia.cello.aueframework.common;

public final class ProductNumber {

    private final String number;

    public ProductNumber(String number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProductNumber && ((ProductNumber) other).number.equals(number);
    }

    @Override
    public int hashCode() {
        return number.hashCode();
    }

    @Override
    public String toString() {
        return number;
    }
}
