package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceutilities.ResourceGlobalContextProvider;
import net.pelmevia.wps.xmlladderfilesupport.file.UserFunctionBlockDataObject;
import net.pelmevia.wps.xmlladderfilesupport.project.UserFunctionBlockNodeFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;

/**
 * A user function block library of one resource, exported from its library node to a .fbl file
 * and imported from the User Function Blocks node of another project's resource, arrives there
 * as a library holding the same block files, which open as a user function block.
 */
public class FunctionBlockLibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because MockServices creates the Dialogs instance, not the test, so this is the only
     * way the folder reaches it.
     */
    static File libraries;

    /** The user names the library file MOTORS in the chosen folder and finishes each wizard. */
    public static final class Dialogs extends DialogDisplayer {
        /**
         * Serves the import wizard: it fills in the source folder and names, then answers
         * FINISH_OPTION as if Finish were pressed. Any descriptor that is not a WizardDescriptor
         * fails with a ClassCastException.
         */
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            WizardDescriptor wizard = (WizardDescriptor) descriptor;
            wizard.putProperty(ImportFunctionBlockWizardDescriptor.SOURCE_PATH_NAME, libraries.getPath());
            wizard.putProperty(ImportFunctionBlockWizardDescriptor.FILE_NAME, "MOTORS");
            wizard.putProperty(ImportFunctionBlockWizardDescriptor.FUNCTION_BLOCK_LIB_NAME, "MOTORS");
            return WizardDescriptor.FINISH_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            WizardDescriptor wizard = (WizardDescriptor) descriptor;
            wizard.putProperty(ExportFunctionBlockWizardDescriptor.DESTINATION_PATH_NAME, libraries.getPath());
            wizard.putProperty(ExportFunctionBlockWizardDescriptor.FILE_NAME, "MOTORS");
            wizard.putProperty(ExportFunctionBlockWizardDescriptor.AUTO_OPEN_FOLDER, "false");
            descriptor.setValue(WizardDescriptor.FINISH_OPTION);
            return new Dialog((Frame) null) {
                @Override
                public void setVisible(boolean b) {
                }
            };
        }
    }

    @After
    public void reset() {
        // Clearing the services keeps Dialogs from answering dialogs in later tests.
        MockServices.setServices();
    }

    @Test
    public void exportedLibraryImportsIntoAnotherProject() throws Exception {
        MockServices.setServices(Dialogs.class);
        libraries = tmp.newFolder("libraries");
        Resource plant = resource("Plant");
        // One library, MYLIB, holds the block MYFB as three files copied from the user function
        // block templates, all under the same name.
        FileObject library = FileUtil.createFolder(plant.getResourceFolder(), "userfunctionblock/MYLIB");
        FileUtil.copyFile(FileUtil.getConfigFile(UserFunctionBlockNodeFactory.USERFB_HTML_TEMPLATE), library, "MYFB");
        FileUtil.copyFile(FileUtil.getConfigFile(UserFunctionBlockNodeFactory.USERFB_PFB_TEMPLATE), library, "MYFB");
        FileUtil.copyFile(FileUtil.getConfigFile(UserFunctionBlockNodeFactory.USERFB_XFB_TEMPLATE), library, "MYFB");

        // getNodes(true) waits for the children to be computed. MYLIB is the only library, so it
        // is node 0.
        Node libraryNode = new UserFunctionBlockNodeFactory().createNodes(plant).getChildren().getNodes(true)[0];
        run(libraryNode, "Export Function Blocks...");
        assertTrue(new File(libraries, "MOTORS.fbl").isFile());

        Resource line = resource("Line");
        // The import runs on the User Function Blocks node itself, not on a library node.
        run(new UserFunctionBlockNodeFactory().createNodes(line), "Import Function Blocks...");

        // The library arrives under the name given in the wizard, MOTORS, not under the exported
        // MYLIB.
        FileObject imported = line.getResourceFolder().getFileObject("userfunctionblock/MOTORS");
        for (String ext : new String[]{"xfb", "pfb", "html"}) {
            assertArrayEquals(ext, library.getFileObject("MYFB", ext).asBytes(), imported.getFileObject("MYFB", ext).asBytes());
        }
        assertTrue(DataObject.find(imported.getFileObject("MYFB", "xfb")) instanceof UserFunctionBlockDataObject);
        Node importedNode = new UserFunctionBlockNodeFactory().createNodes(line).getChildren().getNodes(true)[0];
        assertEquals("MOTORS", importedNode.getDisplayName());
        assertEquals("MYFB", importedNode.getChildren().getNodes(true)[0].getDisplayName());
    }

    /**
     * On the export wizard's first page, picking a folder that holds no configuration subfolder
     * leaves the page invalid.
     */
    @Test
    public void folderWithoutConfigurationCannotBeExported() throws Exception {
        File source = tmp.newFolder("source");
        new File(source, "NOLIB").mkdir();
        ExportFunctionBlockWizardPanel1 page = new ExportFunctionBlockWizardPanel1();
        // A descriptor holding only this page gives readSettings something to read. The page is
        // valid before any folder is picked.
        page.readSettings(new WizardDescriptor(new WizardDescriptor.Panel[]{page}));
        assertTrue(page.isValid());
        page.getComponent().setSourcePath(source.getPath());
        page.getComponent().setConfiguration("NOLIB");
        // Setting the fields fires nothing, so the property change is fired by hand to make the
        // page check again.
        page.getComponent().firePropertyChange(ExportConfigurationVisualPanel1.PROP_CONFIGURATION_NAME, false, true);
        assertFalse(page.isValid());
    }

    /** Selects the node's folder, as the tree does, and runs its popup entry of that name. */
    private void run(Node node, String name) throws Exception {
        // The actions work on the selected folder in the global context. It is added before the
        // run and removed in finally, so a failing action cannot leave it selected for the next
        // run.
        DataFolder folder = node.getLookup().lookup(DataFolder.class);
        context().add(folder);
        try {
            for (Action action : node.getActions(false)) {
                if (action != null && name.equals(action.getValue(Action.NAME))) {
                    // invokeAndWait runs the action on the event thread and waits, so the files
                    // exist by the time the asserts run. Every action with that name is run.
                    EventQueue.invokeAndWait(() -> action.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, name)));
                }
            }
        } finally {
            context().remove(folder);
        }
    }

    private Resource resource(String configurationName) throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), configurationName);
        // Each resource is a PLC300 at 1.00 named PLC1, in its own configuration under the
        // temporary root.
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        return Resource.getDefault(configuration.getFileObject("PLC1"));
    }

    private static InstanceContent context() {
        // The cast requires the default ContextGlobalProvider to be a
        // ResourceGlobalContextProvider.
        return ((ResourceGlobalContextProvider) Lookup.getDefault().lookup(ContextGlobalProvider.class))
                .getResourceInstanceContent();
    }
}
