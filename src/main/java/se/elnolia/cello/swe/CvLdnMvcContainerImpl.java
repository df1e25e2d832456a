/*
 * Builds and owns the model, controller and view for one LDN and exposes the view's Swing
 * component to its host. The constructor wires everything at once. Tool services are created
 * first, then the model from them, the controller from the model, and the view from both. The view
 * is then initialized and registered back into the controller and the model, and the model is
 * attached to the node as a connection listener. doStart shows the view, refresh redraws and
 * selects a row, and doStop detaches the model before the view exits.
 */
package se.elnolia.cello.swe;

import javax.swing.JComponent;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.swe.controller.CvSweController;
import se.elnolia.cello.swe.controller.CvSweControllerFactory;
import se.elnolia.cello.swe.model.CvSweModel;
import se.elnolia.cello.swe.model.CvSweModelFactory;
import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServiceFactory;
import se.elnolia.cello.swe.service.SweToolServices;
import se.elnolia.cello.swe.view.CvSweView;
import se.elnolia.cello.swe.view.CvSweViewFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class CvLdnMvcContainerImpl implements LdnMvcContainer {
    private String myLdn;
    private NodeServices myNodeServices;
    private SweToolServices myToolServices;
    private Configuration myConfiguration;
    /**
     * Model, controller and view are null only until the constructor's wiring step assigns them.
     * Every public method except getLdn and activate dereferences them.
     */
    private CvSweModel myCvSweModel = null;
    private CvSweController myCvSweController = null;
    private CvSweView myCvSweView = null;
    private Launchable myParentLaunchble = null;
    private LauncherInterface myLauncher = null;

    public CvLdnMvcContainerImpl(String myLdn, NodeServices aNodeServices,
            Configuration aConfiguration, Launchable parentLaunchble,
            LauncherInterface theLauncher) {
        this.myLdn = myLdn;
        this.myNodeServices = aNodeServices;
        this.myConfiguration = aConfiguration;
        myParentLaunchble = parentLaunchble;
        myLauncher = theLauncher;
        // Runs last, so every constructor argument is already stored when the factories read the
        // fields.
        initModelViewControllerStructure();
    }
    
    /**
     * Does nothing, so hosts can call it at any time without effect.
     */
    public void activate() {
    }
    
    public void doStart() {
        myCvSweController.showUIView(true);
    }
    
    public void doStop() {
        // Detaches the model from the node before the view exits. This undoes the registration
        // made during construction, so the node no longer notifies this model.
        myNodeServices.getNode().removeConnectionListener(myCvSweModel);
        myCvSweView.exit();
    }
    
    public String getLdn() {
        return myLdn;
    }
    
    private void initModelViewControllerStructure() {
        // Passes the node services given to the constructor. The embeddables pass null in this
        // position when they create their own tool services.
        myToolServices = SweToolServiceFactory.createToolServices(myParentLaunchble, myLauncher, 
                                                                  myConfiguration, myNodeServices);
        
        myCvSweModel = CvSweModelFactory.createCvSweModel(myLdn, myToolServices, myConfiguration);        
        myCvSweController = CvSweControllerFactory.createCvSweController(myCvSweModel);
        // Each factory call depends on the one before it: the controller needs the model, and the
        // view needs both.
        myCvSweView = CvSweViewFactory.createCvSweView(myCvSweController, myCvSweModel);
        
        // The view is handed to the controller and the model only after initialize returns, so
        // neither of them holds an uninitialized view.
        myCvSweView.initialize();
        
        myCvSweController.setView(myCvSweView);
        myCvSweModel.addUiView(myCvSweView);
        myNodeServices.getNode().addConnectionListener(myCvSweModel);
        
    }
    
    public JComponent getComponent() {
        return myCvSweView.getComponent(); 
    }
    
    public void refresh(String itemToSelect) {
        // Redraws from the model before selecting, so the selection is made among the refreshed
        // rows. itemToSelect may be null when a notification carried no usable id.
        myCvSweModel.refreshUiView();
        myCvSweView.selectRowWithItem(itemToSelect);
    }
    
}
