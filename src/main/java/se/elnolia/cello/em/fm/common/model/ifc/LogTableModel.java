package se.elnolia.cello.em.fm.common.model.ifc;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.table.TableModel;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Common FM log tool model interface.
 *
 */
public interface LogTableModel extends TableModel {
    /**
     * Reads in the log file data from the stream and uses the data to populate the log model.
     *
     * @param inputStream - The input stream to read data from.
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    void setInputStreamToModel(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException;

    /**
     * Parses the stream into a DOM document instead of filling the model, and throws the same
     * three exceptions as setInputStreamToModel.
     */
    Document getLogAsDOMObject(InputStream logInputStream) throws ParserConfigurationException, SAXException, IOException;

}
