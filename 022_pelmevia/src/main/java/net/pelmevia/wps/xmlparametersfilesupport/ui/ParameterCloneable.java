/*
 * Editor window that shows a parameter file's controller component and keeps its live monitoring
 * in step with the resource's connection. The constructor resolves the owning resource, loads the
 * controller found in the node's lookup and publishes it in the window's own lookup, from which
 * later methods fetch it again. While the window is showing, it listens to the global
 * ConnectionProvider result and starts or stops monitoring whenever that result changes. Hiding
 * the window stops both the listening and the monitoring. Closing asks to save edits, and once the
 * window has closed the data object is marked invalid.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

@TopComponent.Description(preferredID = "CloneableTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ParameterCloneable extends CloneableTopComponent implements LookupListener {

    private final Resource resource;
    private final DataObject dataObject;
    private final Lookup.Result<ConnectionProvider> lookupResult;

    public ParameterCloneable(DataObject dataObject) {

        this.dataObject = dataObject;
        resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // Result for ConnectionProvider in the global action context; it is only listened to
        // between componentShowing and componentHidden.
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);

        initComponents();
        setName(this.dataObject.getNodeDelegate().getDisplayName());
        setToolTipText(this.dataObject.getNodeDelegate().getDisplayName().concat(" (").concat(resource.getName()).concat(")"));
        ParameterDataNode.UserParameterController controller
                = dataObject.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
        // The controller loads before its component is placed in the centre of the BorderLayout
        // set by initComponents.
        controller.load();
        add(controller.getComponent());
        // Exposes this window, the node, the data object, the controller with its component and the
        // node's lookup (its save cookie, for Save) to context-sensitive actions.
        associateLookup(new ProxyLookup(Lookups.fixed(this, dataObject.getNodeDelegate(), dataObject, controller, controller.getComponent(), new MainResourceComponentEnableIcon(dataObject)),
                dataObject.getNodeDelegate().getLookup()));
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * Reads the controller back from the lookup built in the constructor rather than keeping it in
     * a field.
     */
    public ParameterDataNode.UserParameterController getUserParameterController() {
        return getLookup().lookup(ParameterDataNode.UserParameterController.class);
    }

    /**
     * Monitoring should run exactly while the resource's AbstractConnection reports itself
     * connected; lookup events only trigger this check.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    private void stopMonitoring() {
        ParameterDataNode.UserParameterController controller = getUserParameterController();
        // Toggles only when the state differs, so repeated connection events do not call
        // setMonitoring again.
        if (controller.isMonitoringRunning()) {
            controller.setMonitoring(false);
        }
    }

    private void startMonitoring() {
        ParameterDataNode.UserParameterController controller = getUserParameterController();
        if (!controller.isMonitoringRunning()) {
            controller.setMonitoring(true);
        }
    }

    @Override
    public void componentClosed() {
        try {
            // Marks the data object invalid once the window has closed; a veto is only logged.
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected void componentShowing() {
        lookupResult.addLookupListener(this);
        // The connection state is checked once on showing, since no lookup event may arrive to
        // trigger resultChanged.
        if (isMonitoring()) {
            startMonitoring();
        }
    }

    @Override
    protected void componentHidden() {
        lookupResult.removeLookupListener(this);
        if (getUserParameterController().isMonitoringRunning()) {
            stopMonitoring();
        }
    }

//    Asks to save unsaved changes before the component may close.
    @Override
    public boolean canClose() {
        // Starts true so an unmodified file closes at once; a modified one closes only if OK saves
        // without error or NO is chosen, and any other dialog result leaves valid false.
        boolean valid = true;

        if (dataObject.isModified()) {
            valid = false;
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            // Stores the controller's edits into the data object before saving. A failed save is
            // logged and keeps the window open.
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                dataObject.getNodeDelegate().
                        getLookup().lookup(ParameterDataNode.UserParameterController.class).store();
                valid = true;
                try {
                    dataObject.getLookup().lookup(SaveCookie.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    valid = false;
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.NO_OPTION)) {
                valid = true;
            } else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                valid = false;
            }

        }

        return valid;
    }

    @Override
    protected String preferredID() {
        // The file path serves as the preferred ID, so windows for different files get distinct
        // IDs.
        return dataObject.getPrimaryFile().getPath();
    }

    @Override
    public Object writeReplace() {
        // Serializes as a helper holding only the file path instead of this window and its
        // components.
        return new ResolvableHelper(dataObject.getPrimaryFile().getPath());
    }

    @Override
    public final void resultChanged(LookupEvent ev) {
        // Runs on any change in the global ConnectionProvider result and rechecks the connection
        // to start or stop monitoring to match.
        if (isMonitoring()) {
            startMonitoring();
        } else {
            stopMonitoring();
        }
    }
}
