package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModel;

import org.openide.util.NbBundle;

/**
 * Role-based access control: the roles (with their tool, firmware and transfer rights and, beside
 * them, their parameter access) and the users, each with one role. Buttons report "PropRoles*" and
 * "PropUsers*" events to the controller. A role is changed between Edit (or Add / Clone) and Save;
 * Cancel drops a role just added. The fixed roles (first rows) cannot be removed or edited.
 */
public class AccessControlRbacPanel extends JPanel {

    private final AccessControlRbacRolesTableModel rolesTableModel = new AccessControlRbacRolesTableModel();
    private final AccessControlRbacUsersTableModel usersTableModel = new AccessControlRbacUsersTableModel();
    private final JTable rolesTable = new JTable(rolesTableModel);
    private final JTable usersTable = new JTable(usersTableModel);
    private final JPanel selectorHolder = new JPanel(new BorderLayout());

    private final JButton rolesAdd = button("AccessControlRbacPanel.rolesAdd.text");
    private final JButton rolesClone = button("AccessControlRbacPanel.rolesClone.text");
    private final JButton rolesRemove = button("AccessControlRbacPanel.rolesRemove.text");
    private final JButton rolesEdit = button("AccessControlRbacPanel.rolesEdit.text");
    private final JButton rolesSave = button("AccessControlRbacPanel.rolesSave.text");
    private final JButton rolesCancel = button("AccessControlRbacPanel.rolesCancel.text");
    private final JButton usersAdd = button("AccessControlRbacPanel.usersAdd.text");
    private final JButton usersEdit = button("AccessControlRbacPanel.usersEdit.text");
    private final JButton usersRemove = button("AccessControlRbacPanel.usersRemove.text");

    /** True between Edit/Add/Clone and Save/Cancel. */
    private boolean editing;
    /** True when the role being edited was just added or cloned, so Cancel removes it. */
    private boolean newRole;
    /** Set while the selection is changed from code, so no selection event is reported. */
    private boolean selecting;

    public AccessControlRbacPanel() {
        super(new BorderLayout());
        rolesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rolesTable.getTableHeader().setReorderingAllowed(false);
        usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        usersTable.getTableHeader().setReorderingAllowed(false);

        // selecting suppresses the events caused by setJTableRolesSelectRow.
        rolesTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !selecting) {
                updateButtons();
                fire("PropRolesSelectionChanged");
            }
        });
        // A user selection only updates the buttons; no event is reported.
        usersTable.getSelectionModel().addListSelectionListener(e -> updateButtons());

        rolesAdd.addActionListener(e -> startEditing(true, "PropRolesAddRow"));
        rolesClone.addActionListener(e -> startEditing(true, "PropRolesCloneRow"));
        rolesEdit.addActionListener(e -> startEditing(false, "PropRolesSelectionEdit"));
        rolesRemove.addActionListener(e -> {
            stopTableEditing();
            fire("PropRolesRemoveRow");
            rolesTable.clearSelection();
        });
        // The edit flags are cleared before the event, so listeners already see the panel out of
        // edit mode.
        rolesSave.addActionListener(e -> {
            stopTableEditing();
            editing = false;
            newRole = false;
            updateButtons();
            fire("PropRolesSelectionSave");
        });
        rolesCancel.addActionListener(e -> {
            // Cancel discards the pending cell value instead of committing it.
            if (rolesTable.isEditing()) {
                rolesTable.getCellEditor().cancelCellEditing();
            }
            editing = false;
            newRole = false;
            updateButtons();
            fire("PropRolesSelectionCancel");
        });
        usersAdd.addActionListener(e -> fire("PropUsersAddRow"));
        usersEdit.addActionListener(e -> fire("PropUsersEditRow"));
        usersRemove.addActionListener(e -> fire("PropUsersRemoveRow"));

        JPanel rolesButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JButton b : new JButton[]{rolesAdd, rolesClone, rolesRemove, rolesEdit, rolesSave, rolesCancel}) {
            rolesButtons.add(b);
        }
        JPanel roles = new JPanel(new BorderLayout());
        roles.add(rolesButtons, BorderLayout.NORTH);
        roles.add(new JScrollPane(rolesTable), BorderLayout.CENTER);
        JSplitPane rolesSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, roles, selectorHolder);
        rolesSplit.setResizeWeight(0.6);

        JPanel usersButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        usersButtons.add(usersAdd);
        usersButtons.add(usersEdit);
        usersButtons.add(usersRemove);
        JPanel users = new JPanel(new BorderLayout());
        users.add(usersButtons, BorderLayout.NORTH);
        users.add(new JScrollPane(usersTable), BorderLayout.CENTER);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(NbBundle.getMessage(AccessControlRbacPanel.class, "AccessControlRbacPanel.roles.text"), rolesSplit);
        tabs.addTab(NbBundle.getMessage(AccessControlRbacPanel.class, "AccessControlRbacPanel.users.text"), users);
        add(tabs, BorderLayout.CENTER);
        updateButtons();
    }

    private static JButton button(String key) {
        return new JButton(NbBundle.getMessage(AccessControlRbacPanel.class, key));
    }

    private void fire(String name) {
        firePropertyChange(name, null, null);
    }

    /**
     * Flags and buttons are set before the event, so listeners see edit mode. Buttons are updated
     * again after, because a listener may add a row or change the selection.
     */
    private void startEditing(boolean added, String event) {
        stopTableEditing();
        editing = true;
        newRole = added;
        updateButtons();
        fire(event);
        updateButtons();
    }

    private void stopTableEditing() {
        if (rolesTable.isEditing()) {
            rolesTable.getCellEditor().stopCellEditing();
        }
    }

    private boolean isUserRoleSelected() {
        // With no selection the row is -1, which is never at or past the fixed count, so this is
        // false.
        return rolesTable.getSelectedRow() >= rolesTableModel.accessControlFixedRows().size();
    }

    private void updateButtons() {
        boolean roleSelected = rolesTable.getSelectedRow() >= 0;
        rolesAdd.setEnabled(!editing);
        rolesClone.setEnabled(!editing && roleSelected);
        rolesRemove.setEnabled(!editing && isUserRoleSelected());
        rolesEdit.setEnabled(!editing && isUserRoleSelected());
        rolesSave.setEnabled(editing);
        // Cancel is offered only for an added or cloned role; an edit of an existing role ends
        // with Save.
        rolesCancel.setEnabled(editing && newRole);
        boolean userSelected = usersTable.getSelectedRow() >= 0;
        // User actions are blocked while a role is being edited.
        usersAdd.setEnabled(!editing);
        usersEdit.setEnabled(!editing && userSelected);
        usersRemove.setEnabled(!editing && userSelected);
    }

    public AccessControlRbacRolesTableModel getRolesTableModel() {
        return rolesTableModel;
    }

    public AccessControlRbacUsersTableModel getUsersTableModel() {
        return usersTableModel;
    }

    /** The selected role, or null. */
    public RowModel getRowModel() {
        int row = rolesTable.getSelectedRow();
        return row < 0 ? null : rolesTableModel.getRowModel(rolesTable.convertRowIndexToModel(row));
    }

    /** The selected user, or null. */
    public AccessControlRbacUsersTableModel.RowModel getUsersRowModel() {
        int row = usersTable.getSelectedRow();
        return row < 0 ? null : usersTableModel.getRowModel(usersTable.convertRowIndexToModel(row));
    }

    /** Names of all roles, fixed ones first. */
    public List<String> getRoles() {
        List<String> roles = new ArrayList<>();
        // Fixed roles first, then the user roles, each in model order.
        rolesTableModel.accessControlFixedRows().forEach(r -> roles.add(r.getRoleName()));
        rolesTableModel.accessControlRows().forEach(r -> roles.add(r.getRoleName()));
        return roles;
    }

    /** Selects a role row without reporting a selection change. */
    public void setJTableRolesSelectRow(int row) {
        // The try/finally clears the flag even if the selection change throws. A row outside the
        // table clears the selection.
        selecting = true;
        try {
            if (row >= 0 && row < rolesTable.getRowCount()) {
                rolesTable.setRowSelectionInterval(row, row);
            } else {
                rolesTable.clearSelection();
            }
        } finally {
            selecting = false;
        }
        // The listener skipped the update while selecting was set, so the buttons are refreshed
        // here.
        updateButtons();
    }

    public int getJTableRolesQtdRow() {
        return rolesTable.getRowCount();
    }

    /** True while a role is being changed (Save is available). */
    public boolean isBtRolesRulesSave() {
        // Save is enabled exactly while editing.
        return rolesSave.isEnabled();
    }

    /** True while no role is being changed (Edit is offered). */
    public boolean isBtRolesEditEnabled() {
        // Reflects only the edit mode; the Edit button itself also needs a user role selected.
        return !editing;
    }

    /** Shows the parameter access tree of the selected role. */
    public void setParametersSelector(JComponent selector) {
        selectorHolder.removeAll();
        selectorHolder.add(selector, BorderLayout.CENTER);
        selectorHolder.revalidate();
    }
}
