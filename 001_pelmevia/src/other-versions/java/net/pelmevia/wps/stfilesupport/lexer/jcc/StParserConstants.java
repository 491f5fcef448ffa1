package net.pelmevia.wps.stfilesupport.lexer.jcc;

/**
 * Token literal values and constants.
 */
public interface StParserConstants {

    /** End of File. */
    int EOF = 0;
    /** RegularExpression Id. */
    int WHITESPACE = 1;
    /** RegularExpression Id. */
    int SINGLE_LINE_COMMENT = 2;
    /** RegularExpression Id. */
    int MULTI_LINE_COMMENT_SLASH = 5;
    /** RegularExpression Id. */
    int MULTI_LINE_COMMENT = 6;
    /** RegularExpression Id. */
    int WSTRING = 8;
    /** RegularExpression Id. */
    int WORD = 9;
    /** RegularExpression Id. */
    int WITH = 10;
    /** RegularExpression Id. */
    int WHILE = 11;
    /** RegularExpression Id. */
    int WCHAR = 12;
    /** RegularExpression Id. */
    int VAR_TEMP = 13;
    /** RegularExpression Id. */
    int VAR_OUTPUT = 14;
    /** RegularExpression Id. */
    int VAR_INPUT = 15;
    /** RegularExpression Id. */
    int VAR_IN_OUT = 16;
    /** RegularExpression Id. */
    int VAR_GLOBAL = 17;
    /** RegularExpression Id. */
    int VAR_EXTERNAL = 18;
    /** RegularExpression Id. */
    int VAR_CONFIG = 19;
    /** RegularExpression Id. */
    int VAR_ACCESS = 20;
    /** RegularExpression Id. */
    int VAR = 21;
    /** RegularExpression Id. */
    int USINT = 22;
    /** RegularExpression Id. */
    int USING = 23;
    /** RegularExpression Id. */
    int US_LOWERCASE = 24;
    /** RegularExpression Id. */
    int UNTIL = 25;
    /** RegularExpression Id. */
    int ULINT = 26;
    /** RegularExpression Id. */
    int UINT = 27;
    /** RegularExpression Id. */
    int UDINT = 28;
    /** RegularExpression Id. */
    int TRUE = 29;
    /** RegularExpression Id. */
    int TRANSITION = 30;
    /** RegularExpression Id. */
    int TOD = 31;
    /** RegularExpression Id. */
    int TO = 32;
    /** RegularExpression Id. */
    int TIME_OF_DAY = 33;
    /** RegularExpression Id. */
    int THIS = 34;
    /** RegularExpression Id. */
    int THEN = 35;
    /** RegularExpression Id. */
    int TASK = 36;
    /** RegularExpression Id. */
    int SUPER = 37;
    /** RegularExpression Id. */
    int STRUCT = 38;
    /** RegularExpression Id. */
    int STRING = 39;
    /** RegularExpression Id. */
    int STEP = 40;
    /** RegularExpression Id. */
    int SL = 41;
    /** RegularExpression Id. */
    int SINT = 42;
    /** RegularExpression Id. */
    int SINGLE = 43;
    /** RegularExpression Id. */
    int SD = 44;
    /** RegularExpression Id. */
    int S_LOWERCASE = 45;
    /** RegularExpression Id. */
    int RETURN = 46;
    /** RegularExpression Id. */
    int RETAIN = 47;
    /** RegularExpression Id. */
    int RESOURCE = 48;
    /** RegularExpression Id. */
    int REPEAT = 49;
    /** RegularExpression Id. */
    int REF_TO = 50;
    /** RegularExpression Id. */
    int REF = 51;
    /** RegularExpression Id. */
    int REAL = 52;
    /** RegularExpression Id. */
    int READ_WRITE = 53;
    /** RegularExpression Id. */
    int READ_ONLY = 54;
    /** RegularExpression Id. */
    int R_EDGE = 55;
    /** RegularExpression Id. */
    int PUBLIC = 56;
    /** RegularExpression Id. */
    int PROTECTED = 57;
    /** RegularExpression Id. */
    int PROGRAM = 58;
    /** RegularExpression Id. */
    int PRIVATE = 59;
    /** RegularExpression Id. */
    int PRIORITY = 60;
    /** RegularExpression Id. */
    int OVERRIDE = 61;
    /** RegularExpression Id. */
    int OVERLAP = 62;
    /** RegularExpression Id. */
    int ON = 63;
    /** RegularExpression Id. */
    int OF = 64;
    /** RegularExpression Id. */
    int NULL = 65;
    /** RegularExpression Id. */
    int NS_LOWERCASE = 66;
    /** RegularExpression Id. */
    int NON_RETAIN = 67;
    /** RegularExpression Id. */
    int NAMESPACE = 68;
    /** RegularExpression Id. */
    int MS_LOWERCASE = 69;
    /** RegularExpression Id. */
    int METHOD = 70;
    /** RegularExpression Id. */
    int M_LOWERCASE = 71;
    /** RegularExpression Id. */
    int LWORD = 72;
    /** RegularExpression Id. */
    int LTOD = 73;
    /** RegularExpression Id. */
    int LTIME_OF_DAY = 74;
    /** RegularExpression Id. */
    int LTIME = 75;
    /** RegularExpression Id. */
    int LREAL = 76;
    /** RegularExpression Id. */
    int LINT = 77;
    /** RegularExpression Id. */
    int LDT = 78;
    /** RegularExpression Id. */
    int LDATE_AND_TIME = 79;
    /** RegularExpression Id. */
    int LDATE = 80;
    /** RegularExpression Id. */
    int INTERVAL = 81;
    /** RegularExpression Id. */
    int INTERNAL = 82;
    /** RegularExpression Id. */
    int INTERFACE = 83;
    /** RegularExpression Id. */
    int INT = 84;
    /** RegularExpression Id. */
    int INITIAL_STEP = 85;
    /** RegularExpression Id. */
    int IMPLEMENTS = 86;
    /** RegularExpression Id. */
    int IF = 87;
    /** RegularExpression Id. */
    int H_LOWERCASE = 88;
    /** RegularExpression Id. */
    int FUNCTION_BLOCK = 89;
    /** RegularExpression Id. */
    int FROM = 90;
    /** RegularExpression Id. */
    int FOR = 91;
    /** RegularExpression Id. */
    int FINAL = 92;
    /** RegularExpression Id. */
    int FALSE = 93;
    /** RegularExpression Id. */
    int F_EDGE = 94;
    /** RegularExpression Id. */
    int EXTENDS = 95;
    /** RegularExpression Id. */
    int EXIT = 96;
    /** RegularExpression Id. */
    int END_WHILE = 97;
    /** RegularExpression Id. */
    int END_VAR = 98;
    /** RegularExpression Id. */
    int END_TYPE = 99;
    /** RegularExpression Id. */
    int END_TRANSITION = 100;
    /** RegularExpression Id. */
    int END_STRUCT = 101;
    /** RegularExpression Id. */
    int END_STEP = 102;
    /** RegularExpression Id. */
    int END_RESOURCE = 103;
    /** RegularExpression Id. */
    int END_REPEAT = 104;
    /** RegularExpression Id. */
    int END_PROGRAM = 105;
    /** RegularExpression Id. */
    int END_NAMESPACE = 106;
    /** RegularExpression Id. */
    int END_METHOD = 107;
    /** RegularExpression Id. */
    int END_INTERFACE = 108;
    /** RegularExpression Id. */
    int END_IF = 109;
    /** RegularExpression Id. */
    int END_FUNCTION_BLOCK = 110;
    /** RegularExpression Id. */
    int END_FUNCTION = 111;
    /** RegularExpression Id. */
    int END_FOR = 112;
    /** RegularExpression Id. */
    int END_CONFIGURATION = 113;
    /** RegularExpression Id. */
    int END_CLASS = 114;
    /** RegularExpression Id. */
    int END_CASE = 115;
    /** RegularExpression Id. */
    int END_ACTION = 116;
    /** RegularExpression Id. */
    int ELSIF = 117;
    /** RegularExpression Id. */
    int ELSE = 118;
    /** RegularExpression Id. */
    int E = 119;
    /** RegularExpression Id. */
    int DWORD = 120;
    /** RegularExpression Id. */
    int DT = 121;
    /** RegularExpression Id. */
    int DS = 122;
    /** RegularExpression Id. */
    int DO = 123;
    /** RegularExpression Id. */
    int DINT = 124;
    /** RegularExpression Id. */
    int DATE_AND_TIME = 125;
    /** RegularExpression Id. */
    int DATE = 126;
    /** RegularExpression Id. */
    int D_LOWERCASE = 127;
    /** RegularExpression Id. */
    int CONTINUE = 128;
    /** RegularExpression Id. */
    int CONSTANT = 129;
    /** RegularExpression Id. */
    int CONFIGURATION = 130;
    /** RegularExpression Id. */
    int CLASS = 131;
    /** RegularExpression Id. */
    int CHAR = 132;
    /** RegularExpression Id. */
    int CASE = 133;
    /** RegularExpression Id. */
    int BYTE = 134;
    /** RegularExpression Id. */
    int BY = 135;
    /** RegularExpression Id. */
    int BOOL = 136;
    /** RegularExpression Id. */
    int AT = 137;
    /** RegularExpression Id. */
    int ARRAY = 138;
    /** RegularExpression Id. */
    int ABSTRACT = 139;
    /** RegularExpression Id. */
    int RBRACKET = 140;
    /** RegularExpression Id. */
    int LBRACKET = 141;
    /** RegularExpression Id. */
    int SEMICOLON = 142;
    /** RegularExpression Id. */
    int COLON = 143;
    /** RegularExpression Id. */
    int DOT_DOT = 144;
    /** RegularExpression Id. */
    int DOT = 145;
    /** RegularExpression Id. */
    int COMMA = 146;
    /** RegularExpression Id. */
    int RPAREN = 147;
    /** RegularExpression Id. */
    int LPAREN = 148;
    /** RegularExpression Id. */
    int HASHTAG = 149;
    /** RegularExpression Id. */
    int XOR = 150;
    /** RegularExpression Id. */
    int XNOR = 151;
    /** RegularExpression Id. */
    int OR = 152;
    /** RegularExpression Id. */
    int NOT = 153;
    /** RegularExpression Id. */
    int MOD = 154;
    /** RegularExpression Id. */
    int AND = 155;
    /** RegularExpression Id. */
    int GT = 156;
    /** RegularExpression Id. */
    int GE = 157;
    /** RegularExpression Id. */
    int SINK = 158;
    /** RegularExpression Id. */
    int EQ = 159;
    /** RegularExpression Id. */
    int NE = 160;
    /** RegularExpression Id. */
    int LE = 161;
    /** RegularExpression Id. */
    int LT = 162;
    /** RegularExpression Id. */
    int ASSIGNMENT = 163;
    /** RegularExpression Id. */
    int SLASH = 164;
    /** RegularExpression Id. */
    int MINUS = 165;
    /** RegularExpression Id. */
    int PLUS = 166;
    /** RegularExpression Id. */
    int STARS = 167;
    /** RegularExpression Id. */
    int STAR = 168;
    /** RegularExpression Id. */
    int AMPERSAND = 169;
    /** RegularExpression Id. */
    int LETTER = 170;
    /** RegularExpression Id. */
    int DIGIT = 171;
    /** RegularExpression Id. */
    int BIT = 172;
    /** RegularExpression Id. */
    int OCTAL_DIGIT = 173;
    /** RegularExpression Id. */
    int HEX_DIGIT = 174;
    /** RegularExpression Id. */
    int REAL_NUM = 175;
    /** RegularExpression Id. */
    int UNSIGNED_INT = 176;
    /** RegularExpression Id. */
    int BINARY_INT = 177;
    /** RegularExpression Id. */
    int OCTAL_INT = 178;
    /** RegularExpression Id. */
    int HEX_INT = 179;
    /** RegularExpression Id. */
    int S_BYTE_CHAR_STR = 180;
    /** RegularExpression Id. */
    int D_BYTE_CHAR_STR = 181;
    /** RegularExpression Id. */
    int S_BYTE_CHAR_VALUE = 182;
    /** RegularExpression Id. */
    int D_BYTE_CHAR_VALUE = 183;
    /** RegularExpression Id. */
    int COMMON_CHAR_VALUE = 184;
    /** RegularExpression Id. */
    int VAR_LOCATION = 185;
    /** RegularExpression Id. */
    int IDENTIFIER = 186;

    /** Lexical state. */
    int DEFAULT = 0;
    /** Lexical state. */
    int IN_MULTI_LINE_COMMENT_SLASH = 1;
    /** Lexical state. */
    int IN_MULTI_LINE_COMMENT = 2;

    /** Literal token values. */
    String[] tokenImage = {
        "<EOF>",
        "<WHITESPACE>",
        "<SINGLE_LINE_COMMENT>",
        "\"/*\"",
        "\"(*\"",
        "\"*/\"",
        "\"*)\"",
        "<token of kind 7>",
        "\"WSTRING\"",
        "\"WORD\"",
        "\"WITH\"",
        "\"WHILE\"",
        "\"WCHAR\"",
        "\"VAR_TEMP\"",
        "\"VAR_OUTPUT\"",
        "\"VAR_INPUT\"",
        "\"VAR_IN_OUT\"",
        "\"VAR_GLOBAL\"",
        "\"VAR_EXTERNAL\"",
        "\"VAR_CONFIG\"",
        "\"VAR_ACCESS\"",
        "\"VAR\"",
        "\"USINT\"",
        "\"USING\"",
        "\"us\"",
        "\"UNTIL\"",
        "\"ULINT\"",
        "\"UINT\"",
        "\"UDINT\"",
        "\"TRUE\"",
        "\"TRANSITION\"",
        "\"TOD\"",
        "\"TO\"",
        "\"TIME_OF_DAY\"",
        "\"THIS\"",
        "\"THEN\"",
        "\"TASK\"",
        "\"SUPER\"",
        "\"STRUCT\"",
        "\"STRING\"",
        "\"STEP\"",
        "\"SL\"",
        "\"SINT\"",
        "\"SINGLE\"",
        "\"SD\"",
        "\"s\"",
        "\"RETURN\"",
        "\"RETAIN\"",
        "\"RESOURCE\"",
        "\"REPEAT\"",
        "\"REF_TO\"",
        "\"REF\"",
        "\"REAL\"",
        "\"READ_WRITE\"",
        "\"READ_ONLY\"",
        "\"R_EDGE\"",
        "\"PUBLIC\"",
        "\"PROTECTED\"",
        "\"PROGRAM\"",
        "\"PRIVATE\"",
        "\"PRIORITY\"",
        "\"OVERRIDE\"",
        "\"OVERLAP\"",
        "\"ON\"",
        "\"OF\"",
        "\"NULL\"",
        "\"ns\"",
        "\"NON_RETAIN\"",
        "\"NAMESPACE\"",
        "\"ms\"",
        "\"METHOD\"",
        "\"m\"",
        "\"LWORD\"",
        "\"LTOD\"",
        "\"LTIME_OF_DAY\"",
        "\"LTIME\"",
        "\"LREAL\"",
        "\"LINT\"",
        "\"LDT\"",
        "\"LDATE_AND_TIME\"",
        "\"LDATE\"",
        "\"INTERVAL\"",
        "\"INTERNAL\"",
        "\"INTERFACE\"",
        "\"INT\"",
        "\"INITIAL_STEP\"",
        "\"IMPLEMENTS\"",
        "\"IF\"",
        "\"h\"",
        "\"FUNCTION_BLOCK\"",
        "\"FROM\"",
        "\"FOR\"",
        "\"FINAL\"",
        "\"FALSE\"",
        "\"F_EDGE\"",
        "\"EXTENDS\"",
        "\"EXIT\"",
        "\"END_WHILE\"",
        "\"END_VAR\"",
        "\"END_TYPE\"",
        "\"END_TRANSITION\"",
        "\"END_STRUCT\"",
        "\"END_STEP\"",
        "\"END_RESOURCE\"",
        "\"END_REPEAT\"",
        "\"END_PROGRAM\"",
        "\"END_NAMESPACE\"",
        "\"END_METHOD\"",
        "\"END_INTERFACE\"",
        "\"END_IF\"",
        "\"END_FUNCTION_BLOCK\"",
        "\"END_FUNCTION\"",
        "\"END_FOR\"",
        "\"END_CONFIGURATION\"",
        "\"END_CLASS\"",
        "\"END_CASE\"",
        "\"END_ACTION\"",
        "\"ELSIF\"",
        "\"ELSE\"",
        "\"E\"",
        "\"DWORD\"",
        "\"DT\"",
        "\"DS\"",
        "\"DO\"",
        "\"DINT\"",
        "\"DATE_AND_TIME\"",
        "\"DATE\"",
        "\"d\"",
        "\"CONTINUE\"",
        "\"CONSTANT\"",
        "\"CONFIGURATION\"",
        "\"CLASS\"",
        "\"CHAR\"",
        "\"CASE\"",
        "\"BYTE\"",
        "\"BY\"",
        "\"BOOL\"",
        "\"AT\"",
        "\"ARRAY\"",
        "\"ABSTRACT\"",
        "\"]\"",
        "\"[\"",
        "\";\"",
        "\":\"",
        "\"..\"",
        "\".\"",
        "\",\"",
        "\")\"",
        "\"(\"",
        "\"#\"",
        "\"XOR\"",
        "\"XNOR\"",
        "\"OR\"",
        "\"NOT\"",
        "\"MOD\"",
        "\"AND\"",
        "\">\"",
        "\">=\"",
        "\"=>\"",
        "\"=\"",
        "\"<>\"",
        "\"<=\"",
        "\"<\"",
        "\":=\"",
        "\"/\"",
        "\"-\"",
        "\"+\"",
        "\"**\"",
        "\"*\"",
        "\"&\"",
        "<LETTER>",
        "<DIGIT>",
        "<BIT>",
        "<OCTAL_DIGIT>",
        "<HEX_DIGIT>",
        "<REAL_NUM>",
        "<UNSIGNED_INT>",
        "<BINARY_INT>",
        "<OCTAL_INT>",
        "<HEX_INT>",
        "<S_BYTE_CHAR_STR>",
        "<D_BYTE_CHAR_STR>",
        "<S_BYTE_CHAR_VALUE>",
        "<D_BYTE_CHAR_VALUE>",
        "<COMMON_CHAR_VALUE>",
        "<VAR_LOCATION>",
        "<IDENTIFIER>",
    };

}
