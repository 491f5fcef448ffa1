/*
 * Imports a WLP project, given either as a folder or as a .BKP archive that is first unpacked into
 * a temp folder. The project's ladder file is handed to OpenWLP for conversion, and the conversion
 * result code decides what to read from the WORK folder. When conversion succeeds, the converted
 * file list and the global variables are parsed with JAXB and kept for the getters. Every outcome,
 * including the list of imported files, warning or error texts, and failure notices, is appended
 * to output for display.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wlpdistribution.OpenWLP;
import net.pelmevia.wps.wlpdistribution.api.wpsfiles.CAME;
import net.pelmevia.wps.wlpdistribution.api.wpsfiles.CONVFILES;
import net.pelmevia.wps.wlpdistribution.api.wpsfiles.ERROR;
import net.pelmevia.wps.wlpdistribution.api.wpsfiles.XDD;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public final class AppTemplateWlp {

    /**
     * Set to true only after a full, successful parse in importFromWLP; importFromWlp resets it to
     * false at the start of each call.
     */
    private boolean converted = false;
    /**
     * Stays null until a conversion result has been parsed. It is not cleared by a later failed
     * import, and neither are cames or globals.
     */
    private List<XDD> xdds = null;
    private List<CAME> cames = null;
    private List<VARIABLE> globals = null;
    /**
     * Never cleared here, so messages from earlier imports on the same instance stay in the list.
     */
    private List<String> output = new ArrayList<>();
    private Unmarshaller wpsUnmarshall;
    private Unmarshaller lddUnmarshall;
    private static final String WLP_EXTENSION = ".BKP";

    public AppTemplateWlp() {
        // Each root type gets its own JAXB context and unmarshaller. If creating either one fails,
        // the exception is only printed and the remaining unmarshaller fields stay null.
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(CONVFILES.class);
            wpsUnmarshall = jaxbContext.createUnmarshaller();
            jaxbContext = JAXBContext.newInstance(LADDER.class);
            lddUnmarshall = jaxbContext.createUnmarshaller();
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void importFromWlp(File selectedFile) {
        // When the input is a .BKP file, absolutePath is the single top-level entry of the
        // unpacked archive. When it is not a file, for example a folder, absolutePath is its own
        // path. Any other file leaves absolutePath null.
        converted = false;
        String absolutePath = null;
        if (selectedFile.isFile()) {
            // The upper-cased name makes the extension test case-insensitive and also names the
            // temp folder. For example, "demo.bkp" becomes "DEMO.BKP", which gives a temp folder
            // named "DEMO".
            String selectedFileName = selectedFile.getName().toUpperCase();
            if (selectedFileName.endsWith(WLP_EXTENSION)) {
                try {
                    FileObject tmpDir = FileUtil.toFileObject(new File(System.getProperty("java.io.tmpdir")));
                    String tmpFolderName = selectedFileName.substring(0, selectedFileName.indexOf(WLP_EXTENSION));
                    File tmpFolderFile = new File(tmpDir.getPath(), tmpFolderName);
                    // A folder left by an earlier import is deleted first, so its old entries
                    // cannot be counted as children of the new unpack.
                    if (tmpFolderFile.exists()) {
                        FileUtil.toFileObject(tmpFolderFile).delete();
                    }
                    FileObject tmpFolder = FileUtil.createFolder(tmpDir, tmpFolderName);
                    if (ConfigurationUtil.unPackFolder(FileUtil.toFileObject(selectedFile), tmpFolder.getPath(), StandardCharsets.ISO_8859_1)) {
                        FileObject[] children = tmpFolder.getChildren();
                        // The archive must hold exactly one top-level entry, which is taken as the
                        // project folder. With zero or several entries, absolutePath stays null.
                        if (children.length == 1) {
                            absolutePath = FileUtil.toFile(children[0]).getAbsolutePath();
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        } else {
            absolutePath = selectedFile.getAbsolutePath();
        }

        if (absolutePath != null) {
            String strWpsFile = "\\WORK\\wpsfiles.xml";
            String strGlobalFile = "\\WORK\\wpsglobals.xtg";
            // The project name is the last path segment, and the ladder file is expected directly
            // inside that folder. For example, ".../DEMO/Plant" gives "Plant.ldd".
            int lastIndexOf = absolutePath.lastIndexOf(File.separator);
            String strProject = absolutePath.substring(lastIndexOf + 1);
            String ladderFileName = strProject + ".ldd";
            File ladderFile = new File(absolutePath, ladderFileName);
            if (ladderFile.exists()) {
                int convert = new OpenWLP().convert(ladderFile.getAbsolutePath());
                // Result 0 means the conversion succeeded and both output files are needed. Result
                // 3 is reported as not being a WLP project. Any other code is treated as a failed
                // conversion whose error list is read from wpsfiles.xml.
                switch (convert) {
                    case 0: {
                        File wpsFile = new File(absolutePath, strWpsFile);
                        File globalFile = new File(absolutePath, strGlobalFile);
                        if (wpsFile.exists() && globalFile.exists()) {
                            importFromWLP(wpsFile, globalFile);
                        } else {
                            output.add(Bundle.AppTemplateWlp_failImport());
                        }
                    }
                    break;
                    case 3: {
                        output.add(Bundle.AppTemplateWlp_failImport());
                        output.add(Bundle.AppTemplateWlp_notWlpProject());
                    }
                    break;
                    default: {
                        File wpsFile = new File(absolutePath, strWpsFile);
                        if (wpsFile.exists()) {
                            errorFromWLP(wpsFile);
                        } else {
                            output.add(Bundle.AppTemplateWlp_failImport());
                        }
                    }
                    break;
                }
            } else {
                output.add(Bundle.AppTemplateWlp_failImport());
                output.add(Bundle.AppTemplateWlp_notWlpProject());
            }

        } else {
            output.add(Bundle.AppTemplateWlp_failImport());
            output.add(Bundle.AppTemplateWlp_notWlpProject());
        }
    }

    /**
     * Both files must parse before any state changes. Success then also requires at least one XDD
     * entry. The returned value is true on every path, so callers learn the outcome from converted
     * and output.
     */
    private boolean importFromWLP(File wpsFile, File globalFile) {
        InputStream input = null;
        CONVFILES convs = null;
        try {
            FileObject fileobject = FileUtil.toFileObject(wpsFile);
            input = fileobject.getInputStream();
            convs = (CONVFILES) wpsUnmarshall.unmarshal(input);
        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        LADDER lddglobals = null;
        try {
            FileObject fileobject = FileUtil.toFileObject(globalFile);
            // The stream variable from the first parse is reused here; the first stream was
            // already closed in the finally block above.
            input = fileobject.getInputStream();
            lddglobals = (LADDER) lddUnmarshall.unmarshal(input);
        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        if (convs != null && lddglobals != null) {
            xdds = convs.getXDD();
            // On success, output holds the ok and files headers, each XDD name, each CAME name and
            // then the globals file name.
            if (xdds.size() > 0) {
                output.add(Bundle.AppTemplateWlp_okImport());
                output.add(Bundle.AppTemplateWlp_filesImport());
                xdds.forEach((xddFile) -> {
                    output.add(xddFile.getStrXddName());
                });
                cames = convs.getCAME();
                if (cames.size() > 0) {
                    cames.forEach((cameFile) -> {
                        output.add(cameFile.getStrCameName());
                    });
                }

                globals = lddglobals.getVARIABLE();
                output.add(globalFile.getName());

                List<ERROR> errors = convs.getERROR();
                // Conversion warnings do not block the import. Each error file's text is read and
                // added after a carriage-return line, with a separator line after every entry.
                if (errors.size() > 0) {
                    output.add("\r");
                    output.add(Bundle.AppTemplateWlp_warningsImport());
                    output.add("==========+++++==========");
                    for (ERROR errorFile : errors) {
                        String strError = ConfigurationUtil.readFile(errorFile.getStrErrorFile());
                        output.add(strError);
                        output.add("==========+++++==========");
                    }
                }
                converted = true;
            } else {
                output.add(Bundle.AppTemplateWlp_failImport());
            }
        } else {
            output.add(Bundle.AppTemplateWlp_failImport());
        }
        return true;
    }

    /**
     * Runs only when conversion returned neither 0 nor 3. It adds the text of each error file
     * listed in wpsfiles.xml. An unreadable file or an empty error list produces only the generic
     * failure message.
     */
    private void errorFromWLP(File wpsFile) {
        InputStream input = null;
        CONVFILES convs = null;
        try {
            FileObject fileobject = FileUtil.toFileObject(wpsFile);
            input = fileobject.getInputStream();
            convs = (CONVFILES) wpsUnmarshall.unmarshal(input);
        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        if (convs != null) {
            List<ERROR> errors = convs.getERROR();
            if (errors.size() > 0) {
                output.add("\r");
                output.add(Bundle.AppTemplateWlp_errorImport());
                output.add("==========+++++==========");
                for (ERROR errorFile : errors) {
                    String strError = ConfigurationUtil.readFile(errorFile.getStrErrorFile());
                    output.add(strError);
                    output.add("==========+++++==========");
                }
            } else {
                output.add(Bundle.AppTemplateWlp_failImport());
            }
        } else {
            output.add(Bundle.AppTemplateWlp_failImport());
        }
    }

    /**
     * Returns the live list, so callers see later additions and can change its contents.
     */
    public List<String> getOutput() {
        return output;
    }

    public boolean isConverted() {
        return converted;
    }

    public List<XDD> getXdds() {
        return xdds;
    }

    public List<CAME> getCames() {
        return cames;
    }

    public List<VARIABLE> getGlobals() {
        return globals;
    }

}
