package net.pelmevia.wps.wpsutilities.iec61131;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import org.junit.Test;

public class ConverterIEC61131Test {

    @Test
    public void basedLiteralsBecomeDecimal() {
        assertEquals("255", ConverterIEC61131.fromIecFormat("16#FF"));
        assertEquals("10", ConverterIEC61131.fromIecFormat("2#1010"));
        assertEquals("15", ConverterIEC61131.fromIecFormat("8#17"));
        // Underscores are dropped inside based literals too: FF_FF reads as FFFF = 65535.
        assertEquals("65535", ConverterIEC61131.fromIecFormat("16#FF_FF"));
    }

    @Test
    public void booleansBecomeOneAndZero() {
        assertEquals("1", ConverterIEC61131.fromIecFormat("TRUE"));
        assertEquals("0", ConverterIEC61131.fromIecFormat("false"));
    }

    @Test
    public void typePrefixIsDropped() {
        assertEquals("-5", ConverterIEC61131.fromIecFormat("INT#-5"));
        assertEquals("255", ConverterIEC61131.fromIecFormat("WORD#16#FF"));
        // A REAL keeps its decimal text once the prefix is gone.
        assertEquals("1.5", ConverterIEC61131.fromIecFormat("REAL#1.5"));
    }

    @Test
    public void underscoresBetweenDigitsAreDropped() {
        assertEquals("1000000", ConverterIEC61131.fromIecFormat("1_000_000"));
    }

    @Test
    public void timeBecomesMilliseconds() {
        assertEquals("1000", ConverterIEC61131.fromIecFormat("T#1s"));
        // Units add up: 1 m + 30 s + 500 ms = 60000 + 30000 + 500 = 90500 ms.
        assertEquals("90500", ConverterIEC61131.fromIecFormat("TIME#1m30s500ms"));
        // The prefix is matched in any case, and a unit may take a fraction: 1.5 h × 3600000 =
        // 5400000 ms.
        assertEquals("5400000", ConverterIEC61131.fromIecFormat("t#1.5h"));
    }

    @Test
    public void dottedDwordIsReadMostSignificantByteFirst() {
        // 192·2^24 + 168·2^16 + 0·2^8 + 1 = 3221225472 + 11010048 + 1 = 3232235521.
        assertEquals("3232235521", ConverterIEC61131.fromIecFormat("192.168.0.1"));
    }

    @Test
    public void textThatIsNoLiteralIsKept() {
        assertEquals("abc", ConverterIEC61131.fromIecFormat("abc"));
        // G is no hex digit, so the whole text is returned as given, not converted in part.
        assertEquals("16#FG", ConverterIEC61131.fromIecFormat("16#FG"));
    }

    @Test
    public void basedLiteralOfASignedTypeIsItsBitPattern() {
        // Read as a 16-bit two's complement INT, FFFF is -1; the same bits in a UINT are 65535.
        assertEquals("-1", ConverterIEC61131.valueFromIecFormat("INT", "16#FFFF"));
        assertEquals("32767", ConverterIEC61131.valueFromIecFormat("INT", "16#7FFF"));
        assertEquals("65535", ConverterIEC61131.valueFromIecFormat("UINT", "16#FFFF"));
    }

    @Test
    public void timeValueWithTheLongPrefixBecomesMilliseconds() {
        assertEquals("5000", ConverterIEC61131.valueFromIecFormat("TIME", "TIME#5s"));
    }

    @Test
    public void stringValueLosesItsQuotes() {
        assertEquals("hello", ConverterIEC61131.valueFromIecFormat("STRING", "STRING#'hello'"));
    }

    @Test
    public void untypedLiteralTakesTheFirstAllowedTypeThatHoldsIt() {
        // The list order decides: 200 is too big for BOOL, -300 too small for BYTE, 70000 too big
        // for INT, so each takes the next type that holds it.
        List<String> allowed = Arrays.asList("BOOL#", "BYTE#", "INT#", "DWORD#", "REAL#", "STRING#");
        assertEquals("BOOL", ConverterIEC61131.getLiteralDataType("1", allowed));
        assertEquals("BYTE", ConverterIEC61131.getLiteralDataType("200", allowed));
        assertEquals("INT", ConverterIEC61131.getLiteralDataType("-300", allowed));
        assertEquals("DWORD", ConverterIEC61131.getLiteralDataType("70000", allowed));
        assertEquals("BYTE", ConverterIEC61131.getLiteralDataType("16#FF", allowed));
        assertEquals("DWORD", ConverterIEC61131.getLiteralDataType("10.0.0.1", allowed));
        assertEquals("REAL", ConverterIEC61131.getLiteralDataType("1.5", allowed));
        assertEquals("STRING", ConverterIEC61131.getLiteralDataType("'on'", allowed));
    }

    @Test
    public void typedLiteralNeedsItsTypeAllowed() {
        List<String> allowed = Arrays.asList("INT#", "REAL#");
        assertEquals("INT", ConverterIEC61131.getLiteralDataType("INT#5", allowed));
        // A typed literal whose type is not in the list gives null; it does not fall back to
        // another allowed type.
        assertNull(ConverterIEC61131.getLiteralDataType("DINT#5", allowed));
        assertNull(ConverterIEC61131.getLiteralDataType("abc", allowed));
    }
}
