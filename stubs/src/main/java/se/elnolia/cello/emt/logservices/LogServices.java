// Stand-in for the Element Manager's EM trace log tool: a window with a Trace check box that turns detailed
// logging of the tool's log (LOG_NAME) and of the file handler logger on and off, and tells its listeners.
package se.elnolia.cello.emt.logservices;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class LogServices implements Launchable {

    private static final String FILE_HANDLER_LOGGER = "java.util.logging.FileHandler";

    private final List<LogStatusListener> listeners = new CopyOnWriteArrayList<>();
    private JFrame frame;
    private LauncherInterface launcher;

    @Override
    public void run(String host, Properties props, LauncherInterface aLauncher, Launchable parent) {
        launcher = aLauncher;
        String logName = props.getProperty("LOG_NAME", "");
        SwingUtilities.invokeLater(() -> {
            frame = new JFrame("EM Trace Log - " + logName);
            frame.setName("LogServices");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    launcher.onExit(LogServices.this);
                }
            });
            JCheckBox trace = new JCheckBox("Trace " + logName);
            trace.addActionListener(e -> setTrace(logName, trace.isSelected()));
            frame.add(trace);
            frame.pack();
            frame.setVisible(true);
        });
    }

    public void registerListener(LogStatusListener listener) {
        listeners.add(listener);
    }

    private void setTrace(String logName, boolean on) {
        Level level = on ? Level.FINEST : Level.INFO;
        Logger.getLogger(logName).setLevel(level);
        Logger.getLogger(FILE_HANDLER_LOGGER).setLevel(level);
        for (LogStatusListener listener : listeners) {
            if (on) {
                listener.notifyTraceEnabled();
            } else {
                listener.notifyTraceDisabled();
            }
        }
    }

    @Override
    public boolean reconnect(String host, Properties props) {
        return true;
    }

    @Override
    public void exit() {
        SwingUtilities.invokeLater(() -> frame.dispose());
    }
}
