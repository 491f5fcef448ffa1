/*
 * Checks that SetupConfigurationCloneable picks the panel for the resource's firmware, that an
 * edit to the setup model is saved to the .xsc file and produces setup.bin in the resource's work
 * folder, and that a setup file with no owning resource still builds its 1.40 and 2.00 panels.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.FirmwareVersionsTest;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataObject;
import net.pelmevia.wps.xmlsetupconfigurationplc300.project.SetupConfigurationResourceNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.view.SetupConfigurationCloneable;
import net.pelmevia.wps.xmlsetupconfigurationplc300.view.SetupConfigurationPanel_PLC300_140;
import net.pelmevia.wps.xmlsetupconfigurationplc300.view.SetupConfigurationPanel_PLC300_200;
import net.pelmevia.wps.xmlsetupconfigurationplc300.view.SetupConfigurationPanel_PLC300_240;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The setup configuration of a PLC300 resource opens the panel of its firmware version, and an
 * edit is saved to the .xsc file and built into setup.bin.
 */
public class SetupConfigurationEditTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setupOfFirmware240IsEditedSavedAndBuilt() throws Exception {
        // A PLC300 resource on firmware 2.40, created under the temporary folder.
        Resource resource = FirmwareVersionsTest.newResource(tmp, "2.40");
        // The setup data object is taken from the lookup of the node the resource's setup node
        // factory creates.
        SetupConfigurationDataObject dob = (SetupConfigurationDataObject) new SetupConfigurationResourceNode()
                .createNodes(resource).getLookup().lookup(DataObject.class);

        SetupConfigurationCloneable editor = new SetupConfigurationCloneable(dob);
        // Component 0 is the firmware-specific panel; 2.40 selects the 240 panel.
        assertTrue(editor.getComponent(0) instanceof SetupConfigurationPanel_PLC300_240);

        SetupConfigurationDataNode.SetupConfigurationSupport support = dob.getNodeDelegate().getLookup()
                .lookup(SetupConfigurationDataNode.SetupConfigurationSupport.class);
        // The edit goes through the support's setup model; setModified then marks the object as
        // changed before its SaveCookie is called.
        support.getSetupConfiguration().setArdPwd("4321");
        dob.setModified(true);
        dob.getLookup().lookup(SaveCookie.class).save();

        // The saved XML holds the new password element.
        assertTrue(dob.getPrimaryFile().asText().contains("<ardPwd>4321</ardPwd>"));
        // The save also produces setup.bin in the resource's work folder.
        assertNotNull(resource.getResourceWorkFolder().getFileObject("setup.bin"));
    }

    /**
     * A setup file that no resource owns (a copy outside the project) builds the 1.40 and 2.00
     * panels, and opens in an empty editor tab.
     */
    @Test
    public void setupFileWithNoOwningResourceBuildsItsPanels() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "1.70");
        FileObject setup = new SetupConfigurationResourceNode().createNodes(resource).getLookup()
                .lookup(DataObject.class).getPrimaryFile();
        // The copy goes into a new folder under the temporary root, outside the configuration.
        FileObject loose = FileUtil.copyFile(setup, FileUtil.toFileObject(tmp.newFolder("loose")), setup.getName());
        // With no owner found, the file is loose, which is the case the rest of the test covers.
        assertNull(Resource.fileOwnerQuery(loose));

        SetupConfigurationDataObject dob = (SetupConfigurationDataObject) DataObject.find(loose);
        SetupConfigurationDataNode.SetupConfigurationSupport support = dob.getNodeDelegate().getLookup()
                .lookup(SetupConfigurationDataNode.SetupConfigurationSupport.class);
        // Building the panels without an owning resource must not throw; the test has no other
        // check on them.
        new SetupConfigurationPanel_PLC300_140(support, dob);
        new SetupConfigurationPanel_PLC300_200(support, dob);
        // With no owning resource, the editor adds no panel.
        assertEquals(0, new SetupConfigurationCloneable(dob).getComponentCount());
    }
}
