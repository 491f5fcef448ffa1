/*
 * Adds up the sizes of the compiled binary files of every memory area and checks the total against
 * the RAM limit, logging either an error or the usage figure.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.util.List;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class WpsCompilerHeader {

    protected int numOfErrors = 0;
    protected int numOfWarnings = 0;

    public void verifyAreas(AbstractControllerMemoryArea mem, FileObject path, int ramMaxSize) {
        Log.putTitle(Bundle.LBL_MEMORYAREASHOW());
        List<Area> areaList = mem.getAreaList().getArea();
        // This check runs only when assertions are enabled; it compares the area list with the
        // controller's set of areas.
        assert (mem.getAreas().size() == areaList.size());
        long ramSize = 0L;
        for (Area a : areaList) {
            AbstractControllerMemoryArea.AREAS area = AbstractControllerMemoryArea.AREAS.valueOf(a.getName());
            FileObject fo = null;
            AbstractControllerMemoryArea.MemoryArea accessor = mem.getMapMemoryArea().get(area);
            // An area with an empty binary file name, or whose file is not found under path, adds
            // nothing to the total.
            if (!accessor.getBinFile().isEmpty()) {
                fo = path.getFileObject(
                        mem.getMapMemoryArea().get(area).getBinFile());
            }
            if (fo != null) {
                ramSize += fo.getSize();
                Log.putString(NbBundle.getMessage(WpsCompilerHeader.class,
                        "LBL_MEMORYAREA_COMPILE_SUCESSFULL", accessor.displayName(), fo.getSize()));
            }
        }
        // Example: 3000 bytes against a 4000-byte limit logs a usage of 75.00 percent, while 4100
        // bytes logs E9003 and counts one error.
        if (ramSize > ramMaxSize) {
            CompilationAnaliser.Code.E9003.log(new String[]{String.valueOf(ramMaxSize), String.valueOf(ramSize)});
            numOfErrors++;
        } else {
            Log.putString(NbBundle.getMessage(WpsCompilerHeader.class,
                    "LBL_MEMORYAREA_COMPILE_RESULT",
                    "RAM", ramSize, ramMaxSize, String.format("%.2f", (100.0 * ramSize) / ramMaxSize)));
        }
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }

}
