/*
 * Lets the user pick a BCN file and converts it on a background thread with BcnConverter, tied to
 * the project resource that owns the DataObject selected when the action was built. The
 * constructor takes that DataObject from the global action context and resolves its owning
 * Resource. actionPerformed asks for a file through locale, then posts the conversion to the
 * default RequestProcessor with a progress handle. An exception during conversion is shown in an
 * error dialog, and the handle is finished in every case.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.FileManager;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.BcnConverter;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.project.CanOpenNodeFactory;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;

public class ConvertBcnToXcnAction extends AbstractAction implements ActionListener {

    private final DataObject dataObject;
    private final Resource resource;

    public ConvertBcnToXcnAction() {
        super(Bundle.CTL_ConvertBcn());
        // A DataObject must be selected in the global context when the action is constructed,
        // because its primary file is needed to find the resource.
        dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final File file = locale();
        // When the chooser gives back no file, no task is posted and no progress handle is
        // started.
        if (file != null) {
            final ProgressHandle handle = ProgressHandle.createHandle(NbBundle.getMessage(getClass(), "LBL_ParsingBcn"));
            RequestProcessor.getDefault().post(() -> {
                try {
                    // The task starts the handle itself, so progress shows only while the
                    // conversion is actually running off the event thread.
                    handle.start();
                    final FileObject fileObject = FileUtil.toFileObject(file);
                    final BcnConverter converter = new BcnConverter(resource, fileObject);
                    converter.convert(handle);
                } catch (Exception ex) {
                    CanOpenDialog.showError(NbBundle.getMessage(CanOpenNodeFactory.class, "LBL_CONVERT_ERROR"));
                } finally {
                    handle.finish();
                }
            });
        }
    }

    /**
     * Opens a chooser titled with the action name and filtered to the bcn extension, and returns
     * whatever FileManager reports as the chosen file.
     */
    private File locale() {
        FileManager fileManager = new FileManager();
        fileManager.setDialogTitle(Bundle.CTL_ConvertBcn());
        fileManager.addFilter(new FileManager.Filter("BCN", new String[]{"bcn"}));
        return fileManager.selectFileToOpen();
    }

}
