package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import org.junit.Test;

/**
 * Constant-expression rules the structured-text parser relies on when it folds literals.
 */
public class DataRulesTest {

    /**
     * Folds "a op b" the way ConstExprCalcUtil.compoundCalc does: both sides go to the common type.
     */
    private static Data add(Data a, Data b) {
        // The common type of both sides. There is none for INT and WORD, which throws
        // UnsupportedOperationException.
        DataType type = ConvertUtils.finalType(a.type, b.type);
        return a.convertTo(type).add(b.convertTo(type));
    }

    @Test
    public void intArithmeticWrapsToSixteenBits() {
        // 32767 + 1 wraps to -32768.
        assertEquals(new DataINT((short) -32768), new DataINT((short) 32767).add(new DataINT((short) 1)));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void untypedLiteralOutsideIntRangeIsRejected() {
        // 32768 is one past the INT maximum.
        new DataNumber(BigInteger.valueOf(32768)).convertTo(DataType.INT);
    }

    @Test
    public void wordAndIsBitwiseAndPrintsUnsigned() {
        Data r = BitStrUtils.getData("16#F0F0", DataType.WORD).and(BitStrUtils.getData("16#FF_00", DataType.WORD));
        // 0xF0F0 & 0xFF00 = 0xF000 = 61440, printed unsigned. The underscore in the literal is
        // only a separator.
        assertEquals("61440", r.toString());
    }

    @Test(expected = NumberFormatException.class)
    public void byteLiteralWiderThanEightBitsIsRejected() {
        // 0x1FF = 511 needs nine bits.
        BitStrUtils.getData("16#1FF", DataType.BYTE);
    }

    @Test
    public void intAndUintMeetInDint() {
        // -1 + 65535 = 65534, in DINT, which holds both ranges.
        Data r = add(new DataINT((short) -1), new DataUINT((short) 0xFFFF));
        assertEquals(new DataDINT(65534), r);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void intAndWordHaveNoCommonType() {
        ConvertUtils.finalType(DataType.INT, DataType.WORD);
    }

    @Test
    public void literalArgumentTakesSmallestAcceptedType() {
        // 1 fits BOOL, the smallest accepted type. 300 is past SINT, so it becomes INT.
        assertEquals(DataType.BOOL, ConvertUtils.finalType(
                NumberUtils.convertibleTypes(BigInteger.ONE), EnumSet.of(DataType.INT, DataType.BOOL)));
        assertEquals(DataType.INT, ConvertUtils.finalType(
                NumberUtils.convertibleTypes(BigInteger.valueOf(300)), EnumSet.of(DataType.SINT, DataType.INT, DataType.DINT)));
    }

    @Test
    public void untypedLiteralsFoldWithoutOverflow() {
        Data big = new DataNumber(BigInteger.valueOf(Long.MAX_VALUE));
        // Long.MAX_VALUE + 1 = 2^63, kept exactly as a BigInteger.
        assertEquals(new DataNumber(new BigInteger("9223372036854775808")), add(big, new DataNumber(BigInteger.ONE)));
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroIsAnError() {
        new DataDINT(1).div(new DataDINT(0));
    }

    @Test
    public void udintDecimalLiteralAboveSignedRangeParses() {
        // 3000000000 is above 2147483647, the signed 32-bit maximum.
        assertEquals("3000000000", IntegerUtils.getData("3000000000", DataType.UDINT).toString());
    }

    @Test
    public void udintPowerAboveSignedRangeIsExact() {
        // 2^31 = 2147483648, one past the DINT maximum.
        assertEquals("2147483648", new DataUDINT(2).pow(new DataUDINT(31)).toString());
    }

    @Test
    public void enumerationValueMatchesConvertedLiteral() {
        // 16#FFFF is 65535, so both sides are the same UINT.
        assertEquals(DataUtils.create(DataType.UINT, "16#FFFF"), new DataNumber(BigInteger.valueOf(65535)).convertTo(DataType.UINT));
    }
}
