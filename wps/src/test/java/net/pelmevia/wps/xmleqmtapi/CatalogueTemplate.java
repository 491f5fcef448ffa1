package net.pelmevia.wps.xmleqmtapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A project folder holding one resource unpacked from a device's catalogue template.zip. */
public final class CatalogueTemplate {

    private CatalogueTemplate() {
    }

    /** Writes the project's configuration marker and unpacks the device's template; returns the resource folder. */
    public static File unpack(String device, File projectDir, String resourceName) throws Exception {
        new File(projectDir, "configuration").mkdir();
        new File(projectDir, "configuration/configuration.properties").createNewFile();
        File res = new File(projectDir, resourceName);
        try (InputStream in = CatalogueTemplate.class.getResourceAsStream("/net/pelmevia/wps/xmleqmtapi/catalogue/" + device + "/template.zip");
                ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                File f = new File(res, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        zip.transferTo(out);
                    }
                }
            }
        }
        return res;
    }
}
