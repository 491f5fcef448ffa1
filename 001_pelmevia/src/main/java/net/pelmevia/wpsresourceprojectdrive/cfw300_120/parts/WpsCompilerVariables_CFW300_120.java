/*
 * Maps ladder variables to numeric base codes for this target and fills in the Vx and stack sizes
 * of each POU instance. Each code is the ordinal of a constant in CodeStructVarIBaseCFW300V120.
 * toCodeVarIBaseCFW300 picks a code from the variable's group, isIoBase checks a code against the
 * same enum, and the two volatile accessors return fixed codes from it. updatePouStackAndVx reads
 * sizes per POU file from the intermediate-code compiler and writes them onto that file's
 * instances.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300_120.parts;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;

import org.openide.filesystems.FileObject;

public class WpsCompilerVariables_CFW300_120 extends WpsCompilerVariables_CFW300
{
    /**
     * The order of the constants is part of the output: codes run from LOCAL_VOLATILE at 0 to
     * GLOBAL_PARAMETER at 10. Inserting or reordering constants renumbers every base returned here
     * and by the two volatile accessors.
     */
    public static enum CodeStructVarIBaseCFW300V120
    {
        LOCAL_VOLATILE,
        LOCAL_USERFB,

        TASK,

        GLOBAL_CONSTANT,

        GLOBAL_VOLATILE,
        GLOBAL_VOLATILE_WITH_ADDRESS,
        GLOBAL_INPUT,
        GLOBAL_OUTPUT,

        GLOBAL_SYSTEM,
        GLOBAL_COMMAND,

        GLOBAL_PARAMETER,
    }

    public WpsCompilerVariables_CFW300_120(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles, List<FileObject> stFiles, List<FileObject> userFbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList)
    {
        super(resource, ladderFiles, userfbFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    @Override
    public boolean isIoBase(int base)
    {
        boolean result = false;

        // base must be an ordinal of the enum above, otherwise indexing values() throws
        // ArrayIndexOutOfBoundsException. Only 6 (GLOBAL_INPUT) and 7 (GLOBAL_OUTPUT) give true.
        switch(CodeStructVarIBaseCFW300V120.values()[base])
        {
            case GLOBAL_INPUT:

            case GLOBAL_OUTPUT:
                result = true;
                break;
        }

        return result;
    }

    @Override
    protected int toCodeVarIBaseCFW300(VARIABLE variable, boolean globalWithAddressSection)
    {
        // LOCAL_USERFB and TASK are never produced by this mapping, and a group with no case here
        // falls through to the -1 return at the end.
        switch(EnumGroup.valueOf(variable.getGroup()))
        {
            case LOCAL:
                return CodeStructVarIBaseCFW300V120.LOCAL_VOLATILE.ordinal();

            case CONSTANT:
            case GLOBAL_LITERAL:
                return CodeStructVarIBaseCFW300V120.GLOBAL_CONSTANT.ordinal();

            case GLOBAL:
                // An address gets its own base only when the caller asks for the address section.
                // With globalWithAddressSection false, a GLOBAL variable that has an address still
                // gets GLOBAL_VOLATILE (4) instead of 5.
                if(globalWithAddressSection && !variable.getAddress().isEmpty())
                {
                    return CodeStructVarIBaseCFW300V120.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal();
                }
                return CodeStructVarIBaseCFW300V120.GLOBAL_VOLATILE.ordinal();

            case GLOBAL_IO:
                if(CompilerVar.getDirectTypeOf(variable) == CompilerVar.DirectTypeLoc.I)
                {
                    return CodeStructVarIBaseCFW300V120.GLOBAL_INPUT.ordinal();
                }
                return CodeStructVarIBaseCFW300V120.GLOBAL_OUTPUT.ordinal();

            case GLOBAL_SYSTEM:
                if(CompilerVar.getDirectTypeOf(variable) == CompilerVar.DirectTypeLoc.S)
                {
                    return CodeStructVarIBaseCFW300V120.GLOBAL_SYSTEM.ordinal();
                }
                return CodeStructVarIBaseCFW300V120.GLOBAL_COMMAND.ordinal();

            case GLOBAL_PARAMETER:
                return CodeStructVarIBaseCFW300V120.GLOBAL_PARAMETER.ordinal();
        }

        // erro no sistema
        return -1;
    }

    @Override
    public short globalVolatileIbase()
    {
        return (short) CodeStructVarIBaseCFW300V120.GLOBAL_VOLATILE.ordinal();
    }

    @Override
    public short localVolatileIbase()
    {
        return (short) CodeStructVarIBaseCFW300V120.LOCAL_VOLATILE.ordinal();
    }

    @Override
    protected final long updatePouStackAndVx() throws WpsCompilerException
    {
        long maxVx = 0;
        List<FileObject> pouFiles = new ArrayList<>();
        pouFiles.addAll(this.stFiles);
        pouFiles.addAll(this.ladderFiles);
        pouFiles.addAll(this.userfbLadderFiles);
        pouFiles.addAll(this.userfbStFiles);

        // Files are visited in the order ST, ladder, user FB ladder, user FB ST, and each instance
        // of a file receives that file's Vx and stack sizes. The return value is the largest Vx
        // among files with at least one instance, or 0 when no file has any. Example: file A with
        // Vx 40 and two instances, plus file B with Vx 120 and one instance, gives both A
        // instances 40 and returns 120.
        for(FileObject file : pouFiles)
        {
            for(PouInstance pouInstance : this.pouInstanceList.listOfLadder(file))
            {
                long sizeVx = this.icodeCompiler.getVxSize(file);

                if(maxVx < sizeVx)
                {
                    maxVx = sizeVx;
                }

                pouInstance.setVxSize(sizeVx);

                long sizeStack = this.icodeCompiler.getStackSize(file);
                pouInstance.setStackSize(sizeStack);
            }
        }

        return maxVx;
    }
}
