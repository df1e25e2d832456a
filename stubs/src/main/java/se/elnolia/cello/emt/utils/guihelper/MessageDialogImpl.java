// Stand-in for the Element Manager's MessageDialogImpl: a dialog that shows a main text and its details.
package se.elnolia.cello.emt.utils.guihelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class MessageDialogImpl extends JDialog implements MessageDialog {

    private static final long serialVersionUID = 1L;

    private final JTextArea details;

    public MessageDialogImpl(String main, String specific, boolean severe, Component owner) {
        super(owner instanceof Window || owner == null ? (Window) owner : SwingUtilities.getWindowAncestor(owner),
                severe ? "Error" : "Information");
        setName("MessageDialog");
        details = new JTextArea(specific == null ? "" : specific, 6, 40);
        details.setEditable(false);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        add(new JLabel(main), BorderLayout.NORTH);
        add(new JScrollPane(details), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The main text and the details, as shown. */
    public String getMessageText() {
        return ((JLabel) getContentPane().getComponent(0)).getText() + "\n" + details.getText();
    }
}
