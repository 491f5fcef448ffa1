/*
 * Menu action that opens at most one scope controller window at a time, restoring the saved scope
 * configuration before showing it. The window's close and external-write hooks each disconnect the
 * scope, save the configuration and drop the controller reference. Only closing the window clears
 * the running flag, so a new window can then be opened.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.ObjectOutput;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

public class ScopeMenuAction extends SystemAction {

    /**
     * Null before the first action runs; it is set true while a window is open and reset only in
     * componentClosed.
     */
    private Boolean isRunning;
    
    protected ScopeController controller;

    @Override
    public String getName() {
        return Bundle.ScopeMenuAction_name();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (isRunning != null && isRunning.booleanValue()) {
            return;
        }
        
        isRunning = true;

        controller = new ScopeController() {
            @Override
            public void writeExternal(ObjectOutput oo) throws IOException {
                if (controller != null) {
                    controller.getScope().disconnectAll();
                
                    ScopeSaveRestore.saveConfig(this);
                    
                    controller = null;
                }
            }

            @Override
            protected void componentClosed() {
                isRunning = false;
                controller.getScope().disconnectAll();
                
                ScopeSaveRestore.saveConfig(this);
                
                controller = null;
            }
        };

        // The configuration is restored before open so the window first appears with the saved
        // settings.
        controller.restoreScopeConfig();
        controller.open();
        controller.requestActive();
    }

}
