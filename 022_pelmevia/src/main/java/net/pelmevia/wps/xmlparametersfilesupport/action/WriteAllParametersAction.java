/*
 * Builds an Online menu that lists the parameter files of the selected main resource's "parameter"
 * folder and writes one file or all of them. Each item event on the menu makes itemStateChanged
 * rebuild the entries: every file item carries its path as the action command, and a "write all"
 * item is added when there is more than one file. actionPerformed turns a path into a
 * ParameterWriteContext, which loads the file's UserParameterController and takes its write-table
 * action, and then runs a connected or a silent write. "Write all" instead walks
 * availableParameterFiles in order, starting each next write from the previous write's finish
 * callback through a one-shot Swing timer. The menu's enabled state follows whether the global
 * action context holds any ParametersData.
 */
package net.pelmevia.wps.xmlparametersfilesupport.action;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.Timer;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDownloadProvider;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParametersData;
import net.pelmevia.wps.xmlparametersfilesupport.file.support.ParameterOpenSupport;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle.Messages;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * Action being used to write a parameters file, given its name, or all
 * parameter files in a resource
 */
@ActionID(
        category = "Online",
        id = "net.pelmevia.wps.xmlparametersfilesupport.action.WriteAllParametersAction"
)
@ActionRegistration(
        displayName = "#Menu/Online/WriteParameters",
        iconInMenu = false
)
@ActionReferences({@ActionReference(path = "Menu/Online", position = 40)})
public final class WriteAllParametersAction extends AbstractAction implements Presenter.Menu, LookupListener, ItemListener {

    // The menu shown as this action's presenter; its items are rebuilt on every item event.
    private final JMenu parametersMenu;
    // Watches the global action context for ParametersData; changes to it toggle the menu's
    // enabled state through resultChanged.
    private final Lookup.Result<ParametersData> parametersDataLookup;
    // The localized label doubles as the action command, so actionPerformed can tell the "write
    // all" item apart from items whose command is a file path.
    private final String WRITE_ALL_FILES = Bundle.Menu_Online_WriteAllParametersFile();
    // Pause between the end of one write and the start of the next in the "write all" chain.
    private static final int WRITE_DELAY_MILLIS = 2000;
    // Sorted, immutable snapshot of the files listed by the last menu rebuild; "write all" reads
    // this list and does not rescan the folder. It is empty until the first item event.
    private List<FileObject> availableParameterFiles = List.of();

    // The enabled state is computed before listeners are attached, so the menu starts out matching
    // the current context.
    public WriteAllParametersAction() {
        parametersMenu = new JMenu(Bundle.Menu_Online_WriteParameters());
        parametersDataLookup = Utilities.actionsGlobalContext().lookupResult(ParametersData.class);
        parametersMenu.setEnabled(hasAvailableParameters());
        initializeListeners();
    }

    private void initializeListeners() {
        parametersDataLookup.addLookupListener(this);
        parametersMenu.addItemListener(this);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            if (WRITE_ALL_FILES.equals(event.getActionCommand())) {
                executeWriteAllParameterFiles(0);
                return;
            }

            // A ResourceDownloadProvider source selects the silent path, which skips connecting
            // and opening the file.
            boolean isSilentExecution = event.getSource() instanceof ResourceDownloadProvider;
            File parameterFile = new File(event.getActionCommand());
            FileObject parameterFileObject = FileUtil.toFileObject(parameterFile);
            // A path with no FileObject behind it is ignored without any message.
            if (parameterFileObject == null) {
                return;
            }

            executeWriteAction(parameterFileObject, isSilentExecution);
        } catch (Exception exception) { // Do not rethrow Exception
            Exceptions.printStackTrace(exception);
        }
    }

    private void executeWriteAction(FileObject parameterFileObject, boolean isSilentExecution) throws Exception {
        ParameterWriteContext parameterWriteContext = createParameterWriteContext(parameterFileObject);
        if (isSilentExecution) {
            executeSilentWriteAction(parameterWriteContext);
            return;
        }

        executeConnectedWriteAction(parameterWriteContext);
    }

    // Writes the file at the given index and chains the next one. For files [a, b, c], index 0
    // writes a and registers a callback that calls index 1 after 2000 ms; index 1 does the same
    // for index 2; index 2 is last, so nothing is registered. If a context cannot be built, no
    // callback is set and the chain ends at that file.
    private void executeWriteAllParameterFiles(int parameterFileIndex) {
        if (parameterFileIndex >= availableParameterFiles.size()) {
            return;
        }

        try {
            FileObject parameterFileObject = availableParameterFiles.get(parameterFileIndex);
            ParameterWriteContext parameterWriteContext = createParameterWriteContext(parameterFileObject);
            int nextParameterFileIndex = parameterFileIndex + 1;
            // Only a file with a successor registers the finish callback, which is what stops the
            // chain after the last file.
            if (nextParameterFileIndex < availableParameterFiles.size()) {
                // Wait for the current async write to finish before scheduling the next one.
                parameterWriteContext.userParameterController()
                        .setOnWriteFinished(() -> {
                            // The Swing timer fires on the event dispatch thread, and with repeats
                            // off it fires exactly once per finished write.
                            Timer timer = new Timer(WRITE_DELAY_MILLIS, timerEvent -> executeWriteAllParameterFiles(nextParameterFileIndex));
                            timer.setRepeats(false);
                            timer.start();
                        });
            }

            // Keep the connected write behavior for each parameter file.
            executeConnectedWriteAction(parameterWriteContext);
        } catch (DataObjectNotFoundException exception) { // Selected file has no DataObject
            Exceptions.printStackTrace(exception);
        }
    }

    private void executeSilentWriteAction(ParameterWriteContext parameterWriteContext) {
        // Silent execution keeps the same table data path as the normal action, but without user interaction.
        parameterWriteContext.writeTableAction().actionPerformed(createWriteEvent());
    }

    // The file is opened and written only when the owning resource's AbstractConnection reports a
    // successful connect; otherwise nothing is written and no finish callback is triggered from
    // here.
    private void executeConnectedWriteAction(ParameterWriteContext parameterWriteContext) {
        Resource resource = Resource.fileOwnerQuery(parameterWriteContext.parameterFileObject());
        boolean isConnected = resource.getLookup().lookup(AbstractConnection.class).connect();
        if (isConnected) {
            // Open the parameter file before writing it.
            parameterWriteContext.parameterDataNode()
                    .getLookup()
                    .lookup(ParameterOpenSupport.class)
                    .open();

            parameterWriteContext.writeTableAction().actionPerformed(createWriteEvent());
        }
    }

    // The write-table action receives this action as its source and a null command.
    private ActionEvent createWriteEvent() {
        return new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
    }

    @Override
    public JMenuItem getMenuPresenter() {
        return parametersMenu;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // The menu and the snapshot are cleared first, so no stale entries remain when there is no
        // resource or no parameter folder. This method only enables the menu and never disables
        // it.
        parametersMenu.removeAll();
        availableParameterFiles = List.of();
        Resource selectedResource = Resource.getSelectedMainResource(false);
        if (selectedResource == null) return;

        FileObject parameterFolder = selectedResource.getResourceFolder().getFileObject("parameter");

        if (parameterFolder == null) return;

        // Arrays.asList gives a fixed-size list backed by the array, which List.sort can still
        // reorder in place. It sorts by name without extension, and the stable sort keeps
        // same-named files in their child order.
        List<FileObject> parameterFiles = Arrays.asList(parameterFolder.getChildren());
        parameterFiles.sort((firstFile, secondFile) -> firstFile.getName().compareTo(secondFile.getName()));
        availableParameterFiles = List.copyOf(parameterFiles);

        // A single file gets no "write all" entry, since its own item does the same job.
        if (parameterFiles.size() > 1) {
            // "Write all" uses the already listed parameter files, sorted by name.
            addWriteAllParameterFilesMenuItem();
            parametersMenu.addSeparator();
        }

        for (FileObject parameterFile : parameterFiles) {
            addMenuItem(parameterFile);
        }

    }

    private void addWriteAllParameterFilesMenuItem() {
        JMenuItem menuItem = new JMenuItem(WRITE_ALL_FILES);
        menuItem.setActionCommand(WRITE_ALL_FILES);
        menuItem.addActionListener(this);
        parametersMenu.add(menuItem);
        parametersMenu.setEnabled(true);
    }

    // The label comes from the node's display name and the command is the primary file's path,
    // which actionPerformed turns back into a FileObject. A file with no DataObject is left out of
    // the menu.
    private void addMenuItem(FileObject parameterFile) {
        try {
            ParameterDataObject parameterDataObject = (ParameterDataObject) ParameterDataObject.find(parameterFile);
            JMenuItem menuItem = new JMenuItem(parameterDataObject.getNodeDelegate().getDisplayName());
            menuItem.addActionListener(this);
            menuItem.setActionCommand(parameterDataObject.getPrimaryFile().getPath());
            parametersMenu.add(menuItem);
            parametersMenu.setEnabled(true);
        } catch (DataObjectNotFoundException exception) { // Selected file has no DataObject
            Exceptions.printStackTrace(exception);
        }
    }

    @Override
    public void resultChanged(LookupEvent event) {
        parametersMenu.setEnabled(hasAvailableParameters());
    }

    private boolean hasAvailableParameters() {
        return !parametersDataLookup.allInstances().isEmpty();
    }

    // The controller is loaded before the write-table action is taken, so the action works on the
    // file's current parameters.
    private ParameterWriteContext createParameterWriteContext(FileObject parameterFileObject) throws DataObjectNotFoundException {
        ParameterDataObject parameterDataObject = (ParameterDataObject) ParameterDataObject.find(parameterFileObject);
        ParameterDataNode parameterDataNode = (ParameterDataNode) parameterDataObject.getNodeDelegate();
        ParameterDataNode.UserParameterController userParameterController = parameterDataNode.getLookup().lookup(ParameterDataNode.UserParameterController.class);
        // Load the parameters before obtaining the write action.
        userParameterController.load();
        AbstractAction writeTableAction = userParameterController.getComponent().getWriteTableAction();
        return new ParameterWriteContext(parameterFileObject, parameterDataNode, userParameterController, writeTableAction);
    }

    // Groups what the connected and silent write paths need for one file, so the lookups happen
    // once per write.
    private record ParameterWriteContext(FileObject parameterFileObject, ParameterDataNode parameterDataNode, ParameterDataNode.UserParameterController userParameterController, AbstractAction writeTableAction) {
    }

}
