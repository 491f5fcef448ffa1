/*
 * Loads application memory areas from files stored beside the project, so they can be compared
 * with what the device holds. The memory-area overload finds the area's bin file in a shadow
 * folder and hands it to the file overload. That overload reads all the bytes and passes them to
 * the readFile parser inherited from the read-file base.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JPanel;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public abstract class AbstractCompareDeviceApplicationDeviceAreas extends AbstractCompareDeviceApplicationReadFile {

    public abstract JPanel getComponent();

    public abstract void load(
            AbstractControllerMemoryArea controller, String resourceName, String applicationName,
            String lastApplicationHeader,
            EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends CrcInfo, ? extends CrcInfo>> map);

    public AbstractStruct readApplicationFile(AbstractControllerMemoryArea.MemoryArea memoryArea, FileObject shadowFile) {
        FileObject fileObject;
        fileObject = shadowFile.getFileObject(memoryArea.getBinFile());
        // A bin file that is absent from the shadow folder yields null rather than an error.
        if (fileObject == null) {
            return null;
        }
        return readApplicationFile(fileObject, memoryArea.getName());
    }

    public AbstractStruct readApplicationFile(FileObject fileObject, String memoryAreaName) {
        AbstractStruct area = null;
        try {
            area = readFile(memoryAreaName, fileObject.asBytes());
        } catch (IOException ex) {
            // A read failure is reported and null is returned, just as for a missing file.
            Exceptions.printStackTrace(ex);
        }
        return area;
    }
}
