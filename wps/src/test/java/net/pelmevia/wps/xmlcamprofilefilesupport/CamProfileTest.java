/*
 * Builds a PLC201 resource in a temporary Plant configuration, copies the XcpTemplate.xcp template
 * into its camprofile folder and works on the file through its DataObject and editor windows.
 * Changes are made on the in-memory profile or list, marked with setModified and saved through the
 * save support or PlatformSave. Each file is then unmarshalled with JAXB, so every assertion reads
 * what reached disk. Each test calls CamProfileNodeFactory.createNodes before copying files in,
 * and the first test also checks that the node lists the new file. Window actions and saves run on
 * the event thread through SwingUtilities.invokeAndWait.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;

import net.pelmevia.wps.PlatformSave;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.INTERPOLATION;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.TYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.project.CamProfileNodeFactory;
import net.pelmevia.wps.xmlcamprofilefilesupport.view.XcpTopComponent;
import net.pelmevia.wps.xmlcamprofilefilesupport.view.XplTopComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * A cam profile made from the template in a PLC201 resource's CAM Profiles folder is listed under
 * that node; saving it renumbers the points and counts the leading points with a positive master
 * as valid.
 */
public class CamProfileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedProfileIsRenumberedAndCountsValidPoints() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC201", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        // The node is created before Cam1 exists; the getNodes(true) check below, which waits for
        // the children to be computed, shows that the children follow the folder's contents.
        Node camProfiles = new CamProfileNodeFactory().createNodes(resource);
        FileObject folder = resource.getResourceFolder().getFileObject("camprofile");
        // The template comes from the configuration filesystem's Templates folder and is copied in
        // as Cam1.xcp.
        FileObject file = FileUtil.getConfigFile("Templates/WPSFiles/XcpTemplate.xcp").copy(folder, "Cam1", "xcp");
        assertEquals("Cam1", camProfiles.getChildren().getNodes(true)[0].getDisplayName());

        XcpDataObject dataObject = (XcpDataObject) DataObject.find(file);
        // Three points are saved after two are appended, so the template's profile holds one
        // point.
        List<POINT> points = dataObject.getDataNode().getProfile().getPOINT();
        // With 2 valid points expected, the leading run of positive masters is the template's
        // point and this one; the 0.0 point that follows ends the run.
        points.add(point(2.5, 1.0));
        points.add(point(0.0, 0.0));
        // Marks the object dirty as an edit in the editor would; the last assertion checks that
        // saving clears the flag.
        dataObject.setModified(true);
        dataObject.getSaveSupport().save();

        PROFILE saved = (PROFILE) JAXBContext.newInstance(PROFILE.class).createUnmarshaller().unmarshal(file.getInputStream());
        assertEquals(3, saved.getPOINT().size());
        assertEquals(2, saved.getVALIDPOINTS());
        // The third point is numbered 2, so the numbering starts at 0 in saved order.
        assertEquals(2, saved.getPOINT().get(2).getNUMBER());
        assertTrue(!dataObject.isModified());
    }

    /** Save (Ctrl+S, File > Save) in the profile's editor window and in the profile list's writes their file. */
    @Test
    public void saveInTheEditorWindowsWritesTheProfileAndTheList() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC201", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        new CamProfileNodeFactory().createNodes(resource);
        FileObject folder = resource.getResourceFolder().getFileObject("camprofile");
        FileObject file = FileUtil.getConfigFile("Templates/WPSFiles/XcpTemplate.xcp").copy(folder, "Cam1", "xcp");
        XcpDataObject dataObject = (XcpDataObject) DataObject.find(file);
        // The editor window is constructed but never opened, and is then passed to PlatformSave as
        // the active window.
        XcpTopComponent editor = new XcpTopComponent(dataObject, dataObject.getDataNode());
        dataObject.getDataNode().getProfile().getPOINT().add(point(2.5, 1.0));
        dataObject.setModified(true);
        // true means Save was enabled for this window.
        assertTrue(saveInTheActiveWindow(editor));

        PROFILE saved = (PROFILE) JAXBContext.newInstance(PROFILE.class).createUnmarshaller().unmarshal(file.getInputStream());
        // Two points: the template's one plus the one added above.
        assertEquals(2, saved.getPOINT().size());
        assertTrue(!dataObject.isModified());

        // the profile list (Open CAM Profile List), its calculable table 11 given 12 points
        FileObject listFile = FileUtil.createData(folder, "profile_list.xpl");
        XplDataObject list = (XplDataObject) DataObject.find(listFile);
        XplTopComponent listEditor = new XplTopComponent(list, list.getDataNode());
        list.getDataNode().getProfileList().getPROFILEFILE().get(10).setCamPoits(12);
        list.setModified(true);
        assertTrue(saveInTheActiveWindow(listEditor));

        PROFILELIST savedList = (PROFILELIST) JAXBContext.newInstance(PROFILELIST.class).createUnmarshaller().unmarshal(listFile.getInputStream());
        assertEquals(12, (int) savedList.getPROFILEFILE().get(10).getCamPoits());
        assertTrue(!list.isModified());
    }

    /**
     * A cam file picked with Select in a subfolder of the profile list's folder is kept with its
     * folder, so Edit opens it (and the build finds it) instead of a new empty file beside the list.
     */
    @Test
    public void camFilePickedInASubfolderIsTheOneEditOpens() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC201", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        new CamProfileNodeFactory().createNodes(resource);
        FileObject folder = resource.getResourceFolder().getFileObject("camprofile");
        // Cam2 is placed in a new subfolder, sub, not beside the list.
        FileObject cam = FileUtil.getConfigFile("Templates/WPSFiles/XcpTemplate.xcp").copy(folder.createFolder("sub"), "Cam2", "xcp");
        XplDataObject list = (XplDataObject) DataObject.find(FileUtil.createData(folder, "profile_list.xpl"));
        XplTopComponent listEditor = new XplTopComponent(list, list.getDataNode());
        // The chooser field is replaced through reflection with one that approves at once and
        // returns Cam2, so Select runs without a dialog.
        Field chooser = XplTopComponent.class.getDeclaredField("openFileChooser");
        chooser.setAccessible(true);
        chooser.set(listEditor, new JFileChooser() {
            @Override
            public int showOpenDialog(Component parent) {
                return APPROVE_OPTION;
            }

            @Override
            public File getSelectedFile() {
                return FileUtil.toFile(cam);
            }
        });
        Field table = XplTopComponent.class.getDeclaredField("tableProfileList");
        table.setAccessible(true);
        // Row selection and both handlers, Select and then Edit, run inside one invokeAndWait, so
        // the test goes on only after both have finished on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTable) table.get(listEditor)).setRowSelectionInterval(0, 0);
                for (String button : new String[]{"btnSelectActionPerformed", "btnEditActionPerformed"}) {
                    Method action = XplTopComponent.class.getDeclaredMethod(button, java.awt.event.ActionEvent.class);
                    action.setAccessible(true);
                    action.invoke(listEditor, (Object) null);
                }
            } catch (ReflectiveOperationException ex) {
                // invokeAndWait rethrows this AssertionError wrapped in an
                // InvocationTargetException, which fails the test.
                throw new AssertionError(ex);
            }
        });

        String camFile = list.getDataNode().getProfileList().getPROFILEFILE().get(0).getCamFile();
        // The stored name has no extension and is resolved against the list's folder, so it must
        // carry the subfolder for Cam2 to be found.
        assertEquals(cam, folder.getFileObject(camFile + ".xcp"));
        // No Cam2.xcp appears beside the list, so Edit opened the picked file instead of creating
        // a new one.
        assertNull(folder.getFileObject("Cam2", "xcp"));
    }

    /** Ctrl+S / File > Save in the editor's window, on the event thread; returns whether it was enabled. */
    private static boolean saveInTheActiveWindow(TopComponent editor) throws Exception {
        // A one-element array carries the result out of the lambda, since a lambda may only
        // capture effectively final locals.
        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            enabled[0] = PlatformSave.saveInTheActiveWindow(editor);
        });
        return enabled[0];
    }

    private static POINT point(double master, double slave) {
        // Each new point is Linear and gets an empty INTERPOLATION object rather than null.
        POINT point = new POINT();
        point.setMASTER(master);
        point.setSLAVE(slave);
        point.setTYPE(TYPE.Linear);
        point.setINTERPOLATION(new INTERPOLATION());
        return point;
    }
}
