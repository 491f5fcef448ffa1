/*
 * Base for named pins, holding the pin number, name and accepted DataType set that a subclass
 * fills, as StArgument does in its constructor; hasType tests membership in that set.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.Set;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public abstract class StField {
    protected int pin;
    protected String name;
    protected Set<DataType> types;

    public int getPin() {
        return pin;
    }

    public String getName() {
        return name;
    }

    public Set<DataType> getTypes() {
        return types;
    }

    public boolean hasType(DataType type) {
        return types.contains(type);
    }
}
