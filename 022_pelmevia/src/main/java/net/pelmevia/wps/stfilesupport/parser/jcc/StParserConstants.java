package net.pelmevia.wps.stfilesupport.parser.jcc;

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
  int XOR = 8;
  /** RegularExpression Id. */
  int XNOR = 9;
  /** RegularExpression Id. */
  int WSTRING = 10;
  /** RegularExpression Id. */
  int WORD = 11;
  /** RegularExpression Id. */
  int WITH = 12;
  /** RegularExpression Id. */
  int WHILE = 13;
  /** RegularExpression Id. */
  int WCHAR = 14;
  /** RegularExpression Id. */
  int VAR_TEMP = 15;
  /** RegularExpression Id. */
  int VAR_OUTPUT = 16;
  /** RegularExpression Id. */
  int VAR_INPUT = 17;
  /** RegularExpression Id. */
  int VAR_IN_OUT = 18;
  /** RegularExpression Id. */
  int VAR_GLOBAL = 19;
  /** RegularExpression Id. */
  int VAR_EXTERNAL = 20;
  /** RegularExpression Id. */
  int VAR_CONFIG = 21;
  /** RegularExpression Id. */
  int VAR_ACCESS = 22;
  /** RegularExpression Id. */
  int VAR = 23;
  /** RegularExpression Id. */
  int USINT = 24;
  /** RegularExpression Id. */
  int USING = 25;
  /** RegularExpression Id. */
  int US_LOWERCASE = 26;
  /** RegularExpression Id. */
  int UNTIL = 27;
  /** RegularExpression Id. */
  int ULINT = 28;
  /** RegularExpression Id. */
  int UINT = 29;
  /** RegularExpression Id. */
  int UDINT = 30;
  /** RegularExpression Id. */
  int TRUE = 31;
  /** RegularExpression Id. */
  int TRANSITION = 32;
  /** RegularExpression Id. */
  int TOD = 33;
  /** RegularExpression Id. */
  int TO = 34;
  /** RegularExpression Id. */
  int TIME_OF_DAY = 35;
  /** RegularExpression Id. */
  int TIME = 36;
  /** RegularExpression Id. */
  int THIS = 37;
  /** RegularExpression Id. */
  int THEN = 38;
  /** RegularExpression Id. */
  int TASK = 39;
  /** RegularExpression Id. */
  int SUPER = 40;
  /** RegularExpression Id. */
  int STRUCT = 41;
  /** RegularExpression Id. */
  int STRING = 42;
  /** RegularExpression Id. */
  int STEP = 43;
  /** RegularExpression Id. */
  int SL = 44;
  /** RegularExpression Id. */
  int SINT = 45;
  /** RegularExpression Id. */
  int SINGLE = 46;
  /** RegularExpression Id. */
  int SD = 47;
  /** RegularExpression Id. */
  int S_LOWERCASE = 48;
  /** RegularExpression Id. */
  int RETURN = 49;
  /** RegularExpression Id. */
  int RETAIN = 50;
  /** RegularExpression Id. */
  int RESOURCE = 51;
  /** RegularExpression Id. */
  int REPEAT = 52;
  /** RegularExpression Id. */
  int REF_TO = 53;
  /** RegularExpression Id. */
  int REF = 54;
  /** RegularExpression Id. */
  int REAL = 55;
  /** RegularExpression Id. */
  int READ_WRITE = 56;
  /** RegularExpression Id. */
  int READ_ONLY = 57;
  /** RegularExpression Id. */
  int R_EDGE = 58;
  /** RegularExpression Id. */
  int PUBLIC = 59;
  /** RegularExpression Id. */
  int PROTECTED = 60;
  /** RegularExpression Id. */
  int PROGRAM = 61;
  /** RegularExpression Id. */
  int PRIVATE = 62;
  /** RegularExpression Id. */
  int PRIORITY = 63;
  /** RegularExpression Id. */
  int OVERRIDE = 64;
  /** RegularExpression Id. */
  int OVERLAP = 65;
  /** RegularExpression Id. */
  int OR = 66;
  /** RegularExpression Id. */
  int ON = 67;
  /** RegularExpression Id. */
  int OF = 68;
  /** RegularExpression Id. */
  int NULL = 69;
  /** RegularExpression Id. */
  int NS_LOWERCASE = 70;
  /** RegularExpression Id. */
  int NOT = 71;
  /** RegularExpression Id. */
  int NON_RETAIN = 72;
  /** RegularExpression Id. */
  int NAMESPACE = 73;
  /** RegularExpression Id. */
  int MS_LOWERCASE = 74;
  /** RegularExpression Id. */
  int METHOD = 75;
  /** RegularExpression Id. */
  int M_LOWERCASE = 76;
  /** RegularExpression Id. */
  int MOD = 77;
  /** RegularExpression Id. */
  int LWORD = 78;
  /** RegularExpression Id. */
  int LTOD = 79;
  /** RegularExpression Id. */
  int LTIME_OF_DAY = 80;
  /** RegularExpression Id. */
  int LTIME = 81;
  /** RegularExpression Id. */
  int LREAL = 82;
  /** RegularExpression Id. */
  int LINT = 83;
  /** RegularExpression Id. */
  int LDT = 84;
  /** RegularExpression Id. */
  int LDATE_AND_TIME = 85;
  /** RegularExpression Id. */
  int LDATE = 86;
  /** RegularExpression Id. */
  int INTERVAL = 87;
  /** RegularExpression Id. */
  int INTERNAL = 88;
  /** RegularExpression Id. */
  int INTERFACE = 89;
  /** RegularExpression Id. */
  int INT = 90;
  /** RegularExpression Id. */
  int INITIAL_STEP = 91;
  /** RegularExpression Id. */
  int IMPLEMENTS = 92;
  /** RegularExpression Id. */
  int IF = 93;
  /** RegularExpression Id. */
  int H_LOWERCASE = 94;
  /** RegularExpression Id. */
  int FUNCTION_BLOCK = 95;
  /** RegularExpression Id. */
  int FROM = 96;
  /** RegularExpression Id. */
  int FOR = 97;
  /** RegularExpression Id. */
  int FINAL = 98;
  /** RegularExpression Id. */
  int FALSE = 99;
  /** RegularExpression Id. */
  int F_EDGE = 100;
  /** RegularExpression Id. */
  int EXTENDS = 101;
  /** RegularExpression Id. */
  int EXIT = 102;
  /** RegularExpression Id. */
  int END_WHILE = 103;
  /** RegularExpression Id. */
  int END_VAR = 104;
  /** RegularExpression Id. */
  int END_TYPE = 105;
  /** RegularExpression Id. */
  int END_TRANSITION = 106;
  /** RegularExpression Id. */
  int END_STRUCT = 107;
  /** RegularExpression Id. */
  int END_STEP = 108;
  /** RegularExpression Id. */
  int END_RESOURCE = 109;
  /** RegularExpression Id. */
  int END_REPEAT = 110;
  /** RegularExpression Id. */
  int END_PROGRAM = 111;
  /** RegularExpression Id. */
  int END_NAMESPACE = 112;
  /** RegularExpression Id. */
  int END_METHOD = 113;
  /** RegularExpression Id. */
  int END_INTERFACE = 114;
  /** RegularExpression Id. */
  int END_IF = 115;
  /** RegularExpression Id. */
  int END_FUNCTION_BLOCK = 116;
  /** RegularExpression Id. */
  int END_FUNCTION = 117;
  /** RegularExpression Id. */
  int END_FOR = 118;
  /** RegularExpression Id. */
  int END_CONFIGURATION = 119;
  /** RegularExpression Id. */
  int END_CLASS = 120;
  /** RegularExpression Id. */
  int END_CASE = 121;
  /** RegularExpression Id. */
  int END_ACTION = 122;
  /** RegularExpression Id. */
  int ELSIF = 123;
  /** RegularExpression Id. */
  int ELSE = 124;
  /** RegularExpression Id. */
  int E = 125;
  /** RegularExpression Id. */
  int DWORD = 126;
  /** RegularExpression Id. */
  int DT = 127;
  /** RegularExpression Id. */
  int DS = 128;
  /** RegularExpression Id. */
  int DO = 129;
  /** RegularExpression Id. */
  int DINT = 130;
  /** RegularExpression Id. */
  int DATE_AND_TIME = 131;
  /** RegularExpression Id. */
  int DATE = 132;
  /** RegularExpression Id. */
  int D_LOWERCASE = 133;
  /** RegularExpression Id. */
  int CONTINUE = 134;
  /** RegularExpression Id. */
  int CONSTANT = 135;
  /** RegularExpression Id. */
  int CONFIGURATION = 136;
  /** RegularExpression Id. */
  int CLASS = 137;
  /** RegularExpression Id. */
  int CHAR = 138;
  /** RegularExpression Id. */
  int CASE = 139;
  /** RegularExpression Id. */
  int BYTE = 140;
  /** RegularExpression Id. */
  int BY = 141;
  /** RegularExpression Id. */
  int BOOL = 142;
  /** RegularExpression Id. */
  int AT = 143;
  /** RegularExpression Id. */
  int ARRAY = 144;
  /** RegularExpression Id. */
  int AND = 145;
  /** RegularExpression Id. */
  int ABSTRACT = 146;
  /** RegularExpression Id. */
  int IO = 147;
  /** RegularExpression Id. */
  int LITERAL = 148;
  /** RegularExpression Id. */
  int NETWORK = 149;
  /** RegularExpression Id. */
  int CIRCUMFLEX = 150;
  /** RegularExpression Id. */
  int RBRACKET = 151;
  /** RegularExpression Id. */
  int LBRACKET = 152;
  /** RegularExpression Id. */
  int GE = 153;
  /** RegularExpression Id. */
  int GT = 154;
  /** RegularExpression Id. */
  int SINK = 155;
  /** RegularExpression Id. */
  int EQ = 156;
  /** RegularExpression Id. */
  int NE = 157;
  /** RegularExpression Id. */
  int LE = 158;
  /** RegularExpression Id. */
  int LT = 159;
  /** RegularExpression Id. */
  int SEMICOLON = 160;
  /** RegularExpression Id. */
  int ASSIGNMENT = 161;
  /** RegularExpression Id. */
  int COLON = 162;
  /** RegularExpression Id. */
  int SLASH = 163;
  /** RegularExpression Id. */
  int DOT_DOT = 164;
  /** RegularExpression Id. */
  int DOT = 165;
  /** RegularExpression Id. */
  int MINUS = 166;
  /** RegularExpression Id. */
  int COMMA = 167;
  /** RegularExpression Id. */
  int PLUS = 168;
  /** RegularExpression Id. */
  int STARS = 169;
  /** RegularExpression Id. */
  int STAR = 170;
  /** RegularExpression Id. */
  int RPAREN = 171;
  /** RegularExpression Id. */
  int LPAREN = 172;
  /** RegularExpression Id. */
  int AMPERSAND = 173;
  /** RegularExpression Id. */
  int HASHTAG = 174;
  /** RegularExpression Id. */
  int LETTER = 175;
  /** RegularExpression Id. */
  int DIGIT = 176;
  /** RegularExpression Id. */
  int BIT = 177;
  /** RegularExpression Id. */
  int OCTAL_DIGIT = 178;
  /** RegularExpression Id. */
  int HEX_DIGIT = 179;
  /** RegularExpression Id. */
  int REAL_NUM = 180;
  /** RegularExpression Id. */
  int UNSIGNED_INT = 181;
  /** RegularExpression Id. */
  int BINARY_INT = 182;
  /** RegularExpression Id. */
  int OCTAL_INT = 183;
  /** RegularExpression Id. */
  int HEX_INT = 184;
  /** RegularExpression Id. */
  int TIME_LITERAL = 185;
  /** RegularExpression Id. */
  int DATE_LITERAL = 186;
  /** RegularExpression Id. */
  int TIME_OF_DAY_LITERAL = 187;
  /** RegularExpression Id. */
  int DATE_AND_TIME_LITERAL = 188;
  /** RegularExpression Id. */
  int S_BYTE_CHAR_STR = 189;
  /** RegularExpression Id. */
  int D_BYTE_CHAR_STR = 190;
  /** RegularExpression Id. */
  int S_BYTE_CHAR_VALUE = 191;
  /** RegularExpression Id. */
  int D_BYTE_CHAR_VALUE = 192;
  /** RegularExpression Id. */
  int COMMON_CHAR_VALUE = 193;
  /** RegularExpression Id. */
  int VAR_LOCATION = 194;
  /** RegularExpression Id. */
  int IDENTIFIER = 195;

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
    "\"XOR\"",
    "\"XNOR\"",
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
    "\"TIME\"",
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
    "\"OR\"",
    "\"ON\"",
    "\"OF\"",
    "\"NULL\"",
    "\"ns\"",
    "\"NOT\"",
    "\"NON_RETAIN\"",
    "\"NAMESPACE\"",
    "\"ms\"",
    "\"METHOD\"",
    "\"m\"",
    "\"MOD\"",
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
    "\"AND\"",
    "\"ABSTRACT\"",
    "\"IO\"",
    "\"LITERAL\"",
    "\"NETWORK\"",
    "\"^\"",
    "\"]\"",
    "\"[\"",
    "\">=\"",
    "\">\"",
    "\"=>\"",
    "\"=\"",
    "\"<>\"",
    "\"<=\"",
    "\"<\"",
    "\";\"",
    "\":=\"",
    "\":\"",
    "\"/\"",
    "\"..\"",
    "\".\"",
    "\"-\"",
    "\",\"",
    "\"+\"",
    "\"**\"",
    "\"*\"",
    "\")\"",
    "\"(\"",
    "\"&\"",
    "\"#\"",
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
    "<TIME_LITERAL>",
    "<DATE_LITERAL>",
    "<TIME_OF_DAY_LITERAL>",
    "<DATE_AND_TIME_LITERAL>",
    "<S_BYTE_CHAR_STR>",
    "<D_BYTE_CHAR_STR>",
    "<S_BYTE_CHAR_VALUE>",
    "<D_BYTE_CHAR_VALUE>",
    "<COMMON_CHAR_VALUE>",
    "<VAR_LOCATION>",
    "<IDENTIFIER>",
    "\"[0..\"",
  };

}
