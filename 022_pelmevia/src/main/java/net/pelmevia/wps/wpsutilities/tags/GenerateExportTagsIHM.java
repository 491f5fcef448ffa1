/*
 * Builds an .xls sheet of HMI tags from settings that the constructor reads from
 * tags/properties/ihmTags.properties under the active project's folder. The constructor finds the
 * active resource in the global action context, takes its folder path and loads the flags. When
 * auto generation is on, compileGenerateXLS asks an IhmTagsVariableProvider, found through the
 * default Lookup, for three tag lists and then calls generateXLS. generateXLS joins the enabled
 * row groups in a fixed order, and generateFileXLS writes them one string cell per field, leaving
 * the outcome in statusSaveFile.
 */
package net.pelmevia.wps.wpsutilities.tags;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Classe responsável pela geração do arquivo Excel de exportação de tags para
 * IHM. Ela integra os dados carregados a partir de arquivos de configuração,
 * serviços externos e variáveis globais, formatando-os em uma planilha para
 * futura utilização no sistema IHM.
 * <p>
 * As tags podem ser exportadas a partir de registros específicos ou definidas
 * pelo usuário.
 * </p>
 */
public class GenerateExportTagsIHM {

    /**
     * Subfolder name used both to locate the properties file and, when no save path is configured,
     * as the output folder under the project path.
     */
    private static final String FOLDER_SAVE = "tags";


    /**
     * Folder path of the active resource, or an empty string when none was found; the properties
     * file and the default output folder are then resolved against the working directory.
     */
    private String path = "";

    private String protocolName = "";
    private boolean exportGlobalIO = false;
    private boolean exportGlobalParameters = false;
    private boolean exportIHMMT = false;
    private boolean exportIHMcMT = false;
    private boolean exportVariables64bits = false;
    private boolean exportUserTags = false;
    private String exportUserTagsPath = "";
    private boolean exportAutoGeneration = false;
    private String exportSaveXLSPath = "";

    /**
     * Empty after a successful write, otherwise the message of the write's IOException; a failure
     * to create the folder leaves it unchanged.
     */
    private String statusSaveFile = "";

    /**
     * These are filled only by compileGenerateXLS, so a direct generateXLS call before that
     * exports none of these rows; later calls reuse whatever the last fill left.
     */
    private List<VariableTags> globals = new ArrayList<>();
    private List<VariableTags> globalsIOs = new ArrayList<>();
    private List<VariableTags> globalsParameters = new ArrayList<>();

    /**
     * Runs as a field initializer before the constructor body, which depends on it to compute
     * path.
     */
    private Object activeResource = getActiveResource();

    static {
        // Runs once at class load and points POI's logger property at its NullLogger class, so POI
        // logging from the workbook code is discarded.
        System.setProperty("org.apache.poi.util.POILogger", "org.apache.poi.util.NullLogger");
    }

    public GenerateExportTagsIHM() {
        path = extractPathFromResource(activeResource);

        // === Lê propriedades do arquivo ihmTags.properties no diretório 'tags/properties' ===
        // Preparar o caminho de leitura como Path

        Properties props = new Properties();
        try {
            String[] paths = path.split("/");
            // Rebuilds the resource path from its slash-separated parts and appends
            // tags/properties/ihmTags.properties; if that file is missing, every setting stays at
            // its default.
            Path propertiesPath = Paths.get(String.join("/", Arrays.copyOfRange(paths, 0, paths.length)), FOLDER_SAVE, "properties",
                                            "ihmTags.properties");

            // Verifica se o arquivo existe e lê via getBooleanIgnoreCase
            if (Files.exists(propertiesPath)) {
                try (FileInputStream in = new FileInputStream(propertiesPath.toFile())) {
                    props.clear();
                    props.load(in);
                    // Lê cada propriedade usando a flexibilidade de caixa
                    protocolName = props.getProperty("key.ProtocolName", "");
                    // Boolean keys match regardless of case, while the three string keys are read
                    // with getProperty and must match exactly.
                    exportGlobalIO = getBooleanIgnoreCase(props, "key.ExportGlobalIO", false);
                    exportGlobalParameters = getBooleanIgnoreCase(props, "key.ExportGlobalParameters", false);
                    exportIHMMT = getBooleanIgnoreCase(props, "key.ExportIHMMT", false);
                    exportIHMcMT = getBooleanIgnoreCase(props, "key.ExportIHMcMT", false);
                    exportVariables64bits = getBooleanIgnoreCase(props, "key.ExportVariables64bits", false);
                    exportUserTags = getBooleanIgnoreCase(props, "key.ExportUserTags", false);
                    exportUserTagsPath = props.getProperty("key.ExportUserTagsPath", "");
                    exportAutoGeneration = getBooleanIgnoreCase(props, "key.ExportAutoGeneration", false);
                    exportSaveXLSPath = props.getProperty("key.ExportSaveXLSPath", "");
                }
            }
        } catch (IOException e) {
            // A read error is only logged, so the object is still built and the generation methods
            // run with whatever settings were assigned.
            System.err.println("Erro ao ler ihmTags.properties: " + e.getMessage());
        }

    }

    /**
     * Lê uma propriedade, ignorando diferenças de maiúsculas/minúsculas na
     * chave.
     */
    private boolean getBooleanIgnoreCase(Properties props, String key, boolean defaultValue) {
        // If two keys differ only in case, whichever the name set yields first wins, and that
        // order is not defined.
        for (String propKey : props.stringPropertyNames()) {
            if (propKey.equalsIgnoreCase(key)) {
                // parseBoolean gives true only for "true" in any case after trimming, so a present
                // key valued "yes" or "1" yields false rather than the default.
                return Boolean.parseBoolean(props.getProperty(propKey).trim());
            }
        }
        return defaultValue;
    }

    private Object getActiveResource() {
        Lookup lookup = Utilities.actionsGlobalContext();

        // Primeira tentativa: procurar uma instância já tipada
        for (Object obj : lookup.lookupAll(Object.class)) {
            // Compares the exact runtime class name, so a subclass of that class does not match
            // here.
            if (obj.getClass().getName().equals("net.pelmevia.wps.wpsprojectapi.Resource")) {
                return obj;
            }
        }

        // Segunda tentativa: obter o Resource via método getResource, por reflexão
        for (Object obj : lookup.lookupAll(Object.class)) {
            try {
                // getMethod sees only public methods, inherited ones included; objects without a
                // public no-argument getResource are skipped silently.
                Method getResource = obj.getClass().getMethod("getResource");
                Object resourceObj = getResource.invoke(obj);
                if (resourceObj != null && resourceObj.getClass().getName().equals("net.pelmevia.wps.wpsprojectapi.Resource")) {
                    return resourceObj;
                }
            } catch (NoSuchMethodException ignored) {
                // Objeto sem o método getResource: ignora.
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Other reflection failures are logged, and the search continues with the next
                // object.
                System.err.println(e.getMessage());
            }
        }

        // A null result leaves path empty and makes compileGenerateXLS skip the provider.
        return null;
    }

    private String extractPathFromResource(Object resourceObj) {
        if (resourceObj == null) {
            return "";
        }
        try {
            // Obtém o método getResourceFolder via reflexão
            Method getResourceFolder = resourceObj.getClass().getMethod("getResourceFolder");
            Object folderObj = getResourceFolder.invoke(resourceObj);
            // Anything other than a FileObject, null included, gives an empty path.
            if (!(folderObj instanceof FileObject)) {
                return "";
            }
            FileObject fo = (FileObject) folderObj;
            return fo.getPath();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            System.err.println(e.getMessage());
            return "";
        }
    }

    public void compileGenerateXLS() {
        if (exportAutoGeneration) {
            // Obtém implementação via SPI
            IhmTagsVariableProvider provider = Lookup.getDefault().lookup(IhmTagsVariableProvider.class);
            if (provider != null && activeResource != null) {
                // The three lists are replaced together; with no provider registered or no
                // resource they keep their previous contents and the file is still written.
                globals = provider.getGlobalTags(activeResource, exportVariables64bits);
                globalsIOs = provider.getGlobalIOTags(activeResource, exportVariables64bits);
                globalsParameters = provider.getGlobalParameterTags(activeResource, exportVariables64bits);
            }
            generateXLS();
        }
    }

    public String getStatusSaveFile() {
        return this.statusSaveFile;
    }

    public boolean getExportAutoGeneration() {
        return this.exportAutoGeneration;
    }

    public void generateXLS() {
        List<List<String>> tableExport = new ArrayList<>();

        // Row order is fixed: EBPRO MT defaults, EBPRO cMT defaults, user tags loaded from
        // exportUserTagsPath, global IO, global parameters, then the plain globals, which unlike
        // the other groups are always included.
        if (this.exportIHMMT) {
            tableExport.addAll(DefaultTags.ebproMT());
        }
        if (this.exportIHMcMT) {
            tableExport.addAll(DefaultTags.ebproCMT());
        }
        if (this.exportUserTags) {
            tableExport.addAll(UserVarsLoader.loadXls(this.exportUserTagsPath));
        }
        if (this.exportGlobalIO) {
            tableExport.addAll(addAllGlobals(this.globalsIOs));
        }
        if (this.exportGlobalParameters) {
            tableExport.addAll(addAllGlobals(this.globalsParameters));
        }

        tableExport.addAll(addAllGlobals(this.globals));

        generateFileXLS(tableExport);
    }

    private void generateFileXLS(List<List<String>> tableExport) {
        // Determina o diretório de saída, usando o caminho configurado ou gerando a partir do caminho atual
        String basePath = exportSaveXLSPath.isEmpty() ? Paths.get(path, FOLDER_SAVE).toString() : exportSaveXLSPath;
        Path directory = Paths.get(basePath);

        try {
            // Cria todos os diretórios necessários
            Files.createDirectories(directory);
        } catch (IOException e) {
            System.err.println("Erro ao criar diretórios: " + e.getMessage());
            // Returns without writing and without touching statusSaveFile, so the caller still
            // sees the previous status.
            return;
        }

        String fileName = "tags_" + protocolName + ".xls";
        Path localSave = directory.resolve(fileName);

        // Cria o workbook usando HSSF (formato .xls)
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Planilha1");

        // Preenche a planilha com os dados da tabela
        for (int i = 0; i < tableExport.size(); i++) {
            Row row = sheet.createRow(i);
            List<String> linha = tableExport.get(i);
            for (int j = 0; j < linha.size(); j++) {
                Cell cell = row.createCell(j);
                cell.setCellValue(linha.get(j));
            }
        }

        // Tenta escrever os dados no arquivo usando try-with-resources para fechar os streams automaticamente.
        try (FileOutputStream out = new FileOutputStream(localSave.toFile())) {
            workbook.write(out);
            statusSaveFile = "";
        } catch (IOException e) {
            statusSaveFile = e.getMessage();
        }
    }

    /**
     * Keeps only variables whose modbus field parses as an int, and turns each one into a
     * six-field row that carries protocolName.
     */
    private List<List<String>> addAllGlobals(List<VariableTags> list) {
        List<List<String>> table = new ArrayList<>();
        for (VariableTags v : list) {
            if (v.isValidModbus()) {
                table.add(v.getLine(protocolName));
            }
        }
        return table;
    }
}
