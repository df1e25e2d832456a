package se.elnolia.cello.nex.viewservices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.xml.sax.InputSource;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.UI;
import se.elnolia.cello.nex.gui.view.GuiView;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.model.Query;
import se.elnolia.cello.nex.viewservices.model.ViewElementFactory;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;
import se.elnolia.cello.nex.viewservices.model.ViewModelI;
import se.elnolia.cello.nex.viewservices.utils.MoClassResolver;
import se.elnolia.cello.nex.viewservices.utils.MoDeleteException;
import se.elnolia.cello.nex.viewservices.utils.MoDeletor;
import se.elnolia.cello.nex.viewservices.utils.ViewFileReaderException;
import se.elnolia.cello.nex.viewservices.viewlist.model.ViewLoadModuleData;
import se.elnolia.cello.nex.viewservices.viewlist.model.ViewlistXmlModel;

/**
 * Opens the views of NEX: the containment view, the predefined views of the node's view list, the user-defined
 * views in the user's view directory and the imported view files; keeps the history of opened views and deletes
 * MOs.
 */
public class ViewServices implements ViewServicesI {

	private static final String TOP_LDN = "ManagedElement=1";

	private final ToolServicesI toolServices;

	private final ConfigurationI config;

	private UI ui;

	private ViewInfo viewInfo = new ViewInfo(this);

	private ViewI currentView;

	private Map<String, ViewModelI> preDefViewModels;

	private final List<String[]> history = new ArrayList<String[]>();

	private int historyIndex = -1;

	public ViewServices(ToolServicesI toolServices, ConfigurationI config) {
		this.toolServices = toolServices;
		this.config = config;
	}

	public void setUI(UI ui) {
		this.ui = ui;
	}

	public Collection<String> getAvailableViewNames() {
		List<String> names = new ArrayList<String>();
		names.add(CONTAINMENT_VIEW_NAME);
		if (config.getCppViewsVisibility()) {
			addSection(names, PREDEF_HEADING, getPreDefViewNames(), "");
		}
		addSection(names, USERDEF_HEADING, getUserDefViewNames(), USERVIEW_ENDING);
		addSection(names, IMPORT_HEADING, getImportedViewNames(), IMPORTEDVIEW_ENDING);
		return names;
	}

	private static void addSection(List<String> names, String heading, Collection<String> viewNames,
			String ending) {
		if (!viewNames.isEmpty()) {
			names.add(heading);
			for (String name : viewNames) {
				names.add(name + ending);
			}
		}
	}

	public synchronized Collection<String> getPreDefViewNames() {
		return new ArrayList<String>(getPreDefViewModels().keySet());
	}

	public Collection<String> getUserDefViewNames() {
		Collection<String> names = new TreeSet<String>();
		File[] files = new File(getUserDefDirectory()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".xml")) {
					names.add(viewName(file.getName()));
				}
			}
		}
		return names;
	}

	public Collection<String> getImportedViewNames() {
		Collection<String> names = new ArrayList<String>();
		for (String path : config.readImportedViewPaths()) {
			names.add(viewName(new File(path).getName()));
		}
		return names;
	}

	public File getFileForImportedView(String viewName) {
		for (String path : config.readImportedViewPaths()) {
			if (viewName(new File(path).getName()).equals(viewName)) {
				return new File(path);
			}
		}
		return null;
	}

	public String getUserDefDirectory() {
		String sep = System.getProperty("file.separator");
		return System.getProperty("user.home") + sep + "Ericsson" + sep + "UserDefinedViews";
	}

	public void importView(File viewFile) {
		List<String> paths = new ArrayList<String>(config.readImportedViewPaths());
		String path = viewFile.getAbsolutePath();
		if (!paths.contains(path)) {
			paths.add(path);
		}
		storeImportedViews(paths);
	}

	public void removeImportedView(String viewName) {
		List<String> paths = new ArrayList<String>(config.readImportedViewPaths());
		File file = getFileForImportedView(viewName);
		if (file != null) {
			paths.remove(file.getPath());
		}
		storeImportedViews(paths);
	}

	private void storeImportedViews(Collection<String> paths) {
		try {
			config.storeImportedViewPaths(paths);
		} catch (IOException e) {
			ui.setMessage("The imported views could not be stored.", e, false);
		}
		ui.updateViewNames(getAvailableViewNames());
	}

	/**
	 * @return the model of the view, or null if it cannot be read
	 */
	public ViewModelI getViewModel(String viewName, ViewType type) {
		try {
			switch (type) {
			case CONTAINMENT:
				return ViewModelFactory.createContainmentModel();
			case PREDEFINED:
				return getPreDefViewModels().get(viewName);
			case USERDEFINED:
				return ViewModelFactory.createModelFromFile(
						new File(getUserDefDirectory(), viewName + ".xml"), toolServices);
			case IMPORTED:
				File file = getFileForImportedView(viewName);
				return file == null ? null : ViewModelFactory.createModelFromFile(file, toolServices);
			default:
				return null;
			}
		} catch (Exception e) {
			NexLog.logger().log(Level.WARNING, "The view " + viewName + " could not be read", e);
			return null;
		}
	}

	/**
	 * Reads the views in the view jars that the node's view list names, once.
	 */
	private synchronized Map<String, ViewModelI> getPreDefViewModels() {
		if (preDefViewModels == null) {
			preDefViewModels = new LinkedHashMap<String, ViewModelI>();
			try (InputStream viewList = config.getViewListURL().openStream()) {
				for (ViewLoadModuleData module : new ViewlistXmlModel(new InputSource(viewList), false)
						.getAllViewLoadModules()) {
					try {
						readViewJar(module.getFilePathOnNode());
					} catch (ViewFileReaderException e) {
						NexLog.logger().log(Level.WARNING, e.getMessage(), e); // the other jars are still read
					}
				}
			} catch (Exception e) {
				NexLog.logger().log(Level.WARNING, "The node's view list could not be read", e);
			}
		}
		return preDefViewModels;
	}

	private void readViewJar(String pathOnNode) throws ViewFileReaderException {
		URL url = config.generateUrlToPathOnNode(pathOnNode);
		try (JarInputStream jar = new JarInputStream(url.openStream())) {
			for (JarEntry entry = jar.getNextJarEntry(); entry != null; entry = jar.getNextJarEntry()) {
				if (entry.getName().endsWith(".xml")) {
					preDefViewModels.put(viewName(entry.getName()),
							ViewModelFactory.createModelFromSource(new InputSource(new UncloseableStream(jar)),
									toolServices));
				}
			}
		} catch (Exception e) {
			throw new ViewFileReaderException(e, "The views of " + pathOnNode + " could not be read", pathOnNode);
		}
	}

	private static String viewName(String fileName) {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		return name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name;
	}

	/**
	 * Opens the view with its top MO at or above the LDN; in the containment view the LDN is selected.
	 *
	 * @param viewName the view's name as the view list shows it, null for the containment view
	 * @param ldn an LDN, or ""
	 * @return false if the view could not be opened
	 */
	public boolean startView(String viewName, String ldn) {
		String openedLdn = openView(viewName, ldn);
		boolean started = null != openedLdn;
		if (started) {
			synchronized (history) {
				while (history.size() > historyIndex + 1) {
					history.remove(history.size() - 1);
				}
				history.add(new String[] { currentView.getName(), openedLdn });
				historyIndex = history.size() - 1;
			}
			updateHistoryButtons();
		}
		return started;
	}

	/**
	 * @return the LDN the view was opened at: its top MO, or in the containment view the LDN asked for; null if the
	 *         view could not be opened
	 */
	private String openView(String viewName, String ldn) {
		String name = null == viewName ? CONTAINMENT_VIEW_NAME : viewName;
		ViewType type = viewType(name);
		final ViewModelI model = getViewModel(name.trim(), type);
		if (model == null) {
			ui.setMessage("The view could not be opened.", "The view " + name.trim() + " could not be read.", false);
			return null;
		}
		name = name.trim() + (type == ViewType.IMPORTED ? IMPORTEDVIEW_ENDING
				: type == ViewType.USERDEFINED ? USERVIEW_ENDING : "");
		try {
			final NodeServices nodeServices = toolServices.getNodeServices();
			final Mo topMo = findTopMo(nodeServices, model, type, null == ldn ? "" : ldn);
			if (topMo == null) {
				return null;
			}
			final ViewI view = ViewFactory.createView(name);
			final ViewElementI top = ViewElementFactory.createViewElement(model, nodeServices,
					model.getTopViewElementData(), topMo);
			final boolean selectLdn = type == ViewType.CONTAINMENT && null != ldn && ldn.length() > 0
					&& !ldn.equals(topMo.getLdn());
			((GuiView) view).init(top, model, model.getEmbeddedClassNames(), ui, toolServices, this);
			runOnEdt(new Runnable() {
				public void run() {
					ViewI previous = currentView;
					currentView = view;
					ui.setView(view);
					if (previous != null) {
						previous.destroy();
					}
					if (selectLdn) {
						view.selectLDNs(Collections.singletonList(ldn));
					}
					view.expandToLevel(model.getExpandLevel());
				}
			});
			return type == ViewType.CONTAINMENT && null != ldn ? ldn : topMo.getLdn();
		} catch (Exception e) {
			NexLog.logger().log(Level.WARNING, "The view " + name + " could not be opened", e);
			ui.setMessage("The view could not be opened.", e, false);
			return null;
		}
	}

	/**
	 * The kind of the view: by the ending of its name in the view list, else by the lists it is in.
	 */
	private ViewType viewType(String name) {
		if (CONTAINMENT_VIEW_NAME.equals(name)) {
			return ViewType.CONTAINMENT;
		} else if (name.endsWith(IMPORTEDVIEW_ENDING)) {
			return ViewType.IMPORTED;
		} else if (name.endsWith(USERVIEW_ENDING)) {
			return ViewType.USERDEFINED;
		} else if (!getPreDefViewNames().contains(name) && getUserDefViewNames().contains(name)) {
			return ViewType.USERDEFINED;
		} else if (!getPreDefViewNames().contains(name) && getImportedViewNames().contains(name)) {
			return ViewType.IMPORTED;
		}
		return ViewType.PREDEFINED;
	}

	/**
	 * The MO at the top of the view: the one of the view's top MOs at or above the LDN, else the only one, else
	 * the one the user chooses.
	 */
	private Mo findTopMo(NodeServices nodeServices, ViewModelI model, ViewType type, String ldn) throws Exception {
		Mo root = nodeServices.getNode().getCmService().getMo(TOP_LDN);
		if (type == ViewType.CONTAINMENT) {
			return root;
		}
		MimModel mim = nodeServices.getMimModel();
		List<Mo> candidates = new ArrayList<Mo>();
		for (Query query : model.getTopViewElementData().getQueries()) {
			Mo searchRoot = query.getSearchRoot().length() > 0 ? nodeServices.getNode().getCmService()
					.getMo(query.getSearchRoot()) : root;
			for (String moClass : MoClassResolver.resolveMoClass(mim, query.getMoClass())) {
				if (moClass.equals(searchRoot.getType())) {
					candidates.add(searchRoot);
				} else {
					Collections.addAll(candidates, searchRoot.getChildren(moClass, query.getSearchExpression(),
							query.getSearchScope(), null));
				}
			}
		}
		for (Mo candidate : candidates) {
			if (ldn.equals(candidate.getLdn()) || ldn.startsWith(candidate.getLdn() + ",")) {
				return candidate;
			}
		}
		if (candidates.isEmpty()) {
			ui.setMessage("The view could not be opened.", "The node has no MO of the view's top MO classes "
					+ model.getTopMoClasses() + ".", false);
			return null;
		}
		return candidates.size() == 1 ? candidates.get(0) : ui.askForTopMo(candidates);
	}

	private static void runOnEdt(Runnable runnable) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeAndWait(runnable);
		}
	}

	public void setPreviousView() {
		moveInHistory(-1);
	}

	public void setNextView() {
		moveInHistory(1);
	}

	private void moveInHistory(int step) {
		String[] entry;
		synchronized (history) {
			if (historyIndex + step < 0 || historyIndex + step >= history.size()) {
				return;
			}
			historyIndex += step;
			entry = history.get(historyIndex);
		}
		if (null == openView(entry[0], entry[1])) {
			synchronized (history) {
				historyIndex -= step;
			}
		}
		updateHistoryButtons();
	}

	private void updateHistoryButtons() {
		synchronized (history) {
			ui.enableBackwardView(historyIndex > 0);
			ui.enableForwardView(historyIndex < history.size() - 1);
		}
	}

	public ViewInfo getViewInfo() {
		return viewInfo;
	}

	/**
	 * @return the names of the attributes of every MO class of the MOM
	 */
	public Collection<String> getMomAttributes() {
		Collection<String> names = new TreeSet<String>();
		try {
			for (Iterator<MomClass> classes = toolServices.getNodeServices().getMimModel().getClasses(); classes
					.hasNext();) {
				for (Iterator<MomAttribute> attributes = classes.next().getAttributes(); attributes.hasNext();) {
					names.add(attributes.next().getName());
				}
			}
		} catch (Exception e) {
			NexLog.logger().log(Level.WARNING, "The MOM attributes could not be read", e);
		}
		return names;
	}

	/**
	 * Deletes the MOs, after checking that they may be deleted and asking the user.
	 *
	 * @param ldns the LDNs, separated by ";"
	 */
	public void deleteMos(String ldns) {
		MoDeletor deletor;
		try {
			deletor = new MoDeletor(toolServices.getNodeServices(), ldns);
			deletor.preConditionCheck();
		} catch (MoDeleteException e) {
			ui.setMessage("The MO cannot be deleted.", e.getMessage() + "\n" + e.getLdn(), false);
			return;
		} catch (Exception e) {
			ui.setMessage("The MO cannot be deleted.", e, false);
			return;
		}
		if (ui.getConfirmationToProceed("Delete MO", "Delete the MO(s)?\n" + ldns.replace(";", "\n"), "Delete",
				"Cancel")) {
			new Thread(new DeleteMoExecutor(deletor, toolServices, ui), "DeleteMoExecutor").start();
		}
	}

	public void prepareClose() {
		if (currentView != null) {
			currentView.destroy();
			currentView = null;
		}
	}

	public void destroy() {
		viewInfo.destroy();
		history.clear();
	}

	/**
	 * Lets a view file be parsed straight from the jar without closing the jar.
	 */
	private static final class UncloseableStream extends java.io.FilterInputStream {

		UncloseableStream(InputStream in) {
			super(in);
		}

		@Override
		public void close() {
		}
	}
}
