/*
 * Renders table cells with a background chosen by alarm severity when the value is a Severity, and
 * on white otherwise; selected cells take the table's selection colours instead.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import se.elnolia.cello.em.fm.common.model.impl.Severity;

/**
 * This class renders the colors of the table cells of the Alarm/Event lists.
 */
public class ColorCodedColumns extends JLabel implements TableCellRenderer {
    private static final long serialVersionUID = -2809488034577814572L;

    /**
     * Default constructor of the class.
     * 
     */
    public ColorCodedColumns() {
        // JLabel is transparent by default, and without this the background colour would not be
        // painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One instance serves every cell of its column, so each call sets both foreground and
        // background afresh rather than relying on the previous cell's colours.
        setText(value.toString());

        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setForeground(table.getForeground());
            if (value instanceof Severity) {
                Severity severity = (Severity) value;
                setBackground(getAlarmSeverityClrCode(severity));
            } else
                setBackground(Color.white);
        }
        return this;
    }

    /**
     * Each of the five named severities maps to a fixed colour; any other Severity constant falls
     * through to white.
     */
    private Color getAlarmSeverityClrCode(Severity severity) {
        Color clr;
        switch (severity) {
        case CRITICAL:
            clr = Color.red;
            break;

        case MAJOR:
            clr = new Color(255, 153, 0);
            break;

        case MINOR:
            clr = Color.yellow;
            break;

        case WARNING:
            clr = new Color(51, 153, 204);
            break;

        case INDETERMINATE:
            clr = new Color(153, 204, 204);
            break;

        default:
            clr = Color.white;
            break;
        }
        return clr;
    }
}
