package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * Tabs with the global variables an event can watch, one tab per global group; the counting
 * variant CountGlobalsPanel adds the constants.
 */
public class EventGlobalsPanel extends JPanel implements ChangeListener {

    /**
     * Name of the event fired whenever the selected tab changes.
     */
    public static final String PROP_TAB = "PropTab";

    /**
     * getVariableTab relies on ordinal() being the tab index.
     */
    public static enum GLOBAL_TYPES {

        GLOBAL(NbBundle.getMessage(EventGlobalsPanel.class, "SelectGlobalsPanel.globalName")),
        GLOBAL_RET(NbBundle.getMessage(EventGlobalsPanel.class, "SelectGlobalsPanel.globalRetName")),
        SYSTEM(NbBundle.getMessage(EventGlobalsPanel.class, "SelectGlobalsPanel.systemName")),
        IO(NbBundle.getMessage(EventGlobalsPanel.class, "SelectGlobalsPanel.ioName")),
        NETWORK(NbBundle.getMessage(EventGlobalsPanel.class, "SelectGlobalsPanel.networkName"));

        public String name;

        GLOBAL_TYPES(String name) {
            this.name = name;
        }
    }

    private final JTabbedPane jTabbedPane1 = new JTabbedPane();

    public EventGlobalsPanel() {
        setLayout(new java.awt.BorderLayout());
        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
        // Tabs are added in declaration order, so tab i belongs to the constant with ordinal i.
        // Adding a tab elsewhere or reordering the constants breaks getVariableTab.
        for (GLOBAL_TYPES t : GLOBAL_TYPES.values()) {
            jTabbedPane1.addTab(t.name, new VariableTab());
        }
        jTabbedPane1.addChangeListener(this);
    }

    public VariableTab getVariableTab(GLOBAL_TYPES type) {
        return (VariableTab) jTabbedPane1.getComponentAt(type.ordinal());
    }

    public VariableTab getSelectedTab() {
        return (VariableTab) jTabbedPane1.getSelectedComponent();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The values carry nothing. False and true differ, so the event is never dropped as
        // unchanged.
        firePropertyChange(PROP_TAB, false, true);
    }
}
