/*
 * Handles pasting onto a task node: it writes the paths of the program files in the global
 * selection into the node's task and saves it. If hot download is enabled, the user must first
 * confirm turning it off, and Cancel aborts the paste. Every outcome returns an empty
 * transferable, so nothing is handed back to the clipboard.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.support;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskfilesupport.file.TaskDataNode;
import net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskOptionController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

/**
 * Task paste support for the program variable
 */
public final class PasteSupport extends PasteType {

    private final TaskDataNode node;

    public PasteSupport(TaskDataNode node) {
        this.node = node;
    }

    @Override
    public Transferable paste() throws IOException {
        // Starts as EMPTY, so a cancelled confirmation returns an empty result with no task
        // change.
        Transferable transferable = ExTransferable.EMPTY;
        ResourceProperties properties = node.getFromResource(ResourceProperties.class);
        if (properties.isHotDownloadEnabled()) {
            Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
                    NbBundle.getMessage(TaskOptionController.class, "TaskOptionController.warning"),
                    NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
            if (result == DialogDescriptor.OK_OPTION) {
                properties.setHotDownloadEnabled(false);
                transferable = pasteTask();
            }
        } else {
            transferable = pasteTask();
        }
        return transferable;

    }

    private Transferable pasteTask() {
        AbstractTaskController controller = node.getLookup().lookup(AbstractTaskController.class);
        final Lookup.Result<ProgramActiveProvider> result = Utilities.actionsGlobalContext().lookupResult(ProgramActiveProvider.class);
        // When the node's lookup has no controller, nothing is written, yet EMPTY is still
        // returned.
        if (controller != null) {
            List<Path> paths = result.allInstances().stream().map(task -> task.getFileObject())
                    .map(fileObject -> {
                        Path path = new Path();
                        path.setFolder("ladderdiagram");
                        // Uses the same subfolder derivation as TaskSelectionAction:
                        // "/p/ladderdiagram/a/b.ld" yields subfolder "a/", name "b", extension
                        // "ld".
                        String subfolder = fileObject.getPath().replaceFirst(".*ladderdiagram/", "").replace(fileObject.getNameExt(), "");
                        path.setSubfolder(subfolder);
                        path.setFileName(fileObject.getName());
                        path.setExtension(fileObject.getExt());
                        return path;
                    }).collect(Collectors.toList());
            // Unlike TaskSelectionAction, the current paths are neither copied nor cleared here;
            // only the selected programs' paths are passed to setPath.
            controller.setPath(paths.toArray(Path[]::new));
            controller.save();
        }
        return ExTransferable.EMPTY;
    }

}
