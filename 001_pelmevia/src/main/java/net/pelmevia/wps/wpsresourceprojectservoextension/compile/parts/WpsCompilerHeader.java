/*
 * Checks each configured memory area's compiled binary in the work folder against that area's size
 * and logs the result. An oversize source or varmap file counts as a warning, any other oversize
 * file counts as an error, and a file that fits logs its size and the share of the area it uses.
 * The counters keep adding up across calls to verifyAreas and are read through the two getters.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.util.List;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class WpsCompilerHeader {

    protected int numOfErrors = 0;
    protected int numOfWarnings = 0;

    private final AbstractControllerMemoryArea controller;
    private final FileObject workFolder;

    public WpsCompilerHeader(Resource resource) {
        this.workFolder = resource.getResourceWorkFolder();
        this.controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
    }

    public void verifyAreas() {
        Log.putTitle(Bundle.LBL_MEMORYAREASHOW());

        List<Area> areaList = controller.getAreaList().getArea();

        // The assertion expects the controller's area set and the XML area list to have the same
        // length, and it is checked only when assertions are enabled.
        assert controller.getAreas().size() == areaList.size();
        for (Area area : areaList) {
            FileObject fileObject = null;
            // Enum valueOf throws IllegalArgumentException when an area name is not an AREAS
            // constant.
            AbstractControllerMemoryArea.AREAS enumArea = AbstractControllerMemoryArea.AREAS.valueOf(area.getName());
            AbstractControllerMemoryArea.MemoryArea memoryArea = controller.getMapMemoryArea().get(enumArea);

            // An area with no binary file name, or whose file is missing from the work folder, is
            // skipped without any message.
            if (!memoryArea.getBinFile().isEmpty()) {
                fileObject = workFolder.getFileObject(controller.getMapMemoryArea().get(enumArea).getBinFile());
            }

            if (fileObject != null) {

                long size = fileObject.getSize();

                if (size > area.getSize().intValue()) {

                    // getName returns the name without its extension, so these two names match
                    // whatever extension the file has.
                    if (fileObject.getName().equals("source") || fileObject.getName().equals("varmap")) { //caso (area = source ou varmap && tamanho do arquivo > tamnho da area)
                        CompilationAnaliser.Code.W9001.log(new String[]{memoryArea.displayName(), String.valueOf(area.getSize()), String.valueOf(size)});
                        numOfWarnings++;
                    } else {
                        CompilationAnaliser.Code.E9001.log(new String[]{memoryArea.displayName(), String.valueOf(area.getSize()), String.valueOf(size)});
                        numOfErrors++;
                    }

                } else { // tamanho do arquivo binário compilado for válido.
                    // Example: a 512-byte file in a 2048-byte area logs 25.00 as its percentage.
                    Log.putString(NbBundle.getMessage(WpsCompilerHeader.class, "LBL_MEMORYAREACOMPILESUCESSFULL",
                            memoryArea.displayName(),
                            size,
                            String.format("%.2f", (100.0 * size / (double) area.getSize().intValue()))));
                }
            }
        }
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}
