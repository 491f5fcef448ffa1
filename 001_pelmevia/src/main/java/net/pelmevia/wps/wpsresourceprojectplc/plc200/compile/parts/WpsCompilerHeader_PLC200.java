/*
 * Builds and checks the PLC200 memory-area header. The update method picks header revision 7 or 8
 * by comparing the device firmware version with PLC200.V120. It then sizes every controller area,
 * applies the optional SD card password and writes filesystem.bin. Finally it rebuilds the
 * inherited map from each area to its address and size. verifyAreas relies on the areas list that
 * update sets and asserts it is non-null. It measures each area's compiled bin file against its
 * configured size, logging usage and counting errors and warnings. link shows the memory area
 * editor and persists it only on OK.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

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
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public class WpsCompilerHeader_PLC200 extends WpsCompilerHeader
{
    /**
     * This identifier is written into the filesystem header and is also copied into the inherited
     * HEADER_ID by the constructor.
     */
    protected int HEADER_ID_PLC200 = 0x53463250;
    
    public WpsCompilerHeader_PLC200(Resource resource){
        super(resource);
        this.HEADER_ID = HEADER_ID_PLC200;
    }

    @Override
    public void update() {
        // A device whose major version is lower than V120's, or equal with a lower minor version,
        // gets revision 7; all others get revision 8. Only the first two version components are
        // compared.
        if(this.device.getIntVersionNumberFormat()[0] < PLC200.V120[0] || (this.device.getIntVersionNumberFormat()[0] == PLC200.V120[0] && this.device.getIntVersionNumberFormat()[1] < PLC200.V120[1])){
            updateR4((short)7);
        } else {
            updateR4((short)8);
        }
    }

    /**
     * addAreas holds addressed occupancy keyed by EnumGroup name. It must contain GLOBAL and
     * GLOBAL_RETAIN whenever a volatile or retain area fits, because unboxing a missing entry
     * throws NullPointerException.
     */
    public void verifyAreas(Map<String, Long> addAreas) {
        Log.putTitle(NbBundle.getMessage(WpsCompilerHeader.class, "LBL_MEMORYAREASHOW"));
        assert this.areas != null;
        // This is a running total across all recipe and retain bin files, so each check compares
        // the cumulative sum with the current area's own size.
        int areaRetentiveRecipe = 0;
        String areaRetentiveRecipeTxt = ""; // Nomes das áreas de Recipes do projetos
        int total = 0, areaSize;
        for(AbstractControllerMemoryArea.AREAS enumArea : this.areas){
            areaSize = controller.getSize(enumArea);
            AbstractControllerMemoryArea.MemoryArea memoryArea = controller.getMapMemoryArea().get(enumArea);
            String name = memoryArea.displayName();
            // The total adds configured area sizes, not file sizes, and is compared with the
            // controller's total at the end.
            total += areaSize;
            // Areas without a bin file, or whose file is absent from the work folder, count only
            // toward the total.
            if(!memoryArea.getBinFile().isEmpty()){
                FileObject fileObject = super.resource.getResourceWorkFolder().getFileObject(memoryArea.getBinFile());
                if (fileObject != null) {
                    long size = fileObject.getSize();
                    // Example: a 300-byte recipe file followed by a 200-byte retain file, checked
                    // against an area size of 400, reaches 500 at the second file and logs E9004.
                    if (memoryArea.getName().contains("RECIPE") || memoryArea.getName().contains("RETAIN")) {
                        // Caso seja uma área de receita ou retentiva
                        areaRetentiveRecipe += size;
                        areaRetentiveRecipeTxt = areaRetentiveRecipeTxt.concat(name) + " ";
                        // Verifica se a soma do tamanho das áreas de Receita são maiores que o tamanho da área informada
                        if (areaRetentiveRecipe > areaSize) { // se for maior, nao compilar o projeto
                            CompilationAnaliser.Code.E9004.log(this, new String[]{String.valueOf(areaSize), String.valueOf(areaRetentiveRecipe)});
                            numOfErrors++;
                        }
                    }
                    // An oversized source or varmap file is only a warning; any other oversized
                    // file is an error.
                    if(size > areaSize){
                        if(fileObject.getName().equals("source") || fileObject.getName().equals("varmap")){
                            CompilationAnaliser.Code.W9001.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfWarnings++;
                        }else{
                            CompilationAnaliser.Code.E9001.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfErrors++;
                        }
                    }else{
                        // For example, a 512-byte file in a 2048-byte area reports 25.00 percent.
                        double occPercentage = ((double)100 * size/areaSize);
                        Log.putString(NbBundle.getMessage(this.getClass(), "LBL_MEMORYAREACOMPILESUCESSFULL", name, size, String.format("%.2f", occPercentage)));
                        
                        // And if it's a volatile or retentive area, express its processing occupation as well
                        String regionName = null;
                        if (memoryArea.getName().contains("VOLATILE")) {
                            regionName = EnumGroup.GLOBAL.name();
                        } else if (memoryArea.getName().contains("RETAIN")) {
                            regionName = EnumGroup.GLOBAL_RETAIN.name();
                        }
                        if (regionName != null) {
                            // The file size is split into an addressed part and a dynamic
                            // remainder, and the percentage is split in the same ratio. For
                            // example, 512 bytes at 25 percent with 128 addressed bytes gives 384
                            // dynamic bytes at 18.75 percent and 6.25 percent addressed.
                            long addressedOccupancy = addAreas.get(regionName);
                            long dynamicOccupancy = size - addressedOccupancy;
                            double dynamicPercent = occPercentage * dynamicOccupancy / size;
                            double addressedPercent = occPercentage * addressedOccupancy / size;
                            
                            Log.putString(
                                NbBundle.getMessage(this.getClass(), "LBL_MEMORYAREADYNAMIC", dynamicOccupancy, String.format("%.2f", dynamicPercent)));
                            Log.putString(
                                NbBundle.getMessage(this.getClass(), "LBL_MEMORYAREAADDRESSABLE", addressedOccupancy, String.format("%.2f", addressedPercent)));
                        }
                    }
                    // An oversized varmap also logs W4002, so it adds two warnings in total.
                    if(fileObject.getName().equals("varmap")){
                        if(size > areaSize){
                            CompilationAnaliser.Code.W4002.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfWarnings++;
                        }
                    }
                }
            }
        }
        
        // E9003 compares the sum of configured area sizes with the controller's overall size.
        if(total > controller.getTotalSize()){
            CompilationAnaliser.Code.E9003.log(this, new String[]{String.valueOf(controller.getTotalSize()), String.valueOf(total)});
            numOfErrors++;
        }
    }

    /**
     * Both counters are reset first, so the results reflect only this update.
     */
    private void updateR4(short revision){
        this.numOfErrors = 0;
        this.numOfWarnings = 0;
        try {
            FilesystemStructR5 struct = (FilesystemStructR5) this.controller.struct();
            this.areas = this.controller.getAreas();
            // Sizes are stored in the same order as areas, because the map rebuilt below pairs
            // them by index.
            List<Integer> sizes = new ArrayList<Integer>(areas.size());
            for(AbstractControllerMemoryArea.AREAS enumArea : this.areas){
                int areaSize = this.controller.getSize(enumArea);
                sizes.add(areaSize);
            }
            struct.setSizes(sizes);
            
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            // The password stays empty unless the enabled property is true; the property defaults
            // to false.
            String password = "";
            boolean isPasswordEnabled = Boolean.parseBoolean(properties.getProperty("resource.sdCardPasswordEnabled", Boolean.FALSE.toString()));
            if (isPasswordEnabled) {
                password = properties.getProperty("resource.sdCardPassword", "");
            }
            struct.setPassword(password);

            // FileUtil.createData returns the existing filesystem.bin or creates it, and the
            // stream then overwrites its content.
            FileObject binFile = FileUtil.createData(resource.getResourceWorkFolder(), "filesystem.bin");
            try(OutputStream outputStream = binFile.getOutputStream()) {
                // The header fields are set just before writing, so the size taken from
                // struct.size() already reflects the sizes and password set above.
                struct.getHeaderStruct().setId(this.HEADER_ID_PLC200);
                struct.getHeaderStruct().setRevision(revision);
                struct.getHeaderStruct().setSize(struct.size());
                struct.writeObject(outputStream);
            }
            // Addresses are read back from the struct and paired by position with the areas and
            // their sizes.
            this.map.clear();
            int i = 0;
            for(AbstractControllerMemoryArea.AREAS enumArea : this.areas){
                this.map.put(enumArea, new AbstractMap.SimpleEntry<Integer, Integer>(struct.getAddresses().get(i), struct.getSizes().get(i)));
                i++;
            }
        } catch (IOException | NumberFormatException ex) {
            // On failure, E9002 is logged and an error counted; the map may be left cleared or
            // only partly rebuilt.
            CompilationAnaliser.Code.E9002.log(this, new String[]{ex.getMessage()});
            this.numOfErrors++;
        }
    }

    /**
     * The descriptor is kept as a field so the change listener can update its validity.
     */
    private DialogDescriptor descriptor;

    @Override
    public void link(Map<Log.Key, String> data) {
        this.descriptor = new DialogDescriptor(this.controller.getComponent(), NbBundle.getMessage(WpsCompilerHeader_PLC200.class, "MemoryAreas.title"));
        // The OK option is enabled only while the controller reports valid content.
        this.controller.addChangeListener((ChangeEvent e) -> {
            this.descriptor.setValid(this.controller.isValid());
        });
        // The stored settings are loaded before the dialog opens, so it shows the current
        // configuration.
        this.controller.load();
        Object option = DialogDisplayer.getDefault().notify(this.descriptor);
        // Only OK stores and saves the edits; any other option discards them.
        if(option == DialogDescriptor.OK_OPTION){
            this.controller.store();
            this.controller.save();
        }
    }
}
