package net.pelmevia.wps.xmllogsapi.controller;

import java.io.File;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * This abstract class defines the base functionality for operational log. He contains the methods to display a progress bar showing the log reading status.
 *
 */
public abstract class AbstractLogParameterController extends AbstractLogController {

    private VarmapController varmapController;
    protected boolean isMonitoring = false;
    protected HandleInfo handle;

    /**
     * Gets the variable map controller.
     *
     * @return the current variable map controller
     */
    @Override
    public final VarmapController getVarmapController() {
        // The controller caches this value in its own field, separate from the one kept by the
        // base class.
        if (varmapController == null) {
            if (resource == null) {
                resource = Resource.fileOwnerQuery(getDataObject().getPrimaryFile());
            }
            varmapController = resource.getLookup().lookup(VarmapController.class);
        }
        return varmapController;
    }
    
    /**
     * Creates the empty log file, opens it in the editor and refreshes the file system.
     *
     * @param file log file to create
     */
    @Override
    public void newFile(File file) {
        try {
            // The file must exist before toFileObject can resolve it, which is why newEmpty runs
            // first.
            newEmpty(file);
            FileObject fileObject = FileUtil.toFileObject(file);
            Node nodeDelegate = DataObject.find(fileObject).getNodeDelegate();
            OpenCookie openCookie = nodeDelegate.getLookup().lookup(OpenCookie.class);
            if (openCookie != null) {
                openCookie.open();
            }
            // The file system is refreshed so that views show the new file.
            FileUtil.refreshAll();

        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Starts to monitor log.
     */
    @Override
    public final void startMonitoring() {
        isMonitoring = true;
    }

    /**
     * Returns if is running to monitor log.
     *
     * @return the current state of monitoring log
     */
    @Override
    public final boolean isMonitoringRunning() {
        return isMonitoring;
    }

    /**
     * Cancels the current progress handle, if any, and creates a new one.
     *
     * @param text name of the progress handle
     * @param size number of steps of the progress
     * @return the new progress handle
     */
    public final HandleInfo getHandleInfo(String text, int size) {
        // Only one handle is active at a time; starting a new one cancels and finishes the
        // previous one.
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Tracks the progress of a read or write operation and logs its result.
     */
    public final class HandleInfo extends Thread {

        private int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;

        /**
         * Initializes a handle of the ProgressHandle type.
         *
         * @param name name of the handle
         * @param size size of the handle
         */
        public HandleInfo(String name, int size) {
            this.size = size;
            count = 0;
            errorCount = 0;
            p = ProgressHandleFactory.createSystemHandle(name);
            p.start();
            try {
                // Each handle clears the shared log and writes its own title, so earlier results
                // are lost.
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
        }

        /**
         * Increases the status progress in the monitor.
         *
         * @param displayName the new status to be displayed
         */
        public void increaseProgress(String displayName) {
            // The handle starts indeterminate and switches to determinate on the first step.
            if (count == 0) {
                p.switchToDeterminate(size);
            }
            p.setDisplayName(displayName);
            p.progress(count++);

            // The handle finishes once count reaches size. For example, with size 3 it finishes on
            // the third call, and with one error it reports 2 of 3.
            if (size < count + 1) {
                p.finish();
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        /**
         * Detects an error in the process.
         *
         * @param parameter variable name
         */
        public void error(String parameter) {
            Log.show();
            Log.putReadWriteParameterError(parameter);
            // An error still counts as a step, so the total number of steps stays equal to size.
            errorCount++;
            increaseProgress(parameter);
        }

        /**
         * Stops from monitoring the progressbar and interrupts the process.
         */
        public void cancel() {
            p.finish();
            // The interrupt flag is set on this Thread object, which is never started here.
            this.interrupt();
        }

    }
}
