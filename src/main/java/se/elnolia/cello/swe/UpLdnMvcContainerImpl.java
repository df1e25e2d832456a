/*
 * Assembles the model, controller and view for one LDN and hands the view's Swing component to the
 * embeddable that hosts it. All wiring happens in the constructor: tool services first, then the
 * model, the controller built on the model, and the view built on both. The initialized view is
 * then registered with the controller and the model, and the model becomes a node connection
 * listener. doStart shows the view, refresh redraws and then selects an item, and doStop removes
 * the node listener before the view exits.
 */
package se.elnolia.cello.swe;

import javax.swing.JComponent;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.swe.controller.UpSweController;
import se.elnolia.cello.swe.controller.UpSweControllerFactory;
import se.elnolia.cello.swe.model.UpSweModel;
import se.elnolia.cello.swe.model.UpSweModelFactory;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServiceFactory;
import se.elnolia.cello.swe.service.SweToolServices;
import se.elnolia.cello.swe.view.UpSweView;
import se.elnolia.cello.swe.view.UpSweViewFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class UpLdnMvcContainerImpl implements LdnMvcContainer {
    private String myLdn;
    private NodeServices myNodeServices;
    private SweToolServices myToolServices;
    private Configuration myConfiguration;
    /**
     * Null only until the constructor's wiring step runs. getComponent, doStart, doStop and
     * refresh all dereference these fields.
     */
    private UpSweModel myUpSweModel = null;
    private UpSweController myUpSweController = null;
    private UpSweView myUpSweView = null;
    private Launchable myParentLaunchble = null;
    private LauncherInterface myLauncher = null;

    public UpLdnMvcContainerImpl(String myLdn, NodeServices aNodeServices,
            Configuration aConfiguration, Launchable parentLaunchble,
            LauncherInterface theLauncher) {
        this.myLdn = myLdn;
        this.myNodeServices = aNodeServices;
        this.myConfiguration = aConfiguration;
        myParentLaunchble = parentLaunchble;
        myLauncher = theLauncher;
        // Called after every argument is stored, because the factories read the fields rather than
        // the parameters.
        initModelViewControllerStructure();
    }
    
    /**
     * Intentionally inert; calling it changes nothing.
     */
    public void activate() {
    }
    
    public void doStart() {
        myUpSweController.showUIView(true);
    }
    
    public void doStop() {
        // Mirrors the addConnectionListener call made during construction, so the node stops
        // notifying this model before the view exits.
        myNodeServices.getNode().removeConnectionListener(myUpSweModel);
        myUpSweView.exit();
    }
    
    public String getLdn() {
        return myLdn;
    }
    
    private void initModelViewControllerStructure() {
        // Uses the node services given to the constructor. The embeddables pass null here when
        // they create their first tool services.
        myToolServices = SweToolServiceFactory.createToolServices(myParentLaunchble, myLauncher, 
                                                                  myConfiguration, myNodeServices);
        
        myUpSweModel = UpSweModelFactory.createUpSweModel(myLdn, myToolServices, myConfiguration);        
        // The factory order is fixed by dependencies: the controller is built on the model, and
        // the view on both.
        myUpSweController = UpSweControllerFactory.createUpSweController(myUpSweModel);
        myUpSweView = UpSweViewFactory.createUpSweView(myUpSweController, myUpSweModel);
        
        // The view is registered with the controller and the model only after it is initialized.
        myUpSweView.initialize();
        
        myUpSweController.setView(myUpSweView);
        myUpSweModel.addUiView(myUpSweView);
        myNodeServices.getNode().addConnectionListener(myUpSweModel);
        
    }
    
    public JComponent getComponent() {
        return myUpSweView.getComponent(); 
    }
    
    public void refresh(String itemToSelect) {
        // Redraws before selecting, so a newly created package is already among the rows when it
        // is selected. A null item comes from events whose LDN held no UpgradePackage part.
        myUpSweModel.refreshUiView();
        myUpSweView.selectRowWithItem(itemToSelect);
    }
    
}
