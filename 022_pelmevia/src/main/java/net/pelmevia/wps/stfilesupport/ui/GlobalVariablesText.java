/*
 * Provides the plain-text editor tab for global variable files of MIME type text/x-stv, with
 * behaviour chosen by the primary file's name. setMultiViewCallback picks the tab icon and title.
 * componentOpened registers a listener that refreshes the title when the file is modified and, for
 * "Parameters" and "System", queues a write of the controller's variable list on the event thread;
 * componentClosed removes that listener. On showing, files named "System" or "Parameters" are made
 * non-editable, and the readonlyApplied flag stops this from being repeated.
 */
package net.pelmevia.wps.stfilesupport.ui;

import java.awt.Color;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.loaders.DataObject;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

@MultiViewElement.Registration(
        displayName = "#LBL_GlobalVariablesText",
        iconBase = "net/pelmevia/wps/stfilesupport/resources/icon_globe_16.png",
        mimeType = "text/x-stv",
        persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED,
        preferredID = "GlobalVariablesText",
        position = 1000)
public class GlobalVariablesText extends MultiViewEditorElement {

    /**
     * Kept so the deferred title update can reach the hosting TopComponent; while it is null, that
     * update does nothing.
     */
    private transient MultiViewElementCallback callback;
    /**
     * Set once the editor pane has been locked, so later showings skip the lookup and styling.
     */
    private boolean readonlyApplied = false;

    public GlobalVariablesText(Lookup lkp) {
        super(lkp);
    }

    @Override
    public void setMultiViewCallback(MultiViewElementCallback callback) {
        super.setMultiViewCallback(callback);
        this.callback = callback;

        if (callback != null) {
            TopComponent tc = callback.getTopComponent();
            DataObject dataObject = getLookup().lookup(DataObject.class);
            if (dataObject != null) {
                String name = dataObject.getPrimaryFile().getName();
                // Exact, case-sensitive match on the file name without extension, so for example a
                // file named parameters falls through to the default globe icon.
                String iconPath = switch (name) {
                    case "Parameters" -> "net/pelmevia/wps/stfilesupport/resources/icon_table_16.png";
                    case "System" -> "net/pelmevia/wps/stfilesupport/resources/icon_cog_mixed_16.png";
                    case "IOs" -> "net/pelmevia/wps/stfilesupport/resources/icon_force_16.png";
                    default -> "net/pelmevia/wps/stfilesupport/resources/icon_globe_16.png";
                };
                tc.setIcon(ImageUtilities.loadImage(iconPath));
                tc.setDisplayName(dataObject.getName());
            }
        }
    }

    @Override
    public JComponent getToolbarRepresentation() {
        return new JPanel();
    }

    @Override
    public CloseOperationState canCloseElement() {
        // Always OK, so this element never holds up closing the tab.
        return CloseOperationState.STATE_OK;
    }

    @Override
    public Action[] getActions() {
        return new Action[0];
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
        DataObject dataObject = getLookup().lookup(DataObject.class);
        if (dataObject != null) {
            // Registered here and removed in componentClosed; because the listener field is a
            // single final instance, the removal matches this registration.
            dataObject.addPropertyChangeListener(dataObjectListener);
            GlobalVariables controller = dataObject.getLookup().lookup(GlobalVariables.class);
            if (controller != null) {
                // Deferred to the event thread so the write runs after opening has returned; only
                // Parameters and System trigger a write, and other names do nothing.
                SwingUtilities.invokeLater(() -> {
                    String name = dataObject.getPrimaryFile().getName();
                    switch (name) {
                        case "Parameters" -> StEditorUtils.writeAllVariables(controller, controller.getParameterVARIABLE());
                        case "System" -> StEditorUtils.writeAllVariables(controller, controller.getInitialvalueVARIABLE());
                        default -> {}
                    }
                });
            }
        }
    }

    @Override
    public void componentClosed() {
        super.componentClosed();
        DataObject dataObject = getLookup().lookup(DataObject.class);
        if (dataObject != null) {
            dataObject.removePropertyChangeListener(dataObjectListener);
        }
    }

    @Override
    public void componentShowing() {
        super.componentShowing();
        // Runs on every showing but returns early once readonlyApplied is set.
        applyReadonlyIfNecessary();
    }

    @Override
    public void componentHidden() {
        super.componentHidden();
    }

    @Override
    public void componentActivated() {
        super.componentActivated();
    }

    @Override
    public void componentDeactivated() {
        super.componentDeactivated();
    }

    private final PropertyChangeListener dataObjectListener = evt -> {
        if (DataObject.PROP_MODIFIED.equals(evt.getPropertyName())) {
            updateDisplayNameManually();
        }
    };

    /**
     * Shows the name in bold HTML while the DataObject is modified and plain otherwise, then sets
     * the plain display name; it runs later on the event thread and returns if the DataObject, the
     * callback or the TopComponent is missing.
     */
    private void updateDisplayNameManually() {
        SwingUtilities.invokeLater(() -> {
            DataObject dataObject = getLookup().lookup(DataObject.class);
            if (dataObject == null || callback == null || callback.getTopComponent() == null) {
                return;
            }

            String name = dataObject.getName();
            if (dataObject.isModified()) {
                callback.getTopComponent().setHtmlDisplayName("<html><b>" + name + "</b></html>");
            } else {
                callback.getTopComponent().setHtmlDisplayName(name);
            }
            callback.getTopComponent().setDisplayName(dataObject.getName());
        });
    }

    private void applyReadonlyIfNecessary() {
        if (readonlyApplied) {
            return;
        }

        DataObject dataObject = getLookup().lookup(DataObject.class);
        if (dataObject == null) {
            return;
        }

        String name = dataObject.getPrimaryFile().getName();
        if (!"System".equals(name) && !"Parameters".equals(name)) {
            return;
        }

        // When getEditorPane returns null, the method requeues itself on the event thread and
        // keeps retrying until a pane is available; readonlyApplied is set only after the pane has
        // been changed.
        JEditorPane pane = getEditorPane();
        if (pane != null) {
            pane.setEditable(false);
            pane.setBackground(new Color(240, 240, 240));
            pane.setToolTipText("This file is read-only.");
            readonlyApplied = true;
        } else {
            SwingUtilities.invokeLater(this::applyReadonlyIfNecessary);
        }
    }
}
