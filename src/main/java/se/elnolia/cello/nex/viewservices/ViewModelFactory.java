package se.elnolia.cello.nex.viewservices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.model.ContainmentModel;
import se.elnolia.cello.nex.viewservices.model.ViewModelI;
import se.elnolia.cello.nex.viewservices.model.XmlModel;

public class ViewModelFactory {

	/**
	 * Static, so the setting applies to every model created from a file afterwards.
	 */
	private static boolean validate = false;

	/**
	 * Create an XML model from the given view file.
	 * If any exception from the model constructure the caller must handle it.
	 * 
	 * @param viewFile
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static ViewModelI createModelFromFile(File viewFile,
			ToolServicesI myToolServices) throws SAXException, IOException,
			ParserConfigurationException {

		// The stream is opened here and handed to XmlModel.
		InputSource source = new InputSource(new FileInputStream(viewFile));
		return new XmlModel(source, myToolServices, validate);
	}

	/**
	 * Does not pass the validate flag, so this path ignores setValidate.
	 */
	public static XmlModel createModelFromSource(InputSource source,
			ToolServicesI myToolServices) throws SAXException, IOException,
			ParserConfigurationException {

		// Exceptions from the XmlModel constructor propagate to the caller.
		return new XmlModel(source, myToolServices);
	}

	public static ContainmentModel createContainmentModel() {
		return new ContainmentModel();
	}
	
	public static boolean isValidate() {
		return validate;
	}
	
	public static void setValidate(boolean validate) {
		ViewModelFactory.validate = validate;
	}
}
