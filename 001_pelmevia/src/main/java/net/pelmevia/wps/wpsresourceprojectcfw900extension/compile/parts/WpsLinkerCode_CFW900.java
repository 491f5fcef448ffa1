/*
 * Builds pouCallTable.bin, which holds one PouCaller_CFW900 record for each active POU instance.
 * The caller supplies the code and argument base offsets, and link converts each instance's
 * relative offsets into absolute ones with them. The table is zero-padded to a 4-byte boundary and
 * written to the work directory.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.PouCaller_CFW900;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerCode;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsLinkerCode_CFW900 extends WpsLinkerCode
{

    public WpsLinkerCode_CFW900(WpsCompilerTasks_CFW300 tasksCompiler, FileObject workDir, short globalIbase, short localIbase)
    {
        super(tasksCompiler, workDir, globalIbase, localIbase);
    }

    /**
     * The buffer size is the record count times the record size, rounded up to 4 bytes, e.g. 30
     * bytes of records become 32, and the padding stays zero.
     */
    @Override
    public void link(List<PouInstance> actives, int pouOffset, int pouArgOffset)
    {
        String filename = "pouCallTable.bin";
        try
        {
            int pouCallSize = actives.size() * new PouCaller_CFW900().size();
            if(pouCallSize%4 != 0)
                pouCallSize += (4-(pouCallSize%4));
            
            ByteBuffer buffer = ByteBuffer.allocate(pouCallSize);

            for (PouInstance pou : actives)
            {
                PouCaller_CFW900 pouCall = generatePouCallR5(pou, pouArgOffset, pouOffset);
                if (pouCall != null)
                {
                    // Records are copied in the order of actives, so table index i matches
                    // actives.get(i).
                    buffer.put(pouCall.getByteBuffer());
                }

            }
            FileObject outputFileObject = FileUtil.createData(getWorkDirectory(), filename);
            try (OutputStream output = outputFileObject.getOutputStream())
            {
                output.write(buffer.array());
            }

            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    private PouCaller_CFW900 generatePouCallR5(PouInstance pou, int argOffset, int ladderOffset)
    {
        PouCaller_CFW900 pouCall = new PouCaller_CFW900();

        // The code offset is made absolute by adding the ladder base offset passed to link.
        pouCall.pouCodeOffset.set((int) pou.getCodeOffset() + ladderOffset);
        pouCall.pouRetOffset.set((int) pou.getRelativeLocalRetOffset());
        pouCall.pouVolOffset.set((int) pou.getRelativeLocalVolIniOffset());
        // -1 marks a POU without arguments and is kept as is; otherwise the argument base offset
        // is added.
        if (pou.getPouArgOffset() == -1L)
        {
            pouCall.pouParamOffset.set(-1L);
        }
        else
        {
            pouCall.pouParamOffset.set((int) pou.getPouArgOffset() + argOffset);
        }

        // Only instances take an offset from their access; other POUs use 0, and an offset of -1
        // is stored as 0.
        int instanceOffset = (int) (pou.isInstance() ? pou.getAccess().getOffset() : 0);
        pouCall.pouInstance.offset.set(instanceOffset);
        if (instanceOffset == -1) instanceOffset = 0;
        
        pouCall.pouInstance.offset.set(instanceOffset);
        // The ibase tells the runtime whether the instance offset refers to the global or the
        // local volatile area.
        if (pou.isInstanceGlobal())
        {
            pouCall.pouInstance.ibase.set(globalIbase);
        }
        else
        {
            pouCall.pouInstance.ibase.set(localIbase);
        }

        return pouCall;
    }
}
