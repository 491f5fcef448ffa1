package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.awt.BorderLayout;

import net.pelmevia.wps.stfilesupport.monitoring.StMonitoringVariableController;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.windows.TopComponent;

/**
 * Window showing the monitoring table of one ST program while it is monitored. The user cannot
 * close it; monitoring closes it from code when it stops.
 */
public class StMonitoringTableTopComponent extends TopComponent {

    /**
     * Stays false until monitoring asks to close, so close attempts by the user are refused.
     */
    private boolean programmaticCloseAllowed = false;

    public StMonitoringTableTopComponent(StMonitoringVariableController controller, Resource resource) {
        setLayout(new BorderLayout());
        add(controller.getComponentOutline(), BorderLayout.CENTER);
        setToolTipText(resource.getName());
        // Hides the close button, while canClose still refuses closes that arrive another way.
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
    }

    /**
     * Lets the next close request from code go through.
     */
    public void allowProgrammaticClose(boolean allow) {
        // The flag stays as set, so after true every close request goes through until it is set
        // false again.
        programmaticCloseAllowed = allow;
    }

    @Override
    public boolean canClose() {
        return programmaticCloseAllowed;
    }

    @Override
    public int getPersistenceType() {
        // Rebuilt for each monitoring session, never restored at start.
        return TopComponent.PERSISTENCE_NEVER;
    }
}
