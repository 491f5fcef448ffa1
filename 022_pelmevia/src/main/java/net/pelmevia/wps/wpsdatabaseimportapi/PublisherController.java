/*
 * Imports a firmware version of a device product into the user directory. execute checks the paths
 * and the version format, then calls insertFile. insertFile rebuilds
 * config/Device/<product>/Firmware/<version>, copies the chosen XML in as "parameter", and fills
 * the folder from a base version chosen by getNearestValidVersion: shadow files with a .nbattrs
 * attribute file, Initialvariables files and the feature folders copied by copyFeature.
 * getProducts scans the config "Device" folder for complete products, and getInstalledVersions
 * lists the versions already imported. Results reach the user through Swing dialogs, and execute's
 * return value says whether the caller may close.
 */
package net.pelmevia.wps.wpsdatabaseimportapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.pelmevia.wps.wpsdatabaseimportapi.ui.FormInsertData;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.apache.commons.io.FileUtils;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class PublisherController {

    /**
     * Set by the constructor to the last space-separated token of the netbeans.productversion
     * property, e.g. "Suite 4.1" gives "4.1"; the property must be set, or the split throws
     * NullPointerException.
     */
    public String getWPSVer = "";

    public PublisherController() {
        getWPSVer = System.getProperty("netbeans.productversion").split(" ")[System.getProperty("netbeans.productversion").split(" ").length - 1];
    }

    /**
     * Returns true whenever no exception is thrown, whether or not the base version had an
     * Application shadow; IOExceptions propagate to execute, which logs them.
     */
    private boolean insertFile(String appDataPath, String prodName, File path, String fwVersion, String selectedBaseVer) throws IOException {

        // The target version folder is deleted before being recreated, so importing an existing
        // version replaces it instead of merging into it.
        File dirErase = new File(appDataPath.concat("/config/Device/").concat(prodName).concat("/Firmware/").concat(fwVersion));
        if (dirErase.exists() && dirErase.isDirectory()) {
            FileUtils.deleteDirectory(dirErase);
        }

        FileObject userVersionRoot = FileUtil.createFolder(new File(appDataPath.concat("/config/Device/").concat(prodName).concat("/Firmware/").concat(fwVersion)));

        // Only a file whose extension is ".xml", in any case, is copied, into a data file named
        // "parameter" with no extension; any other file is skipped, and the base content is still
        // copied.
        if (getFileExtension(path).toUpperCase().equals(".XML")) {
            Path source = Paths.get(path.getPath());
            Files.copy(source, Paths.get(FileUtil.createData(userVersionRoot, "parameter").getPath()), StandardCopyOption.REPLACE_EXISTING);

        }

        // Throws ArrayIndexOutOfBoundsException when the product lists no versions, even if a base
        // version was selected.
        FileObject versionFolder = getNearestValidVersion(fwVersion, prodName, selectedBaseVer);

        // Without an Application shadow in the base folder nothing else is copied, so the new
        // folder holds at most the parameter file.
        FileObject applicationFolderShadow = versionFolder.getFileObject("Application", "shadow");

        boolean success = false;
        if (applicationFolderShadow != null) {

            if (userVersionRoot.getFileObject("device") == null) {
                FileUtil.copyFile(versionFolder.getFileObject("device"), userVersionRoot, "device");

            }

            // The empty shadow files only get their targets through the originalFile attributes
            // written into .nbattrs below, the NetBeans per-folder attribute file.
            FileUtil.createData(userVersionRoot, "Application.shadow");
            java.nio.file.Path nbAttrPath = Paths.get(userVersionRoot.getPath() + "/.nbattrs");
            File file = nbAttrPath.toFile();
            file.createNewFile();

            FileObject functionBlocks = versionFolder.getFileObject("FunctionBlocks", "shadow");
            // The FunctionBlocks target comes from the base's shadow attribute, else from the path
            // of a real FunctionBlocks entry; with neither it stays empty and the shadow file gets
            // no attribute entry.
            String functionBlocksOriginalFile = "";
            if (functionBlocks != null) {
                functionBlocksOriginalFile = (String) functionBlocks.getAttribute("originalFile");
            } else if (versionFolder.getFileObject("FunctionBlocks") != null) {
                functionBlocksOriginalFile = versionFolder.getFileObject("FunctionBlocks").getPath();
            }

            FileUtil.createData(userVersionRoot, "FunctionBlocks.shadow");

            try (OutputStream output = new FileOutputStream(file)) {
                // The Application.shadow entry is always written; the FunctionBlocks.shadow entry
                // is added only for a non-null, non-empty target path.
                String builder = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<!DOCTYPE attributes PUBLIC \"-//NetBeans//DTD DefaultAttributes 1.0//EN\" \"http://www.netbeans.org/dtds/attributes-1_0.dtd\">\n" +
                    "<attributes version=\"1.0\">\n" +
                    "    <fileobject name=\"Application.shadow\">\n" +
                    "        <attr name=\"originalFile\" stringvalue=\"" + applicationFolderShadow.getAttribute("originalFile") + "\"/>\n" +
                    "    </fileobject>\n" +
                    ((functionBlocksOriginalFile != null && !functionBlocksOriginalFile.isEmpty()) ? (
                    "    <fileobject name=\"FunctionBlocks.shadow\">\n" +
                    "        <attr name=\"originalFile\" stringvalue=\"" + functionBlocksOriginalFile + "\"/>\n" +
                    "    </fileobject>\n")
                    : "") + "</attributes>";
                output.write(builder.getBytes());
            }

            FileObject initialVariablesFolder = FileUtil.createFolder(userVersionRoot, "Initialvariables");
            // Copies base files one by one, skipping names (without extension) already present; a
            // failed copy prints its stack trace and the loop goes on with the next file.
            Stream.of(versionFolder.getFileObject("Initialvariables").getChildren()).forEach((f) -> {
                try {
                    if (initialVariablesFolder.getFileObject(f.getName()) == null) {
                        FileUtil.copyFile(f, initialVariablesFolder, f.getName());
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });

            // Each feature present in the base replaces the same-named entry in the new folder;
            // Voltage is rebuilt by a separate route inside copyFeature.
            copyFeature(versionFolder, userVersionRoot, "Actions");

            copyFeature(versionFolder, userVersionRoot, "FXDialog");

            copyFeature(versionFolder, userVersionRoot, "config_user_base");

            copyFeature(versionFolder, userVersionRoot, "GlobalVariablesFolder");

            if (copyFeature(versionFolder, userVersionRoot, "Voltage")) {
                javax.swing.JOptionPane.showMessageDialog(null,
                        checkVersionFormat(fwVersion, selectedBaseVer).concat("\n").concat(NbBundle.getMessage(FormInsertData.class, "noVoltageCurrent")),
                        NbBundle.getMessage(FormInsertData.class, "import_title"),
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }

            success = true;
        } else {
            success = true;
        }
        return success;
    }

    /**
     * The loop keeps the last listed version that compares less than or equal to fwVersion, so the
     * result depends on the listing order: fwVersion 2.05 with versions listed 1.00, 2.00, 3.00
     * ends on 2.00. If none qualifies, validVersion stays an empty array. A non-empty
     * selectedBaseVer overrides the scan and its folder is returned directly.
     */
    private FileObject getNearestValidVersion(String fwVersion, String prodName, String selectedBaseVer) {

        int intVersion[] = EqmtInfo.versionStringToInt(fwVersion);
        int validVersion[] = new int[0];
        String versions[] = EqmtInfo.list(EqmtInfo.versions(prodName), true);
        if (versions.length < 1) {
            throw new ArrayIndexOutOfBoundsException();
        }

        for (String v : versions) {
            int compare[] = EqmtInfo.versionStringToInt(v);

            if (EqmtInfo.VERSION_COMPARATOR.compare(intVersion, compare) >= 0) {
                validVersion = compare;
            }
        }

        return selectedBaseVer.isEmpty() ? EqmtInfo.getVersionFolder(prodName, EqmtInfo.versionIntToString(validVersion)) : EqmtInfo.getVersionFolder(prodName, selectedBaseVer);
    }

    /**
     * Same scan as getNearestValidVersion, but a candidate also passes when its parsed array
     * length differs from fwVersion's. If fwVersion parses to three parts and every listed version
     * to two, each passes and the last listed is returned. Returns "" instead of throwing when
     * nothing passes.
     */
    public String getNearestStrValidVersion(String fwVersion, String prodName) {

        int intVersion[] = EqmtInfo.versionStringToInt(fwVersion);
        int validVersion[] = new int[0];
        String versions[] = EqmtInfo.list(EqmtInfo.versions(prodName), true);

        for (String v : versions) {
            int compare[] = EqmtInfo.versionStringToInt(v);

            if (versions.length >= 1 && (intVersion.length != compare.length || EqmtInfo.VERSION_COMPARATOR.compare(intVersion, compare) >= 0)) {
                //nao validado a igualdade de itens de versao 2 pra versao mas seguindo a regra acima
                validVersion = compare;
            }

        }

        return validVersion.length > 0 ? EqmtInfo.versionIntToString(validVersion) : "";
    }

    /**
     * Returns the product's version list as given; an empty list throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAllValidVersion(String prodName) {

        String versions[] = EqmtInfo.list(EqmtInfo.versions(prodName), true);
        if (versions.length < 1) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return versions;
    }

    /**
     * The extension keeps its dot and starts at the last dot: "a.tar.xml" gives ".xml", "README"
     * gives "" and ".hidden" gives ".hidden".
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return ""; // empty extension
        }
        return name.substring(lastIndexOf);
    }

    /**
     * A missing path that ends in a slash or backslash is created as directories and then counts
     * as valid. A missing path without one returns false, as does any exception. execute appends a
     * separator to its two directory paths, so those are created on demand, while the XML path
     * must already exist.
     */
    private boolean checkWPSPath(String path) {

        try {
            File file = new File(path);

            if (!file.exists()) {
                if (path.endsWith("\\") || path.endsWith("/")) {
                    file.mkdirs();
                } 
            }

            return file.isDirectory() || file.isFile();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns "" when fwVersion is acceptable, otherwise a message. The pattern accepts N.NN,
     * exactly two digits after the dot, or N.N.N. With existing "2.05": "2.1.3" gives mustSetN_NN,
     * "2.5" fails the pattern and gives mustSetValidVersion, and "2.05" gives mustSetDifferent. An
     * existing version that is empty or off-pattern gives noReference.
     */
    public String checkVersionFormat(String txtVersion, String txtExistingVersion) {

        String displayMsg = "";

        if (!txtExistingVersion.isEmpty() && txtExistingVersion.matches("^\\d+((\\.\\d{2})|(\\.\\d+\\.\\d+))$")) {

            if (txtVersion.matches("^\\d+((\\.\\d{2})|(\\.\\d+\\.\\d+))$") && txtExistingVersion.matches("^\\d+((\\.\\d{2})|(\\.\\d+\\.\\d+))$")) {

                if (txtExistingVersion.split("\\.").length == 2 && txtVersion.split("\\.").length != 2) {
                    displayMsg = (NbBundle.getMessage(FormInsertData.class, "mustSetN_NN", txtVersion));
                } else if (txtExistingVersion.split("\\.").length == 3 && txtVersion.split("\\.").length != 3) {
                    displayMsg = (NbBundle.getMessage(FormInsertData.class, "mustSetN_N_N", txtVersion));
                }
            } else if (!txtVersion.equals(txtExistingVersion)) {
                displayMsg = (NbBundle.getMessage(FormInsertData.class, "mustSetValidVersion"));
            }
        } else {
            displayMsg = (NbBundle.getMessage(FormInsertData.class, "noReference"));
        }

        // Checked last, so an identical version always ends with mustSetDifferent, replacing any
        // earlier message.
        if (txtVersion.equals(txtExistingVersion)) {
            displayMsg = (NbBundle.getMessage(FormInsertData.class, "mustSetDifferent", txtVersion));
        }

        return displayMsg;
    }

    /**
     * Returns a map from each complete product folder's name to its children.
     */
    public Map getProducts() {

        Map prodNames = new HashMap();
        FileObject[] foImportDevices = FileUtil.getConfigFile("Device").getChildren();

        for (FileObject f : foImportDevices) {
            // Five-bit mask: image=1, imageIcon=2, device=4, Application=8, Initialvariables=16;
            // 31 means all five were found somewhere in the product tree. Names are compared
            // without extension, so "Application.shadow" sets bit 8.
            byte steps = 0;
            for (Enumeration e = f.getChildren(true); e.hasMoreElements();) {
                FileObject fo = (FileObject) e.nextElement();
                switch (fo.getName()) {
                    case "image":
                        steps |= 1;
                        break;
                    case "imageIcon":
                            steps |= 2;
                            break;
                    case "device":
                        steps |= 4;
                        break;
                    case "Application":
                        steps |= 8;
                        break;
                    case "Initialvariables":
                        steps |= 16;
                        break;
                    case "Firmware":

                        // Under Firmware the same five names are also looked for among the
                        // children of every descendant.
                        for (Enumeration eChild = fo.getChildren(true); eChild.hasMoreElements();) {
                            FileObject foChild = (FileObject) eChild.nextElement();
                            for (Enumeration eGrandSon = foChild.getChildren(true); eGrandSon.hasMoreElements();) {
                                FileObject foGrandSon = (FileObject) eGrandSon.nextElement();

                                switch (foGrandSon.getName()) {
                                    case "image":
                                        steps |= 1;
                                        break;
                                    case "imageIcon":
                                            steps |= 2;
                                            break;
                                    case "device":
                                        steps |= 4;
                                        break;
                                    case "Application":
                                        steps |= 8;
                                        break;
                                    case "Initialvariables":
                                        steps |= 16;
                                        break;
                                }
                            }
                        }
                        break;

                }
            }
            if (!f.getName().isEmpty()) {
                // Folders whose name contains "Blocks" are left out even when complete.
                if (!f.getName().contains("Blocks") && steps == 31) {
                    prodNames.put(f.getNameExt(), f.getChildren());
                }
            }
        }

        return prodNames;

    }

    /**
     * Returns true only when the import succeeded and the success dialog was answered with an
     * option; closing its window returns -1 (CLOSED_OPTION), so the result stays false.
     */
    public boolean execute(String prodName, String xmlLocation, String fwVersion, String selectedBaseVer) {

        boolean autoClose = false;
        // appDataPath is the user directory of this version; the import requires it to exist or
        // be creatable.
        String appDataPath = System.getProperty("netbeans.user").concat(File.separator);
        String wpsPath = System.getProperty("user.dir").concat(File.separator);
        // A blank base version falls back to the nearest listed one; if none exists it becomes "",
        // and checkVersionFormat then reports noReference.
        if (selectedBaseVer.trim().isEmpty()) {
            selectedBaseVer = getNearestStrValidVersion(fwVersion, prodName);
        }

        // The path checks run in order and stop at the first failure; each call may create a
        // missing directory as a side effect.
        if (!fwVersion.isEmpty() && checkWPSPath(wpsPath) && checkWPSPath(appDataPath) && checkWPSPath(xmlLocation)
                && checkVersionFormat(fwVersion, selectedBaseVer).isEmpty()) {
            try {

                if (insertFile(appDataPath, prodName, new File(xmlLocation), fwVersion, selectedBaseVer)) {
                    if (javax.swing.JOptionPane.showOptionDialog(null,
                            NbBundle.getMessage(FormInsertData.class, "import_success"),
                            NbBundle.getMessage(FormInsertData.class, "import_title"),
                            javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE,
                            null, null, null) > -1) {

                        autoClose = true;
                    }

                }

            } catch (IOException ex) {
                // An IOException from insertFile is logged, and execute returns false without
                // showing a dialog.
                java.util.logging.Logger.getLogger(FormInsertData.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            }
        } else if (checkVersionFormat(fwVersion, selectedBaseVer).isEmpty() && !xmlLocation.isEmpty()) {
            if (!xmlLocation.isEmpty()) {
                javax.swing.JOptionPane.showMessageDialog(null,
                        NbBundle.getMessage(FormInsertData.class, "import_failxml", xmlLocation).concat("\n").concat(checkVersionFormat(fwVersion, selectedBaseVer)),
                        NbBundle.getMessage(FormInsertData.class, "import_title"),
                        javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        } else {

            // Reached when the version format check failed or no XML path was given; the format
            // message comes before the not-executed text.
            javax.swing.JOptionPane.showMessageDialog(null,
                    checkVersionFormat(fwVersion, selectedBaseVer).concat("\n").concat(NbBundle.getMessage(FormInsertData.class, "import_notexec", xmlLocation)),
                    NbBundle.getMessage(FormInsertData.class, "import_title"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);

            autoClose = false;
        }
        return autoClose;

    }

    /**
     * Lists the imported version folders with a trailing space each, e.g. "1.00 2.00 ", or "" when
     * the Firmware folder is missing or empty.
     */
    public String getInstalledVersions(String prodName) {

        String strRet = "";
        // The same user directory that execute writes into.
        FileObject fo = org.openide.filesystems.FileUtil.toFileObject(
                new File(System.getProperty("netbeans.user") + "/config/Device/" + prodName + "/Firmware"));

        if (!java.util.Objects.equals(null, fo) && fo.getChildren().length > 0) {

            for (FileObject foSubFolder : fo.getChildren()) {
                strRet = strRet.concat(foSubFolder.getNameExt()).concat(" ");
            }
        }

        return strRet;
    }

    /**
     * Returns whether a folder name breaks the pattern: it contains one of <>:"/\|?*, ends with a
     * dot, or ends with a space after at least one character. Plain files are skipped. The flag
     * reflects the last folder examined, unless a flagged folder with children ends the loop
     * early. So an empty flagged folder followed by a clean one yields false.
     */
    private boolean checkValidNames(Enumeration<? extends FileObject> fileObjects) {

        ArrayList<File> validNames = new java.util.ArrayList<>();
        boolean caracteresInvalidos = false;
        while (fileObjects.hasMoreElements()) {
            FileObject fileObject = fileObjects.nextElement();

            if (!fileObject.isFolder()) {
                continue;
            }

            String nome_diretorio = fileObject.getNameExt();
            Pattern padrao = Pattern.compile("[<>:\"/\\\\|?*]|\\.$|^.+ $");
            Matcher matcher = padrao.matcher(nome_diretorio);

            caracteresInvalidos = matcher.find();

            if (fileObject.getChildren(true).hasMoreElements() && caracteresInvalidos) {
                break;
            }

        }

        return caracteresInvalidos;

    }

    /**
     * Rebuilds only the folder skeleton of Voltage, without files. A folder three levels below
     * Voltage, as in Voltage/<voltageValue>/<current>/<currentValue>, is recreated under
     * targetRoot with mkdirs. Shallower folders have no great-grandparent named Voltage and are
     * passed over. The result is always false.
     */
    private boolean fixValidNames(FileObject path, FileObject targetRoot, String userVersionRoot) {

        for (FileObject x : path.getChildren()) {

            for (Enumeration<? extends FileObject> folders = x.getFolders(true); folders.hasMoreElements();) {

                FileObject nextElement = folders.nextElement();
                String currentValue = nextElement.getNameExt();
                String current = nextElement.getParent().getNameExt();
                String voltageValue = nextElement.getParent().getParent().getNameExt();
                String voltage = nextElement.getParent().getParent().getParent().getNameExt();

                if (voltage.equals("Voltage")) {

                    String concat = targetRoot.getPath().concat("/").concat(voltage).concat("/").concat(voltageValue).concat("/").concat(current).concat("/").concat(currentValue);
                    File f = new File(concat);
                    f.mkdirs();

                }

            }
        }

        return false;
    }

    /**
     * For a feature present in the base folder, an existing disk-backed copy in the target is
     * deleted first. Voltage is rebuilt only when checkValidNames finds no bad names, otherwise
     * nothing is copied. Other features are copied as they are.
     */
    private boolean copyFeature(FileObject versionFolder, FileObject userVersionRoot, String featureName) throws IOException {

        if (versionFolder.getFileObject(featureName) != null) {

            //Execução para caso já exista um XML e deseje sobreescrever
            if (userVersionRoot.getFileObject(featureName) != null && FileUtil.toFile(userVersionRoot.getFileObject(featureName)) != null) {
                userVersionRoot.getFileObject(featureName).delete();
            }

            if (featureName.equals("Voltage")) {

                if (!checkValidNames(versionFolder.getFileObject(featureName).getChildren(true))) {
                    return fixValidNames(versionFolder.getFileObject(featureName), userVersionRoot, featureName);

                }

            } else {
                FileUtil.copyFile(versionFolder.getFileObject(featureName), userVersionRoot, featureName);
            }

        }

        return false;
    }

}
