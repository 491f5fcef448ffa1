/*
 * Produces the controller's filesystem.bin header from its memory areas, checks the compiled area
 * files against their size limits, and offers a dialog to edit the areas. update picks a header
 * revision from the device version, then updateR4 writes the binary and records each area's
 * address and size in map. verifyAreas iterates the areas that updateR4 sets, so update must run
 * first. Both methods add to the shared error and warning counters, and only updateR4 resets them.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR4;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public class WpsCompilerHeader implements OutputLinkProvider {
    
    /**
     * Written as the header id on every update.
     */
    protected int HEADER_ID = 0x53463350; 

    /**
     * Reset to zero at the start of each updateR4. verifyAreas only increments them, so after
     * update followed by verifyAreas they hold both passes' results.
     */
    protected int numOfErrors = 0;
    protected int numOfWarnings = 0;
            
    public final Resource resource;
    public final AbstractControllerMemoryArea controller;
    protected final ResourceDevice device;
    
    /**
     * Stays null until updateR4 runs.
     */
    public EnumSet<AbstractControllerMemoryArea.AREAS> areas;
    
    public WpsCompilerHeader(Resource resource) {
        this.resource = resource;
        this.controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        this.device = resource.getLookup().lookup(ResourceDevice.class);
    }

    /**
     * Maps each area to an entry of address and size. Entries are filled in the iteration order of
     * areas, using the struct's lists at the same index.
     */
    public final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> map = new EnumMap<>(AbstractControllerMemoryArea.AREAS.class);
    
    public EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap() {
        return map;
    }
    
    /**
     * The exact 2.21 and 2.22 checks come before the range checks. Without them, 2.22 would fall
     * under "< 2.3" and get revision 5 instead of 6. Other versions map by range: 1.5 gives 4,
     * 2.25 gives 5, 2.5 gives 6, and 3.0 or higher gives 7.
     */
    public void update() {
        if (device.getVersionNumberFormat().floatValue() == 2.21f) {
            updateR4((short) 5);
        } else if (device.getVersionNumberFormat().floatValue() == 2.22f) {
            updateR4((short) 6);
        } else if (device.getVersionNumberFormat() < 1.7f) {
            updateR4((short) 4);
        } else if (device.getVersionNumberFormat() < 2.3f) {
            updateR4((short) 5);
        } else if (device.getVersionNumberFormat() < 3.0f) {
            updateR4((short) 6);
        } else {
            updateR4((short) 7);
        }
        
    }
    
    /**
     * Compares each area's bin file in the work folder against the area's configured size. Areas
     * with no bin name, or whose file is absent, count only toward the total.
     */
    public void verifyAreas() {
        Log.putTitle(NbBundle.getMessage(WpsCompilerHeader.class, "LBL_MEMORYAREASHOW"));
        assert areas != null;
        int total = 0;
        for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
            int areaSize = controller.getSize(enumArea);
            AbstractControllerMemoryArea.MemoryArea memoryArea = controller.getMapMemoryArea().get(enumArea);
            String name = memoryArea.displayName();
            total += areaSize;
            if (!memoryArea.getBinFile().isEmpty()) {
                FileObject fileObject = resource.getResourceWorkFolder().getFileObject(memoryArea.getBinFile());
                if (fileObject != null) {
                    long size = fileObject.getSize();
                    // An oversized source or varmap file is only a warning, while any other
                    // oversized file is an error. Otherwise the fill is logged as a percentage,
                    // for example 3000 of 4096 bytes shows 73.24.
                    if (size > areaSize) {
                        if (fileObject.getName().equals("source") || fileObject.getName().equals("varmap")) {
                            CompilationAnaliser.Code.W9001.log(WpsCompilerHeader.this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfWarnings++;
                        } else {
                            CompilationAnaliser.Code.E9001.log(WpsCompilerHeader.this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfErrors++;
                        }
                    } else {
                        Log.putString(Bundle.LBL_MEMORYAREACOMPILESUCESSFULL(name, size, String.format("%.2f", 100.0 * size / areaSize)));
                    }
                    int[] intVersion = resource.getProperties().getDeviceVersionNumber();
                    // The version is rebuilt as major.two-digit-minor, so [2, 30] gives 2.30 and
                    // [2, 3] gives 2.03, which is below 2.3.
                    float floatVersionNumber = Float.parseFloat(String.format("%d.%02d", intVersion[0],intVersion[1]));
                    // From 2.30 on, an oversized varmap gets W4002 on top of the W9001 above, so
                    // it counts two warnings. A ladder file at half its area or more gets W4001,
                    // but only below version 4.00; for example 2048 of 4096 bytes at version 3.10
                    // triggers it.
                    if (floatVersionNumber >= 2.3f) {
                        if (fileObject.getName().equals("varmap") && size > areaSize) {
                             CompilationAnaliser.Code.W4002.log(WpsCompilerHeader.this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                             numOfWarnings++;
                        } else if (fileObject.getName().equals("ladder") && size >= 0.5f * areaSize && floatVersionNumber < 4f) {
                             CompilationAnaliser.Code.W4001.log(WpsCompilerHeader.this, new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                             numOfWarnings++;
                        }
                    }
                }
            }            
        }
        // The sum of all verified area sizes must not exceed the controller's total memory.
        if (total > controller.getTotalSize()) {
            CompilationAnaliser.Code.E9003.log(WpsCompilerHeader.this, new String[] {String.valueOf(controller.getTotalSize()), String.valueOf(total)});
            numOfErrors++;
        }
    }
    
    /**
     * Area sizes are collected in the same order that map later uses. The password is written only
     * when the SD-card password property is true; otherwise an empty password is set.
     */
    private void updateR4(short revision) { 
        numOfErrors = 0;
        numOfWarnings = 0;
        try {
            FilesystemStructR4 struct = (FilesystemStructR4) controller.struct();
            areas = controller.getAreas();
            List<Integer> sizes = new ArrayList<>(areas.size());
            for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
                int areaSize = controller.getSize(enumArea);
                sizes.add(areaSize);
            }
            struct.setSizes(sizes);
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            String password = "";
            boolean isPasswordEnabled = Boolean.parseBoolean(properties.getProperty("resource.sdCardPasswordEnabled", Boolean.FALSE.toString()));
            if (isPasswordEnabled) { 
                password = properties.getProperty("resource.sdCardPassword", "");
            }
            struct.setPassword(password);
            FileObject binFile = FileUtil.createData(resource.getResourceWorkFolder(), "filesystem.bin");
            try (OutputStream outputStream = binFile.getOutputStream()) {
                // The header id, revision and size are set just before the struct is serialized
                // into the file.
                struct.getHeaderStruct().setId(HEADER_ID);
                struct.getHeaderStruct().setRevision(revision);
                struct.getHeaderStruct().setSize(struct.size());
                struct.writeObject(outputStream);
            }
            // The map is cleared only after the file has been written. If an IOException or
            // NumberFormatException occurs earlier, the previous entries remain and E9002 is
            // counted as an error.
            map.clear();
            int i = 0;
            for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
                map.put(enumArea, new AbstractMap.SimpleEntry<>(struct.getAddresses().get(i), struct.getSizes().get(i)));
                i++;
            }

        } catch (IOException | NumberFormatException ex) {
            CompilationAnaliser.Code.E9002.log(WpsCompilerHeader.this, new String[] {ex.getMessage()});
            numOfErrors++;
        } 
        
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
    
    private DialogDescriptor descriptor;
    
    /**
     * Shows the controller's editor in a dialog. The change listener keeps the dialog's valid
     * state in step with controller.isValid, and load runs before the dialog opens. Changes are
     * stored and saved only when OK is chosen.
     */
    @Override
    public void link(Map<Log.Key, String> data) {
        descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(WpsCompilerHeader.class, "MemoryAreas.title"));
        controller.addChangeListener((ChangeEvent e) -> {
            descriptor.setValid(controller.isValid());
        });
        controller.load();
        Object option = DialogDisplayer.getDefault().notify(descriptor);
        if (DialogDescriptor.OK_OPTION == option) {
            controller.store();
            controller.save();
        }
    }
}
