package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation declares the constants that are holding the values of the IEC execution arguments for the analyze of the program.
 * 
 * Example:
 * 
 * class MyClass
 * {
 *      @FieldArgNumber(argnumber=InternalLang.EN.MAX_ARGS)
 *      final int EXEC = InternalLang.imMAX_ARGS;
 * 
 *      @FieldArgNumber(argnumber=InternalLang.PT.MAX_ARGS)
 *      final int EXEC = InternalLang.imMAX_ARGS;
 * }
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldArgNumber
{
    /**
     * Declare the constants that are holding the values of the IEC execution arguments for the analyze of the program.
     * 
     * @return The IEC argument execution value as a single char (ISO-8859-1) as String (1 char).
     *         Look at InternalLang statics values for it. 
     */
    public String argnumber();
}
