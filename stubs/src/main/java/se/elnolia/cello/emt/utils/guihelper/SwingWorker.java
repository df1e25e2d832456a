// Stand-in for the Element Manager's SwingWorker: the JDK's SwingWorker under the framework's name.
package se.elnolia.cello.emt.utils.guihelper;

public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V> {
}
