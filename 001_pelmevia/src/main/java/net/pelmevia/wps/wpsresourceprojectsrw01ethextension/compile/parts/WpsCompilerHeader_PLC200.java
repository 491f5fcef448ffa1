/*
 * Builds the PLC200 filesystem header, checks memory area use and edits the memory areas in a
 * dialog. update() chooses the header revision from the device version and calls updateR4.
 * updateR4 resets the error and warning counters, fills the filesystem structure with each area's
 * size and the optional SD card password, writes filesystem.bin, and rebuilds the inherited map
 * from area to address and size. verifyAreas() reads the areas list that updateR4 stores, so
 * update() has to run first, and it adds to the counters that updateR4 reset. link() shows the
 * controller's component, and stores and saves it only when the dialog ends with OK.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectsrw01ethextension.MemoryAreaSupport_PLC200;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

/**
 * Cabeçalho de memória, dentro do filesystem, do PLC200.<br />
 */
public class WpsCompilerHeader_PLC200 extends WpsCompilerHeader {
    
    /**
     * Fixed header identifier; the constructor copies it into the inherited HEADER_ID, and
     * updateR4 writes it into the filesystem header.
     */
    protected int HEADER_ID_PLC200 = 0x53463250;
    private DialogDescriptor descriptor;
    
    /**
     * Criação do manager
     *
     * @param resource O recurso alvo.
     */
    public WpsCompilerHeader_PLC200(final Resource resource) {
        super(resource);

        // Replaces the identifier set by the superclass constructor, so inherited code reading
        // HEADER_ID gets this value.
        super.HEADER_ID = this.HEADER_ID_PLC200;
    }
    
    @Override
    public void update() {
        // Revision 0x07 only when the version (major, then minor) is below V120; otherwise
        // 0x08.
        if(device.getIntVersionNumberFormat()[0] < PLC200.V120[0] || (device.getIntVersionNumberFormat()[0] == PLC200.V120[0] && device.getIntVersionNumberFormat()[1] < PLC200.V120[1])){
            this.updateR4((short) 0x07);
        }else{
            this.updateR4((short) 0x08);
        }
    }
    
    /**
     * Analisa as áreas de memória e registra no log a ocupação de cada uma,
     * contabilizando erros e avisos quando o tamanho é excedido.
     */
    @Override
    public void verifyAreas() {
        Log.putTitle(org.openide.util.NbBundle.getMessage(WpsCompilerHeader.class, "LBL_MEMORYAREASHOW"));
        
        // The areas list is filled by updateR4, so this check holds only after update() has run
        // (when assertions are enabled).
        assert this.areas != null;
        int areaRetentiveRecipe = 0;
        String areaRetentiveRecipeTxt = "";
        
        int total = 0;
        for(AbstractControllerMemoryArea.AREAS enumArea : this.areas) {
            // RETAIN, MQTT and any MODBUS area are left out of both the listing and the running
            // total.
            if(enumArea.name().equals("RETAIN") || enumArea.name().equals("MQTT") || enumArea.name().startsWith("MODBUS")) {
                continue;
            }
            int areaSize = this.controller.getSize(enumArea);
            AbstractControllerMemoryArea.MemoryArea memoryArea = ((MemoryAreaSupport_PLC200) controller).getMapMemoryArea().get(enumArea);
            String name = memoryArea.displayName();
            // Each remaining area adds its configured size to the total, even when it has no bin
            // file or the file is absent.
            total += areaSize;
            if(!memoryArea.getBinFile().isEmpty()) {
                FileObject removable = resource.getResourceWorkFolder().getFileObject(memoryArea.getBinFile());
                if(removable != null) {
                    long size = removable.getSize();
                    // Recipe and retain file sizes accumulate across areas, and the sum is
                    // compared with the current area's size, e.g. files of 600 and 500 bytes reach
                    // 1100 and log E9004 against a 1000-byte area.
                    if(memoryArea.getName().contains("RECIPE") || memoryArea.getName().contains("RETAIN")) {
                        areaRetentiveRecipe += size;
                        areaRetentiveRecipeTxt = areaRetentiveRecipeTxt.concat(name) + " ";
                        if(areaRetentiveRecipe > areaSize) {
                            CompilationAnaliser.Code.E9004.log(this, new String[]{String.valueOf(areaSize), String.valueOf(areaRetentiveRecipe)});
                            numOfErrors++;
                        }
                    }
                    // An oversized file named source or varmap is only a warning; any other
                    // oversized file counts as an error.
                    if(size > areaSize) {
                        if(removable.getName().equals("source") || removable.getName().equals("varmap")) {
                            CompilationAnaliser.Code.W9001.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfWarnings++;
                        } else {
                            CompilationAnaliser.Code.E9001.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfErrors++;
                        }
                    } else {
                        // Occupation percentage with two decimals, e.g. 512 bytes in a 2048-byte
                        // area gives 25.00.
                        Log.putString(org.openide.util.NbBundle.getMessage(getClass(), "LBL_MEMORYAREACOMPILESUCESSFULL", name, size, String.format("%.2f", (100 * size / (double) areaSize))));
                    }
                }
            }
        }
        // The sum of configured sizes, not of the file sizes, is checked against the controller's
        // total.
        if(total > this.controller.getTotalSize()) {
            CompilationAnaliser.Code.E9003.log(this, new String[]{String.valueOf(controller.getTotalSize()), String.valueOf(total)});
            numOfErrors++;
        }
    }    
    
    private void updateR4(short revision){
        // Counters start from zero on each update, and verifyAreas later adds to them.
        this.numOfErrors = 0;
        this.numOfWarnings = 0;
        try {
            FilesystemStructR5 struct = (FilesystemStructR5) this.controller.struct();
        
            this.areas = ((MemoryAreaSupport_PLC200) this.controller).getAreas();
            // Sizes are listed in the order of areas, and the address and size lists are read back
            // in that same order below.
            List<Integer> sizes = new ArrayList<>(this.areas.size());
            for(AbstractControllerMemoryArea.AREAS enumArea : this.areas) {
                int areaSize = this.controller.getSize(enumArea);
                sizes.add(areaSize);
            }
            struct.setSizes(sizes);
            
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            
            String password = "";
            // The password is written only when resource.sdCardPasswordEnabled parses as true;
            // otherwise, or when resource.sdCardPassword is missing, an empty string is stored.
            boolean isPasswordEnabled = Boolean.parseBoolean(properties.getProperty("resource.sdCardPasswordEnabled", Boolean.FALSE.toString()));
            if(isPasswordEnabled){
                password = properties.getProperty("resource.sdCardPassword", "");
            }
            struct.setPassword(password);
            
            FileObject binFile = FileUtil.createData(this.resource.getResourceWorkFolder(), "filesystem.bin");
            try (OutputStream outputStream = binFile.getOutputStream()) {
                // Identifier, revision and size are set on the header just before writing, with
                // the size taken from the filled structure.
                struct.getHeaderStruct().setId(HEADER_ID_PLC200);
                struct.getHeaderStruct().setRevision(revision);
                struct.getHeaderStruct().setSize(struct.size());
                struct.writeObject(outputStream);                
            }
            // The map is cleared only after the file is written, so a failure before this point
            // leaves the previous entries in place.
            this.map.clear();
            int i = 0;
            for(AbstractControllerMemoryArea.AREAS enumArea : this.areas) {
                // The i-th area gets the i-th address and size from the structure, relying on the
                // same area order used for setSizes.
                this.map.put(enumArea, new AbstractMap.SimpleEntry<>(struct.getAddresses().get(i), struct.getSizes().get(i)));
                i++;
            }
        } catch(IOException | NumberFormatException ex) {
            // A write failure or a number parse failure is logged as E9002 with the exception
            // message and counted as one error.
            CompilationAnaliser.Code.E9002.log(this, new String[]{ex.getMessage()});
            numOfErrors++;
        }
    }
    
    @Override
    public void link(Map<Log.Key, String> data){
        // The dialog wraps the controller's component and is rebuilt on each call.
        descriptor = new DialogDescriptor(controller.getComponent(),
                NbBundle.getMessage(WpsCompilerHeader_PLC200.class, "MemoryAreas.title")); // NOI18N

        // Keeps the dialog's OK state in step with the controller's validity as it changes.
        controller.addChangeListener((ChangeEvent e) -> {
            descriptor.setValid(controller.isValid());
        });
        // Loads the controller's values before the dialog is shown.
        controller.load();
        
        Object option = DialogDisplayer.getDefault().notify(descriptor);
        // Changes are stored and saved only on OK; any other outcome leaves them unstored.
        if(option == DialogDescriptor.OK_OPTION) {
            controller.store();
            controller.save();
        }
    }
}
