/*
 * Wizard page body that lists task names for multi-selection inside a single tabbed pane. setTasks
 * fills the list model, and getSelectedTasks reads the current selection back as strings. Every
 * selection event is re-published to listeners as a PROP_TASK_SELECTED property change, which lets
 * the owning wizard panel react without touching the JList directly. initComponents must run
 * before the model is installed, because it creates jList1.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfigTaskPanel extends JPanel implements ListSelectionListener {

    /**
     * Property name that NewFileWizardPanel3 matches as the literal "PropTaskSelected", so the two
     * must stay equal.
     */
    public static final String PROP_TASK_SELECTED = "PropTaskSelected";
    /**
     * Replaced in the constructor once initComponents has built the list.
     */
    private DefaultListModel<String> defaultListModel = null;
    private javax.swing.JList jList1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;

    public ConfigTaskPanel() {
        initComponents();
        // Raw model type, accepted through an unchecked conversion. It holds only the strings
        // added by setTasks.
        defaultListModel = new DefaultListModel();
        // The model must be installed before the listener is added, so selection events always
        // refer to this model's entries.
        jList1.setModel(defaultListModel);
        jList1.addListSelectionListener(this);
    }

    @Override
    public String getName() {
        // Localized panel name, which a wizard can use as the step title.
        return Bundle.TaskPanel_name();
    }

    public void clearSelectedList() {
        defaultListModel.clear();
    }

    /**
     * Replaces rather than appends: the previous entries and any selection are cleared first. A
     * null list throws when stream() is called on it.
     */
    public void setTasks(List<String> values) {
        clearSelectedList();
        values.stream().forEach((v) -> {
            defaultListModel.addElement(v);
        });
    }

    /**
     * Returns a fresh list in the list's index order, for example ["T1", "T3"] when the first and
     * third rows are selected. It is empty when nothing is selected.
     */
    public List<String> getSelectedTasks() {
        List<String> list = new ArrayList<>();
        for (Object val : jList1.getSelectedValuesList()) {
            list.add(((String) (val)));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<>();

        // The panel asks for 520x350 and accepts as little as 520x300, while the tabbed pane below
        // is fixed at 520x400, so the pane can be clipped vertically.
        setMinimumSize(new java.awt.Dimension(520, 300));
        setPreferredSize(new java.awt.Dimension(520, 350));

        jPanel2.setName("jPanel2"); // NOI18N

        jTabbedPane1.setMaximumSize(new java.awt.Dimension(520, 400));
        jTabbedPane1.setMinimumSize(new java.awt.Dimension(520, 400));
        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(520, 400));

        // The list scrolls inside the only tab of the tabbed pane.
        jScrollPane1.setViewportView(jList1);

        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(ConfigTaskPanel.class, "ConfigTaskPanel.jScrollPane1.TabConstraints.tabTitle"), jScrollPane1); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontally the tabbed pane keeps its preferred width as a minimum, prefers 500 and can
        // stretch without limit, with container gaps on both sides.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 500, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically the same pattern applies with a preferred height of 306.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 306, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(ConfigTaskPanel.class, "ConfigTaskPanel.jTabbedPane1.AccessibleContext.accessibleName")); // NOI18N
        jTabbedPane1.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(ConfigTaskPanel.class, "ConfigTaskPanel.jTabbedPane1.AccessibleContext.accessibleDescription")); // NOI18N

        // The outer layout fixes jPanel2 at its preferred width but lets it grow vertically
        // between container gaps.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Old and new values always differ, so the event is delivered for every selection change,
        // including intermediate adjusting events. Listeners must re-read the selection
        // themselves.
        firePropertyChange(PROP_TASK_SELECTED, false, true);
    }
}
