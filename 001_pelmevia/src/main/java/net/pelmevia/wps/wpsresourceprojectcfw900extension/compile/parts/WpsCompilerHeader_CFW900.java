package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import java.util.List;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

/**
 * Classe que faz a verificacao de areas de memoria com auxilio do
 * controller geral do device (O controller)
 *
 */
public class WpsCompilerHeader_CFW900 {

    /**
     * These are counters for one instance. They accumulate across repeated verifyAreas calls and
     * are never reset.
     */
    protected int numOfErrors = 0;
    protected int numOfWarnings = 0;

    /**
     * Cria um relatório de verificação de áreas de memória
     *
     * @param controller o controlador com seus respectivos models de areas
     * @param workFolder o arquivo de work
     * @param areas nomes das áreas
     */
    public void verifyAreas(AbstractControllerMemoryArea controller, FileObject workFolder, List<AbstractControllerMemoryArea.AREAS> areas) {
        Log.putTitle(Bundle.LBL_MEMORYAREASHOW());
        assert areas != null;
        for (AbstractControllerMemoryArea.AREAS enumArea : areas) {
            int areaSize = controller.getSize(enumArea);
            AbstractControllerMemoryArea.MemoryArea memoryArea = controller.getMapMemoryArea().get(enumArea);
            String name = memoryArea.displayName();
            // Areas without a binary file name are skipped. So are areas whose file does not exist
            // in the work folder.
            if (!memoryArea.getBinFile().isEmpty()) {
                FileObject fileObject = workFolder.getFileObject(memoryArea.getBinFile());
                if (fileObject != null) {
                    long size = fileObject.getSize();
                    if (size > areaSize) {
                        // An oversized file named "source" is only a warning. Any other oversized
                        // file is counted as an error.
                        if (fileObject.getName().equals("source")) {
                            CompilationAnaliser.Code.W9001.log(new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfWarnings++;
                        } else {
                            CompilationAnaliser.Code.E9001.log(new String[]{name, String.valueOf(areaSize), String.valueOf(size)});
                            numOfErrors++;
                        }
                    } else {
                        // The percentage is size divided by area size. For example, 750 bytes in a
                        // 1000 byte area gives "75.00". A zero area size cannot reach here unless
                        // size is also 0, and that gives "NaN".
                        Log.putString(Bundle.LBL_MEMORYAREACOMPILESUCESSFULL(name, size, String.format("%.2f", (100d * size) / areaSize)));
                    }
                }
            }
        }
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        // This returns 0 no matter what numOfWarnings holds.
        return 0;
    }

}
