/*
 * Supplies the base input/output image access struct with one fixed set of byte values, so every
 * instance is identical; the labels beside each argument name the field each byte fills.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.force;

import net.pelmevia.wps.xmlforceio.struct.InputOutputImageAccessStruct;

public class InputOutputImageAccessStruct_SSW900 extends InputOutputImageAccessStruct {

    public InputOutputImageAccessStruct_SSW900() {
        super(
                (byte) 0x01, //subtype 
                (byte) 0x00, //port option
                (byte) 0x01, //subtype
                (byte) 0x01, //output_module_enable 
                (byte) 0x01, //module_port
                (byte) 0x00, //node_address
                (byte) 0x01, // input_module_enable 
                (byte) 0x01); // module_port
    }
}
