/*
 * Groups abstract Swing Action bases; because they are nested in an interface, each one is
 * implicitly public and static, and a subclass only has to supply actionPerformed. Each
 * constructor sets the action name and, where given, a mnemonic, a keyboard accelerator and a
 * tooltip. Printing and page setup hand their work to a new thread, which asks the ToolService for
 * its PrintingService. Export asks for a file through a save dialog and builds a
 * semicolon-separated header line plus one line per model row, using the column list that
 * LogPart.getDetails returns for the log type. It then writes the lines and reports write failures
 * through FmError.EXPORT.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import se.elnolia.cello.em.fm.common.config.ifc.PrintingService;
import se.elnolia.cello.em.fm.common.model.ifc.FmTableModel;
import se.elnolia.cello.em.fm.common.model.impl.AdditionalInformation;
import se.elnolia.cello.em.fm.common.model.impl.CorrelatedNotification;
import se.elnolia.cello.em.fm.common.model.impl.RecordContent;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmError;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;

public interface AbstractActions {

    /**
     * Sets only the name, the mnemonic T and the tooltip; the filtering itself comes from a
     * subclass's actionPerformed.
     */
    abstract class AbstractAlarmTypeAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractAlarmTypeAction() {
            super("Alarm Type");
            putValue(MNEMONIC_KEY, KeyEvent.VK_T);
            putValue(SHORT_DESCRIPTION, "Filtering the alarm list");
        }

    }

    abstract class AbstractFilterAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Unlike most of the bases here, it takes its name from the caller and sets no mnemonic,
         * accelerator or tooltip.
         */
        public AbstractFilterAction(String name) {
            super(name);
        }
    }

    abstract class AbstractRefreshAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractRefreshAction() {
            super("Refresh");
            // F5 with no modifier keys triggers the action from the keyboard.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(SHORT_DESCRIPTION, "Refresh...");
        }
    }

    abstract class AbstractPrintAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractPrintAction() {
            super("Print...");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(SHORT_DESCRIPTION, "Print...");
        }

        /**
         * Returns at once; the printing runs on a separate thread named Printing alarm logs, so
         * the calling thread is not held up until the print finishes.
         */
        protected void print(JTable table, ToolService toolService) {
            Thread thread = new Thread(new PrintRunner(table, toolService), "Printing alarm logs");
            thread.start();
        }

        /**
         * An inner, non-static class, so creating it outside print needs an enclosing
         * AbstractPrintAction instance.
         */
        public class PrintRunner implements Runnable {

            JTable table;

            ToolService toolService;

            public PrintRunner(JTable table, ToolService toolService) {

                this.table = table;
                this.toolService = toolService;
            }

            public void run() {

                PrintingService printingService = toolService.getPrintingService();
                // The title is read from the configuration at run time, so each print uses the
                // window title current at that moment.
                String printoutTitle = toolService.getConfiguration().getTitleForWindow();
                printingService.print(table, printoutTitle);
            }
        }
    }

    abstract class AbstractPageSetupAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractPageSetupAction() {
            super("Page Setup...");
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SHORT_DESCRIPTION, "Page Setup...");
        }

        /**
         * Like print, it starts a new thread and returns before the page layout dialog finishes.
         */
        protected void pageSetup(AbstractView view, ToolService toolService) {
            PageSetupRunner pageSetupRunner = new PageSetupRunner(view, toolService);
            Thread thread = new Thread(pageSetupRunner, "Page setup of alarm logs");
            thread.start();
        }

        public class PageSetupRunner implements Runnable {

            AbstractView view;

            ToolService toolService;

            public PageSetupRunner(AbstractView view, ToolService toolService) {
                this.view = view;
                this.toolService = toolService;
            }

            public void run() {
                PrintingService printingService = toolService.getPrintingService();
                // The dialog and its outcome are left entirely to the printing service.
                printingService.pageLayout();
            }
        }
    }

    abstract class AbstractExportAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractExportAction() {
            super("Export...");
            putValue(MNEMONIC_KEY, KeyEvent.VK_X);
            putValue(SHORT_DESCRIPTION, "Export...");
        }

        /**
         * Does nothing if the user cancels the dialog. All lines are built in memory before
         * writing: the header first, then the rows in model index order. Only the write step is
         * inside the try, so an exception raised while building a line propagates to the caller.
         */
        protected void export(FmType logToolType, AbstractView view, FmTableModel model) {

            File file = getFile(view);

            if (file != null) {
                Vector<String> lines = new Vector<String>();
                lines.addElement(getHeaderLine(logToolType));
                // The row count is read once, before the loop starts.
                final int rows = model.getRowCount();
                for (int i = 0; i < rows; i++) {
                    final String line = getLineForWriting(logToolType, model.getRow(i));
                    lines.addElement(line);
                }

                try {
                    write(file, lines);
                } catch (Exception e) {
                    // Catches any exception from write, runtime ones included, and shows it as an
                    // export error instead of letting it escape.
                    FmError.EXPORT.displayError(view.getView(), e);
                }
            }
        }

        /**
         * Opens a modal save dialog parented to the view and starting in the user's home
         * directory. It returns null on cancel or on a dialog error, and export treats null as
         * nothing to do.
         */
        private File getFile(JPanel view) {

            String currentDirectoryPath = System.getProperty("user.home");
            JFileChooser fileChooser = new JFileChooser(currentDirectoryPath);
            final int status = fileChooser.showSaveDialog(view);

            File file = null;

            if (status == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();
            }

            return file;
        }

        /**
         * FileWriter truncates an existing file and uses the platform default encoding;
         * try-with-resources closes it even if a write fails. Each line already ends in a newline,
         * so none is added here.
         */
        private void write(final File file, final Vector<String> lines) throws IOException {

            try (FileWriter filewriter = new FileWriter(file)) {
                for (final String line : lines) {
                    filewriter.write(line, 0, line.length());
                }
            }
        }

        /**
         * Each title is followed by a semicolon, the last one included, so titles A and B give
         * A;B; plus a newline. The columns line up with getLineForWriting because both walk the
         * same LogPart.getDetails list.
         */
        private String getHeaderLine(FmType logToolType) {

            final StringBuffer strBuf = new StringBuffer();
            for (LogPart part : LogPart.getDetails(logToolType)) {
                strBuf.append(part.DETAILS_TITLE);
                strBuf.append(";");
            }
            strBuf.append("\n");
            return strBuf.toString();
        }

        private String getLineForWriting(FmType logToolType, RecordContent row) {

            final StringBuffer strBuf = new StringBuffer();
            for (LogPart part : LogPart.getDetails(logToolType)) {
                // The two list-valued parts are flattened into a single field. Every other value
                // is appended in its string form, and a null value prints as null.
                if (part == LogPart.CORRELATED_NOTIFICATIONS) {
                    addCorrelatedNotification(row, strBuf, part);
                } else if (part == LogPart.ADDITIONAL_INFORMATION) {
                    addAdditionalInformation(row, strBuf, part);
                } else {
                    strBuf.append(row.get(part));
                    strBuf.append(";");
                }
            }
            strBuf.append("\n");
            return strBuf.toString();
        }

        /**
         * row.get must return a non-null List of AdditionalInformation for this part. Entries
         * become type: value joined by ' | ', so two entries give a: 1 | b: 2, and an empty list
         * gives only the semicolon.
         */
        private void addAdditionalInformation(RecordContent row, final StringBuffer strBuf, LogPart part) {
            List<AdditionalInformation> additionalInformations = (List<AdditionalInformation>) row.get(part);
            for (int i = 0; i < additionalInformations.size(); i++) {
                AdditionalInformation additionalInformation = additionalInformations.get(i);
                strBuf.append(additionalInformation.getType());
                strBuf.append(": ");
                // replace line breaks and tabs with spaces
                String value = additionalInformation.getValue();
                // Without this, a value spanning several lines would split one record across
                // several lines of the export file.
                value = value.replace('\n', ' ');
                value = value.replace('\t', ' ');
                value = value.replace('\r', ' ');
                strBuf.append(value);
                strBuf.append(" | ");
            }
            if (!additionalInformations.isEmpty()) {
                // Removes the last three characters, the trailing ' | '. If the buffer ends in 'a:
                // 1 | ' at length 7, lastPos is 6 and delete(4, 7) leaves 'a: 1'.
                final int lastPos = strBuf.length() - 1;
                strBuf.delete(lastPos - 2, lastPos + 1);
            }
            strBuf.append(";");
        }

        /**
         * Each entry is the moi, three spaces and the notification id, joined by ' | ' and trimmed
         * the same way as in addAdditionalInformation. Entries m1 with 7 and m2 with 9 give m1   7
         * | m2   9 followed by a semicolon.
         */
        private void addCorrelatedNotification(RecordContent row, final StringBuffer strBuf, LogPart part) {
            List<CorrelatedNotification> correlatedNotifications = (List<CorrelatedNotification>) row.get(part);
            for (int i = 0; i < correlatedNotifications.size(); i++) {
                CorrelatedNotification correlatedNotification = correlatedNotifications.get(i);
                // The same element as correlatedNotification, fetched again by index.
                strBuf.append(correlatedNotifications.get(i).getMoi());
                strBuf.append("   ");
                strBuf.append(correlatedNotification.getNotificationId());
                strBuf.append(" | ");
            }
            if (!correlatedNotifications.isEmpty()) {
                final int lastPos = strBuf.length() - 1;
                strBuf.delete(lastPos - 2, lastPos + 1);
            }
            strBuf.append(";");
        }
    }

    abstract class AbstractDetailsAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Sets only the name, the mnemonic D and the tooltip; finding the selected row is left to
         * the subclass.
         */
        public AbstractDetailsAction() {
            super("Details");
            putValue(MNEMONIC_KEY, KeyEvent.VK_D);
            putValue(SHORT_DESCRIPTION, "View details for selected row");
        }
    }

    abstract class AbstractCopyAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Has an accelerator but, unlike most of the bases here, no mnemonic.
         */
        public AbstractCopyAction() {
            super("Copy");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
            putValue(SHORT_DESCRIPTION, "Copy selected text");
        }
    }

    abstract class AbstractCloseAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractCloseAction() {
            super("Close");
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(SHORT_DESCRIPTION, "Close Window");
        }
    }

    abstract class AbstractSoundAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractSoundAction() {
            super("Sound");
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(SHORT_DESCRIPTION, "Sound an alarm for Critical alarms of type Communications and Environmental alarms");
        }
    }

    abstract class AbstractUsingHelpAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractUsingHelpAction() {
            super("Using Help");
            putValue(MNEMONIC_KEY, KeyEvent.VK_U);
            putValue(SHORT_DESCRIPTION, "Explanation of the help configuration");
        }
    }

    abstract class AbstractHelpOnWindowAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractHelpOnWindowAction() {
            super("On Window");
            // F1 with no modifier keys opens this help.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            putValue(MNEMONIC_KEY, KeyEvent.VK_H);
            putValue(SHORT_DESCRIPTION, "Element Manager User Guide");
        }
    }

    abstract class AbstractHelpOnAlarmAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Sets only the name and the tooltip, with neither a mnemonic nor an accelerator.
         */
        public AbstractHelpOnAlarmAction() {
            super("Help on Alarm");
            putValue(SHORT_DESCRIPTION, "View help for selected alarm");
        }
    }

    abstract class AbstractSystemLibraryAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractSystemLibraryAction() {
            super("System Library");
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SHORT_DESCRIPTION, "Display ALEX library for this node");
        }
    }

    abstract class AbstractAboutAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AbstractAboutAction() {
            super("About");
            putValue(MNEMONIC_KEY, KeyEvent.VK_A);
            putValue(SHORT_DESCRIPTION, "Display product numbers and versions");
        }
    }

    abstract class AbstractHyperToolAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        /**
         * Protected so that subclasses can use the configuration file name passed to the
         * constructor.
         */
        protected String cfgFileName = null;
        protected String toolName;

        /**
         * The same name serves as the action text, as toolName and as the tooltip suffix; the name
         * X gives the tooltip Open in X.
         */
        public AbstractHyperToolAction(String name, String cfgFileName) {
            super(name);
            this.cfgFileName = cfgFileName;
            this.toolName = name;
            putValue(SHORT_DESCRIPTION, "Open in " + name);
        }
    }
}
