/*
 * Checks compiled memory-area binaries against their allocated sizes and against the flash and RAM
 * limits, logging a summary for each area and each memory. verifyAreas sorts every area named in
 * the controller's area list into RAM, flash or other. verifyAreaSize then measures each area's
 * binary in the work folder, and the flash and RAM totals are compared with their maxima. Each
 * overflow raises the error count that getNumberOfErrors reports.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.parts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

public class WpsCompilerHeader_SSW900 {

    /**
     * Accumulates across every verifyAreas call on the same instance; only the constructor resets
     * it.
     */
    protected int numOfErrors;

    public WpsCompilerHeader_SSW900() {
        this.numOfErrors = 0;
    }

    public void verifyAreas(AbstractControllerMemoryArea controller,
                            FileObject workFolder,
                            int flashMaxSize,
                            List<AbstractControllerMemoryArea.AREAS> flashAreas,
                            int ramMaxSize,
                            List<AbstractControllerMemoryArea.AREAS> ramAreas) {

        //get areas names and sizes (max v allocated), prints error if (v allocated >= max vs)
        Log.putTitle(Bundle.LBL_MEMORYAREASHOW());
        assert controller.getAreas().size() == controller.getAreaList().getArea().size();
        Map<AbstractControllerMemoryArea.MemoryArea, Integer> flashAreaList = new HashMap<>();
        Map<AbstractControllerMemoryArea.MemoryArea, Integer> ramAreaList = new HashMap<>();
        Map<AbstractControllerMemoryArea.MemoryArea, Integer> areaList = new HashMap<>();
        // Each area name must match an AREAS constant exactly, or valueOf throws
        // IllegalArgumentException. RAM is tested first, so an area listed in both ramAreas and
        // flashAreas counts as RAM.
        controller.getAreaList()
                .getArea()
                .stream()
                .map(area -> AbstractControllerMemoryArea.AREAS.valueOf(area.getName()))
                .forEachOrdered(enumArea -> {
                    AbstractControllerMemoryArea.MemoryArea memoryArea = controller.getMapMemoryArea().get(enumArea);
                    int allocatedAreaSize = controller.getSize(enumArea);

                    if (ramAreas.contains(enumArea)) {
                        ramAreaList.put(memoryArea, allocatedAreaSize);
                    } else if (flashAreas.contains(enumArea)) {
                        flashAreaList.put(memoryArea, allocatedAreaSize);
                    } else {
                        areaList.put(memoryArea, allocatedAreaSize);
                    }
                });

        // verify binaries compiled size
        long flashSize = this.verifyAreaSize(flashAreaList, workFolder);
        // The test is strict, so a total equal to the limit is an error. Example: 1000 bytes of a
        // 4000-byte flash logs "25.00".
        if (flashSize < flashMaxSize) {
            Log.putString(Bundle.LBL_MEMORYAREA_COMPILE_RESULT("FLASH", flashSize, flashMaxSize, String.format("%.2f", 100.0 * flashSize / flashMaxSize)));
        } else {
            CompilationAnaliser.Code.E9001.log("FLASH", String.valueOf(flashMaxSize), String.valueOf(flashSize));
            this.numOfErrors++;
        }

        long ramSize = this.verifyAreaSize(ramAreaList, workFolder);
        if (ramSize < ramMaxSize) {
            Log.putString(Bundle.LBL_MEMORYAREA_COMPILE_RESULT("RAM", ramSize, ramMaxSize, String.format("%.2f", 100.0 * ramSize / ramMaxSize)));
        } else {
            CompilationAnaliser.Code.E9001.log("RAM", String.valueOf(ramMaxSize), String.valueOf(ramSize));
            this.numOfErrors++;
        }

        // Areas in neither list are still checked one by one against their own allocations, but
        // their total is discarded.
        this.verifyAreaSize(areaList, workFolder);
    }

    /**
     * Returns the sum of compiled file sizes for the areas that fit their allocations. An area
     * whose file is larger logs E9001, adds an error and is left out of the sum. Areas with no
     * binary name, or whose file is absent from the work folder, are skipped without a message.
     * The map is a HashMap, so areas are logged in no fixed order.
     */
    private long verifyAreaSize(Map<AbstractControllerMemoryArea.MemoryArea, Integer> areaMap, FileObject workFolder) {
        long areaSize = 0;
        for (Map.Entry<AbstractControllerMemoryArea.MemoryArea, Integer> entry : areaMap.entrySet()) {
            FileObject fileObject = null;
            if (!entry.getKey().getBinFile().isEmpty()) {
                fileObject = workFolder.getFileObject(entry.getKey().getBinFile());
            }

            if (fileObject != null) {
                final String areaName = entry.getKey().displayName();
                final long compiledAreaSize = fileObject.getSize();
                if (compiledAreaSize > entry.getValue()) {
                    CompilationAnaliser.Code.E9001.log(areaName, String.valueOf(entry.getValue()), String.valueOf(compiledAreaSize));
                    this.numOfErrors++;
                } else {
                    areaSize += compiledAreaSize;
                    Log.putString(Bundle.LBL_MEMORYAREACOMPILESUCESSFULL(areaName, String.valueOf(compiledAreaSize), String.format("%.2f", 100.0 * compiledAreaSize / entry.getValue()
                    )));
                }
            }
        }
        return areaSize;
    }

    public int getNumberOfErrors() {
        return this.numOfErrors;
    }

    public int getNumberOfWarnings() {
        return 0;
    }

}
