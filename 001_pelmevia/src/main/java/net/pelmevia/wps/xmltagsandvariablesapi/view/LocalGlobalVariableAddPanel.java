package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;

/**
 * Two tabs, one holding the local variable editor and one the global variable editor. Switching
 * tabs is reported as PROP_SELECTED_PANEL, because the variable is stored by the selected editor.
 */
public class LocalGlobalVariableAddPanel extends JPanel {

    public static final String PROP_SELECTED_PANEL = "PropSelectedPanel";

    /**
     * The constants follow the tab order.
     */
    public enum SELECTED_PANEL {
        LOCAL, GLOBAL
    }

    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final JPanel localTab = new JPanel(new BorderLayout());
    private final JPanel globalTab = new JPanel(new BorderLayout());

    public LocalGlobalVariableAddPanel() {
        setLayout(new BorderLayout());
        tabbedPane.addTab(NbBundle.getMessage(LocalGlobalVariableAddPanel.class, "LocalGlobalVariableAddPanel.localTab.title"), localTab);
        tabbedPane.addTab(NbBundle.getMessage(LocalGlobalVariableAddPanel.class, "LocalGlobalVariableAddPanel.globalTab.title"), globalTab);
        add(tabbedPane, BorderLayout.CENTER);
        // The listener is added after both tabs, so building the panel fires nothing. A null old
        // value means every tab change is reported.
        tabbedPane.addChangeListener(e -> firePropertyChange(PROP_SELECTED_PANEL, null, getSelected()));
    }

    public void setLocalComponent(LocalVariablesEditPanel panel) {
        // Each tab holds at most one editor; the one set before is removed.
        localTab.removeAll();
        localTab.add(panel, BorderLayout.CENTER);
        localTab.revalidate();
    }

    public void setGlobalComponent(GlobalVariablesEditPanel panel) {
        globalTab.removeAll();
        globalTab.add(panel, BorderLayout.CENTER);
        globalTab.revalidate();
    }

    public void setSelected(SELECTED_PANEL selected) {
        // Depends on the enum order matching the tab order, local first, then global.
        tabbedPane.setSelectedIndex(selected.ordinal());
    }

    public SELECTED_PANEL getSelected() {
        // Both tabs are always added, so the index is 0 or 1 and maps onto the enum.
        return SELECTED_PANEL.values()[tabbedPane.getSelectedIndex()];
    }

    public void setLocalEnabled(boolean enabled) {
        tabbedPane.setEnabledAt(SELECTED_PANEL.LOCAL.ordinal(), enabled);
    }
}
