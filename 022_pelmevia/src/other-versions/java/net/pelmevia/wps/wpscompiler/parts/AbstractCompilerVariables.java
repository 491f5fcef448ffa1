package net.pelmevia.wps.wpscompiler.parts;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVARV3;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.DATATYPE;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar.DirectTypeLoc;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.CallProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.DateTimeConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 *
 *  Processador de variavéis.
 *
 * <p>
 *     As variáveis globais presentes no projeto são capturadas e verificadas na etapa da analise da compilação e 
 *     posteriormente são processadas para gerar os arquivos de dados usados para definir as variáveis de um tipo 
 *     especifico de dispositivo.
 * </p>
 */
public abstract class AbstractCompilerVariables extends CompiledFileType {

    public static final String VAR_GLOBAL_FILE_NAME_PREFIX = "global_";
    public static final String VAR_USERFB_GROUP_NAME_PREFIX = "VAR_"; // Prefixo de grupo das variáveis de uma UserFB
    protected final WpsCompilerIntermediateCode icodeCompiler;
    protected final GlobalVariables globalVariables;
    //<editor-fold defaultstate="collapsed" desc="Representantes da Nova Abordagem de Variáveis Globais">
    /**
     * Provider para acesso a fonte de dados das Variáveis Globais em um Projeto
     */
    protected final GlobalVariablesProvider newGlobalVariables;
    /**
     * Instancia de representante da classe: StGlobalVariablesProvider
     * Representante da fonte de informação das Variáveis para definições em código ST
     */
    protected final StGlobalVariablesProvider stVariables;
    //</editor-fold>
    protected int monitoringAreaSize;
    protected final ResourceDevice equipment;
    protected Map<String, Long> occupancyPerRegion;
    private Set<String> keywordSet;  // Variable to store keyword fusion
    private Map<FileObject, Map<String, String>> callFiles; // Variable to cache all readed files

//<editor-fold defaultstate="collapsed" desc="Construção do Processador da Variáveis do Projeto">    
    public AbstractCompilerVariables(
        WpsCompilerIntermediateCode icodeCompiler,
        GlobalVariables globalVariables,
        GlobalVariablesProvider newGlobalVariables,
        StGlobalVariablesProvider stVariables,
        ResourceDevice equipment,
        int monitoringAreaSize
    ) {
        this.icodeCompiler = icodeCompiler;
        this.globalVariables = globalVariables;
        this.newGlobalVariables = newGlobalVariables;
        this.stVariables = stVariables;
        this.equipment = equipment;
        this.monitoringAreaSize = monitoringAreaSize;
        // Both writable global regions start at 0 so analiseGlobalVar can read their current
        // maximum with get() and unbox it without a null check.
        this.occupancyPerRegion = new HashMap<>() {
            {
                put(EnumGroup.GLOBAL.name(), 0L);
                put(EnumGroup.GLOBAL_RETAIN.name(), 0L);
            }
        };
    }

    public Map<String, Long> getOccupancyPerRegion() {
        return occupancyPerRegion;
    }
    
    /**
     * Obter conjunto com os nomes de tipos de dados do dispositivo, Nomes de Tipos de Dados de Função,
     * Nomes de Tipos Internos de Funções e Nomes de Estruturas
     * @return Set<String> conjunto de palavras chaves usadas para verificar se uma variável possui um nome válido
     */
    public Set<String> getKeywordSet() {
        // Built lazily and cached once per instance; datatypes or structs added later are not
        // seen.
        if (this.keywordSet == null) {
            this.keywordSet = Stream.of(
                equipment.getDeviceInfo().getDatatypeListNames().stream(),
                Stream.of(globalVariables.getFBDatatypeNames()),
                Stream.of(globalVariables.getInternalFBDatatypeNames()),
                Stream.of(globalVariables.getStructDatatypeNames())
            ).flatMap(s -> s)
                .collect(Collectors.toSet());
        }
        return this.keywordSet;
    }

    /**
     * Verifica as variáveis locais de um programa/função verificando a existência de duplicação de nomes de variáveis
     *
     * @param variablesMap
     * @param tagDataSet
     * @param analiser
     * @param resourcePath
     * @return verdadeiro se nenhum erro de análise for detectado
     */
    protected final boolean analiseLocalVar(Map<FileObject, List<VARIABLE>> variablesMap,
        Set<String> tagDataSet, CompilationAnaliser analiser, String resourcePath) {
        boolean localVarAnalysis = true;
        // Case-insensitive copy: a local tag that differs from a global one only in letter case
        // still counts as a duplicate. Adding to this copy leaves the caller's set untouched.
        Set<String> globals = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        globals.addAll(tagDataSet);
        for (Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            // Once one file fails, the remaining files are not analysed. The result still depends
            // on the total error count across the whole analiser.
            if (localVarAnalysis) {
                localVarAnalysis = analiseLocalVar(entry.getKey(), entry.getValue(), globals, analiser, resourcePath);
            }
        }
        return localVarAnalysis;
    }
    
    private boolean analiseLocalVar(FileObject ladderFile, List<VARIABLE> variables,
        Set<String> tagDataSet, CompilationAnaliser analiser, String resourcePath) {
        int item = 0;
        for (VARIABLE v : variables) {
            item++;
            CompilerVar.fillNullFields(v);

            // Certifica-se que o grupo da variável é conhecido
            if (EnumGroup.valueOf(v.getGroup()) == null) {
                analiser.add(new VariablesOutputLink(), Code.E0014, v.getGroup());
                continue;
            }
            
            //Verifica se o nome da variável é válido e não duplicado
            if (!analiseTag(tagDataSet, v, item, ladderFile, analiser, resourcePath)) {
                continue;
            }
            
            // Verifica se o datatype da variável é válido
            if (!analiseDataType(v, item, ladderFile, analiser, resourcePath)) {
                continue;
            }
            
            // Completa o valor inicial sem transformar em IEC61131
            boolean isPrimitive = CompilerVar.isDataTypePrimitive(v);
            IecStruct iecStruct = null;
            if (!isPrimitive) {
                iecStruct = this.icodeCompiler.getInstanceIecStruct(v.getDatatype());
            }
            if (!analiseInitialValue(v, item, ladderFile, isPrimitive, iecStruct, analiser, resourcePath)) {
                continue;
            }

            //Dimensiona a área de memória de debug            
            allocMonitoringArea(v);
        }

        // Counts every error the analiser has collected, including errors from earlier steps, not
        // just those for this file.
        return analiser.getNumberOfErrors() == 0;
    }

    /**
     * Dimensiona a área de debug conforme informações da variável do tipo local
     *
     * @param v
     */
    protected void allocMonitoringArea(VARIABLE v) {
        // The size passed in is 0, so a BOOL's own @bit position is added to its bits before they
        // are rounded up to bytes.
        int variableAllocationSize = this.bytesAllocation(v, 0);
        if (variableAllocationSize > this.monitoringAreaSize) {
            //Alinha para 4 bytes
            int alignedAllocationSize = ((variableAllocationSize + 3) & ~3);
            monitoringAreaSize = alignedAllocationSize;
        }
    }

    /**
     * Recuperar o tamanho gerado para a área total de memória de debug
     *
     * @return
     */
    public final int getMonitoringAreaSize() {
        return this.monitoringAreaSize;
    }

    private boolean analiseTag(Set<String> tagDataSet, VARIABLE v, int item, FileObject ladderFile, CompilationAnaliser analiser, String resourcePath) {
        // Try to verify tag
        String localTag;
        if (ladderFile == null) {
            localTag = v.getTag();
        } else {

            // Local tags are stored with a key made of the file path relative to the resource
            // folder plus ":tag". This keeps names unique within one file while letting different
            // files reuse a name.
            localTag = FileUtil.getRelativePath(FileUtil.toFileObject(new File(resourcePath)), ladderFile) + ":" + v.getTag();
        }
        if (v.getTag().isEmpty()) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0005, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0105,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getGroup(), v.getTag(), String.valueOf(item));
            }
            return false;
        }

        char first = v.getTag().charAt(0);
        // The first character must be a letter, an underscore or '$'. Only the first character is
        // checked here.
        if (!((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z') || first == '_' || first == '$')) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0005, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0105,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getGroup(), v.getTag(), String.valueOf(item));
            }
            return false;
        }

        // A tag may not reuse the name of a datatype, a function block or a struct. Case
        // sensitivity follows the keyword set, which is a plain HashSet.
        if (this.getKeywordSet().contains(v.getTag())) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0060,
                    null, null, null,
                    v.getTag(), v.getGroup(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0060,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getTag(), v.getGroup(), String.valueOf(item));
            }
            return false;
        }
        // Verify if a given tag already exists
        if (tagDataSet.contains(v.getTag()) && !v.getGroup().startsWith(VAR_USERFB_GROUP_NAME_PREFIX)) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0001, v.getGroup(), v.getTag());
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0101,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getGroup(), v.getTag());
            }
            return false;
        }

        // Add element to tagdata
        if (ladderFile == null) {
            tagDataSet.add(v.getTag());
        } else {
            if (tagDataSet.contains(localTag)) {
                analiser.add(new VariablesOutputLink(), Code.E0101,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getGroup(), v.getTag());
                return false;
            }
            tagDataSet.add(localTag);

        }
        return true;
    }

    /**
     * Verificar validação do tipo de dado da variável
     *
     * @param v variável
     * @param item item analisado
     * @param ladderFile arquivo de origem da variável
     * @param analiser instancia do analizador de compilação
     * @param resourcePath caminho dos arquivos de origem
     * @return
     */
    protected boolean analiseDataType(VARIABLE v, int item, FileObject ladderFile, CompilationAnaliser analiser, String resourcePath) {
        boolean isValid = true;
        if (v.getDatatype().isEmpty()) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0006, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0106,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getGroup(), v.getTag(), String.valueOf(item));
            }
            isValid = false;
        } else if (!this.isValidDataType(v.getDatatype())) {
            if (ladderFile == null) {
                analiser.add(new VariablesOutputLink(), Code.E0006, v.getGroup(), v.getTag(), String.valueOf(item));
            } else {
                analiser.add(new VariablesOutputLink(), Code.E0106,
                    ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                    ladderFile.getName(), ladderFile.getExt(),
                    v.getGroup(), v.getTag(), String.valueOf(item));
            }
            isValid = false;
        }
        if (isValid) {
            isValid = this.analiseDeviceDatatype(v.getDatatype());
        }
        return isValid;
    }

    /**
     * Verificação adicional do tipo de dado específica do dispositivo;
     * por padrão aceita qualquer tipo
     * @param datatype
     * @return 
     */
    protected boolean analiseDeviceDatatype(String datatype) {
        return true;
    }

    /**
     * Verificar sintaxe e faixa do valor inicial da variável
     * 
     * @param v Variável
     * @param item Número do item analisado
     * @param ladderFile Arquivo de origem da variável (null para globais)
     * @param isPrimitive Indica se o tipo de dado é primitivo
     * @param iecStruct Estrutura do tipo de dado quando não primitivo
     * @param analiser Analisador de compilação
     * @param resourcePath Caminho dos recursos do diagrama ladder
     * @return 
     */
    protected final boolean analiseInitialValue(VARIABLE v, int item, FileObject ladderFile, boolean isPrimitive, IecStruct iecStruct, CompilationAnaliser analiser, String resourcePath) {
        boolean result = true;
        // A primitive with no initial value gets "0", or "0.0" for REAL/LREAL, so that later steps
        // always have a value. Structs keep an empty value and use the member defaults.
        if (v.getInitialvalue().isEmpty()) {
            if (isPrimitive) {
                if (!v.getDatatype().equals(CodeStruct.DATATYPE.REAL.name()) && !v.getDatatype().equals(CodeStruct.DATATYPE.LREAL.name())) {
                    v.setInitialvalue("0");
                } else {
                    v.setInitialvalue("0.0");
                }
            }
            return result;
        }

        // Several values are separated by ';'. Each may carry a "name:=" prefix, which is stripped
        // for primitives.
        String[] tokens = v.getInitialvalue().split(";");
        if (isPrimitive || iecStruct == null) {
            // variável primitiva: valor simples, sem nomes
            for (String token : tokens) {
                String initVal = token.trim();
                int sep;
                if ((sep = initVal.indexOf(":=")) >= 0) {
                    initVal = initVal.substring(sep + 2);
                }
                if (!VerifyIEC61131.isIecValueSintax(initVal)) {
                    addSyntaxError(analiser, ladderFile, resourcePath, v, item, initVal);
                    result = false;
                } else {
                    String dt = v.getDatatype();
                    // TIME/DATE literals are normalised for the datatype before the range check,
                    // since inRange works on the converted value.
                    if ((dt.contains("TIME") || dt.contains("DATE"))
                        && (DateTimeConverterIEC61131.isValidTime(initVal) || DateTimeConverterIEC61131.isValidDate(initVal) || DateTimeConverterIEC61131.isValidTimeOfDay(initVal) || DateTimeConverterIEC61131.isValidDateAndTime(initVal))) {
                        initVal = DateTimeConverterIEC61131.handleDurationType(dt, initVal);
                    }

                    if (!CodeStruct.inRange(dt, ConverterIEC61131.fromIecFormat(initVal))) {
                        addRangeError(analiser, ladderFile, resourcePath, v, item);
                        result = false;
                    }
                }
            }
        } else {
            // variável composta (struct): pode ter ordem fixa, parcial ou totalmente nomeada
            Map<String, String> valueMap = new LinkedHashMap<>();
            boolean isNamed = false;

            // Mapear valores quando há nomes
            for (String token : tokens) {
                // If even one token has a name, the whole value is treated as named. In that case
                // tokens without names are ignored.
                int sep = token.indexOf(":=");
                if (sep >= 0) {
                    valueMap.put(token.substring(0, sep).trim().toUpperCase(), token.substring(sep + 2).trim());
                    isNamed = true;
                }
            }

            List<String> members = iecStruct.getPublicMembers();
            StringBuilder cleanedInit = isNamed ? new StringBuilder() : null;

            for (int i = 0; i < members.size(); i++) {
                String memberName = members.get(i);
                String dt = iecStruct.getPublicMemberDataType(memberName);
                // A public member with no datatype means the struct definition is inconsistent, so
                // E2002 is reported with no variable context.
                if (dt == null) {
                    analiser.add(Code.E2002);
                    result = false;
                    continue;
                }

                String initVal;
                if (isNamed) {
                    // Obter valor por nome (ou default vazio)
                    String consumed = valueMap.remove(memberName.toUpperCase());
                    initVal = (consumed != null) ? consumed : "";
                    // Reconstruir initialvalue apenas com valores presentes
                    if (!initVal.isBlank() && cleanedInit != null) {
                        if (cleanedInit.length() > 0) {
                            cleanedInit.append(";");
                        }
                        cleanedInit.append(memberName).append(":=").append(initVal);
                    }
                } else {
                    // Ordem fixa — obter por índice se existir
                    initVal = (i < tokens.length) ? tokens[i].trim() : "";
                    int sep = initVal.indexOf(":=");
                    if (sep >= 0) {
                        initVal = initVal.substring(sep + 2);
                    }
                }

                if (initVal.isEmpty()) {
                    // Sem valor — campo usará default, não precisa validar
                    continue;
                }

                if (!VerifyIEC61131.isIecValueSintax(initVal)) {
                    addSyntaxError(analiser, ladderFile, resourcePath, v, item, initVal);
                    result = false;
                    continue;
                }

                if (!CodeStruct.inRange(dt, ConverterIEC61131.fromIecFormat(initVal))) {
                    addRangeError(analiser, ladderFile, resourcePath, v, item);
                    result = false;
                }
            }

            // Após processamento, verificar sobras
            if (isNamed && !valueMap.isEmpty() && cleanedInit != null) {
                v.setInitialvalue(cleanedInit.toString());
            }
        }

        return result;
    }

    private void addSyntaxError(CompilationAnaliser analiser, FileObject ladderFile, String resourcePath, VARIABLE v, int item, String initVal) {
        if (ladderFile == null) {
            analiser.add(new VariablesOutputLink(), Code.E0019, initVal, v.getGroup(), v.getTag(), String.valueOf(item));
        } else {
            analiser.add(new VariablesOutputLink(), Code.E0119,
                initVal,
                ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                ladderFile.getName(), ladderFile.getExt(),
                v.getGroup(), v.getTag(), String.valueOf(item));
        }
    }

    private void addRangeError(CompilationAnaliser analiser, FileObject ladderFile, String resourcePath, VARIABLE v, int item) {
        if (ladderFile == null) {
            analiser.add(new VariablesOutputLink(), Code.E0022, v.getGroup(), v.getTag(), String.valueOf(item));
        } else {
            analiser.add(new VariablesOutputLink(), Code.E0122,
                ladderFile.getParent().getPath().substring(resourcePath.length() + 1),
                ladderFile.getName(), ladderFile.getExt(),
                v.getGroup(), v.getTag(), String.valueOf(item));
        }
    }

    
    /**
     * Validar tipo de dados
     * @param dataType
     * @return 
     */
    private boolean isValidDataType(String dataType) {
        return this.getKeywordSet().contains(dataType)
            || (dataType.startsWith(IecStructUtils.USERFB_PREFIX) && (this.icodeCompiler.getInstanceIecStruct(dataType) != null));
    }

    /**
     * Verificar se a variável é IO válida
     *
     * @param var
     * @param rangeGroup
     * @param analiser
     * @return
     */
    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        return isValidIOBase(var, rangeGroup, analiser);
    }

    /**
     * Verificar se a variável é uma IO base
     *
     * @param var
     * @param rangeGroup
     * @param analiser
     * @return
     */
    protected final boolean isValidIOBase(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        assert var.getGroup() != null && var.getAddress() != null && var.getDatatype() != null && var.getBit() != null && var.getTag() != null;
        boolean done = false;
        Code code = null;
        String[] arguments = {};
        try {
            int ofs = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getAddress()));
            assert rangeGroup.getOffset() != null && rangeGroup.getRange() != null;
            // The range is half-open: valid offsets run from offset to offset + range - 1, and the
            // upper bound is reported that way in E0113.
            if (rangeGroup.getOffset().intValue() <= ofs && rangeGroup.getOffset().intValue() + rangeGroup.getRange().intValue() > ofs) {
                List<String> supportedDirectTypes = new ArrayList<>();
                for (int directTypeIndex = 0; directTypeIndex < rangeGroup.getRdirecttype().size() && !done; ++directTypeIndex) {
                    Range.Rdirecttype directType = rangeGroup.getRdirecttype().get(directTypeIndex);
                    assert directType.getOffset() != null && directType.getRange() != null;
                    if (directType.getOffset().intValue() <= ofs && directType.getOffset().intValue() + directType.getRange().intValue() > ofs) {
                        for (int dtIndex = 0; dtIndex < directType.getDirecttype().size() && !done; ++dtIndex) {
                            String dt = directType.getDirecttype().get(dtIndex);
                            if (dt.equals(var.getAt())) {
                                if (var.getDatatype().equalsIgnoreCase(DATATYPE.BOOL.name())) {
                                    if (directType.getBits() == null) {
                                        code = Code.E0117;
                                        arguments = new String[]{var.getAt() + ofs, var.getGroup(), var.getTag()};
                                        done = true;
                                        break;
                                    }
                                    int bit = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getBit()));
                                    // Moves the byte offset back to the start of the direct-type
                                    // window, adding 8 bits per byte. For example, with a window
                                    // starting at 10, offset 12 and bit 3, the absolute bit is 19.
                                    // The result is then checked against the window's bit count.
                                    while (ofs > directType.getOffset().intValue()) {
                                        ofs--;
                                        bit += 8;
                                    }
                                    if (bit > directType.getBits().intValue()) {
                                        code = Code.E0116;
                                        // Reports the out-of-range position and the highest
                                        // allowed position, both as byte.bit: bit / 8 is the byte
                                        // and bit % 8 is the bit within it.
                                        arguments = new String[]{var.getAt() + bit / 8, bit % 8 + "", var.getAt() + directType.getBits().intValue() / 8, directType.getBits().intValue() % 8 + "", var.getGroup(), var.getTag()};
                                        done = true;
                                        break;
                                    }
                                }
                                done = true;
                            }
                        }
                        supportedDirectTypes.addAll(directType.getDirecttype());
                        // Only after the last direct-type window has been tried is the variable
                        // known to use an unsupported direct type. The list then names every
                        // direct type the windows allow.
                        if (!done && directTypeIndex == rangeGroup.getRdirecttype().size() - 1) {
                            code = Code.E0115;
                            arguments = new String[]{var.getAt() + ofs, supportedDirectTypes.toString(), var.getGroup(), var.getTag()};
                            done = true;
                        }
                    }
                }
                // No direct-type window in the group covered the offset.
                if (!done) {
                    code = Code.E0118;
                    arguments = new String[]{var.getAt() + ofs, var.getGroup(), var.getTag()};
                }
            } else {
                code = Code.E0113;
                arguments = new String[]{var.getAt() + ofs, var.getAt() + rangeGroup.getOffset(), var.getAt() + (rangeGroup.getOffset().intValue() + rangeGroup.getRange().intValue() - 1), var.getGroup(), var.getTag()};
            }
        } catch (NumberFormatException ex) {
            code = Code.E0120;
            arguments = new String[]{var.getGroup(), var.getTag()};
        }
        if (code != null) {
            analiser.add(new VariablesOutputLink(), code, arguments);
            return false;
        }
        return true;
    }

    /**
     * Analisa todas as variáveis globais
     *
     * @param tagDataSet
     * @param listVarGlobal
     * @param deviceInfo
     * @param analiser
     * @param resourcePath
     * @return
     */
    protected final boolean analiseGlobalVar(Set<String> tagDataSet, List<VARIABLE> listVarGlobal, DeviceWrapper deviceInfo, CompilationAnaliser analiser, String resourcePath) {
        final List<VARIABLE> listVarValid, listVarConst;
        listVarValid = new ArrayList<>();
        listVarConst = new ArrayList<>();
        int item = 0;
        // ST variable source errors are reported once before the loop. When the provider is an
        // OutputLinkProvider, the message links back to it.
        if(this.stVariables!=null && this.stVariables.getHasErrors()){
            String summary = this.stVariables.getErrorSummary();
            OutputLinkProvider linkProvider = (this.stVariables instanceof OutputLinkProvider)?(OutputLinkProvider)this.stVariables:null;
            if(!summary.isBlank()){
                analiser.add(linkProvider,Code.E2000, summary);
            }else{
                analiser.add(Code.E2001);
            }
        }

        for (VARIABLE v : listVarGlobal) {
            // PARAMETER variables are skipped entirely and do not advance the item counter, so the
            // item numbers in messages leave them out.
            if (v.getGroup().equals(EnumGroup.GLOBAL_PARAMETER.name())) {
                continue;
            }
            item++;
            CompilerVar.fillNullFields(v);

            // Certifica-se que o grupo da variável é conhecido
            EnumGroup enumGroup = EnumGroup.valueOf(v.getGroup());
            if (enumGroup == null) {
                analiser.add(new VariablesOutputLink(), Code.E0014, v.getGroup());
                continue;
            }
            //Verifica se o nome da variável é válido e não duplicado
            if (!analiseTag(tagDataSet, v, item, null, analiser, resourcePath)) {
                continue;
            }

            // Variáveis do tipo constantes ou Literais não possuem endereços
            // elas obrigatóriamente precisam ter um valor
            // Portanto são inseridas em uma lista separada para realizar seus
            // tratamentos em conjunto, após a analise das demais variáveis
            if (v.getGroup().equals(EnumGroup.GLOBAL_LITERAL.name()) || v.getGroup().equals(EnumGroup.CONSTANT.name())) {
                listVarConst.add(v);
                tagDataSet.add(v.getTag());
                continue;
            }

            // Verifica se o datatype da variável é válido
            if (!analiseDataType(v, item, null, analiser, resourcePath)) {
                continue;
            }

            if (v.isVarStruct()) {
                Log.info(v.getTag());
            }

            // Completa o valor inicial sem transformar em IEC61131
            boolean isPrimitive = CompilerVar.isDataTypePrimitive(v);
            IecStruct iecStruct = (isPrimitive) ? null : icodeCompiler.getInstanceIecStruct(v.getDatatype());

            int bitsOfDatatype;
            if (!isPrimitive) {
                // Non-primitive types are treated as 32-bit (0x20) for address checks, so struct
                // addresses must be 4-byte aligned.
                bitsOfDatatype = 0x20;

                if (v.getDatatype().startsWith("$USERFB_") || v.getDatatype().equals("CALL")) {
                    analiser.add(new VariablesOutputLink(), Code.E0129, v.getDatatype(), v.getGroup(), v.getTag(),String.valueOf(item));
                }
            } else {
                bitsOfDatatype = this.getBitsOfDataType(v);

                //Verifica se a posição do bit para variáveis booleanas foram devidamente fornecidas
                if (bitsOfDatatype == 1) {
                    if (v.getBit().isEmpty()) {
                        v.setBit("0");
                    } else {
                        int pos;
                        try {
                            pos = Integer.parseInt(ConverterIEC61131.fromIecFormat(v.getBit()));
                        } catch (NumberFormatException e) {
                            pos = -1;
                        }
                        // For a BOOL, bitsOfDatatype is 1, so the allowed bit positions are 0..15.
                        int max = bitsOfDatatype < 16 ? 16 : bitsOfDatatype;
                        if (pos < 0 || pos >= max) {
                            analiser.add(new VariablesOutputLink(), Code.E0008, v.getGroup(), v.getTag(), String.valueOf(item));
                            continue;
                        }
                    }
                }
            }

            //Verifica se a variável não possui colisão no seu espaço alocado 
            if (!v.getAddress().isEmpty()) {
                try {
                    // The region bounds come from the device range for the group. Negative values
                    // are clamped to 0.
                    long start = deviceInfo.getRangeGroup(v.getGroup()).getOffset().intValue();
                    if (start < 0) {
                        start = 0;
                    }
                    long end = start + deviceInfo.getRangeGroup(v.getGroup()).getRange().intValue() - 1;
                    if (end < 0) {
                        end = 0;
                    }

                    //Verificar possiveis colisões de espaçamento da memória da variável
                    String varSizeStr = v.getSize();
                    int varSize;
                    if (varSizeStr.isEmpty()) {
                        varSize = 0;
                    } else {
                        varSize = Integer.parseInt(varSizeStr);
                    }
                    int add = Integer.parseInt(ConverterIEC61131.fromIecFormat(v.getAddress()));
                    // The byte size is bits / 8, so a BOOL counts as 0 bytes: its end address
                    // equals its start address unless a size is given.
                    int varByteSize = bitsOfDatatype / 8;
                    int varEndAdd = add + varByteSize;
                    if (add < start) {
                        analiser.add(new VariablesOutputLink(), Code.E0043, String.valueOf(start), v.getGroup(), v.getTag(), String.valueOf(item));
                        continue;
                    } else if (add > end) {
                        analiser.add(new VariablesOutputLink(), Code.E0113, String.valueOf(v.getAddress()), String.valueOf(start), String.valueOf(end), v.getGroup(), v.getTag());
                        continue;
                    } else {
                        if (varSize > 0) {
                            // For arrays, the end is start + elements × element size. For example,
                            // 10 DINTs at 100 end at 140, and that end is compared with the last
                            // valid address.
                            varEndAdd = add + varSize * varByteSize;
                            if (varEndAdd > end) {
                                analiser.add(new VariablesOutputLink(), Code.E0136, String.valueOf(varEndAdd), String.valueOf(end), v.getGroup(), v.getTag());
                                continue;
                            }
                        } else {
                            if (iecStruct != null) {
                                int structSize = 0;
                                for (String publicMember : iecStruct.getPublicMembers()) {
                                    String memberType = iecStruct.getPublicMemberDataType(publicMember);
                                    // The struct size here is the sum of member sizes without
                                    // padding, which can be smaller than the aligned size from
                                    // getBitsOfDataType.
                                    structSize += CodeStruct.getDataTypeSize(memberType) / 8;
                                }
                                varEndAdd = add + structSize;
                                if (varEndAdd > end) {
                                    analiser.add(new VariablesOutputLink(), Code.E0136, String.valueOf(varEndAdd), String.valueOf(end), v.getGroup(), v.getTag());
                                    continue;
                                }
                            }
                        }
                    }

                    //Verificar o alinhamento da variável na memória
                    switch (bitsOfDatatype) {
                        case 16:
                            // A misaligned 16-bit address is reported but the variable is still
                            // accepted. Misaligned 32-bit and 64-bit addresses reject the
                            // variable.
                            if ((add % 2) != 0) {
                                analiser.add(new VariablesOutputLink(), Code.E0011, v.getGroup(), v.getTag(), String.valueOf(item));
                            }
                            break;
                        case 32:
                            if ((add % 4) != 0) {
                                analiser.add(new VariablesOutputLink(), Code.E0012, v.getGroup(), v.getTag(), String.valueOf(item));
                                continue;
                            }
                            break;
                        case 64:
                            if ((add % 8) != 0) {
                                analiser.add(new VariablesOutputLink(), Code.E0013, v.getGroup(), v.getTag(), String.valueOf(item));
                                continue;
                            }
                            break;
                        default:
                            break;
                    }

                    //Verificar ocupação da memória
                    if (v.getGroup().equals(EnumGroup.GLOBAL.name()) || v.getGroup().equals(EnumGroup.GLOBAL_RETAIN.name())) {
                        long maxOccupancy = this.occupancyPerRegion.get(v.getGroup());
                        // Occupancy is the highest end offset seen in the region, not the sum of
                        // sizes, so overlapping or sparse variables are not added up.
                        long occupied = varEndAdd - start;
                        if (occupied > maxOccupancy) {
                            this.occupancyPerRegion.put(v.getGroup(), occupied);
                        }
                    }
                } catch (NumberFormatException e) {
                    analiser.add(new VariablesOutputLink(), Code.E0010, v.getGroup(), v.getTag(), String.valueOf(item));
                    continue;
                }
            }

            if (!analiseInitialValue(v, item, null, isPrimitive, iecStruct, analiser, resourcePath)) {
                continue;
            }

            //Verificar integridade da IO
            if (v.getGroup().equals(EnumGroup.GLOBAL_IO.name())) {
                isValidIO(v, deviceInfo.getRangeGroup(v.getGroup()), analiser);
            }
            listVarValid.add(v);
            tagDataSet.add(v.getTag());
            allocMonitoringArea(v);
        }

        // Preenche variáveis do tipo literais e constantes do ambiente de execução
        fillDeviceConstants(listVarGlobal, listVarConst, analiser);

        // Monta variáveis do tipo literais e constantes no espaço de memória de variáveis constantes
        makeCodeVarOfConstants(listVarConst, analiser);

        // Verifica colisão de posição de memória das variáveis globais
        for (int i = 0; i < listVarValid.size() - 1; i++) {
            VARIABLE v1 = listVarValid.get(i);
            if (v1.getAddress().isEmpty()) {
                continue;
            }
            for (int j = i + 1; j < listVarValid.size(); j++) {
                VARIABLE v2 = listVarValid.get(j);
                if (v2.getAddress().isEmpty()) {
                    continue;
                }
                if (compareAddress(v1, v2)) {
                    analiser.add(new VariablesOutputLink(), Code.W0015, v1.getGroup(), v1.getTag(), v2.getGroup(), v2.getTag());
                }
            }
        }

        return analiser.getNumberOfErrors() == 0;
    }

    /**
     * Preenche variáveis do tipo (literais e constantes) do ambiente de execução
     *
     * @param listVarGlobal
     * @param listVarConst
     * @param analiser
     */
    protected void fillDeviceConstants(List<VARIABLE> listVarGlobal, List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        // Do nothing
    }


    /**
     * Monta variáveis do tipo literais e constantes no espaço de memória de
     * variáveis constantes
     *
     * @param listVarConst
     * @param analiser
     */
    protected void makeCodeVarOfConstants(List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        // Primeiro ordena de forma decrescente de tamanho das variáveis
        Comparator<VARIABLE> comparator = (VARIABLE v1, VARIABLE v2) -> {
            int size1 = getBitAlign(v1);
            int size2 = getBitAlign(v2);

            // Sorting by alignment, largest first, lets wider values be placed on aligned offsets
            // before narrower ones fill in after them.
            return size2 - size1;
        };

        listVarConst.sort(comparator);

        // Aloca memória para a área de variáveis constantes
        int allocation = 0;
        for (VARIABLE c : listVarConst) {
            allocation += this.bytesAllocation(c, 0);
        }
        // The buffer is sized to the sum of all constants, the worst case with no sharing. Sharing
        // equal values only leaves the tail unused.
        ByteBuffer constants = ByteBuffer.allocate(allocation);
        constants.order(ByteOrder.LITTLE_ENDIAN); // Configura para Little Endian

        int count = 0;
        for (VARIABLE constantVariable : listVarConst) {
            // The index counts constants in sorted order, so the item numbers in E0019 messages
            // follow size order, not declaration order.
            ByteBuffer initialValue = prepareInitialValue(constantVariable, count++, analiser);
            assert (initialValue != null);
            int align = this.getBitsOfDataType(constantVariable) / 8;
            align = align == 0 ? 1 : align;
            // Reuses an identical byte sequence already in the buffer at a suitably aligned
            // offset, if there is one, so equal constants share storage.
            int offset = CompilerVar.findInitialValue(constants, initialValue, align);
            if (offset == -1) {
                offset = constants.position();   // guarda posição
                constants.put(initialValue);
            } else if (constants.position() < initialValue.limit()) {
                constants.position(offset);
                constants.put(initialValue);
            }
            fillConstant(constantVariable, offset);

            constantVariable.setAddress(Integer.toString(offset));
        }
    }

    /**
     * Incializar uma variável atribuindo o seu valor inicial
     *
     * @param constantVariable
     * @param index
     * @param analiser
     * @return
     */
    protected ByteBuffer prepareInitialValue(VARIABLE constantVariable, int index, CompilationAnaliser analiser) {
        ByteBuffer valueBuffer = ByteBuffer.allocate(this.bytesAllocation(constantVariable, 0));
        valueBuffer.order(ByteOrder.LITTLE_ENDIAN); // Configura para Litte Endian

        int bitSize = this.getBitsOfDataType(constantVariable);
        Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(constantVariable.getDatatype());
        boolean isReal = Iec61131Constants.DATATYPES.valueOf(constantVariable.getDatatype()).isReal();
        // The size is parsed without a try block; a non-numeric size is not caught here. Zero or a
        // negative number means a single element.
        int elements = (int) (Long.parseLong(ConverterIEC61131.fromIecFormat(constantVariable.getSize())));
        if (elements <= 0) {
            elements = 1;
        }

        String initialvalue = constantVariable.getInitialvalue();
        String[] listVal;
        if (datatype.isText()) {
            int beginIndex;
            int endIndex;
            // Skips the "STRING#" prefix and the opening quote, and drops the closing quote at the
            // end. Each character is stored as its byte value, using the platform charset.
            if (initialvalue.startsWith("STRING#")) {
                beginIndex = "STRING#".length() + 1;
            } else {
                beginIndex = 1;  // desconsiderando aspas simples
            }
            endIndex = initialvalue.length() - 1;
            byte[] byteArray = initialvalue.substring(beginIndex, endIndex).getBytes();
            listVal = new String[byteArray.length];
            for (int i = 0; i < byteArray.length; i++) {
                listVal[i] = String.valueOf((byte) byteArray[i]);
            }
        } else if (elements == 1) {
            listVal = new String[]{initialvalue};
        } else {
            listVal = initialvalue.split(";");
            for (int k = 0; k < listVal.length; k++) {
                int idx = listVal[k].indexOf(":=");
                if (idx >= 0) {
                    listVal[k] = listVal[k].substring(idx + 2);
                }
            }

        }
        int pos = 0;
        int bit = 0;
        // Missing elements are padded with "0". With bitSize 1, elements are packed 8 per byte,
        // starting from the low bit.
        for (int i = 0; i < elements; i++) {
            String initVal;
            if (i < listVal.length) {
                initVal = listVal[i];
            } else {
                initVal = "0";
            }
            if (!VerifyIEC61131.isIecValueSintax(initVal)) {
                analiser.add(new VariablesOutputLink(), Code.E0019, initVal, constantVariable.getGroup(), constantVariable.getTag(), String.valueOf(index + 1));
                continue;
            }
            initVal = ConverterIEC61131.fromIecFormat(initVal);
            try {
                switch (bitSize) {
                    case 1:
                        // BOOL bits are ORed into the current byte at an absolute index, so the
                        // buffer position does not move. Other types write relative to the
                        // position and advance it.
                        byte src = (byte) Short.parseShort(initVal);
                        byte dst = valueBuffer.get(pos);
                        dst = (byte) (dst | (src << bit++));
                        valueBuffer.put(pos, dst);
                        if (bit >= 8) {
                            bit = 0;
                            pos++;
                        }
                        break;
                    case 8:
                        valueBuffer.put((byte) Short.parseShort(initVal));
                        break;
                    case 16:
                        valueBuffer.putShort((short) Integer.parseInt(initVal));
                        break;
                    case 32:
                        if (isReal) {
                            valueBuffer.putFloat(Float.parseFloat(initVal));
                        } else {
                            valueBuffer.putInt((int) Long.parseLong(initVal));
                        }
                        break;
                    case 64:
                        if (isReal) {
                            valueBuffer.putDouble(Double.parseDouble(initVal));
                        } else {
                            valueBuffer.putLong((long) Long.parseLong(initVal));
                        }
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException ex) {
                analiser.add(new VariablesOutputLink(), Code.E0019, initVal, constantVariable.getGroup(), constantVariable.getTag(), String.valueOf(index + 1));
            }
        }

        // The buffer is rewound so callers read from 0 up to its full capacity, including unused
        // trailing zeros.
        valueBuffer.rewind();
        return valueBuffer;
    }

    /**
     * Atribui o endereço da constante; um offset inválido (-1) vira 0
     *
     * @param c
     * @param offset
     */
    protected final void fillConstant(VARIABLE c, int offset) {
        if (offset == -1) {
            offset = 0;
        }
        c.setAddress(Integer.toString(offset));
    }

    /**
     * Verifica se duas variaveis colidem no espaço alocado da memória
     * @param v1
     * @param v2
     * @return 
     */
    private boolean compareAddress(VARIABLE v1, VARIABLE v2) {
        // As variaveis dos grupos System e Parameter admitem coincidencia de enderecos
        if (v1.getGroup().equals(EnumGroup.GLOBAL_SYSTEM.name())
            || v2.getGroup().equals(EnumGroup.GLOBAL_SYSTEM.name())
            || v1.getGroup().equals(EnumGroup.GLOBAL_PARAMETER.name())
            || v2.getGroup().equals(EnumGroup.GLOBAL_PARAMETER.name())) {
            // Returning false here means a warning is never reported for any pair where either
            // side is a SYSTEM or PARAMETER variable.
            return false;
        }

        //Variaveis de regiões diferentes admitem coincidências de endereços
        if (!v1.getGroup().equals(v2.getGroup())) {
            return false;
        }

        // Variaveis de tipos diferentes admitem coincidências de endereços
        if (CompilerVar.getDirectTypeOf(v1) != CompilerVar.getDirectTypeOf(v2)) {
            return false;
        }

        // Verificar se variaveis compartilham o mesmo endereço base
        long bits1 = this.bitsAllocation(v1);
        if (bits1 <= 0) {
            return false;
        }
        long bits2 = this.bitsAllocation(v2);
        if (bits2 <= 0) {
            return false;
        }

        // Analise de bits para verificar colisão de bits
        long start1;
        try {
            // The byte address is turned into a bit address (times 8) so that BOOL bit positions
            // can be added and compared on the same scale. An unparsable address counts as 0.
            start1 = Long.parseLong(ConverterIEC61131.fromIecFormat(v1.getAddress())) * 8;
        } catch (NumberFormatException e) {
            start1 = 0;
        }

        long start2;
        try {
            start2 = Long.parseLong(ConverterIEC61131.fromIecFormat(v2.getAddress())) * 8;
        } catch (NumberFormatException e) {
            start2 = 0;
        }

        if (v1.getDatatype().equals(DATATYPE.BOOL.name())) {
            try {
                start1 += Long.parseLong(ConverterIEC61131.fromIecFormat(v1.getBit()));
            } catch (NumberFormatException e) {
                // ok, v1.bit pode ser vazio
            }
        }

        if (v2.getDatatype().equals(DATATYPE.BOOL.name())) {
            try {
                start2 += Long.parseLong(ConverterIEC61131.fromIecFormat(v2.getBit()));
            } catch (NumberFormatException e) {
                // ok, v2.bit pode ser vazio
            }
        }

        // Both starts are shifted by the smaller one so the comparison works on small relative
        // offsets; shifting both by the same amount does not change whether they overlap.
        long min = Math.min(start1, start2);
        start1 -= min;
        start2 -= min;

        long end1 = start1 + bits1;
        long end2 = start2 + bits2;

        // Overlap test on half-open bit intervals: [start1, end1) and [start2, end2) collide when
        // each one starts before the other ends. For example, a BOOL at byte 4 bit 3 gives start
        // 35 and end 36, and an INT at byte 4 gives start 32 and end 48, so the two collide.
        return start1 < end2 && end1 > start2;
    }

//</editor-fold>    
//<editor-fold defaultstate="collapsed" desc="Funções utilitárias das variáveis">    
    /**
     * Método utilitário para recuperação de uma variável com base na sua tag
     *
     * @param <T>   Tipo Genérico       
     * @param varTag    String - tag procurada
     * @param map   Mapeamento de variável para informação específica
     * @return VARIABLE - variável encontrada
     */
    public final <T> VARIABLE getVARIABLE(String varTag, Map<VARIABLE, T> map) {
        for (VARIABLE variable : map.keySet()) {
            // Only the part of varTag before any member or index suffix (ICode.getTag(..., 0)) is
            // compared, ignoring case. The first match in the map's iteration order is returned.
            if (variable.getTag().equalsIgnoreCase(ICode.getTag(varTag, 0))) {
                return variable;
            }
        }
        return null;
    }

    /**
     * Método utilitário para recuperação do tipo de dado de uma variável
     *
     * @param <T>       Tipo Genérico
     * @param variable  VARIABLE - variável 
     * @return  String - tipo de dado da Variável
     */
    public final <T> String getFinalDataType(VARIABLE variable) {
        String datatype = "";
        LadderIecStructProvider structProvider = this.getStructProvider();
        // For a struct member reference, the member's datatype is returned. If no struct is found,
        // the result stays "".
        if (ICode.isStruct(variable.getTag()) && (structProvider != null)) {
            String memberName = ICode.getTag(variable.getTag(), 1);
            IecStruct struct = structProvider.getInstanceIecStruct(variable.getDatatype());
            if (struct != null) {
                datatype = struct.getMemberDataType(memberName);
            }
        } else {
            datatype = variable.getDatatype();
        }
        return datatype;
    }

    /**
     * Método abstrato para recuperação das variáveis usadas
     *
     * @return Mapeamento de Variáveis usadas para informaçãoes específicas
     */
    public abstract Map<VARIABLE, Entry<String, FileObject>> getUsedVars();

    /**
     * Método utilitário para montar o mapeamento das variáveis globais, locais e de funções a serem verificadas quanto ao uso
     *
     * @param <T>       Tipo Genérico
     * @param called    Lista de Instâncias de Funções
     * @param globalVarMap  Mapeamento para variáveis globais
     * @param localVarMap   Mapeamento de variáveis locais
     * @param userfbFiles   Lista de Arquivos de Funções
     * @return  Mapeamento de Variável para a informação específica
     */
    protected final <T> Map<VARIABLE, Entry<String, FileObject>> getUsedVars(List<PouInstance> called, Map<VARIABLE, T> globalVarMap, Map<FileObject, Map<VARIABLE, T>> localVarMap, List<FileObject> userfbFiles) {
        Map<VARIABLE, Entry<String, FileObject>> usedVars = new HashMap<>();
        globalVarMap.keySet()
            .stream()
            .filter(v -> {
                EnumGroup enumGroup = EnumGroup.valueOf(v.getGroup());
                // Only GLOBAL, GLOBAL_RETAIN and GLOBAL_NETWORK variables are checked for use.
                return (enumGroup != null && (enumGroup == EnumGroup.GLOBAL)) || (enumGroup == EnumGroup.GLOBAL_RETAIN) || (enumGroup == EnumGroup.GLOBAL_NETWORK);
            })
            .forEach(v -> usedVars.put(v, new SimpleEntry<>(v.getTag(), null)));

        called.stream()
            .map(p -> p.getSourceFile())
            .forEach(f -> localVarMap.get(f).keySet()
                .stream()
                .filter(v -> {
                    EnumGroup enumGroup = EnumGroup.valueOf(v.getGroup());
                    return (enumGroup != null && (enumGroup == EnumGroup.LOCAL)) || (enumGroup == EnumGroup.LOCAL_RETAIN);
                })
                .forEach(v -> usedVars.put(v, new SimpleEntry<>(v.getTag(), f))));

        userfbFiles.forEach(userfbFile -> {
            try {
                LocalVariables localVariablesController = DataObject.find(userfbFile).getNodeDelegate().getLookup().lookup(LocalVariables.class);
                localVariablesController.getVARIABLE()
                    .stream()
                    .filter(v -> usedVars.entrySet()
                        .stream()
                        .noneMatch(e -> e.getValue().getValue() == userfbFile && e.getKey().getTag().equalsIgnoreCase(v.getTag())))
                    .forEach(v -> usedVars.put(v, new SimpleEntry<>(v.getTag(), userfbFile)));
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
        return usedVars;
    }

    /**
     * Método utilitário para realizar análise de variáveis usadas
     *
     * @param remainingVars Variáveis usadas
     * @param pouInstanceList   Lista de Funções
     * @param pouFiles          Lista de Arquivos de Funções
     * @param analiser          Analizador de compilação
     * @param resourcePath      Caminho de Recursos de Arquivos de Função
     * @return  Mapeamento das variáveis não usadas para seu arquivo de origem
     * @throws WpsCompilerException Exceção de Compilador do PLCBRSim
     */
    protected final Map<VARIABLE, FileObject> analyzeUsedVars(Map<VARIABLE, Entry<String, FileObject>> remainingVars,
        PouInstanceList pouInstanceList, List<FileObject> pouFiles,
        CompilationAnaliser analiser, String resourcePath) throws WpsCompilerException {
        Log.putString("\n" + NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_ANALISING_VAR"));
        List<Entry<String, String>> commentedVariables = new ArrayList<>();
        for (FileObject file : pouFiles) {
            try {
                DataObject dataObject = DataObject.find(file);
                String fileName = file.getName();
                LADDER ladder = dataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder();
                ladder.getRUNG().forEach(rng -> {
                    // isBooleanCommented may be null, so it is checked before unboxing. Variables
                    // in commented rungs are collected so they are not reported as unused.
                    if (!Objects.equals(null, rng.isBooleanCommented()) && rng.isBooleanCommented()) {
                        elements(rng.getELEMENT(), e -> {
                            List<String> vars = new ArrayList<>();
                            e.getStrArguments().forEach(var -> {
                                int pos = var.indexOf(".");
                                int pos2 = var.indexOf("[");
                                String finalVar;
                                // The base name is the part before the first '.' (member) or, if
                                // there is none, before the first '[' (index).
                                if (pos == -1 && pos2 == -1) {
                                    finalVar = var;
                                } else if (pos != -1) {
                                    finalVar = var.substring(0, pos);
                                } else {
                                    finalVar = var.substring(0, pos2);
                                }
                                boolean alreadyExists = commentedVariables.stream().anyMatch(entry -> entry.getKey().equals(fileName) && entry.getValue().equals(finalVar));
                                if (!alreadyExists) {
                                    commentedVariables.add(new SimpleEntry<>(fileName, finalVar));
                                }
                                vars.add(finalVar);
                            });
                            return vars;
                        });
                    }
                });
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Remove das restantes as variáveis usadas nos arquivos ainda não construídos
        pouFiles
            .stream()
            .filter(file -> !pouInstanceList.isBuilt(file))
            .forEach(file -> {
                try {
                    DataObject dataObject = DataObject.find(file);
                    LADDER ladder = dataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder();
                    final List<String> fileUsedVars = new ArrayList<>();
                    ladder.getRUNG().forEach(rng -> {
                        //get lower call level
                        fileUsedVars.addAll(elements(rng.getELEMENT(), e -> {
                            List<String> usedVars = new ArrayList<>();
                            e.getStrArguments().stream().forEach(var -> {
                                int pos = var.indexOf(".");
                                int pos2 = var.indexOf("[");

                                if (pos == -1 && pos2 == -1) {
                                    usedVars.add(var);
                                }
                                // When both '.' and '[' are present, the cut is at '.' even if '['
                                // comes first.
                                if (pos != -1) {
                                    usedVars.add(var.substring(0, pos));
                                } else if (pos2 != -1) {
                                    usedVars.add(var.substring(0, pos2));
                                }
                            });

                            return usedVars;
                        }));
                    });

                    // Removing variables used
                    remainingVars.entrySet()
                        .removeIf(entry -> (entry.getValue().getValue() == null || entry.getValue().getValue() == file) && fileUsedVars.contains(entry.getKey().getTag()));
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });

        Map<VARIABLE, FileObject> unusedVariablesMap = remainingVars.entrySet()
            .stream()
            .map((entry) -> new SimpleEntry<>(entry.getKey(), entry.getValue().getValue()))
            .filter(entry -> (pouInstanceList.isBuilt(entry.getValue()) || entry.getValue() == null)
                && !entry.getKey().getTag().startsWith("$")
                && (entry.getValue() == null || commentedVariables.stream().noneMatch(e -> e.getKey().equals(entry.getValue().getName()) && e.getValue().equals(entry.getKey().getTag()))))
            .sorted(Comparator.comparing(e -> {
                Entry<VARIABLE, FileObject> entry = (Entry<VARIABLE, FileObject>) e;
                return entry.getValue() == null ? entry.getKey().getTag() : entry.getValue().getPath() + entry.getKey().getTag();
            }))
            .peek(e -> {
                if (e.getValue() != null) {
                    analiser.add(new VariablesOutputLink(), Code.W0019,
                        e.getValue().getParent().getPath().substring(resourcePath.length() + 1),
                        e.getValue().getName(), e.getValue().getExt(),
                        e.getKey().getGroup(), e.getKey().getTag());
                } else {
                    analiser.add(new VariablesOutputLink(), Code.W0018, e.getKey().getGroup(), e.getKey().getTag());
                }
            })
            .collect(HashMap::new, (m, v) -> m.put(v.getKey(), v.getValue()), HashMap::putAll);

        // Any error already in the analiser, even one from an earlier step, stops compilation
        // here.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
        return unusedVariablesMap;
    }

    private <T> List<T> elements(List<ELEMENT> elements, Function<ELEMENT, List<T>> function) {
        List<T> list = new ArrayList<>();
        elements.forEach(e -> {
            if (e.getELEMENT().isEmpty()) {
                list.addAll(function.apply(e));
            } else {
                // Only leaf elements are passed to the function; container elements are walked
                // recursively.
                list.addAll(elements(e.getELEMENT(), function));
            }
        });
        return list;
    }

    /**
     * Método utilitário conveniência para gerar o mapeamento global de variáveis
     *
     * @param <T>           Tipo Genérico
     * @param listVarGlobal Lista de Variáveis Globais    
     * @return
     *   Mapeamento de informações específicas para Variáveis Globais
     * @throws WpsCompilerException  
     *   Erro quando um arquivo de VarData não pode ser criado.
     */
    protected final <T> Map<VARIABLE, T> generateGlobalVar(List<VARIABLE> listVarGlobal) throws WpsCompilerException {
        Map<FileType, List<VARIABLE>> mapFileListVar = separateByFileType(listVarGlobal);

        Map<FileType, Map<DirectTypeLoc, List<VARIABLE>>> mapFileMapAtListVar = new EnumMap<>(FileType.class);
        for (Entry<FileType, List<VARIABLE>> val : mapFileListVar.entrySet()) {
            Map<DirectTypeLoc, List<VARIABLE>> mapAtListVar = CompilerVar.separateByDirectType(val.getValue());
            mapFileMapAtListVar.put(val.getKey(), mapAtListVar);
        }

        Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> mapFileMapAtMapVarCodevar = createGlobalVarMap(mapFileMapAtListVar);

        createGlobalVarDataFiles(mapFileMapAtMapVarCodevar);

        // Monta o varCodevar de todos
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        for (Map<DirectTypeLoc, Map<VARIABLE, T>> mapFileMapVarCodevar : mapFileMapAtMapVarCodevar.values()) {
            for (Map<VARIABLE, T> varMap : mapFileMapVarCodevar.values()) {
                mapVarCodevar.putAll(varMap);
            }
        }
        return mapVarCodevar;
    }

    /**
     * Método utilitário utilizado para geração do mapeamento de variáveis globais
     *
     * @param <T>
     *   Tipo Genérico
     * @param globalVar
     *   Varíaveis Globais Presentes no Projeto
     * @return
     *   Mapeamento do caminho relativo do arquivo da Variável Global para as
     *   variáveis e suas informações específicas
     */
    public final <T> Map<String, Map<VARIABLE, T>> fileMapUserGlobalVar(Map<VARIABLE, T> globalVar) {
        Map<String, Map<VARIABLE, T>> mapGlobalVar = new HashMap<>();
        for (Map.Entry<VARIABLE, T> entry : globalVar.entrySet()) {
            VARIABLE var = entry.getKey();
            EnumGroup enumGroup = EnumGroup.valueOf(var.getGroup());
            if (!(enumGroup.equals(EnumGroup.GLOBAL_IO)
                || enumGroup.equals(EnumGroup.GLOBAL_PARAMETER)
                || (enumGroup.equals(EnumGroup.GLOBAL_SYSTEM) && (Integer.parseInt(var.getSize()) * Iec61131Constants.DATATYPES.valueOf(var.getDatatype()).getBitsize() <= 2000)))) {
                T value = entry.getValue();
                String fileName = this.newGlobalVariables.findVariableRelativePath(var.getTag());
                // Variables whose source file cannot be resolved are left out of the map.
                if (fileName != null && !fileName.isEmpty()) {
                    mapGlobalVar.computeIfAbsent(fileName, fn -> new HashMap<>()).put(var, value);
                }
            }
        }
        return mapGlobalVar;
    }

    /**
     * Método para geração de Arquivos VarData a partir do seu Tipo de Arquivo de Compilação e do mapeamento de diretivas
     *
     * @param <T>
     *   Tipo Genérico
     * @param mapFileMapDirecttypeMapVarCodevar
     *   Mapeamento para o Tipo de Arquivo do Mapeamento de Diretiva para Referência de Variáveis para um Varíavel da Estrutura de Compilação.
     * @throws WpsCompilerException
     *  Falha quando não for possível gerar um arquivo VarData de destino
     */
    private <T> void createGlobalVarDataFiles(Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> mapFileMapDirecttypeMapVarCodevar) throws WpsCompilerException {
        for (Map.Entry<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> val : mapFileMapDirecttypeMapVarCodevar.entrySet()) {
            Map<DirectTypeLoc, Map<VARIABLE, T>> mapDirecttypeMapVarCodevar = val.getValue();
            for (DirectTypeLoc directType : mapDirecttypeMapVarCodevar.keySet()) {
                createGlobalVarDataFile(val.getKey(), directType, mapDirecttypeMapVarCodevar.get(directType).entrySet());
            }
        }
    }

    /**
     * Método para geração de um Arquivo VarData para um mapeamento de diretivas para referências de variáveis para uma classe de contenção de informações de compilação específica
     *
     * @param <T>
     *  Tipo Genérico
     * @param fileType
     *  Tipo de Arquivo Compilado
     * @param directType
     *  Mapeamento de Diretiva Associativa
     * @param mapVarCodevar
     *  Referência de Variáveis para Informações de Compilação específicas
     * @throws WpsCompilerException
     *  Erro quando não for possível gerar um arquivo(s) VarData
     */
    private <T> void createGlobalVarDataFile(FileType fileType, DirectTypeLoc directType, Set<Entry<VARIABLE, T>> mapVarCodevar) throws WpsCompilerException {
        String fileName = formatFileName(VAR_GLOBAL_FILE_NAME_PREFIX + directType.name(), fileType);
        createVarDataFile(fileName, mapVarCodevar, null);
    }

    /**
     * Método abstrato para geração de um arquivo VarData com as variáveis informadas
     *
     * @param <T>           Tipo Genérico
     * @param fileName      Nome do arquivo de Compilação
     * @param mapVarCodevar Recursos das Variáveis e seus respectivos códigos
     * @param ladderFile    Arquivo ladder de Destino 
     */
    protected abstract <T> void createVarDataFile(String fileName, Set<Map.Entry<VARIABLE, T>> mapVarCodevar, FileObject ladderFile);

    /**
     * Gera Mapeamento para Todo o escopo de arquivos de compilação para suas necessidades de diretivas com relação as variáveis
     * @param <T> 
     *  Tipo genérico
     * @param mapFileMapDirecttypeListVar    
     *  Mapeamento de Arquivo para Diretiva com base em Variáveis
     * @return 
     *  Mapeamento de Diretiva baseada nas referências
     */
    private <T> Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> createGlobalVarMap(Map<FileType, Map<DirectTypeLoc, List<VARIABLE>>> mapFileMapDirecttypeListVar) {
        Map<FileType, Map<DirectTypeLoc, Map<VARIABLE, T>>> mapFileMapDirecttypeMapVarCodevar = new EnumMap<>(FileType.class);

        for (Map.Entry<FileType, Map<DirectTypeLoc, List<VARIABLE>>> val : mapFileMapDirecttypeListVar.entrySet()) {
            Map<DirectTypeLoc, List<VARIABLE>> mapDirecttypeListVar = val.getValue();

            Map<DirectTypeLoc, Map<VARIABLE, T>> mapDirecttypeMapVarCodevar = createGlobalVarMapByDirectType(mapDirecttypeListVar);

            mapFileMapDirecttypeMapVarCodevar.put(val.getKey(), mapDirecttypeMapVarCodevar);
        }
        return mapFileMapDirecttypeMapVarCodevar;
    }

    /**
     * Gera Mapeamento para Diretivas de compilação baseadas em Variáveis
     * @param <T> 
     *  Tipo genérico
     * @param mapDirecttypeListVar
     *  Mapeamento de Diretiva para Lista de Variáveis
     * @return  
     *  Mapeamento de diretiva para variáveis de ponteiro
     */
    private <T> Map<DirectTypeLoc, Map<VARIABLE, T>> createGlobalVarMapByDirectType(Map<DirectTypeLoc, List<VARIABLE>> mapDirecttypeListVar) {
        Map<DirectTypeLoc, Map<VARIABLE, T>> mapDirecttypeMapVarCodevar = new EnumMap<>(DirectTypeLoc.class);
        for (Map.Entry<DirectTypeLoc, List<VARIABLE>> val : mapDirecttypeListVar.entrySet()) {
            List<VARIABLE> listVar = val.getValue();

            Map<VARIABLE, T> varMap = createGlobalVarMap(listVar);

            mapDirecttypeMapVarCodevar.put(val.getKey(), varMap);
        }
        return mapDirecttypeMapVarCodevar;
    }

    /**
     * Gerar mapeamento de variáveis globais para suas informações específicas
     *
     * @param <T>
     * @param listVar
     * @return 
     */
    protected abstract <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar);

    /**
     * Método utilitário conveniência para gerar o mapeamento local de variáveis
     *
     * @param <T>           Tipo Genérico
     * @param ladderFile    Arquivo Diagrama Ladder de Destino
     * @param listVar       Lista de variáveis
     * @return Mapeamento para informações específicas para a variável
     * @throws WpsCompilerException Erro quando uma exception não for possível da compilação seja gerada.
     */
    protected <T> Map<VARIABLE, T> generateLocalVar(FileObject ladderFile, List<VARIABLE> listVar) throws WpsCompilerException {
        Map<FileType, List<VARIABLE>> mapFileListVar = separateByFileType(listVar);

        Map<FileType, Map<VARIABLE, T>> mapFileMapVarCodevar = createLocalVarMap(mapFileListVar);
        createLocalVarDataFiles(ladderFile, mapFileMapVarCodevar);

        // Monta o varCodevar de todos
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        for (Map<VARIABLE, T> varMap : mapFileMapVarCodevar.values()) {
            mapVarCodevar.putAll(varMap);
        }
        return mapVarCodevar;
    }

    /**
     * Gerar os arquivos de dados das variáveis locais de um Arquivo Ladder para cada Tipo de Arquivo
     *
     * @param <T> 
     *  Tipo genérico
     * @param ladderFile
     *  Arquivo Ladder
     * @param mapFileMapVarCodevar
     *  Mapeamento de Tipo de Arquivo para variáveis e suas informações específicas.
     * @throws WpsCompilerException
     *  Erro de Compilador PLCBRSim
     */
    private <T> void createLocalVarDataFiles(FileObject ladderFile, Map<FileType, Map<VARIABLE, T>> mapFileMapVarCodevar) throws WpsCompilerException {
        for (FileType fileType : mapFileMapVarCodevar.keySet()) {
            createLocalVarDataFile(ladderFile, fileType, mapFileMapVarCodevar.get(fileType).entrySet());
        }
    }

    /**
     * Método Para Criação do arquivo de dados das variáveis locais
     *
     * @param ladderFile Arquivo Ladder de origem
     * @param fileType Tipo de Arquivo Compilado
     * @param mapVarCodevar Mapeamento de Variaveis para Compilação, seus
     * Codigos e Informações Necessárias
     * @throws WpsCompilerException Exceção para Relacionar quando não for
     * possível Criar o Arquivo
     */
    private <T> void createLocalVarDataFile(FileObject ladderFile, FileType fileType, Set<Entry<VARIABLE, T>> mapVarCodevar) throws WpsCompilerException {
        String fileName = formatFileName(getLocalFileNamePath(ladderFile), fileType);
        createVarDataFile(fileName, mapVarCodevar, ladderFile);
    }

    /**
     * Gerar mapeamento local de variavel a partir de um mapeamento coordenado
     *
     * @param <T>
     * @param mapFileListVar
     * @return 
     */
    private <T> Map<FileType, Map<VARIABLE, T>> createLocalVarMap(Map<FileType, List<VARIABLE>> mapFileListVar) {
        Map<FileType, Map<VARIABLE, T>> mapFileMapVarCodevar = new EnumMap<>(FileType.class);
        for (Map.Entry<FileType, List<VARIABLE>> val : mapFileListVar.entrySet()) {
            List<VARIABLE> listVar = val.getValue();
            Map<VARIABLE, T> mapVarCodevar = createLocalVarMap(listVar);

            mapFileMapVarCodevar.put(val.getKey(), mapVarCodevar);
        }
        return mapFileMapVarCodevar;
    }

    /**
     * Gerar mapeamento de variáveis locais para suas informações específicas
     *
     * @param <T>
     * @param listVar
     * @return 
     */
    protected abstract <T> Map<VARIABLE, T> createLocalVarMap(List<VARIABLE> listVar);

    /**
     * Processo de Geração do Mapeamento Local de uma UserFB gerado a parti de
     * seu Arquivo Ladder de Origem e Mapeamento de nome de Variável para
     * Informações específicas.
     *
     * @param <T> Tipo Genérico
     * @param ladderFile Arquivo do Tipo Ladder por Origem
     * @param variables Lista de Variáveis da UserFB
     * @return Mapeamento de Informações Específicas para Nome de Variáveis.
     * @throws WpsCompilerException
     */
    protected final <T> Map<VARIABLE, T> generateLocalVarUserFB(FileObject ladderFile, List<VARIABLE> variables) throws WpsCompilerException {
        String fileName = ladderFile.getName();

        // Exclude white space
        fileName = fileName.replaceAll("\\s+", "");

        String iecStructName = IecStructUtils.USERFB_PREFIX + fileName;

        Map<VARIABLE, T> instMap = makeMapOfInstanceTagCodeVarUserFB(variables, this.icodeCompiler.getInstanceIecStructPublic(iecStructName), ladderFile);

        IecStruct iecStruct = this.icodeCompiler.getInstanceIecStructLocal(iecStructName);
        if (iecStruct == null) {
            throw new WpsCompilerException(Code.E0067, iecStructName);
        }

        List<VARIABLE> clone = new ArrayList<>();
        for (VARIABLE v : variables) {
            clone.add(v);
        }

        List<VARIABLE> localVar = new ArrayList<>();
        // Local variables are reordered to follow the struct's declaration order. Variables that
        // are not in the struct are dropped.
        for (String tag : iecStruct.getVariableNameList()) {
            for (VARIABLE v : clone) {
                if (v.getTag().equals(tag)) {
                    localVar.add(v);
                    clone.remove(v);
                    break;
                }
            }
        }

        Map<VARIABLE, T> varMap = generateLocalVar(ladderFile, localVar);
        // Instance entries are added last, so they replace local entries that have the same
        // VARIABLE key.
        varMap.putAll(instMap);
        return varMap;
    }

    /**
     * Criar mapeamento de variável para instância da informação específica
     *
     * @param <T>
     * @param variables
     * @param instIecStruct
     * @param ladderFile
     * @return
     */
    protected abstract <T> Map<VARIABLE, T> makeMapOfInstanceTagCodeVarUserFB(List<VARIABLE> variables, IecStruct instIecStruct, FileObject ladderFile);

    /**
     * Recuperar a ordem de alocação da variável: 3 para tipos não primitivos,
     * 2 para o grupo _STACK, 1 para o grupo _VX e 0 para as demais
     * @param v Variável
     * @return Ordem da variável
     */
    protected final int getOrder(VARIABLE v) {
        int order;
        if (!CompilerVar.isDataTypePrimitive(v)) {
            order = 3;
        } else if (v.getGroup().compareTo(EnumGroup._STACK.toString()) == 0) {
            order = 2;
        } else if (v.getGroup().compareTo(EnumGroup._VX.toString()) == 0) {
            order = 1;
        } else {
            order = 0;
        }
        return order;
    }

    /**
     * Método de cobertura para recuperação das informações específicas baseadas em um par de nome de uma variável
     * @param <T> Tipo Genérico
     * @param varTag Nome de Variável de Origem
     * @param map Mapeamento para referência obtenida para uma informação específica de origem
     * @return Retorno da Informação Específica Definida
     */
    public final <T> T getCODEVAR(String varTag, Map<VARIABLE, T> map) {
        return getCODEVAR(getVARIABLE(varTag, map), map);
    }

    /**
     * Obter referência de uma Informação Especifica com base em uma variável
     * @param <T> Tipo Genérico
     * @param var Variável de origem
     * @param map Mapeamento disponível para a Informação Específica a ser obtida
     * @return Retorno de uma informação específica
     */
    public final <T> T getCODEVAR(VARIABLE var, Map<VARIABLE, T> map) {
        return (var != null) ? map.get(var) : null;
    }

    /**
     * Obter o alinhamento de uma variável em bits
     *
     * @param variable
     * @return
     */
    public final int getBitAlign(VARIABLE variable) {
        // A non-primitive type whose struct is unknown returns 0.
        if (!CompilerVar.isDataTypePrimitive(variable)) {
            IecStruct iecStruct = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
            if (iecStruct != null) {
                return iecStruct.getBitAlign();
            }
        } else {
            return CodeStruct.getDataTypeSize(variable.getDatatype());
        }
        return 0;
    }

    /**
     * Obtem a quantidade de bytes que serão alocados para a variável na memória
     *
     * @param variable
     * @param type
     * @return
     */
    protected int bytesAllocation(VARIABLE variable, int type) {
        int bits = this.bitsAllocation(variable);
        if (bits <= 0) {
            return 0;
        }

        // Considera a posição do bit para variáveis booleanas
        if (variable.getDatatype().equals(DATATYPE.BOOL.toString())) {
            try {
                // A positive type gives the bit position from the CODEVARV3 encoding; otherwise
                // the variable's own @bit is used.
                if (type > 0) {
                    byte bitposition = CODEVARV3.bitPosition(type);
                    bits += bitposition;
                } else {
                    bits += Long.parseLong(ConverterIEC61131.fromIecFormat(variable.getBit()));    // flag of @bit 
                }
            } catch (NumberFormatException e) {
                // ok, variável ainda sem @bit
            }
        }

        // Converter valores bit e byte
        int bytes = bits / 8;
        if (bits % 8 != 0) {
            bytes++;
        }
        return bytes;
    }

    /**
     * Obter a quantidade de bits que serão alocados para a váriável na memória
     *
     * @param variable
     * @return
     */
    public final int bitsAllocation(VARIABLE variable) {
        int bits = getBitsOfDataType(variable);
        if (bits == 0) {
            return 0;
        }
        int elements;
        try {
            elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
        } catch (NumberFormatException e) {
            elements = 1;
        }
        // An empty or invalid size, zero, or a negative size counts as one element.
        if (elements <= 0) {
            elements = 1;
        }
        // STRING gets one extra element, so a size of 10 takes 11 × 8 = 88 bits.
        if (variable.getDatatype().contentEquals("STRING")) {
            ++elements;
        }
        return bits * elements;
    }

    /**
     * Obter tamanho do datatype da variável
     *
     * @param variable
     * @return
     */
    public int getBitsOfDataType(VARIABLE variable) {
        int bitsize = 0;
        if (!CompilerVar.isDataTypePrimitive(variable)) {
            try {
                IecStruct iecStruct = this.icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                if (iecStruct == null) {
                    return bitsize;
                }
                int sizeBytes = iecStruct.size();
                // The struct size is padded to 4 bytes: 6 bytes become 8, which is 64 bits.
                if (sizeBytes % 4 != 0) {
                    sizeBytes += 4 - sizeBytes % 4;
                }
                bitsize = sizeBytes * 8;
            } catch (java.lang.StackOverflowError e) {
                return bitsize;
            }
        } else {
            bitsize = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()).getBitsize();
        }
        return bitsize;
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Métodos abstratos">    
    public abstract LadderIecStructProvider getStructProvider();

    public abstract <T> T codeVarOf(String varTag, FileObject ladderFile);

    /**
     * Gerar mapeamento de referência de informações para variavéis específicas
     * com  seu arquivo de origem
     *
     * @param <T>
     * @param ladderFile
     * @return 
     */
    public abstract <T> Map<VARIABLE, T> getMapVarCodevar(FileObject ladderFile);

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Métodos de cobertura">    
    /**
     * Obter instancia de variável baseada em seu nome de origem
     * @param tag Nome de origem para procura
     * @param ladderFile Arquivo de origem ladder
     * @return Variavel resultante
     */
    public final VARIABLE variableOf(String tag, FileObject ladderFile) {
        return getVARIABLE(tag, getMapVarCodevar(ladderFile));
    }

    /**
     * Obter o tipo de Estrutura de dados a partir de uma lista variavéis
     * disponíveis com base em seu nome e nome do arquivo de origem
     * @param varTag Nome de origem para procura
     * @param ladderFile Arquivo Ladder de Origem
     * @return Estrutura de Instância IEC 61131  obtida 
     */
    public final IecStruct iecStructFrom(String varTag, FileObject ladderFile) {
        return iecStructFrom(getVARIABLE(varTag, getMapVarCodevar(ladderFile)));
    }

    /**
     * Obter o Tipo de instância IEC 61131 a partir de uma variável
     * @param var Variável de origem de Arquivo ladder
     * @return Estrutura interna de Código IEC 61131
     */
    public final IecStruct iecStructFrom(VARIABLE var) {
        return var != null?getStructProvider().getInstanceIecStruct(var.getDatatype()):null;
    }

    /**
     * Transforma uma referência coordenada de nome em uma tag de chamada
     *
     * @param programFiles Arquivos de Código do tipo Ladder
     * @param fileOwner Arquivo de Owner de Código do tipo Ladder
     * @param callTagName Nome da tag de Chamada
     * @return Arquivo Ladder obtido com base no nome inicial de função baseado
     * na chamada
     */
    protected final FileObject findByCallTagName(List<FileObject> programFiles, FileObject fileOwner, String callTagName) {
        String filenameFound = null;
        Map<FileObject, Map<String, String>> callProgramFiles = this.getCallFiles(programFiles);
        if (fileOwner == null) {
            for (Map<String, String> elements : callProgramFiles.values()) {
                filenameFound = elements.get(callTagName);
                if (filenameFound != null) {
                    break;
                }
            }
        } else {
            // Assumes the owner file was among the files cached on the first call; otherwise get()
            // returns null.
            filenameFound = callProgramFiles.get(fileOwner).get(callTagName);
        }
        // Values of length 2 or less, such as "''", are treated as no target. Quotes are removed
        // before matching.
        if (filenameFound != null && filenameFound.length() > 2) {
            for (FileObject fileObject : programFiles) {
                if (callArgumentMatch(fileObject, filenameFound.replace("'", ""))) {
                    return fileObject;
                }
            }
        }
        return null;
    }

    /**
     * Efetuar comparação do argumento para validação do argumento de chamada
     *
     * @param fileObject
     * @param relativePathName
     * @return
     */
    public final boolean callArgumentMatch(FileObject fileObject, String relativePathName) {
        assert !relativePathName.isEmpty();
        // The relative name is placed into a regex unescaped, and the match ignores case because
        // both sides are upper-cased.
        String path = ".*ladderdiagram/" + relativePathName + "\\." + fileObject.getExt();
        return fileObject.getPath().toUpperCase().matches(path.toUpperCase());
    }

    /**
     * Obter os blocos de chamada de cada arquivo ladder
     * @param programFiles
     * @return 
     */
    protected final Map<FileObject, Map<String, String>> getCallFiles(List<FileObject> programFiles) {
        // Cached on the first call; later calls ignore their programFiles argument.
        if (callFiles == null) {
            callFiles = new HashMap<>();
            for (FileObject file : programFiles) {
                try {
                    CallProvider provider = DataObject.find(file).getNodeDelegate().getLookup().lookup(CallProvider.class);
                    callFiles.put(file, provider.getCallBlocks());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return callFiles;
    }
    
    public final String getLocalFileNamePath(FileObject programFile){
        List<String> parts = new ArrayList<>();
        if (!programFile.getExt().isEmpty()) {
            parts.add(programFile.getExt());
        }
        parts.add(programFile.getName());
        FileObject current = programFile.getParent();
        // Builds the chain of folders up to the ladderdiagram or userfunctionblock root. For
        // example, ladderdiagram/a/b/main.ld gives "a-b-main-ld".
        while(current != null && 
            !current.getName().equalsIgnoreCase("ladderdiagram") &&
            !current.getName().equalsIgnoreCase("userfunctionblock")
        ){
            parts.add(current.getName());
            current = current.getParent();
        }
        Collections.reverse(parts);
        return String.join("-", parts);
    }
//</editor-fold>

    /**
     * verifica se io é individual
     * 
     * @param index
     * @return 
     */
    public abstract boolean isIoBase(int index);
        
}
