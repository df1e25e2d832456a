/*
 * Builds and runs a details dialog. layoutWindow creates a JDialog whose content pane is this
 * panel: a caption on top, a read-only HTML pane in a scroll pane in the middle, and right-aligned
 * close and help buttons below. The add* methods attach the caller's actions and listeners to the
 * buttons, the popup item, the text pane and the dialog. layoutWindow must run before any method
 * that uses the dialog or the text pane, because both are created there.
 */
package se.elnolia.cello.em.fm.common.details.view.impl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import se.elnolia.cello.em.fm.common.config.ifc.Configuration;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.view.impl.Menu;
import se.elnolia.security.utils.EmLogger;

/**
 * This class implements the details view.
 */
public class DetailsView extends JPanel {
    private final static EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private final static String ADDITIONAL_WINDOW_TITLE = " Details";
    private static final long serialVersionUID = -7146993970763166093L;
    private final static Dimension DEFAULT_DIMENSION = new Dimension(600, 600);
    /**
     * The dialog that holds this panel; null until layoutWindow runs and null again after
     * disposeWindow.
     */
    private JDialog view;
    private JPanel contentPanel  = new JPanel();
    private JPanel buttonPanel   = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    private FlowLayout contentLayout  = new FlowLayout();
    private FlowLayout buttonsLayout  = new FlowLayout(); // Right aligned.
    private JEditorPane content;
    private JLabel contentLabel   = new JLabel();
    private JButton closeButton   = new JButton();
    private JButton helpButton   = new JButton();
    private JPopupMenu copyPopupMenu   = new JPopupMenu();
    private JMenuItem copyMenuItem  = new JMenuItem();
    /**
     * Initial placement and size from the constructor; a null location keeps the dialog's default
     * position, and a null size falls back to 600 by 600.
     */
    private Point location;
    private Dimension size;
    private ToolService toolService;


    public DetailsView(ToolService toolService, Point location, Dimension size) {
        this.toolService = toolService;
        this.location = location;
        this.size = size;
    }

    public void layoutWindow(JFrame owner) {
        view = new JDialog(owner);

        Configuration configuration = toolService.getConfiguration();
        view.setTitle(configuration.getTitleForWindow() + ADDITIONAL_WINDOW_TITLE);
        if (location != null) {
            view.setLocation(location);
        }
        if (size == null) {
            view.setSize(DEFAULT_DIMENSION);
        } else {
            view.setSize(size);
        }
        view.setContentPane(this);

        setLayout(borderLayout);
        contentLayout.setAlignment(FlowLayout.LEFT);
        contentLabel.setText("Additional details");
        contentLabel.setForeground(Color.black);
        contentPanel.setLayout(contentLayout);
        contentPanel.add(contentLabel, null);
        add(contentPanel, BorderLayout.NORTH);
        content = new JEditorPane("text/html", " ");
        content.setEditable(false);
        content.setForeground(Color.black);
        // Giving the pane the panel's background makes the read-only text blend with the caption
        // area.
        content.setBackground(contentPanel.getBackground());
        JScrollPane scrollPane = new JScrollPane(content,
                                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane, BorderLayout.CENTER);
        buttonsLayout.setAlignment(FlowLayout.RIGHT);
        buttonPanel.setLayout(buttonsLayout);
        buttonPanel.add(closeButton, null);
        buttonPanel.add(helpButton, null);
        add(buttonPanel, BorderLayout.SOUTH);
        closeButton.requestFocus();
        copyPopupMenu.add(copyMenuItem);
        copyPopupMenu.setEnabled(true);
    }

    public void tidyUp() {
        try {
            // Walks the fields declared by the runtime class and sets each non-final,
            // non-primitive one to null, so the dialog, text pane and buttons are dropped and any
            // later method using them throws NullPointerException. view is nulled without being
            // disposed, so disposeWindow belongs before this call; a Throwable stops the loop and
            // is only logged.
            Field[] fields = this.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if ((!Modifier.isFinal(field.getModifiers()) &! field.getType().isPrimitive())) {
                    // Primitives and final fields are not null:ed.
                    fields[i].set(this, null);
                }
            }
        } catch (Throwable t) {
            LOG.info("Exception while closing Details window.", t);
        }
    }

    public void addTextAreaMouseListener(MouseAdapter listener) {
        content.addMouseListener(listener);
    }

    public void addCloseAction(Action action) {
        closeButton.setAction(action);
    }

    public void addCopyAction(Action action) {
        copyMenuItem.setAction(action);
    }

    public void addHelpAction(Action action) {
        helpButton.setAction(action);
        // setAction takes the button text from the action, so the fixed help label is set
        // afterwards to override it.
        helpButton.setText(Menu.HELP.TEXT);
    }

    public void addWindowClosingListener(WindowAdapter listener) {
        view.addWindowListener(listener);
    }

    public void bringToFront() {
        view.toFront();
        view.requestFocus();
    }

    public void disposeWindow() {
        // The null check makes a repeated call, or one before layoutWindow, do nothing.
        if (view != null) {
            view.setVisible(false);
            view.dispose();
            view = null;
        }
    }

    public String getSelectedText() {
        return content.getSelectedText();
    }

    public void showContent(String text) {
        content.setText(text);
        // Putting the caret at the start makes the scroll pane show the top of the new text.
        content.setCaretPosition(0);
        view.setVisible(true);
    }

    public void enableCopyPopupMenu(boolean enable) {
        copyMenuItem.setEnabled(enable);
    }

    public void showCopyPopupMenu(MouseEvent e) {
        // The event's coordinates are used as they are, relative to the text pane, so the event
        // should come from a listener added through addTextAreaMouseListener; a click at (40, 12)
        // opens the menu at (40, 12) in the pane.
        copyPopupMenu.show(content, (int)e.getPoint().getX(), (int)e.getPoint().getY());
    }

    /**
     * @return the location
     */
    @Override
    public Point getLocation() {
        // Reports the dialog's position rather than this panel's; it throws NullPointerException
        // when no dialog exists.
        return view.getLocation();
    }

    /**
     * @return the size
     */
    @Override
    public Dimension getSize() {
        // Like getLocation, this reads the dialog rather than the panel.
        return view.getSize();
    }
}
