/*
 * Editor window for one trend file: it takes the trend controller from the data object's node,
 * embeds the controller's component and loads it. While open, it follows the connection state of
 * the resource owning the file. Whenever the global ConnectionProvider selection changes, it stops
 * acquisition and updates the component's monitoring. Closing asks to save unsaved changes,
 * invalidates the data object and stops any running acquisition.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.BorderLayout;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmltrendapi.TrendProvider;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataNode;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataObject;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * A cloneable editor for XML trend.
 *
 */
@TopComponent.Description(
        preferredID = "TrendCloneableTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public class TrendCloneableTopComponent extends CloneableTopComponent implements LookupListener {

    private final TrendDataObject dataObject;
    private final TrendDataNode.TrendController trendController;
    private final Resource resource;
    private final Lookup.Result<ConnectionProvider> lookupResult;

    public TrendCloneableTopComponent(TrendDataObject dataObject) {
        this.dataObject = dataObject;
        // The TrendProvider in the node lookup is cast to TrendController, so it must be present
        // and of that type.
        this.trendController = (TrendDataNode.TrendController) this.dataObject.getNodeDelegate().getLookup().lookup(TrendProvider.class);
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // Follows ConnectionProvider objects in the global selection. The listener is attached in
        // componentOpened and removed in componentClosed.
        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);

        setName(dataObject.getName());
        initComponents();
        add(this.trendController.getComponent(), BorderLayout.CENTER);
        this.trendController.load();

        // The window's lookup offers the data object's lookup plus this window and an icon enabler
        // for the data object.
        this.associateLookup(new ProxyLookup(
                this.dataObject.getLookup(),
                Lookups.fixed(this, new MainResourceComponentEnableIcon(this.dataObject))
));
    }

    /**
     * The owning resource must expose an AbstractConnection in its lookup. Monitoring means that
     * connection is connected.
     */
    private boolean isMonitoring() {
        return this.resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    protected CloneableTopComponent createClonedObject() {
        // Cloning hands back this same instance, so no second window is made.
        return this;
    }

    @Override
    protected void componentOpened() {
        super.componentOpened();
        if (this.isMonitoring()) {
            this.trendController.getComponent().setMonitoring(true);
        }
        lookupResult.addLookupListener(this);
    }

    @Override
    public boolean canClose() {
        // Returns true only when nothing is unsaved, the save succeeds, or the user chose No.
        // Cancel, closing the dialog, or a failed save keeps the window open.
        boolean valid = true;
        if (this.dataObject.isModified()) {
            NotifyDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            if (saveDialog.getValue() == NotifyDescriptor.YES_OPTION) {
                try {
                    this.dataObject.getLookup().lookup(SaveCookie.class).save();
                } catch (java.io.IOException ex) {
                    Exceptions.printStackTrace(ex);
                    valid = false;
                }
            } else {
                valid = saveDialog.getValue() == NotifyDescriptor.NO_OPTION;
            }
        }
        return valid;
    }

    @Override
    protected void componentClosed() {
        try {
            // Marking the data object invalid may be vetoed. In that case the trace is printed and
            // the listener removal and acquisition stop below are skipped.
            this.dataObject.setValid(false);
            lookupResult.removeLookupListener(this);
            if (this.trendController.getComponent().isAcquiring()) {
                this.trendController.acquire(false);
            }
        } catch (java.beans.PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected String preferredID() {
        // The file path makes the window ID of each open file unique.
        return this.dataObject.getPrimaryFile().getPath();
    }

    @Override
    public Object writeReplace() {
        // Serialised as a ResolvableHelper holding the file path instead of the window itself.
        return new ResolvableHelper(this.dataObject.getPrimaryFile().getPath());
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Any change in the selected connection providers stops a running acquisition. Monitoring
        // is then set from the resource's current connection state.
        if (this.trendController.getComponent().isAcquiring()) {
            this.trendController.acquire(false);
        }
        this.trendController.getComponent().setMonitoring(this.isMonitoring());
    }

    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }
}
