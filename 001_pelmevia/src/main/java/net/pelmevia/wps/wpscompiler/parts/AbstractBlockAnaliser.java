package net.pelmevia.wps.wpscompiler.parts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Analisador de blocos.
 *
 */
public abstract class AbstractBlockAnaliser {

  /**
   * Comparison used by compareValues; the rule is satisfied when the relation holds between the
   * values of the first and second operands, and fails otherwise.
   */
  public enum CompareOption {
    NE,     // Compara usando operador !=
    GT,     // Compara usando operador >
    GE      // Compara usando operador >=
  }
  
  /**
   * INRANGE accepts min <= value <= max with both ends included; OUTOFRANGE accepts value < min or
   * value > max, so a value equal to a limit counts as in range.
   */
  public enum RangeOption {
    INRANGE,      // Verifica se o valor está dentro da faixa
    OUTOFRANGE    // Verifica se o valor está fora da faixa
  }
  
  /**
   * Construtor da classe AbstractBlockAnaliser.
   */
  public AbstractBlockAnaliser(AbstractCompilerVariables variablesCompiler, FileObject ladderFile, LadderItemData block, CmpInfo cmpInfo, OutputLinkProvider link) {
    // The three argument lists start empty and are filled through the add methods; index N of each
    // list describes the same parameter N, so they must be appended in step.
    this.variablesCompiler = variablesCompiler;
    this.ladderFile = ladderFile;
    this.block = block;
    this.cmpInfo = cmpInfo;
    this.link = link;
    analiser = new CompilationAnaliser();

    argumentType = new ArrayList<>();
    argumentData = new ArrayList<>();
    argumentName = new ArrayList<>();
  }

  protected final CmpInfo cmpInfo;
  protected final OutputLinkProvider link;

  protected final LadderItemData block;
  protected final CompilationAnaliser analiser;
  protected final AbstractCompilerVariables variablesCompiler;
  protected final FileObject ladderFile;

  /**
   * Parallel lists indexed by parameter number: name used in messages, raw data text, and a
   * one-byte kind code ('E' enum, 'L' literal, 'V' variable).
   */
  public final ArrayList<String> argumentName;
  public final ArrayList<String> argumentData;
  public final ArrayList<Byte> argumentType;

  public final void addArgumentData(String data) {
    argumentData.add(data);
  }

  public final void addArgumentName(String arg) {
    argumentName.add(arg);
  }

  public final void addArgumentType(byte type) {
    argumentType.add(type);
  }

  /**
   * Obtém o analisador deste bloco.
   *
   * @return O analisador.
   */
  public CompilationAnaliser getAnaliser() {
    return analiser;
  }

  /**
   * Obtém o número do parâmetro a partir do texto "@ARG#".
   *
   * @param argText Texto do parâmetro.
   *
   * @return O número do parâmetro.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  public final int getArgument(String argText) throws WpsCompilerException, NumberFormatException {
    // "@ARG3" gives 3. "@ARGx" passes the prefix test but throws NumberFormatException, which
    // verify reports as a syntax error.
    if (isArgument(argText)) {
      return Integer.valueOf(argText.substring("@ARG".length()));
    }

    // Text without the "@ARG" prefix is reported with the same code as an unknown rule.
    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
  }

  private boolean isArgument(String argText) {
    return argText.startsWith("@ARG");
  }

  /**
   * Analisa os blocos.
   *
   * @param fwRestrictions Restrições de firmware.
   */
  public void verify(FirmwareRestrictions fwRestrictions) {
    // Rules are read by index until getCondition returns null; each rule's first element is its
    // name, matched without regard to case, and the rest are its operands.
    for (int statNo = 0;; statNo++) {
      try {
        List<String> stat = block.getCondition(statNo);
        if (stat == null) {
          break;
        }

        if (stat.get(0).equalsIgnoreCase("EQUALDATATYPELENGTH")) {
          checkDatatypeLen(stat);
        } else if (stat.get(0).equalsIgnoreCase("LESSDATATYPELENGTH")) {
          lessDatatypeLen(stat);
        } else if (stat.get(0).equalsIgnoreCase("SPECIALGREATEROREQUALDATATYPELENGTH")) {
          specialGreaterOrEqualDatatypeLen(stat);
        } else if (stat.get(0).equalsIgnoreCase("ANALISEDATATYPELEN")) {
          analiseDatatypeLen(stat);
        } else if (stat.get(0).equalsIgnoreCase("SAMEFORMAT")) {
          checkSameFormat(stat);
        } else if (stat.get(0).equalsIgnoreCase("MODBUSNUBEROFDATA")) {
          // Modbus counts are multiplied by 2 so a count of words is compared with a space in
          // bytes; CANopen uses 1, a count already in bytes.
          checkNumberOfData(stat, 2);
        } else if (stat.get(0).equalsIgnoreCase("MODBUSBINARYNUMBEROFDATA")) {
          checkBinaryNumberOfData(stat);
        } else if (stat.get(0).equalsIgnoreCase("CANOPENNUBEROFDATA")) {
          checkNumberOfData(stat, 1);
        } else if (stat.get(0).equalsIgnoreCase("VALUENOTEQUAL")) {
          compareValues(stat, CompareOption.NE);
        } else if (stat.get(0).equalsIgnoreCase("VALUEGREATERTHAN")) {
          compareValues(stat, CompareOption.GT);
        } else if (stat.get(0).equalsIgnoreCase("VALUEGREATEROREQUALTHAN")) {
          compareValues(stat, CompareOption.GE);
        } else if (stat.get(0).equalsIgnoreCase("VALUEINRANGE")) {
          valueRange(stat, RangeOption.INRANGE);
        } else if (stat.get(0).equalsIgnoreCase("VALUEINLIST")) {
          valueInList(stat);
        } else if (stat.get(0).equalsIgnoreCase("FAILIFLTANDIFINRANGEEXCLUDE")) {
          failIfLtAndIfInRangeExclude(stat);
        } else if (stat.get(0).equalsIgnoreCase("VALUEBITPOSITION")) {
          checkBitPosition(stat);
        } else if (stat.get(0).equalsIgnoreCase("BITADDRESSRANGE")) {
          varInBitAddressRange(stat);
        } else if (stat.get(0).equalsIgnoreCase("ANALISEENUMDATATYPE")) {
          analiseEnumDatatype(stat);
        } else if (stat.get(0).equalsIgnoreCase("ONLYPARAMETER")) {
          checkOnlyParameter(stat);
        } else {
          // An unknown rule name is reported once and stops the loop, so rules after it are not
          // checked.
          analiser.add(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
          // regra inexistente
          break;
        }
      } catch (WpsCompilerException ex) {
        // A failing rule only adds its messages; the loop goes on with the next rule, so one block
        // can collect several errors.
        analiser.append(ex.analiser);
      } catch (NumberFormatException ex) {
        // A malformed number in one rule is reported as a syntax error and checking continues with
        // the next rule.
        analiser.add(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
        // erro de sintaxe.
      }
    }
  }

  /**
   * Verifica se o parâmetro especificado indica um nome de um arquivo da receita.
   *
   * @param argNum Número do parâmetro.
   * @param fileName Nome do arquivo da receita (a verificação é feita no porgrama de configuração da receita).
   *
   * @return {code true} se o valor passou na validação, {@code false}caso contrário.
   */
  public final boolean verifyRecipe(int argNum, String fileName) {
    // Only emptiness is checked here; whether the recipe file exists is left to the recipe
    // configuration.
    if (fileName.isEmpty()) {
      analiser.add(link, CompilationAnaliser.Code.E0061,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum));
      return false;
    }

    return true;
  }

  /**
   * Verifica se o parâmetro especificado tem um enumerado (campo tag) válido.
   *
   * @param argNum Número do parâmetro.
   * @param enumeration Enumerado (campo tag). Não tem valor.
   *
   * @return {code true} se o valor passou na validação, {@code false}caso contrário.
   */
  public final boolean verifyEnum(int argNum, String enumeration) {
    Map<String, List<String[]>> map = block.getArgumentEnumerations();
    if (map == null) {
      analiser.add(link, CompilationAnaliser.Code.E0029,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum));
      return false;
    }

    // Enumerations are keyed as "arg" plus the parameter number, e.g. "arg2".
    List<String[]> list = map.get("arg" + argNum);
    if (list == null) {
      analiser.add(link, CompilationAnaliser.Code.E0029,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum));
      return false;
    }

    for (String[] en : list) {
      // Prefix match: the argument text carries the enumerated value followed by more text, so
      // "3=INT" matches an entry whose second field is "3".
      if (enumeration.startsWith(en[1])) {
        return true;
      }
    }

    analiser.add(link, CompilationAnaliser.Code.E0030,
            cmpInfo.file(),
            cmpInfo.rung(),
            cmpInfo.block(),
            argumentName.get(argNum));

    return false;
  }

  /**
   * Verifica se o parâmetro especificado tem uma variável compatível com o parâmetro.
   *
   * @param argNum Número do parâmetro.
   * @param varName Nome da variável (campo tag) que pode conter um índice (low-level).
   *
   * @return {code true} se o valor passou na validação, {@code false}caso contrário.
   */
  public final boolean verifyVariable(int argNum, String varName) {
    // Part 0 of the name is the variable tag and part 1 the structure member; the member part is
    // empty when the name has no member.
    String tag = ICode.getTag(varName, 0);
    String member = ICode.getTag(varName, 1);

    final VARIABLE var = variablesCompiler.variableOf(tag, ladderFile);
    if (var == null) {
      analiser.add(link, CompilationAnaliser.Code.E0009,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum), argumentData.get(argNum));
      return false;
    }

    String dataType;
    if (!member.isEmpty()) {
      IecStruct iec = variablesCompiler.iecStructFrom(tag, ladderFile);
      // A missing structure description yields the type "INVALID", which goes on to fail
      // dataTypeAllowed; only a null member type gives E0068.
      dataType = (iec != null) ? iec.getMemberDataType(member) : "INVALID";
      if (dataType == null) {
        analiser.add(link, CompilationAnaliser.Code.E0068,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(argNum),
                argumentData.get(argNum));
        return false;
      }
    } else {
      dataType = var.getDatatype();
      if (var.getGroup().equals(EnumGroup.GLOBAL_LITERAL.name())) {
        // Global literals are checked against the type name with a trailing "#", so a block can
        // allow or refuse literal forms of a type on their own.
        dataType += "#";
      }
    }

    if (!block.dataTypeAllowed(argNum, dataType)) {
      boolean err = true;
      // The $DUMMY placeholder passes any type restriction.
      boolean flagDummy = var.getTag().equals("$DUMMY");
      if (flagDummy) {
        err = false;
      }

      if (block.anyStructAllowed(argNum)) {
        // When the parameter accepts any structure, a variable that is an instance passes, except
        // $DUMMY, whose flag stays as set above.
        if (var.isSetVarInstance() && var.isVarInstance()) {
          err = flagDummy;
        }
      }

      if (err) {
        analiser.add(link, CompilationAnaliser.Code.E0021,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(argNum), var.getGroup(), var.getTag());
        return false;
      }
    }

    if (ICode.isVector(varName)) {
      int index = ICode.getVectorIndex(varName, 0);

      int size;
      try {
        // A size that cannot be parsed counts as 0, so any index on that variable is rejected as
        // out of range.
        size = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
      } catch (NumberFormatException ex) {
        size = 0;
      }

      // Indexes are zero-based: a vector of size 10 accepts 0 to 9.
      if (index < 0 || index >= size) {
        analiser.add(link, CompilationAnaliser.Code.E0027,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(argNum), var.getGroup(), var.getTag());
        return false;
      }

      // aqui, tem um índice válido para campos
    }

    // Even a variable of the right type is rejected when its initial value is not valid IEC
    // syntax.
    if (!VerifyIEC61131.isIecValueSintax(var.getInitialvalue())) {
      analiser.add(link, CompilationAnaliser.Code.E0025,
              var.getInitialvalue(),
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum), var.getTag());
      return false;
    }

    return true;
  }
  
  /**
   * Compares the byte length of the variable with the first entry of the parameter's array size:
   * an input may not be longer and an output may not be shorter. Other groups are not checked.
   */
  public final boolean verifyLength(int argNum, String varName, EnumGroup enumGroup) {
    String tag = ICode.getTag(varName, 0);
    String member = ICode.getTag(varName, 1);

    final VARIABLE var = variablesCompiler.variableOf(tag, ladderFile);
    if (var == null) {
      analiser.add(link, CompilationAnaliser.Code.E0009,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum), argumentData.get(argNum));
      return false;
    }
    
    // Parameters with no array size entry, or an empty one, pass without a length check.
    Integer[] argumentArraySize = block.getArgumentArrayData().get("arg" + argNum);

    if (argumentArraySize != null && argumentArraySize.length > 0) {
      int extVarArraySize;

      if (!member.isEmpty()) {
          IecStruct iec = variablesCompiler.iecStructFrom(tag, ladderFile);
          // Member lengths come in bits: a 64-bit member gives 64/8 - 1 = 7, the highest byte
          // index, to match the size form used below.
          extVarArraySize = iec.getMemberBitLength(member)/8 - 1;
      }
      else {
        
        extVarArraySize = 0;
        
        try {
          extVarArraySize = Integer.parseInt(var.getSize());
          
          if (var.getGroup().equals(EnumGroup.GLOBAL_LITERAL.toString())) {
            // A global literal's size includes one extra element, so it is taken off before
            // comparing; e.g. size 11 becomes 10.
            extVarArraySize--;
          }
          
        } catch(NumberFormatException e) {
          
          analiser.add(link, CompilationAnaliser.Code.E0009,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum), argumentData.get(argNum));
        
          return false;
        }
      }
      
      if (enumGroup == EnumGroup.VAR_IN) {
        if (extVarArraySize > argumentArraySize[0]) {
          analiser.add(link, CompilationAnaliser.Code.E0125,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum),
              var.getGroup(),
              var.getTag());

          return false;  
        }
      } else if (enumGroup == EnumGroup.VAR_OUT) {
        if (extVarArraySize < argumentArraySize[0]) {
          analiser.add(link, CompilationAnaliser.Code.E0125,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(argNum),
              var.getGroup(),
              var.getTag());

          return false;  
        }
      }
    }
    
    return true;
  }

  /**
   * Verifica se os dados do parâmetro são iguais.
   *
   * @param arg Valor ou nome da variável. Este valor não tem o número do parâmetro.
   * @param compValue Valor inicial dos dados, para comparação.
   *
   * @return {code true} se o valor passou na validação, {@code false}caso contrário.
   */
  protected final boolean isEqualData(String arg, String compValue) {
    try {
      // Only constant values count; a non-constant variable gives an empty value and the result is
      // false.
      String val = getValue(ConverterIEC61131.fromIecFormat(arg), true);
      if (val.isEmpty()) {
        return false;
      }

      long v = Long.parseLong(val);
      long vcomp = Long.parseLong(ConverterIEC61131.fromIecFormat(compValue));
      if (v != vcomp) {
        return false;
      }

      return true;

    } catch (WpsCompilerException | NumberFormatException ex) {
      // Parse failures are logged and count as not equal instead of being reported to the user.
      Exceptions.printStackTrace(ex);
      return false;
    }
  }

  /**
   * Verifica se o tamanho do tipo do dado é igual.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void checkDatatypeLen(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg0 = getArgument(stat.get(1));
    long len0 = getDataTypeBits(arg0);
    int arg1 = getArgument(stat.get(2));
    long len1 = getDataTypeBits(arg1);
    
    VARIABLE v0 = getVariable(arg0);
    VARIABLE v1 = getVariable(arg1);
    
    // For a structure instance the size comes from its declared data type, not from the low-level
    // variable length.
    if (v0.isVarInstance()) {
      len0 = CodeStruct.getDataTypeSize(getDatatype(arg0));
    }
    
    if (v1.isVarInstance()) {
      len1 = CodeStruct.getDataTypeSize(getDatatype(arg1));
    }
    
    // When either side is a STRING only a longer second operand is flagged, and only as a warning;
    // shorter strings are allowed.
    if (v0.getDatatype().contentEquals(CodeStruct.DATATYPE.STRING.name()) || v1.getDatatype().contentEquals(CodeStruct.DATATYPE.STRING.name())) {
      if (len1 > len0) {
        analiser.add(link, CompilationAnaliser.Code.W0032,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), v0.getGroup(), v0.getTag(),
                argumentName.get(arg1), v1.getGroup(), v1.getTag());
      }

    } else if (len0 != len1) {
      analiser.add(link, CompilationAnaliser.Code.E0032,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0), v0.getGroup(), v0.getTag(),
              argumentName.get(arg1), v1.getGroup(), v1.getTag());
    }
  }

  /**
   * Verifica se o tamanho do tipo do dado é menor ou igual.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void lessDatatypeLen(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg0 = getArgument(stat.get(1));
    long len0 = getDataTypeBits(arg0);
    int arg1 = getArgument(stat.get(2));
    long len1 = getDataTypeBits(arg1);
    
    VARIABLE v0 = getVariable(arg0);
    VARIABLE v1 = getVariable(arg1);

    // Only a warning: a first operand narrower than the second may lose data.
    if (len0 < len1) {
      analiser.add(link, CompilationAnaliser.Code.W0079,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0), v0.getGroup(), v0.getTag(),
              argumentName.get(arg1), v1.getGroup(), v1.getTag());
    }
  }

  /**
   * Verifica se o tamanho do tipo do dado do parâmetro 0 é maior ou igual ao do parâmetro 1. A única exceção é quando o
   * parâmetro 1 tem 32 bits e o parâmetro 0 tem 16 bits.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void specialGreaterOrEqualDatatypeLen(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg0 = getArgument(stat.get(1));
    long len0 = getDataTypeBits(arg0);
    int arg1 = getArgument(stat.get(2));
    long len1 = getDataTypeBits(arg1);

    VARIABLE v0 = getVariable(arg0);
    VARIABLE v1 = getVariable(arg1);

    if (len0 < len1) {
      // Wider than the first operand is an error, except a 32-bit second operand with a 16-bit
      // first one, which is allowed.
      if (len1 != 32L || len0 != 16L) {
        analiser.add(link, CompilationAnaliser.Code.E0135,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), v0.getGroup(), v0.getTag(),
                argumentName.get(arg1), v1.getGroup(), v1.getTag());
      }
    }
  }

  /**
   * Verifica se o tamanho do tipo do dado é igual. Não é verificado quando o parâmetro 1 é um enumerado do tipo STRING.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void analiseDatatypeLen(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg0 = getArgument(stat.get(1));
    long len0 = getDataTypeBits(arg0);
    int arg1 = getArgument(stat.get(2));
    long len1 = getDataTypeBits(arg1);

    // Enumerated operands of type STRING skip the length check.
    if ((byte) argumentType.get(arg1) == (byte) 'E') {
      CodeStruct.DATATYPE enumDataType = getEnumDataType(arg1);
      if (enumDataType == CodeStruct.DATATYPE.STRING) {
        // não valida esta situação quando o tipo do enumerado é STRING.
        return;
      }
    }

    boolean valid = (len0 == len1);
    if (!valid) {
      VARIABLE v0 = null;
      VARIABLE v1 = null;
      // Group and tag are filled in the message only for operands that are variables; other kinds
      // get empty text.
      if ((byte) argumentType.get(arg0) == (byte) 'V') {
        v0 = getVariable(arg0);
      }
      if ((byte) argumentType.get(arg1) == (byte) 'V') {
        v1 = getVariable(arg1);
      }

      if (v0 != null && v1 != null) {
        analiser.add(link, CompilationAnaliser.Code.E0032,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), v0.getGroup(), v0.getTag(),
                argumentName.get(arg1), v1.getGroup(), v1.getTag());
      } else if (v0 != null) {
        analiser.add(link, CompilationAnaliser.Code.E0032,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), v0.getGroup(), v0.getTag(),
                argumentName.get(arg1), "", "");
      } else if (v1 != null) {
        analiser.add(link, CompilationAnaliser.Code.E0032,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), "", "",
                argumentName.get(arg1), v1.getGroup(), v1.getTag());
      } else {
        analiser.add(link, CompilationAnaliser.Code.E0032,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), "", "",
                argumentName.get(arg1), "", "");
      }
    }
  }

  /**
   * Verifica se os tipos de ambos os parâmetros pertencem (ou não) ao grupo REAL, LREAL, LINT e INT.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void checkSameFormat(List<String> stat) throws WpsCompilerException, NumberFormatException {
    String dt;

    int arg0 = getArgument(stat.get(1));
    // getVariable throws unless the argument is a variable, so both operands must be variables for
    // this rule to run.
    VARIABLE v0 = getVariable(arg0);
    boolean real0 = false;
    if ((byte) argumentType.get(arg0) == (byte) 'V') {
      // aqui, arg0 é uma variável
      dt = variablesCompiler.getFinalDataType(v0);
      // An unknown final type skips the rule without a message.
      if (dt == null) {
        // tipo final desconhecido: não verifica
        return;
      }

      // REAL, LREAL, LINT and INT form one group; the warning comes when only one operand belongs
      // to it.
      if (dt.equals(CodeStruct.DATATYPE.REAL.name())
              || dt.equals(CodeStruct.DATATYPE.LREAL.name())
              || dt.equals(CodeStruct.DATATYPE.LINT.name())
              || dt.equals(CodeStruct.DATATYPE.INT.name())) {
        real0 = true;
      }
    }

    int arg1 = getArgument(stat.get(2));
    VARIABLE v1 = getVariable(arg1);
    boolean real1 = false;
    if ((byte) argumentType.get(arg1) == (byte) 'V') {
      // aqui, arg1 é uma variável
      dt = variablesCompiler.getFinalDataType(v1);
      if (dt == null) {
        // tipo final desconhecido: não verifica
        return;
      }

      if (dt.equals(CodeStruct.DATATYPE.REAL.name())
              || dt.equals(CodeStruct.DATATYPE.LREAL.name())
              || dt.equals(CodeStruct.DATATYPE.LINT.name())
              || dt.equals(CodeStruct.DATATYPE.INT.name())) {
        real1 = true;
      }
    }

    boolean valid = (real0 == real1);
    if (!valid) {
      analiser.add(link, CompilationAnaliser.Code.W0045,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0),
              (v0 == null) ? "null" : v0.getGroup(),
              (v0 == null) ? "null" : v0.getTag(),
              argumentName.get(arg1),
              (v1 == null) ? "null" : v1.getGroup(),
              (v1 == null) ? "null" : v1.getTag());
    }
  }

  /**
   * Verifica se o tamanho do dado é maior ou igual ao número de dados:
   * <p>
   * <code>Tamanho do dado &ge; number-of-data &times; sizeCount</code>
   * <p>
   *
   * @param stat Informações da regra.
   * @param sizeCount Número para multiplicar o número de dados.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void checkNumberOfData(List<String> stat, int sizeCount) throws WpsCompilerException, NumberFormatException {
    int arg0 = getArgument(stat.get(1));   // Parâmetro de saída
    int arg1 = getArgument(stat.get(2));   // Parâmetro de entrada: número de words ou bytes a serem lidos.

    VARIABLE v0 = getVariable(arg0);      // variável de saída
    VARIABLE v1 = ((byte) argumentType.get(arg1) == (byte) 'L') ? null : getVariable(arg1);      // variável de entrada

    long len0;
    long len1;

    // A literal count can be checked at once: e.g. count 10 with factor 2 needs at least 20 bytes
    // from the start index of the output.
    if ((byte) argumentType.get(arg1) == (byte) 'L') {  // se arg1 é um literal
      len0 = getDataSpace(arg0);

      len1 = getLiteral(arg1) * sizeCount;
      boolean valid = len0 >= len1;
      if (!valid) {
        analiser.add(link, CompilationAnaliser.Code.E0042,
                String.valueOf(len0), String.valueOf(len1),
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg0), v0.getGroup(), v0.getTag());
      }
    } else if (v1.getGroup().equals(EnumGroup.GLOBAL_LITERAL.toString())) {
      // The count comes from a global literal; its own value is used, or its initial value when
      // the value is empty.
      String var0Name = argumentData.get(arg0);
      String tag0 = ICode.getTag(var0Name, 0);
      String member0 = ICode.getTag(var0Name, 1);
      
      if (v0 == null) {
        throw new WpsCompilerException(link, CompilationAnaliser.Code.E0068, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), argumentName.get(arg0), argumentData.get(arg0));
      }
      
      if (!member0.isEmpty()) {
        IecStruct iec = variablesCompiler.iecStructFrom(tag0, ladderFile);
        List<String> publicMembers = iec.getPublicMembers();
        // For a member the space is its byte length times the number of its indexed siblings from
        // its own index on: a 16-bit member "d$2" with "d$0".."d$4" gives 2 * 3 = 6 bytes.
        len0 = iec.getMemberBitLength(member0)/8 * getMemberSize(publicMembers, member0);
        
      } else 
        len0 = getDataSpace(arg0);

      String v1Value = v1.getValue();
      if (v1Value.isEmpty()) {
        v1Value = v1.getInitialvalue();
      }
      len1 = Integer.parseInt(v1Value) * sizeCount;
      if (len0 < len1) {
        analiser.add(link, CompilationAnaliser.Code.E0042,
              String.valueOf(len0), String.valueOf(len1),
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0), v0.getGroup(), v0.getTag());
      }
    } else if (!argumentData.get(arg1).startsWith("$LITERAL")) {
      analiser.add(link, CompilationAnaliser.Code.W0130,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg1));
    }
  }
  
  /**
   * Verifica se o número de bits especificado no parâmetro 2 refere-se a uma variável, constante...
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void checkBinaryNumberOfData(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg0 = getArgument(stat.get(1));   // Parâmetro de saída
    int arg1 = getArgument(stat.get(2));   // Parâmetro de entrada: número de bits a serem lidos.

    VARIABLE v0 = getVariable(arg0);      // variável de saída
    VARIABLE v1 = getVariable(arg1);      // variável de entrada

    long len0;
    long len1;
    
    if (v1.getGroup().equals(EnumGroup.GLOBAL_LITERAL.toString())) {
      String var0Name = argumentData.get(arg0);
      String tag0 = ICode.getTag(var0Name, 0);
      String member0 = ICode.getTag(var0Name, 1);
      
      if (v0 == null) {
        throw new WpsCompilerException(link, CompilationAnaliser.Code.E0068, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), argumentName.get(arg0), argumentData.get(arg0));
      }
      
      
      if (!member0.isEmpty()) {
        IecStruct iec = variablesCompiler.iecStructFrom(tag0, ladderFile);
        List<String> publicMembers = iec.getPublicMembers();
        // Here the output space is counted in elements, not bytes, to compare with a count of
        // bits.
        len0 = getMemberSize(publicMembers, member0);
        
      } else 
        len0 = Integer.parseInt(v0.getSize());
      
      // A size of 0 means a single scalar, so it counts as 1.
      if (len0 == 0) {
        len0 = 1;
      }

      String v1Value = v1.getValue();
      if (v1Value.isEmpty()) {
        v1Value = v1.getInitialvalue();
      }
      len1 = Integer.parseInt(v1Value);
      if (len0 < len1) {
        analiser.add(link, CompilationAnaliser.Code.E0042,
              String.valueOf(len0), String.valueOf(len1),
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0), v0.getGroup(), v0.getTag());
      }
    } else if (!argumentData.get(arg1).startsWith("$LITERAL")) {
      analiser.add(link, CompilationAnaliser.Code.W0130,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg1));
    }
  }

  /**
   * Compara 2 valores dos parâmetros 0 e 1.
   *
   * @param stat Informações da regra.
   * @param opt Opção de comparação.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void compareValues(List<String> stat, CompareOption opt) throws WpsCompilerException, NumberFormatException {
    // Each operand is either a raw number or "@ARG#"; an operand that is not a constant gives an
    // empty value and the comparison is skipped, so it passes.
    String val0 = getValue(stat.get(1), true);
    if (val0.isEmpty()) {
      return;
    }

    String val1 = getValue(stat.get(2), true);
    if (val1.isEmpty()) {
      return;
    }

    boolean valid = false;

    // If either side is written as a real, both are compared as doubles; otherwise both as longs.
    if (isReal(val0) || isReal(val1)) {
      double v0 = Double.valueOf(val0);
      double v1 = Double.valueOf(val1);
      switch (opt) {
        case NE:
          valid = (v0 != v1);
          break;
        case GT:
          valid = (v0 > v1);
          break;
        case GE:
          valid = (v0 >= v1);
          break;
      }

    } else {
      long v0 = Long.valueOf(val0);
      long v1 = Long.valueOf(val1);
      switch (opt) {
        case NE:
          valid = (v0 != v1);
          break;
        case GT:
          valid = (v0 > v1);
          break;
        case GE:
          valid = (v0 >= v1);
          break;
      }
    }

    if (!valid) {
      // The message names the first operand, so stat.get(1) must be an "@ARG#" reference when the
      // check fails.
      int arg0 = getArgument(stat.get(1));
      switch (opt) {
        case NE:
          analiser.add(link, CompilationAnaliser.Code.E0039,
                  val1,
                  cmpInfo.file(),
                  cmpInfo.rung(),
                  cmpInfo.block(),
                  argumentName.get(arg0));
          break;
        case GT:
          analiser.add(link, CompilationAnaliser.Code.E0037,
                  val1,
                  cmpInfo.file(),
                  cmpInfo.rung(),
                  cmpInfo.block(),
                  argumentName.get(arg0));
          break;
        case GE:
          analiser.add(link, CompilationAnaliser.Code.E0038,
                  val1,
                  cmpInfo.file(),
                  cmpInfo.rung(),
                  cmpInfo.block(),
                  argumentName.get(arg0));
          break;
      }
    }
  }

  /**
   * Verifica se o parâmetro 0 está dentro ou fora de uma faixa.
   *
   * @param stat Informações da regra.
   * @param opt Opção: Dentro ou fora da faixa.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void valueRange(List<String> stat, RangeOption opt) throws WpsCompilerException, NumberFormatException {
    String val = getValue(stat.get(1), true);
    if (val.isEmpty()) {
      return;
    }

    String min = getValue(stat.get(2), true);
    if (min.isEmpty()) {
      return;
    }

    String max = getValue(stat.get(3), true);
    if (max.isEmpty()) {
      return;
    }

    boolean valid = false;

    // One real among value and limits makes the whole comparison use doubles.
    if (isReal(val) || isReal(min) || isReal(max)) {
      double v0 = Double.valueOf(val);
      double v1 = Double.valueOf(min);
      double v2 = Double.valueOf(max);

      switch (opt) {
        case INRANGE:
          valid = (v0 >= v1 && v0 <= v2);
          break;
        case OUTOFRANGE:
          valid = (v0 < v1 || v0 > v2);
          break;
      }

    } else {
      long v0 = Long.valueOf(val);
      long v1 = Long.valueOf(min);
      long v2 = Long.valueOf(max);

      switch (opt) {
        case INRANGE:
          valid = (v0 >= v1 && v0 <= v2);
          break;
        case OUTOFRANGE:
          valid = (v0 < v1 || v0 > v2);
          break;
      }
    }

    if (!valid) {
      int arg = getArgument(stat.get(1));
      switch (opt) {
        case INRANGE:
          // o valor não está dentro da faixa
          analiser.add(link, CompilationAnaliser.Code.E0033,
                  min, max,
                  cmpInfo.file(),
                  cmpInfo.rung(),
                  cmpInfo.block(),
                  argumentName.get(arg));
          break;
        case OUTOFRANGE:
          // o valor não está fora da faixa
          analiser.add(link, CompilationAnaliser.Code.E0040,
                  min, max,
                  cmpInfo.file(),
                  cmpInfo.rung(),
                  cmpInfo.block(),
                  argumentName.get(arg));
          break;
      }
    }
  }

  /**
   * Verifica se o parâmetro 0 está na lista de valores.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void valueInList(List<String> stat) throws WpsCompilerException, NumberFormatException {
    String val = getValue(ConverterIEC61131.fromIecFormat(stat.get(1)), true);
    if (val.isEmpty()) {
      return;
    }

    String args = "";
    // Whether the list is real is decided by its first entry alone; a real value with integer
    // entries fails to parse.
    boolean realNum = isReal(stat.get(2));
    boolean inList = false;
    if (realNum) {
      double vcomp = Double.parseDouble(val);
      for (int i = 2; i < stat.size(); i++) {
        double v = Double.parseDouble(ConverterIEC61131.fromIecFormat(stat.get(i)));
        if (v == vcomp) {
          inList = true;
          break;
        }

        // Only entries before the match are gathered, with no separator between them, for the
        // message.
        args += stat.get(i);
      }

    } else {
      long vcomp = Long.parseLong(val);
      for (int i = 2; i < stat.size(); i++) {
        long v = Long.parseLong(ConverterIEC61131.fromIecFormat(stat.get(i)));
        if (v == vcomp) {
          inList = true;
          break;
        }

        args += stat.get(i);
      }
    }

    // o valor não está na lista
    if (!inList) {
      int arg = getArgument(stat.get(1));
      analiser.add(link, CompilationAnaliser.Code.E0034,
              args,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg));
    }
  }

  /**
   * Falha se o parâmetro 0 for menor que o mínimo e o parâmetro seguinte estiver dentro da faixa (exclusiva) indicada.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void failIfLtAndIfInRangeExclude(List<String> stat) throws WpsCompilerException, NumberFormatException {
    // verifica 1ª condição
    String val0 = getValue(ConverterIEC61131.fromIecFormat(stat.get(1)), true);
    if (val0.isEmpty()) {
      return;
    }

    String min0 = getValue(ConverterIEC61131.fromIecFormat(stat.get(2)), true);
    if (min0.isEmpty()) {
      return;
    }

    // Compared as doubles, so integer and real operands can be mixed here.
    boolean invalid = (Double.parseDouble(val0) < Double.parseDouble(min0));
    if (invalid) {
      // valor no 1º argumento está abaixo do minimo (parâmetro2), então verifica a 2ª condição
      String val1 = getValue(stat.get(3), true);
      if (val1.isEmpty()) {
        return;
      }

      String min1 = getValue(stat.get(4), true);
      if (min1.isEmpty()) {
        return;
      }

      String max1 = getValue(stat.get(5), true);
      if (max1.isEmpty()) {
        return;
      }

      double vcomp = Double.valueOf(val1);

      // verifica 2ª condição
      invalid = (vcomp > Double.valueOf(min1) && vcomp < Double.valueOf(max1));
      if (invalid) {
        int arg0 = getArgument(stat.get(1));
        int arg1 = getArgument(stat.get(3));
        analiser.add(link, CompilationAnaliser.Code.E0041,
                argumentName.get(arg0), min0, argumentName.get(arg1), min1, max1,
                cmpInfo.file(),
                cmpInfo.rung(),
                cmpInfo.block(),
                argumentName.get(arg1));
      }
    }
  }

  /**
   * Verifica se a posição do bit (constante) do parâmetro 0 é menor que o tamanho em bits do parâmetro 1.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void checkBitPosition(List<String> stat) throws WpsCompilerException, NumberFormatException {
    // verifica 1º parâmetro
    int arg0 = getArgument(stat.get(1));
    VARIABLE var0 = getVariable(arg0);
    // Only constant positions are checked; a position held in a variable is known only at run
    // time.
    if (!isConstGroup(var0.getGroup())) {
      return;
    }

    // Converted twice, so a value still in IEC form after the first pass is brought to plain
    // digits.
    long val = Long.parseLong(
            ConverterIEC61131.fromIecFormat(
                    ConverterIEC61131.fromIecFormat(var0.getInitialvalue())));

    // obtém o tamnho do dado usado no 2º parâmetro
    int arg1 = getArgument(stat.get(2));
    long bitSize = getDataTypeBits(arg1);

    // For a 16-bit operand the position must lie in 0 to 15.
    boolean valid = (val >= 0 && val < bitSize);
    if (!valid) {
      // A posição do bit tem que ser menor que o tamanho do dado
      analiser.add(CompilationAnaliser.Code.E0133,
              "0", String.valueOf(bitSize - 1),
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0), var0.getGroup(), var0.getTag());
    }
  }

  /**
   * Verifica se o endereço de bit da variável do parâmetro está dentro da faixa de endereços físicos indicada.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void varInBitAddressRange(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg = getArgument(stat.get(1));   // parâmetro que contém a variável: 1

    VARIABLE var = getVariable(arg);
    String atVar = var.getAt();           // %I0.11.4
    String at = stat.get(2);              // %I

    // The operand is a prefix of the address: e.g. "%I" accepts "%I0.11.4".
    if (atVar.isEmpty() || !atVar.startsWith(at)) {
      // A variável não está no endereço físico indicado
      analiser.add(link, CompilationAnaliser.Code.E0046,
              at,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg), var.getGroup(), var.getTag());

      return;
    }

    long addVar = Long.parseLong(ConverterIEC61131.fromIecFormat(var.getAddress()));
    long bitVar = Long.parseLong(ConverterIEC61131.fromIecFormat(var.getBit()));
    // Byte address and bit are joined into one bit position: byte 3, bit 5 gives 3*8+5 = 29. Both
    // limits are included.
    long posVar = addVar * 8 + bitVar;

    long addStart = Long.parseLong(ConverterIEC61131.fromIecFormat(stat.get(3)));
    long bitStart = Long.parseLong(ConverterIEC61131.fromIecFormat(stat.get(4)));
    long posStart = addStart * 8 + bitStart;

    long addLast = Long.parseLong(ConverterIEC61131.fromIecFormat(stat.get(5)));
    long bitLast = Long.parseLong(ConverterIEC61131.fromIecFormat(stat.get(6)));
    long posLast = addLast * 8 + bitLast;

    boolean out = posVar < posStart || posVar > posLast;
    if (out) {
      // A posição do bit não está dentro do endereço físico indicado
      analiser.add(link, CompilationAnaliser.Code.E0047,
              stat.get(3), stat.get(4),
              stat.get(5), stat.get(6),
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg), var.getGroup(), var.getTag());
    }
  }

  /**
   * Verifica se os parâmetros listados possuem um dos tipos de dados da lista, quando o valor do enumerado do parâmetro
   * indicado é igual ao valor da regra.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void analiseEnumDatatype(List<String> stat) throws WpsCompilerException, NumberFormatException {
    int arg = getArgument(stat.get(2));   // parâmetro 2 que contém a variável.
    long value = getEnum(arg);
    // The type rule applies only when the enumerated value in operand 2 equals the value in
    // operand 1.
    if (value == Integer.valueOf(stat.get(1))) {
      String datatype;

      // obtém lista de tipos de dados
      List<String> datatypes = new ArrayList<>();
      // Operand layout: [name, value, @ARG, n, n types, m, m @ARG references]; e.g. n=2 puts the
      // types at 4 and 5, m at 6 and references from 7.
      int size = Integer.valueOf(stat.get(3));
      int i;
      for (i = 0; i < size; i++) {
        datatypes.add(stat.get(i + 4));
      }

      // obtém quantidade de argumentos
      int argCount = Integer.valueOf(stat.get(4 + size));

      // obtém lista de argumentos
      List<Integer> args = new ArrayList<>();
      for (i = 0; i < argCount; i++) {
        args.add(getArgument(stat.get(i + 5 + size)));
      }

      VARIABLE var;
      for (Integer argument : args) {
        var = getVariable(argument);
        // $DUMMY placeholders are exempt from the type list.
        if (var.getTag().contentEquals("$DUMMY")) {
          continue;
        }

        datatype = getDatatype(argument);

        // aqui, argument é uma variável
        if (!datatypes.contains(datatype)) {
          String text = "";
          for (String dt : datatypes) {
            text += dt + " ";
          }

          // O tipo de dado esperado pertence à lista de parâmetros, mas não o da variável
          analiser.add(link, CompilationAnaliser.Code.E0053,
                  text,
                  cmpInfo.file(),
                  cmpInfo.rung(),
                  cmpInfo.block(),
                  argumentName.get(argument), var.getGroup(), var.getTag());
        }
      }
    }
  }

  /**
   * Verifica se a variavel pertence ao grupo GLOBAL_PARAMETER.
   *
   * @param stat Informações da regra.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected final void checkOnlyParameter(List<String> stat) throws WpsCompilerException, NumberFormatException {
    // verfica grupo da variável no 0º parâmetro
    int arg0 = getArgument(stat.get(1));
    VARIABLE v0 = getVariable(arg0);

    // The group is matched by its literal name, with case counted.
    if (!v0.getGroup().equals("GLOBAL_PARAMETER")) {
      analiser.add(link, CompilationAnaliser.Code.E0132,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg0));
    }
  }

  /**
   * Obtém o valor de uma string do argumento 0, etc. Se a substring for um argumento (@ARG#), então, dependendo do tipo dele,
   * obtém um valor.
   *
   * @param atom String que contém o valor atual.
   * @param onlyConstant Se {@code true} e a variável não for uma constante, então retorna string vazia.
   *
   * @return O valor.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  private String getValue(String atom, boolean onlyConstant) throws WpsCompilerException, NumberFormatException {
    // Anything not starting with "@ARG" is taken as a literal operand and returned unchanged.
    if (atom.startsWith("@ARG")) {
      // no string especificado há um verificador de parâmetro
      int arg = getArgument(atom);
      switch ((byte) argumentType.get(arg)) {
        case 'E':   // enum
          String valueText = argumentData.get(arg);
          int pos = valueText.indexOf('=');
          if (pos < 0) {
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
          }
          // Enumerated data has the form "value=TYPE"; the part before '=' is the value.
          valueText = valueText.substring(0, pos);  // valor do enumerado
          return valueText;
        case 'L':   // literal inteiro
          valueText = argumentData.get(arg);
          valueText = ConverterIEC61131.fromIecFormat(valueText);
          return valueText;
        case 'V':   // variable
          VARIABLE var = getVariable(arg);

          // With onlyConstant, only CONSTANT and GLOBAL_LITERAL variables yield a value; any other
          // gives "", which callers treat as not checkable.
          if (onlyConstant && !var.getGroup().equals(EnumGroup.CONSTANT.name())
                  && !var.getGroup().equals(EnumGroup.GLOBAL_LITERAL.name())) {
            // a variável não é constante: então não pode usar esse valor
            return "";
          }

          return ConverterIEC61131.fromIecFormat(var.getInitialvalue());
      }

      // Any other kind code is reported as a syntax error.
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());

    }

    return atom;
  }

  /**
   * Verifica se a string é um número real: ###.###.
   *
   * @param data String a ser verificada.
   *
   * @return {@code true} se for número real, {@code false}caso contrário.
   */
  protected final boolean isReal(String data) {
    // é expoente?
    if (data.matches("[-+]?[0-9]+\\.[0-9]*")
            || data.matches("[-+]?[0-9]+E[-+]?[0-9]+")
            || data.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+")) {

      return true;
    }

    return false;
  }

  /**
   * Verifica se o grupo especificado é CONSTANT ou GLOBAL_LITERAL.
   *
   * @param group Nome do grupo.
   *
   * @return {@code true} se for verdadeiro, {@code false}caso contrário.
   */
  protected final boolean isConstGroup(String group) {
    return group.equals(EnumGroup.CONSTANT.name())
            || group.equals(EnumGroup.GLOBAL_LITERAL.name());
  }

  /**
   * Obtém o tamanho do dado, em bits, usado no parâmetro: Depende da leitura do tipo: Enumerado, literal, variável (vetor ou
   * string ou normal).
   *
   * @param arg Número do parâmetro.
   *
   * @return O tamanho (em bits) do tipo do dado.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  protected <T> long getDataTypeBits(int arg) throws WpsCompilerException, NumberFormatException {
    switch ((byte) argumentType.get(arg)) {
      case 'E':   // enum
        return getEnumDataTypeLength(arg);

      case 'L':   // literal inteiro
        // For a literal, the literal's value is itself taken as the bit size.
        return (int) getLiteral(arg);

      case 'V':   // variable

        // obtém nome da variável cadastrada na tabela de variáveis compiladas.
        String tag = argumentData.get(arg);

        // obtém variável cadastrada na tabela de variáveis compiladas.
        T codevar = variablesCompiler.codeVarOf(tag, ladderFile);

        // variável do tipo STRING
        if (getVariable(arg).getDatatype().equals(CodeStruct.DATATYPE.STRING.name())) {
          // A STRING's length is multiplied by 8 to give bits.
          return (codevar != null) ? codevarLen(codevar) * 8 : 0;
        }
        else if (getVariable(arg).getDatatype().equals(CodeStruct.DATATYPE.BYTE.name()) && getVariable(arg).getTag().equals("$DUMMY")) {
            // A $DUMMY BYTE counts its declared size in elements, at least 1; a size that is not a
            // number throws NumberFormatException.
            int dummySize = (Integer.parseInt(getVariable(arg).getSize()) > 1) ? Integer.parseInt(getVariable(arg).getSize()) : 1; 
            
              return (codevar != null) ? codevarLen(codevar) * dummySize : 0;
        }

        // A variable without a low-level entry gives 0 bits.
        return (codevar != null) ? codevarLen(codevar) : 0;
    }

    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
  }

  /**
   * Obtém o espaço do dado usado no parâmetro: Depende da leitura do tipo: Enumerado (valor), literal (valor), variável
   * (bytes ocupados a partir do índice).
   *
   * @param arg Número do parâmetro.
   *
   * @return O espaço do dado.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  private <T> long getDataSpace(int arg) throws WpsCompilerException, NumberFormatException {
    switch ((byte) argumentType.get(arg)) {
      case 'E':   // enum
        // For enumerations and literals the space is their value, not their size.
        return (int) getEnum(arg);

      case 'L':   // literal inteiro
        return (int) getLiteral(arg);

      case 'V':   // variable
        VARIABLE var = getVariable(arg);
        T codeVar = getCodeVar(arg);

        // The space is counted from the vector index in the argument, to the end of the vector.
        int startIndex = ICode.getVectorIndex(argumentData.get(arg));
        return getVarSpace(var, codeVar, startIndex);
    }

    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
  }

  /**
   * Obtém o espaço requerido para o tipo do dado da variável (depende do vector, string etc.). Considera a partir da posição
   * (início) do argumento.
   *
   * @param var Variável.
   * @param codeVar Variável de baixo nível (low-level).
   * @param startIndex Posição de início.
   *
   * @return Número de bytes.
   */
  protected final <T> int getVarSpace(VARIABLE var, T codeVar, int startIndex) throws WpsCompilerException, NumberFormatException {
    // A missing variable counts as no space.
    if (var == null || codeVar == null) {
      return 0;
    }

    if (startIndex < 0) {
      startIndex = 0;
    }

    int size = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
    // A size of 0 or less means a scalar, counted as one element.
    if (size <= 0) {
      size = 1;
    }

    // An index past the end leaves no space.
    if (startIndex >= size) {
      return 0;
    }

    size -= startIndex;
    
    int bits = codevarLen(codeVar);
    int bytes;
    // BOOL elements are packed, so the remaining bits are rounded up to bytes: 10 bits give 2.
    if (bits == 1) {  // BOOL
      // contabiliza os bits restantes como 1 byte
      bytes = size / 8;
      if ((size % 8) != 0) {
        bytes++;
      }
    } else {
      // Other types give elements times bit width over 8: 5 elements of 16 bits give 10 bytes.
      bytes = (size * bits) / 8;
    }

    return bytes;
  }

  /**
   * Obtém o tamanho em bits da variável low-level.
   *
   * @param codeVar Variável.
   *
   * @return Tamanho em bits.
   */
  protected abstract <T> int codevarLen(T codeVar);

  /**
   * Obtém o low-level da variável.
   *
   * @param arg Número do parâmetro.
   *
   * @return Variável ou {@code null} se não for encontrado.
   */
  protected abstract <T> T getCodeVar(int arg) throws WpsCompilerException, NumberFormatException;

  /**
   * Counts the members named like memberPart$N with N at or after the index in memberName; "buf$2"
   * with buf$0..buf$4 gives 3. At least 1 is returned, so a member without indexed siblings counts
   * as one.
   */
  public int getMemberSize(List<String> memberList, String memberName) {
    String memberPart;
    int index;
    if (memberName.contains("$")) {
      memberPart = memberName.substring(0, memberName.indexOf("$"));
      index = Integer.parseInt(memberName.substring(memberName.indexOf("$") + 1));
    } else {
      memberPart = memberName;
      index = 0;
    }
    
    // The prefix is quoted so that characters in the member name are taken literally.
    String regex = "^" + Pattern.quote(memberPart) + "\\$(\\d+)$";
    Pattern pattern = Pattern.compile(regex);
    
    int size = (int) memberList.stream()
                        .filter(member -> {
                          Matcher matcher = pattern.matcher(member);
                          if (matcher.matches()) {
                            int num = Integer.parseInt(matcher.group(1));
                            return num >= index;
                          }
                          return false;
                        })
                        .count();
    
    size = (size == 0) ? 1 : size;
    
    return size;
  }
  
  /**
   *
   * Obtém o VARIABLE da variável especificada. Se não houver a variável na tabela de variáveis, lança uma exceção.
   *
   * @param arg Número do parâmetro.
   *
   * @return A variável.
   *
   * @throws WpsCompilerException
   * @throws NumberFormatException
   */
  public final VARIABLE getVariable(int arg) throws WpsCompilerException, NumberFormatException {
    // Only variable arguments have an entry in the variable table; other kinds are rejected.
    if ((byte) argumentType.get(arg) != (byte) 'V') {
      // aqui, a função só pode ser chamada quando argumentType = 'V': variable
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
    }

    // obtém nome da variável cadastrada na tabela de variáveis compiladas.
    String tag = argumentData.get(arg);

    // obtém variável cadastrada na tabela de variáveis compiladas.
    final VARIABLE var = variablesCompiler.variableOf(tag, ladderFile);
    if (var == null) {
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0068,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block(),
              argumentName.get(arg), argumentData.get(arg));
    }

    return var;
  }
  
  public final String getDatatype(int arg, VARIABLE var) throws WpsCompilerException, NumberFormatException {
    String datatype = "";
    
    return datatype;
  }

  /**
   * Gives the member's type for "tag" with member, or the variable's own type; an unknown variable
   * or structure gives "".
   */
  public final String getDatatype(int arg) {
    String dataType = "";
    
    // obtém nome da variável cadastrada na tabela de variáveis compiladas.
    String varName = argumentData.get(arg);
    String tag = ICode.getTag(varName, 0);
    String member = ICode.getTag(varName, 1);

    // obtém variável cadastrada na tabela de variáveis compiladas.
    final VARIABLE var = variablesCompiler.variableOf(tag, ladderFile);
    if (var != null && !member.isEmpty()) {
      IecStruct iec = variablesCompiler.iecStructFrom(tag, ladderFile);
      dataType = (iec != null) ? iec.getMemberDataType(member) : "";
      
    }
    else if (var != null) {
      dataType = var.getDatatype();
    }
    
    return dataType;
  }

  /**
   *
   *
   * Obtém o valor de uma enumerado.
   *
   * @param arg Número do parâmetro.
   *
   * @return O valor.
   */
  private long getEnum(int arg) throws WpsCompilerException, NumberFormatException {
    // Unlike getValue, the enumerated value here must be an integer, else NumberFormatException.
    if ((byte) argumentType.get(arg) != (byte) 'E') {
      // aqui, a função só pode ser chamada quando argumentType = 'E': enum
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
    }
    String valueText = argumentData.get(arg);
    int pos = valueText.indexOf('=');
    if (pos < 0) {
      // O argumento não é um enumerado
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
    }
    valueText = valueText.substring(0, pos);  // valor do enumerado
    Long val = Long.valueOf(valueText);

    return val;
  }

  /**
   *
   * Obtém o tamanho do tipo do dado do enumerado.
   *
   * @param arg Número do parâmetro.
   *
   * @return O tamanho.
   */
  private long getEnumDataTypeLength(int arg) throws WpsCompilerException, NumberFormatException {
    CodeStruct.DATATYPE dt = getEnumDataType(arg);
    if (dt != null) {
      return CodeStruct.getSize(dt);
    }

    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
  }

  /**
   * Obtém o tipo de dado do enumerado.
   *
   * @param arg Número do parâmetro.
   *
   * @return O tipo de dado.
   */
  private CodeStruct.DATATYPE getEnumDataType(int arg) throws WpsCompilerException, NumberFormatException {
    if ((byte) argumentType.get(arg) != (byte) 'E') {
      // aqui, a função só pode ser chamada quando argumentType = 'E': enum
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
    }

    String valueText = argumentData.get(arg);
    int pos = valueText.indexOf('=');
    if (pos < 0) {
      // O argumento não é um enumerado
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
    }

    // The text after '=' names the data type.
    return CodeStruct.toDataType(valueText.substring(pos + 1));
  }

  /**
   * Obtém o valor do literal.
   *
   * @param arg Número do parâmetro.
   *
   * @return O valor.
   */
  private long getLiteral(int arg) throws WpsCompilerException, NumberFormatException {
    if ((byte) argumentType.get(arg) != (byte) 'L') {
      // aqui, a função só pode ser chamada quando argumentType = 'L': literal
      throw new WpsCompilerException(link, CompilationAnaliser.Code.E0019,
              cmpInfo.file(),
              cmpInfo.rung(),
              cmpInfo.block());
    }
    return Long.valueOf(ConverterIEC61131.fromIecFormat(argumentData.get(arg)));
  }
  
  /**
   * Verificador da interface de restrições de firmware.
   */
  public interface FirmwareRestrictions {

    void analise(PouInstanceList pouInstanceList, CompilationAnaliser analiser);

    /**
     * A restriction that accepts everything, for firmware without limits.
     */
    public static final FirmwareRestrictions EMPTY = (PouInstanceList pouInstanceList, CompilationAnaliser analiser) -> {

    };
  }
}
