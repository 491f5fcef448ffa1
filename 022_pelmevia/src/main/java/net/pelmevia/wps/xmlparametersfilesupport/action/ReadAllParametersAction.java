/*
 * Adds an Online menu entry whose submenu lists the parameter files of the selected main resource,
 * plus an entry that creates a new file. The submenu is rebuilt on each item state change and is
 * enabled while the global context holds ParametersData. Choosing an entry resolves the file,
 * loads its controller and opens the editor. It then connects the resource and, if the connection
 * succeeds, runs the editor's read-table action.
 */
package net.pelmevia.wps.xmlparametersfilesupport.action;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParametersData;
import net.pelmevia.wps.xmlparametersfilesupport.file.support.ParameterOpenSupport;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "Online",
        id = "net.pelmevia.wps.xmlparametersfilesupport.action.ReadAllParametersAction"
)
@ActionRegistration(
        displayName = "#ReadAllParametersAction.name",
        lazy = false
)
@ActionReference(path = "Menu/Online", position = 30)
public class ReadAllParametersAction extends AbstractAction implements Presenter.Menu, ItemListener, LookupListener {

    private final JMenu menu = new JMenu(Bundle.Menu_Online_ReadParameters());
    /**
     * Label of the new-file entry, also used as its action command. actionPerformed compares the
     * command against it to tell that entry apart from file entries, whose commands are paths.
     */
    private final String NEW_FILE = Bundle.Menu_Online_ReadParameters_NewFile();

    private final Lookup.Result<ParametersData> result
            = Utilities.actionsGlobalContext().lookupResult(ParametersData.class);

    public ReadAllParametersAction() {
        result.addLookupListener(this);
        // The submenu starts enabled only if ParametersData is already in the global context.
        menu.setEnabled(!result.allInstances().isEmpty());
        this.menu.addItemListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        FileObject paramFileObj;

        try {
            /**
             * New parameter file action. Get location and create new
             * parameterFileObject
             */
            if (ev.getActionCommand().equals(NEW_FILE)) {
                // The new file is a copy of the ParameterTemplate.xpr template placed in the main
                // resource's parameter folder, named tmp plus the current milliseconds with the
                // template's extension.
                Resource resource = Resource.getSelectedMainResource(false);
                FileObject parameterFolder = resource.getResourceFolder().getFileObject("parameter");
                FileObject template = FileUtil.getConfigFile("Templates/WPSFiles/ParameterTemplate.xpr");
                String name = "tmp" + String.valueOf(System.currentTimeMillis());
                File file = new File(parameterFolder.getPath() + "/" + name + "." + template.getExt());
                try (
                        InputStream in = template.getInputStream();
                        OutputStream out = new FileOutputStream(file);) {
                    FileUtil.copy(in, out);
                } catch (Exception ex) {
                    // A failed copy is only printed; if no file exists at the path, toFileObject
                    // returns null and the check below skips the rest.
                    Exceptions.printStackTrace(ex);
                }
                paramFileObj = FileUtil.toFileObject(file);
            } else {
                /**
                 * Open parameter file action. Load existing parameterFileObject
                 */
                File file = new File(ev.getActionCommand());
                paramFileObj = FileUtil.toFileObject(file);
            }
            /**
             * Call controller load, readTable actions and open the parameter
             */
            if (paramFileObj != null) {
                ParameterDataObject paramDataObj = (ParameterDataObject) ParameterDataObject.find(paramFileObj);
                ParameterDataNode paramDataNode = (ParameterDataNode) paramDataObj.getNodeDelegate();

                ParameterDataNode.UserParameterController controller
                        = paramDataNode.getLookup().lookup(ParameterDataNode.UserParameterController.class);

                controller.load();

                ParameterOpenSupport open = paramDataNode.getLookup().lookup(ParameterOpenSupport.class);

                open.open();

                AbstractAction ac = controller.getComponent().getReadTableAction();
                Resource resource = Resource.fileOwnerQuery(paramFileObj);
                // The read runs only when the owning resource's connection reports success;
                // otherwise the editor stays open with its loaded contents.
                boolean connect = resource.getLookup().lookup(AbstractConnection.class).connect();
                if (connect) {
                    ac.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                }
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public JMenuItem getMenuPresenter() {
        return menu;
    }

    /**
     * Each item state change clears and rebuilds the submenu, so it lists the parameter folder as
     * it is at that moment. With no main resource, or no parameter folder, the submenu is left
     * empty.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        /**
         * Load parameter module parameter files
         */
        menu.removeAll();
        Resource resource = Resource.getSelectedMainResource(false);
        if (resource != null) {
            JMenuItem item;
            FileObject parameterFolder = resource.getResourceFolder().getFileObject("parameter");
            if (parameterFolder == null) {
                return;
            }
            // Arrays.asList gives a fixed-size list backed by the array, which sort can still
            // reorder; a.xpr, for example, lists before b.xpr.
            List<FileObject> parameters = Arrays.asList(parameterFolder.getChildren());
            //order by name
            parameters.sort((f1, f2) -> f1.getName().compareTo(f2.getName()));
            item = new JMenuItem(NEW_FILE);
            item.setActionCommand(NEW_FILE);
            item.addActionListener(this);
            menu.add(item);
            menu.add(new JSeparator());
            for (FileObject parameter : parameters) {
                try {
                    // A file that cannot be resolved as a ParameterDataObject is printed and
                    // skipped, and the rest of the menu is still built.
                    ParameterDataObject pDataObject = (ParameterDataObject) ParameterDataObject.find(parameter);
                    item = new JMenuItem(pDataObject.getNodeDelegate().getDisplayName());
                    item.addActionListener(this);
                    item.setActionCommand(pDataObject.getPrimaryFile().getPath());
                    menu.add(item);
                    menu.setEnabled(true);
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        menu.setEnabled(!result.allInstances().isEmpty());
    }
}
