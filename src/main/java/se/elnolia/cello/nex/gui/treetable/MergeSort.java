package se.elnolia.cello.nex.gui.treetable;

/**
 * Base for sorting arrays whose order is defined by a subclass through element indices rather than
 * by the elements themselves. Ties keep their original order, because merge takes from the right
 * half only when it is strictly smaller.
 */
public abstract class MergeSort {

    /**
     * Sorts the given {@code Object[]}.
     * 
     * @param   toSort
     *          the array to sort elements for.
     */
    public void sort(Object[] toSort) {
        // Null, empty and one-element arrays are returned untouched.
        if (toSort == null || toSort.length <= 1) {
            return;
        }
        // Scratch space of the same length, so merge can write to the same index it reads from.
        Object[] otherToSort = new Object[toSort.length];
        mergeSort(0, toSort.length - 1, toSort, otherToSort);
    }

    /**
     * Compares the elements at the two given indices.
     * 
     * @param   firstElementIndex
     *          the index of the first element.
     * @param   secondElementIndex
     *          the index of the second element.
     * @param   array
     *          the array to sort elements for.
     * @param   otherArray
     *          the swap space used while sorting.
     * @return  int
     *          a negative value if the first element goes before the second one.
     */
    public abstract int compareElementsAt(int firstElementIndex,
            int secondElementIndex, Object[] array, Object[] otherArray);

    /**
     * Classic MergeSort, O(n log n).
     */
    protected void mergeSort(int bottomIndex, int topIndex, Object[] toSort,
            Object[] otherToSort) {
        // Check if low is smaller than high, if not then the array is sorted
        if (bottomIndex != topIndex) {
            // Example: bottom 0 and top 5 give middle 2, so the halves are 0..2 and 3..5.
            int middleIndex = (bottomIndex + topIndex) / 2;

            // Sort the left side of the array
            mergeSort(bottomIndex, middleIndex, toSort, otherToSort);

            // Sort the right side of the array
            mergeSort(middleIndex + 1, topIndex, toSort, otherToSort);

            // Combine them both
            merge(bottomIndex, middleIndex, topIndex, toSort, otherToSort);
        }
    }

    protected void merge(int low, int middle, int high, Object[] toSort,
            Object[] otherToSort) {
        // Starting at low keeps the positions in otherToSort equal to those in toSort, so the
        // copy-back uses the same indices.
        int i = low;

        // Initial state.
        int lowIndex = low;
        int highIndex = middle + 1;

        // Merge both halves by comparing elements at lowIndex and highIndex
        // and copy the smallest to otherToSort.
        while (lowIndex <= middle && highIndex <= high) {
            // The right element is taken only when it is strictly smaller, so equal elements keep
            // the left one first.
            if (compareElementsAt(highIndex, lowIndex, toSort, otherToSort) < 0) {
                otherToSort[i++] = toSort[highIndex++];
            } else {
                otherToSort[i++] = toSort[lowIndex++];
            }
        }
        // Copy the rest of the left side of the array into the target array
        if (lowIndex <= middle) {
            while (lowIndex <= middle) {
                otherToSort[i++] = toSort[lowIndex++];
            }
        } else {
            // Copy the rest of the right side of the array into the target array
            while (highIndex <= high) {
                otherToSort[i++] = toSort[highIndex++];
            }
        }

        // Copy the values back into the original toSort[], now sorted
        for (i = low; i <= high; i++) {
            toSort[i] = otherToSort[i];
        }
    }

}
