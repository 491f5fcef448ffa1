package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlaccesscontrolapi.AccessControlRbacRolesProvider;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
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

    @Test
    public void addedRoleIsStoredOnOkAndReadBack() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CFW1", "CFW500", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CFW1"));
        // The provider finds the resource in this lookup, as it does when the customizer passes
        // it.
        Lookup lkp = Lookups.fixed(resource);

        AccessControlCompositePanelProvider provider = new AccessControlCompositePanelProvider();
        ProjectCustomizer.Category category = provider.createCategory(lkp);
        AccessControlRbacPanel panel = (AccessControlRbacPanel) provider.createComponent(category, lkp);
        // Fixed roles come from the catalogue, before anything has been written to the resource's
        // AccessControl file.
        assertEquals(List.of("Admin", "Guest"), names(panel.getRolesTableModel().accessControlFixedRows()));

        // This controller serves only to build the default parameter selector for the new row.
        AccessControlRbacController defaults = new AccessControlRbacController(resource.getResourcePropertiesFolder());
        panel.getRolesTableModel().accessControlRows().add(
                new RowModel.Builder(defaults.createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER))
                        .roleName("Operator").wpsOption(false).firmwareOption(true).transferOption(false).build());
        // A null event stands for pressing OK; only then is the table written to the file.
        provider.actionPerformed(null); // OK in the customizer

        // A non-empty AccessControl file shows that OK stored the table.
        assertTrue(resource.getResourcePropertiesFolder().getFileObject("AccessControl").getSize() > 0);
        // A fresh controller reads the file from disk, so what follows checks the stored file, not
        // the panel.
        AccessControlRbacController reread = new AccessControlRbacController(resource.getResourcePropertiesFolder());
        reread.load();
        List<RowModel> custom = reread.getComponent().getRolesTableModel().accessControlRows();
        assertEquals(List.of("Operator"), names(custom));
        assertTrue(custom.get(0).getFirmwareOption());
        assertFalse(custom.get(0).getWpsOption());
        // Stored custom roles leave the fixed roles as they were and do not repeat them.
        assertEquals(List.of("Admin", "Guest"), names(reread.getComponent().getRolesTableModel().accessControlFixedRows()));
    }

    private static List<String> names(List<RowModel> rows) {
        return rows.stream().map(RowModel::getRoleName).collect(Collectors.toList());
    }
}
