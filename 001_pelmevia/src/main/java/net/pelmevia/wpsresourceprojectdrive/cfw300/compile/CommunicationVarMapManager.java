/*
 * Builds a variable map for one resource, which the CFW300 compiler code can use to find where
 * each named variable lives in memory. The constructor reads a temporary varmap through the
 * controller taken from the resource's lookup. addGlobal and addFile then add tagged entries to
 * that shared varmap, and save writes it back, so save should come after the add calls. Each entry
 * stores a packed poucall index (instance index and ibase code), a byte offset, a bit position and
 * a size in bits. addFile goes through the called POU instances, sending instances to addUserFb
 * and all others to addLocal.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.compile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVARV3;
import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpscompiler.parts.AbstractCommunicationVarMapManager;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.Varmap;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300.CodeStructVarIBaseCFW300;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class CommunicationVarMapManager extends AbstractCommunicationVarMapManager {

    protected final Resource resource;
    private final VarmapController controller;
    protected final WpsCompilerVariables_CFW300 compilerVaribles;
    protected final Varmap tempVarmap;
    protected final PouInstanceList pouInstanceList;

    public CommunicationVarMapManager(Resource resource, WpsCompilerVariables_CFW300 compilerVaribles,
                                      PouInstanceList pouInstanceList) {
        this.resource = resource;
        this.compilerVaribles = compilerVaribles;
        this.pouInstanceList = pouInstanceList;
        // The controller is looked up once, and the varmap it returns is kept in tempVarmap, which
        // every add method changes in place until save writes it.
        this.controller = resource.getLookup().lookup(VarmapController.class);
        this.tempVarmap = controller.readTempVarmap();
    }

    public void addGlobal(Map<VARIABLE, CODEVARV3> map) {
        // Globals come back grouped by a file key, and each key becomes the varmap path "globals"
        // followed by that key.
        Map<String, Map<VARIABLE, CODEVARV3>> mapUserGlobalVar = compilerVaribles.fileMapUserGlobalVar(map);

        for (Map.Entry<String, Map<VARIABLE, CODEVARV3>> fileEntry : mapUserGlobalVar.entrySet()) {
            VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(List.of("globals", fileEntry.getKey())));
            for (Map.Entry<VARIABLE, CODEVARV3> entry : fileEntry.getValue().entrySet()) {
                VARIABLE variable = entry.getKey();

                VarmapVariable varmapVariable = new VarmapVariable();
                varmapVariable.setTag(variable.getTag());

                CODEVARV3 cv = entry.getValue();

                // Globals always use instance index 0, so the packed value is just the ibase code,
                // for example ibase 3 gives 0x0003.
                short poucallIndex = getPouCallIndex(0, cv.ibase.get());
                long offset = cv.offset.get();
                short bitsize = (short) compilerVaribles.getBitsOfDataType(variable);

                varmapVariable.setMemory(new VarmapMemory());
                varmapVariable.getMemory().setPoucallindex((int) poucallIndex);
                varmapVariable.getMemory().setOffset(offset);
                varmapVariable.getMemory().setBit((short) CODEVARV3.bitPosition(cv.type.get()));

                // An empty size string means a scalar, and a size below 1 is treated as 1, so size
                // "10" with a 16-bit type gives a stored bitsize of 160.
                int arraySize = 1;
                if (!variable.getSize().isEmpty()) {
                    int size = Integer.parseInt(variable.getSize());
                    arraySize = size < 1 ? 1 : size;
                }

                varmapVariable.getMemory().setBitsize((short) (arraySize * bitsize));
                varmapFilename.getVariable().add(varmapVariable);
            }
        }
    }

    public void addFile(Map<FileObject, Map<VARIABLE, CODEVARV3>> localVarMap) {
        for (PouInstance pi : pouInstanceList.listOfCalled()) {
            FileObject ladderFile = pi.getSourceFile();

            // The map is null when the source file has no local variables. addLocal still creates
            // the file's varmap path before it returns, but addUserFb returns without writing
            // anything.
            Map<VARIABLE, CODEVARV3> map = localVarMap.get(ladderFile);

            if (pi.isInstance()) {
                addUserFb(pi, map);
            } else {
                addLocal(pi, map);
            }
        }
    }

    /**
     * Passes the CFW300 ibase enum ordinals to the final overload, so a subclass can reuse the
     * remapping with other ibase codes.
     */
    protected void addUserFb(PouInstance pi, Map<VARIABLE, CODEVARV3> map) {
        addUserFb(pi, map,
                (short) CodeStructVarIBaseCFW300.GLOBAL_VOLATILE.ordinal(),
                (short) CodeStructVarIBaseCFW300.LOCAL_VOLATILE.ordinal(),
                (short) CodeStructVarIBaseCFW300.LOCAL_USERFB.ordinal());
    }

    protected final void addUserFb(PouInstance pi, Map<VARIABLE, CODEVARV3> map,
                                   short iBaseCfw300GlobalVolatile,
                                   short iBaseCfw300LocalVolatile,
                                   short iBaseCfw300LocalUserfb) {
        // Every entry written for this instance takes its instance index from the parent returned
        // by getPouInstanceParent. Unlike addLocal, this parent is not checked for null.
        PouInstance superParent = getPouInstanceParent(pi);
        int pouCallIndex = superParent.getInstanceIndex();

        if (map == null) {
            return;
        }

        for (Map.Entry<VARIABLE, CODEVARV3> variableEntry : map.entrySet()) {
            VARIABLE variable = variableEntry.getKey();
            // The tag path is the instance's tags with the variable tag appended. The first tag
            // names the top-level entry, and any further tags are resolved by getVarmapVariable
            // starting at index 1.
            var tags = getTags(pi);
            tags.add(variable.getTag());

            CODEVARV3 cv = variableEntry.getValue();
            short ibase = cv.ibase.get();
            long offset = cv.offset.get();

            // The entry is stored under the parent's own source path when that source has the
            // "xdd" extension or the ST program extension, and under globals/Visual.xtg otherwise.
            // Because ".*" is greedy, the path keeps everything from the last "ladderdiagram/" on,
            // so "/p/ladderdiagram/main.xdd" becomes ["ladderdiagram", "main.xdd"].
            if (".xdd".substring(1).equals(superParent.getSourceFile().getExt())
                    || StEnum.STP.getOnlyExtension().equals(superParent.getSourceFile().getExt())) {
                String[] paths = superParent.getSourceFile().getPath().replaceFirst(".*ladderdiagram/", "ladderdiagram/").split("/");
                List<String> relativePaths = new ArrayList<>(List.of(paths));

                VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, relativePaths);
                VarmapVariable varmapVariable = null;

                // An existing entry with the same first tag is reused, so all members of one
                // instance collect under a single top-level entry instead of being added twice.
                for (VarmapVariable vv : varmapFilename.getVariable()) {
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

                PouInstance pouBase = pi;
                boolean recalc = true;
                // A LOCAL_USERFB variable is remapped to the global or the local volatile area,
                // depending on where the instance lives, and the instance's access offset is added
                // to its offset. When the direct parent is the top parent, no further offset
                // change is made.
                if (ibase == iBaseCfw300LocalUserfb) {
                    if (pi.isInstanceGlobal()) {
                        ibase = iBaseCfw300GlobalVolatile;
                    } else {
                        ibase = iBaseCfw300LocalVolatile;
                    }
                    offset += pi.getAccess().getOffset();
                    if (pi.getParent() != superParent) {
                        pouBase = pi.getParent();
                    } else {
                        recalc = false;
                    }
                }

                // A local volatile offset is made relative to the top parent's area: with pouBase
                // at 200, superParent at 120 and offset 4, the stored offset is 84.
                if (recalc) {
                    if (ibase == iBaseCfw300LocalVolatile) {
                        offset += pouBase.getLocalVolIniOffset() - superParent.getLocalVolIniOffset();
                    }
                }

                short poucallIndex = getPouCallIndex(pouCallIndex, ibase);

                // The memory is replaced rather than merged, so if two variables resolve to the
                // same tag path, the last one written wins.
                varmapVariable.setMemory(new VarmapMemory());
                varmapVariable.getMemory().setPoucallindex((int) poucallIndex);
                varmapVariable.getMemory().setOffset(offset);
                varmapVariable.getMemory().setBit((short) CODEVARV3.bitPosition(cv.type.get()));
                // The bitsize here is only the data type's bit count, with no array
                // multiplication.
                varmapVariable.getMemory().setBitsize((short) compilerVaribles.getBitsOfDataType(variable));

            } else {
                // Same lookup, remap and offset steps as the branch above, but all entries go
                // under a single shared file, globals/Visual.xtg.
                ArrayList<String> relativePaths = new ArrayList<>(List.of("globals", "Visual.xtg"));

                VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, relativePaths);
                VarmapVariable varmapVariable = null;

                for (VarmapVariable vv : varmapFilename.getVariable()) {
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

                PouInstance pouBase = pi;
                boolean recalc = true;
                if (ibase == iBaseCfw300LocalUserfb) {
                    if (pi.isInstanceGlobal()) {
                        ibase = iBaseCfw300GlobalVolatile;
                    } else {
                        ibase = iBaseCfw300LocalVolatile;
                    }
                    offset += pi.getAccess().getOffset();
                    if (pi.getParent() != superParent) {
                        pouBase = pi.getParent();
                    } else {
                        recalc = false;
                    }
                }

                if (recalc) {
                    if (ibase == iBaseCfw300LocalVolatile) {
                        offset += pouBase.getLocalVolIniOffset() - superParent.getLocalVolIniOffset();
                    }
                }

                short poucallIndex = getPouCallIndex(pouCallIndex, ibase);

                varmapVariable.setMemory(new VarmapMemory());
                varmapVariable.getMemory().setPoucallindex((int) poucallIndex);
                varmapVariable.getMemory().setOffset(offset);
                varmapVariable.getMemory().setBit((short) CODEVARV3.bitPosition(cv.type.get()));
                varmapVariable.getMemory().setBitsize((short) compilerVaribles.getBitsOfDataType(variable));
            }
        }
    }

    private void addLocal(PouInstance pouInstance, Map<VARIABLE, CODEVARV3> map) {
        // Builds the varmap path from the source file's path relative to the resource folder, so
        // "ladderdiagram/sub/main.xdd" becomes three path parts.
        List<String> relativePaths = Arrays.asList(FileUtil.getRelativePath(resource.getResourceFolder(), pouInstance.getSourceFile()).split("/"));
        VarmapFilename varmapFilename = controller.setVarmapPath(tempVarmap, new ArrayList<>(relativePaths));

        PouInstance superParent = getPouInstanceParent(pouInstance);
        int pouCallIndex;

        // A top-level POU with no parent uses its own instance index.
        if (superParent != null) {
            pouCallIndex = superParent.getInstanceIndex();
        } else {
            pouCallIndex = pouInstance.getInstanceIndex();
        }

        if(map == null) {
            return;
        }

        for (Map.Entry<VARIABLE, CODEVARV3> variableEntry : map.entrySet()) {
            CODEVARV3 cv = variableEntry.getValue();

            short ibase = cv.ibase.get();
            long offset = cv.offset.get();

            PouInstance pouBase = pouInstance;
            boolean recalc = true;

            // recalc is always true here, so the offset changes only when there is a parent and
            // the variable is in the local volatile area, using the same difference of init
            // offsets as in addUserFb.
            if (superParent != null) {
                if (recalc) {
                    if (ibase == CodeStructVarIBaseCFW300.LOCAL_VOLATILE.ordinal()) {
                        offset += pouBase.getLocalVolIniOffset() - superParent.getLocalVolIniOffset();
                    }
                }
            }

            VarmapVariable varmapVariable = new VarmapVariable();
            VARIABLE variable = variableEntry.getKey();
            varmapVariable.setTag(variable.getTag());

            short poucallIndex = getPouCallIndex(pouCallIndex, ibase);

            varmapVariable.setMemory(new VarmapMemory());
            varmapVariable.getMemory().setPoucallindex((int) poucallIndex);
            varmapVariable.getMemory().setOffset(offset);
            varmapVariable.getMemory().setBit((short) CODEVARV3.bitPosition(cv.type.get()));

            int bitsize = compilerVaribles.getBitsOfDataType(variable);
            int arraySize = 1;
            if (!variable.getSize().isEmpty()) {
                int size = Integer.parseInt(variable.getSize());
                arraySize = size < 1 ? 1 : size;
            }

            varmapVariable.getMemory().setBitsize((short) (arraySize * bitsize));

            // Entries are appended without checking for an existing tag, unlike addUserFb, which
            // reuses entries.
            varmapFilename.getVariable().add(varmapVariable);
        }
    }

    // Instance index in the high byte, ibase in the low byte.
    protected final short getPouCallIndex(int index, short ibase) {
        // For index 2 and ibase 5 the result is 0x0205, which is 517. Only the low 8 bits of each
        // input are kept, so index 0x1FF gives the same high byte as 0xFF.
        return (short) ((0xFF00 & (index << 8)) | (0xFF & ibase));
    }

    public void save() {
        // Writes back the varmap held since construction, including everything added by the add
        // methods.
        controller.saveTempVarmap();
    }
}
