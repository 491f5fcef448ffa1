package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation declares the constants that are holding the values of the ladder execution types for the build of the code of the program.
 * 
 * Example:
 * 
 * class MyClass
 * {
 *      @FieldLadderType(laddertype=InternalLang.EN.LADDERTYPE_A)
 *      final int LADDERTYPE_A = InternalLang.itLADDER_TYPE_A;
 * 
 *      @FieldLadderType(laddertype=InternalLang.PT.LADDERTYPE_A)
 *      final int LADDERTYPE_A = InternalLang.itLADDER_TYPE_A;
 * }
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldLadderType
{
    /**
     * Declare the constants that are holding the values of the ladder execution types for the build of the code of the program.
     * 
     * @return The string value of the ladder type.
     *         Look at InternalLang statics values for it.
     */
    public String laddertype();
}
