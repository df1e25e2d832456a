// Stand-in for NEAL's Alarm: one alarm of the node's alarm list, read from a line of the node's alarm file.
package se.elnolia.cello.neal.fm;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.omg.TimeBase.UtcT;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.NameValue;

public class Alarm {

    /** Milliseconds from 1582-10-15 (the UtcT epoch) to 1970-01-01. */
    private static final long UTC_EPOCH_OFFSET_MS = 12219292800000L;

    private final String line;
    private final String[] fields;
    private final String systemDn;
    private final ExtendedEventType extendedEventType;
    private final NameValue[] additionalInfo;

    /**
     * An alarm line: alarmId;perceivedSeverity;eventType;probableCause;MO instance;specificProblem;
     * additionalText;eventTime;additionalInfo, where alarmId is a number, perceivedSeverity the 3GPP number
     * (1 indeterminate, 2 critical, 3 major, 4 minor, 5 warning, 6 cleared), eventType x1..x5, eventTime an ISO
     * instant such as 2024-01-15T10:30:00Z, and additionalInfo type=value pairs separated by '|'.
     */
    Alarm(String line, String systemDn, String extendedEventTypeTag, CmService cmService) {
        this.line = line;
        this.fields = line.split(";", -1);
        this.systemDn = systemDn;
        this.extendedEventType = new ExtendedEventType(extendedEventTypeTag);
        List<NameValue> info = new ArrayList<>();
        for (String pair : fields[8].split("\\|")) {
            String[] typeValue = pair.split("=", 2);
            if (typeValue.length == 2) {
                info.add(cmService.getNameValueFactory().create(typeValue[0], typeValue[1]));
            }
        }
        additionalInfo = info.toArray(new NameValue[0]);
    }

    String getLine() {
        return line;
    }

    public String getAlarmId() {
        return fields[0];
    }

    public int getPerceivedSeverityDef() {
        return Integer.parseInt(fields[1]);
    }

    public String getEventTypeDef() {
        return fields[2];
    }

    public int getProbableCauseDef() {
        return Integer.parseInt(fields[3]);
    }

    public String getManagedObjectInstance() {
        return fields[4];
    }

    public String getManagedObjectClass() {
        String rdn = fields[4].substring(fields[4].lastIndexOf(',') + 1);
        return rdn.substring(0, rdn.indexOf('='));
    }

    public String getSpecificProblem() {
        return fields[5];
    }

    public String getAdditionalText() {
        return fields[6];
    }

    public UtcT getEventTime() {
        long millis = Instant.parse(fields[7]).toEpochMilli();
        return new UtcT((millis + UTC_EPOCH_OFFSET_MS) * 10000, 0, (short) 0, (short) 0);
    }

    public NameValue[] getAdditionalInfo() {
        return additionalInfo.clone();
    }

    public String getUserLabel() {
        for (NameValue info : additionalInfo) {
            if (info.getName().equals("userLabel")) {
                return info.getStringValue();
            }
        }
        return "";
    }

    public int getNotificationId() {
        return Integer.parseInt(fields[0]);
    }

    public ExtendedEventType getExtendedEventType() {
        return extendedEventType;
    }

    public String getSystemDN() {
        return systemDn;
    }

    public String getDomainNameAbbrev() {
        return "";
    }
}
