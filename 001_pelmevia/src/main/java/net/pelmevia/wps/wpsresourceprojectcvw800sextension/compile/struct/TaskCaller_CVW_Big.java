package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.TaskCaller_CFW900;

/**
 * Entry pointing to one task's configuration and instance data, in the given byte order.
 */
public class TaskCaller_CVW_Big extends TaskCaller_CFW900 {

    /**
     * The byte order comes from the caller and is handed unchanged to the CFW900 entry.
     */
    public TaskCaller_CVW_Big(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}
