/*
 * Shows a dialog whose tree lists views under three folders (predefined, user-defined and
 * imported) beneath one root. It lets the user open, import or remove views and shows the selected
 * view's required top MO classes, its description and, for imported views, its file. init builds
 * the tree once from the name lists that ViewServicesI returns. The selection listener asks
 * ViewInfo to load each folder's view data the first time a view in that folder is selected, and
 * three flags record which folders are loaded. Closing by button or Escape goes through destroy,
 * which detaches listeners, nulls most fields and disposes the window.
 */
package se.elnolia.cello.nex.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.toolservices.StartFailureException;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.ViewInfo;
import se.elnolia.cello.nex.viewservices.ViewServicesI;

public class ViewSelectionDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = -8578674040569057987L;
	/**
	 * The listener and the renderer compare node text against these titles, so the titles also act
	 * as folder identifiers.
	 */
	private static final String TOP_FOLDER_TITLE = "Available Views";
	private static final String PRE_FOLDER_TITLE = "Predefined Views";
	private static final String USER_FOLDER_TITLE = "User-Defined Views";
	private static final String IMPORT_FOLDER_TITLE = "Imported Views";
	private static final String HELP_DOC_TITLE = "Element Manager";
	private static final String HELP_DOC_SECTION = "handlingViews";
	private static final String CPI_VIEWI_DOC_TITLE = "Specifying User-Defined Views";

	private JButton myCloseButton;
	private JButton mySelectButton;
	private JButton myImportButton;
	private JButton myHelpButton;
	private JButton myRemoveButton;
	private JTextArea myDescriptionArea;
	private JTextField myRootMOTypeTextField;
	private JTextField myFileTextField;
	private JTree myTreeOfViews;
	private DefaultMutableTreeNode myTopNode;
	private DefaultMutableTreeNode myPreDefNode;
	private DefaultMutableTreeNode myUserDefNode;
	private DefaultMutableTreeNode myImportedNode;
	private ViewServicesI myViewServices;
	private ToolServicesI myToolServices;
	private TreeSelectionListener mySelectionListener;
	private Gui myOwner;
	private ViewInfo myViewInfo;
	private ConfigurationI myConfig;
	/**
	 * When true, Open View also hides and destroys the dialog, and the button's tooltip says so.
	 */
	private boolean closeAtOpen;

	/**
	 * Each flag is set once ViewInfo has been told to fill in data for that folder. A successful
	 * import clears the imported flag so the data is reloaded on the next selection.
	 */
	private boolean predefsInitiatedInViewInfo;
	private boolean userdefsInitiatedInViewInfo;
	private boolean importedInitiatedInViewInfo;

	/**
	 * init runs last because it reads myViewServices, myViewInfo and closeAtOpen, and the listener
	 * it installs later reads myConfig.
	 */
	public ViewSelectionDialog(Gui owner, String title, ViewServicesI viewServices, String selectView,
			ToolServicesI toolServices, ConfigurationI config, boolean closeOnOpenView)
	{
		super(owner.getFrame(), title);
		NexLog.logger().info("view selection dialog constructor, view is: " + selectView);
		closeAtOpen = closeOnOpenView;
		myOwner = owner;
		myViewServices = viewServices;
		myToolServices = toolServices;
		myViewInfo = viewServices.getViewInfo();
		myConfig = config;
		init(selectView);
	}

	/**
	 * Nothing changes if the name is null, empty or not in the tree.
	 */
	public void selectView(String viewname)
	{
		selectViewInTree(viewname);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Dispatches on the event source, because this one method serves all five buttons.
		if (event.getSource().equals(myCloseButton))
		{
			setVisible(false);
			destroy();

		} else if (event.getSource().equals(mySelectButton))
		{
			TreePath selectionPath = myTreeOfViews.getSelectionPath();
			// A path to a view has three nodes (root, folder, view). One node is the root and two
			// is a folder, so both are ignored.
			if (null == selectionPath || selectionPath.getPathCount() < 3)
			{
				return; // no view, or a folder, is selected
			}
			final String viewname = selectionPath.getLastPathComponent().toString();
			// The service is copied into a local because destroy may null myViewServices right
			// after the thread starts when closeAtOpen is set; the runnable keeps its own
			// reference.
			final ViewServicesI viewServices = myViewServices;
			Runnable runner = new Runnable()
			{
				public void run()
				{
					if (null != viewServices)
					{
						viewServices.startView(viewname, "");
					}
				}
			};
			// startView runs on a separate thread so the event thread, and with it the dialog,
			// stays responsive while the view starts.
			new Thread(null, runner, "SelectButton starts view " + viewname).start();
			if (closeAtOpen)
			{
				setVisible(false);
				destroy();
			}

		} else if (event.getSource().equals(myImportButton))
		{
			NexLog.logger().log(Level.FINE, " Open action");
			JFileChooser fileChooser;
			// The owner keeps the last directory used, so later dialogs open the chooser where the
			// previous import happened.
			if (null != myOwner.lastOpenViewDir)
			{
				fileChooser = new JFileChooser(myOwner.lastOpenViewDir);
			} else
			{
				fileChooser = new JFileChooser();
			}
			FileFilter filter = new XmlFileFilter();
			fileChooser.setFileFilter(filter);
			fileChooser.setMultiSelectionEnabled(true);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				NexLog.logger().log(Level.FINE, " Import file " + fileChooser.getSelectedFile().getName());
				// With several files chosen, the remembered directory is the parent of the file
				// that getSelectedFile returns.
				myOwner.lastOpenViewDir = fileChooser.getSelectedFile().getParentFile();
				File[] fileArr = fileChooser.getSelectedFiles();
				for (int i = 0; i < fileArr.length; i++)
				{
					myViewServices.importView(fileArr[i]);
				}
				// Clearing the flag makes ViewInfo reload imported view data lazily, while
				// refreshImportedViews rebuilds the folder's nodes now.
				importedInitiatedInViewInfo = false;
				refreshImportedViews();
			}

		} else if (event.getSource().equals(myRemoveButton))
		{
			// The Remove button is enabled only by the listener, when the selected node sits under
			// the imported folder.
			TreePath selectedPath = myTreeOfViews.getSelectionPath();
			String viewName = selectedPath.getLastPathComponent().toString();
			myViewServices.removeImportedView(viewName);
			// Unlike import, removal reloads ViewInfo's imported data at once instead of clearing
			// the flag.
			myViewInfo.fillInImportedViews();
			refreshImportedViews();

		} else if (event.getSource().equals(myHelpButton))
		{
			displayHelp();
		}
	}

	/**
	 * The children are replaced directly on the node, not through the model. nodeStructureChanged
	 * is therefore needed so the JTree redraws the folder, which is then expanded again.
	 */
	private void refreshImportedViews()
	{
		myTreeOfViews.collapsePath(new TreePath(myImportedNode.getPath()));
		myImportedNode.removeAllChildren();
		myTreeOfViews.revalidate();
		fillInImported();
		DefaultTreeModel model = ((DefaultTreeModel) myTreeOfViews.getModel());
		model.nodeStructureChanged(myImportedNode);
		myTreeOfViews.expandPath(new TreePath(myImportedNode.getPath()));
	}

	/**
	 * The folder nodes are filled before they are attached to the root and before the JTree
	 * exists, so the tree starts with all names in place.
	 */
	private void init(String selectedViewName)
	{
		myTopNode = new DefaultMutableTreeNode(TOP_FOLDER_TITLE);
		myPreDefNode = new DefaultMutableTreeNode(PRE_FOLDER_TITLE);
		myPreDefNode.setAllowsChildren(true);
		myUserDefNode = new DefaultMutableTreeNode(USER_FOLDER_TITLE);
		myUserDefNode.setAllowsChildren(true);
		myImportedNode = new DefaultMutableTreeNode(IMPORT_FOLDER_TITLE);
		myImportedNode.setAllowsChildren(true);
		fillInPreDefs();
		fillInUserDefs();
		fillInImported();
		myTopNode.add(myPreDefNode);
		myTopNode.add(myUserDefNode);
		myTopNode.add(myImportedNode);

		myTreeOfViews = new JTree(myTopNode);
		myTreeOfViews.setCellRenderer(new TreeOfViewsCellRenderer());
		myDescriptionArea = new JTextArea();
		myDescriptionArea.setLineWrap(true);
		myDescriptionArea.setWrapStyleWord(true);
		myDescriptionArea.setEditable(false);
		myDescriptionArea.setOpaque(false);
		myDescriptionArea.setBorder(new EmptyBorder(10, 10, 10, 10));
		myDescriptionArea.setName("txtViewDescription");

		// The right side stacks the top MO class field (north), the description (centre) and the
		// imported file field (south), beside the tree in a split pane.
		JScrollPane listScrollPane = new JScrollPane(myTreeOfViews);
		JPanel descPanel = new JPanel(new BorderLayout());
		myFileTextField = new JTextField();
		myFileTextField.setEditable(false);
		JScrollPane descScrollPane = new JScrollPane(myDescriptionArea);
		descScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		listScrollPane.setMinimumSize(new Dimension(280, 400));
		descScrollPane.setMinimumSize(new Dimension(400, 400));
		listScrollPane.setPreferredSize(new Dimension(280, 400));
		descScrollPane.setPreferredSize(new Dimension(400, 400));

		myRootMOTypeTextField = new JTextField();
		JPanel rootMOTypePanel = new JPanel(new BorderLayout());
		rootMOTypePanel.add(new JLabel("  Required top MO class: "), BorderLayout.WEST);
		rootMOTypePanel.add(myRootMOTypeTextField, BorderLayout.CENTER);
		JPanel descriptionHeaderPanel = new JPanel(new BorderLayout(10, 5));
		descriptionHeaderPanel.add(new JLabel("View Description", SwingConstants.CENTER), BorderLayout.CENTER);
		rootMOTypePanel.add(BorderLayout.SOUTH, descriptionHeaderPanel);
		myRootMOTypeTextField.setEditable(false);
		myRootMOTypeTextField.setName("txtRootMOType");
		descPanel.add(rootMOTypePanel, BorderLayout.NORTH);
		descPanel.add(descScrollPane, BorderLayout.CENTER);
		descPanel.add(myFileTextField, BorderLayout.SOUTH);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScrollPane, descPanel);
		splitPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		// With single selection, getSelectionPath always gives the only selected node, which the
		// listener and the buttons rely on.
		TreeSelectionModel selModel = new DefaultTreeSelectionModel();
		selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		myTreeOfViews.setSelectionModel(selModel);
		mySelectionListener = new TreeOfViewsSelectionListener();
		myTreeOfViews.addTreeSelectionListener(mySelectionListener);

		myCloseButton = new JButton("Close");
		myCloseButton.setMnemonic('c');
		myCloseButton.setToolTipText("Close this window");
		mySelectButton = new JButton("Open View");
		mySelectButton.setMnemonic('o');
		String openToolTip = closeAtOpen ? "Open selected view and close this window" : "Open selected view";
		mySelectButton.setToolTipText(openToolTip);
		myImportButton = new JButton("Import View File...");
		myImportButton.setMnemonic('i');
		myImportButton.setToolTipText("Import view XML file from the file system");
		myRemoveButton = new JButton("Remove Imported View");
		myRemoveButton.setMnemonic('r');
		myRemoveButton.setToolTipText("Remove selected imported view");
		// Starts disabled; the listener enables it only for imported views.
		myRemoveButton.setEnabled(false);
		myHelpButton = new JButton("Help");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(mySelectButton);
		buttonPanel.add(myImportButton);
		buttonPanel.add(myRemoveButton);
		buttonPanel.add(myCloseButton);
		buttonPanel.add(myHelpButton);

		myCloseButton.addActionListener(this);
		mySelectButton.addActionListener(this);
		myImportButton.addActionListener(this);
		myRemoveButton.addActionListener(this);
		myHelpButton.addActionListener(this);

		// Escape anywhere in the window runs the same hide-and-destroy as the Close button. Each
		// key binding lives in its own button's input and action maps, so the two bindings share a
		// key name without clashing.
		myCloseButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "");
		myCloseButton.getActionMap().put("", new AbstractAction()
		{
			private static final long serialVersionUID = 8034053819186763053L;

			public void actionPerformed(ActionEvent event)
			{
				ViewSelectionDialog.this.setVisible(false);
				ViewSelectionDialog.this.destroy();
			}
		});
		myHelpButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "");
		myHelpButton.getActionMap().put("", new AbstractAction()
		{
			private static final long serialVersionUID = -297313304928575747L;

			public void actionPerformed(ActionEvent ae)
			{
				ViewSelectionDialog.this.displayHelp();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// getRowCount is re-read on every pass. Expanding a folder adds its view rows, so the loop
		// also walks into rows that appear as it goes and ends with every folder open.
		for (int i = 0; i < myTreeOfViews.getRowCount(); i++)
		{
			myTreeOfViews.expandRow(i);
		}
		// The initial selection is made before pack, and scrollPathToVisible brings it into view.
		selectViewInTree(selectedViewName);
		pack();
	}

	/**
	 * Searches each folder's direct children in folder order (predefined, user-defined, imported)
	 * and stops at the first exact match. A name present in both the user and imported folders
	 * therefore selects the user entry.
	 */
	private void selectViewInTree(String viewname)
	{
		if ((viewname != null) && (viewname.length() > 0))
		{
			DefaultMutableTreeNode node = null;
			boolean found = false;
			Enumeration<?> folderEnum = myTopNode.children();
			while (folderEnum.hasMoreElements() && !found)
			{
				node = (DefaultMutableTreeNode) folderEnum.nextElement();
				Enumeration<?> viewEnum = node.children();
				while (viewEnum.hasMoreElements())
				{
					node = (DefaultMutableTreeNode) viewEnum.nextElement();
					if (node.toString().equals(viewname))
					{
						found = true;
						break;
					}
				}
			}
			if (found)
			{
				// node can hold a non-matching node after an unsuccessful search, which is why the
				// path is built only when found is true.
				TreePath selectNodeTreePath = new TreePath(node.getPath());
				myTreeOfViews.scrollPathToVisible(selectNodeTreePath);
				myTreeOfViews.addSelectionPath(selectNodeTreePath);
			}
		}
	}

	private void fillInPreDefs()
	{
		// The containment view is always the first entry of the predefined folder, ahead of the
		// names from the service.
		myPreDefNode.add(new DefaultMutableTreeNode(ViewServicesI.CONTAINMENT_VIEW_NAME));
		Collection<String> preDefs = myViewServices.getPreDefViewNames();
		for (String viewName : preDefs)
		{
			myPreDefNode.add(new DefaultMutableTreeNode(viewName));
		}
	}

	private void fillInUserDefs()
	{
		Collection<String> userDefs = myViewServices.getUserDefViewNames();
		NexLog.logger().fine("userDefs size is " + userDefs.size());
		for (String viewName : userDefs)
		{
			NexLog.logger().fine("filling in user-defined view named " + viewName);
			myUserDefNode.add(new DefaultMutableTreeNode(viewName));
		}
	}

	private void fillInImported()
	{
		Collection<String> imps = myViewServices.getImportedViewNames();
		for (String viewName : imps)
		{
			myImportedNode.add(new DefaultMutableTreeNode(viewName));
		}
	}

	/**
	 * Listeners are removed before the references are nulled. After this, the dialog's components
	 * and service are unreachable through its fields.
	 */
	private void destroy()
	{
		myTreeOfViews.removeTreeSelectionListener(mySelectionListener);
		myCloseButton.removeActionListener(this);
		mySelectButton.removeActionListener(this);
		myImportButton.removeActionListener(this);
		myRemoveButton.removeActionListener(this);
		myHelpButton.removeActionListener(this);
		myTreeOfViews = null;
		mySelectionListener = null;
		myCloseButton = null;
		mySelectButton = null;
		myImportButton = null;
		myRemoveButton = null;
		myDescriptionArea = null;
		myRootMOTypeTextField = null;
		myTopNode = null;
		myPreDefNode = null;
		myUserDefNode = null;
		myImportedNode = null;
		myViewServices = null;
		this.dispose();
	}

	/**
	 * The help tool receives the document title and section tag as properties. A start failure is
	 * only logged, and the dialog stays open.
	 */
	private void displayHelp()
	{
		Properties props = new Properties();
		props.setProperty("DOC_TITLE", HELP_DOC_TITLE);
		props.setProperty("SECTION_TAG", HELP_DOC_SECTION);
		try
		{
			myToolServices.startHelpTool(props);
		} catch (StartFailureException e)
		{
			NexLog.logger().log(
					Level.WARNING,
					"Can not start Help Service from View Description Dialog.\n"
							+ NexLog.stackToString(e));
		}
	}

	private void disableRemoveImported()
	{
		myRemoveButton.setEnabled(false);
		// Resets the colour, which may still be red from a missing imported file, by copying the
		// foreground of the top MO class field.
		myFileTextField.setForeground(myRootMOTypeTextField.getForeground());
		myFileTextField.setText(""); // may still show the file of a previously
										// selected imported view
	}

	/**
	 * Handles four cases in turn: no selection, the root, a folder (its parent is the root) and a
	 * view, which is the only case that fills in view data.
	 */
	private final class TreeOfViewsSelectionListener implements TreeSelectionListener, Serializable
	{
		private static final long serialVersionUID = 2001400954118069438L;

		public void valueChanged(TreeSelectionEvent event)
		{
			TreePath selectionPath = myTreeOfViews.getSelectionPath();
			if (null == selectionPath)
			{
				myRootMOTypeTextField.setText("");
				myDescriptionArea.setText("");
				disableRemoveImported();
				return;
			}
			String viewName = myTreeOfViews.getSelectionPath().getLastPathComponent().toString();
			TreePath parentPath = myTreeOfViews.getSelectionPath().getParentPath();
			if (null == parentPath)
			{ // selected the root node
				myDescriptionArea.setText("");
				myRootMOTypeTextField.setText("");
				disableRemoveImported();
				return;
			}
			// The parent node's text decides whether the selection is a folder: only folders have
			// the root as parent.
			String folderName = myTreeOfViews.getSelectionPath().getParentPath().getLastPathComponent().toString();
			// if this is a folder and not a view, show the folder description only
			if (folderName.equals(TOP_FOLDER_TITLE))
			{
				myRootMOTypeTextField.setText("");
				if (viewName.equals(PRE_FOLDER_TITLE))
				{
					myDescriptionArea.setText("This folder contains views that are predefined for this Network Element.");
				} else if (viewName.equals(USER_FOLDER_TITLE))
				{
					myDescriptionArea.setText("This folder contains views from the user's directory "
							+ myViewServices.getUserDefDirectory()
							+ "\n\nFor more information on how to specify a view, see the User Guide \""
							+ CPI_VIEWI_DOC_TITLE
							+ "\".");
				} else if (viewName.equals(IMPORT_FOLDER_TITLE))
				{
					String text = "This folder contains views that have been imported. ";
					String sessionSuffix = "Views are only imported temporarily, during the current session of the "
							+ myConfig.getManagerName() + ".";
					// When imported view paths are stored between sessions, the note about
					// temporary imports is left out.
					if (myConfig.shouldStoreImportedViewPaths())
					{ // hide session reminder in case
							// imported views are remembered
							// between sessions
						myDescriptionArea.setText(text);
					} else
					{ // show session reminder
						myDescriptionArea.setText(text + sessionSuffix);
					}
				}
				disableRemoveImported();
				return;
			}
			// Only the folder containing the selected view is loaded, and only once per flag, so
			// views in folders never opened cost no ViewInfo work.
			if (folderName.equals(PRE_FOLDER_TITLE) && !predefsInitiatedInViewInfo)
			{
				myViewInfo.fillInPreDefViews();
				predefsInitiatedInViewInfo = true;
			} else if (folderName.equals(USER_FOLDER_TITLE) && !userdefsInitiatedInViewInfo)
			{
				myViewInfo.fillInUserDefViews();
				userdefsInitiatedInViewInfo = true;
			} else if (folderName.equals(IMPORT_FOLDER_TITLE) && !importedInitiatedInViewInfo)
			{
				myViewInfo.fillInImportedViews();
				importedInitiatedInViewInfo = true;
			}
			// For example, "[ManagedElement, Equipment]" becomes " ManagedElement, Equipment," and
			// then " ManagedElement, Equipment". An empty list "[]" ends up as a single space.
			String topNames = myViewInfo.getTopMoClasses(viewName).toString();
			topNames = topNames.replace('[', ' ');
			topNames = topNames.replace(']', ',');
			if (topNames.endsWith(","))
			{
				topNames = topNames.substring(0, topNames.length() - 1);
			}
			myRootMOTypeTextField.setText(topNames);
			myDescriptionArea.setText(myViewInfo.getDescription(viewName));
			// TreePath.toString lists the text of every node on the path, for example "[Available
			// Views, Imported Views]", so this matches views in the imported folder.
			if (parentPath.toString().indexOf(IMPORT_FOLDER_TITLE) > -1)
			{
				myRemoveButton.setEnabled(true);
				File file = myViewServices.getFileForImportedView(viewName);
				// A missing file is shown in red in the file field, while the Remove button stays
				// enabled.
				if (file.exists())
				{
					myFileTextField.setForeground(myRootMOTypeTextField.getForeground());
					myFileTextField.setText("File: " + file);
				} else
				{
					// show error for users
					myFileTextField.setForeground(Color.RED);
					myFileTextField.setText("The file to import was not found: " + file);
				}
			} else
			{
				disableRemoveImported();
			}
			// Moves the caret to the start so a long description is shown from its top.
			myDescriptionArea.setCaretPosition(0);
		}
	}

	/**
	 * Gives the root and the three folders folder icons even when they are empty. An empty folder
	 * is a leaf, and the default renderer would draw it with a leaf icon.
	 */
	private static class TreeOfViewsCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 7115614567516974523L;

		public TreeOfViewsCellRenderer()
		{
		}

		public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean is_selected,
				boolean is_expanded, boolean is_leaf, int row, boolean focus)
		{
			if (obj.toString().equals(TOP_FOLDER_TITLE) || obj.toString().equals(PRE_FOLDER_TITLE)
					|| obj.toString().equals(USER_FOLDER_TITLE) || obj.toString().equals(IMPORT_FOLDER_TITLE))
			{
				// The renderer is reused for every row, so the leaf icon must be set again on each
				// call, or folder icons would carry over to view rows.
				setLeafIcon(super.getDefaultClosedIcon());
				setClosedIcon(super.getDefaultClosedIcon());
				setOpenIcon(super.getDefaultOpenIcon());
			} else
			{
				setLeafIcon(super.getDefaultLeafIcon());
			}
			// The superclass sets the text, colours and icon on this label, which is then returned
			// as the component to paint.
			super.getTreeCellRendererComponent(tree, obj, is_selected, is_expanded, is_leaf, row, focus);
			return this;
		}
	}
}
