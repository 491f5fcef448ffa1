package net.pelmevia.wps.xmllogsapi.controller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.xmllogsapi.OpenEnableProvider;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Logs;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogsR2;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

/**
 * This abstract class defines from the log abstraction, the necessary methods of operations and events to read and store data using an XML-type file.
 *
 */
public abstract class AbstractLogFileController extends AbstractLogController {

    protected File file;

    /**
     * Gets log message.
     *
     * @return current log message
     */
    protected abstract String getLogMessage();

    /**
     * Gets log address.
     *
     * @return current log address
     */
    protected abstract int getLogAddress();
    
    /**
     * Returns if log monitoring is still running.
     *
     * @return true if the connection is established
     */
    @Override
    public boolean isMonitoringRunning() {
        // This assumes the resource is set and provides an AbstractConnection; otherwise a
        // NullPointerException follows.
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        return new ETableColumnModel();
    }

    /**
     * Sets the log file and resets the logs.
     *
     * @param file log file to use
     */
    @Override
    public void newFile(File file) {
        this.file = file;
        // Each new file starts with an empty LinkedHashMap, which keeps entries in insertion
        // order.
        logs = new LinkedHashMap<>();
    }

    /**
     * Converts the content read from the device before it is written to the log file.
     *
     * @param originalFile content to convert
     * @return the converted content; by default the original content
     */
    protected byte[] convertFile(byte[] originalFile) {
        // Subclasses override this to transform the raw device bytes; the default writes them
        // unchanged.
        return originalFile;
    }

    /**
     * Reads a log file.
     *
     * @param section section of file to read
     * @param address address from which it begins reading
     * @param message message to be printed with log
     */
    public void readFile(final byte section, final int address, final String message) {
        // The file falls back to the data object's primary file only when no file has been set.
        if (file == null && getDataObject() != null) {
            file = FileUtil.toFile(getDataObject().getPrimaryFile());
        }
        // The connection state is sampled on the calling thread, before the background task runs.
        final boolean isMonitoring = isMonitoringRunning();
        org.openide.util.RequestProcessor.getDefault().post(() -> {
            FileReader reader = new FileReader(getCommSupport());
            FileObject fileObject;
            try {
                // The file must exist on disk, otherwise toFileObject returns null and
                // DataObject.find fails.
                fileObject = FileUtil.toFileObject(file);
                OpenEnableProvider openEnable = DataObject.find(fileObject).getLookup().lookup(OpenEnableProvider.class);
                // Opening is disabled while the read runs, so the file is not opened half written.
                openEnable.enableOpen(false);
                if (isMonitoring) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    reader.read(section, address, message, output);
                    int status = reader.getCommStatus();
                    // On a failed read the file content is left untouched.
                    if (status != FileReader.STATUS_FAIL) {
                        newEmpty(file);
                        try (OutputStream outputFile = fileObject.getOutputStream()) {
                            byte[] convertedFile = convertFile(output.toByteArray());
                            outputFile.write(convertedFile);
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        // Opening is enabled again before the editor is opened here, and again
                        // below so that every path reaches it.
                        openEnable.enableOpen(true);
                        Node nodeDelegate = DataObject.find(fileObject).getNodeDelegate();
                        OpenCookie openCookie = nodeDelegate.getLookup().lookup(OpenCookie.class);
                        if (openCookie != null && isOpenFile()) {
                            openCookie.open();
                        }

                    }
                }
                openEnable.enableOpen(true);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * Creates the empty log file if it does not exist.
     *
     * @param file to be created
     */
    @Override
    public boolean newEmpty(File file) {
        try {
            // createNewFile leaves an existing file in place, and this method returns true even
            // when creation fails.
            file.createNewFile();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return true;
    }

    @Override
    public void store() {
    }

    @Override
    public void save() {
    }

    @Override
    public void destroyListeners() {
    }

    /**
     * Starts monitoring the log. 
     */
    @Override
    public void startMonitoring() {
    }

    /**
     * Stops monitoring the log. 
     */
    @Override
    public void stopMonitoring() {
    }

    /**
     * Verifies if it can read a log online.
     *
     * @return state of reading log
     */
    @Override
    public boolean canReadOnline() {
        return false;
    }

     /**
     * Verifies if it can read a single log.
     *
     * @return state of reading a log
     */
    @Override
    public boolean canReadSingle() {
        return logs.isEmpty();
    }

    /**
     * Verifies if the current alarm log can display online or to read.
     *
     * @return true to show the current StatusAlarm log
     */
    @Override
    public boolean showCurrentAlarm() {
        return false;
    }

    /**
     * Verifies if the current fault log can display online or to read.
     *
     * @return true to show the current StatusFault log
     */
    @Override
    public boolean showCurrentFault() {
        return false;
    }

    /**
     * Gets the logs file.
     *
     * @param logsFile log given to generate the data model
     * @return current log file
     */
    public Logs getModel(FileObject logsFile) {
        Logs model = null;
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logs.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            try (InputStream input = logsFile.getInputStream()) {
                model = (Logs) unmarshaller.unmarshal(input);
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return model;
    }

    /**
     * Saves the logs file.
     *
     * @param output file that contains the log
     * @param model to store
     */
    public void storeModel(OutputStream output, Logs model) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logs.class);
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(model, output);
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Gets the logs file R2.
     *
     * @param logsFile log given to generate the data model
     * @return current log file version 2
     */
    public LogsR2 getModelR2(FileObject logsFile) {
        LogsR2 model = null;
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(LogsR2.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            try (InputStream input = logsFile.getInputStream()) {
                model = (LogsR2) unmarshaller.unmarshal(input);
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return model;
    }

    /**
     * Saves the logs file for R2.
     *
     * @param output file that contains the log
     * @param model to store
     */
    public void storeModelR2(OutputStream output, LogsR2 model) {
        try {
            // Every R2 model is stamped with revision 4 before marshalling, which overwrites the
            // value it carried.
            model.setRevision(4);
            JAXBContext jaxbContext = JAXBContext.newInstance(LogsR2.class);
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(model, output);
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

}
