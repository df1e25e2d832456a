/*
 * Reads view XML through XmlModel, with and without validation, and checks each element of the
 * format as XmlModel exposes it. It also checks which inputs are refused and that an exported
 * model string reads back unchanged. It then builds view elements from the stub Transport.xml on a
 * live node. Finally it checks that ParameterHandler keeps the imported-view path list on disk.
 */
package se.elnolia.cello.nex.viewservices.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.nex.ParameterHandler;

/** The view file format as XmlModel reads it, and the relations a view yields on the sample node. */
class XmlModelTest {

    /**
     * Uses every element of the format once. There is a view-level Attribute, a Query with filter,
     * scope 2 and searchRoot, a TOOL Task with an Argument, a table Attribute, a ChildParent, and
     * one Node of each relation kind in a fixed order.
     */
    private static final String VIEW = "<View name=\"All\" expandLevel=\"4\">"
            + "<Description>Every element</Description>"
            + "<Embedded>se.elnolia.cello.swe.CvSweEmbeddable</Embedded><Attribute>userLabel</Attribute>"
            + "<Top moType=\"Equipment\"><Query moClass=\"Equipment\" filter=\"userLabel=='x'\" scope=\"2\" "
            + "searchRoot=\"ManagedElement=1\"><Attribute>userLabel</Attribute></Query>"
            + "<Task type=\"TOOL\" name=\"Search\" command=\"Search MO\" resource=\"true\">"
            + "<Argument name=\"MODE\" value=\"deep\"/></Task>"
            + "<Attribute>operationalState</Attribute>"
            + "<ChildParent parentAttribute=\"userLabel\" childAttribute=\"productNumber\" moType=\"PlugInUnit\" "
            + "scope=\"3\"/>"
            + "<Node relation=\"folder\" name=\"Boards\" hideEmptyFolder=\"yes\"><Node relation=\"query\">"
            + "<Query moClass=\"PlugInUnit\" scope=\"0\"/></Node></Node>"
            + "<Node relation=\"child\" moType=\"Subrack\"/><Node relation=\"parent\"/>"
            + "<Node relation=\"reference\" attribute=\"reservedBy\" moType=\"EthernetLink\"/>"
            + "<Node relation=\"containment\"/></Top></View>";

    @Test
    void everyElementOfTheFormatIsRead() throws Exception {
        XmlModel model = read(VIEW, true);
        assertEquals("Every element", model.getDescription());
        assertEquals(4, model.getExpandLevel());
        assertEquals(List.of("se.elnolia.cello.swe.CvSweEmbeddable"), List.copyOf(model.getEmbeddedClassNames()));
        assertEquals(List.of("userLabel"), List.copyOf(model.getAttributeNames()));
        assertEquals(List.of("Equipment"), List.copyOf(model.getTopMoClasses()));

        ViewElementDataI top = model.getTopViewElementData();
        Query query = top.getQueries().iterator().next();
        assertEquals("userLabel=='x'", query.getSearchExpression());
        // scope="2" reads as Scope.TWO_LEVELS.
        assertEquals(se.elnolia.cello.neal.cm.Scope.TWO_LEVELS, query.getSearchScope());
        assertEquals("ManagedElement=1", query.getSearchRoot());
        assertEquals(List.of("userLabel"), List.copyOf(query.getAttributes()));
        Task task = top.getTask().iterator().next();
        assertEquals(Task.TOOL, task.getType());
        assertEquals("Search MO", task.getCmdString());
        // Where an Attribute sits decides its role. Under View it is a view attribute, under Query
        // a query attribute, and directly under Top a table attribute.
        assertEquals(List.of("operationalState"), List.copyOf(top.getTableAttributes()));
        ChPaAttrData chPa = top.getChPaAttrData().iterator().next();
        assertEquals("productNumber", chPa.getChildAttribute());
        assertEquals(3, chPa.getScope());

        List<Integer> kinds = new ArrayList<>();
        // Sub-relations keep document order. folder, child, parent, reference and containment
        // become FOLDER_REF, CHILD_REF, PARENT_REF, ATTR_REF and CONTAINMENT_REF.
        for (Relation relation : model.getSubRelations(top)) {
            kinds.add(relation.getRelationKind());
        }
        assertEquals(List.of(Relation.FOLDER_REF, Relation.CHILD_REF, Relation.PARENT_REF, Relation.ATTR_REF,
                Relation.CONTAINMENT_REF), kinds);
        ViewElementDataI folder = model.getSubRelations(top).iterator().next().getNodeData();
        assertTrue(folder.isFolder() && folder.isHideEmptyFolderEnabled());
        assertEquals("Boards", folder.getName());
        // The query node inside the folder becomes an MO_REF relation.
        assertEquals(Relation.MO_REF, model.getSubRelations(folder).iterator().next().getRelationKind());
    }

    @Test
    void aFileThatBreaksTheFormatIsRefused() {
        // Malformed XML and a <Views> root are refused even without validation. The unknown
        // relation "sibling" is only caught with validation on.
        assertThrows(SAXException.class, () -> read("<View name=\"x\"><Top>", false));
        assertThrows(SAXException.class, () -> read("<Views/>", false));
        assertThrows(SAXException.class, () -> read("<View><Top><Node relation=\"sibling\"/></Top></View>", true));
    }

    @Test
    void exportedViewReadsBackTheSame() throws Exception {
        XmlModel model = read(VIEW, true);
        // Reading the exported string back must give the same string again.
        XmlModel again = read(model.getXmlModelString(), true);
        assertEquals(model.getXmlModelString(), again.getXmlModelString());
        assertEquals(model.getTopMoClasses(), again.getTopMoClasses());
    }

    @Test
    void transportViewYieldsTheReferencedBoardAndTheParentOnTheNode() throws Exception {
        NodeServices nodeServices = new NodeServices();
        nodeServices.run("localhost", new Properties(), null, null);
        // The view file path is relative to the working directory. The second argument is passed
        // as null, as in the two-argument constructor used here.
        XmlModel model = new XmlModel(new InputSource(Files.newInputStream(
                Path.of("stubs/node/cello/emas/views/Transport.xml"))), null);
        ViewElementI link = ViewElementFactory.createViewElement(model, nodeServices,
                model.getTopViewElementData(),
                nodeServices.getNode().getCmService().getMo("ManagedElement=1,TransportNetwork=1,EthernetLink=1"));
        List<String> children = new ArrayList<>();
        for (ViewElementI child : link.getChildren()) {
            children.add(child.getType() + " " + child.getLdn());
        }
        // For the EthernetLink, the reserving PlugInUnit comes as a REFERENCE child, ahead of its
        // PARENT TransportNetwork=1.
        assertEquals(List.of("REFERENCE ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1",
                "PARENT ManagedElement=1,TransportNetwork=1"), children);
    }

    @Test
    void importedViewListIsKeptAcrossAStart() throws Exception {
        // user.home is changed for the whole JVM. The subdirectory is created because
        // ParameterHandler writes the list file into it.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Files.createDirectories(Path.of(System.getProperty("user.home"), "Ericsson"));
        Properties props = new Properties();
        props.setProperty("HOST", "localhost");
        // Separate ParameterHandler instances store and read, so the paths must come back from the
        // file in the same order.
        new ParameterHandler(props).storeImportedViewPaths(List.of("/views/a.xml", "/views/b.xml"));
        Iterator<String> read = new ParameterHandler(props).readImportedViewPaths().iterator();
        assertEquals("/views/a.xml", read.next());
        assertEquals("/views/b.xml", read.next());
        assertFalse(read.hasNext());
    }

    private static XmlModel read(String xml, boolean validate) throws Exception {
        return new XmlModel(new InputSource(new StringReader(xml)), null, validate);
    }
}
