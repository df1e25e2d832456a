/*
 * Reads MO attribute values for a list of view elements from the node, on a background thread, and
 * writes the results back into the elements. refreshNodes stores the request, resets the status
 * and starts the thread; callers then poll isRequestFinished and read the status, message and
 * exception. fetchAttributes keeps only the attributes the MOM defines for each element's type and
 * reads them in batches of 50 LDNs. The result map is held in a field shared by fetchAttributes,
 * processBatch and distributeAttributes. abortRequest stops reading between elements.
 */
package se.elnolia.cello.nex.viewservices.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.neal.cm.DnAttributes;
import se.elnolia.cello.neal.cm.DnNameValues;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

/**
 * 
 * The MoReader is a convenient class of reading attributes for elements.
 *
 */
public class MoReader {

    private NodeServices myNodeServices;
    private boolean readingDone = false;
    /**
     * Maps each LDN to its values; cleared at the start of each fetch and filled one batch at a
     * time.
     */
    private Map<String, NameValue[]> fetchedData = new HashMap<String, NameValue[]>();
    private List<ViewElementI> nodes = new ArrayList<ViewElementI>();
    private final static int BATCH_SIZE = 50;
    /**
     * Volatile because abortRequest writes it on the caller's thread while the reader thread
     * checks it.
     */
    private volatile boolean aborted = false;
    private String[] attributesToRead;
    private Exception statusException = null;
    private String statusMessage;
    /**
     * Set to true by refreshNodes, and to false by any failed batch; later batches still run after
     * one fails.
     */
    private boolean status;

    public MoReader(NodeServices myNodeServices) {
        this.myNodeServices = myNodeServices;
    }

    /**
     * Copies the attribute names so later changes to the caller's array do not reach the running
     * read; the nodes list is kept as given.
     */
    public void refreshNodes(List<ViewElementI> nodes, String[] attributes) {
        NexLog.logger().fine("Process request of " + nodes.size() + " nodes");
        this.nodes = nodes;
        this.attributesToRead = new String[attributes.length];
        System.arraycopy(attributes, 0, attributesToRead, 0, attributes.length);
        statusException = null;
        statusMessage = "";
        status = true;
        readingDone = false;
        aborted = false;
        // Returns once the thread has started; results arrive later through isRequestFinished and
        // the elements.
        processRequest();
    }

    public void abortRequest() {
        aborted = true;
    }

    /**
     * Reads and distributes on a new thread, and sets readingDone only after both are done, even
     * if nothing was read.
     */
    private void processRequest() {
        Runnable runner = new Runnable() {
            public void run() {
                readingDone = false;
                // fetchAttributes fills and returns the same field, so this assignment keeps the
                // same map.
                fetchedData = fetchAttributes(nodes, attributesToRead);
                if (!fetchedData.isEmpty()) {
                    distributeAttributes(nodes);
                }
                readingDone = true;
                NexLog.logger().fine("Process request is done");
            }
        };
        new Thread(runner, "MoReaderThread").start();
    }

    /**
     * Read the attribute values for MO identified by its class.
     * if attribute doesn't exist for Mo it will not be added to list
     * @param nodes to fetch attributes for
     * @param attributes to filter out attributes that will be present to the output
     * @return the read attribute values per LDN
     */
    public Map<String, NameValue[]> fetchAttributes(List<ViewElementI> nodes, String[] attributes) {
        NexLog.logger().fine("fetchAttributes for " + nodes.size() + " elements");
        String lastType = "undefined";
        String[] lastAttributes = attributes;
        
        ArrayList<DnAttributes> dnAttributeList = new ArrayList<DnAttributes>(0);
        // Clears the shared map, so the result never holds values from an earlier request.
        fetchedData.clear();
        
        for (ViewElementI viewElem : nodes) {
        	
            // Resolves again only when the type changes from the previous element: for types A, A,
            // B, A it resolves three times.
            if (!lastType.equals(viewElem.getMoType())) {
                lastType = viewElem.getMoType();
                lastAttributes = resolveAttributes(lastType, attributes);
            }
            
            // Folders, and elements whose type has none of the requested attributes, are not read
            // and get no entry.
            if ((lastAttributes.length == 0) || (viewElem.getType() == ViewElementI.ViewElementType.FOLDER)) {
                NexLog.logger().fine(" No attributes to read. Skipping " + viewElem.getLdn());
            } else {
                dnAttributeList.add(new DnAttributes(viewElem.getLdn(), lastAttributes));
            }
            
            // Sends a full batch at once: 120 readable elements are read as 50, 50 and 20.
            if (dnAttributeList.size() == BATCH_SIZE) {
                processBatch(dnAttributeList);
                dnAttributeList.clear();
            }
            
            // Checked after each element, so an abort drops everything read so far, even completed
            // batches.
            if (aborted) {
                fetchedData.clear();
                break;
            }
        }
        
        // Sends the last partial batch unless the read was aborted.
        if (!dnAttributeList.isEmpty() && !aborted) {
            processBatch(dnAttributeList);
        }

        // Returns the shared field, not a copy.
        return fetchedData;
    }

    
    private void processBatch(ArrayList<DnAttributes> dnAttributeList) {
        DnAttributes[] dnAttrs = dnAttributeList.toArray(new DnAttributes[0]);
        try {
            // One node call per batch; each returned DN becomes a key in the shared map.
            DnNameValues[] dnNameValues = myNodeServices.getNode().getCmService().getMoAttributes(dnAttrs, null);
            for (int i = 0; i < dnNameValues.length; i++) {
                fetchedData.put(dnNameValues[i].getDn(), dnNameValues[i].getNameValues());
            }
        } catch (Exception e) {
            setStatusException(e);
            // A failing batch records its exception and loses only its own values.
            status = false;
            NexLog.logger().warning("Could not read all attributes. " + e.getMessage());
        }
    	
    }

    /**
     * Keeps only names that the MOM defines for the class and that are neither obsolete nor
     * interface only, in the order given.
     */
    private String[] resolveAttributes(String momClass, String[] attributes) {
        ArrayList<String> resolvedAttributes = new ArrayList<String>(attributes.length);
        for (int i = 0; i < attributes.length; i++) {
            if (MoClassResolver.hasAttribute(myNodeServices.getMimModel(), momClass, attributes[i])) {
                resolvedAttributes.add(attributes[i]);
            }
        }
        return resolvedAttributes.toArray(new String[0]);
    }

    /**
     * Matches results to elements by LDN; an element without results keeps its current values.
     */
    private void distributeAttributes(List<ViewElementI> elements) {
        NameValue[] nameValues = null;
        for (ViewElementI element : elements) {
            nameValues = fetchedData.get(element.getLdn());
            if (nameValues != null) {
            	element.setAttributeValues(nameValues);
            }
        }
    }

    private void setStatusException(Exception e) {
        this.statusException = e;
    }

    /**
     * Becomes true only after the thread has both fetched and distributed the values.
     */
    public boolean isRequestFinished() {
        return readingDone;
    }

    public boolean wasRequestSuccessful() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public Exception getException() {
        return statusException;
    }
}
