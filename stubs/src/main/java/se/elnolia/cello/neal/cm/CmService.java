// Stand-in for NEAL's CM service: the node's MOs, read from the node's MO file, with attribute values typed by
// the node's MOM.
package se.elnolia.cello.neal.cm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomEnumRef;

public class CmService {

    private static final Logger LOG = Logger.getLogger(CmService.class.getName());

    private final MimModel mim;
    private final Map<String, Map<String, String>> mos = new LinkedHashMap<>();
    private final List<String> actionLog = new CopyOnWriteArrayList<>();

    public CmService(MimModel mim, Path moFile) throws IOException {
        this.mim = mim;
        read(moFile);
    }

    /**
     * Reads the MO file: one MO a block, its LDN on a line of its own, then its attributes, one a line, indented,
     * as name=value. A sequence's elements are separated by '|', a struct is {member=value;member=value}, an MO
     * reference is the MO's LDN, an enum value is its number, a long "now" is the node's clock (the current time in
     * milliseconds). '#' starts a comment line.
     */
    public synchronized void read(Path moFile) throws IOException {
        mos.clear();
        Map<String, String> current = null;
        for (String line : Files.readAllLines(moFile)) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            if (Character.isWhitespace(line.charAt(0))) {
                String[] nameValue = line.trim().split("=", 2);
                current.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            } else {
                current = new LinkedHashMap<>();
                mos.put(line.trim(), current);
            }
        }
    }

    public Mo getMo(String ldn) {
        return new Mo(this, ldn);
    }

    public Transaction createTransaction() {
        return new Transaction(this);
    }

    public Transaction createTransaction(int timeoutMillis) {
        return new Transaction(this);
    }

    public NameValueFactory getNameValueFactory() {
        return new NameValueFactory();
    }

    public synchronized Mo[] getMoByType(String moClass, Transaction tx) {
        return mos.keySet().stream().map(this::getMo).filter(mo -> mo.getType().equals(moClass))
                .toArray(Mo[]::new);
    }

    public DnNameValues[] getMoAttributes(DnAttributes[] dnAttributes, Transaction tx) {
        DnNameValues[] result = new DnNameValues[dnAttributes.length];
        for (int i = 0; i < dnAttributes.length; i++) {
            Mo mo = getMo(dnAttributes[i].getDn());
            result[i] = new DnNameValues(mo.getLdn(), mo.getAttributes(dnAttributes[i].getAttributes(), tx));
        }
        return result;
    }

    /** The actions the node received, each as "LDN action(name=value, ...)". */
    public List<String> getActionLog() {
        return actionLog;
    }

    synchronized boolean exists(String ldn) {
        return mos.containsKey(ldn);
    }

    synchronized NameValue getAttribute(String ldn, String name) {
        Map<String, String> attributes = mos.get(ldn);
        if (attributes == null) {
            throw new CmException("No MO " + ldn);
        }
        if (!attributes.containsKey(name)) {
            throw new CmException("No attribute " + name + " in " + ldn);
        }
        MomClass momClass = mim.getClass(getMo(ldn).getType());
        MomAttribute momAttribute = momClass == null ? null : momClass.getAttribute(name);
        String type = momAttribute == null ? "string"
                : momAttribute.getType() instanceof MomEnumRef ? "integer" : momAttribute.getType().getName();
        return typed(name, type, attributes.get(name));
    }

    private NameValue typed(String name, String type, String raw) {
        if (type.startsWith("sequence<")) {
            String elementType = type.substring("sequence<".length(), type.length() - 1);
            String[] rawElements = raw.isEmpty() ? new String[0] : raw.split("\\|");
            Object[] elements = new Object[rawElements.length];
            int arrayType = NameValue.STRING;
            for (int i = 0; i < rawElements.length; i++) {
                NameValue element = typed(name, elementType, rawElements[i].trim());
                elements[i] = element.getValue();
                arrayType = element.getType();
            }
            return new NameValue(name, NameValue.ARRAY, arrayType, elements);
        }
        switch (type) {
        case "integer":
            return new NameValue(name, NameValue.INTEGER, 0, raw.isEmpty() ? null : Integer.valueOf(raw));
        case "long":
            return new NameValue(name, NameValue.LONG, 0, raw.isEmpty() ? null
                    : "now".equals(raw) ? Long.valueOf(System.currentTimeMillis()) : Long.valueOf(raw));
        case "boolean":
            return new NameValue(name, NameValue.BOOLEAN, 0, Boolean.valueOf(raw));
        case "moRef":
            return new NameValue(name, NameValue.MO_REF, 0, raw.isEmpty() ? null : getMo(raw));
        case "struct":
            List<NameValue> members = new ArrayList<>();
            for (String member : raw.replaceAll("^\\{|\\}$", "").split(";")) {
                String[] memberValue = member.split("=", 2);
                if (memberValue.length == 2) {
                    members.add(new NameValue(memberValue[0].trim(), NameValue.STRING, 0, memberValue[1].trim()));
                }
            }
            return new NameValue(name, NameValue.STRUCT, 0, new Struct(members.toArray(new NameValue[0])));
        default:
            return new NameValue(name, NameValue.STRING, 0, raw);
        }
    }

    synchronized Mo[] getChildren(String ldn, String moClass, String filter, int levels) {
        List<Mo> children = new ArrayList<>();
        int depth = ldn.split(",").length;
        for (Map.Entry<String, Map<String, String>> entry : mos.entrySet()) {
            String child = entry.getKey();
            Mo mo = getMo(child);
            int below = child.split(",").length - depth;
            if (child.startsWith(ldn + ",") && below <= levels
                    && (moClass == null || moClass.isEmpty() || mo.getType().equals(moClass))
                    && matches(entry.getValue(), filter)) {
                children.add(mo);
            }
        }
        return children.toArray(new Mo[0]);
    }

    /** A filter is terms such as name=='value' or name!='value' joined by &&; an empty filter matches all. */
    private static boolean matches(Map<String, String> attributes, String filter) {
        if (filter == null || filter.isBlank()) {
            return true;
        }
        for (String term : filter.split("&&")) {
            boolean equal = !term.contains("!=");
            String[] nameValue = term.split(equal ? "==" : "!=", 2);
            String value = nameValue[1].trim().replaceAll("^'|'$", "");
            if (value.equals(attributes.get(nameValue[0].trim())) != equal) {
                return false;
            }
        }
        return true;
    }

    synchronized void delete(String ldn) {
        mos.keySet().removeIf(mo -> mo.equals(ldn) || mo.startsWith(ldn + ","));
        LOG.info("Deleted " + ldn);
    }

    void recordAction(String ldn, String name, NameValue[] args) {
        String call = ldn + " " + name + (args == null ? "()" : Arrays.toString(args)
                .replace('[', '(').replace(']', ')'));
        actionLog.add(call);
        LOG.info("Action " + call);
    }
}
