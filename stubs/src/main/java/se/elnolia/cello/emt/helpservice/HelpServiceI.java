// Stand-in for the Element Manager's HelpServiceI: shows help, Using Help and About windows.
package se.elnolia.cello.emt.helpservice;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JFrame;

import se.elnolia.security.launcher.ApplicationFileInterface;

public interface HelpServiceI {

    void displayUsingHelp(JFrame owner);

    void displayAbout(String title, Collection<ApplicationFileInterface> configurationFiles, JFrame owner,
            Icon icon, String text, String copyrightYear, String acknowledgement);
}
