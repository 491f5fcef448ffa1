/*
 * Deletes a precomputed set of unused variables when the user acts on an output-window line, after
 * a Yes/No confirmation. The constructor splits the given map into global variables (null file)
 * and local ones grouped by file. outputLineAction removes the globals through the global
 * controller and each file's locals through the controller in that file's node lookup. An optional
 * StUtilsProvider is told of both removals. Selection and clear events do nothing.
 */
package net.pelmevia.wps.wpscompiler.extra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.stapi.StUtilsProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Lookup;
import org.openide.windows.OutputEvent;
import org.openide.windows.OutputListener;

public class DeleteUnusedVariablesOutputListener implements OutputListener {

    private final VariablesController globalController;
    private final List<VARIABLE> globalToDelete = new ArrayList<>();
    private final List<FileObject> localFiles = new ArrayList<>();
    /**
     * Maps each local variable to its owning file, while localFiles holds each distinct owning
     * file once.
     */
    private final Map<VARIABLE, FileObject> localToDelete = new HashMap<>();

    public DeleteUnusedVariablesOutputListener(Map<VARIABLE, FileObject> unusedVariables, VariablesController globalController) {
        this.globalController = globalController;
        // A null file marks a global variable, so {a→null, b→f1, c→f1} gives globalToDelete [a],
        // localFiles [f1] and localToDelete {b→f1, c→f1}.
        unusedVariables.keySet().stream().forEach((v) -> {
            FileObject thisFile = unusedVariables.get(v);
            if (thisFile == null) {
                globalToDelete.add(v);
            } else {
                if (!localFiles.contains(thisFile)) {
                    localFiles.add(thisFile);
                }
                localToDelete.put(v, thisFile);
                
            }
        });
    }
    
    @Override
    public void outputLineSelected(OutputEvent oe) {
    }

    @Override
    public void outputLineAction(OutputEvent oe) {
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                Bundle.DeleteUnusedVariablesOutputListener_confirmDeleteAllUnusedVariables_message()
                + "\n"
                + Bundle.DeleteUnusedVariablesOutputListener_actionCannotBeReverted_message(), NotifyDescriptor.YES_NO_OPTION);
        Object result = DialogDisplayer.getDefault().notify(nd);
        // Any answer but Yes, including closing the dialog, leaves every variable in place.
        if (result == NotifyDescriptor.YES_OPTION) {
            // When no provider is registered, only the controllers are updated.
            StUtilsProvider stProvider = Lookup.getDefault().lookup(StUtilsProvider.class);
            if (stProvider != null) {
                stProvider.removeVariablesFromGlobal(globalController.getResource(), globalToDelete);
            }
            globalController.removeVariableAll(globalToDelete);
            
            
            for (FileObject file : localFiles) {
                List<VARIABLE> variablesInFile = new ArrayList<>();
                // Gathers the variables owned by this file by comparing each owner to it with
                // equals.
                for (VARIABLE v : localToDelete.keySet()) {
                    if (localToDelete.get(v).equals(file)) {
                        variablesInFile.add(v);
                    }
                }
                try {
                    DataObject fileData = DataObject.find(file);
                    VariablesController localController = fileData.getNodeDelegate().getLookup().lookup(VariablesController.class);
                    localController.removeVariableAll(variablesInFile);
                    if (stProvider != null) {
                        stProvider.removeVariablesFromLocal(fileData, variablesInFile);
                    }
                } catch (DataObjectNotFoundException ex) {
                }
            }

            // Logged once, after every file has been handled.
            Log.info(Bundle.DeleteUnusedVariablesOutputListener_allUnusedVariablesDeleted());
        }
    }

    @Override
    public void outputLineCleared(OutputEvent oe) {
    }

}
