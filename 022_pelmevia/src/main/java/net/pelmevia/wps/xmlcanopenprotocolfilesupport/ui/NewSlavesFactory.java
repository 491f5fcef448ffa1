/*
 * Turns EDS files into device types grouped by product name, each holding one NewSlaveInfo per
 * file, keyed by its revision. Keys are read through CanOpenUtil.readKey, and a placeholder is
 * used when a key is absent.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class NewSlavesFactory {

    public static List<DeviceType> createDeviceTypeList(FileObject[] edsFiles) {
        // The LinkedHashMap keeps groups in the order their product names first appear; an empty
        // array yields an empty list.
        Map<String, DeviceType> deviceMap = new LinkedHashMap<>();

        for (FileObject file : edsFiles) {
            try {
                // Files without a ProductName all fall into one "<undefined>" group.
                String device = getValueOrDefault(file, "DeviceInfo", "ProductName", "<undefined>");
                String revision = getValueOrDefault(file, "DeviceInfo", "RevisionNumber", "<undefined>");
                String description = getValueOrDefault(file, "Fileinfo", "Description", "");

                DeviceType deviceType = deviceMap.computeIfAbsent(device, DeviceType::new);
                deviceType.addRevision(revision, new NewSlaveInfo(device, revision, description, file));
            } catch (IOException ex) {
                // A file that fails to read is logged and skipped, and the loop goes on with the
                // remaining files.
                Exceptions.printStackTrace(ex);
            }
        }
        return new ArrayList<>(deviceMap.values());
    }

    private static String getValueOrDefault(FileObject file, String section, String key, String defaultValue) throws IOException {
        String value = CanOpenUtil.readKey(file, section, key);
        return (value != null) ? value : defaultValue;
    }

}
