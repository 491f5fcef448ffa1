package net.pelmevia.wps.wpsresourceprojectsca06extension.compiler.struct.force;

/**
 * I/O image of the SCA06 with its three expansion slots: four words of digital inputs and of
 * digital outputs (the drive's own points in word 0, slot n in word n), two analog inputs and two
 * analog outputs. The analog force enables hold one entry per channel.
 */
public class InputOutputImageAccessStruct extends net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct {

    public InputOutputImageAccessStruct() {
        // Each 4 is word 0 for the drive's own points plus one word for each of the three slots;
        // each 2 is the two analog channels.
        super(4, 2, 4, 2, 4, 2, 4, 2);
    }
}
