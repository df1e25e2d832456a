/*
 * Keeps one shared SweToolServices instance. The first create call builds a SweToolServicesImpl,
 * and later calls return it and ignore their arguments until destroy clears it.
 */
package se.elnolia.cello.swe.service;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public abstract class SweToolServiceFactory {

    private static SweToolServices myStubbedToolServices = null;

    public static SweToolServices createToolServices(Launchable parent, LauncherInterface launcher,
            Configuration parameterHandler, NodeServices aNodeServices) {

        if (myStubbedToolServices == null) {
            myStubbedToolServices = new SweToolServicesImpl(parent, launcher, parameterHandler, aNodeServices);
        }
        return myStubbedToolServices;

    }

    /**
     * Package-private, so only same-package code can install the instance that create returns.
     */
    static void setStubbedToolServices(SweToolServices stubbedToolServices) {

        myStubbedToolServices = stubbedToolServices;

    }

    public static void destroy() {

        myStubbedToolServices = null;

    }
}
