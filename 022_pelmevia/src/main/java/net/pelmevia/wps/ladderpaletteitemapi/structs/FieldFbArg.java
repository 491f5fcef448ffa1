/*
 * Runtime-retained field annotation carrying a scope, a number and a type, which default to VAR,
 * -1 and LITERAL when a field leaves them out.
 */
package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldFbArg
{
    CodeStruct.FbArg.Scope m_scope() default CodeStruct.FbArg.Scope.VAR;
    int m_number() default -1;
    CodeStruct.FbArg.Type m_type() default CodeStruct.FbArg.Type.LITERAL;
}
