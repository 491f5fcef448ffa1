/*
 * Passes the window components around an editor's open pane to a
 * MainResourceComponentEnableTooltip found in the edited file's node lookup, whenever the editor
 * reports a change to its opened panes.
 */
package net.pelmevia.wps.stapi;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableTooltip;

import org.openide.text.DataEditorSupport;
import org.openide.windows.CloneableTopComponent;

public class DisabledNamePropertyChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("openedPanes".equals(evt.getPropertyName())) {
            // The cast assumes the listener is registered only on a DataEditorSupport; any other
            // event source would throw ClassCastException.
            DataEditorSupport data = (DataEditorSupport) evt.getSource();
            Optional.ofNullable(
                    data.getDataObject().getNodeDelegate().getLookup()
                            .lookup(MainResourceComponentEnableTooltip.class))
                    .ifPresent(mr -> {
                        // With no open panes nothing is notified.
                        if (data.getOpenedPanes() != null && data.getOpenedPanes().length > 0) {
                            Container c = data.getOpenedPanes()[0].getParent();
                            // c is advanced before the test, so checks begin at the pane's
                            // grandparent; the walk goes on past a match, so each enclosing
                            // CloneableTopComponent gets its own call.
                            while (c != null) {
                                c = c.getParent();
                                if (c instanceof CloneableTopComponent tc)
                                    mr.componentChange(tc);
                            }
                        }
                    });
        }
    }

}
