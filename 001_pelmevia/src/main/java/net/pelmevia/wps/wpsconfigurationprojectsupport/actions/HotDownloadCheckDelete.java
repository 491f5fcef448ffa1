package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.ActiveProgramProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.explorer.ExtendedDelete;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

/**
 * If the Hot Download is enabled to the selected node, it will be disabled and
 * nodes will be deleted from JTree If the Resource not supported Hot Download,
 * nodes will be deleted from JTree
 *
 */
// placed before the refactoring module's safe delete, which the explorer would otherwise ask first
@ServiceProvider(service = ExtendedDelete.class, position = 100)
public class HotDownloadCheckDelete implements ExtendedDelete {

    /**
     * Asks for every node on its own, so cancelling one does not stop the rest. Always returns
     * true, which tells the explorer its default delete must not run.
     */
    @Override
    @SuppressWarnings("empty-statement")
    public boolean delete(Node[] nodes) throws IOException {
        for (Node n : nodes) {
            ActiveProgramProvider program = n.getLookup().lookup(ActiveProgramProvider.class);
            if (program != null) {
                DataObject dataObject = n.getLookup().lookup(DataObject.class);
                assert (dataObject != null);
                //Get Resource to check some properties
                Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
                // Resource and properties are assumed present for program nodes; with assertions
                // off a missing one gives a NullPointerException.
                assert (resource != null);
                ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
                if (!isTask(dataObject)) {
                    // A non-task program on a resource with neither hot download feature nor hot
                    // download enabled, or an inactive one, gets the plain confirm message.
                    if ((!properties.hasHotDownloadFeature() && !properties.isHotDownloadEnabled()) || !program.isActive()) {
                        Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.HotDownloadCheckDelete_confirm(n.getDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));
                        if (result == DialogDescriptor.OK_OPTION) {
                            n.destroy();
                        }
                    } else if (program.isActive()) {
                        //If Resource has Hot Download or Hot Download enabled, and the program is active
                        Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.HotDownloadCheckDelete_warning(n.getDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
                        if (result == DialogDescriptor.OK_OPTION) {
                            //User agree, so destroy this node
                            properties.setHotDownloadEnabled(false);
                            n.destroy();
                        }
                    }
                } else {
                    //Task file
                    if (!properties.hasHotDownloadFeature() || !program.isActive()) {
                        // A task on a resource without hot download, or one that is not active,
                        // gets the plain confirm message. Accepting still turns hot download off.
                        Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.HotDownloadCheckDelete_confirm(n.getDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
                        if (result == DialogDescriptor.OK_OPTION) {
                            //User agree, so destroy this node
                            properties.setHotDownloadEnabled(false);
                            n.destroy();
                        }
                    } else {
                        // An active task on a hot-download resource gets the warning message
                        // instead.
                        Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.HotDownloadCheckDelete_warning(n.getDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
                        if (result == DialogDescriptor.OK_OPTION) {
                            //User agree, so destroy this node
                            properties.setHotDownloadEnabled(false);
                            n.destroy();
                        }
                    }
                }
            } else {
                //If not Hot Download, just ask to user if wants delete node
                Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.HotDownloadCheckDelete_confirm(n.getDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));
                if (result == DialogDescriptor.OK_OPTION) {
                    n.destroy();
                }
            }
        }
        return true;
    }

    /**
     * Only the "xtk" extension counts as a task, and the match is case-sensitive.
     */
    private Boolean isTask(DataObject dataObject) {
        Boolean result = false;
        if (dataObject.getPrimaryFile().getExt().equals("xtk")) {
            result = true;
        }
        return result;
    }
}
