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
 *      @FieldArgMode(argmode=InternalLang.EN.EXEC)
 *      final int EXEC = InternalLang.itEXEC;
 * 
 *      @FieldArgMode(argmode=InternalLang.PT.EXEC)
 *      final int EXEC = InternalLang.itEXEC;
 * }
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldArgMode
{
    /**
     * Declare the constants that are holding the values of the IEC execution arguments for the analyze of the program.
     * 
     * @return The IEC argument execution value as a single char (ISO-8859-1) as String (1 char).
     *         Look at InternalLang statics values for it. 
     */
    public String argmode();
}
