/*
 * Runs the external wpscan tool on a CANopen configuration file and turns its result into log
 * entries and an error count. The constructor resolves the file's data object and its output link
 * provider, and every error code is logged against that provider. compile must run before the
 * counters are read. It echoes the tool's non-empty output lines to the log, then branches on the
 * exit code. On code 1 it checks the generated configuration's name and revision against the
 * device properties of the owning resource and, if both match, publishes the generated binary as
 * canopen.bin.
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

    private DataObject dataobject;
    private OutputLinkProvider link;
    private int numOfErrors;
    private int numOfWarnings;

    public WpsCompilerCANopen(FileObject file) {
        numOfErrors = 0;
        numOfWarnings = 0;

        try {
            // With a null or invalid file, dataobject stays null and compile only logs that there
            // is no main CANopen configuration.
            if (file != null && file.isValid()) {
                dataobject = DataObject.find(file);
                link = dataobject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void compile() {
        Log.putTitle(NbBundle.getMessage(WpsCompilerCANopen.class, "LBL_CANOPENCOMPILEINIT"));
        if (dataobject != null) {
            try {
                // The tool path comes from the folder that contains this module's jar or class
                // directory, so the tool must sit in wpscan/bin beside it. The configuration path
                // and the /b switch are passed as separate arguments.
                URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
                File f = FileUtil.archiveOrDirForURL(location);
                String strModulesFolder = f.getParent();
                String[] cmd = {strModulesFolder + "\\wpscan\\bin\\wpscan.exe", dataobject.getPrimaryFile().getPath(), "/b"};
                Process p = Runtime.getRuntime().exec(cmd);
                try {
                    BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    // All output is read before waiting, so the process cannot stall on a full
                    // output pipe; reading ends when the process closes its output stream.
                    while ((line = is.readLine()) != null) {
                        if (!line.isEmpty()) {
                            Log.putString(line);
                        }
                    }

                    p.waitFor();
                    int exitValue = p.exitValue();
                    // Exit code 0 counts as a failure, 1 as generated output to be checked, 2 as
                    // no configuration; any other code counts as a failure too.
                    switch (exitValue) {
                        case 0:
                            CompilationAnaliser.Code.E8001.log(link, new String[]{dataobject.getName()});
                            numOfErrors += 1;
                            break;
                        case 1:
                            // The project resource that owns the configuration file supplies the
                            // work folder where the tool leaves its results, and the expected
                            // device name and version.
                            Resource equipResource = Resource.fileOwnerQuery(dataobject.getPrimaryFile());
                            FileObject resourceWorkFolder = equipResource.getResourceWorkFolder();
                            ResourceProperties resourceProperties = equipResource.getLookup().lookup(ResourceProperties.class);
                            File canConfigFile = new File(resourceWorkFolder.getPath(), "CANopen_cfg.cfg");
                            File binFile = new File(resourceWorkFolder.getPath(), dataobject.getPrimaryFile().getName() + "_cfg.bin");
                            String name, sDeviceVersion, deviceName;
                            int revision, deviceVersion, checkVersion[];
                            Map<String, String> readFileValues;
                            // Both the tool's CANopen_cfg.cfg and the <name>_cfg.bin must exist;
                            // if either is missing, E8001 is reported.
                            if (canConfigFile.exists() && binFile.exists()) {
                                readFileValues = ConfigurationUtil.readFileValues(canConfigFile.getAbsolutePath());
                                name = readFileValues.get("Name");
                                // Hyphens and spaces are stripped from both names before
                                // comparing, so "AB-1 X" and "AB1X" count as equal.
                                name = name.replace("-", "");
                                name = name.replace(" ", "");
                                revision = Integer.parseInt(readFileValues.get("Revision"));
                                deviceName = resourceProperties.getDeviceName();
                                deviceName = deviceName.replace("-", "");
                                deviceName = deviceName.replace(" ", "");
                                sDeviceVersion = resourceProperties.getDeviceVersion();
                                checkVersion = EqmtInfo.versionStringToInt(sDeviceVersion);
                                // A version with three or more parts becomes major*10000 +
                                // minor*100, so [2, 3, 1] gives 20300 and the third part is
                                // dropped. Otherwise the letter v and the dots are removed and the
                                // number is rounded down to tens, so "V1.23" becomes 123 and then
                                // 120. The result must equal the Revision value.
                                if (checkVersion.length > 2) {
                                    deviceVersion = checkVersion[0] * 10000 + checkVersion[1] * 100;
                                } else {
                                    sDeviceVersion = sDeviceVersion.toLowerCase().replace("v", "");
                                    sDeviceVersion = sDeviceVersion.replace(".", "");
                                    deviceVersion = (Integer.parseInt(sDeviceVersion) / 10) * 10;
                                }

                                // The name is checked first, so a configuration with both a wrong
                                // name and a wrong revision reports only E8002.
                                if (!deviceName.contentEquals(name)) {
                                    CompilationAnaliser.Code.E8002.log(link, new String[]{dataobject.getName()});
                                    numOfErrors += 1;
                                } else if (deviceVersion != revision) {
                                    CompilationAnaliser.Code.E8003.log(link, new String[]{dataobject.getName()});
                                    numOfErrors += 1;
                                } else {
                                    // The generated file is only renamed to canopen.bin once name
                                    // and revision both match; a previous canopen.bin is replaced
                                    // and success is judged by the rename result.
                                    File binFileRename = new File(binFile.getParentFile(), "canopen.bin");
                                    binFileRename.delete();
                                    // If the rename returns false, nothing is logged and no error
                                    // is counted.
                                    if (binFile.renameTo(binFileRename)) {
                                        Log.Item.CREATED.putItem("canopen.bin");
                                    }
                                }
                            } else {
                                CompilationAnaliser.Code.E8001.log(link, new String[]{dataobject.getName()});
                                numOfErrors += 1;
                            }
                            break;

                        case 2:
                            //No configuration
                            Log.putString(NbBundle.getMessage(WpsCompilerCANopen.class, "LBL_NOCANOPENCONFIGURATION"));
                            break;

                        default:
                            CompilationAnaliser.Code.E8001.log(link, new String[]{dataobject.getName()});
                            numOfErrors += 1;
                            break;
                    }

                } catch (InterruptedException ex) {
                    // An interrupted wait is only printed; the error count is left as it is.
                    Exceptions.printStackTrace(ex);
                }
            } catch (IOException ex) {
                // A failure to start the tool or to read its output counts as one error.
                Exceptions.printStackTrace(ex);
                numOfErrors += 1;
            }

        } else {
            Log.putString(NbBundle.getMessage(WpsCompilerCANopen.class, "LBL_NOMAINCANOPENCONFIGURATION"));
        }
    }

    public int getNumberOfErrors() {
        return this.numOfErrors;
    }

    public int getNumberOfWarnings() {
        return this.numOfWarnings;
    }

}
