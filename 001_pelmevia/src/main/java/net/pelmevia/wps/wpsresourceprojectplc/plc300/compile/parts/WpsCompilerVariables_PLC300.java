/*
 * Assigns memory locations to the PLC300 resource's global, program-local and user function block
 * variables, and serialises their initial values into byte images. buildVar gathers the variables,
 * runs the inherited analyses against one shared tag set, and turns each list that passes into
 * VARIABLE→CODEVAR maps. createGlobalVarMap and createLocalVarMap do the actual offset and bit
 * packing. getFinalCodeVar later resolves indexed and struct-member tags against those maps.
 * createVarDataFile writes each variable's initial bytes at its CODEVAR offset and stores the
 * padded image in mapVars under the file name.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.DATATYPE;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompiler.extra.DeleteUnusedVariablesOutputListener;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CompiledFileType.FileType;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar.CodeStructVarIBase;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar.DirectTypeLoc;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.parts.VariablesOutputLink;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.apache.commons.lang.mutable.MutableInt;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerVariables_PLC300 extends AbstractCompilerVariables {

  /**
   * Resource whose lookup supplies the global variables, the struct provider and the project
   * folder and properties used in messages.
   */
  protected final Resource resource;
  /**
   * CODEVAR layout for every global, constant and ST global variable; it is filled once by
   * buildVar through createGlobalVar.
   */
  protected final Map<VARIABLE, CODEVAR> globalVarMap;
  /**
   * Per-source-file CODEVAR maps; program files and user function block files are both stored
   * here, keyed by their FileObject.
   */
  protected final Map<FileObject, Map<VARIABLE, CODEVAR>> localVarMap;
  /**
   * Member layout of each user function block struct, keyed by struct and then by member tag;
   * makeMapOfInstanceTagCodeVarUserFB fills it and getUserFBCodeVar reads it.
   */
  private final Map<IecStruct, Map<String, CODEVAR>> mapUserFBCodeVar;
  protected final CompilationAnaliser analiser;
  protected final PouInstanceList pouInstanceList;
  /**
   * Generated variable data images keyed by output file name; createVarDataFile adds one entry per
   * call and replaces an earlier image of the same name.
   */
  private final Map<String, ByteArrayOutputStream> mapVars;
  /**
   * Capacity in bytes of the scratch buffer each createVarDataFile call allocates; any variable
   * whose offset plus size exceeds it makes the ByteBuffer throw.
   */
  public static int MAX_BUFFER_SIZE = 1500000;
  protected final List<FileObject> ladderFiles;
  protected final List<FileObject> stFiles;
  protected final List<FileObject> userfbLadderFiles;
  protected final List<FileObject> userfbStFiles;

  public WpsCompilerVariables_PLC300(Resource resource,
                                     List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles,
                                     List<FileObject> stFiles, List<FileObject> userfbStFiles,
                                     ResourceDevice equipment,
                                     WpsCompilerIntermediateCode icodeCompiler,
                                     PouInstanceList pouInstanceList) {
    super(icodeCompiler,
          resource.getLookup().lookup(GlobalVariables.class),
          resource.getLookup().lookup(StGlobalVariablesProvider.class),
          equipment,
          1024);
    this.resource = resource;
    this.ladderFiles = ladderFiles;
    this.userfbLadderFiles = userfbLadderFiles;
    this.stFiles = stFiles;
    this.userfbStFiles = userfbStFiles;
    this.pouInstanceList = pouInstanceList;

    globalVarMap = new HashMap<>();
    localVarMap = new HashMap<>();
    mapUserFBCodeVar = new HashMap<>();
    mapVars = new HashMap<>();

    // Each instance has its own analiser, so errors and warnings from every phase accumulate here
    // until buildVar checks the count.
    analiser = new CompilationAnaliser();
  }

  public CompilationAnaliser getAnaliser() {
    return analiser;
  }

  public Map<String, ByteArrayOutputStream> getMapVars() {
    return mapVars;
  }

  /**
   * Appends the hidden stack variables for a source file, but only if the intermediate-code
   * compiler recorded a stack size for that file's first icode name. It first rounds add up to an
   * even address so the WORD indexer is 2-byte aligned. The stack bytes then follow the indexer.
   * For example, add 5 becomes 6, the indexer sits at 6, and with a stack size of 3 the bytes
   * $STACK_0..2 take 8, 9 and 10, leaving add at 11.
   */
  private void makeStack(FileObject ladderFile, List<VARIABLE> variables, MutableInt add) {
    Integer stackSize = null;
    Map<FileObject, String[]> sourceICodeMap = this.icodeCompiler.getSourceICodeMap();
    // Both the map entry and its first element must exist; otherwise stackSize stays null and
    // nothing is added.
    if (sourceICodeMap.containsKey(ladderFile)) {
      String[] icodeFile = this.icodeCompiler.getSourceICodeMap().get(ladderFile);
      if (icodeFile != null) {
        stackSize = this.icodeCompiler.getIcodeStackMap().get(icodeFile[0]);
      }
    }
    if (stackSize != null) {
      if (add.intValue() % 2 != 0) {
        add.increment();
      }
      VARIABLE variable = new VARIABLE();
      variable.setTag("$STACK_INDEXER"); variable.setSize("");
      variable.setInitialvalue("0");
      variable.setAddress(String.valueOf(add));
      add.add(2);
      variable.setDatatype(DATATYPE.WORD.name());
      variable.setGroup(EnumGroup._STACK.name());
      variables.add(variable);

      for (int i = 0; i < stackSize; i++) {
        variable = new VARIABLE();
        variable.setTag("$STACK_" + i); variable.setSize("");
        variable.setInitialvalue("0");
        variable.setAddress(String.valueOf(add));
        add.increment();
        variable.setDatatype(DATATYPE.BYTE.name());
        variable.setGroup(EnumGroup._STACK.name());
        variables.add(variable);
      }
    }
  }

  /**
   * Appends one BOOL variable $VX_i per slot that the intermediate code reports for this file.
   * Each slot takes its own address, so add advances by the slot count. If the file or its icode
   * has no VX entry, nothing is added.
   */
  private void makeVx(FileObject ladderFile, List<VARIABLE> variables, MutableInt add) {
    Map<FileObject, String[]> sourceICodeMap = this.icodeCompiler.getSourceICodeMap();
    Map<String, Integer> icodeVxMap = this.icodeCompiler.getIcodeVxMap();
    Integer vxSize = null;
    if (sourceICodeMap.containsKey(ladderFile)) {
      String[] icodeFile = this.icodeCompiler.getSourceICodeMap().get(ladderFile);
      if (icodeFile != null) {
        if (icodeVxMap.containsKey(icodeFile[0])) {
          vxSize = this.icodeCompiler.getIcodeVxMap().get(icodeFile[0]);
          for (int i = 0; i < vxSize; i++) {
            VARIABLE variable = new VARIABLE();
            variable.setTag("$VX_" + i); variable.setSize("");
            variable.setInitialvalue("0");
            variable.setAddress(String.valueOf(add));
            add.increment();
            variable.setDatatype(DATATYPE.BOOL.name());
            variable.setGroup(EnumGroup._VX.name());
            variables.add(variable);
          }
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  protected List<VARIABLE> makeInstance(List<VARIABLE> variables, MutableInt baseAddress) {
    variables = new ArrayList<>(variables);
    for (Map.Entry<String, DATATYPE> entry : Arrays.asList(new SimpleEntry[]{
      new SimpleEntry<>("$POUCALLINDEX", DATATYPE.DWORD),
      new SimpleEntry<>("$PC", DATATYPE.DWORD),
      new SimpleEntry<>("$USERSTACK", DATATYPE.DWORD),
      new SimpleEntry<>("$LRETOFFSET", DATATYPE.DWORD),
      new SimpleEntry<>("$LVOLOFFSET", DATATYPE.DWORD),
      new SimpleEntry<>("$LVOLZEROINITOFFSET", DATATYPE.DWORD),
      new SimpleEntry<>("$LUSERFBOFFSET", DATATYPE.DWORD),
      new SimpleEntry<>("$USERFBCALLED", DATATYPE.BYTE),
      new SimpleEntry<>("EN", DATATYPE.BOOL),
      new SimpleEntry<>("ENO", DATATYPE.BOOL),
      new SimpleEntry<>("PREVEN", DATATYPE.BOOL),
      new SimpleEntry<>("$_NU1", DATATYPE.BYTE),
      new SimpleEntry<>("$_NU2", DATATYPE.BYTE)
    })) {
      VARIABLE variable;

      variable = new VARIABLE();
      variable.setTag(entry.getKey()); variable.setSize("");
      variable.setInitialvalue("0");
      variable.setAddress(String.valueOf(baseAddress));
      variable.setBit("0");
      variable.setDatatype(entry.getValue().name());
      variable.setGroup(EnumGroup._INSTANCECTRL.name());
      variables.add(variable);

      baseAddress.add(4);
    }
    return variables;
  }

  public GlobalVariables getUserGlobalVariables() {
    return resource.getLookup().lookup(GlobalVariables.class);
  }

  /**
   * Runs the variable build in a fixed order: global analysis, local analysis, user function block
   * analysis, then creation of the maps for each group that passed. One case-insensitive
   * tagDataSet is passed to every analysis, so tags recorded by an earlier step are visible to the
   * later ones. A failing group is not laid out, but the others still are. The method throws only
   * at the end, once all analyses have added their errors to the shared analiser.
   */
  public void buildVar() throws WpsCompilerException {
    // Globals, globals with initial values and ST globals are merged into one list, so all of them
    // are analysed and laid out together.
    ArrayList<VARIABLE> globalVariableList = new ArrayList<>(Stream.of(
                                                                 globalVariables.getVARIABLE().stream(),
                                                                 globalVariables.getInitialvalueVARIABLE().stream(),
                                                                 stVariables.getVARIABLE().stream()).flatMap(v -> v).toList());

    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
    Set<String> tagDataSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    boolean globalVarAnalysis = analiseGlobalVar(tagDataSet,
                                                 globalVariableList,
                                                 this.equipment.getDeviceInfo(), this.analiser,
                                                 this.resource.getResourceFolder().getPath());

    Map<FileObject, List<VARIABLE>> localVariablesMap = new HashMap<>();
    boolean localVarAnalysis = true;

    List<FileObject> programFiles = Stream.concat(this.ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());
    if (!programFiles.isEmpty()) {
      Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
      // A file without a DataObject only gets its stack trace printed; it is left out of the map,
      // so it gets no local layout and no analysis.
      programFiles.forEach(file -> {
        try {
          DataObject dataObject = DataObject.find(file);
          LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
          localVariablesMap.put(file, localVarsController.getVARIABLE());
        } catch (DataObjectNotFoundException ex) {
          Exceptions.printStackTrace(ex);
        }
      });

      // Program and user function block variables are analysed as separate groups, but against the
      // same tag set that already holds the globals.
      localVarAnalysis = analiseLocalVar(localVariablesMap, tagDataSet, this.analiser, this.resource.getResourceFolder().getPath());
    }

    Map<FileObject, List<VARIABLE>> userfbVariablesMap = new HashMap<>();
    boolean userFbVarAnalysis = true;

    List<FileObject> userfbFiles = Stream.concat(this.userfbLadderFiles.stream(), this.userfbStFiles.stream()).collect(Collectors.toList());
    if (!userfbFiles.isEmpty()) {
      Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
      userfbFiles.forEach(file -> {
        try {
          DataObject dataObject = DataObject.find(file);
          LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
          userfbVariablesMap.put(file, localVarsController.getVARIABLE());
        } catch (DataObjectNotFoundException ex) {
          Exceptions.printStackTrace(ex);
        }
      });
      userFbVarAnalysis = analiseLocalVar(userfbVariablesMap, tagDataSet, this.analiser, this.resource.getResourceFolder().getPath());
    }

    if (globalVarAnalysis) {
      Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
      createGlobalVar(globalVariableList, this.globalVarMap);
    }
    if (localVarAnalysis) {
      Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
      createLocalVar(localVariablesMap, this.localVarMap);
    }
    if (userFbVarAnalysis) {
      Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
      // User function block layouts go into the same localVarMap as programs, so a later lookup by
      // file finds either kind.
      createUserFbVar(userfbVariablesMap, this.localVarMap);
    }

    // Errors from any phase, including layout errors such as out-of-range addresses, abort the
    // build here after everything has run.
    if (this.analiser.getNumberOfErrors() > 0) {
      throw new WpsCompilerException(this.analiser);
    }
  }

  public Map<VARIABLE, CODEVAR> getGlobalVarMap() {
    return globalVarMap;
  }

  public Map<FileObject, Map<VARIABLE, CODEVAR>> getLocalVarMap() {
    return localVarMap;
  }

  /**
   * Builds a merged view for one source file: all globals first, then that file's locals. A
   * VARIABLE key present in both ends up with the local CODEVAR. A file with no local map gets
   * only the globals.
   */
  public Map<VARIABLE, CODEVAR> getMapVarCodevar(FileObject ladderFile) {
    Map<VARIABLE, CODEVAR> mapVarCodevar = new HashMap<>();

    mapVarCodevar.putAll(this.globalVarMap);
    Map<VARIABLE, CODEVAR> mapVarCodeVarLocal = this.localVarMap.get(ladderFile);
    if (mapVarCodeVarLocal != null) {
      mapVarCodevar.putAll(mapVarCodeVarLocal);
    }

    return mapVarCodevar;
  }

  public final Map<VARIABLE, Map.Entry<String, FileObject>> getUsedVars() {
    // The user function block files are passed separately from the program files so the inherited
    // analysis can tell them apart.
    return getUsedVars(this.pouInstanceList, this.globalVarMap, this.localVarMap, Stream.concat(this.userfbLadderFiles.stream(), this.userfbStFiles.stream()).collect(Collectors.toList()));
  }

  /**
   * Set once the analysed device datatypes include one starting with ETH_WEB_SERVICE; it is never
   * reset afterwards.
   */
  private boolean addFunctionBlockBuffer = false;
  /**
   * Base offsets added to addressed GLOBAL and GLOBAL_RETAIN variables when data files are
   * written; it is created lazily with both bases at 0.
   */
  private Map<EnumGroup, Integer> globalWithAddress;

  @Override
  protected boolean analiseDeviceDatatype(String datatype) {
    if (!addFunctionBlockBuffer) {
      if (datatype.startsWith("ETH_WEB_SERVICE")) {
        addFunctionBlockBuffer = true;
      }
    }
    return true;
  }

  @Override
  protected final void allocMonitoringArea(VARIABLE v) {
    if (bytesAllocation(v, 0) > 1024) {
      this.analiser.add(Code.E0107, new String[]{String.valueOf(1024), v.getTag(), v.getGroup()});
    }
  }

  @Override
  protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
    if (var.getAt().startsWith("%I")) {
      // Each excluded entry is {word offset, first bit, last bit}; for example {28, 10, 15} blocks
      // bits 10 to 15 of the 16-bit word at offset 28.
      int[][] validRangeOffset = new int[][]{new int[]{0, 43}};
      int[][] excludedBitRange = new int[][]{new int[]{0, 11, 15}, new int[]{28, 10, 15}};
      if (!isValidIO(var, validRangeOffset, excludedBitRange)) {
        return true;
      }
    } else {
      int[][] validRangeOffset = new int[][]{new int[]{0, 15}};
      int[][] excludedBitRange = new int[][]{new int[]{0, 10, 15}};
      if (!isValidIO(var, validRangeOffset, excludedBitRange)) {
        return true;
      }
    }
    return true;
  }

  /**
   * Checks one IO address. It parses the offset, rejects values outside every allowed range, and
   * for BOOLs maps the address onto 16-bit words. A BOOL at odd byte offset 1, bit 3 becomes word
   * 0, bit 11, which falls in {0, 11, 15} and gives W0036. A BOOL array starting before the window
   * also warns if its last bit, bit + size - 1, reaches the window's first bit. Addresses, sizes
   * or bits that do not parse are not checked at all.
   */
  private boolean isValidIO(VARIABLE var, int[][] validRangeOffset, int[][] excludedBitRange) {
    try {
      int ofs = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getAddress()));

      for (int[] validRangeOffset1 : validRangeOffset) {
        if (ofs < validRangeOffset1[0] || ofs > validRangeOffset1[1]) {
          analiser.add(new VariablesOutputLink(), Code.W0036,
                       new String[]{var.getGroup(), var.getTag()});
          return false;
        }
        int size = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
        // A size of 0 means a scalar and is counted as one element for the span check.
        if (size == 0) {
          size = 1;
        }
        if (var.getDatatype().equalsIgnoreCase(DATATYPE.BOOL.name())) {
          int bit = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getBit()));
          if (ofs % 2 != 0) {
            --ofs;
            bit += 8;
          }

          for (int[] excludedBitRange1 : excludedBitRange) {
            if (ofs == excludedBitRange1[0]) {
              if (bit >= excludedBitRange1[1] && bit <= excludedBitRange1[2]) {
                analiser.add(new VariablesOutputLink(), Code.W0036,
                             new String[]{var.getGroup(), var.getTag()});
                return false;
              }

              int last = bit + size - 1;
              if (last >= excludedBitRange1[1]) {
                analiser.add(new VariablesOutputLink(), Code.W0036,
                             new String[]{var.getGroup(), var.getTag()});
                return false;
              }
            }
          }
        }
      }
      return true;
    } catch (NumberFormatException e) {
      return true;
    }
  }

  @Override
  protected int bytesAllocation(VARIABLE v, int bitposition) {
    int bits = bitsAllocation(v);

    if (bits <= 0) {
      return 0;
    }

    if (v.getDatatype().equals(DATATYPE.BOOL.toString())) {
      try {
        if (bitposition > 0) {
          bits += bitposition;
        } else {
          bits += Long.parseLong(ConverterIEC61131.fromIecFormat(v.getBit()));
        }
      } catch (NumberFormatException e) {
      }
    }

    int bytes = bits / 8;
    if (bits % 8 != 0) {
      ++bytes;
    }
    return bytes;
  }

  public Map<EnumGroup, Integer> getGlobalWithAddress() {
    if (globalWithAddress == null) {
      globalWithAddress = new HashMap<>(2);
      globalWithAddress.put(EnumGroup.GLOBAL, 0);
      globalWithAddress.put(EnumGroup.GLOBAL_RETAIN, 0);
    }
    return globalWithAddress;
  }

  @Override
  protected <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar) {
    CODEVAR codevar;
    EnumGroup enumGroup;
    Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
    Map<Integer, List<VARIABLE>> dinamics = new HashMap<>();

    int end = 0;

    for (VARIABLE variable : listVar) {
      // An empty address marks a variable for automatic placement; it is bucketed by allocation
      // size so that equal sizes end up contiguous.
      if (variable.getAddress().isEmpty()) {
        int size = bitsAllocation(variable);
        if (!dinamics.containsKey(size)) dinamics.put(size, new ArrayList<>());
        dinamics.get(size).add(variable);
      } else {
        codevar = new CODEVAR();
        codevar.ibase.set((short) CompilerVar.toCodeVarIBase(variable, false).ordinal());
        codevar.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
        codevar.len.set(toCodeVarLength(variable));
        long add;
        enumGroup = EnumGroup.valueOf(variable.getGroup());
        if (enumGroup != EnumGroup.CONSTANT && enumGroup != EnumGroup.GLOBAL_LITERAL) {
          add = getGlobalWithAddressOffset(variable);
          if (variable.getDatatype().equals(DATATYPE.BOOL.name())) {
            // Addressed BOOLs keep the user's bit number; a bit field that is not a short throws
            // NumberFormatException from here.
            codevar.position.set(Short.parseShort(variable.getBit()));
          } else {
            codevar.position.set((short) 0);
          }
          int newEnd = (int) (add + bytesAllocation(variable, 0));
          if (newEnd > end) {
            end = newEnd;
          }
        } else {
          add = Integer.parseInt(variable.getAddress());
          codevar.position.set((short) 0);
        }
        codevar.offset.set(add);
        mapVarCodevar.put(variable, (T) codevar);
      }
    }

    end += 4 - end % 4;

    // Each size bucket starts after all buckets of larger element size, and every such area is
    // padded to a multiple of 32 bits. For example, with three 32-bit variables and five 1-bit
    // variables, the BOOL bucket skips 96 bits and starts at end + 12. A 40-bit area would instead
    // reserve 64 bits.
    for (Entry<Integer, List<VARIABLE>> entry : dinamics.entrySet()) {
      int bitOffset = 0;

      for (Integer key : dinamics.keySet()) {
        if (key > entry.getKey()) {
          int areaSize = key * dinamics.get(key).size();
          int remaining = areaSize % 32;

          if (remaining > 0) bitOffset += (areaSize + 32) - remaining;
          else bitOffset += areaSize;
        }
      }

      int add = end + (bitOffset / 8);
      short bitPos = 0;

      for (VARIABLE variable : entry.getValue()) {
        codevar = new CODEVAR();
        codevar.ibase.set((short) CompilerVar.toCodeVarIBase(variable, false).ordinal());
        codevar.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
        codevar.len.set(toCodeVarLength(variable));
        codevar.offset.set(add);
        codevar.position.set(bitPos);

        // Within a bucket, BOOLs share bytes eight at a time, so the ninth BOOL moves to add + 1,
        // bit 0. Any other type advances by its element size in bytes.
        if (variable.getDatatype().equals(DATATYPE.BOOL.name())) {
          bitPos++;
          add += bitPos / 8;
          bitPos %= 8;
        } else {
          add += (entry.getKey() / 8);
        }

        mapVarCodevar.put(variable, (T) codevar);
      }
    }
    return mapVarCodevar;
  }

  /**
   * Names the image from the direct-type location and file type; globals are not tied to a source
   * file, so no ladder file is passed.
   */
  protected void createGlobalVarDataFile(FileType fileType, DirectTypeLoc directType, Set<Map.Entry<VARIABLE, CODEVAR>> mapVarCodevar) throws WpsCompilerException {
    String fileName = formatFileName("global_" + directType.name(), fileType);
    createVarDataFile(fileName, mapVarCodevar, null);
  }

  protected void createGlobalVar(List<VARIABLE> globalVariables, Map<VARIABLE, CODEVAR> globalMap) throws WpsCompilerException {
    globalMap.putAll(generateGlobalVar(globalVariables));
  }

  /**
   * For each program file, the stack and VX variables are appended after the declared locals on a
   * counter starting at 0. The counter only numbers those hidden variables' address fields. The
   * final offsets come from createLocalVarMap through generateLocalVar.
   */
  protected void createLocalVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CODEVAR>> localMap) throws WpsCompilerException {
    for (Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
      MutableInt add = new MutableInt(0);
      List<VARIABLE> variables = new ArrayList<>(entry.getValue());
      this.makeStack(entry.getKey(), variables, add);
      this.makeVx(entry.getKey(), variables, add);
      localMap.put(entry.getKey(), generateLocalVar(entry.getKey(), variables));
    }
  }

  protected void createUserFbVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CODEVAR>> localMap) throws WpsCompilerException {
    for (Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
      MutableInt add = new MutableInt(0);
      // Starts the address counter 52 bytes in, past the instance-control block, so the stack and
      // VX entries created next get addresses after it.
      makeInstance(entry.getValue(), add);
      List<VARIABLE> variables = new ArrayList<>(entry.getValue());
      this.makeStack(entry.getKey(), variables, add);
      this.makeVx(entry.getKey(), variables, add);
      localMap.put(entry.getKey(), generateLocalVarUserFB(entry.getKey(), variables));
    }
  }

  @Override
  protected <T> Map<VARIABLE, T> createLocalVarMap(List<VARIABLE> listVar) {
    Comparator<VARIABLE> comparator = (VARIABLE variable1, VARIABLE variable2) -> {
      int size1 = getBitAlign(variable1);
      int size2 = getBitAlign(variable2);
      int dif = size2 - size1;
      if (dif == 0) {
        dif = getOrder(variable2) - getOrder(variable1);
      }
      return dif;
    };
    Collections.sort(listVar, comparator);
    Map<VARIABLE, T> mapVarCodevar = new HashMap<>();

    int offset = 0;
    short bitoffset = 0;

    for (VARIABLE variable : listVar) {
      CODEVAR codevar = new CODEVAR();
      codevar.position.set(bitoffset);
      codevar.offset.set(offset);
      codevar.ibase.set((short) CompilerVar.toCodeVarIBase(variable, true).ordinal());
      codevar.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
      codevar.len.set(toCodeVarLength(variable));

      long bitsAllocation = bitsAllocation(variable);

      if (variable.getDatatype().equals(DATATYPE.BOOL.name())) {
        bitoffset += bitsAllocation;
        offset += bitoffset / 8;
        bitoffset %= 8;
      } else {
        offset += (int) (bitsAllocation / 8L);
      }

      mapVarCodevar.put(variable, (T) codevar);
    }

    return mapVarCodevar;
  }

  /**
   * Returns null when the struct was never laid out or has no member with that exact tag.
   */
  public CODEVAR getUserFBCodeVar(IecStruct iecUserFB, String tag) {
    CODEVAR cv = null;
    Map<String, CODEVAR> mapVar = mapUserFBCodeVar.get(iecUserFB);
    if (mapVar != null) {
      cv = mapVar.get(tag);
    }
    return cv;
  }

  @Override
  protected <T> Map<VARIABLE, T> makeMapOfInstanceTagCodeVarUserFB(List<VARIABLE> variables, IecStruct iecStruct, FileObject ladderFile) {
    Map<VARIABLE, T> varMap = new HashMap<>();
    Map<String, CODEVAR> mapTagCv = new HashMap<>();

    for (String tag : iecStruct.getVariableNameList()) {
      VARIABLE variable = null;
      for (VARIABLE v : variables) {
        if (v.getTag().equals(tag)) {
          variable = v;
          break;
        }
      }
      if (variable != null) {
        CODEVAR codevar = new CODEVAR();

        short size = (short) iecStruct.getMemberBitLength(tag);
        int offset = iecStruct.getMemberOffset(tag);
        short bitoffset = (short) iecStruct.getMemberBitIndex(tag);

        codevar.offset.set(offset);
        codevar.position.set(bitoffset);
        codevar.ibase.set((short) CodeStructVarIBase.LOCAL_USERFB.ordinal());
        codevar.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
        String memberDataType = iecStruct.getMemberDataType(tag);
        if (memberDataType.contentEquals("STRING")) {
          codevar.len.set((short) (size / 8));
        } else {
          codevar.len.set(size);
        }

        IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());

        if (!CompilerVar.isDataTypePrimitive(variable) && variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
          Optional<FileObject> programFile = icodeCompiler.getUserFbInstanceProgramFile(instance);
          if (programFile.isPresent()) {
            pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFile.get(), ladderFile);
          }
        }

        mapTagCv.put(tag, codevar);

        varMap.put(variable, (T) codevar);
      }
    }
    mapUserFBCodeVar.put(iecStruct, mapTagCv);
    return varMap;
  }

  /**
   * Resolves a tag that may carry an array index or a struct member to a single CODEVAR. It
   * returns null when the base tag, the struct type or the member's datatype is unknown. The base
   * VARIABLE is returned alongside the computed CODEVAR so callers know the declared variable
   * behind the access.
   */
  public Map.Entry<VARIABLE, CODEVAR> getFinalCodeVar(String varTag, Map<VARIABLE, CODEVAR> map, LadderIecStructProvider iecProv) {
    CODEVAR cvRet;
    CODEVAR cv = getCODEVAR(varTag, map);
    if (cv == null) {
      return null;
    }

    int varIndex = ICode.getVectorIndex(varTag, 0);

    cvRet = new CODEVAR();
    VARIABLE var;

    if (ICode.isStruct(varTag) && (iecProv != null)) {
      String memberName = ICode.getTag(varTag, 1);
      int memberIndex = ICode.getVectorIndex(varTag, 1);
      String tag = ICode.getTag(varTag, 0);
      var = getVARIABLE(tag, map);

      IecStruct struct = iecProv.getInstanceIecStruct(var.getDatatype());
      if (struct == null) {
        return null;
      }

      // The member address is the base offset, plus the base CODEVAR's size times the outer index,
      // plus the member offset. With base 100, size 8, index 2 and member offset 4, this gives
      // 120.
      long offsetDst = cv.offset.get() + (cv.size() * varIndex) + struct.getMemberOffset(memberName);
      short positionDst = (short) struct.getMemberBitIndex(memberName);

      short bitLenDst = (short) struct.getMemberBitLength(memberName);

      // An index on the member itself moves by bits for 1-bit members, so position 6 with index 3
      // becomes offset + 1, position 1. Wider members move by whole elements instead.
      if (memberIndex > 0) {
        if (bitLenDst == 1) {
          positionDst += memberIndex;
          if (positionDst >= 8) {
            offsetDst += (positionDst / 8);
            positionDst = (short) (positionDst % 8);
          }
        } else {
          offsetDst += memberIndex * (bitLenDst / 8);
        }
      }

      cvRet.offset.set(offsetDst);
      cvRet.ibase.set(cv.ibase.get());
      cvRet.position.set(positionDst);
      String memberDataType = struct.getMemberDataType(memberName);
      if (memberDataType == null) {
        return null;
      }
      cvRet.type.set((short) (byte) IecValue.IECType.valueOf(memberDataType).ordinal());

      if (memberDataType.equals("STRING")) {
        bitLenDst = (short) (bitLenDst / 8);
      }

      cvRet.len.set(bitLenDst);
    } else {
      long offsetDst = cv.offset.get();
      short positionDst = cv.position.get();
      short bitLenDst = cv.len.get();

      var = getVARIABLE(varTag, map);

      // A plain array element is only resolved when its index is below the declared element count.
      // For example, an INT array of 10 with index 3 moves 3 × 2 = 6 bytes. Out-of-range indexes
      // and non-numeric sizes keep the base address.
      if (varIndex > 0) {
        try {
          int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
          if (varIndex < elements) {
            if (bitLenDst == 1) {
              positionDst += varIndex;
              if (positionDst >= 8) {
                offsetDst += (positionDst / 8);
                positionDst = (short) (positionDst % 8);
              }
            } else {
              offsetDst += varIndex * (bitLenDst / 8);
            }
          }
        } catch (NumberFormatException e) {
          // size is defined by variable
        }
      }

      cvRet.offset.set(offsetDst);
      cvRet.ibase.set(cv.ibase.get());
      cvRet.position.set(positionDst);
      cvRet.type.set(cv.type.get());
      cvRet.len.set(bitLenDst);
    }

    return new SimpleEntry<>(var, cvRet);
  }

  /**
   * Fills a zeroed little-endian buffer with each variable's initial bytes at its CODEVAR offset.
   * Struct types copy the struct's aligned buffer with the initial values applied. User function
   * block and CALL instances are also registered with pouInstanceList for the given source file.
   * Primitives are encoded element by element. The image is cut at the furthest byte written,
   * padded up to a multiple of 4, and stored in mapVars.
   */
  protected <T> void createVarDataFile(String fileName,
                                       Set<Map.Entry<VARIABLE, T>> mapVarCodevar,
                                       FileObject ladderFile) {

    ArrayList<Map.Entry<VARIABLE, T>> arrVarCodevar = new ArrayList<>(mapVarCodevar);
    ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    int maxPosition = 0;

    for (Map.Entry<VARIABLE, T> entryVarCodevar : arrVarCodevar) {
      CODEVAR codevar = (CODEVAR) entryVarCodevar.getValue();
      long offset = codevar.offset.get();
      VARIABLE variable = entryVarCodevar.getKey();
      EnumGroup group = EnumGroup.valueOf(variable.getGroup());
      // Only addressed GLOBAL and GLOBAL_RETAIN variables are shifted by their group base;
      // automatically placed ones already have their final offset.
      if (!variable.getAddress().isEmpty() && (group == EnumGroup.GLOBAL || group == EnumGroup.GLOBAL_RETAIN)) {
        offset += getGlobalWithAddress().get(group);
      }
      buffer.position((int) offset);

      if (!CompilerVar.isDataTypePrimitive(variable)) {
        IecStruct iecStruct = icodeCompiler.getInstanceIecStructPublic(variable.getDatatype());
        if (iecStruct != null) {
          iecStruct.setInitialValues(variable.getInitialvalue());
          ByteBuffer src = iecStruct.getAlignedByteBuffer();

          src.rewind();
          buffer.put(src);
          IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
          if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
            Optional<FileObject> programFile = icodeCompiler.getUserFbInstanceProgramFile(instance);
            if (programFile.isPresent()) {
              pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFile.get(), ladderFile);
            }
          } else if (variable.getDatatype().equals("CALL")) {
            List<FileObject> programFiles = Stream.concat(this.ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());

            // A CALL instance is linked only when a program file can be matched to its tag;
            // otherwise it is written but not registered.
            FileObject programSource = this.findByCallTagName(programFiles, ladderFile, variable.getTag());

            if (programSource != null) {
              pouInstanceList.addUserfbOrCall(variable, codevar, instance, programSource, ladderFile);
            }
          }
        }
      } else {
        try {
          int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
          if (elements == 0) {
            elements = 1;
          }
          int bitLen = getBitsOfDataType(variable);
          // The CODEVAR bit position may exceed 7, so its whole bytes are folded into offset and
          // only the remainder is kept as the start bit.
          int bitPos = codevar.position.get() % 8;
          offset += codevar.position.get() / 8;
          String strDatatype = variable.getDatatype();

          if (strDatatype.contentEquals("STRING")) {
            long bitsAllocation = bitsAllocation(variable);
            int bytesAllocation = (int) (bitsAllocation / 8L);
            String initialvalue = variable.getInitialvalue();
            // Only quoted literals, plain 'text' or STRING#'text', are copied. For 'ABC' the slice
            // starts after the first quote, and for STRING#'ABC' it starts two characters after
            // '#'. Both stop before the closing quote. The text is cut to leave room for the last
            // byte, which is always written as 0. Any other initial value zero-fills the whole
            // allocation.
            if (initialvalue.matches("STRING#\\'.*\\'$") || initialvalue.matches("^\\'.*\\'$")) {
              String strLiteralValue;
              if (initialvalue.matches("^\\'.*\\'$")) {
                int n1 = 1;
                int n2 = initialvalue.length() - 1;
                strLiteralValue = initialvalue.substring(n1, n2);
              } else {
                int n1 = initialvalue.indexOf('#') + 2;
                int n2 = initialvalue.length() - 1;
                strLiteralValue = initialvalue.substring(n1, n2);
              }
              if (strLiteralValue.length() > bytesAllocation - 1) {
                strLiteralValue = strLiteralValue.substring(0, bytesAllocation - 1);
              }

              IecValue value = new IecValue(strLiteralValue, Integer.parseInt(variable.getSize()));
              byte[] bytes = value.getBytes();
              for (int i = 0; i < bytesAllocation; i++) {
                if (i < bytesAllocation - 1) {
                  buffer.put(bytes[i]);
                } else {
                  buffer.put((byte) 0);
                }
              }
            } else {
              for (int i = 0; i < bytesAllocation; i++) {
                buffer.put((byte) 0);
              }
            }
          } else {
            // Array initial values are separated by ';'. Elements past the supplied values are
            // encoded as 0, so "1;2" for a 4-element array gives 1, 2, 0, 0.
            String[] values = variable.getInitialvalue().split(";");
            for (int i = 0; i < elements; i++) {
              double d;
              if (i < values.length) {
                d = Double.parseDouble(ConverterIEC61131.valueFromIecFormat(variable.getDatatype(), values[i]));
              } else {
                d = .0;
              }

              IecValue value = new IecValue(d, strDatatype);
              ByteBuffer bytes = value.getByteBuffer();

              // BOOL elements are merged into the byte already in the buffer, so BOOLs sharing a
              // byte do not erase each other. The position is set back to that byte before bitPos
              // advances. After eight bits the next element moves to the following byte.
              if (bitLen == 1) {
                byte original = buffer.get((int) offset);
                byte shiftedByte = (byte) (bytes.get(0) << (bitPos % 8));
                if (shiftedByte != 0) {
                  bytes.put(0, (byte) (original | shiftedByte));
                } else {
                  bytes.put(0, (byte) (original & (~shiftedByte)));
                }
                buffer.position((int) offset);

                ++bitPos;
                if (bitPos >= 8) {
                  bitPos = 0;
                  ++offset;
                }
              }

              buffer.put(bytes);
            }
          }
        } catch (IOException | NumberFormatException e) {
        }
      }

      if (buffer.position() > maxPosition) {
        maxPosition = buffer.position();
      }
    }

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // The image length is rounded up to 4 bytes; for example, a furthest position of 13 writes 16
    // bytes.
    int remainder = maxPosition % 4;
    if (remainder > 0) {
      maxPosition += 4 - remainder;
    }
    output.write(buffer.array(), 0, maxPosition);
    this.mapVars.put(fileName, output);
  }

  /**
   * Converts a user address to an offset inside its group's device range by subtracting the range
   * start. With start 1000 and address 1024 the result is 24. An address below the start records
   * E0043 and yields 0.
   */
  protected final long getGlobalWithAddressOffset(VARIABLE variable) {
    assert !variable.getAddress().isEmpty();

    Range range = this.equipment.getDeviceInfo().getRangeGroup(variable.getGroup());
    assert range != null;

    long start = range.getOffset().intValue();
    long realOffset = 0L;

    long userOffset = Long.parseLong(ConverterIEC61131.fromIecFormat(variable.getAddress()));
    if (userOffset < start) {
      this.analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0043,
                        new String[]{String.valueOf(start),
                                     variable.getGroup(),
                                     variable.getTag(),
                                     "???"});
    } else {
      realOffset = userOffset - start;
    }
    return realOffset;
  }

  /**
   * Non-primitive types get length 0; STRING gets its allocation in bytes; other primitives get
   * their datatype width in bits.
   */
  protected short toCodeVarLength(VARIABLE variable) {
    if (!CompilerVar.isDataTypePrimitive(variable)) {
      return (short) 0;
    }

    if (variable.getDatatype().contentEquals("STRING")) {
      return (short) (bitsAllocation(variable) / 8);
    }
    return (short) getBitsOfDataType(variable);
  }

  /**
   * Hands the variables left unused to the inherited analysis over program and user function block
   * ladder files. If any are unused, it logs W0120 when hot download is enabled and W0119
   * otherwise. Both warnings carry a listener that can delete those variables from the global
   * variables.
   */
  public void analyzeUsedVars(Map<VARIABLE, Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
    Map<VARIABLE, FileObject> unusedMap = this.analyzeUsedVars(remainingVars, this.pouInstanceList,
                                                               Stream.concat(this.ladderFiles.stream(), this.userfbLadderFiles.stream()).collect(Collectors.toList()),
                                                               this.analiser,
                                                               this.resource.getResourceFolder().getPath());
    if (!unusedMap.keySet().isEmpty()) {
      if (this.resource.getProperties().isHotDownloadEnabled()) {
        Log.putWarning(CompilationAnaliser.Code.W0120.getCodeNumber(),
                       CompilationAnaliser.Code.W0120.getBundleMessage(),
                       new DeleteUnusedVariablesOutputListener(unusedMap, this.globalVariables));
      } else {
        Log.putWarning(CompilationAnaliser.Code.W0119.getCodeNumber(),
                       CompilationAnaliser.Code.W0119.getBundleMessage(),
                       new DeleteUnusedVariablesOutputListener(unusedMap, this.globalVariables));
      }
    }
  }

  /**
   * Primitive widths come from the IEC datatype table. Struct widths are the struct size rounded
   * up to 4 bytes, in bits: a 10-byte struct gives 12 bytes, or 96 bits. An unknown struct gives
   * 0, and so does a lookup that overflows the stack.
   */
  public int getBitsOfDataType(VARIABLE variable) {
    int bitsize = 0;
    if (!CompilerVar.isDataTypePrimitive(variable)) {
      int sizeBytes;
      try {
        IecStruct iecStruct = icodeCompiler.getInstanceIecStructPublic(variable.getDatatype());

        if (iecStruct == null) {
          return bitsize;
        }
        sizeBytes = iecStruct.size();
        if (sizeBytes % 4 != 0) {
          sizeBytes += 4 - sizeBytes % 4;
        }
      } catch (java.lang.StackOverflowError e) {
        return bitsize;
      }
      return sizeBytes * 8;
    } else {
      bitsize = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()).getBitsize();
    }
    return bitsize;
  }

  @Override
  public LadderIecStructProvider getStructProvider() {
    return resource.getLookup().lookup(LadderIecStructProvider.class);
  }

  @Override
  public <T> T codeVarOf(String tag, FileObject ladderFile) {
    Entry<VARIABLE, CODEVAR> entry = getFinalCodeVar(tag, getMapVarCodevar(ladderFile), getStructProvider());
    if (entry == null) {
      return null;
    }
    return (T) entry.getValue();
  }

  /**
   * Chooses the output image a variable belongs to from its group. Stack and VX helpers share the
   * local VOL0 image. Plain locals and parameters go to VOLINIT only if they are user function
   * block instances or have some element that needs non-zero initial data. For example, "0;0;5"
   * picks VOLINIT and "0;0" picks VOL0. Groups not listed return null.
   */
  public FileType getFileType(VARIABLE variable) {
    switch (EnumGroup.valueOf(variable.getGroup())) {
      case GLOBAL_RETAIN:
        return FileType.VAR_RETAIN_GLOBAL;
      case GLOBAL:
        return FileType.VAR_VOLINIT_GLOBAL;
      case GLOBAL_PARAMETER:
        return FileType.VAR_PARAMETER;
      case GLOBAL_SYSTEM:
        return FileType.VAR_SYSTEM;
      case GLOBAL_IO:
        return FileType.VAR_GLOBAL_IO;
      case GLOBAL_NETWORK:
        return FileType.VAR_GLOBAL_NETWORK;
      case LOCAL_RETAIN:
        return FileType.VAR_RETAIN_POUINST;
      case _STACK:
      case _VX:
        return FileType.VAR_VOL0_POUINST;
      case LOCAL:
      case VAR_IN:
      case VAR_OUT:
      case VAR_IN_OUT:
        if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
          return FileType.VAR_VOLINIT_POUINST;
        }
        // STRING elements count as initialised only when they are non-empty quoted literals; for
        // other types any non-empty element whose numeric value is not 0 is enough.
        String[] initials = variable.getInitialvalue().split(";");
        for (String initVal : initials) {
          if (variable.getDatatype().contentEquals("STRING")) {
            if (initVal.matches("STRING#\\'.+\\'") || initVal.matches("\\'.+\\'")) {
              return FileType.VAR_VOLINIT_POUINST;
            }
          } else if (variable.isSetVarStruct() && initVal.startsWith("'") && initVal.endsWith("'") && initVal.length() >= 2) {
            if (initVal.matches("\\'.+\\'")) {
              return FileType.VAR_VOLINIT_POUINST;
            }
          } else if (!initVal.isEmpty() && Double.parseDouble(ConverterIEC61131.valueFromIecFormat(variable.getDatatype(),
                                                                             initVal)) != 0) {
            return FileType.VAR_VOLINIT_POUINST;
          }
        }
        return FileType.VAR_VOL0_POUINST;
      case GLOBAL_LITERAL:
      case CONSTANT:
        return FileType.LDD_CONSTANTS;
      default:
        return null;
    }
  }

  @Override
  public boolean isIoBase(int ibase) {
    switch (CodeStructVarIBase.values()[ibase]) {
      case GLOBAL_INPUT:
      case GLOBAL_OUTPUT:
      case GLOBAL_INPUT_NET:
      case GLOBAL_OUTPUT_NET:
        return true;
      default:
        return false;
    }
  }

}
