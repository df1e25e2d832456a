// Stand-in for the Element Manager's MO Properties tab that NEX embeds in every view: a plain tab that shows the
// attributes of the MOs it is given, read from the node.
package se.elnolia.cello.emt.moproperties;

import java.util.Iterator;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class MoPropertiesEmbeddable implements DestroyableEmbeddable {

    private final JTextArea text = new JTextArea();
    private final JScrollPane component = new JScrollPane(text);
    private NodeServices nodeServices;

    @Override
    public void init(Properties nexProperties, Launchable nex, LauncherInterface launcher) {
        text.setEditable(false);
        text.setName("MoProperties");
        try {
            nodeServices = (NodeServices) launcher.runResource(nexProperties.getProperty("NODESERVICES_CONFIG"),
                    nexProperties.getProperty("address") + ":" + nexProperties.getProperty("httpPort"),
                    new Properties(), nex);
        } catch (Exception e) {
            text.setText("No node: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "MO Properties";
    }

    /** Shows each MO's LDN and its attributes. */
    @Override
    public void setLDNs(String[] selectedLdns) {
        StringBuilder shown = new StringBuilder();
        for (String ldn : selectedLdns) {
            shown.append(ldn).append('\n');
            try {
                Mo mo = nodeServices.getNode().getCmService().getMo(ldn);
                MomClass momClass = nodeServices.getMimModel().getClass(mo.getType());
                for (Iterator<MomAttribute> it = momClass.getAttributes(); it.hasNext();) {
                    String name = it.next().getName();
                    shown.append("   ").append(name).append(" = ")
                            .append(mo.getAttribute(name, null).valueToString()).append('\n');
                }
            } catch (RuntimeException e) {
                shown.append("   ").append(e.getMessage()).append('\n');
            }
        }
        SwingUtilities.invokeLater(() -> text.setText(shown.toString()));
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void destroy() {
        nodeServices = null;
    }
}
