/*
 * Records where compiled variables live in memory into two varmap trees that the controller
 * supplies: a full temp varmap and a light varmap holding a subset of the same entries. Each entry
 * gets a packed call index (instance index in the high byte, area code in the low byte), a byte
 * offset, a bit position and a bit size. The constructor reads both trees once. addGlobal files
 * globals under a "globals" path, and addFile walks the called POU instances and sends each to
 * addUserFb or addLocal, which rebase nested offsets onto the topmost parent instance. Call save
 * after the add calls to write the temp tree through the controller.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVARV2;
import net.pelmevia.wps.wpscompiler.parts.AbstractCommunicationVarMapManager;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.Varmap;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class CommunicationVarMapManager extends AbstractCommunicationVarMapManager {

    private final Resource resource;
    /**
     * Taken from the resource's lookup; it builds the path nodes inside both varmaps and saves the
     * temp one.
     */
    private final VarmapController controller;
    private final WpsCompilerVariables compilerVaribles;
    /**
     * Receives every entry that addGlobal and addLocal create, plus every user FB entry; save
     * writes only this tree.
     */
    private final Varmap tempVarmap;
    /**
     * Receives a subset: globals that pass the group and tag filter, all locals, and user FB
     * top-level entries from .xdd sources only. Entries are the same objects as in tempVarmap, so
     * later memory updates show in both.
     */
    private final Varmap lightVarmap;
    private final PouInstanceList pouInstanceList;

    public CommunicationVarMapManager(
            final Resource resource,
            final WpsCompilerVariables compilerVaribles,
            final PouInstanceList pouInstanceList) {
        this.resource = resource;
        this.compilerVaribles = compilerVaribles;
        this.pouInstanceList = pouInstanceList;
        controller = resource.getLookup().lookup(VarmapController.class);
        // Both trees are read once here, so every later add call appends to the same in-memory
        // objects until save.
        tempVarmap = controller.readTempVarmap();
        lightVarmap = controller.readLightVarmap();
    }

    public void addGlobal(final Map<VARIABLE, CODEVARV2> globalVaribles) {
        // Globals are grouped by a string key, and each key becomes the second path element after
        // "globals".
        final Map<String, Map<VARIABLE, CODEVARV2>> splittedMaps = compilerVaribles.fileMapUserGlobalVar(globalVaribles);
        for (final Map.Entry<String, Map<VARIABLE, CODEVARV2>> fileEntry : splittedMaps.entrySet()) {
            final VarmapFilename variablesVarmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(List.of("globals", fileEntry.getKey())));
            final VarmapFilename lightVarmapFilename = controller.setVarmapPath(lightVarmap, new ArrayList<>(List.of("globals", fileEntry.getKey())));
            for (final Map.Entry<VARIABLE, CODEVARV2> varibleEntry : fileEntry.getValue().entrySet()) {
                final VARIABLE variable = varibleEntry.getKey();
                final VarmapVariable varInVarmap = new VarmapVariable();
                varInVarmap.setTag(variable.getTag());
                final CODEVARV2 cv = varibleEntry.getValue();
                final short ibase = cv.ibase.get();
                final long offset = cv.offset.get();
                final short bitsize = (short) compilerVaribles.getBitsOfDataType(variable);
                varInVarmap.setMemory(new VarmapMemory());
                // Globals belong to no instance, so index 0 leaves the high byte empty and the
                // call index equals the area code; ibase 2 gives 2.
                varInVarmap.getMemory().setPoucallindex((int) getPouCallIndex(0, ibase));
                varInVarmap.getMemory().setOffset(offset);
                varInVarmap.getMemory().setBit(cv.position.get());
                // An empty size means a scalar, and a parsed size below 1 is raised to 1. Size
                // "10" with a 16-bit type gives 160 bits; a non-numeric size makes parseInt throw
                // NumberFormatException.
                int arraySize = 1;
                if (!variable.getSize().isEmpty()) {
                    final int size = Integer.parseInt(variable.getSize());
                    arraySize = size < 1 ? 1 : size;
                }
                varInVarmap.getMemory().setBitsize((short) (arraySize * bitsize));
                variablesVarmapFilename.getVariable().add(varInVarmap);
                
                // valueOf throws IllegalArgumentException if the group string names no EnumGroup
                // constant.
                final EnumGroup enumGroup = EnumGroup.valueOf(variable.getGroup());
                
                // By this point the entry is already in the temp tree. Constants, global IO, stack
                // and VX groups, "$DUMMY" and tags starting with "$LITERAL" are kept out of the
                // light tree only.
                if ((enumGroup == EnumGroup.CONSTANT) || (enumGroup == EnumGroup.GLOBAL_IO) || (enumGroup == EnumGroup._STACK) || (enumGroup == EnumGroup._VX) || (variable.getTag().equals("$DUMMY")) || variable.getTag().startsWith("$LITERAL")){
                    continue;
                }
                
                lightVarmapFilename.getVariable().add(varInVarmap);
            }
        }
    }

    public void addFile(final Map<FileObject, Map<VARIABLE, CODEVARV2>> allFileLocalVar) {
        // Only called instances are visited. Each one is handled with the locals of its own source
        // file, and one file can therefore be processed once per instance.
        for (final PouInstance pi : pouInstanceList.listOfCalled()) {
            final FileObject ladderFile = pi.getSourceFile();
            // The map may be null when a file has no local variables; addLocal and addUserFb both
            // allow for this.
            final Map<VARIABLE, CODEVARV2> map = allFileLocalVar.get(ladderFile);
            if (pi.isInstance()) {
                addUserFb(pi, map);
            } else {
                addLocal(pi, map);
            }
        }
    }

    /**
     * Places a user function block instance's variables under its topmost parent's entry.
     * Variables are nested by the tag path, and their offsets are made relative to that parent's
     * memory areas.
     */
    private void addUserFb(PouInstance pouInstance, Map<VARIABLE, CODEVARV2> map) {
        // The parent's instance index is read before the null-map check, so getPouInstanceParent
        // must return a non-null parent for every instance passed here.
        final PouInstance superParent = getPouInstanceParent(pouInstance);

        final int pouCallIndex = superParent.getInstanceIndex();

        if (map == null) {
            return;
        }

        for (final Map.Entry<VARIABLE, CODEVARV2> variableEntry : map.entrySet()) {
            final VARIABLE variable = variableEntry.getKey();
            // The tag path from getTags gets the variable's own tag appended; its first element
            // names the top-level entry in the file node.
            final List<String> tags = getTags(pouInstance);
            tags.add(variable.getTag());

            final CODEVARV2 cv = variableEntry.getValue();

            short ibase = cv.ibase.get();
            long offset = cv.offset.get();

            // The substring yields "xdd", so this branch runs when the topmost parent comes from
            // an .xdd file.
            if (".xdd".substring(1).equals(superParent.getSourceFile().getExt())) {
                // The greedy regex keeps the path from the last "ladderdiagram/" on:
                // "/p/res/ladderdiagram/main.xdd" becomes ["ladderdiagram", "main.xdd"].
                final List<String> relativePaths = List.of(superParent.getSourceFile().getPath().replaceFirst(".*ladderdiagram/", "ladderdiagram/").split("/"));

                final VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(relativePaths));
                final VarmapFilename varmapLightFilename = controller.setVarmapPath(lightVarmap, new ArrayList<>(relativePaths));

                // The top-level entry is looked up by its first tag, so variables of the same
                // instance share one entry instead of adding duplicates.
                VarmapVariable varmapVariable = null;
                for (final VarmapVariable vv : varmapFilename.getVariable()) {
                    if (vv.getTag().equals(tags.get(0))) {
                        varmapVariable = vv;
                        break;
                    }
                }

                if (varmapVariable == null) {
                    varmapVariable = new VarmapVariable();
                    varmapVariable.setTag(tags.get(0));
                    varmapFilename.getVariable().add(varmapVariable);
                    // A new top-level entry goes into both trees as one shared object.
                    varmapLightFilename.getVariable().add(varmapVariable);
                }

                if (tags.size() > 1) {
                    // getVarmapVariable walks the rest of the tag path below the top-level entry,
                    // and the memory data below is set on the node it returns.
                    varmapVariable = getVarmapVariable(tags, 1, varmapVariable);
                }

                PouInstance pouBase = pouInstance;
                boolean recalc = true;

                // Instance-relative kinds (the FB's own locals and its in, in-out and out
                // parameters) move to the instance's storage area. Retentive or volatile, and
                // global or local, are chosen from the instance's flags, and the instance's access
                // offset is added.
                if ((ibase == CompilerVar.CodeStructVarIBase.LOCAL_USERFB.ordinal())
                        || (ibase == CompilerVar.CodeStructVarIBase.VAR_IN.ordinal())
                        || (ibase == CompilerVar.CodeStructVarIBase.VAR_IN_OUT.ordinal())
                        || (ibase == CompilerVar.CodeStructVarIBase.VAR_OUT.ordinal())) {
                    if (pouInstance.isInstanceRetentive()) {
                        if (pouInstance.isInstanceGlobal()) {
                            ibase = (short) CompilerVar.CodeStructVarIBase.GLOBAL_RETAIN.ordinal();
                        } else {
                            ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_RETAIN.ordinal();
                        }
                    } else {
                        if (pouInstance.isInstanceGlobal()) {
                            ibase = (short) CompilerVar.CodeStructVarIBase.GLOBAL_VOLATILE.ordinal();
                        } else {
                            ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE.ordinal();
                        }
                    }
                    offset = offset + pouInstance.getAccess().getOffset();
                    // When the direct parent is the topmost parent, the access offset already
                    // counts from that parent, so rebasing is skipped. Otherwise the parent's area
                    // start is used for rebasing.
                    if (pouInstance.getParent() != superParent) {
                        pouBase = pouInstance.getParent();
                    } else {
                        recalc = false;
                    }
                } else if ((ibase == CompilerVar.CodeStructVarIBase.VX.ordinal()) || (ibase == CompilerVar.CodeStructVarIBase.STACK.ordinal())) {
                    ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal();
                }

                // Local areas are shifted by the base instance's area start minus the topmost
                // parent's. With a variable offset of 4, a base start of 40 and a parent start of
                // 16, the result is 28. Global areas are left unchanged.
                if (recalc) {
                    if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE.ordinal()) {
                        offset = offset + pouBase.getLocalVolIniOffset() - superParent.getLocalVolIniOffset();
                    } else if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal()) {
                        offset = offset + pouBase.getLocalVol0Offset() - superParent.getLocalVol0Offset();
                    } else if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_RETAIN.ordinal()) {
                        offset = offset + pouBase.getLocalRetOffset() - superParent.getLocalRetOffset();
                    }
                }

                final short poucallIndex = getPouCallIndex(pouCallIndex, ibase);
                varmapVariable.setMemory(new VarmapMemory());
                varmapVariable.getMemory().setPoucallindex((int) poucallIndex);
                varmapVariable.getMemory().setOffset(offset);
                varmapVariable.getMemory().setBit(cv.position.get());
                // Unlike addGlobal and addLocal, the bit size here is the data type's bits without
                // an array-size factor.
                varmapVariable.getMemory().setBitsize((short) compilerVaribles.getBitsOfDataType(variable));

            } else {
                // Non-.xdd parents are filed under the resource properties folder's name and
                // "Visual.xtg", in the temp tree only.
                final ArrayList<String> relativePaths = new ArrayList<>(List.of(resource.getResourcePropertiesFolder().getName(), "Visual.xtg"));

                final VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, relativePaths);

                VarmapVariable varmapVariable = null;
                for (final VarmapVariable vv : varmapFilename.getVariable()) {
                    if (vv.getTag().equals(tags.get(0))) {
                        varmapVariable = vv;
                        break;
                    }
                }

                if (varmapVariable == null) {
                    varmapVariable = new VarmapVariable();
                    varmapVariable.setTag(tags.get(0));
                    varmapFilename.getVariable().add(varmapVariable);
                }

                if (tags.size() > 1) {
                    varmapVariable = getVarmapVariable(tags, 1, varmapVariable);
                }

                PouInstance pouBase = pouInstance;
                boolean recalc = true;

                // Same area remapping and offset rules as in the .xdd branch above.
                if ((ibase == CompilerVar.CodeStructVarIBase.LOCAL_USERFB.ordinal())
                        || (ibase == CompilerVar.CodeStructVarIBase.VAR_IN.ordinal())
                        || (ibase == CompilerVar.CodeStructVarIBase.VAR_IN_OUT.ordinal())
                        || (ibase == CompilerVar.CodeStructVarIBase.VAR_OUT.ordinal())) {
                    if (pouInstance.isInstanceRetentive()) {
                        if (pouInstance.isInstanceGlobal()) {
                            ibase = (short) CompilerVar.CodeStructVarIBase.GLOBAL_RETAIN.ordinal();
                        } else {
                            ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_RETAIN.ordinal();
                        }
                    } else {
                        if (pouInstance.isInstanceGlobal()) {
                            ibase = (short) CompilerVar.CodeStructVarIBase.GLOBAL_VOLATILE.ordinal();
                        } else {
                            ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE.ordinal();
                        }
                    }
                    offset = offset + pouInstance.getAccess().getOffset();
                    if (pouInstance.getParent() != superParent) {
                        pouBase = pouInstance.getParent();
                    } else {
                        recalc = false;
                    }
                } else if ((ibase == CompilerVar.CodeStructVarIBase.VX.ordinal()) || (ibase == CompilerVar.CodeStructVarIBase.STACK.ordinal())) {
                    ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal();
                }

                if (recalc) {
                    if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE.ordinal()) {
                        offset = offset + pouBase.getLocalVolIniOffset() - superParent.getLocalVolIniOffset();
                    } else if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal()) {
                        offset = offset + pouBase.getLocalVol0Offset() - superParent.getLocalVol0Offset();
                    } else if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_RETAIN.ordinal()) {
                        offset = offset + pouBase.getLocalRetOffset() - superParent.getLocalRetOffset();
                    }
                }

                final short poucallIndex = getPouCallIndex(pouCallIndex, ibase);
                varmapVariable.setMemory(new VarmapMemory());
                varmapVariable.getMemory().setPoucallindex((int) poucallIndex);
                varmapVariable.getMemory().setOffset(offset);
                varmapVariable.getMemory().setBit(cv.position.get());
                varmapVariable.getMemory().setBitsize((short) compilerVaribles.getBitsOfDataType(variable));
            }
        }
    }

    /**
     * Adds a plain POU's locals as flat entries under the source file's path relative to the
     * resource folder. Offsets are rebased only when the POU has a topmost parent.
     */
    private void addLocal(final PouInstance pouInstance, final Map<VARIABLE, CODEVARV2> map) {
        // A source at "ladderdiagram/main.xdd" below the resource folder gives the path
        // ["ladderdiagram", "main.xdd"].
        final List<String> relativePaths = Arrays.asList(FileUtil.getRelativePath(resource.getResourceFolder(), pouInstance.getSourceFile()).split("/"));

        // Both path nodes are set before the null-map check, so setVarmapPath runs for every POU
        // passed here, even one without locals.
        final VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(relativePaths));
        final VarmapFilename lightVarmapFilename = controller.setVarmapPath(lightVarmap, relativePaths.stream().collect(Collectors.toList()));

        final PouInstance superParent = getPouInstanceParent(pouInstance);
        // The call index comes from the topmost parent when there is one, and from the POU's own
        // index otherwise.
        int pouCallIndex;
        if (superParent != null) {
            pouCallIndex = superParent.getInstanceIndex();
        } else {
            pouCallIndex = pouInstance.getInstanceIndex();
        }
        if (map == null) {
            return;
        }

        for (final Map.Entry<VARIABLE, CODEVARV2> variableEntry : map.entrySet()) {
            final CODEVARV2 cv = variableEntry.getValue();
            short ibase = cv.ibase.get();
            long offset = cv.offset.get();

            // Here pouBase is always the POU itself and recalc is always true, so rebasing depends
            // only on whether a topmost parent exists.
            PouInstance pouBase = pouInstance;
            boolean recalc = true;

            if ((ibase == CompilerVar.CodeStructVarIBase.VX.ordinal()) || (ibase == CompilerVar.CodeStructVarIBase.STACK.ordinal())) {
                ibase = (short) CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal();
            }

            // Parameter kinds are not remapped here; only the three local areas, including the
            // zero-init area that VX and stack were mapped to, are shifted.
            if (superParent != null && recalc) {
                if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE.ordinal()) {
                    offset = offset + pouBase.getLocalVolIniOffset() - superParent.getLocalVolIniOffset();
                } else if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_VOLATILE_ZEROINIT.ordinal()) {
                    offset = offset + pouBase.getLocalVol0Offset() - superParent.getLocalVol0Offset();
                } else if (ibase == CompilerVar.CodeStructVarIBase.LOCAL_RETAIN.ordinal()) {
                    offset = offset + pouBase.getLocalRetOffset() - superParent.getLocalRetOffset();
                }
            }

            final VarmapVariable varInVarmap = new VarmapVariable();
            final VARIABLE variable = variableEntry.getKey();
            varInVarmap.setTag(variable.getTag());
            final short poucallIndex = getPouCallIndex(pouCallIndex, ibase);
            varInVarmap.setMemory(new VarmapMemory());
            varInVarmap.getMemory().setPoucallindex((int) poucallIndex);
            varInVarmap.getMemory().setOffset(offset);
            varInVarmap.getMemory().setBit(cv.position.get());

            final int bitsize = compilerVaribles.getBitsOfDataType(variable);
            int arraySize = 1;
            if (!variable.getSize().isEmpty()) {
                final int size = Integer.parseInt(variable.getSize());
                arraySize = size < 1 ? 1 : size;
            }
            // Same array sizing as in addGlobal: an empty size counts as 1, a size below 1 counts
            // as 1, and a size of 4 with a 32-bit type gives 128.
            varInVarmap.getMemory().setBitsize((short) (arraySize * bitsize));

            // One shared entry object is added to both trees.
            varmapFilename.getVariable().add(varInVarmap);
            lightVarmapFilename.getVariable().add(varInVarmap);
        }
    }

    /**
     * "&" binds tighter than "|", so the low byte of the index goes to the high byte and the low
     * byte of ibase to the low byte. Index 3 and ibase 5 give 0x0305 (773); an index of 300 keeps
     * only 0x2C.
     */
    private short getPouCallIndex(final int index, final short ibase) {
        return (short) (0xFF00 & (index << 8) | 0x00FF & (ibase));
    }

    /**
     * Writes the temp varmap through the controller; call it after all add calls so their entries
     * are included.
     */
    public void save() {
        controller.saveTempVarmap();
    }
}
