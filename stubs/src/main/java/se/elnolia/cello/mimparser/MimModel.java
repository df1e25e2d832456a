// Stand-in for the node's MIM parser MimModel: the node's MOM, read from the node's MOM file.
package se.elnolia.cello.mimparser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MimModel {

    private final Map<String, MomClass> classes = new LinkedHashMap<>();
    private final Map<String, MomEnum> enums = new LinkedHashMap<>();

    public MomClass getClass(String className) {
        return classes.get(className);
    }

    public Iterator<MomClass> getClasses() {
        return classes.values().iterator();
    }

    public Iterator<MomEnum> findEnums(String enumName) {
        List<MomEnum> found = new ArrayList<>();
        if (enums.containsKey(enumName)) {
            found.add(enums.get(enumName));
        }
        return found.iterator();
    }

    /**
     * Reads a MOM file. One item a line, '#' starts a comment:
     * <pre>
     * enum &lt;Name&gt; &lt;member&gt;=&lt;value&gt;...
     * class &lt;Name&gt; [systemCreated] [lockBeforeDelete]
     * description &lt;text&gt;            (of the class above, and so are the three below)
     * attr &lt;name&gt; &lt;type&gt;              string, integer, long, boolean, struct, moRef, an enum, sequence&lt;type&gt;
     * action &lt;name&gt;
     * children &lt;Class&gt;...
     * </pre>
     */
    public static MimModel read(Path momFile) throws IOException {
        MimModel mim = new MimModel();
        Map<MomClass, String[]> children = new LinkedHashMap<>();
        MomClass current = null;
        for (String line : Files.readAllLines(momFile)) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            String[] args = rest.split("\\s+");
            switch (words[0]) {
            case "enum":
                MomEnum momEnum = new MomEnum(args[0]);
                for (int i = 1; i < args.length; i++) {
                    String[] member = args[i].split("=", 2);
                    momEnum.addMember(new MomEnumMember(member[0], Integer.valueOf(member[1])));
                }
                mim.enums.put(momEnum.getName(), momEnum);
                break;
            case "class":
                current = new MomClass(args[0], rest.contains("systemCreated"), rest.contains("lockBeforeDelete"));
                mim.classes.put(current.getName(), current);
                break;
            case "description":
                current.setDescription(rest);
                break;
            case "attr":
                MomEnum attrEnum = mim.enums.get(args[1]);
                current.addAttribute(new MomAttribute(args[0],
                        attrEnum != null ? new MomEnumRef(attrEnum) : new MomEntity(args[1])));
                break;
            case "action":
                current.addAction(new MomAction(args[0]));
                break;
            case "children":
                children.put(current, args);
                break;
            default:
                if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                    throw new IOException("MOM file " + momFile + ": unknown line " + line);
                }
            }
        }
        for (Map.Entry<MomClass, String[]> entry : children.entrySet()) {
            for (String child : entry.getValue()) {
                entry.getKey().addChild(mim.classes.get(child));
            }
        }
        return mim;
    }
}
