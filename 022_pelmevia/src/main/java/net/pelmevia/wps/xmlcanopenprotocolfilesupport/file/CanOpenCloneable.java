/*
 * Editor window for a CanOpenDataObject that embeds the panel supplied by the node's
 * AbstractCanOpenController and tracks unsaved edits. The constructor loads the controller and
 * builds the window lookup from the data object's lookup, the node delegate and the component
 * itself. While the window is shown, it listens for ConnectionProvider changes in the global
 * context and switches the panel's monitoring to match the resource's connection state. While the
 * window is active, it listens to the controller and marks the data object modified on its
 * property changes. canClose asks whether to save modified data before the window may close.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.file;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.CanOpenPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

@TopComponent.Description(preferredID = "CloneableTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public class CanOpenCloneable extends CloneableTopComponent implements PropertyChangeListener, LookupListener {

    private final Resource resource;
    private final CanOpenDataObject dataObject;
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final AbstractCanOpenController controller;
    private final InstanceContent content;

    public CanOpenCloneable(final CanOpenDataObject data) {
        dataObject = data;
        content = new InstanceContent();
        content.add(data.getNodeDelegate());
        // The proxy exposes the data object's own lookup, which is where canClose finds the
        // SaveCookie, plus the node delegate held in content, this component and a
        // MainResourceComponentEnableIcon.
        associateLookup(new ProxyLookup(
                data.getLookup(),
                new AbstractLookup(content),
                Lookups.fixed(this, new MainResourceComponentEnableIcon(data))
        ));
        resource = Resource.fileOwnerQuery(data.getPrimaryFile());
        // The result is created once, but it is only listened to between componentShowing and
        // componentHidden.
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        // The node delegate's lookup must hold a controller; load is called before the panel is
        // fetched and added to the layout.
        controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractCanOpenController.class);
        controller.load();
        data.getNodeDelegate().setDisplayName(data.getName());
        setName(data.getName());
        setLayout(new BorderLayout());
        add(getCanOpenPanel(), BorderLayout.CENTER);
    }

    private CanOpenPanel getCanOpenPanel() {
        // The controller's component must be a CanOpenPanel, or this cast fails.
        return (CanOpenPanel) controller.getComponent();
    }

    @Override
    public void componentShowing() {
        // On showing, monitoring is brought in line with the current connection at once, since
        // connection changes while hidden were not heard.
        lookupResult.addLookupListener(this);
        if (isMonitoring()) {
            startMonotoring();
        }
    }

    @Override
    public void componentHidden() {
        lookupResult.removeLookupListener(this);
        // Hiding turns monitoring off only when the resource is connected; otherwise the panel's
        // monitoring flag is left unchanged.
        if (isMonitoring()) {
            stopMonitoring();
        }
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        // Controller changes mark the file modified only while this window is active.
        controller.addPropertyChangeListener(this);
    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
        controller.removePropertyChangeListener(this);
    }

    @Override
    public boolean canClose() {
        boolean valid = true;
        // Cancel keeps the window open. Yes stores the controller state and saves; a failed save
        // is logged and keeps the window open. Any other answer drops the changes by clearing
        // the modified flag.
        if (dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                valid = false;
            } else {
                if (saveDialog.getValue().equals(DialogDescriptor.YES_OPTION)) {
                    controller.store();
                    try {
                        dataObject.getLookup().lookup(SaveCookie.class).save();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        valid = false;
                    }
                } else {
                    dataObject.setModified(false);
                }
            }
        }
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from any other source are ignored.
        if (evt.getSource() == controller) {
            dataObject.setModified(true);
        }
    }

    private boolean isMonitoring() {
        // The resource must provide an AbstractConnection; its state is read on each call rather
        // than cached.
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    private void startMonotoring() {
        // Monitoring is set only when the panel is not already monitoring, so repeated calls do
        // nothing.
        if (!getCanOpenPanel().isMonitoring()) {
            getCanOpenPanel().setMonitoring(true);
        }
    }

    private void stopMonitoring() {
        if (getCanOpenPanel().isMonitoring()) {
            getCanOpenPanel().setMonitoring(false);
        }
    }

    @Override
    public void resultChanged(LookupEvent event) {
        // Any ConnectionProvider change in the global context re-checks the connection and turns
        // monitoring on or off to match it.
        if (isMonitoring()) {
            startMonotoring();
        } else {
            stopMonitoring();
        }
    }

}
