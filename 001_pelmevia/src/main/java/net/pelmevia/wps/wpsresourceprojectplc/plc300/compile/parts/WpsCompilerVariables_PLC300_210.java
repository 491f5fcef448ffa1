/*
 * Works out how many VX bits and how much stack each ladder program and user function block needs,
 * using the sizes that the intermediate code compiler recorded for each source file. Those sizes
 * are stored in the POU instance list, and programs that go over the limit of 100 are reported to
 * the analiser. Afterwards, one shared block of BOOL `$VX_n` globals is created, sized to the
 * largest VX count found. It also fills the per-file local maps for programs and user function
 * blocks.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.apache.commons.lang.mutable.MutableInt;
import org.openide.filesystems.FileObject;

public class WpsCompilerVariables_PLC300_210 extends WpsCompilerVariables_PLC300 {

    public WpsCompilerVariables_PLC300_210(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * Must run after the intermediate code compiler has filled its source, stack and VX maps,
     * because every size is read from them. For example, if the programs need 3 and 7 VX bits,
     * `maxVx` becomes 7 and the globals `$VX_0` through `$VX_6` are created. If no file has a VX
     * entry, nothing is added.
     */
    public void generateVx() {
        long maxVx = 0;

        // Gera as VX de acordo com a quantidade de variaveis necessárias
        for (FileObject ladderFile : ladderFiles) {
            long sizeVx = getVxSize(ladderFile);
            long sizeStack = getStackSize(ladderFile);

            // Going over 100 only records an error with the limit and the file name, and the loop
            // keeps going, so the sizes are still stored and still count towards `maxVx`.
            if (sizeStack > 100) {
                analiser.add(CompilationAnaliser.Code.E0108, new String[]{String.valueOf(100), ladderFile.getName()});
            }
            if (sizeVx > 100) {
                analiser.add(CompilationAnaliser.Code.E0109, new String[]{String.valueOf(100), ladderFile.getName()});
            }

            pouInstanceList.updateStackAndVx(ladderFile, sizeStack, sizeVx);
            if (maxVx < sizeVx) {
                maxVx = sizeVx;
            }
        }

        // User function block files are not checked against the limits, but they are recorded in
        // the same way and they can raise `maxVx`.
        for (FileObject ladderFile : userfbLadderFiles) {
            long sizeVx = getVxSize(ladderFile);

            pouInstanceList.updateStackAndVx(ladderFile, getStackSize(ladderFile), sizeVx);

            if (maxVx < sizeVx) {
                maxVx = sizeVx;
            }
        }

        Map<VARIABLE, CodeStruct.CODEVAR> map = new HashMap<>();

        // The VX area is shared by all programs, so its size is the largest single need, not the
        // sum. Each entry is a BOOL at bit position 0, with its offset equal to its index.
        for (int offset = 0; offset < maxVx; ++offset) {
            VARIABLE v = new VARIABLE();
            v.setTag("$VX_" + offset);
            v.setInitialvalue("0");
            v.setAddress(String.valueOf(offset));
            v.setDatatype(CodeStruct.DATATYPE.BOOL.name());
            v.setGroup(EnumGroup._VX.name());

            CodeStruct.CODEVAR cv = new CodeStruct.CODEVAR();
            cv.position.set((short) 0);
            cv.offset.set(offset);
            cv.ibase.set((short) CompilerVar.CodeStructVarIBase.VX.ordinal());
            cv.type.set((short) CompilerVar.toCodeVarType(v).ordinal());
            cv.len.set(toCodeVarLength(v));

            map.put(v, cv);
        }
        globalVarMap.putAll(map);
    }

    /**
     * Looks up the intermediate code file made from this source and uses the first name in that
     * array as the key into the stack map. Returns 0 when the source has no entry or its array is
     * null.
     */
    private long getStackSize(FileObject ladderFile) {
        Map<FileObject, String[]> sourceICodeMap = icodeCompiler.getSourceICodeMap();
        if (sourceICodeMap.containsKey(ladderFile)) {
            String[] icodeFile = icodeCompiler.getSourceICodeMap().get(ladderFile);
            if (icodeFile != null) {
                return icodeCompiler.getIcodeStackMap().get(icodeFile[0]);
            }
        }
        return 0;
    }

    /**
     * Works like the stack lookup, but it also returns 0 when the intermediate code file has no VX
     * entry.
     */
    private long getVxSize(FileObject ladderFile) {
        Map<FileObject, String[]> sourceICodeMap = icodeCompiler.getSourceICodeMap();
        Map<String, Integer> icodeVxMap = icodeCompiler.getIcodeVxMap();
        if (sourceICodeMap.containsKey(ladderFile)) {
            String[] icodeFile = icodeCompiler.getSourceICodeMap().get(ladderFile);
            if (icodeFile != null) {
                if (icodeVxMap.containsKey(icodeFile[0])) {
                    return icodeCompiler.getIcodeVxMap().get(icodeFile[0]);
                }
            }
        }
        return 0;
    }

    /**
     * Builds one local map per source file and puts it in `localMap`, replacing any earlier map
     * stored under the same file.
     */
    @Override
    protected void createLocalVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> localMap) throws WpsCompilerException {
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            localMap.put(entry.getKey(), generateLocalVar(entry.getKey(), entry.getValue()));
        }
    }

    @Override
    protected void createUserFbVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> localMap) throws WpsCompilerException {
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            // A new counter starting at 0 is made for each file, and it is not read after
            // `makeInstance` returns.
            MutableInt add = new MutableInt(0);
            makeInstance(entry.getValue(), add);
            localMap.put(entry.getKey(), generateLocalVarUserFB(entry.getKey(), entry.getValue()));
        }
    }
}
