// Stand-in for the Element Manager's tools outside this project (MO Properties, Search MO, Add MO, the EM trace
// log, ...): a window with the tool's name (STANDIN_NAME of its configuration) and the properties it was given.
package se.elnolia.cello.emt.standin;

import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class StandInTool implements Launchable {

    private LauncherInterface launcher;
    private JFrame frame;
    private Properties properties;

    @Override
    public void run(String host, Properties props, LauncherInterface aLauncher, Launchable parent) {
        launcher = aLauncher;
        properties = props;
        StringBuilder text = new StringBuilder();
        new TreeMap<>(props).forEach((key, value) -> text.append(key).append('=').append(value).append('\n'));
        SwingUtilities.invokeLater(() -> {
            frame = new JFrame(props.getProperty("STANDIN_NAME", "Tool") + " - " + host);
            frame.setName("StandInTool");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    launcher.onExit(StandInTool.this);
                }
            });
            JTextArea area = new JTextArea(text.toString(), 12, 50);
            area.setEditable(false);
            frame.add(new JScrollPane(area));
            frame.pack();
            frame.setVisible(true);
        });
    }

    @Override
    public boolean reconnect(String host, Properties props) {
        return true;
    }

    @Override
    public void exit() {
        SwingUtilities.invokeLater(() -> frame.dispose());
    }

    /** The properties the tool was started with. */
    public Properties getProperties() {
        return properties;
    }
}
