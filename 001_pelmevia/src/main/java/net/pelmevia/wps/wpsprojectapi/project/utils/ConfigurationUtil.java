/*
 * Gathers static helpers for the IDE's configuration workspace. It locates the projects root under
 * the user's home, builds configuration and resource folder trees, unpacks device templates and
 * backups from ZIP streams, packs resource trees or chosen files into ZIP files with optional AES
 * encryption, and offers general copy, move, search and read helpers. Creation runs top-down:
 * createConfiguration makes the configuration properties file, then createResourceFromTemplate
 * extracts a template and rewrites its resource.properties with the chosen device values.
 * unPackFolder tries a plain ZIP read first and, only when that fails, asks for a password up to
 * three times. Every extraction path skips entries whose canonical path falls outside the
 * destination folder, and all methods are static and share only constants.
 */
package net.pelmevia.wps.wpsprojectapi.project.utils;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Utility for file handling.
 *
 */
public class ConfigurationUtil {

    /**
     * A configuration is marked by these two names: createConfiguration creates
     * <name>/configuration/configuration.properties.
     */
    public static final String PROJECT_DIR = "configuration";
    public static final String PROJECT_PROPFILE = "configuration.properties";
    /**
     * Each resource keeps its settings in resource/resource.properties, which
     * createResourceFromTemplate loads and rewrites after unpacking a template.
     */
    public static final String RESOURCE_DIR = "resource";
    public static final String RESOURCE_PROPFILE = "resource.properties";
    /**
     * Entries with this name are left out of packSourceCodeBin archives at every depth, and
     * listSourceCodeFiles drops files whose direct parent has this name.
     */
    public static final String WORK_DIR = "work";
    public static final String VARMAP_DIR = "varmap";
    /**
     * packSourceCodeBin compares these against the text from the last dot of a file name, dot
     * included, to leave such files out.
     */
    public static final String TREND_DATA_EXT = ".dat";
    public static final String LOG_EXT = ".log";
    public static final String CONFIGURATION_NAME = "configuration.name";
    public static final String RESOURCE_NAME = "resource.name";
    public static final String RESOURCE_TYPE = "resource.type";
    public static final String RESOURCE_UNIQUEID = "resource.uniqueid";
    public static final String RESOURCE_AUTHOR = "resource.author";
    public static final String RESOURCE_CLIENT = "resource.client";
    public static final String RESOURCE_DESCRIPTION = "resource.description";
    public static final String RESOURCE_COPY_ACCESS = "resource.copyAccess";
    public static final String RESOURCE_HOT_DOWNLOAD_FEATURE_ENABLED = "resource.HotDownloadFeatureEnabled";
    /**
     * createResourceFromTemplate writes these device keys into resource.properties, storing
     * voltage, current and frequency as empty strings when they are null.
     */
    public static final String DEVICE_NAME = "device.name";
    public static final String DEVICE_VERSION = "device.version";
    public static final String DEVICE_VOLTAGE = "device.voltage";
    public static final String DEVICE_CURRENT = "device.current";
    public static final String DEVICE_FREQUENCY = "device.frequency";
    public static final String DEVICE_SLOTS = "device.slots";
    public static final String RESOURCE_SOURCE_CODE_BIN_PASSWORD = "resource.sourceCodeBinPassword";
    public static final String RESOURCE_SOURCE_CODE_BIN_ENCRYPT_SELECTED = "resource.sourceCodeEncryptSelected";
    public static final String RESOURCE_SOURCE_CODE_BIN_SHOW_SELECTED = "resource.sourceCodeShowSelected";
    public static final String RESOURCE_SD_CARD_PASSWORD = "resource.sdCardPassword";
    public static final String RESOURCE_SD_CARD_PASSWORD_ENABLED = "resource.sdCardPasswordEnabled";
    public static final String RESOURCE_SD_CARD_SHOW_SELECTED = "resource.sdCardShowSelected";
    public static final String SESSION_SD_CARD_PASSWORD = "session.sdCardPassword";    

    public static final String RESOURCE_MAIN = "resource.main";
    public static final String RESOURCE_CLASS = "resource.class";


    /**
     * Resolved once at class load from the working directory current at that moment, giving
     * <user.dir>/wps/wps.properties.
     */
    public static final File WPS_CONFIG_ROOT = new File(System.getProperty("user.dir") + File.separator + "wps" + File.separator + "wps.properties");

    /* Configuration bkp extension */
    public static final String BACKUP_EXTENSION = "bkp";
    public static final String BACKUP_LEGACY_EXTENSION = "sdg2z";
    public static final String BACKUP_LEGACY_PROJECT = "project";
    public static final String BACKUP_EXTENSION_BINARY = "bbp";

    /* Function blocks properties file */
    public static final String FUNCTION_BLOCK_FILE = "functionblock.properties";
    public static final String FUNCTION_BLOCK_EXTENSION = "xfb";
    public static final String FUNCTION_BLOCK_LIB_EXTENSION = "fbl";
    public static final String FUNCTION_BLOCK_PASSWORD_EXTENSION = "pfb";
    public static final String FUNCTION_BLOCK_INFO_EXTENSION = "html";
    public static final String FUNCTION_BLOCK_FOLDER_NAME = "userfunctionblock";
    public static final String STRUCT_LIB_FOLDER_NAME = "StructLib";

    
    /* FXDialog folder name */
    public static final String FXDIALOG_FOLDER = "FXDialog";
    /**
     * Built from FXDIALOG_FOLDER with a forward slash, not File.separator.
     */
    public static final String FXDIALOG_DATA_FOLDER = FXDIALOG_FOLDER + "/fxdata";
    
    /* zip buffer size */
    private static final int BUFFER = 500000; // 500kb default buffer size
    
    /* wps backup file properties */
    public static final String FILE_REVISION = "file.revision";
    public static final String APP_VERSION = "application.version";

    public static final String COMMUNICATIONS_DIR = "communications";
    /**
     * Both subfolder paths are joined with '/', not File.separator.
     */
    public static final String COMMUNICATIONS_MODBUS_RTU_DIR = COMMUNICATIONS_DIR + "/modbus-rtu";
    public static final String COMMUNICATIONS_MODBUS_TCP_DIR = COMMUNICATIONS_DIR + "/modbus-tcp";
    
    public static final String RESOURCE_TEMPORARY = "resource.isTempResource";

    /* Authentication certificate properties */
    public static final String DEVICE_AUTH_CERT_PVT = "device.certPrivate";
    public static final String DEVICE_AUTH_CERT_PUB = "device.certPublic";
    public static final String DEVICE_AUTH_CERT_SIG = "device.certSignature";

// <editor-fold defaultstate="collapsed" desc="PROJECTS ROOT MANAGEMENT">  
    public static File getFileProjectsRoot() {
        // The folder name comes from the localized bundle key DEFAULT_CONFIGURATIONS_FOLDER and is
        // resolved under user.home.
        String folder = NbBundle.getMessage(ConfigurationUtil.class, "DEFAULT_CONFIGURATIONS_FOLDER");
        File file = new File(System.getProperty("user.home"), folder);
        // mkdir creates only the final path level, and its result is ignored, so the returned File
        // may still not exist when creation fails.
        if (!file.exists()) {
            file.mkdir();
        }

        return file;
    }

    public static FileObject getProjectsRoot() {
        // FileUtil.toFileObject returns null for a path that does not exist on disk.
        return FileUtil.toFileObject(getFileProjectsRoot());
    }

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="CONFIGURATION CREATION">    
    /**
     * Creates a project based on given user information.
     *
     * @param name user configuration name typed
     * @return top level configuration folder.
     */
    public static FileObject createConfiguration(String name) {
        // Delegates with the projects root as parent; getFileProjectsRoot also creates that root
        // if it is absent.
        return createConfiguration(getFileProjectsRoot().getPath(), name);
    }

    /**
     * Creates a project at a given folder and name based on given user
     * information.
     *
     * @param path
     * @param name user configuration name typed
     * @return top level configuration folder.
     */
    public static FileObject createConfiguration(String path, String name) {
        // Stays null when creation fails, so callers get null rather than an exception.
        FileObject configuration = null;
        try {
            // For name Demo under root R the target is
            // R/Demo/configuration/configuration.properties.
            File file = new File(path, name
                    + File.separator + PROJECT_DIR
                    + File.separator + PROJECT_PROPFILE);

            // FileUtil.createData creates every missing parent folder and the empty data file in
            // one call.
            FileObject property = FileUtil.createData(file);
            property.refresh();
            // Two parent steps go from the properties file past the configuration folder to the
            // named top-level folder, which is what callers receive.
            configuration = property.getParent().getParent();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return configuration;
    }

    /**
     * Creates a resource from a device template.
     *
     * @param configurationFile top level configuration folder
     * @param resourceName user resource name typed
     * @param eqmt selected equipment
     * @param version selected version
     * @param voltage selected voltage
     * @param current selected current
     * @param frequency selected frequency
     */
    public static void createResourceFromTemplate(FileObject configurationFile,
            String resourceName,
            String eqmt,
            String version,
            String voltage,
            String current,
            String frequency) {
        // Plain creation: no conversion and no parameter file, so the whole template is extracted
        // into a new subfolder named resourceName.
        createResourceFromTemplate(false,
                false,
                configurationFile,
                resourceName,
                eqmt,
                version,
                voltage,
                current,
                frequency);
    } //createResourceFromTemplate

    /**
     * Creates a resource from a device template using conversion variables.
     *
     * @param isConversion utility to allow operations
     * @param hasParameter
     * @param configurationFile top level configuration folder
     * @param resourceName user resource name typed
     * @param eqmt selected equipment
     * @param version selected version
     * @param voltage selected voltage
     * @param current selected current
     * @param frequency selected frequency
     */
    public static void createResourceFromTemplate(boolean isConversion,
            boolean hasParameter,
            FileObject configurationFile,
            String resourceName,
            String eqmt,
            String version,
            String voltage,
            String current,
            String frequency) {
        try {
            File resource;
            // In conversion mode the given folder itself is the resource and resourceName is
            // ignored; otherwise a subfolder named resourceName is created under it.
            if (isConversion) {
                resource = new File(configurationFile.getPath());
            } else {
                resource = new File(configurationFile.getPath() + File.separator + resourceName);
            }

            //create resource folder
            resource.mkdir();

            // Nulls become empty strings so the template lookup gets usable values and
            // Properties.setProperty, which rejects null values, does not throw below.
            voltage = voltage != null ? voltage : "";
            current = current != null ? current : "";
            frequency = frequency != null ? frequency : "";

            //get template
            FileObject template = EqmtInfo.getTemplate(eqmt, version, voltage, current, frequency);
            
            //uncompress (copy) files
            ArrayList<String> addList = new ArrayList<>();
            // Conversion extracts only the listed entries, while an empty list makes unZip extract
            // the whole template. Names must match ZIP entry names exactly, including the trailing
            // slash of folder entries.
            if (isConversion) {
                // The parameter file is requested only when the caller asks for it and the
                // resource has no parameter/Parameters.xpr yet, so an existing file is not
                // overwritten.
                if (hasParameter &&
                        !Files.exists(Paths.get(configurationFile.getPath().concat("/parameter/Parameters.xpr")))) {
                    addList.add("parameter/");
                    addList.add("parameter/Parameters.xpr");
                }                

                // Only PLC300 equipment gets the screen editor home file; the varmap folder and
                // file are always added in conversion mode.
                if (eqmt.equals("PLC300")) {
                    addList.add("screeneditor/");
                    addList.add("screeneditor/Home.xse");
                }
                
                addList.add("varmap/");
                addList.add("varmap/varmap.xvm");
            }
            // Extraction must come before reading the properties, because
            // resource/resource.properties is delivered by the template; if the template lacks it,
            // the load below throws and the IOException is only printed.
            unZip(template.getInputStream(), addList, resource.getPath(), false, StandardCharsets.UTF_8);

            //resource properties file
            File propertiesFolder = new File(resource.getPath() + File.separator + "resource");
            File properties = new File(propertiesFolder.getPath() + File.separator + "resource.properties");

            //read properties
            Properties prop = new Properties();
            // Loading first keeps every key the template already holds; only the five device keys
            // are overwritten below.
            try (InputStream inputStream = new FileInputStream(properties)) {
                prop.load(inputStream);
            }

            //write new properties
            prop.setProperty(DEVICE_NAME, eqmt);
            prop.setProperty(DEVICE_VERSION, version);
            prop.setProperty(DEVICE_VOLTAGE, voltage);
            prop.setProperty(DEVICE_CURRENT, current);
            prop.setProperty(DEVICE_FREQUENCY, frequency);
            // The file is rewritten whole; Properties.store adds the comment and a timestamp line,
            // and key order is not preserved.
            try (OutputStream outputStream = new FileOutputStream(properties)) {
                prop.store(outputStream, "Do not modify this file");
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }   //createResourceFromTemplate

    /**
     * Extracts a ZIP stream into dstPath, keeping only entries whose names appear in addList, or
     * every entry when addList is empty. Any IOException stops extraction partway and gives false;
     * entries resolving outside the destination are skipped without failing the call.
     */
    private static boolean unZip(InputStream input, ArrayList<String> addList, String dstPath, boolean showLog, Charset charset) {
        boolean valid = true;
        try (ZipInputStream zis = new ZipInputStream(input, charset)) {
            // dstPath must already exist as a folder, since FileUtil.toFileObject gives null for a
            // missing path and getPath below needs a real object.
            FileObject dstFileObject = FileUtil.toFileObject(new File(dstPath));
            if (showLog) {
                Log.show();
            }
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                //filter example:  dir 000/ , file 000/HelloWorld.xse
                if (!addList.isEmpty() && !addList.contains(entry.getName())) {
                    continue;
                }
                if (!entry.isDirectory()) {
                    //file
                    byte[] data = new byte[BUFFER];
                    // Entry names use '/' inside the archive and are appended to the destination
                    // path as they stand.
                    File outputFile = new File(dstFileObject.getPath() + File.separator + entry.getName());
                    // The canonical comparison resolves '..' segments and links, so an entry such
                    // as ../x that would leave the destination is skipped.
                    if (!isInsideFolder(new File(dstFileObject.getPath()), outputFile)) {
                        continue;
                    }
                    // Parents are created on demand because a ZIP need not hold folder entries
                    // before the files inside them.
                    File folder = new File(outputFile.getParent());
                    folder.mkdirs();
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    int count;
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive, so each output file gets exactly its own bytes.
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                    // Log lines are written only when showLog is set, after Log.show() ran at the
                    // start.
                    if (showLog) {
                        Log.putString("Uncompressed: " + outputFile.getPath());
                    }
                } else {
                    //dir
                    File outputFile = new File(dstFileObject.getPath() + File.separator + entry.getName());
                    if (!isInsideFolder(new File(dstFileObject.getPath()), outputFile)) {
                        continue;
                    }
                    // Folder entries are created as well, so folders without files survive
                    // extraction.
                    outputFile.mkdirs();
                }
            }//while
        } catch (IOException e) {
            valid = false;
        }
        return valid;
    }

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="UNPACK">  
    private static boolean unZip(InputStream input, String dstPath, boolean showLog, Charset charset) {
        boolean valid = true;
        try (ZipInputStream zis = new ZipInputStream(input, charset)) {
            FileObject dstFileObject = FileUtil.toFileObject(new File(dstPath));
            if (showLog) {
                Log.show();
            }
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    //file
                    byte[] data = new byte[BUFFER];
                    File outputFile = new File(dstFileObject.getPath() + File.separator + entry.getName());
                    if (!isInsideFolder(new File(dstFileObject.getPath()), outputFile)) {
                        continue;
                    }
                    File folder = new File(outputFile.getParent());
                    folder.mkdirs();
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    int count;
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                    if (showLog) {
                        Log.putString("Uncompressed: " + outputFile.getPath());
                    }
                } else {
                    //dir
                    File outputFile = new File(dstFileObject.getPath() + File.separator + entry.getName());
                    if (!isInsideFolder(new File(dstFileObject.getPath()), outputFile)) {
                        continue;
                    }
                    outputFile.mkdirs();
                }
            }//while
        } catch (IOException e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Returns true when the file's canonical path equals the folder or lies beneath it;
     * Path.startsWith compares whole name elements, so /a/bc is not inside /a/b. Canonicalization
     * can throw IOException, which each caller's own handling receives.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    }

    /**
     * Tests each full entry name with endsWith, so a search for Home.xse matches
     * screeneditor/Home.xse at any depth.
     */
    public static boolean existInZip(FileObject zipFile, String toSearch) throws Exception {
        boolean found = false;
        ZipInputStream zis = new ZipInputStream(zipFile.getInputStream());
        ZipEntry entry;
        // getNextEntry runs before the found test, so after a match one more entry header is read
        // before the loop ends.
        while ((entry = zis.getNextEntry()) != null && !found) {
            if (entry.getName().endsWith(toSearch)) {
                found = true;
            }
        }   //while ((entry = zis.getNextEntry()) != null)
        return found;
    } //existInZip

    /**
     * List of [File name, last modified time] in a ZIP file.
     *
     * @param input
     * @param charset
     * @return
     */
    public static List<String[]> readInternalZipFiles(InputStream input, Charset charset) {
        // Each element is a two-item array: the last path segment of the entry name and its
        // modification time in epoch milliseconds as text. Folder entries are left out; for
        // a/b/c.txt the first item is c.txt.
        List<String[]> list = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(input, charset)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    //file
                    String[] fileName = entry.getName().split("/");
                    list.add(new String[]{fileName[fileName.length - 1], Long.toString(entry.getLastModifiedTime().toMillis())});
                }
            }
        } catch (IOException ex) {
            // A read error ends the scan, and the entries gathered so far are still returned.
            System.err.println(ex.getMessage());
        }

        return list;
    }

    /**
     * Encrypts a zip file using bouncy castle.
     *
     * @param outputEncryptedZipFile
     * @param inputZipFile
     * @param password
     * @return
     */
    public static boolean encryptBC(OutputStream outputEncryptedZipFile, File inputZipFile, String password) {
        // Each entry of the plain ZIP inputZipFile is written AES-encrypted with the password to
        // the given stream. An IOException is printed and gives false.
        boolean valid = true;
        try {
            AesZipFileEncrypter encrypter = new AesZipFileEncrypter(outputEncryptedZipFile, new AESEncrypterBC());
            encrypter.addAll(inputZipFile, password);
            encrypter.close();
        } catch (java.io.IOException ex) {
            Exceptions.printStackTrace(ex);
            valid = false;
        }
        return valid;
    }

    /**
     * Decrypts a zip file using bouncy castle.
     *
     * @param zipFile
     * @param basePath
     * @param password
     * @return
     */
    private static boolean decryptBC(File zipFile, String basePath, String password) {
        // This overload logs each extracted file.
        return decryptBC(zipFile, basePath, password, true);
    }

    /**
     * Decrypts a zip file using bouncy castle. Stops at the first entry that
     * fails to extract.
     *
     * @param zipFile
     * @param basePath
     * @param password
     * @param showLog
     * @return
     */
    private static boolean decryptBC(File zipFile, String basePath, String password, boolean showLog) {
        // basePath must already exist; otherwise IllegalArgumentException reaches the caller
        // before the archive is opened.
        boolean valid = true;
        File file = new File(basePath);
        if (!file.exists()) {
            throw new IllegalArgumentException("Invalid base path argument");
        }
        try {
            AesZipFileDecrypter decrypter = new AesZipFileDecrypter(zipFile, new AESDecrypterBC());
            if (showLog) {
                Log.show();
            }
            // Entries outside basePath are skipped as in unZip; for the rest, parents are created
            // and an empty file is made before extraction writes into it.
            for (ExtZipEntry extEntry : decrypter.getEntryList()) {
                File outputFile = new File(basePath + File.separator + extEntry.getName());
                if (!isInsideFolder(file, outputFile)) {
                    continue;
                }
                outputFile.getParentFile().mkdirs();
                outputFile.createNewFile();
                try {
                    decrypter.extractEntry(extEntry, outputFile, password);
                    if (showLog) {
                        Log.putString("Uncompressed: " + outputFile.getPath());
                    }
                } catch (ZipException ex) {
                    valid = false;
                    break;
                }
            }
            decrypter.close();
        } catch (IOException | DataFormatException ex) {
            Exceptions.printStackTrace(ex);
            valid = false;
        }
        return valid;
    }
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="PACK">  
    public static FileObject packSourceCodeBin(FileObject resourceRoot,
            String workFolder,
            String binName,
            String password) {
        // The archive is built in memory, then written to workFolder/binName, replacing any
        // existing file. Entry names are relative to the resource root's parent, so they start
        // with the resource folder name: for root /p/Demo/Res, the file /p/Demo/Res/a/b.x becomes
        // Res/a/b.x.
        File zipFile = new File(workFolder + File.separator + binName);
        try (ByteArrayOutputStream zipOutputStream = new ByteArrayOutputStream()) {
            try (ZipOutputStream zos = new ZipOutputStream(zipOutputStream)) {
                String relativePath = resourceRoot.getParent().getPath();
                zipDir(resourceRoot.getPath(), relativePath, zos, Arrays.asList(WORK_DIR), Arrays.asList(TREND_DATA_EXT, LOG_EXT));
                // The old file is deleted only after zipDir has returned, so an IOException during
                // the walk leaves the previous binary untouched.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                zipFile.createNewFile();
            }

            // zos is closed by this point, which writes the ZIP central directory into the buffer;
            // writing the bytes any earlier would store an incomplete archive.
            try (FileOutputStream outputStream = new FileOutputStream(zipFile)) {
                outputStream.write(zipOutputStream.toByteArray());
            }

            // With a password, the plain file just written is the input for encryptBC, and the
            // encrypted bytes held in memory then overwrite it; a null password leaves the archive
            // plain.
            if (password != null) {
                try (ByteArrayOutputStream tmpOutputStream = new ByteArrayOutputStream()) {
                    encryptBC(tmpOutputStream, zipFile, password);
                    try (FileOutputStream outputStream = new FileOutputStream(zipFile)) {
                        outputStream.write(tmpOutputStream.toByteArray());
                    }
                }
            }
        } catch (IOException e) {
            Exceptions.printStackTrace(e);
        }
        // Errors are only printed, so the returned FileObject can refer to an incomplete file, or
        // be null when no file exists.
        return FileUtil.toFileObject(zipFile);
    }

    /**
     * Walks every data file below root recursively. Each resource.properties met on the way is
     * rewritten on disk so COMPILE values become EDIT, before the file is judged for the list.
     * Empty files are never listed, and a file is dropped only when its immediate parent is named
     * work, so deeper folders under work are still listed.
     */
    public static List<FileObject> listSourceCodeFiles(FileObject root) {
        List<FileObject> list = new ArrayList<>();

        Enumeration<? extends FileObject> childrenEnum = root.getData(true);
        while (childrenEnum.hasMoreElements()) {
            FileObject child = childrenEnum.nextElement();

            if (child.getNameExt().equals(RESOURCE_PROPFILE)) {
                try {
                    clearPropertiesKeys(child);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            if (child.getSize() > 0
                    && !TREND_DATA_EXT.equals(child.getExt())
                    && !WORK_DIR.equals(child.getParent().getName())) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Writes an archive at workFolder/binName holding only workFolder/varmap.xvm. Its entry name
     * comes from stripping the length of the resource's work folder path from the varmap path, so
     * workFolder is expected to be that same folder: for /r/work the entry is varmap.xvm.
     */
    public static FileObject packVarmapBin(FileObject file, String workFolder, String binName) {
        File zipFile = new File(workFolder + File.separator + binName);
        try {
            File varmapFile = new File(workFolder + File.separator + "varmap.xvm");
            if (zipFile.exists()) {
                zipFile.delete();
            }
            zipFile.createNewFile();
            // No password and no log; if varmap.xvm is missing, zipPaths skips it and writes an
            // archive with no entries.
            zipPaths(file.getFileObject(WORK_DIR).getPath(), zipFile.getPath(), new File[]{varmapFile}, null, false);
        } catch (IOException e) {
            Exceptions.printStackTrace(e);
        }
        return FileUtil.toFileObject(zipFile);
    }

// </editor-fold>  
// <editor-fold defaultstate="collapsed" desc="ZIP UTILITIES">
    /**
     * Used for project and resource trees.
     *
     * @param zipFile
     * @param dstFolder
     * @param charset
     * @return
     */
    public static boolean unPackFolder(FileObject zipFile, String dstFolder, Charset charset, boolean showLog) {
        // Starts false so that a cancelled or failed password prompt reports failure.
        boolean valid = false;
        try {
            boolean regularZip;//unzip
            // The plain read comes first, and its stream is closed before decryption opens the
            // archive again by path.
            try (InputStream inputStream = zipFile.getInputStream()) {
                regularZip = unZip(inputStream, dstFolder, showLog, charset);
            }
            // Any IOException during the plain read, even one partway through, leads here, and
            // files already extracted stay in place.
            if (!regularZip) {
                int retry = 0;
                boolean confirm = true;
                // At most three prompts: retry counts attempts, and the loop ends early on success
                // or when the user cancels. Wrong, wrong, right gives true on the third try;
                // cancelling the first prompt gives false with no decryption.
                while (retry++ < 3 && !valid && confirm) {
                    CheckPasswordPanel panel = new CheckPasswordPanel();
                    DialogDescriptor d = new DialogDescriptor(panel, NbBundle.getMessage(ConfigurationUtil.class, "ConfigurationUtil.dialogDescriptor.password"));
                    // Each attempt uses a fresh panel with an empty password field.
                    panel.setPassword("".toCharArray());

                    confirm = DialogDisplayer.getDefault().notify(d)
                            == DialogDescriptor.OK_OPTION;
                    if (confirm) {
                        // FileUtil.toFile gives the disk file behind the FileObject, because
                        // decryptBC opens the archive by path rather than as a stream.
                        valid = decryptBC(FileUtil.toFile(zipFile), dstFolder, String.valueOf(panel.getPassword()));
                    }
                }   //while
            } else {
                valid = true;
            }
        } catch (IOException | MissingResourceException e) {
            valid = false;
        }
        return valid;
    }

    public static boolean unPackFolder(FileObject zipFile, String dstFolder, Charset charset) {
        // Logs extracted files by default.
        return unPackFolder(zipFile, dstFolder, charset, true);
    }

    public static boolean unPackFolder(FileObject zipFile, String dstFolder) {
        // Reads entry names as UTF-8.
        return unPackFolder(zipFile, dstFolder, StandardCharsets.UTF_8);
    }

    /**
     * Zips every valid data file below folderInputPath into a temporary file, then either copies
     * that file to fileOutputPath or, with a password, writes an encrypted copy there. Entry names
     * drop the input path and its separator: for /x/in, the file /x/in/a/b.txt becomes a/b.txt.
     */
    public static void zipFolder(String folderInputPath, String fileOutputPath, String password) throws IOException {
        File tmpZipFile = File.createTempFile("wps", ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmpZipFile)) {
            try (ZipOutputStream zos = new ZipOutputStream(out)) {
                // getChildren(true) enumerates recursively; folders get no entries of their own,
                // so empty folders are not stored.
                Enumeration<? extends FileObject> children = FileUtil.toFileObject(new File(folderInputPath)).getChildren(true);
                // The +1 skips the separator after the input folder. folderInputPath must have no
                // trailing separator and match the spelling FileObject.getPath gives, or the
                // offset cuts entry names in the wrong place.
                int pathIndex = folderInputPath.length() + 1;
                byte[] readBuffer = new byte[BUFFER];
                while (children.hasMoreElements()) {
                    FileObject file = children.nextElement();
                    String path = file.getPath();
                    if (file.isValid() && file.isData()) {
                        InputStream fis = file.getInputStream();
                        ZipEntry anEntry = new ZipEntry(path.substring(pathIndex, path.length()));
                        zos.putNextEntry(anEntry);
                        int bytesIn;
                        while ((bytesIn = fis.read(readBuffer)) != -1) {
                            zos.write(readBuffer, 0, bytesIn);
                        }
                        fis.close();
                    }
                }
            }
        }

        // Both inner streams are closed here, so the temporary file holds a complete archive
        // before it is copied or encrypted.
        try (FileOutputStream zipOutputStream = new FileOutputStream(fileOutputPath)) {
            if (password == null) {
                try (FileInputStream fis = new FileInputStream(tmpZipFile)) {
                    FileUtil.copy(fis, zipOutputStream);
                }
            } else {
                encryptBC(zipOutputStream, tmpZipFile, password);
            }
            tmpZipFile.delete();
        }
    }

    /**
     * Stores only the given files that exist as regular files, each named by its path minus the
     * folderInputPath prefix and separator, so every file must lie under that folder. The archive
     * is assembled in memory, written to fileOutputPath, then optionally encrypted in place as in
     * packSourceCodeBin. IOException reaches the caller.
     */
    public static void zipPaths(String folderInputPath, String fileOutputPath, File[] files, String password, boolean showLog) throws IOException {
        File zipFile = new File(fileOutputPath);
        try (ByteArrayOutputStream zipOutputStream = new ByteArrayOutputStream()) {
            try (ZipOutputStream zos = new ZipOutputStream(zipOutputStream)) {
                int pathIndex = folderInputPath.length() + 1;
                byte[] readBuffer = new byte[BUFFER];

                if (showLog) {
                    Log.show();
                }
                for (File file : files) {
                    String path = file.getPath();
                    // Folders and missing paths in the array are skipped without error.
                    if (file.isFile()) {
                        if (file.exists()) {
                            try (FileInputStream fis = new FileInputStream(file)) {
                                ZipEntry anEntry = new ZipEntry(path.substring(pathIndex, path.length()));
                                zos.putNextEntry(anEntry);
                                int bytesIn;
                                while ((bytesIn = fis.read(readBuffer)) != -1) {
                                    zos.write(readBuffer, 0, bytesIn);
                                }
                            }
                            if (showLog) {
                                Log.putString("Compressed: " + file.getAbsolutePath());
                            }
                        }
                    }
                }
            }

            // zos is closed by now, so the buffer holds the finished archive.
            try (FileOutputStream outputStream = new FileOutputStream(zipFile)) {
                outputStream.write(zipOutputStream.toByteArray());
            }

            if (password != null) {
                try (ByteArrayOutputStream tmpOutputStream = new ByteArrayOutputStream()) {
                    encryptBC(tmpOutputStream, zipFile, password);
                    try (FileOutputStream outputStream = new FileOutputStream(zipFile)) {
                        outputStream.write(tmpOutputStream.toByteArray());
                    }
                }
            }
        }
    }

    /**
     * Recursively adds files under dir2zip to zos, naming each entry by its path after
     * relativePath and one separator. A name in dirFilter is skipped whether it is a folder or a
     * file, at every depth. extFilter compares the text from the last dot, dot included:
     * report.log gives .log and is skipped, while README gives an empty extension and is kept.
     * Empty folders produce no entries.
     */
    private static void zipDir(String dir2zip, String relativePath, ZipOutputStream zos, List<String> dirFilter, List<String> extFilter) throws IOException {
        File zipDir = new File(dir2zip);
        String[] dirList = zipDir.list();
        byte[] readBuffer = new byte[BUFFER];
        for (String dirEntry : dirList) {
            File f = new File(zipDir, dirEntry);
            if (!dirFilter.contains(f.getName())) {
                if (f.isDirectory()) {
                    String filePath = f.getPath();
                    zipDir(filePath, relativePath, zos, dirFilter, extFilter);
                } else {
                    String name = f.getName();
                    int lastIndexOf = name.lastIndexOf('.');
                    String ext = name.substring(lastIndexOf == -1 ? name.length() : lastIndexOf, name.length());
                    if (!extFilter.contains(ext)) {
                        try (FileInputStream fis = new FileInputStream(f)) {
                            ZipEntry anEntry = new ZipEntry(f.getPath().substring(relativePath.length() + 1, f.getPath().length()));
                            zos.putNextEntry(anEntry);
                            int bytesIn;
                            while ((bytesIn = fis.read(readBuffer)) != -1) {
                                zos.write(readBuffer, 0, bytesIn);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Filters a paste, allowing only the given extension.
     *
     * @param t transferable
     * @param extension extension to allow
     * @return allows the paste or not
     */
    public static boolean pasteExtensionFilter(Transferable t, String extension) {
        // The extension is normalised to start with a dot, so xfb and .xfb behave the same.
        if (extension.charAt(0) != '.') {
            extension = "." + extension;
        }

        // Only file-list pastes are filtered; any other flavor, a non-ArrayList result or a read
        // error lets the paste through.
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                Object object = t.getTransferData(DataFlavor.javaFileListFlavor);
                if (object instanceof ArrayList<?>) {
                    ArrayList<?> files = (ArrayList<?>) object;
                    for (Object f : files) {
                        if (f instanceof File) {
                            String name = ((File) f).getName();
                            int idx = name.lastIndexOf('.');
                            // A file is rejected when its extension, lowercased, differs from the
                            // given one; files without a dot pass. With extension xfb, a.XFB and
                            // README pass, but a.txt makes the whole paste false.
                            if (idx != -1 && !name.substring(idx, name.length()).toLowerCase().equals(extension)) {
                                return false;
                            }
                        }
                    }
                } else {
                    return true;
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
                return true;
            }
        } else {
            return true;
        }
        return true;
    }
// </editor-fold>    

// <editor-fold defaultstate="collapsed" desc="FILE UTILITIES">
    /**
     * Moves a folder into another folder by copying its content inside an
     * atomic action and deleting the source afterwards.
     *
     * @param fromFolder from folder to move
     * @param toFolder to folder to move files into
     * @throws IOException
     */
    public static void moveFolder(FileObject fromFolder, FileObject toFolder) throws IOException {
        // Both arguments must be folders. The copy and the source delete run inside one atomic
        // action, so the file system delivers their events together.
        if (fromFolder.isFolder() && toFolder.isFolder()) {
            FileObject fromFinal = fromFolder;
            FileObject toFinal = toFolder;
            // A one-element array lets the lambda report failure, because captured locals must be
            // effectively final.
            final boolean[] success = new boolean[1];
            success[0] = true;
            fromFolder.getFileSystem().runAtomicAction(() -> {
                try {
                    moveFolderImpl(fromFinal, toFinal);
                } catch (IOException excp) {
                    try {
                        // When the copy fails, the partly built target folder named after the
                        // source is removed and the source is left intact.
                        FileObject partialFolder = toFinal.getFileObject(fromFinal.getName());
                        if (partialFolder != null) {
                            partialFolder.delete();
                        }
                    } catch (IOException e) {
                        // ignore
                    } finally {
                        success[0] = false;
                    }
                    return;
                }
                // The source delete runs only after the copy succeeded.
                try {
                    fromFinal.delete();
                } catch (IOException excp) {
                    success[0] = false;
                }
            });
            // Any failure inside the action becomes one IOException here, after the action ends.
            if (!success[0]) {
                throw new IOException("Folder move failed.");
            }
        } else {
            throw new IOException("Input FileObjects must both be folders");
        }
    }

    /**
     * The real implementation of the move method.
     *
     * @param fromFolder from folder to move
     * @param toFolder to folder to move files into
     * @throws IOException
     */
    private static void moveFolderImpl(FileObject fromFolder, FileObject toFolder) throws IOException {
        // 1: Create the new folder under toFolder
        FileObject newParent = toFolder.createFolder(fromFolder.getName());

        // The refresh picks up changes made on disk outside the IDE, so those children are copied
        // too.
        fromFolder.refresh();
        FileObject[] children = fromFolder.getChildren();
        // Files are copied keeping name and extension, and folders recurse with the new folder as
        // target, so the tree is rebuilt under toFolder/<source name>.
        for (FileObject child : children) {
            if (!child.isFolder()) {
                // 2a: If it's a file, simply copy it
                child.copy(newParent, child.getName(), child.getExt());
            } else {
                // 2b: If it's a folder, call this method recursively
                moveFolderImpl(child, newParent);
            }
        }
    }

// </editor-fold>    
    /**
     * Copies source file to destination file folder.
     *
     * @param src source file
     * @param dest destination file
     * @throws IOException
     */
    public static void copy(File src, File dest)
            throws IOException {
        // Recursive: a directory creates dest if absent and copies each child into the same-named
        // child of dest; a file is copied byte for byte over dest.
        OutputStream out;
        if (src.isDirectory()) {
            // create destination folder here
            if (!dest.exists()) {
                dest.mkdir();
            }
            String files[] = src.list();
            for (String file : files) {
                // construct the src and dest file structure
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                // recursive copy
                copy(srcFile, destFile);
            }
        } else {
            // if file, then copy it
            // use bytes stream to support all file types
            try (InputStream in = new FileInputStream(src)) {
                // Opening dest truncates any existing file of that name.
                out = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int length;
                // copy the file content in bytes
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            out.close();
        }
    }

    /**
     * Finds files with a given extension, searching subfolders recursively.
     *
     * @param folder
     * @param extension
     * @return
     */
    public static List<FileObject> getFilesByExtension(FileObject folder, String extension) {
        // Matches on the end of the full path, so any child whose path ends with extension
        // matches, folders included; a matching folder is both listed and searched. Each child
        // comes before its descendants.
        List<FileObject> fileList = new ArrayList<>();
        // Refreshed at each level so files changed on disk outside the IDE are seen.
        folder.refresh();
        FileObject[] childrens = folder.getChildren();
        for (FileObject file : childrens) {
            String filepath = file.getPath();
            if (filepath.endsWith(extension)) {
                fileList.add(file);
            }
            if (file.isFolder()) {
                fileList.addAll(getFilesByExtension(file, extension));
            }
        }
        return fileList;
    }

    /**
     * Reads a ascii file and returns the content as a string.
     *
     * @param strPath
     * @return String of text (file content)
     */
    public static String readFile(String strPath) {
        // Lines are joined with \n whatever their original endings, and a final \n is added even
        // when the file lacks one. FileReader decodes with the platform default charset. On any
        // error the text read so far, possibly empty, is returned.
        File f = new File(strPath);
        FileReader fr = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            for (String l = br.readLine(); l != null; l = br.readLine()) {
                sb.append(l).append("\n");
            }
        } catch (FileNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return sb.toString();
    }

    /**
     * Reads ascii data from a file and return a Map of values (keys/values
     * pairs)
     *
     * @param strPath
     * @return Map<String, String>
     */
    public static Map<String, String> readFileValues(String strPath) {
        // Only lines containing " = " with text before it count: the key is the text before the
        // first separator and the value everything after it. "a = b = c" gives key a and value "b
        // = c", "a=b" is ignored, and a later duplicate key replaces an earlier one.
        Map<String, String> fileValuesMap = new HashMap<>();
        File f = new File(strPath);
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            for (String l = br.readLine(); l != null; l = br.readLine()) {
                int n = l.indexOf(" = ");
                if (n > 0) {
                    String sKey = l.substring(0, n);
                    String sValue = l.substring(n + 3);
                    fileValuesMap.put(sKey, sValue);
                }
            }
        } catch (FileNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return fileValuesMap;
    }

    /**
     * Finds a free name for a new file or folder creation, appending or
     * incrementing a numeric suffix recursively.
     *
     * @param folder to create in
     * @param name to try
     * @return string name to create
     */
    public static String findFreeFolderName(FileObject folder, String name) {
        /*Iterates if found the file/folder else creates a new file/folder with given name*/
        String pattern = "^(.*)(_)([0-9]+)$";
        // The pattern splits a name into a base, an underscore and a trailing number.
        Pattern p = Pattern.compile(pattern);
        if (folder.isFolder()) {
            boolean found = false;
            folder.refresh();
            FileObject[] filesList = folder.getChildren();
            // Full names with extension are compared exactly and case-sensitively.
            for (FileObject file : filesList) {
                if (file.getNameExt().equals(name)) {
                    found = true;
                }
            }

            // If data exists, data_1 is tried; if that exists too, the suffix rises to data_2, and
            // so on until a name is free. A name already ending in _7 continues at _8 rather than
            // getting _7_1.
            if (found) {
                Matcher matcher = p.matcher(name);
                if (!matcher.matches()) {
                    return findFreeFolderName(folder, name + "_1");
                } else {
                    int nextVal = Integer.valueOf(matcher.group(3)) + 1;
                    // The anchored pattern rewrites only the suffix, and the greedy first group
                    // makes it the last _number, so a_2_3 becomes a_2_4.
                    String newName = name.replaceAll(pattern, "$1_" + nextVal);
                    return findFreeFolderName(folder, newName);
                }
            } else {
                return name;
            }
        } else {
            // A non-folder argument is reported without throwing, and null is returned.
            Exceptions.printStackTrace(new Throwable("Uma pasta somente pode ser criada dentro de outra pasta."));
        }
        return null;
    }

    /**
     * Resets compile status values to edit in config properties.
     *
     * @param fileObject
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static FileObject clearPropertiesKeys(FileObject fileObject) throws FileNotFoundException, IOException {
        // Every property whose value equals the COMPILE status name is set to the EDIT name,
        // whatever its key; other values are written back unchanged. The file is rewritten even
        // when nothing changed, with a new comment and timestamp.
        Properties prop = new Properties();
        File properties = new File(fileObject.getPath());
        try (InputStream inputStream = new FileInputStream(properties)) {
            prop.load(inputStream);
            // put on keys already present replaces values without changing the map's size, so
            // iterating the entry set at the same time does not fail.
            for (Map.Entry<Object, Object> propKey : prop.entrySet()) {
                prop.put(propKey.getKey(), (propKey.getValue().equals(ResourceProperties.STATUS.COMPILE.name()) ? ResourceProperties.STATUS.EDIT.name() : propKey.getValue()));
            }
        }
        // Writing starts only after the input stream is closed, since the same file is reopened
        // for output.
        try (OutputStream outputStream = new FileOutputStream(properties)) {
            prop.store(outputStream, "Do not modify this file");
        }
        return fileObject;
    }

} // Cl Ends - ConfigurationUtil
