/*
 * Creates a CFW1 resource from the CFW500 template in a temporary Plant configuration and drives
 * the access control UI directly. It uses the composite panel provider's category and component,
 * and AccessControlRbacController instances built on the resource's properties folder. Rows go
 * from the table models into the AccessControl file through the provider's actionPerformed, and a
 * second controller's load reads them back, so assertions check what was stored, not the panel
 * that wrote it. The user test answers the credentials dialog with SaveAsAdmin through
 * MockServices, and @After clears that registration.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlaccesscontrolapi.AccessControlRbacRolesProvider;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * Access control of a CFW500 resource: the customizer's Access Control category shows the
 * fixed roles of the catalogue (Device/CFW500/Application/CFW500_V100/AccessControl); a role added
 * in the table is written to the resource's AccessControl file on OK and is read back as a custom
 * role with its options.
 */
public class AccessControlCustomizerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user dialog opens, the user picks the Admin role in it and presses Save. */
    public static final class SaveAsAdmin extends DialogDisplayer {
        /**
         * Every notify call is answered with OK and nothing is shown.
         */
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            return NotifyDescriptor.OK_OPTION;
        }

        /**
         * Returns a Dialog whose setVisible does not display anything: it fills in the message
         * panel and clicks its save button, so the edit finishes on the calling thread.
         */
        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            Container credentials = (Container) descriptor.getMessage();
            return new Dialog((Frame) null) {
                @Override
                public void setVisible(boolean visible) {
                    // Takes the first JComboBox in the panel as the role choice; if find returns
                    // null, this line throws NullPointerException.
                    find(credentials, JComboBox.class, c -> true).setSelectedItem("Admin");
                    // The label is read from the panel's resource bundle, so the match follows the
                    // bundle text instead of a hard-coded string.
                    find(credentials, JButton.class, b -> b.getText().equals(NbBundle.getMessage(
                            AccessControlRbacUserCredentialPanel.class, "AccessControlRbacUserCredentialPanel.save.text"))).doClick();
                }
            };
        }
    }

    @After
    public void reset() {
        MockServices.setServices();
    }

    @Test
    public void addedRoleIsStoredOnOkAndReadBack() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CFW1", "CFW500", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CFW1"));
        // The provider sees the resource only through this lookup.
        Lookup lkp = Lookups.fixed(resource);

        AccessControlCompositePanelProvider provider = new AccessControlCompositePanelProvider();
        ProjectCustomizer.Category category = provider.createCategory(lkp);
        AccessControlRbacPanel panel = (AccessControlRbacPanel) provider.createComponent(category, lkp);
        // The catalogue's fixed roles are exactly Admin and then Guest, in that order.
        assertEquals(List.of("Admin", "Guest"), names(panel.getRolesTableModel().accessControlFixedRows()));

        // This second controller on the same folder is used only to supply the default parameter
        // selector for the new row; it is never loaded or saved.
        AccessControlRbacController defaults = new AccessControlRbacController(resource.getResourcePropertiesFolder());
        // The row is added straight to the model's list, without going through any button.
        panel.getRolesTableModel().accessControlRows().add(
                new RowModel.Builder(defaults.createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER))
                        .roleName("Operator").wpsOption(false).firmwareOption(true).transferOption(false).build());
        provider.actionPerformed(null); // OK in the customizer

        // Nothing has been saved before the provider's action, so a non-empty file shows that the
        // OK path wrote it.
        assertTrue(resource.getResourcePropertiesFolder().getFileObject("AccessControl").getSize() > 0);
        AccessControlRbacController reread = new AccessControlRbacController(resource.getResourcePropertiesFolder());
        // A fresh controller's load reads the file back, so the rows below come from disk and not
        // from the first panel's state.
        reread.load();
        List<RowModel> custom = reread.getComponent().getRolesTableModel().accessControlRows();
        assertEquals(List.of("Operator"), names(custom));
        // Firmware true and WPS false match the builder's values, so the options survive the round
        // trip; the transfer option is not checked.
        assertTrue(custom.get(0).getFirmwareOption());
        assertFalse(custom.get(0).getWpsOption());
        assertEquals(List.of("Admin", "Guest"), names(reread.getComponent().getRolesTableModel().accessControlFixedRows()));
    }

    /**
     * The Users tab of a new resource lists no user. A user whose role is changed with Edit and
     * saved without retyping the passwords keeps both passwords.
     */
    @Test
    public void editedUserKeepsItsPasswords() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CFW1", "CFW500", "1.00", "", "", "");
        AccessControlRbacController controller = new AccessControlRbacController(
                Resource.getDefault(configuration.getFileObject("CFW1")).getResourcePropertiesFolder());
        controller.load();
        AccessControlRbacPanel panel = controller.getComponent();
        AccessControlRbacUsersTableModel users = panel.getUsersTableModel();
        // A new resource starts with no users.
        assertEquals(0, users.getRowCount());

        // The user starts with role Guest; the edit must change it to Admin while both passwords
        // stay as given here.
        users.addRow(new AccessControlRbacUsersTableModel.RowModel("op", "Guest", "Operator", "hmi-secret", "wps-secret"));
        // Edit acts on the selected user, so row 0 is selected first.
        find(panel, JTable.class, t -> t.getModel() == users).setRowSelectionInterval(0, 0);
        // Registered only now, after load, so the credentials dialog that Edit opens is answered
        // by SaveAsAdmin.
        MockServices.setServices(SaveAsAdmin.class);
        // The Roles tab's Edit, of the same name, stays disabled while no role is selected.
        find(panel, JButton.class, b -> b.isEnabled() && b.getText().equals(
                NbBundle.getMessage(AccessControlRbacPanel.class, "AccessControlRbacPanel.usersEdit.text"))).doClick();

        AccessControlRbacUsersTableModel.RowModel user = users.getRowModel(0);
        assertEquals("Admin", user.getRole());
        assertEquals("hmi-secret", user.getIhmPassword());
        assertEquals("wps-secret", user.getWpsPassword());
    }

    /** The first component of this type under the container that the test accepts. */
    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        // Searches depth first in component order: each child is tested before its descendants,
        // the first match is returned, and null is returned when nothing matches.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> names(List<RowModel> rows) {
        // Role names in row order, so they can be compared against a List.
        return rows.stream().map(RowModel::getRoleName).collect(Collectors.toList());
    }
}
