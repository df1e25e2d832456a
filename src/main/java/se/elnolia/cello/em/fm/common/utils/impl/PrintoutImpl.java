package se.elnolia.cello.em.fm.common.utils.impl;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;

import javax.swing.JTable;

import se.elnolia.cello.em.fm.common.config.ifc.PrintingService;
import se.elnolia.security.utils.EmLogger;

/**
 * Prints a table with a title, on the page format chosen in the page setup.
 */
public class PrintoutImpl implements PrintingService {

    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private PageFormat pageFormat;

    /**
     * Prints the table; the title heads every page.
     */
    public synchronized void print(Component panel, String title) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(title);
        PageFormat format = pageFormat != null ? pageFormat : job.defaultPage();
        job.setPrintable(((JTable) panel).getPrintable(JTable.PrintMode.FIT_WIDTH,
                new MessageFormat(title.replace("'", "''").replace("{", "'{'")), new MessageFormat("Page {0}")),
                format);
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            LOG.warning("Printing failed: " + e.getMessage());
        }
    }

    /**
     * Lets the user choose the page format of the next printouts.
     */
    public synchronized void pageLayout() {
        PrinterJob job = PrinterJob.getPrinterJob();
        pageFormat = job.pageDialog(pageFormat != null ? pageFormat : job.defaultPage());
    }
}
