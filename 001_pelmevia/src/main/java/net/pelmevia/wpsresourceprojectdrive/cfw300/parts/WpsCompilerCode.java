/*
 * Builds the binary image of each program organization unit (POU) for this target and links the
 * images into shared POU and argument-table files. build lets the base class fill sourceObjCodeMap
 * with each ladder file's code streams. buildPouCodeStruct then makes a header struct and side
 * buffers (name, password, padding) for each built POU, and makePou joins them into one binary
 * stored on the PouInstanceList. buildPous and buildPouArgs then place those binaries and argument
 * buffers end to end, recording each offset. Per-POU label maps hold DWORD address strings for
 * data and parameter labels.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.CompiledFileType;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.PouCodeStruct;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Composite code struct builder.
 */
public class WpsCompilerCode extends AbstractCompilerCode {

    protected final WpsCompilerIntermediateCode icodeCompiler;
    protected final WpsCompilerVariables_CFW300 variablesCompiler;
    /**
     * Per ladder file, the code streams filled by super.build; the first is used as the FB
     * parameter buffer and the second as the FB signature buffer, both in generatePouCodeStruct
     * and in makePou.
     */
    protected final Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap;
    private final FileObject workDir;
    public static final String POUS_FILE_NAME="pous.lps";
    public static final String POUARG_TABLE_FILE_NAME="pouArgTable.arg";
    protected PouInstanceList pouInstanceList;
    /**
     * Keyed by the local file path plus ".lpcn" (name buffer) or ".lpa" (padding buffer), so
     * makePou reads both kinds from this one map.
     */
    protected final Map<String, ByteArrayOutputStream> mapPouName;
    /**
     * Keyed by the local file path plus ".lpcp"; holds the password buffer written by
     * generatePouPasswordFile.
     */
    protected final Map<String, ByteArrayOutputStream> mapPouPassword;
    protected final CompilationAnaliser analiser;
    /**
     * Outer key is a source file's getName(); inner map goes from a data label to its DWORD
     * address string. The constructor creates every inner map.
     */
    private Map<String, Map<String, String>> memoryFbPositionLabelMapByPou;
    /**
     * Same shape as the map above, but for parameter addresses; read by getLabelFbAddress and
     * written by updateFbPositionLabelMap.
     */
    private Map<String, Map<String, String>> memoryParamPositionLabelMapByPou;

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    private FileObject getWorkDirectory() {
        return workDir;
    }

    //constructor
    public WpsCompilerCode(ResourceDevice equipment
            , WpsCompilerIntermediateCode icodeCompiler
            , WpsCompilerVariables_CFW300 variablesCompiler
            , LadderItemListProvider globalLadderItemListProvider
            , FileObject workDir
            , PouInstanceList pouInstanceList) {

        super(equipment, globalLadderItemListProvider);
        this.icodeCompiler = icodeCompiler;
        this.variablesCompiler = variablesCompiler;
        this.workDir=workDir;
        this.pouInstanceList=pouInstanceList;
        sourceObjCodeMap = new HashMap<>();
        this.mapPouName = new HashMap<>();
        this.mapPouPassword = new HashMap<>();
        this.analiser = new CompilationAnaliser();
        this.memoryFbPositionLabelMapByPou=new HashMap<>();
        this.memoryParamPositionLabelMapByPou=new HashMap<>();

        // Registers an empty inner map for every POU and every user FB, so the label lookups below
        // find a map for each of these names.
        for(PouInstance pou:pouInstanceList){

            FileObject pouFile=pou.getSourceFile();

            memoryFbPositionLabelMapByPou.put(pouFile.getName(), new HashMap<>());
            memoryParamPositionLabelMapByPou.put(pouFile.getName(), new HashMap<>());
        }

        for (FileObject userFbFile : this.icodeCompiler.getUserFbStFiles()) {
            memoryFbPositionLabelMapByPou.put(userFbFile.getName(), new HashMap<>());
            memoryParamPositionLabelMapByPou.put(userFbFile.getName(), new HashMap<>());
        }

    }

    
    /**
     * Builds the code objects, then the POU code structs, the POU file and
     * the POU argument table.
     *
     * @param remainingVars
     * @param firmwareRestrictions
     * @throws net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException
     */
    public void build(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars
            , AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions) throws WpsCompilerException {

        // Must run first: it fills sourceObjCodeMap, which the three steps below read. Code
        // structs are encoded little-endian.
        super.build(sourceObjCodeMap, icodeCompiler, variablesCompiler, remainingVars, pouInstanceList, analiser, firmwareRestrictions, ByteOrder.LITTLE_ENDIAN);

        // This step stores each POU binary through setBinaryOf, and buildPous reads those binaries
        // back, so the order of these calls matters.
        buildPouCodeStruct();

        buildPous();

        buildPouArgs();


    }


    
    public void buildPouCodeStruct() throws WpsCompilerException{

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_HEADERPROGRAM"));

        List<FileObject> pouFiles=pouInstanceList.listOfLadderBuilt();

        // Every built ladder file needs an entry in sourceObjCodeMap, or get returns null and
        // isEmpty throws. A file with an empty list gets no binary.
        for(FileObject ladderFile:pouFiles){
            List<ByteArrayOutputStream> icodeOutputStreams = sourceObjCodeMap.get(ladderFile);
            if(!icodeOutputStreams.isEmpty()){

                ByteBuffer poucode = generatePouCodeStruct(ladderFile, icodeOutputStreams);

                // The ".lpch" name is only logged; no buffer is stored under it.
                String filename = this.variablesCompiler.getLocalFileNamePath(ladderFile) + ".lpch";
                Log.Item.CREATED.putItem(filename);

                makePou(ladderFile, poucode);
            }

        }
    }

    
    /**
     * Fills the POU header counts and buffer lengths, then sets size to the total length of header
     * plus all parts that makePou appends, padded to a multiple of 4. The side buffers for name,
     * password and padding are created here as a side effect.
     */
    protected ByteBuffer generatePouCodeStruct(FileObject ladderFile, List<ByteArrayOutputStream> icodeOutputStreams) {
        PouCodeStruct poucode = new PouCodeStruct();
        short numVarIn=(short)generateVarTable(ladderFile, EnumGroup.VAR_IN);
        poucode.varInTabCount.set(numVarIn);
        short numVarInOut=(short)generateVarTable(ladderFile, EnumGroup.VAR_IN_OUT);
        poucode.varInOutTabCount.set(numVarInOut);
        short numVarOut=(short)generateVarTable(ladderFile, EnumGroup.VAR_OUT);
        poucode.varOutTabCount.set(numVarOut);

        // Each input, in-out and output variable takes one POUARGINNERV3 entry in the inner
        // parameter table that follows the header.
        short paramInnerTabCount = (short)(numVarIn + numVarInOut + numVarOut);
        String name = this.variablesCompiler.getLocalFileNamePath(ladderFile) + ".vii";
        ByteArrayOutputStream localVolIni = this.variablesCompiler.getMapVars().get(name);
        // A POU with no ".vii" initial-value buffer records a size of 0, and makePou then writes
        // nothing for it.
        if(localVolIni!=null){
            poucode.volInitValBufSize.set(localVolIni.size());
        }else{
            poucode.volInitValBufSize.set(0);
        }
        poucode.fbParamBufSize.set(icodeOutputStreams.get(0).size());
        poucode.fbSignatureBufSize.set(icodeOutputStreams.get(1).size());
        short pouPasswordSize=(short)generatePouPasswordFile(ladderFile);
        poucode.passwordLen.set(pouPasswordSize);

        short pouNameSize=(short)generatePouNameFile(ladderFile);

        poucode.nameLen.set(pouNameSize);

        // Converts the temporary-variable size to int first, then narrows it to short.
        poucode.tempVarSize.set((short)(int)this.pouInstanceList.getVxSizeOf(ladderFile));

        int size = poucode.size();
        size += paramInnerTabCount * new CodeStruct.POUARGINNERV3().size();

        size += poucode.volInitValBufSize.get();
        size += poucode.fbParamBufSize.get();
        size += poucode.fbSignatureBufSize.get();
        size += poucode.passwordLen.get();
        size += poucode.nameLen.get();

        // Example: header plus parts of 45 bytes gives a padding of 3, so size becomes 48.
        // generateAlignFile also stores those 3 zero bytes for makePou.
        size+=generateAlignFile(ladderFile, size);

        poucode.size.set(size);
        return poucode.getByteBuffer();
    }


    
    /**
     * Works out the zero padding that brings size up to the next multiple of 4, stores it under
     * ".lpa" in mapPouName, and returns its length.
     */
    protected int generateAlignFile(FileObject ladderFile, int size) {
        String filename=this.variablesCompiler.getLocalFileNamePath(ladderFile)+".lpa";

        // pad the POU to a 4-byte boundary
        int align=4-(size%4);
        // When size%4 is 0 the formula gives 4, but no padding is needed. Example: size 48 gives
        // 4, which becomes 0; size 45 gives 3.
        if(align==4){
            align=0;
        }


        byte[] zeros=new byte[align];
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            output.write(zeros);
            this.mapPouName.put(filename, output);
            Log.Item.CREATED.putItem(filename);

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return align;
    }


    
    protected int generatePouNameFile(FileObject ladderFile) {
        // getBytes uses the platform default charset. Names longer than 64 bytes are cut to their
        // first 64 bytes, and the returned length (at most 64) becomes nameLen.
        byte[] pouName=ladderFile.getName().getBytes();

        if(pouName.length>64)
            pouName=Arrays.copyOf(pouName, 64);

        String filename=this.variablesCompiler.getLocalFileNamePath(ladderFile)+".lpcn";

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            output.write(pouName);
            this.mapPouName.put(filename, output);
            Log.Item.CREATED.putItem(filename);

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    return pouName.length;
  }


    
    /**
     * Stores the bytes of a fixed literal as the password buffer under ".lpcp" and returns their
     * count, which becomes passwordLen in the header.
     */
    protected int generatePouPasswordFile(FileObject ladderFile) {
      byte[] password="".getBytes();

       String filename=this.variablesCompiler.getLocalFileNamePath(ladderFile)+".lpcp";

       try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
           output.write(password);
            this.mapPouPassword.put(filename, output);
           Log.Item.CREATED.putItem(filename);

       } catch (IOException ex) {
           Exceptions.printStackTrace(ex);
       }

    return password.length;


    }

    
    /**
     * Counts the variables of one group in the file's IEC struct. A file with no struct in the
     * user-FB map counts 0 in every group.
     */
    protected int generateVarTable(FileObject ladderFile, EnumGroup group) {


        IecStruct instanceStruct = this.icodeCompiler.getUserFbIecStructMap().get(ladderFile);
        if(instanceStruct == null) {
            return 0;
        }
        List<String> variables = instanceStruct.getVarListByType(group);


        if(variables.isEmpty()) {
            return 0;
        }

        return variables.size();

    }


    /**
     * Writes the header and then every part in the same order that generatePouCodeStruct summed
     * them, and stores the result as the file's binary. generatePouCodeStruct must have run for
     * the same file first, so that the ".lpcp", ".lpcn" and ".lpa" entries exist.
     */
    private void makePou(FileObject ladderFile, ByteBuffer poucode) {


    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream( )) {
      WritableByteChannel channel = Channels.newChannel(outputStream);
      // Writes the header bytes from the buffer's current position up to its limit.
      channel.write(poucode);

      String fileNamePath = this.variablesCompiler.getLocalFileNamePath(ladderFile);

      String paramInnerFile = this.variablesCompiler.formatFileName(fileNamePath, CompiledFileType.FileType.POU_PARAMINNER);
      ByteArrayOutputStream innerByte = this.variablesCompiler.getMapParamInner().get(paramInnerFile);
      // The inner parameter table and the ".vii" buffer are optional; each one is written only if
      // the map holds it.
      if(innerByte!=null){
          outputStream.write(innerByte.toByteArray());
      }

      String name = fileNamePath + ".vii";
      ByteArrayOutputStream localVolIni = this.variablesCompiler.getMapVars().get(name);
      if(localVolIni!=null){
          outputStream.write(localVolIni.toByteArray());
      }

      ByteArrayOutputStream pouFbParamFile=this.sourceObjCodeMap.get(ladderFile).get(0);
      outputStream.write(pouFbParamFile.toByteArray());

      ByteArrayOutputStream pouFbSignatureFile=this.sourceObjCodeMap.get(ladderFile).get(1);
      outputStream.write(pouFbSignatureFile.toByteArray());

      ByteArrayOutputStream pouPasswordFile=this.mapPouPassword.get(fileNamePath+".lpcp");
      outputStream.write(pouPasswordFile.toByteArray());

      ByteArrayOutputStream pouNameFile=this.mapPouName.get(fileNamePath+".lpcn");
      outputStream.write(pouNameFile.toByteArray());

      ByteArrayOutputStream pouAlignFile=this.mapPouName.get(fileNamePath+".lpa");
      outputStream.write(pouAlignFile.toByteArray());


        // The stream is handed over while still open. Closing a ByteArrayOutputStream has no
        // effect, so the stored binary stays readable after the try block ends.
        this.pouInstanceList.setBinaryOf(ladderFile, outputStream);


    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    }


  }

    /**
     * Returns the base names of the built ladder files, in list order.
     */
    public List<String> getPouNames(){
        return this.pouInstanceList.listOfLadderBuilt()
                .stream()
                .map(f->f.getName())
                .collect(Collectors.toList());
    }


    /**
     * Lays the binaries of called ladder POUs end to end in pous.lps. Each POU's code offset is
     * the sum of the sizes before it. Example: binaries of 100 and 60 bytes get offsets 0 and 100.
     */
    public void buildPous(){

        ArrayList<byte[]> files=new ArrayList<>();

        int ofs=0;
        for(PouInstance pouInstance:this.pouInstanceList.listOfLadderCalled()){
            // The offset is set before the null check, so a POU without a binary gets the current
            // offset and adds no bytes.
            this.pouInstanceList.setCodeOffsetOf(pouInstance.getSourceFile(), ofs);
            ByteArrayOutputStream bin = pouInstance.getBinaryFile();
            if(bin!=null){
                ofs+=bin.size();
                files.add(bin.toByteArray());
            }
        }

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_PROGRAM"));
        AbstractCompiler.concatAllToFile(files, POUS_FILE_NAME, getWorkDirectory());
    }


    /**
     * Generate the pouArgTable file from the POU argument buffers.
     */
    public void buildPouArgs(){

        int offset=0;

        List<byte[]> files=new ArrayList<>();

        for(PouInstance pou:this.pouInstanceList.listOfCalled()){

            ByteArrayOutputStream pouArgFile=pou.getPouArgFile();

            if(pouArgFile!=null){

                pou.setPouArgOffset(offset);

                files.add(pouArgFile.toByteArray());

                offset+=pouArgFile.size();
            }
        }

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_POUARG"));
        AbstractCompiler.concatAllToFile(files, POUARG_TABLE_FILE_NAME, getWorkDirectory());

    }


    /**
     * Copies the source code variable into the destination and adds the destination to the IO
     * image set when its base is an IO base. Both values must be CodeStruct.CODEVARV3 at runtime,
     * or the casts throw ClassCastException.
     */
    protected <T> void fillIoImageList(AbstractCompilerVariables variablesCompiler, T cvSrc, T cvDst, Set<T> ioImageList){

        CodeStruct.CODEVARV3 cvDestV3=(CodeStruct.CODEVARV3)cvDst;
        cvDestV3.fill((CodeStruct.CODEVARV3)cvSrc);
        if(variablesCompiler.isIoBase(cvDestV3.ibase.get())){
            ioImageList.add(cvDst);
        }
    }


  /**
   * Supplies this target's BlockAnaliser to the base compiler.
   */
  @Override
  protected BlockAnaliser createBlockAnaliser(
          OutputLinkProvider linkProvider, LadderItemData ladderItemData
        ,AbstractCompilerVariables compilerVariables,FileObject ladderFile,CmpInfo info){
    return new BlockAnaliser(linkProvider, ladderItemData, compilerVariables,ladderFile,info);
  }

  
  /**
   * Builds a POUARGV3 whose var field is a copy of the code variable that data names in
   * ladderFile, and records it in the IO image set when it uses an IO base. An unknown name is
   * reported to the analiser as E0020.
   */
  protected final <T, V> T translateParamOuter(String data, IecStruct iecUserFB
                                              ,int argnum,Set<V> ioImageList
                                              ,AbstractCompilerVariables variablesCompiler, FileObject ladderFile
                                              ,OutputLinkProvider link, CmpInfo cmpInfo, CompilationAnaliser analiser){


    CodeStruct.POUARGV3 arg=new CodeStruct.POUARGV3();
    CodeStruct.CODEVARV3 argOuter=(CodeStruct.CODEVARV3)variablesCompiler.codeVarOf(data, ladderFile);
    if(argOuter==null){
      analiser.add(link,CompilationAnaliser.Code.E0020,new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(),data});
    }
    arg.var.fill(argOuter);
    if(variablesCompiler.isIoBase(arg.var.ibase.get())){
      ioImageList.add((V)arg.var);
    }
    return (T)arg;
  }


  /**
   * Sorts an argument by trying these tests in order: a code-variable field gives 'V', text with
   * '=' gives an enum 'E', a literal pattern gives 'L', a CALL block gives 'S', and anything else
   * is an error with type 0. Because the '=' test comes before the literal test, text holding '='
   * is never treated as a literal.
   */
  protected <T> AbstractMap.SimpleEntry<Byte, String> translateArgumentType(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap
                                                                , WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList, FileObject ladderFile, AbstractBlockAnaliser blockAnaliser,
                                                                AbstractCompilerVariables variablesCompiler, String icodeFile0, int argnum, OutputLinkProvider link,
                                                                CmpInfo cmpInfo, Set<T> ioImageList, CodeStruct code, String fbArgName, String data, List<FileObject> compilingList,
                                                                Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
                                                                ByteArrayOutputStream bufferAfterStruct, CompilationAnaliser analiser,
                                                                AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder)
                                                                throws WpsCompilerException{

    byte argtype;
    if(code.isCodeVarV3(fbArgName)){
      // The variable is marked as used before it is checked, so it leaves remainingVars even when
      // the check fails.
      removeVarUsed(remainingVars,data,icodeFile0);
      if(blockAnaliser.verifyVariable(argnum, data)){
        if(!translateCodeVar(link, variablesCompiler, ladderFile, cmpInfo, data, code.getObject(fbArgName), ioImageList, analiser)){
          analiser.add(link,CompilationAnaliser.Code.E0077,new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName,data});
        }
      }
      argtype='V';
    }else if(data.lastIndexOf('=')>=0 ){
      if(blockAnaliser.verifyEnum(argnum, data)){
        translateEnum(code, fbArgName, data);
      }
      argtype='E';
    }else if(data.matches("[a-zA-Z]+#.*")||data.matches("^[0-9+-.].*")||data.matches("(0|1|TRUE|FALSE)")||data.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")){
      //the last pattern matches a dotted IP address
      data=translateLiteral(link, data, fbArgName, code, cmpInfo, analiser);
      argtype='L';
    }else if(code.getName().equals("CALL")){
      translateStringArgumentCall(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList, link, ladderFile, fbArgName, data, code, cmpInfo, compilingList, remainingVars,analiser, firmwareRestrictions);
      argtype='S';
    }else{
      //adiciona um erro mas se continua chamando o codigo
      analiser.add(link,CompilationAnaliser.Code.E0077,new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName,data});
      argtype=0;
    }

    return new AbstractMap.SimpleEntry<>(argtype, data);

  }


  
  /**
   * Sizes the buffer for every list entry but skips null ones, so each null leaves one struct's
   * worth of zero bytes at the end. The position is left after the last struct written.
   */
  protected final <T> ByteBuffer getPouArgBuffer(List<T> args){
    ByteBuffer buffer=ByteBuffer.allocate(args.size()*new CodeStruct.POUARGV3().size());
    args.stream()
            .filter(arg->arg!=null)
            .forEachOrdered(arg->buffer.put(((CodeStruct.POUARGV3)arg).getByteBuffer()));
    return buffer;
  }


  
  /**
   * Parses digits from the last character to the first, adding each digit's value shifted by its
   * place. Bases other than 2, 8 and 16 return 0.
   */
  protected static long convertFrom(int base,String value){
    long result=0;
    int shift=0;
    for(int i=value.length()-1;i>=0;i--){
      char c=value.charAt(i);
      switch(base){
        // In base 2 every character moves the shift on by one place, but only '1' adds a bit.
        // Example: "101" gives 4+1=5, and "1x1" also gives 5.
        case 2:
          if(c=='1'){
            result+=(1<<shift);shift++;
          }else{
            shift++;
          }
          break;
        case 8:
          // Characters that are not octal or hex digits are skipped and do not move the shift.
          // Example: octal "7_7" gives 63, and hex "1F" or "1f" gives 31.
          if(c>='0'&&c<='7'){
            result+=(c-'0')<<shift;shift+=3;
          }
          break;
        case 16:
          if(c>='0'&&c<='9'){
            result+=(c-'0')<<shift;shift+=4;
          }else if(c>='a'&&c<='f'){
            result+=(c-'a'+10)<<shift;shift+=4;
          }else if(c>='A'&&c<='F'){
            result+=(c-'A'+10)<<shift;shift+=4;
          }
          break;
      }
    }
    return result;
  }
  
  
  /**
   * Copies only offset, ibase and type from the code variable into the instance variable; its
   * other fields are left as they are.
   */
  protected <T> void fillInstance(T tInstanceVar, T tInstanceCodevar){
      CodeStruct.CODEVARV3 instanceVar=(CodeStruct.CODEVARV3)tInstanceVar;
      CodeStruct.CODEVARV3 instanceCodevar=(CodeStruct.CODEVARV3)tInstanceCodevar;
      instanceVar.offset.set(instanceCodevar.offset.get());
      instanceVar.ibase.set(instanceCodevar.ibase.get());
      instanceVar.type.set(instanceCodevar.type.get());
  }


    
    /**
     * Returns false when the struct has no pouCallIndex field. Otherwise it stores the instance
     * index minus one; for example, instance 3 is stored as 2.
     */
    protected boolean fillPouIndex(CodeStruct codeStruct,PouInstance pouInstance) {
        if(codeStruct.getObject("pouCallIndex")==null&&codeStruct.getObject("pouCallIndex")==null)
            return false;
        int index = pouInstance.getInstanceIndex() - 1;
        codeStruct.set(codeStruct.getObject("pouCallIndex")==null?"pouCallIndex":"pouCallIndex",index);
        return true;

    }


    
    /**
     * Always reports success without changing the struct.
     */
    protected boolean fillCodeStructAddress(CodeStruct codeStruct,LadderItemData ladderItemData) {
        return true;
    }


    
    /**
     * pouName must be a name registered in the constructor, or the outer get returns null and the
     * chained get throws. A label that was never recorded returns null.
     */
    protected String getLabelDataAddress(String label, String pouName) {
        return this.memoryFbPositionLabelMapByPou.get(pouName).get(label);
    }


    
    /**
     * The first address recorded for a label wins, and later calls with the same label change
     * nothing. The address is kept as the DWORD string from IecValue.
     */
    protected void updateMemoryPositionLabelMap(String label, int labelAddress, String pouName) {
        Map<String,String> memoryPositionLabelMap = this.memoryFbPositionLabelMapByPou.get(pouName);
        if(!memoryPositionLabelMap.containsKey(label)){
            IecValue value = new IecValue(labelAddress,IecValue.IECType.DWORD);
            memoryPositionLabelMap.put(label, value.getStrValue());
        }
    }


    
    /**
     * Same lookup rule as getLabelDataAddress, but on the parameter address map.
     */
    protected String getLabelFbAddress(String label, String pouName) {

        return this.memoryParamPositionLabelMapByPou.get(pouName).get(label);
    }


    
    /**
     * Same first-write-wins rule as updateMemoryPositionLabelMap, applied to parameter addresses.
     */
    protected void updateFbPositionLabelMap(String label, int paramAddress,String pouName){
        Map<String,String> memoryParamPositionLabelMap = this.memoryParamPositionLabelMapByPou.get(pouName);
        if(!memoryParamPositionLabelMap.containsKey(label)){
            IecValue value = new IecValue(paramAddress,IecValue.IECType.DWORD);
            memoryParamPositionLabelMap.put(label, value.getStrValue());
        }
    }

    
    protected void translateStringArgument(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap
                                            ,WpsCompilerIntermediateCode icodeCompiler
                                            , AbstractCompilerVariables variablesCompiler
                                            , PouInstanceList pouInstanceList
                                            , OutputLinkProvider link,FileObject ladderOwner
                                            , String fbArgName
                                            , String argname,CodeStruct code
                                            , CmpInfo cmpInfo
                                            , List<FileObject> compilingList
                                            , Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars
                                            , CompilationAnaliser analiser
                                            , AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions)
                                            throws WpsCompilerException{
        // A pouCallIndex argument names a POU to call; every other string argument goes to the
        // read-log translation.
        if(fbArgName.equals("pouCallIndex"))
            translateStringArgumentCall(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList
                                        , link, ladderOwner, fbArgName, argname, code, cmpInfo, compilingList, remainingVars, analiser, firmwareRestrictions);
        else
            translateStringArgumentReadLog(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList
                                            , link, ladderOwner, fbArgName, argname, code, cmpInfo, compilingList, remainingVars, analiser, firmwareRestrictions);
    }

    
    /**
     * objCode must be a CodeStruct.WORD at runtime; it receives the instance index minus one, as
     * in fillPouIndex.
     */
    protected <T> void fillPouInstance(PouInstance pouInstance, T objCode){
        ((CodeStruct.WORD)objCode).set(pouInstance.getInstanceIndex() - 1);
    }

}
