package se.elnolia.cello.testsupport;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.helpservice.HelpService;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.standin.StandInTool;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogImpl;
import se.elnolia.cello.node.NodeStandIn;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.Launcher;
import se.elnolia.security.launcher.emnotification.EmEventInterface;

/** Starts a tool through the launcher stand-in on a copy of the sample node, and finds its windows. */
public final class ToolRunner {

    /**
     * The copied node folder; tests edit its files, such as mos.txt and an "offline" marker.
     */
    public final Path node;
    public final String host;
    public final Launcher launcher;
    /**
     * Copy-on-write, because the launcher adds events from its own thread while tests stream the
     * list.
     */
    public final List<EmEventInterface> notifications = new CopyOnWriteArrayList<>();

    public ToolRunner() {
        try {
            node = Files.createTempDirectory("node");
            Path sample = Path.of("stubs/node");
            try (Stream<Path> files = Files.walk(sample)) {
                // Files.walk lists the sample folder itself first and each directory before its
                // contents. The first path relativizes to "" and resolves to node, so each
                // directory exists before files are copied into it.
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path copy = node.resolve(sample.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(copy);
                    } else {
                        Files.copy(file, copy);
                    }
                }
            }
            // Set before any tool starts, so node services look in the copy and not in stubs/node.
            System.setProperty(NodeServices.NODE_FOLDER_PROPERTY, node.toString());
            // Called with port 0; the returned port is used in the host string and by the
            // launcher.
            int port = NodeStandIn.serve(node, 0);
            host = "localhost:" + port;
            launcher = new Launcher(String.valueOf(port));
            launcher.addEmNotificationListener(notifications::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Launchable start(String config, String... keyValues) throws Exception {
        Properties props = new Properties();
        for (String keyValue : keyValues) {
            // The limit of 2 keeps any further "=" in the value, so "A=b=c" gives key A and value
            // "b=c"; an argument with no "=" fails at pair[1].
            String[] pair = keyValue.split("=", 2);
            props.setProperty(pair[0], pair[1]);
        }
        return launcher.runApplication(config, host, props, null);
    }

    /** Waits until the condition holds, checked on the event dispatch thread; a failing check is not yet. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Checks every 50 ms until the 15000 ms deadline, about 300 tries.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                // onEdt wraps a thrown exception in an IllegalStateException, which is caught
                // below like a false result.
                if (onEdt(condition)) {
                    return;
                }
            } catch (RuntimeException | AssertionError notYet) {
                // not there yet
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // fail throws, so a caller never continues after a timeout.
        fail("timed out waiting for " + what);
    }

    public static <T> T onEdt(Callable<T> call) {
        // On the event dispatch thread the call runs directly, since invokeAndWait cannot be
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Carries the result out of the Runnable given to invokeAndWait.
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    /** Clicks later on the event dispatch thread, so that a modal dialog it opens does not block the test. */
    public static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The visible window whose title contains the text. */
    public static Window window(String title) {
        AtomicReference<Window> found = new AtomicReference<>();
        waitFor("window " + title, () -> {
            for (Window window : Window.getWindows()) {
                // Only Frame and JDialog titles are read; other windows have no title here and
                // never match.
                String text = window instanceof Frame ? ((Frame) window).getTitle()
                        : window instanceof JDialog ? ((JDialog) window).getTitle() : null;
                if (window.isShowing() && text != null && text.contains(title)) {
                    found.set(window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        // A JMenu holds its items in its popup menu, so getMenuComponents is used to reach them.
        // The search checks each child and then its subtree, so parents come before their
        // descendants.
        for (Component child : root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents()
                : root.getComponents()) {
            if (type.isInstance(child) && match.test(type.cast(child))) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type, match));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        // Runs the search on the event dispatch thread; the first match in tree order wins.
        List<T> found = onEdt(() -> findAll(root, type, match));
        if (found.isEmpty()) {
            fail("no " + type.getSimpleName() + " found in " + root.getName());
        }
        return found.get(0);
    }

    /** The menu item with the text, in the window's menu bar. */
    public static JMenuItem menuItem(javax.swing.JFrame frame, String text) {
        return find(frame.getJMenuBar(), JMenuItem.class, item -> text.equals(item.getText()));
    }

    /** Chooses the file in the file chooser that the tool shows. */
    public static void chooseFile(File file) {
        AtomicReference<JFileChooser> chooser = new AtomicReference<>();
        waitFor("a file chooser", () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    // Takes the first file chooser in the first showing dialog that has one.
                    List<JFileChooser> choosers = findAll((JDialog) window, JFileChooser.class, c -> true);
                    if (!choosers.isEmpty()) {
                        chooser.set(choosers.get(0));
                        return true;
                    }
                }
            }
            return false;
        });
        onEdt(() -> {
            chooser.get().setSelectedFile(file);
            // With multi-selection enabled, the selected-files list is set as well, so both kinds
            // of reading see the file.
            if (chooser.get().isMultiSelectionEnabled()) {
                chooser.get().setSelectedFiles(new File[] { file });
            }
            // approveSelection acts as the approve button.
            chooser.get().approveSelection();
            return null;
        });
    }

    /**
     * Answers the option pane in the dialog whose title contains the text: the input, if any, and the button.
     */
    public static void answer(String title, Object input, String button) {
        // window waits for the dialog, so a dialog that opens late is still found.
        JOptionPane pane = find(window(title), JOptionPane.class, p -> true);
        onEdt(() -> {
            if (input != null) {
                // The input is set before the value, so it is in place when the button press takes
                // effect.
                pane.setInputValue(input);
            }
            // Setting the value to the button's text stands for pressing that button.
            pane.setValue(button);
            return null;
        });
    }

    /** What the help service showed last, or "" before it started. */
    public String helpShown() {
        return launcher.getRunningResources().stream().filter(r -> r instanceof HelpService)
                .map(r -> ((HelpService) r).getLastShown()).findFirst().orElse("");
    }

    /** The property of the stand-in tool with the name started last with it, or "". */
    public String started(String tool, String key) {
        return launcher.getRunningApplications().stream().filter(a -> a instanceof StandInTool)
                .map(a -> ((StandInTool) a).getProperties())
                .filter(p -> tool.equals(p.getProperty("STANDIN_NAME")) && p.getProperty(key) != null)
                .map(p -> p.getProperty(key)).reduce((first, last) -> last).orElse("");
    }

    /** True, and the dialog closed, if a message dialog with the text shows. */
    public static boolean messageShown(String text) {
        // Runs on whatever thread calls it; through waitFor that is the event dispatch thread.
        // Disposing the dialog keeps a later check from finding it again.
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof MessageDialogImpl
                    && ((MessageDialogImpl) window).getMessageText().contains(text)) {
                window.dispose();
                return true;
            }
        }
        return false;
    }

    /** Clicks the header of the table's column (a view index). */
    public static void clickHeader(JTable table, int column) {
        onEdt(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle rect = header.getHeaderRect(column);
            // A single left click 5 pixels inside the header cell of that column.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    rect.x + 5, rect.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** The first row with a cell of the text, or -1. */
    public static int rowOf(JTable table, String text) {
        // Matches the text in any column, unlike column, which reads one column only; it does not
        // switch to the event dispatch thread itself.
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (text.equals(String.valueOf(table.getValueAt(row, col)))) {
                    return row;
                }
            }
        }
        return -1;
    }

    /** The texts of the table's column, top to bottom. */
    public static List<String> column(JTable table, int column) {
        return onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                // String.valueOf turns a null cell into "null".
                values.add(String.valueOf(table.getValueAt(row, column)));
            }
            return values;
        });
    }

    /** Closes every window, so the next test starts with none. */
    public static void closeAll() {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }
}
