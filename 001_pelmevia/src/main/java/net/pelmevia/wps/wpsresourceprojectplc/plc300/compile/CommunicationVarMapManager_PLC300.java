/*
 * Builds the communication variable map for a PLC300 resource from compiled variable data. Global
 * variables, plain program instances and user function block instances each become tagged entries
 * that carry a memory location, a bit position and a size. The constructor reads a temporary and a
 * light varmap once from the resource's VarmapController, and the add methods write into those two
 * in-memory trees under folder and file paths; save writes the temporary one back. addFile checks
 * each instance index against a limit and either maps the instance or records warning W0020.
 * getPouCallIndex packs an instance index and a storage class into the pou call index that each
 * memory entry stores.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpscompiler.parts.AbstractCommunicationVarMapManager;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar.CodeStructVarIBase;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.Varmap;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class CommunicationVarMapManager_PLC300 extends AbstractCommunicationVarMapManager {

    protected final Resource resource;
    private final VarmapController controller;
    private final WpsCompilerVariables_PLC300 compilerVaribles;
    /**
     * Tree held in memory and written by save; every mapped variable lands here.
     */
    private final Varmap tempVarmap;
    /**
     * Subset of the temporary tree that shares VarmapVariable objects with it. addGlobal leaves
     * several groups out of it, and its file lists are re-sorted by tag after each change.
     */
    private final Varmap lightVarmap;
    protected final CompilationAnaliser analiser;

    public CommunicationVarMapManager_PLC300(Resource resource, WpsCompilerVariables_PLC300 compilerVaribles, CompilationAnaliser analiser) {
        this.resource = resource;
        this.compilerVaribles = compilerVaribles;
        this.analiser = analiser;
        controller = resource.getLookup().lookup(VarmapController.class);
        tempVarmap = controller.readTempVarmap();
        lightVarmap = controller.readLightVarmap();
    }

    /**
     * Dispatches each called instance by kind: user FB instances go to addUserFb and all others to
     * addLocal. The base limit is 0xFF.
     */
    public void addFile(Map<FileObject, Map<VARIABLE, CODEVAR>> localVarMap, List<PouInstance> called) {
        for (PouInstance pouInstance : called) {
            FileObject ladderFile = pouInstance.getSourceFile();
            // Instances whose source file has no entry in localVarMap are skipped without a
            // warning.
            Map<VARIABLE, CODEVAR> map = localVarMap.get(ladderFile);
            if (map != null) {
                int pouCallIndex = pouInstance.getInstanceIndex();

                // The limit is 0xFF because getPouCallIndex keeps only the low eight bits of the
                // index. For example, index 0x100 would pack the same as index 0.
                if (pouCallIndex <= 0xff) {
                    if (pouInstance.isUserFbInstance()) {
                        addUserFb(pouInstance, map);
                    } else {
                        //rotina normal para ibase normal  
                        addLocal(pouInstance, map);
                    }

                } else {
                    // For an index over the limit, the warning names where the instance comes
                    // from. A user FB whose parent is an .xdd file is reported by that file's
                    // folder name, name and extension; any other user FB is reported as
                    // globals/Visual.xtg.
                    PouInstance pouInstanceBase = getPouInstanceParent(pouInstance);
                    String relativePath;
                    String filename;
                    String extension;
                    if (pouInstance.isUserFbInstance()) {
                        if (".xdd".substring(1).equals(pouInstanceBase.getSourceFile().getExt())) {
                            relativePath = pouInstanceBase.getSourceFile().getParent().getName();
                            filename = pouInstanceBase.getSourceFile().getName();
                            extension = pouInstanceBase.getSourceFile().getExt();
                        } else {
                            relativePath = "globals";
                            filename = "Visual";
                            extension = "xtg";
                        }

                    } else {
                        // Strips the resource folder path and the separator after it. For example,
                        // resource /p/res with parent /p/res/ladderdiagram/sub gives
                        // ladderdiagram/sub.
                        relativePath = pouInstance.getSourceFile().getParent().getPath().substring(resource.getResourceFolder().getPath().length() + 1);
                        filename = pouInstance.getSourceFile().getName();
                        extension = pouInstance.getSourceFile().getExt();
                    }
                    // The warning arguments are the index in uppercase hex (for example 0x1A3),
                    // the limit, the instance tag path, then folder, file name and extension.
                    analiser.add(Code.W0020, new String[]{"0x" + Integer.toHexString(pouCallIndex).toUpperCase(), "0xFF", getTags(pouInstance).toString(), relativePath, filename, extension});
                }
            }
        }
    }

    /**
     * Finds the entry with this tag in the temporary file list by linear search, or creates one. A
     * new entry is appended as the same object to both the temporary and the light lists, so
     * memory set on it later shows in both. An entry found in the temporary list is not added to
     * the light list again.
     */
    private VarmapVariable setVarmapVariable(VarmapFilename varmapFilename, VarmapFilename varmapLightFilename, String tag) {
        //pega ou cria o TAG de menor nivel
        VarmapVariable varmapVariable = null;
        for (VarmapVariable vv : varmapFilename.getVariable()) {
            if (vv.getTag().equals(tag)) {
                varmapVariable = vv;
                break;
            }
        }

        if (varmapVariable == null) {
            varmapVariable = new VarmapVariable();
            varmapVariable.setTag(tag);

            varmapFilename.getVariable().add(varmapVariable);
            varmapLightFilename.getVariable().add(varmapVariable);
        }
        return varmapVariable;
    }

    public void addGlobal(Map<VARIABLE, CODEVAR> map) {
        //adiciona as var´s
        //pega o path dos arquivos globals
        String relativePath = "globals";

        //classifica as globais de acordo com o nome do arquivo
        Map<String, Map<VARIABLE, CODEVAR>> mapUserGlobalVar = compilerVaribles.fileMapUserGlobalVar(map);
        //pega ou cria o path para os arquivo
        for (Entry<String, Map<VARIABLE, CODEVAR>> fileEntry : mapUserGlobalVar.entrySet()) {
            VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(List.of(relativePath, fileEntry.getKey())));
            VarmapFilename varmapLightFilename = controller.setVarmapPath(lightVarmap, new ArrayList<>(List.of(relativePath, fileEntry.getKey())));

            for (Entry<VARIABLE, CODEVAR> entry : fileEntry.getValue().entrySet()) {
                VARIABLE variable = entry.getKey();
                VarmapVariable varmapVariable = new VarmapVariable();
                varmapVariable.setTag(variable.getTag());
                CODEVAR cv = entry.getValue();
                long offset = cv.offset.get();
                //cria o varmap
                short bitsize = (short) compilerVaribles.getBitsOfDataType(variable);

                // Global I/O variables get no memory block, so their entries carry only a tag and
                // the bitsize step below skips them.
                if (!variable.getGroup().equals(EnumGroup.GLOBAL_IO.name())) {
                    varmapVariable.setMemory(new VarmapMemory());
                    varmapVariable.getMemory().setPoucallindex((int) cv.ibase.get());
                    varmapVariable.getMemory().setOffset(offset);
                    varmapVariable.getMemory().setBit(cv.position.get());
                }
                // Element count: an empty size means a scalar, and sizes below 1 count as 1. A
                // non-numeric size throws NumberFormatException.
                int arraySize = 1;
                if (!variable.getSize().isEmpty()) {
                    int size = Integer.parseInt(variable.getSize());
                    arraySize = size < 1 ? 1 : size;
                }

                // STRING adds one more element; for example, size 10 gives 11.
                if (variable.getDatatype().contentEquals("STRING")) {
                    arraySize++;
                }

                // For example, 10 elements of 16 bits give 160. A STRING of size 10 gives 88 if
                // getBitsOfDataType returns 8.
                if (varmapVariable.getMemory() != null) {
                    varmapVariable.getMemory().setBitsize((short) (arraySize * bitsize));
                }

                // valueOf throws IllegalArgumentException if the group text matches no EnumGroup
                // constant.
                EnumGroup enumGroup = EnumGroup.valueOf(variable.getGroup());
                //add as tags
                varmapFilename.getVariable().add(varmapVariable);

                //light
                if (!(enumGroup == EnumGroup.CONSTANT
                        || enumGroup == EnumGroup.GLOBAL_IO
                        || enumGroup == EnumGroup._STACK
                        || enumGroup == EnumGroup._VX
                        || variable.getTag().equals("$DUMMY")
                        || variable.getTag().startsWith("$LITERAL"))) {
                    // Constants, global I/O, _STACK and _VX entries, and the $DUMMY and $LITERAL…
                    // tags, stay out of the light varmap; all other variables appear in both
                    // trees.
                    varmapLightFilename.getVariable().add(varmapVariable);
                }
            }
            // Only the light list is sorted, once per file after all its variables are added; the
            // temporary list keeps insertion order.
            Collections.sort(varmapLightFilename.getVariable(), VarmapVariableComparable.VARMAP_COMPARABLE);
        }
    }

    /**
     * Walks down the nested children of varmapVariable, following tags from index on, creating any
     * missing child, and returns the entry for the last tag. For example, tags [fb1, t1, q] with
     * index 1 under fb1 finds or creates t1, then q under it. Each level's children are re-sorted
     * by tag on the way back. Requires index < tags.length.
     */
    private VarmapVariable getVarmapVariable(String[] tags, int index, VarmapVariable varmapVariable) {
        VarmapVariable vv1 = null;
        for (VarmapVariable vv2 : varmapVariable.getVariable()) {
            if (!vv2.getTag().equals(tags[index])) {
                continue;
            }

            index++;
            if (index < tags.length) {
                vv1 = getVarmapVariable(tags, index, vv2);
            } else {
                vv1 = vv2;
            }
            break;
        }

        if (vv1 == null) {
            vv1 = new VarmapVariable();
            vv1.setTag(tags[index]);
            varmapVariable.getVariable().add(vv1);
            index++;
            if (index < tags.length) {
                vv1 = getVarmapVariable(tags, index, vv1);
            }
        }
        Collections.sort(varmapVariable.getVariable(), VarmapVariableComparable.VARMAP_COMPARABLE);
        return vv1;
    }

    /**
     * Maps the variables of one user FB instance under the file of the instance returned by
     * getPouInstanceParent. Entries are nested by the instance's tag path with the variable tag as
     * the leaf. The pou call index is built from that parent's index and the variable's possibly
     * rewritten storage class.
     */
    protected final void addUserFb(PouInstance pouInstance, Map<VARIABLE, CODEVAR> map) {

        for (Entry<VARIABLE, CODEVAR> variableEntry : map.entrySet()) {
            VARIABLE variable = variableEntry.getKey();
            PouInstance pouInstanceBase = getPouInstanceParent(pouInstance);
            List<String> tags = getTags(pouInstance);
            // The variable tag is appended to the instance's tag path; for example, [main, fb1]
            // becomes [main, fb1, x].
            tags.add(variable.getTag());

            CODEVAR cv = variableEntry.getValue();
            short ibase = cv.ibase.get();
            long offset = cv.offset.get();

            List<String> relativePaths;
            // An .xdd or STP parent file is located by its path from the last ladderdiagram/
            // segment on, since the greedy regex drops everything before it. For example,
            // /w/res/ladderdiagram/sub/p.xdd gives [ladderdiagram, sub, p.xdd]. Any other parent
            // maps to globals/Visual.xtg.
            if (".xdd".substring(1).equals(pouInstanceBase.getSourceFile().getExt()) || StEnum.STP.getOnlyExtension().equals(pouInstanceBase.getSourceFile().getExt())) {
                relativePaths = List.of(pouInstanceBase.getSourceFile().getPath().replaceFirst(".*ladderdiagram/", "ladderdiagram/").split("/"));
            } else {
                //globals
                relativePaths = new ArrayList<>(List.of("globals", "Visual.xtg"));
            }
            // Storage classes other than user FB locals and the three parameter kinds keep their
            // ibase. Volatile, zero-init volatile and retain offsets are shifted by the distance
            // from the parent's area start to this instance's. For example, instance area 0x40 and
            // parent area 0x10 add 0x30.
            if ((ibase != CodeStructVarIBase.LOCAL_USERFB.ordinal() && ibase != CodeStructVarIBase.VAR_IN.ordinal() && ibase != CodeStructVarIBase.VAR_IN_OUT.ordinal() && ibase != CodeStructVarIBase.VAR_OUT.ordinal())) {
                //não locals cresce
                if (ibase == CodeStructVarIBase.LOCAL_VOLATILE.ordinal()) {
                    offset += pouInstance.getLocalVolIniOffset() - pouInstanceBase.getLocalVolIniOffset();
                } else if (ibase == CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal()) {
                    offset += pouInstance.getLocalVol0Offset() - pouInstanceBase.getLocalVol0Offset();

                } else if (ibase == CodeStructVarIBase.LOCAL_RETAIN.ordinal()) {
                    offset += pouInstance.getLocalRetOffset() - pouInstanceBase.getLocalRetOffset();

                }
            } else {
                //locals, vai pegar da pouinstance ao invez do baseinstancia 
                if (pouInstance.isInstanceRetentive()) {
                    // Locals and parameters live in the instance's own storage. Their ibase
                    // therefore becomes global or local, and retain or volatile, by how the
                    // instance is declared.
                    if (pouInstance.isInstanceGlobal()) {
                        ibase = (short) CodeStructVarIBase.GLOBAL_RETAIN.ordinal();
                    } else {
                        ibase = (short) CodeStructVarIBase.LOCAL_RETAIN.ordinal();
                    }
                    // When the instance is its own base, only its access offset is added.
                    // Otherwise, the retain area start of getParent() minus the base's retain area
                    // start is added as well.
                    if (pouInstance == pouInstanceBase) {
                        offset += pouInstance.getAccess().getOffset();
                    } else {
                        offset += pouInstance.getAccess().getOffset() + pouInstance.getParent().getLocalRetOffset() - pouInstanceBase.getLocalRetOffset();
                    }
                } else {
                    if (pouInstance.isInstanceGlobal()) {
                        ibase = (short) CodeStructVarIBase.GLOBAL_VOLATILE.ordinal();
                    } else {
                        ibase = (short) CodeStructVarIBase.LOCAL_VOLATILE.ordinal();
                    }

                    // The same rule as the retain branch, using the initialised-volatile area
                    // offsets.
                    if (pouInstance == pouInstanceBase) {
                        offset += pouInstance.getAccess().getOffset();
                    } else {
                        offset += pouInstance.getAccess().getOffset() + pouInstance.getParent().getLocalVolIniOffset() - pouInstanceBase.getLocalVolIniOffset();
                    }

                }

            }

            // Each setVarmapPath call gets its own mutable copy of the path list.
            VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, relativePaths.stream().collect(Collectors.toList()));
            VarmapFilename varmapLightFilename = controller.setVarmapPath(lightVarmap, relativePaths.stream().collect(Collectors.toList()));

            //set var tag
            VarmapVariable varmapVariable = setVarmapVariable(varmapFilename, varmapLightFilename, tags.get(0));

            if (tags.size() > 1) {
                varmapVariable = getVarmapVariable(tags.toArray(String[]::new), 1, varmapVariable);
            }
            // The index packed here is the parent instance's, not the instance's own.
            int poucall = getPouCallIndex((short) pouInstanceBase.getInstanceIndex(), (byte) ibase);

            // Any memory already set on an existing entry is replaced.
            varmapVariable.setMemory(new VarmapMemory());
            varmapVariable.getMemory().setPoucallindex(poucall);
            varmapVariable.getMemory().setOffset(offset);
            varmapVariable.getMemory().setBit(cv.position.get());
            int bitsize = compilerVaribles.getBitsOfDataType(variable);
            varmapVariable.getMemory().setBitsize((short) (arraySize(variable) * bitsize));

            // Sorts only the top-level light list, after each variable.
            Collections.sort(varmapLightFilename.getVariable(), VarmapVariableComparable.VARMAP_COMPARABLE);
        }
    }

    /**
     * Maps a plain program instance's variables under its source path relative to the resource
     * folder; for example, ladderdiagram/main.xdd becomes [ladderdiagram, main.xdd]. Each variable
     * is a top-level entry, found or created by tag.
     */
    protected final void addLocal(PouInstance pouInstance, Map<VARIABLE, CODEVAR> map) {
        // Checked only when assertions are enabled.
        assert map != null;

        List<String> relativePaths = Arrays.asList(FileUtil.getRelativePath(resource.getResourceFolder(), pouInstance.getSourceFile()).split("/"));

        VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(relativePaths));
        VarmapFilename varmapLightFilename = controller.setVarmapPath(lightVarmap, new ArrayList<>(relativePaths));

        for (Entry<VARIABLE, CODEVAR> variableEntry : map.entrySet()) {
            VARIABLE variable = variableEntry.getKey();
            //make var (local)
            //pega ou cria o TAG de menor nivel
            VarmapVariable varmapVariable = setVarmapVariable(varmapFilename, varmapLightFilename, variable.getTag());

            CODEVAR cv = variableEntry.getValue();
            short ibase = cv.ibase.get();
            long offset = cv.offset.get();
            //VX e STACK passam a local volatile zero init
            if (ibase == CodeStructVarIBase.VX.ordinal() || ibase == CodeStructVarIBase.STACK.ordinal()) {
                // VX and STACK entries are reported as zero-init local volatile before packing.
                ibase = (short) CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal();
            }

            // The instance's own index is packed; addFile calls this only for indexes within its
            // limit.
            int pouCallWithIbase = getPouCallIndex((short) pouInstance.getInstanceIndex(), (byte) ibase);
            //cria o varmap
            varmapVariable.setMemory(new VarmapMemory());
            varmapVariable.getMemory().setPoucallindex(pouCallWithIbase);
            varmapVariable.getMemory().setOffset(offset);
            varmapVariable.getMemory().setBit(cv.position.get());
            int bitsize = compilerVaribles.getBitsOfDataType(variable);
            varmapVariable.getMemory().setBitsize((short) (arraySize(variable) * bitsize));

            Collections.sort(varmapLightFilename.getVariable(), VarmapVariableComparable.VARMAP_COMPARABLE);
        }
    }

    /**
     * Same element count as in addGlobal: an empty size or "0" gives 1, "5" gives 5, and a STRING
     * of size 5 gives 6.
     */
    private int arraySize(VARIABLE variable) {
        int arraySize = 1;
        if (!variable.getSize().isEmpty()) {
            int size = Integer.parseInt(variable.getSize());
            arraySize = size < 1 ? 1 : size;
        }

        if (variable.getDatatype().contentEquals("STRING")) {
            arraySize++;
        }
        return arraySize;
    }

    /**
     * Puts the index in the high byte and ibase in the low byte; for example, index 3 with ibase 2
     * gives 0x0302. Only eight bits of each survive. Index 0x80 with ibase 0 gives 0x8000, which
     * is -32768 as a short.
     */
    protected short getPouCallIndex(short index, byte ibase) {
        return (short) ((0x00ff & index) << 8 | (0xff & ibase));
    }

    /**
     * Writes only the temporary varmap, through the controller.
     */
    public void save() {
        controller.saveTempVarmap();
    }

    /**
     * Orders entries by tag with String.compareTo, so the order is case-sensitive by character
     * code ("Z" sorts before "a"). One shared instance serves every sort.
     */
    private static final class VarmapVariableComparable implements Comparator<VarmapVariable> {

        private static final VarmapVariableComparable VARMAP_COMPARABLE = new VarmapVariableComparable();

        @Override
        public int compare(VarmapVariable variable1, VarmapVariable variable2) {
            return variable1.getTag().compareTo(variable2.getTag());
        }

    }

}
