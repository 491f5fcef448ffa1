/*
 * Opens a .bcn file in an external executable and tracks whether the tool edited it. If the data
 * object has unsaved changes, the user is first asked to save, and declining cancels the open. The
 * executable path comes from the folder holding this module's code. A file listener and a
 * process-exit watcher thread set the owning resource's CANOPEN key to EDIT when the file changes,
 * and the watcher removes the listener once the process ends.
 */
package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;

public class CanopenOpenSupport implements OpenCookie {

    private final CanopenDataObject dataObject;
    private final FileObject file;
    /**
     * One listener instance is shared by every open call. It is added before the tool starts and
     * removed when the exit watcher fires.
     */
    private final CanOpenFileChanged listener;

    public CanopenOpenSupport(CanopenDataObject dataObject) {
        this.dataObject = dataObject;
        this.file = dataObject.getPrimaryFile();
        this.listener = new CanOpenFileChanged();
    }

    @Override
    public void open() {
        try {
            if (dataObject.isModified()) {
                DialogDescriptor saveDialog = DisplayUtils.modifiedDialog(dataObject.getPrimaryFile().getName());
                DialogDisplayer.getDefault().notify(saveDialog);
                // Any answer other than OK returns without launching. A failed save is only
                // printed, and the launch still goes ahead.
                if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                    try {
                        // The SaveCookie comes from the cookie set that CanopenDataObject fills,
                        // and it is assumed to be present.
                        dataObject.getLookup().lookup(SaveCookie.class).save();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                } else {
                    return;
                }
            }
            // The code-source location of this class gives the module archive, and its parent
            // folder is the modules folder. For example, a jar in X\modules yields X\modules, and
            // the tool is run from X\modules\wpscan\bin\wpscan.exe using backslash separators.
            URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
            File f=FileUtil.archiveOrDirForURL(location);
            String strModulesFolder=f.getParent();
            String[] cmd = {
                strModulesFolder+"\\wpscan\\bin\\wpscan.exe",
                file.getPath()};
            // The listener is registered before exec, so changes written while the tool runs are
            // reported.
            file.addFileChangeListener(listener);
            // With an argument array, the file path is passed as one argument, separate from the
            // executable path.
            Process process = Runtime.getRuntime().exec(cmd);
            ProcessExitDetector detector = new ProcessExitDetector(process);
            // The listener is removed only through this callback, which the watcher fires after
            // the process exits.
            detector.addChangeListener(e->file.removeFileChangeListener(listener));
            // The watcher runs on its own thread, so open returns while the external tool is still
            // running.
            detector.start();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Each change event on the file sets the owning resource's CANOPEN status to EDIT. A file with
     * no owning resource is ignored, and the resource lookup must hold ResourceProperties.
     */
    class CanOpenFileChanged extends FileChangeAdapter {

        @Override
        public void fileChanged(FileEvent fe) {
            Resource resource = Resource.fileOwnerQuery(file);
            if (resource != null) {
                ResourceProperties resourceProperties = resource.getLookup().lookup(ResourceProperties.class);
                resourceProperties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.EDIT);
            }
        }
    }

    /**
     * Blocks on the external process and then tells its listeners through ChangeSupport, with the
     * process as the event source.
     */
    class ProcessExitDetector extends Thread {

        private final Process process;
        private final ChangeSupport support;

        public ProcessExitDetector(Process process) {
            this.process = process;
            this.support = new ChangeSupport(process);
        }

        public void addChangeListener(ChangeListener listener) {
            support.addChangeListener(listener);
        }

        public void removeChangeListener(ChangeListener listener) {
            support.removeChangeListener(listener);
        }

        @Override
        public void run() {
            try {
                process.waitFor();
                // The timestamp is checked as well: a file modified less than 2000 ms before the
                // process ended, for example 500 ms, sets the key to EDIT. A file last modified
                // 5000 ms earlier leaves the status unchanged.
                if (System.currentTimeMillis() - file.lastModified().getTime() < 2000) {
                    Resource resource = Resource.fileOwnerQuery(file);
                    if (resource != null) {
                        ResourceProperties resourceProperties = resource.getLookup().lookup(ResourceProperties.class);
                        resourceProperties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.EDIT);
                    }
                }
                // Listeners run on this watcher thread after the status update. If waitFor is
                // interrupted, fireChange is skipped and the listener added in open stays
                // registered.
                support.fireChange();
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
