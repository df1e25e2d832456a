// Example upgrade engine, doing the node's AUE engine's part on the stand-in framework: loads the converter
// plug-ins (mopplets) named on the command line, reads MO data from a file, runs each plug-in's steps from R0
// and prints the MOs that changed.
package se.elnolia.cello.aueframework.engine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.managedelement.ManagedAreaConverterMopplet;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;

public final class UpgradeEngine {

    private static final String FIRST_REVISION = "R0";

    private UpgradeEngine() {
    }

    /** Arguments: {@code <MO data file> <mopplet class>...}. */
    public static void main(String[] args) throws Exception {
        List<MoDataWrapper> mos = read(Path.of(args[0]));
        ConverterContext context = new ConverterContext(new MoDataAccessor(mos));
        for (int i = 1; i < args.length; i++) {
            ManagedAreaConverterMopplet mopplet = (ManagedAreaConverterMopplet) Class.forName(args[i])
                    .getDeclaredConstructor().newInstance();
            String reached = mopplet.convert(FIRST_REVISION, context);
            System.out.println(mopplet.getConverterNamePrefix() + " " + mopplet.getMaProductNumber() + ": "
                    + FIRST_REVISION + " -> " + reached);
        }
        for (MoDataWrapper mo : mos) {
            if (mo.getWriteTransactions() > 0) {
                System.out.println("changed: " + mo);
            }
        }
    }

    /** Reads the MO data file; its layout is described at its top. */
    static List<MoDataWrapper> read(Path file) throws IOException {
        List<MoDataWrapper> mos = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].isEmpty() || fields[0].startsWith("#")) {
                continue;
            }
            MoDataWrapper mo = new MoDataWrapper(fields[0], fields[1]);
            for (int i = 2; i < fields.length; i++) {
                int reference = fields[i].indexOf("->");
                if (reference > 0) {
                    String ldn = fields[i].substring(reference + 2);
                    mo.registerPersistentAttr(new ReferenceAttribute(fields[i].substring(0, reference),
                            ldn.isEmpty() ? null : ldn, true));
                } else {
                    String[] nameValue = fields[i].split("=", 2);
                    mo.registerPersistentAttr(new Attribute(nameValue[0], nameValue[1]));
                }
            }
            mos.add(mo);
        }
        return mos;
    }
}
