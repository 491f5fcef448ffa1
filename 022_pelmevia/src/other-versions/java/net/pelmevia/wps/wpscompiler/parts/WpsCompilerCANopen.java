/*
 * Compiles a CANopen configuration file by running the external wpscan.exe found beside this
 * module, copying its console output to the log and acting on its exit code. On success it checks
 * that the configuration's Name and Revision match the project's device name and version, then
 * renames the generated binary to canopen.bin. Callers construct it with the file, call compile,
 * then read the counters. Only numOfErrors is ever incremented, so getNumberOfWarnings stays zero.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerCANopen {

    private FileObject file;
    private DataObject dataobject;
    private OutputLinkProvider link;
    private int numOfErrors = 0;
    private int numOfWarnings = 0;

    /**
     * A null, invalid or unresolvable file leaves dataobject null, and compile then only logs the
     * no-configuration message.
     */
    public WpsCompilerCANopen(FileObject fc) {
        try {
            if (fc != null && fc.isValid()) {
                this.dataobject = DataObject.find(fc);
                this.link = dataobject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                this.file = fc;
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void compile() {

        Log.putTitle(NbBundle.getMessage(WpsCompilerCANopen.class, "LBL_CANOPENCOMPILEINIT"));

        if (dataobject != null) {
            try {
                // The code source of this class is resolved to its jar or directory. Its parent
                // folder is where wpscan\bin\wpscan.exe is looked up, joined with Windows path
                // separators.
                URL location = this.getClass().getProtectionDomain().getCodeSource().getLocation();
                File f = FileUtil.archiveOrDirForURL(location);
                String strModulesFolder = f.getParent();

                String[] cmd = {strModulesFolder + "\\wpscan\\bin\\wpscan.exe", dataobject.getPrimaryFile().getPath(), "/b"};

                Process p = Runtime.getRuntime().exec(cmd);

                try {
                    BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));

                    String line;
                    // Output is read until the process closes its standard output, then waitFor
                    // collects the exit code. Blank lines are dropped.
                    while ((line = is.readLine()) != null) {
                        if (!line.isEmpty()) {
                            Log.putString(line);
                        }
                    }
                    p.waitFor();
                    int exitValue = p.exitValue();
                    // Exit codes: 0 and any unlisted value are errors (E8001), 1 is success, and 2
                    // only logs a message without being counted.
                    switch (exitValue) {
                        case 0: //ERROR
                            CompilationAnaliser.Code.E8001.log(link, dataobject.getName());
                            numOfErrors++;
                            break;
                        case 1: //OK
                            Resource equipResource = Resource.fileOwnerQuery(dataobject.getPrimaryFile());
                            FileObject resourceWorkFolder = equipResource.getResourceWorkFolder();
                            ResourceProperties resourceProperties = equipResource.getLookup().lookup(ResourceProperties.class);
                            File canConfigFile = new File(resourceWorkFolder.getPath(), "CANopen_cfg.cfg");
                            File binFile = new File(resourceWorkFolder.getPath(), dataobject.getPrimaryFile().getName() + "_cfg.bin");

                            // Both CANopen_cfg.cfg and "<primary name>_cfg.bin" (e.g.
                            // "net1_cfg.bin" for net1) must exist in the work folder, otherwise
                            // E8001 is logged.
                            if (!canConfigFile.exists() || !binFile.exists()) {
                                CompilationAnaliser.Code.E8001.log(link, dataobject.getName());
                                numOfErrors++;
                                break;
                            }

                            // Lê arquivo de Configuração do CANopen
                            Map<String, String> readFileValues = ConfigurationUtil.readFileValues(canConfigFile.getAbsolutePath());
                            // Hyphens and spaces are removed from both names before the
                            // case-sensitive comparison, so "AB-12 X" matches "AB12X".
                            String name = readFileValues.get("Name");
                            name = name.replace("-", "");
                            name = name.replace(" ", "");
                            int revision = Integer.parseInt(readFileValues.get("Revision"));

                            String deviceName = resourceProperties.getDeviceName();
                            deviceName = deviceName.replace("-", "");
                            deviceName = deviceName.replace(" ", "");
                            int deviceVersion = 0;
                            String sDeviceVersion = resourceProperties.getDeviceVersion();

                            // With more than two version parts the value is major*10000 +
                            // minor*100, e.g. [2, 3, 7] gives 20300 and the third part is dropped.
                            // Otherwise 'v' and dots are stripped and the number is rounded down
                            // to a multiple of 10, e.g. "V1.0.5" gives 105, then 100. The result
                            // must equal Revision exactly.
                            int[] teste = EqmtInfo.versionStringToInt(sDeviceVersion);
                            if (teste.length > 2) {                                                   // It's an int version
                                deviceVersion = teste[0] * 10000 + teste[1] * 100;
                            } else {                                              // It's a String version
                                sDeviceVersion = sDeviceVersion.toLowerCase().replace("v", "");
                                sDeviceVersion = sDeviceVersion.replace(".", "");
                                deviceVersion = (Integer.parseInt(sDeviceVersion) / 10) * 10;
                            }

                            // A name mismatch is reported before the version is compared, so at
                            // most one of E8002 and E8003 is logged per run.
                            if (!deviceName.contentEquals(name)) {
                                CompilationAnaliser.Code.E8002.log(link, dataobject.getName());
                                numOfErrors++;
                            } else if (deviceVersion != revision) {
                                CompilationAnaliser.Code.E8003.log(link, dataobject.getName());
                                numOfErrors++;
                            } else {
                                File binFileRename = new File(binFile.getParentFile(), "canopen.bin");
                                // Any canopen.bin left over from an earlier run is deleted first,
                                // and the file is reported only when the rename succeeds.
                                binFileRename.delete();
                                if (binFile.renameTo(binFileRename)) {
                                    Log.Item.CREATED.putItem("canopen.bin");
                                }
                            }
                            break;
                        case 2: //WARNING
                            Log.putString(NbBundle.getMessage(WpsCompilerCANopen.class, "LBL_NOCANOPENCONFIGURATION"));
                            break;
                        default:
                            CompilationAnaliser.Code.E8001.log(link, dataobject.getName());
                            numOfErrors++;
                            break;
                    }
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                numOfErrors++;
            }
        } else {
            Log.putString(NbBundle.getMessage(WpsCompilerCANopen.class, "LBL_NOMAINCANOPENCONFIGURATION"));
        }
    }

    /**
     * Counts accumulate across compile calls on the same instance; nothing resets them.
     */
    public int getNumberOfErrors() {
        return this.numOfErrors;
    }

    public int getNumberOfWarnings() {
        return this.numOfWarnings;
    }
}
