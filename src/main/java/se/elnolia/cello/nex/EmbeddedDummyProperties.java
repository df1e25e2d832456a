/*
 * Provides a placeholder Embeddable for MO properties. A read-only text area inside a scroll pane
 * shows a not-implemented notice, and each setLDNs call appends the LDNs it receives. init does
 * nothing, so the component needs no Nex properties or launcher.
 */
package se.elnolia.cello.nex;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class EmbeddedDummyProperties implements Embeddable {

  private String myName = ParameterHandler.MO_PROPERTIES_DEFAULT_TITLE;
  private JTextArea ta;
  private JScrollPane myComp;
  
  public EmbeddedDummyProperties() {
    ta = new JTextArea("\n\n\n    "
                       + "Properties of MO is not yet implemented"
                       + "\n\n\n");
    
    ta.setEditable(false);
    // getComponent hands out this scroll pane rather than the bare text area, so appended text can
    // scroll.
    myComp = new JScrollPane(ta);
  }
  
  public void init(Properties nexProperties, 
                   Launchable nex,
                   LauncherInterface theLauncher) {}

  public JComponent getComponent() {
    return myComp;
  }

  public String getName() {
    return myName;
  }

  /**
   * A null array throws NullPointerException at LDNs.length. An empty array still appends the
   * heading and the blank lines.
   */
  public void setLDNs(String[] LDNs) {
    ta.append("Got the following LDNs: ");
    for (int i = 0; i < LDNs.length; i++) {
      ta.append(LDNs[i]);
      ta.append("    ");
    }
    ta.append("\n\n");
  }

}
