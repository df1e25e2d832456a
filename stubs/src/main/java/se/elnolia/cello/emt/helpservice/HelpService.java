// Stand-in for the Element Manager's help service (ALEX), a resource started from /cello/emas/helpservcfg.xml:
// it shows in a small window which document and section, or which URL, it was asked for, and its About and
// Using Help windows show what they were given.
package se.elnolia.cello.emt.helpservice;

import java.util.Collection;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import se.elnolia.security.launcher.ApplicationFileInterface;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ReusableLaunchable;

public class HelpService implements ReusableLaunchable, HelpServiceI {

    private volatile String lastShown = "";

    @Override
    public void run(String host, Properties properties, LauncherInterface launcher, Launchable parent) {
        reuse(host, properties, launcher, parent);
    }

    /** Shows the document and section (DOC_TITLE, SECTION_TAG) or the URL that the properties ask for. */
    @Override
    public void reuse(String host, Properties properties, LauncherInterface launcher, Launchable parent) {
        if (properties.getProperty("URL") != null) {
            show("Help", "URL: " + properties.getProperty("URL"));
        } else if (properties.getProperty("DOC_TITLE") != null) {
            show("Help", "Document: " + properties.getProperty("DOC_TITLE") + "\nSection: "
                    + properties.getProperty("SECTION_TAG", ""));
        }
    }

    @Override
    public boolean reconnect(String host, Properties properties) {
        return true;
    }

    @Override
    public void exit() {
    }

    @Override
    public void displayUsingHelp(JFrame owner) {
        show("Using Help", "Using Help");
    }

    @Override
    public void displayAbout(String title, Collection<ApplicationFileInterface> configurationFiles, JFrame owner,
            Icon icon, String text, String copyrightYear, String acknowledgement) {
        show("About " + title, title + "\n" + text + "\nCopyright " + copyrightYear + "\nConfiguration files: "
                + configurationFiles + "\n" + acknowledgement);
    }

    /** What the help service showed last. */
    public String getLastShown() {
        return lastShown;
    }

    private void show(String title, String text) {
        lastShown = text;
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(title);
            frame.setName("HelpService");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            JTextArea area = new JTextArea(text, 8, 50);
            area.setEditable(false);
            frame.add(new JScrollPane(area));
            frame.pack();
            frame.setVisible(true);
        });
    }
}
