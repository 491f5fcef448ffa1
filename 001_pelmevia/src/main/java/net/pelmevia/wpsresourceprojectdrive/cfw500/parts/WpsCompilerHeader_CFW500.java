/*
 * Checks compiled memory areas against the device's flash and RAM capacities and logs how full
 * each one is. verifyAreas sorts every listed area into a RAM, flash or other map, each keyed by
 * memory area with its allocated size, and then calls verifyAreaSize on each map. verifyAreaSize
 * compares each area's compiled binary with its allocation and returns the summed size of the
 * areas that fit. The flash and RAM totals are then compared with the given capacities, and errors
 * and warnings accumulate in counters.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.parts;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

public class WpsCompilerHeader_CFW500 {

    protected int numOfErrors = 0, numOfWarnings = 0;

    public void verifyAreas(AbstractControllerMemoryArea controller, FileObject workFolder, int FlashSize, List<AbstractControllerMemoryArea.AREAS> flashAreas, int RamSize, List<AbstractControllerMemoryArea.AREAS> ramAreas) {
        Log.putTitle(Bundle.LBL_MEMORYAREASHOW());
        // Only checked when assertions are enabled; the two views of the area list must have the
        // same count.
        assert controller.getAreas().size() == controller.getAreaList().getArea().size();

        // Insertion-ordered maps keep the flash and RAM log lines in area list order; the others
        // map has no defined order.
        final Map<AbstractControllerMemoryArea.MemoryArea, Integer> mapFlash = new LinkedHashMap<>(), mapRam = new LinkedHashMap<>();
        Map<AbstractControllerMemoryArea.MemoryArea, Integer> mapOthers = new HashMap<>();
        controller.getAreaList().getArea().stream()
                .map(a -> {
                    return AbstractControllerMemoryArea.AREAS.valueOf(a.getName());
                }).forEachOrdered((enumArea) -> {
                    AbstractControllerMemoryArea.MemoryArea area = controller.getMapMemoryArea().get(enumArea);
                    int allocatedAreaSize = controller.getSize(enumArea);
                    // RAM is tested first, so an area listed in both ramAreas and flashAreas is
                    // counted as RAM only.
                    if (ramAreas.contains(enumArea)) {
                        mapRam.put(area, allocatedAreaSize);
                    } else if (flashAreas.contains(enumArea)) {
                        mapFlash.put(area, allocatedAreaSize);
                    } else {
                        mapOthers.put(area, allocatedAreaSize);
                    }
                });
        
        long flashSize = verifyAreaSize(mapFlash, workFolder);
        // The check is strict, so a total equal to the capacity is an error; for example, 3000 of
        // 4000 bytes logs 75.00 percent, formatted with the default locale.
        if (flashSize < FlashSize) {
            Log.putString(Bundle.LBL_MEMORYAREA_COMPILE_RESULT("FLASH", flashSize, FlashSize, String.format("%.2f", (100d * flashSize / FlashSize))));
        } else {
            CompilationAnaliser.Code.E9001.log("FLASH", String.valueOf(FlashSize), String.valueOf(flashSize));
            numOfErrors++;
        }
        long ramSize = verifyAreaSize(mapRam, workFolder);
        if (ramSize < RamSize) {
            Log.putString(Bundle.LBL_MEMORYAREA_COMPILE_RESULT("RAM", ramSize, RamSize, String.format("%.2f", (100d * ramSize / RamSize))));
        } else {
            CompilationAnaliser.Code.E9001.log("RAM", String.valueOf(RamSize), String.valueOf(ramSize));
            numOfErrors++;
        }
        // Other areas are still checked one by one for logging and counting, but their total is
        // discarded.
        verifyAreaSize(mapOthers, workFolder);
    }

    private long verifyAreaSize(Map<AbstractControllerMemoryArea.MemoryArea, Integer> map, FileObject workFolder) {
        long areaSize = 0l;
        for (Map.Entry<AbstractControllerMemoryArea.MemoryArea, Integer> areas : map.entrySet()) {
            FileObject file = null;
            // Areas with no bin file name, or whose file is absent from the work folder, are
            // skipped and add nothing.
            if (!areas.getKey().getBinFile().isEmpty()) {
                file = workFolder.getFileObject(areas.getKey().getBinFile());
            }
            if (file != null) {
                String areaName = areas.getKey().displayName();
                long compiledAreaSize = file.getSize();
                // A zero allocation equal to the area's minimum size gives a warning instead of an
                // error, and the compiled size is not added to the total.
                if ((areas.getValue() == areas.getKey().getMinimumSize()) && (areas.getValue() == 0)) {
                    //há divergencia de tamanho de area, porém a area mapeada é valida
                    CompilationAnaliser.Code.W9001.log(areaName, String.valueOf(areas.getValue()), String.valueOf(compiledAreaSize));
                    numOfWarnings++;
                } else {
                    //há uma area mapeada no compilado, porem nao existe na area de memoria ou os lenghs não são compativeis
                    if (compiledAreaSize > areas.getValue()) {
                        CompilationAnaliser.Code.E9001.log(areaName, String.valueOf(areas.getValue()), String.valueOf(compiledAreaSize));
                        numOfErrors++;
                    } else {
                        //area compilada e valida
                        areaSize += compiledAreaSize;
                        Log.putString(Bundle.LBL_MEMORYAREACOMPILESUCESSFULL(areaName, String.valueOf(compiledAreaSize), String.format("%.2f", (100d * compiledAreaSize / areas.getValue()))));
                    }
                }
            }
        }
        return areaSize;
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}
