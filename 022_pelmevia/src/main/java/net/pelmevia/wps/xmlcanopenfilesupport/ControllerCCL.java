/*
 * Edits one derating table: an XML config is read through JAXB into a cached DeratingConfig, shown
 * as a 13 by 22 integer grid in a DeratingPanel, and written back to the model and file on save.
 * The panel's save, export and upload buttons call back into this controller, sharing the file,
 * model and component fields. Export writes the grid to a semicolon CSV, and upload reads a binary
 * image from the device into the grid, then saves it. load(file) must run first, since getModel,
 * export and upload all read the file field, and resource must be set before the save fallback or
 * any download method runs.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractDerating;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.DeratingConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.Tmsg;
import net.pelmevia.wps.xmlcanopenfilesupport.ui.DeratingPanel;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class ControllerCCL extends AbstractDerating implements DownloadProvider {
    
    /**
     * Source of the model; its name also picks the DCL or CCL variant in export and upload when it
     * contains "dcl". save may fill it from the resource folder.
     */
    private FileObject file;
    /**
     * Built lazily by getComponent; load sets it to null so a fresh panel is made for each loaded
     * file.
     */
    private DeratingPanel component;
    /**
     * Needed by the save fallback path and by every download and upload lookup; those calls fail
     * with a NullPointerException while it is null.
     */
    protected Resource resource;
    /**
     * Null means not yet read or the last read failed, so getModel retries on the next call.
     */
    private DeratingConfig model;
    
    /**
     * Creates the panel on first use and wires its three buttons to save, export and upload. Later
     * calls return the same panel until load clears the field.
     */
    public DeratingPanel getComponent() {
        if (component == null) {
            component = new DeratingPanel();
            component.setSaveCallback(() -> save());
            component.setExportCallback(() -> export());
            component.setUploadCallback(() -> upload());
        }
        return component;
    }
    
    /**
     * Unmarshals the file once and caches the result. A JAXB or IO error is only printed, so
     * callers must handle a null return. A null file throws a NullPointerException, which is not
     * caught here.
     */
    public DeratingConfig getModel() {
        if (model == null) {
            try (InputStream input = file.getInputStream()) {
                JAXBContext context = JAXBContext.newInstance(DeratingConfig.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                model = (DeratingConfig) unmarshaller.unmarshal(input);
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }
    
    /**
     * Clears both caches so the model is re-read from the new file and a new panel receives the
     * grid.
     */
    public void load(FileObject file) {
        this.file = file;
        this.model = null;
        this.component = null;
        
        DeratingConfig config = getModel();
        if (config == null) {
            return;
        }
        
        // Column 0 holds the temperature step and columns 1 to 21 hold SOC 0 to 100 percent in
        // steps of 5. Rows the config does not supply stay all zero, including column 0.
        int[][] data = new int[13][22];
        int row = 0;
        
        // Config entries past the 13th are ignored here.
        for (Tmsg trow : config.getMsg()) {
            if (row >= 13) {
                break;
            }
            
            // Row 3 gets 15, so the first column runs 0, 5 up to 60.
            data[row][0] = row * 5;
            
            data[row][1] = trow.getSoc0();
            data[row][2] = trow.getSoc5();
            data[row][3] = trow.getSoc10();
            data[row][4] = trow.getSoc15();
            data[row][5] = trow.getSoc20();
            data[row][6] = trow.getSoc25();
            data[row][7] = trow.getSoc30();
            data[row][8] = trow.getSoc35();
            data[row][9] = trow.getSoc40();
            data[row][10] = trow.getSoc45();
            data[row][11] = trow.getSoc50();
            data[row][12] = trow.getSoc55();
            data[row][13] = trow.getSoc60();
            data[row][14] = trow.getSoc65();
            data[row][15] = trow.getSoc70();
            data[row][16] = trow.getSoc75();
            data[row][17] = trow.getSoc80();
            data[row][18] = trow.getSoc85();
            data[row][19] = trow.getSoc90();
            data[row][20] = trow.getSoc95();
            data[row][21] = trow.getSoc100();
            
            row++;
        }
        
        getComponent().setTableData(data);
    }
    
    /**
     * Copies the panel's grid into the first 13 model entries, ignoring column 0. It returns
     * without change when no panel exists yet. Model entries past 13 are left untouched.
     */
    public void updateModelFromTable() {
        if (component == null) {
            return;
        }
        
        if (model == null) {
            getModel();
        }
        
        if (model == null) {
            return;
        }
        
        int[][] tableData = getComponent().getTableData();
        
        // Pads a short model with empty entries so every grid row has a target; a model with 10
        // entries gains 3.
        while (model.getMsg().size() < 13) {
            model.getMsg().add(new Tmsg());
        }
        
        for (int i = 0; i < 13 && i < model.getMsg().size(); i++) {
            Tmsg msg = model.getMsg().get(i);
            
            msg.setSoc0(tableData[i][1]);
            msg.setSoc5(tableData[i][2]);
            msg.setSoc10(tableData[i][3]);
            msg.setSoc15(tableData[i][4]);
            msg.setSoc20(tableData[i][5]);
            msg.setSoc25(tableData[i][6]);
            msg.setSoc30(tableData[i][7]);
            msg.setSoc35(tableData[i][8]);
            msg.setSoc40(tableData[i][9]);
            msg.setSoc45(tableData[i][10]);
            msg.setSoc50(tableData[i][11]);
            msg.setSoc55(tableData[i][12]);
            msg.setSoc60(tableData[i][13]);
            msg.setSoc65(tableData[i][14]);
            msg.setSoc70(tableData[i][15]);
            msg.setSoc75(tableData[i][16]);
            msg.setSoc80(tableData[i][17]);
            msg.setSoc85(tableData[i][18]);
            msg.setSoc90(tableData[i][19]);
            msg.setSoc95(tableData[i][20]);
            msg.setSoc100(tableData[i][21]);
        }
    }
    
    /**
     * Falls back to cellconfig/DeratingCCL_config.xcs under the resource folder when no file is
     * loaded, and remembers it for later calls. The panel's current grid is copied into the model
     * before marshalling, so unsaved edits are written. Nothing is written when the model cannot
     * be read.
     */
    public void save() {
        FileObject fileToSave = file;
        if (fileToSave == null && resource != null) {
            fileToSave = resource.getResourceFolder().getFileObject("cellconfig/DeratingCCL_config.xcs");
            this.file = fileToSave;
        }
        
        if (fileToSave == null) {
            // A missing file is only logged; the caller gets no signal.
            Exceptions.printStackTrace(new IOException("Derating file not found"));
            return;
        }
        
        if (model == null) {
            getModel();
        }
        
        if (model == null) {
            return;
        }
        
        updateModelFromTable();
        
        try (OutputStream output = fileToSave.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(DeratingConfig.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(model, output);
        } catch (JAXBException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Syncs the model, takes the panel's flat cell list, and after a save dialog writes a marker
     * line, a header row and one CSV row per 22 cells. Success and errors are both reported by
     * dialog.
     */
    public void export() {
        updateModelFromTable();
        ArrayList<String> table = getComponent().getTableDataForExport();
        
        CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();
        String strExportFileName = "CCL_Derating.csv";
        
        if (file != null && file.getName().toLowerCase().contains("dcl")) {
            strExportFileName = "DCL_Derating.csv";
        }
        
        csvFileChooser.getFileChooser().setDialogTitle(NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.export"));
        
        try {
            // Proposes the default name in the user's home folder. Failure to canonicalize aborts
            // the export with an error dialog.
            File f = new File(new File(System.getProperty("user.home") + "\\" + strExportFileName).getCanonicalPath());
            csvFileChooser.getFileChooser().setSelectedFile(f);
        } catch (IOException ex) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.export_error"),
                    NotifyDescriptor.ERROR_MESSAGE));
            return;
        }
        
        // Defaults the chooser to semicolons with double quotes and disables the no-quote option.
        csvFileChooser.getBtnComma1().setSelected(false);
        csvFileChooser.getBtnSemiColon1().setSelected(true);
        csvFileChooser.getBtnDoubleQuote1().setSelected(true);
        csvFileChooser.getBtnNoQuote1().setSelected(false);
        csvFileChooser.getBtnNoQuote1().setEnabled(false);
        
        int returnVal = csvFileChooser.getFileChooser().showSaveDialog(WindowManager.getDefault().getMainWindow());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();
            String strSavePathFileName = selectedFile.getPath();
            
            // Only comma or semicolon is possible; any other selection falls back to semicolon.
            char separator = csvFileChooser.getBtnComma1().isSelected() ? ',' : ';';
            char quotechar = '\0';
            
            // Rejects a name the chooser's own filter does not accept, before any file is created.
            if (!(csvFileChooser.getFileChooser().accept(selectedFile))) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.export_error_2"),
                        NotifyDescriptor.ERROR_MESSAGE));
                return;
            }
            
            try {
                OutputStream outputStream = new FileOutputStream(strSavePathFileName);
                Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                CSVWriter csvWriter = new CSVWriter(outputWriter, separator, quotechar);
                
                String tableName = "derating_ccl";
                if (file != null) {
                    String fileName = file.getName().toLowerCase();
                    if (fileName.contains("dcl")) {
                        tableName = "derating_dcl";
                    }
                }
                // Marker line naming the table kind, written as a single field before the header.
                csvWriter.writeNext(new String[]{"# cell-config table=" + tableName + " version=1"});
                
                String[] header = new String[22];
                header[0] = "Temperature (°C)";
                // Builds "SOC 0%" to "SOC 100%"; for example i = 20 gives "SOC 100%".
                for (int i = 0; i < 21; i++) {
                    header[i + 1] = "SOC " + (i * 5) + "%";
                }
                csvWriter.writeNext(header);
                
                if (table != null && !table.isEmpty()) {
                    int colCount = 22;
                    // Reads the flat list 22 cells at a time and drops a trailing partial group:
                    // 290 cells give 13 rows, and the last 4 cells are not written.
                    for (int i = 0; i < table.size(); i += colCount) {
                        if (i + colCount <= table.size()) {
                            String[] row = new String[colCount];
                            for (int j = 0; j < colCount; j++) {
                                String value = table.get(i + j);
                                // Strips a trailing semicolon from each cell value and writes the
                                // text "null" as 0.
                                if (value.endsWith(";")) {
                                    value = value.substring(0, value.length() - 1);
                                }
                                if (value.equals("null")) {
                                    value = "0";
                                }
                                row[j] = value;
                            }
                            csvWriter.writeNext(row);
                        }
                    }
                }
                
                // Closing the CSV writer flushes buffered rows to the file.
                csvWriter.close();
                outputWriter.close();
                
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.export_success"),
                        NotifyDescriptor.INFORMATION_MESSAGE));
            } catch (IOException ex) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.export_error"),
                        NotifyDescriptor.ERROR_MESSAGE));
            }
        }
    }
    
    public FileObject getMainCan() {
        return resource.getMainCan();
    }
    
    /**
     * Changing the main CAN file also saves this table.
     */
    public void setMainCan(FileObject file) {
        resource.setMainCan(file);
        save();
    }
    
    public boolean isMainCan(FileObject obj) {
        return obj.equals(getMainCan());
    }
    
    /**
     * Requires the communications key to be verified at COMPILE status and derating_ccl.bin to
     * exist in the resource work folder.
     */
    public boolean canDownload() {
        return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.COMMUNICATIONS}) && getBinFile() != null;
    }
    
    /**
     * download() and downloadResult() only move the communications key, to COMPILE and, after a
     * successful download, to DOWNLOAD.
     */
    public void download() {
        getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
    }
    
    public void downloadResult(boolean state) {
        if (state) {
            getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.DOWNLOAD);
        }
    }
    
    /**
     * Section, download order and address all come from the device config entry for the
     * DERATING_CCL memory area of the resource's device.
     */
    public byte getSection() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanSection(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DERATING_CCL));
    }
    
    public int getDownloadOrder() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanDownloadOrder(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DERATING_CCL));
    }
    
    public int getAddress() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanAddress(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DERATING_CCL));
    }
    
    public short getPouCallIndex() {
        return -1;
    }
    
    public FileObject getBinFile() {
        return resource.getResourceWorkFolder().getFileObject("derating_ccl.bin");
    }
    
    public Resource getResource() {
        return resource;
    }
    
    @Override
    public ArrayList<int[]> getDownloadRanges() {
        return null;
    }
    
    /**
     * Reads the table image back from the device into the grid, then saves. Any exception,
     * including a missing file or resource, is caught below and shown as an upload error.
     */
    public void upload() {
        try {
            String fileName = file.getName().toLowerCase();
            AbstractControllerMemoryArea.AREAS areaKey;
            String expectedMagicStr;
            int expectedMagic;
            
            // The file name selects the memory area and the header constant the image must carry.
            // Each constant is paired with the label shown in the mismatch dialog.
            if (fileName.contains("dcl")) {
                areaKey = AbstractControllerMemoryArea.AREAS.DERATING_DCL;
                expectedMagicStr = "DDCL";
                expectedMagic = 1279476804;
            } else {
                areaKey = AbstractControllerMemoryArea.AREAS.DERATING_CCL;
                expectedMagicStr = "DCCL";
                expectedMagic = 1279476548;
            }
            
            AbstractControllerMemoryArea.MemoryArea memArea = resource.getLookup().lookup(AbstractControllerMemoryArea.class)
                    .getMapMemoryArea().get(areaKey);
            
            // An area missing from the memory map stops the upload before any device traffic.
            if (memArea == null) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_error") + ": Memory area not configured",
                        NotifyDescriptor.ERROR_MESSAGE));
                return;
            }
            
            byte section = (byte) memArea.getSection();
            int address = memArea.getAddress();
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CommunicationSupportProvider commProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            if (commProvider == null) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_error") + ": Not connected to device",
                        NotifyDescriptor.ERROR_MESSAGE));
                return;
            }
            FileReader fileReader = new FileReader(commProvider);
            
            int expectedSize = 291;
            // Fills baos with the device data; the status must be checked before the bytes are
            // used.
            fileReader.read(section, address, "derating_ccl.bin", baos);
            if (fileReader.getCommStatus() != FileReader.STATUS_OK) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_error"),
                        NotifyDescriptor.ERROR_MESSAGE));
                return;
            }
            
            byte[] binaryData = baos.toByteArray();
            
            // Anything shorter than the 16-byte header cannot hold a table.
            if (binaryData.length < 16) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_error") + ":\nNo valid data found in device. Please download the file to device first.",
                        NotifyDescriptor.WARNING_MESSAGE));
                return;
            }
            
            ByteBuffer buffer = ByteBuffer.wrap(binaryData);
            // The header constant is compared as a little-endian int.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            
            // Magic number sits at offset 8 of the 16-byte header
            buffer.position(8);
            int magicNumber = buffer.getInt();
            if (magicNumber != expectedMagic) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_error")
                        + ":\nInvalid or empty data in device.\n"
                        + String.format("Expected magic number: 0x%08X (%s)\nReceived: 0x%08X\n\nPlease download the file to device first.",
                                expectedMagic, expectedMagicStr, magicNumber),
                        NotifyDescriptor.WARNING_MESSAGE));
                return;
            }
            
            // Table cells follow the header, one byte each; the last 2 bytes are not table data
            buffer.position(16);
            // A full 291-byte image gives 291 - 16 - 2 = 273 cells, exactly 13 rows of 21. Larger
            // images are capped at 273.
            int remainingBytes = binaryData.length - 16 - 2;
            int availableCells = Math.min(remainingBytes, 273);
            
            int[][] tableData = new int[13][22];
            int cellIndex = 0;
            
            // Cells are consumed row by row, SOC columns left to right. A 100-byte image yields 82
            // cells: rows 0 to 2 fill completely, row 3 gets 19 cells, and everything after is 0.
            for (int row = 0; row < 13; row++) {
                tableData[row][0] = row * 5;
                
                for (int col = 1; col < 22; col++) {
                    if (cellIndex < availableCells && buffer.hasRemaining()) {
                        // Masking stores each byte as an unsigned value from 0 to 255.
                        tableData[row][col] = buffer.get() & 0xFF;
                    } else {
                        tableData[row][col] = 0;
                    }
                    cellIndex++;
                }
            }
            
            // The grid must be set first so that updateModelFromTable copies the device values
            // into the model before save writes them.
            getComponent().setTableData(tableData);
            updateModelFromTable();
            save();
            
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_success"),
                    NotifyDescriptor.INFORMATION_MESSAGE));
            
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(DeratingPanel.class, "DeratingPanel.upload_error") + ": " + ex.getMessage(),
                    NotifyDescriptor.ERROR_MESSAGE));
        }
    }
}
