/*
 * Builds Markdown help pages that list the function blocks each equipment device ships for each
 * firmware version. getFBDevices walks every device and version through EqmtInfo, gathers block
 * paths from the function-block tree into a TreeMap keyed "device;version", and createTableBlocks
 * turns them into padded table rows. createFBFiles then groups those rows by device, writes one
 * help/<device>.md per device with a shared header, and finally writes help/home.md linking every
 * generated page. Everything is static, and nothing happens until the constructor or createFBFiles
 * runs.
 */
package net.pelmevia.wps.xmleqmtapi.controller;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class EqmtBlocks {
    
    /**
     * Minimum widths of the four table columns; "%-Ns" pads shorter values but does not cut longer
     * ones, so a long path widens its row.
     */
    public static final int COLUMN1 = 20;
    public static final int COLUMN2 = 20;
    public static final int COLUMN3 = 60;
    public static final int COLUMN4 = 60;
    public static final String ROOTFOLDER = "help";
    public static final String HELPEXTENSION = ".md";
    public static final String HELPROOTFILE = "home.md";
    
    /**
     * For ".shadow" entries only FULLPATH yields text; the other options give an empty string.
     */
    enum RenderOptions {
        BLOCKNAME,        //Function block name only
        FULLPATH,         //Function block link to full function block path  
        BLOCKNAMEVERSION, //Function block with version
        REFPATH           //Function block relative path               
    }
    
    /**
     * Constructing an instance regenerates all help files as a side effect.
     */
    public EqmtBlocks() {
        createFBFiles();
    } 
    
    public static void createFBFiles() {
        //GET BLOCKS
        ArrayList<String> fbDevices = getFBDevices();
        //GROUP RESULTS BY DEVICE
        Map<String, List<String>> groupedData = new HashMap<>();
        // Maps device name to its page name relative to the help folder, used to build the index
        // links.
        Map<String, String> strFilesGenerated = new HashMap<>();

        // Each element is one formatted table row for one block.
        if (fbDevices.size() > 1) {
            for (int row = 0; row < fbDevices.size(); row++){
                // Splitting "| DEV1 | 1.0 | a | b | " after trim gives ["", "DEV1", "1.0", "a",
                // "b"], so index 1 is the device column.
                String[] columns = fbDevices.get(row).trim().split("\\s*\\|\\s*");
                String key = columns[1];
                groupedData.putIfAbsent(key, new ArrayList<>());
                groupedData.get(key).add(fbDevices.get(row));
            }
            // Built once and written at the top of every device page.
            List<String> strHeader = createTableHeader();
            //CREATE FILES
            for (Map.Entry<String, List<String>> entry : groupedData.entrySet()) {
                Log.info("Creating function blocks info - device " + entry.getKey());
                // Relative path, so "help" is resolved against the working directory and must
                // already exist for the write to succeed.
                String fileName = ROOTFOLDER.concat("/").concat(entry.getKey()).concat(HELPEXTENSION);
                // The recursive walk can list the same block more than once, so rows are
                // de-duplicated before writing.
                writeHelpFile(strHeader, fileName, removeDuplicates(entry.getValue()));
                strFilesGenerated.put(entry.getKey(), entry.getKey().concat(HELPEXTENSION));
            }
            writeHelpIndexFile(strFilesGenerated);                                             
        } else {
            Log.info("No information about function blocks!");
        }            
    }
    
    /**
     * Returns raw table rows for all devices and versions, ordered by "device;version" key and
     * then by block path.
     */
    public static ArrayList getFBDevices(){
        // Values are either an ArrayList<String> of block paths or the String "NO_LADDER"; only
        // lists produce rows later.
        TreeMap treeMapFB = new TreeMap();        
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(), false)).forEach(device -> {
            if (EqmtInfo.versions(device).getChildren().length > 0) {
                for (FileObject foVersion : EqmtInfo.versions(device).getChildren()) {
                    FileObject foFB = null;
                    FileObject[] foBlocks = null;
                    ArrayList<String> strBlocksList = new ArrayList<>();
                    try {
                        // Any exception from locating or walking the tree marks that version as
                        // "NO_LADDER" instead of stopping the whole scan.
                        foFB = EqmtInfo.functionBlocksRoot(device, foVersion.getNameExt(), "", "","");   
                        // PERCORRE RECURSIVAMENTE
                        strBlocksList = (ArrayList) processFOBlocks(foFB,strBlocksList);
                        Collections.sort(strBlocksList);
                        // The key is split on ";" again in createTableBlocks, so device and
                        // version names must not contain ";".
                        treeMapFB.put(device.concat(";").concat(foVersion.getNameExt()), (strBlocksList.size() > 0) ? strBlocksList :  "NO_LADDER");
                    } catch (Exception ex) {                        
                        treeMapFB.put(device.concat(";").concat(foVersion.getNameExt()),  "NO_LADDER");
                    }
                }
            }
        });
    return createTableBlocks(treeMapFB);
    }

    private static List<String> processFOBlocks(FileObject foFB,  List<String> strBlocksList) {        
        if (foFB != null) {
            // In the NetBeans FileObject API, getChildren(true) enumerates descendants at all
            // depths, not just direct children.
            Enumeration<? extends FileObject> children = foFB.getChildren(true);
            if (children != null) {
                strBlocksList = addChildrenToList(children,strBlocksList);
            }
        }
        return  strBlocksList;
    }
    
    private static List<String> addChildrenToList(Enumeration<? extends FileObject> children, List<String> strBlocksList) {
        Iterator<? extends FileObject> iterator = children.asIterator();
        while (iterator.hasNext()) {
            FileObject block = iterator.next();
            // Entries carrying an "originalFile" attribute are recorded by that attribute's value
            // plus ".shadow", unless their own name contains "UserFB".
            Object pBlock = block.getAttribute("originalFile");
            if ((pBlock==null) || block.toString().contains("UserFB")) {
                strBlocksList.add(String.valueOf(block));
            } else {
                strBlocksList.add(String.valueOf(pBlock).concat(".shadow"));
            }
            // Descends further into each child, which adds nested entries again on top of the
            // recursive enumeration.
            Enumeration<? extends FileObject> childBlocks = block.getChildren(true);
            if (childBlocks != null) {
                addChildrenToList(childBlocks,strBlocksList);
            }
        }
        return strBlocksList;
    }
    
    /**
     * Returns the two Markdown header lines: localized column titles, then a dash separator of the
     * same widths.
     */
    private static ArrayList createTableHeader() {
        ArrayList arrayFormattedFB =  new ArrayList();                
        //Create Header
        arrayFormattedFB.add("| ".concat(String.format("%-"+COLUMN1+"s", NbBundle.getMessage(DeviceWrapper.class, "ProdName"))).
                concat("| ").concat(String.format("%-"+COLUMN2+"s",NbBundle.getMessage(DeviceWrapper.class, "FW_Version"))).
                concat("| ").concat(String.format("%-"+COLUMN3+"s", NbBundle.getMessage(DeviceWrapper.class, "Block_Path"))).
                concat("| ").concat(String.format("%-"+COLUMN4+"s",NbBundle.getMessage(DeviceWrapper.class, "Block_Ref"))).
                concat("| ")
        );                
        //MD Header line
        arrayFormattedFB.add("| ".concat("-".repeat(COLUMN1)).concat("| ").concat("-".repeat(COLUMN2)).concat("| ").concat("-".repeat(COLUMN3)).concat("| ").concat("-".repeat(COLUMN4)).concat("| ")
        );
        return arrayFormattedFB;
    }
    
    private static ArrayList createTableBlocks(TreeMap treeMapFB) {
        ArrayList arrayFormattedFB =  new ArrayList();                
        // Keys arrive in TreeMap order, so rows are grouped by device and version.
        treeMapFB.forEach((chave, arrayValor) -> {
            if (arrayValor instanceof ArrayList) {
               ArrayList<String> valor = (ArrayList) arrayValor;
               Collections.sort(valor);
               for (Object objValue : valor) {
                   // Drops "]" and keeps the text after the last "Device/"; a string without
                   // "Device/" is kept whole.
                   String[] strBlockInfo = ((String) objValue).replace("]", "").split("Device/");
                    // Only ladder items and shadow references become rows; folders and other
                    // entries are skipped.
                    if (strBlockInfo[strBlockInfo.length - 1].endsWith(".ladderitem") || strBlockInfo[strBlockInfo.length - 1].endsWith(".shadow")) {
                        arrayFormattedFB.add("| ".concat(String.format("%-"+COLUMN1+"s", ((String) chave).split(";")[0])).
                                                concat("| ").concat(String.format("%-"+COLUMN2+"s", ((String) chave).split(";")[1])).
                                                concat("| ").concat(String.format("%-"+COLUMN3+"s", getFOBlock(strBlockInfo[strBlockInfo.length - 1],RenderOptions.FULLPATH))).
                                                concat("| ").concat(String.format("%-"+COLUMN4+"s", getFOBlock(strBlockInfo[strBlockInfo.length - 1],RenderOptions.REFPATH))).
                                                concat("| ")
                        );
                    }
               }
            }
        });
        return arrayFormattedFB;
    }
    
    /**
     * Renders one block path for a table cell according to refOption, and returns "" when the path
     * has neither suffix.
     */
    private static String getFOBlock(String strPath,RenderOptions refOption) {
        String strInfo = "";
        if (strPath.contains(".shadow")) {
            switch (refOption) {
                case BLOCKNAME:
                    strInfo = ""; //NOT defined                    
                    break;
                case FULLPATH:
                    // Precondition: the path needs at least three "/" segments and a
                    // "FunctionBlocks/" part, or the indexing throws.
                    String[] strData = strPath.split("/");
                    strInfo = strPath.split("FunctionBlocks/")[1].replace(".shadow", "");                                        
                    // The localized BLOCKREF pattern receives the first and third path segments
                    // plus the path below FunctionBlocks.
                    strInfo = NbBundle.getMessage(DeviceWrapper.class, "BLOCKREF", strData[0],strData[2],strInfo);
                    
                    break;
                case BLOCKNAMEVERSION:
                    strInfo = ""; //NOT defined 
                    break;
                case REFPATH:
                    strInfo = ""; //NOT defined 
                    break;
                default:
            }
        } else if (strPath.contains(".ladderitem")) {
            switch (refOption) {
                case BLOCKNAME:
                    // For ".../FunctionBlocks/Math/ADD_V2.ladderitem" the last segment gives
                    // "ADD_V2", and the cut at the first "_V" leaves "ADD".
                    strInfo = strPath.split("/")[strPath.split("/").length -1].replace(".ladderitem", "");
                    if (strInfo.contains("_V")){
                        strInfo = strInfo.split("_V")[0];
                    }
                    break;
                case FULLPATH:
                    //Retorna PATH_FOLDER/1 (caminho após FunctionBlocks/)
                    strInfo = strPath.split("FunctionBlocks/")[1].replace(".ladderitem", "");                                        
                    break;
                case BLOCKNAMEVERSION:
                    strInfo = strPath.split("/")[strPath.split("/").length -1].replace(".ladderitem", "");
                    break;
                case REFPATH:
                    //Retorna [1](../blocks/1)
                    strInfo = strPath.split("/")[strPath.split("/").length -1].replace(".ladderitem", "");  
                    if (strInfo.contains("_V")){
                        strInfo = strInfo.split("_V")[0];
                    }
                    // "ADD" becomes "[ADD](../blocks/ADD)", a Markdown link relative to the help
                    // folder.
                    strInfo = "[".concat(strInfo).concat("](../blocks/").concat(strInfo).concat(")");
                    break;
                default:
            }
        }
        return strInfo; 
    }
    
    private static void writeHelpFile(List<String> header, String nomeArquivo, List<String> conteudo) {
    // FileWriter replaces an existing file; try-with-resources flushes and closes it even on
    // error.
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(nomeArquivo))) {
        for (String linha : header) {
            writer.write(linha);
            writer.newLine();
        }
        for (String linha : conteudo) {
            writer.write(linha);
            writer.newLine();
        }
        Log.info("Arquivo " + nomeArquivo + " gerado com sucesso!");
    } catch (IOException e) {
        Log.info("Erro ao gerar o arquivo: " + e.getMessage());
    }
}
    private static void writeHelpIndexFile(Map<String, String> conteudo) {
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(ROOTFOLDER.concat("/").concat(HELPROOTFILE)))) {
            // Entries are sorted by device name, so the index lists pages alphabetically.
            conteudo.entrySet().stream().distinct().sorted(Map.Entry.comparingByKey()).forEach(mapValue -> {
                try {
                    // A device "DEV1" gives the line "[DEV1](./DEV1.md)".
                    String linha = "[".concat(mapValue.getKey()).concat("](./").concat(mapValue.getValue() + ")");                
                    writer.write(linha);
                    writer.newLine();
                } catch (IOException e) {
                    Log.info("Erro ao gerar o arquivo: " + e.getMessage());
                }
            });
        Log.info("Arquivo home.md gerado com sucesso!");
    } catch (IOException e) {
        Log.info("Erro ao gerar o arquivo: " + e.getMessage());
    }
}
    
    /**
     * Keeps the first occurrence of each string in input order; [a, b, a, c] becomes [a, b, c].
     */
    public static List<String> removeDuplicates(List<String> listaBlocos) {
        HashSet<String> outputArray = new HashSet<>();
        List<String> result = new ArrayList<>();
        for (String x: listaBlocos) 
        { 
            if(!outputArray.contains(x)) 
            { 
                outputArray.add(x); 
                result.add(x);
            } 
        }
        return result;
    }
}
