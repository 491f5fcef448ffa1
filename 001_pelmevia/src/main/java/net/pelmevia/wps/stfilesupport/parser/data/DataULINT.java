/*
 * Holds a 64-bit unsigned integer in a signed Long. Comparisons, division, remainder and toString
 * use the Long unsigned helpers, while add, sub, mult and the bitwise operators give the same 64
 * bits either way. There is no convertTo override, so every conversion is left to Data.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

public class DataULINT extends Data<DataULINT, Long> {
    public DataULINT(Long value) {
        super(DataType.ULINT, value);
    }

    @Override
    public Data not() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data plus() {
        return this;
    }

    @Override
    public Data minus() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data or(DataULINT data) {
        return new DataULINT(value | data.value);
    }

    @Override
    public Data xor(DataULINT data) {
        return new DataULINT(value ^ data.value);
    }

    @Override
    public Data and(DataULINT data) {
        return new DataULINT(value & data.value);
    }

    @Override
    public Data eq(DataULINT data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) == 0);
    }

    @Override
    public Data ne(DataULINT data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) != 0);
    }

    @Override
    public Data lt(DataULINT data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) < 0);
    }

    @Override
    public Data gt(DataULINT data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) > 0);
    }

    @Override
    public Data le(DataULINT data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) <= 0);
    }

    @Override
    public Data ge(DataULINT data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) >= 0);
    }

    @Override
    public Data add(DataULINT data) {
        // Wraps modulo 2^64: 18446744073709551615 + 1 is stored as 0.
        return new DataULINT(value + data.value);
    }

    @Override
    public Data sub(DataULINT data) {
        return new DataULINT(value - data.value);
    }

    @Override
    public Data mult(DataULINT data) {
        return new DataULINT(value * data.value);
    }

    @Override
    public Data div(DataULINT data) {
        // Unsigned division: 18446744073709551615 / 2 gives 9223372036854775807; a zero divisor
        // throws ArithmeticException.
        return new DataULINT(Long.divideUnsigned(value, data.value));
    }

    @Override
    public Data mod(DataULINT data) {
        return new DataULINT(Long.remainderUnsigned(value, data.value));
    }

    @Override
    public Data pow(DataULINT data) {
        // Square-and-multiply on the 64 bits, wrapping modulo 2^64 like add, sub and mult.
        long result = 1L;
        long base = value;
        // The unsigned shift lets an exponent with its top bit set still reach zero within 64
        // rounds, where a signed shift would keep refilling it with ones. Trace 3^5: e = 5 sets
        // result to 3 and base to 9, e = 2 squares base to 81, e = 1 gives result 243, and e = 0
        // ends the loop; an exponent of 0 returns 1.
        for (long e = data.value; e != 0; e >>>= 1) {
            if ((e & 1L) != 0) {
                result *= base;
            }
            base *= base;
        }
        return new DataULINT(result);
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}
