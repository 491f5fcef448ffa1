package net.pelmevia.wps.xmlforceio.ui;

import java.awt.BorderLayout;
import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlforceio.ForceController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

/**
 * Window to force the inputs and outputs of the selected resource. It hosts the force controller
 * for that resource: the forcing kept in the resource's force file is loaded when the window opens
 * and stored back when it closes.
 */
@TopComponent.Description(preferredID = ForceTopComponent.PREFERRED_ID,
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ForceTopComponent extends TopComponent {

    public static final String PREFERRED_ID = "ForceTopComponent";

    /**
     * File in the resource folder that keeps the forcing between sessions.
     */
    public static final String FORCE_FILE = "force.xml";

    /**
     * There is one window for all callers; findInstance creates it under the class lock.
     */
    private static ForceTopComponent instance;

    private ForceController controller;

    private ForceTopComponent() {
        setName(NbBundle.getMessage(ForceTopComponent.class, "CTL_ForceTopComponent"));
        setToolTipText(NbBundle.getMessage(ForceTopComponent.class, "HINT_ForceTopComponent"));
        setLayout(new BorderLayout());
    }

    /**
     * The one force window; it is created on first use.
     */
    public static synchronized ForceTopComponent findInstance() {
        if (instance == null) {
            instance = new ForceTopComponent();
        }
        return instance;
    }

    @Override
    protected void componentOpened() {
        // The window can be reopened for another resource, so the old content and controller are
        // dropped first. If nothing can be loaded below, the window stays empty and getController
        // returns null.
        removeAll();
        controller = null;
        // The resource comes from the selection that enabled the force action, else the main
        // resource of the main project.
        Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
        if (resource == null) {
            resource = Resource.getSelectedMainResource(true);
        }
        if (resource == null) {
            return;
        }
        // The resource's own image is preferred, and the global selection is the fallback.
        InputOutputImageAccess image = resource.getLookup().lookup(InputOutputImageAccess.class);
        if (image == null) {
            image = Utilities.actionsGlobalContext().lookup(InputOutputImageAccess.class);
        }
        if (image == null) {
            return;
        }
        try {
            // A missing force file is created empty, so load and the later save always have a file
            // to work on.
            FileObject file = resource.getResourceFolder().getFileObject(FORCE_FILE);
            if (file == null) {
                file = FileUtil.createData(resource.getResourceFolder(), FORCE_FILE);
            }
            controller = new ForceController();
            controller.load(file, image, resource.getLookup().lookup(CommunicationSupportProvider.class), resource);
            controller.forceEnabled(true);
            setDisplayName(NbBundle.getMessage(ForceTopComponent.class, "CTL_ForceTopComponent")
                    + " - " + resource.getName());
            add(controller.getComponent(), BorderLayout.CENTER);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        revalidate();
        repaint();
    }

    @Override
    protected void componentClosed() {
        // Nothing is stored or saved when opening found no resource or image or failed to load.
        if (controller != null) {
            controller.stopMonitoring();
            controller.store();
            controller.save();
            // Cleared so getController returns null once the window is closed.
            controller = null;
        }
        removeAll();
    }

    /**
     * Null while the window is closed, or when opening found nothing to force.
     */
    public ForceController getController() {
        return controller;
    }
}
