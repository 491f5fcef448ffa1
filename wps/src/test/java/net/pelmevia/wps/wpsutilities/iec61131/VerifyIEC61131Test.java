package net.pelmevia.wps.wpsutilities.iec61131;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class VerifyIEC61131Test {

    @Test
    public void initialValueIsOneLiteralOrAListOfThem() {
        // "16#FF" is an IEC 61131-3 base-16 literal. A value may be one literal or a list of
        // literals.
        assertTrue(VerifyIEC61131.isIecValueSintax("16#FF"));
        // A list may mix literal kinds. Each item between ';' separators must be a literal on its
        // own.
        assertTrue(VerifyIEC61131.isIecValueSintax("1;2.5;TRUE;INT#-3;T#1s"));
        // A ';' inside quotes belongs to the string and does not split the value.
        assertTrue(VerifyIEC61131.isIecValueSintax("'a;b'"));
        // The empty string passes.
        assertTrue(VerifyIEC61131.isIecValueSintax(""));
        assertFalse(VerifyIEC61131.isIecValueSintax("abc"));
        // An empty item between two separators fails the whole list.
        assertFalse(VerifyIEC61131.isIecValueSintax("1;;2"));
        // G is not a base-16 digit.
        assertFalse(VerifyIEC61131.isIecValueSintax("16#FG"));
        // A '#' prefix must be a known type name.
        assertFalse(VerifyIEC61131.isIecValueSintax("FOO#5"));
    }

    @Test
    public void rangeFollowsTheDatatype() {
        // SINT spans -128..127, so 128 is one past the top.
        assertTrue(VerifyIEC61131.isIecInRange("SINT", "-128"));
        assertFalse(VerifyIEC61131.isIecInRange("SINT", "128"));
        // 16#FF is 255, the BYTE maximum. 16#100 is 256, one past it.
        assertTrue(VerifyIEC61131.isIecInRange("BYTE", "16#FF"));
        assertFalse(VerifyIEC61131.isIecInRange("BYTE", "16#100"));
        assertFalse(VerifyIEC61131.isIecInRange("UINT", "-1"));
        // 4294967295 is 2^32 - 1, the largest UDINT.
        assertTrue(VerifyIEC61131.isIecInRange("UDINT", "4294967295"));
        assertFalse(VerifyIEC61131.isIecInRange("BOOL", "2"));
        // The largest finite REAL is about 3.4028E38, so 3.4E38 fits and 1E39 does not.
        assertTrue(VerifyIEC61131.isIecInRange("REAL", "3.4E38"));
        assertFalse(VerifyIEC61131.isIecInRange("REAL", "1E39"));
    }

    @Test
    public void integerTypeTakesNoFraction() {
        assertFalse(VerifyIEC61131.isIecInRange("INT", "1.5"));
    }

    @Test
    public void typePrefixMustNameTheVariableType() {
        assertTrue(VerifyIEC61131.isIecVariableSyntax("INT", "INT#5"));
        assertTrue(VerifyIEC61131.isIecVariableSyntax("INT", "5"));
        assertFalse(VerifyIEC61131.isIecVariableSyntax("INT", "REAL#5"));
        assertFalse(VerifyIEC61131.isIecVariableSyntax("INT", "1.5"));
        assertTrue(VerifyIEC61131.isIecVariableSyntax("REAL", "1.5E3"));
        assertTrue(VerifyIEC61131.isIecVariableSyntax("TIME", "T#2s"));
    }

    @Test
    public void literalSyntaxPerType() {
        assertTrue(VerifyIEC61131.isIecLiteralSyntax("BOOL#", "FALSE"));
        assertFalse(VerifyIEC61131.isIecLiteralSyntax("BOOL#", "2"));
        assertTrue(VerifyIEC61131.isIecLiteralSyntax("DWORD#", "192.168.0.1"));
        assertFalse(VerifyIEC61131.isIecLiteralSyntax("INT#", "192.168.0.1"));
        assertTrue(VerifyIEC61131.isIecLiteralSyntax("STRING#", "'abc'"));
        assertFalse(VerifyIEC61131.isIecLiteralSyntax("STRING#", "abc"));
        assertTrue(VerifyIEC61131.isIecLiteralSyntax("TIME#", "1h30m"));
    }

    @Test
    public void complianceNeedsSyntaxAndRange() {
        assertTrue(VerifyIEC61131.isIecVariableCompliance("INT", "-32768"));
        assertFalse(VerifyIEC61131.isIecVariableCompliance("INT", "40000"));
        assertFalse(VerifyIEC61131.isIecVariableCompliance("INT", "forty"));
    }
}
