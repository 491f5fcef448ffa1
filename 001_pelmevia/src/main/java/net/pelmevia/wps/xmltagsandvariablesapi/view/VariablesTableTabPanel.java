/*
 * A panel whose tabbed pane holds one VariablesTableTab per EnumGroup, and whose lookups return
 * these tabs wrapped in Optional. addTabPanel creates a tab, adds it, and registers it as a
 * listener on this panel, so each tab-selection change fires PROP_CHANGED_TAB to the tabs added so
 * far. Tabs are added to the private tabbed pane only through addTabPanel, which is why the
 * lookups can cast the components back to VariablesTableTab.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.util.List;
import java.util.Optional;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmlladderapi.enums.EnumField;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class VariablesTableTabPanel extends JPanel implements ChangeListener {

    public static final String PROP_CHANGED_TAB = "PropChangedTab";

    /**
     * Holds only the most recently added tab; earlier tabs are reached through the tabbed pane.
     */
    private VariablesTableTab tab;
    private JTabbedPane jTabbedPane1;

    public VariablesTableTabPanel() {
        initComponents();
        jTabbedPane1.addChangeListener(this);
    }

    public VariablesTableTab addTabPanel(EnumGroup group, String tabName, List<VARIABLE> variables,
                                         LadderIecStructProvider isProvider, List<EnumField> enumFieldList, DeviceWrapper equipment) {
        tab = new VariablesTableTab(variables, isProvider, enumFieldList, group, equipment);
        // Adding the first tab selects it and fires stateChanged before the next line registers
        // the new tab, so that first tab misses the resulting event.
        jTabbedPane1.addTab(tabName, tab);
        addPropertyChangeListener(tab);
        return tab;
    }

    public int getTabCount() {
        return jTabbedPane1.getTabCount();
    }

    public Optional<EnumGroup> getSelectedGroup() {
        int index = jTabbedPane1.getSelectedIndex();
        if (index > -1)
            return Optional.of(((VariablesTableTab) jTabbedPane1.getComponentAt(index)).getEnumGroup());
        return Optional.empty();
    }

    /**
     * Matches the tab title against the enum constant's name, so it finds only tabs whose tabName
     * equals group.name(); the first match wins, and selecting a different tab fires stateChanged.
     */
    public Optional<VariablesTableTab> setSelectedGroup(EnumGroup group) {
        for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
            if (jTabbedPane1.getTitleAt(i).equals(group.name())) {
                VariablesTableTab tabPanel = (VariablesTableTab) jTabbedPane1.getComponentAt(i);
                jTabbedPane1.setSelectedComponent(tabPanel);
                return Optional.of(tabPanel);
            }
        }
        return Optional.empty();
    }

    public Optional<VariablesTableTab> getTabPanel(int index) {
        // Only the upper bound is checked, so an index equal to the tab count or above gives an
        // empty result.
        if (index < jTabbedPane1.getTabCount())
            return Optional.of((VariablesTableTab) jTabbedPane1.getComponentAt(index));
        return Optional.empty();
    }

    public Optional<VariablesTableTab> getSelectedTabPanel() {
        int index = jTabbedPane1.getSelectedIndex();
        if (index > -1)
            return Optional.of((VariablesTableTab) jTabbedPane1.getComponentAt(index));
        return Optional.empty();
    }


    /**
     * The tabbed pane fills the panel, with a preferred size of 400 by 300 and no upper limit on
     * growth.
     */
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Sent on every selection change of the tabbed pane, including the automatic selection of
        // the first tab added.
        firePropertyChange(PROP_CHANGED_TAB, false, true);
    }
}
