/*
 * Writes the PLC201 memory-area layout file and checks the compiled area files against their
 * configured sizes. update picks a header revision from the device version and hands it to
 * updateR4. updateR4 resets the error and warning counters, loads every area size and the optional
 * SD card password into the R5 filesystem struct, writes filesystem.bin, and records each area's
 * address and size in the inherited map. verifyAreas needs the areas list that update fills; it
 * logs each area's occupancy and counts errors and warnings in the same shared counters. link
 * shows the memory-area editor dialog.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public class WpsCompilerHeader_PLC201 extends WpsCompilerHeader {

    /**
     * Value written as the header id of filesystem.bin; the constructor also copies it into the
     * inherited HEADER_ID.
     */
    protected int HEADER_ID_PLC201 = 1397109328;
    private DialogDescriptor descriptor;

    /**
     * Here is set the Hardware Context of the Product.
     * If it's necessary you can override any method here.
     * @param resource Resource Interface with all the BASIC controls of the WpsProject.
     */
    public WpsCompilerHeader_PLC201(Resource resource) { 
        super(resource);
        // Replaces the inherited header id, so inherited code that reads HEADER_ID sees the PLC201
        // value.
        HEADER_ID = HEADER_ID_PLC201;
    }

    @Override
    public void update() {
        // Revision 7 is chosen only when the version is below V120 (lower major part, or equal
        // major part and lower minor part); every other version gets revision 8.
        if (device.getIntVersionNumberFormat()[0] < PLC201.V120[0] || (device.getIntVersionNumberFormat()[0] == PLC201.V120[0] && device.getIntVersionNumberFormat()[1] < PLC201.V120[1]))
            updateR4((short) 7);
        else
            updateR4((short) 8);
    }
    
    /**
     * occupancyPerRegion maps an EnumGroup name to the bytes taken by addressed variables. It
     * needs a GLOBAL entry for any VOLATILE area and a GLOBAL_RETAIN entry for any RETAIN area
     * whose file fits, because a missing key unboxes null and throws.
     */
    public void verifyAreas(Map<String, Long> occupancyPerRegion){
        Log.putTitle(NbBundle.getMessage(WpsCompilerHeader.class, "LBL_MEMORYAREASHOW"));
        // areas is set by updateR4, so update must run before this method.
        assert areas != null;
        
        int areaRetentiveRecipe = 0;
        String areaRetentiveRecipeTxt = "";
        int total = 0;
        
        // total sums the configured size of every area, including areas without a bin file or
        // whose file is missing.
        for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
            int areaSize = controller.getSize(enumArea);
            AbstractControllerMemoryArea.MemoryArea memoryArea = controller.getMapMemoryArea().get(enumArea);
            String name = memoryArea.displayName();
            total += areaSize;
            // Areas with an empty bin file name, or whose file is absent from the work folder, are
            // not checked individually.
            if (!memoryArea.getBinFile().isEmpty()) {
                FileObject fileObject = resource.getResourceWorkFolder().getFileObject(memoryArea.getBinFile());
                if (fileObject != null) {
                    long size = fileObject.getSize();
                    // The running sum covers every recipe and retain file seen so far but is
                    // compared with the current area's size. For example, a 300-byte recipe file
                    // followed by a 500-byte retain file in a 600-byte area gives 800 > 600 and
                    // logs E9004.
                    if (memoryArea.getName().contains("RECIPE") || memoryArea.getName().contains("RETAIN")) {
                        areaRetentiveRecipe += size;
                        areaRetentiveRecipeTxt = areaRetentiveRecipeTxt.concat(name) + " ";
                        if (areaRetentiveRecipe > areaSize) {
                            CompilationAnaliser.Code.E9004.log(this, new String[]{String.valueOf(areaSize), String.valueOf(areaRetentiveRecipe)});
                            numOfErrors++;
                        }
                    }
                    // An oversized "source" or "varmap" file is only a warning (W9001); any other
                    // oversized file is error E9001.
                    if (size > areaSize) {
                        if (fileObject.getName().equals("source") || fileObject.getName().equals("varmap")) {
                            CompilationAnaliser.Code.W9001.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfWarnings++;
                        } else {
                            CompilationAnaliser.Code.E9001.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfErrors++;
                        }
                    }else{
                        // For example, a 512-byte file in a 2048-byte area gives 25.00 percent.
                        double occPercentage = 100.0 * size / areaSize;
                        Log.putString(NbBundle.getMessage(this.getClass(), "LBL_MEMORYAREACOMPILESUCESSFULL", name, size, String.format("%.2f", occPercentage)));
                        
                        // Quando for uma área já definida pelo compilador...
                        String regionName = null;
                        // Only areas whose names contain VOLATILE or RETAIN get the
                        // dynamic/addressed split; VOLATILE is tested first.
                        if(memoryArea.getName().contains("VOLATILE"))
                            regionName = EnumGroup.GLOBAL.name();
                        else if(memoryArea.getName().contains("RETAIN"))
                            regionName = EnumGroup.GLOBAL_RETAIN.name();
                        
                        // Quando o nome corresponder a um Endereçável, verifica a região escolhida pelo Usuário
                        if(regionName != null){
                            long addressedOccupancy = occupancyPerRegion.get(regionName);
                            // Both shares scale the area percentage by their part of the file. For
                            // example, size 512, addressed 128 and 25 percent give dynamic 384 at
                            // 18.75 and addressed 6.25.
                            long dynamicOccupancy = size - addressedOccupancy;
                            double dynamicPercent = occPercentage * dynamicOccupancy / size;
                            double addressedPercent = occPercentage * addressedOccupancy / size;
                            
                            Log.putString(NbBundle.getMessage(this.getClass(), "LBL_MEMORYAREADYNAMIC", dynamicOccupancy, String.format("%.2f", dynamicPercent)));
                            Log.putString(NbBundle.getMessage(this.getClass(), "LBL_MEMORYAREAADDRESSABLE", addressedOccupancy, String.format("%.2f", addressedPercent)));
                        }
                    }
                    // An oversized varmap also took W9001 above, so it counts as two warnings.
                    if (fileObject.getName().equals("varmap") && size > areaSize) {
                        CompilationAnaliser.Code.W4002.log(this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                        numOfWarnings++;
                    }
                }
            }
        }
        
        // The sum of all configured sizes must not exceed the controller's total memory; otherwise
        // E9003 is logged.
        if(total > controller.getTotalSize()){
            CompilationAnaliser.Code.E9003.log(this, new String[]{String.valueOf(controller.getTotalSize()), String.valueOf(total)});
            numOfErrors++;
        }
    } 
    
     /**
      * Counters are reset here, so each update starts counting from zero and verifyAreas adds to
      * the same totals.
      */
     private void updateR4(short revision) {
        numOfErrors = 0;
        numOfWarnings = 0;
        try {
            FilesystemStructR5 struct = (FilesystemStructR5) controller.struct();
            areas = controller.getAreas();

            // The sizes are kept in the same order as areas; the map loop below relies on index i
            // lining up with them.
            List<Integer> sizes = new ArrayList<>(areas.size());
            for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
                int areaSize = controller.getSize(enumArea);
                sizes.add(areaSize);
            }
            
            struct.setSizes(sizes);
            
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            String password = "";
            // The password is used only when the property parses as true; otherwise an empty
            // password is stored.
            boolean isPasswordEnabled = Boolean.parseBoolean(properties.getProperty("resource.sdCardPasswordEnabled", Boolean.FALSE.toString()));
            if (isPasswordEnabled)
                password = properties.getProperty("resource.sdCardPassword", "");
            struct.setPassword(password);

            // Sizes and password are set before this point so the written file carries them.
            FileObject binFile = FileUtil.createData(resource.getResourceWorkFolder(), "filesystem.bin");
            try (OutputStream outputStream = binFile.getOutputStream()) {
                struct.getHeaderStruct().setId(HEADER_ID_PLC201);
                struct.getHeaderStruct().setRevision(revision);
                // The header size is taken from the struct after its sizes and password are set.
                struct.getHeaderStruct().setSize(struct.size());
                struct.writeObject(outputStream);
            }

            // Armazena, para cada área de memória, o endereço e o tamanho da partição
            map.clear();
            // i walks the struct's address and size lists in parallel with areas, pairing each
            // area with its partition start and length.
            int i = 0;
            for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
                map.put(enumArea, new AbstractMap.SimpleEntry<>(struct.getAddresses().get(i), struct.getSizes().get(i)));
                i++;
            }
        } catch (IOException | NumberFormatException ex) {
            // A write or number-parsing failure ends the update early and counts as one error
            // (E9002) carrying the exception message.
            CompilationAnaliser.Code.E9002.log(this, new String[]{ex.getMessage()});
            numOfErrors++;
        }
    }

     @Override
     public void link(Map<Log.Key, String> data) {
        // Builds a dialog around the controller's editor component.
        this.descriptor = new DialogDescriptor(controller.getComponent(),
                        NbBundle.getMessage(WpsCompilerHeader_PLC201.class, "MemoryAreas.title"));
        
        // Keeps the dialog's OK state in line with the controller's validity on every change.
        controller.addChangeListener(e -> descriptor.setValid(controller.isValid()));
        
        // Loads stored values before the dialog is shown so the editor starts from them.
        controller.load(); 
        
        Object option = DialogDisplayer.getDefault().notify(this.descriptor);
        // Only OK stores and saves the edits; any other choice leaves the saved values untouched.
        if (option == DialogDescriptor.OK_OPTION) {
            controller.store(); 
            controller.save(); 
        }
    }
}
