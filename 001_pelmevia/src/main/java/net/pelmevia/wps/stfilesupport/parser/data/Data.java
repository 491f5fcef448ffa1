package net.pelmevia.wps.stfilesupport.parser.data;

import java.util.Objects;

/**
 * A constant value of a structured-text expression, tagged with its data type. T is the concrete
 * class, so each binary operator receives an operand of the same type; callers convert both
 * operands to one type first (ConvertUtils.finalType).
 */
public abstract class Data<T extends Data<T, V>, V> {
    /**
     * Subclasses fix the Java class of value, e.g. Byte for BYTE and Short for INT.
     */
    public final DataType type;
    public final V value;

    protected Data(DataType type, V value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Only the same type is accepted here; subclasses add the implicit (widening) conversions
     * their type allows. Anything else throws UnsupportedOperationException.
     */
    public Data convertTo(DataType dataType) {
        // The same type returns this instance, not a copy.
        if (dataType == type) {
            return this;
        }
        throw new UnsupportedOperationException(String.format("Unsupported conversion from %s to %s.", type, dataType));
    }

    /**
     * Unary operators; those a type does not define throw UnsupportedOperationException.
     */
    public abstract Data not();

    public abstract Data plus();

    public abstract Data minus();

    public abstract Data or(T data);

    public abstract Data xor(T data);

    public abstract Data and(T data);

    public abstract Data eq(T data);

    public abstract Data ne(T data);

    public abstract Data lt(T data);

    public abstract Data gt(T data);

    public abstract Data le(T data);

    public abstract Data ge(T data);

    public abstract Data add(T data);

    public abstract Data sub(T data);

    public abstract Data mult(T data);

    public abstract Data div(T data);

    public abstract Data mod(T data);

    public abstract Data pow(T data);

    /**
     * Two values are equal when both the type and the stored value match, so INT 1 and DINT 1
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Classes are compared exactly, so instances of two different Data classes are never
        // equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Data<?, ?> other = (Data<?, ?>) obj;
        return type == other.type && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals.
        return Objects.hash(type, value);
    }

    /**
     * The text used as a literal's initial value; a STRING keeps its quotes.
     */
    @Override
    public String toString() {
        // A null value prints as "null".
        return String.valueOf(value);
    }
}
