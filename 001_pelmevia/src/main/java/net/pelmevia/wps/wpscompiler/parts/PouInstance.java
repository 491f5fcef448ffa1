/*
 * Records one entry of the compiler's call structure. An entry is either a ladder source run by
 * tasks, which has no variable, or a declared function-block variable. It holds the entry's source
 * and owning files, code and instance indices, memory offsets, generated binary and stack and vx
 * sizes. Index, code-offset and memory-offset fields start at -1, and their setters take effect
 * only while the value is still -1. PouInstanceList fills the package-private fields directly and
 * links entries through parent, which the relative-offset getters use to turn absolute offsets
 * into offsets inside the parent's area.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

public class PouInstance {

    /**
     * Declared variable of an instance entry; null for an entry created for a task, which makes
     * isInstance false. The list compares it by identity.
     */
    VARIABLE var = null;
    CodeStruct.ACCESSVAR access = null;
    FileObject pouFileObject = null;
    /**
     * Ladder file that declares the variable; PouInstanceList matches it against a candidate
     * parent's source file to build the tree.
     */
    FileObject pouOwnerFileObject = null;
    private int instanceIndex = -1;
    private int codeIndex = -1;
    private long codeOffset = -1;
    ByteArrayOutputStream pouBinary = null;
    private ByteArrayOutputStream pouArgFile = null;
    private String pouArgFileName = null;
    /**
     * Created lazily by getTasks, so callers never see null; a non-empty list marks the entry as
     * run by a task.
     */
    private List<AbstractTaskController> tasks = null;
    private long localVol0Offset = -1;
    private long localVolIniOffset = -1;
    private long localRetOffset = -1;
    private long pouArgOffset = -1;
    /**
     * Entry this one is nested under, set by PouInstanceList.associateChildren; null for roots
     * such as task entries.
     */
    PouInstance parent = null;
    private boolean called = false;
    private long stackSize = 0;
    private long vxSize = 0;
    private boolean built = false;

    public CodeStruct.ACCESSVAR getAccess() {
        return access;
    }

    public int getInstanceIndex() {
        return instanceIndex;
    }

    /**
     * Write-once: while the index is not -1, later calls are ignored, so copies and later passes
     * keep the first value.
     */
    public void setInstanceIndex(int instanceIndex) {
        if (this.instanceIndex == -1) {
            this.instanceIndex = instanceIndex;
        }
    }

    public int getCodeIndex() {
        return codeIndex;
    }

    public void setCodeIndex(int codeIndex) {
        if (this.codeIndex == -1) {
            this.codeIndex = codeIndex;
        }
    }

    public VARIABLE getVar() {
        return var;
    }

    public long getCodeOffset() {
        return codeOffset;
    }

    public void setCodeOffset(long codeOffset) {
        if (this.codeOffset == -1) {
            this.codeOffset = codeOffset;
        }
    }

    public FileObject getSourceFile() {
        return pouFileObject;
    }

    public ByteArrayOutputStream getBinaryFile() {
        return pouBinary;
    }

    public FileObject getParentFile() {
        return pouOwnerFileObject;
    }

    public ByteArrayOutputStream getPouArgFile() {
        return pouArgFile;
    }

    public void setPouArgFile(ByteArrayOutputStream file) {
        pouArgFile = file;
    }

    public void setPouArgFileName(String name) {
        pouArgFileName = name;
    }

    public String getPouArgFileName() {
        return pouArgFileName;
    }

    public List<AbstractTaskController> getTasks() {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    public void addTask(AbstractTaskController task) {
        getTasks().add(task);
    }

    public long getLocalRetOffset() {
        return localRetOffset;
    }

    /**
     * For a user function-block instance with a parent, the result is the absolute offset minus
     * the parent's, e.g. 120 with the parent at 100 gives 20. Otherwise it is the absolute value,
     * which may still be -1.
     */
    public long getRelativeLocalRetOffset() {
        long offset = localRetOffset;
        if (parent != null && isUserFbInstance()) {
            offset = offset - (parent.getLocalRetOffset());
        }
        return offset;
    }

    /**
     * Returns true only for the first assignment; later calls leave the offset unchanged and
     * return false.
     */
    public boolean setLocalRetOffset(long offsetLocalRet) {
        if (localRetOffset == -1) {
            localRetOffset = offsetLocalRet;
            return true;
        } else {
            return false;
        }
    }

    public long getLocalVol0Offset() {
        return localVol0Offset;
    }

    public long getRelativeLocalVol0Offset() {
        long offset = localVol0Offset;
        if (parent != null && isUserFbInstance()) {
            offset = offset - (parent.getLocalVol0Offset());
        }
        return offset;
    }

    public boolean setLocalVol0Offset(long offsetLocalVol0) {
        if (localVol0Offset == -1) {
            localVol0Offset = offsetLocalVol0;
            return true;
        } else {
            return false;
        }
    }

    public long getLocalVolIniOffset() {
        return localVolIniOffset;
    }

    public long getRelativeLocalVolIniOffset() {
        long offset = localVolIniOffset;
        if (parent != null && isUserFbInstance()) {
            offset = offset - (parent.getLocalVolIniOffset());
        }
        return offset;
    }

    public boolean setLocalVolIniOffset(long offsetLocalVolIni) {
        if (localVolIniOffset == -1) {
            localVolIniOffset = offsetLocalVolIni;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for declared variables not run by a task; calling getTasks here also allocates the
     * task list if it is still null.
     */
    public boolean isInstance() {
        return (var != null && getTasks().isEmpty());
    }

    public boolean isUserFbInstance() {
        return (isInstance() && var.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX));
    }

    /**
     * EnumGroup.valueOf throws IllegalArgumentException when the group text names no constant;
     * because && short-circuits, it runs only for instances.
     */
    public boolean isInstanceRetentive() {
        return (isInstance()
                && ((EnumGroup.LOCAL_RETAIN == EnumGroup.valueOf(var.getGroup()))
                || (EnumGroup.GLOBAL_RETAIN == EnumGroup.valueOf(var.getGroup()))));
    }

    public boolean isInstanceGlobal() {
        return (isInstance()
                && ((EnumGroup.GLOBAL == EnumGroup.valueOf(var.getGroup()))
                || (EnumGroup.GLOBAL_RETAIN == EnumGroup.valueOf(var.getGroup()))));
    }

    /**
     * Ordinal of the value from CompilerVar.toCodeVarIBase, narrowed to a byte; -1 for anything
     * that is not a user function-block instance.
     */
    public byte getIbase() {
        byte ibase;
        if (isUserFbInstance()) {
            ibase = (byte) (CompilerVar.toCodeVarIBase(var, true)).ordinal();
        } else {
            ibase = -1;
        }
        return ibase;
    }

    public long getPouArgOffset() {
        return pouArgOffset;
    }

    public boolean setPouArgOffset(long offsetPouArg) {
        if (pouArgOffset == -1) {
            pouArgOffset = offsetPouArg;
            return true;
        } else {
            return false;
        }
    }

    public PouInstance getParent() {
        return parent;
    }

    /**
     * Shallow copy used to place the same declared variable under another parent: var, files,
     * binary stream and task objects are shared, and only the task list is new. called, built and
     * pouArgFileName are not copied, so the copy starts uncalled and unbuilt, and as a separate
     * object it is never == its source.
     */
    public PouInstance createCopy() {
        PouInstance copy = new PouInstance();

        copy.var = var;
        copy.access = access;
        copy.instanceIndex = instanceIndex;
        copy.codeIndex = codeIndex;
        copy.codeOffset = codeOffset;
        copy.pouFileObject = pouFileObject;
        copy.pouBinary = pouBinary;
        copy.pouOwnerFileObject = pouOwnerFileObject;
        copy.pouArgFile = pouArgFile;
        for (AbstractTaskController t : this.getTasks()) {
            copy.getTasks().add(t);
        }
        copy.localVol0Offset = localVol0Offset;
        copy.localVolIniOffset = localVolIniOffset;
        copy.localRetOffset = localRetOffset;
        copy.pouArgOffset = pouArgOffset;
        copy.parent = parent;
        copy.vxSize = vxSize;
        copy.stackSize = stackSize;

        return copy;
    }

    public void setCalled(boolean called) {
        this.called = called;
    }

    public boolean isCalled() {
        return called;
    }

    public long getStackSize() {
        return stackSize;
    }

    public void setStackSize(long stackSize) {
        this.stackSize = stackSize;
    }

    public long getVxSize() {
        return vxSize;
    }

    public void setVxSize(long vxSize) {
        this.vxSize = vxSize;
    }

    public boolean isBuilt() {
        return built;
    }

    public void setBuilt() {
        this.built = true;
    }
}
