package net.pelmevia.wps.stfilesupport.lexer.jcc;

/** Token literal values and constants. */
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
  int TIME = 33;
  /** RegularExpression Id. */
  int TIME_OF_DAY = 34;
  /** RegularExpression Id. */
  int THIS = 35;
  /** RegularExpression Id. */
  int THEN = 36;
  /** RegularExpression Id. */
  int TASK = 37;
  /** RegularExpression Id. */
  int SUPER = 38;
  /** RegularExpression Id. */
  int STRUCT = 39;
  /** RegularExpression Id. */
  int STRING = 40;
  /** RegularExpression Id. */
  int STEP = 41;
  /** RegularExpression Id. */
  int SL = 42;
  /** RegularExpression Id. */
  int SINT = 43;
  /** RegularExpression Id. */
  int SINGLE = 44;
  /** RegularExpression Id. */
  int SD = 45;
  /** RegularExpression Id. */
  int S_LOWERCASE = 46;
  /** RegularExpression Id. */
  int RETURN = 47;
  /** RegularExpression Id. */
  int RETAIN = 48;
  /** RegularExpression Id. */
  int RESOURCE = 49;
  /** RegularExpression Id. */
  int REPEAT = 50;
  /** RegularExpression Id. */
  int REF_TO = 51;
  /** RegularExpression Id. */
  int REF = 52;
  /** RegularExpression Id. */
  int REAL = 53;
  /** RegularExpression Id. */
  int READ_WRITE = 54;
  /** RegularExpression Id. */
  int READ_ONLY = 55;
  /** RegularExpression Id. */
  int R_EDGE = 56;
  /** RegularExpression Id. */
  int PUBLIC = 57;
  /** RegularExpression Id. */
  int PROTECTED = 58;
  /** RegularExpression Id. */
  int PROGRAM = 59;
  /** RegularExpression Id. */
  int PRIVATE = 60;
  /** RegularExpression Id. */
  int PRIORITY = 61;
  /** RegularExpression Id. */
  int OVERRIDE = 62;
  /** RegularExpression Id. */
  int OVERLAP = 63;
  /** RegularExpression Id. */
  int ON = 64;
  /** RegularExpression Id. */
  int OF = 65;
  /** RegularExpression Id. */
  int NULL = 66;
  /** RegularExpression Id. */
  int NS_LOWERCASE = 67;
  /** RegularExpression Id. */
  int NON_RETAIN = 68;
  /** RegularExpression Id. */
  int NAMESPACE = 69;
  /** RegularExpression Id. */
  int MS_LOWERCASE = 70;
  /** RegularExpression Id. */
  int METHOD = 71;
  /** RegularExpression Id. */
  int M_LOWERCASE = 72;
  /** RegularExpression Id. */
  int LWORD = 73;
  /** RegularExpression Id. */
  int LTOD = 74;
  /** RegularExpression Id. */
  int LTIME_OF_DAY = 75;
  /** RegularExpression Id. */
  int LTIME = 76;
  /** RegularExpression Id. */
  int LREAL = 77;
  /** RegularExpression Id. */
  int LINT = 78;
  /** RegularExpression Id. */
  int LDT = 79;
  /** RegularExpression Id. */
  int LDATE_AND_TIME = 80;
  /** RegularExpression Id. */
  int LDATE = 81;
  /** RegularExpression Id. */
  int INTERVAL = 82;
  /** RegularExpression Id. */
  int INTERNAL = 83;
  /** RegularExpression Id. */
  int INTERFACE = 84;
  /** RegularExpression Id. */
  int INT = 85;
  /** RegularExpression Id. */
  int INITIAL_STEP = 86;
  /** RegularExpression Id. */
  int IMPLEMENTS = 87;
  /** RegularExpression Id. */
  int IF = 88;
  /** RegularExpression Id. */
  int H_LOWERCASE = 89;
  /** RegularExpression Id. */
  int FUNCTION_BLOCK = 90;
  /** RegularExpression Id. */
  int FROM = 91;
  /** RegularExpression Id. */
  int FOR = 92;
  /** RegularExpression Id. */
  int FINAL = 93;
  /** RegularExpression Id. */
  int FALSE = 94;
  /** RegularExpression Id. */
  int F_EDGE = 95;
  /** RegularExpression Id. */
  int EXTENDS = 96;
  /** RegularExpression Id. */
  int EXIT = 97;
  /** RegularExpression Id. */
  int END_WHILE = 98;
  /** RegularExpression Id. */
  int END_VAR = 99;
  /** RegularExpression Id. */
  int END_TYPE = 100;
  /** RegularExpression Id. */
  int END_TRANSITION = 101;
  /** RegularExpression Id. */
  int END_STRUCT = 102;
  /** RegularExpression Id. */
  int END_STEP = 103;
  /** RegularExpression Id. */
  int END_RESOURCE = 104;
  /** RegularExpression Id. */
  int END_REPEAT = 105;
  /** RegularExpression Id. */
  int END_PROGRAM = 106;
  /** RegularExpression Id. */
  int END_NAMESPACE = 107;
  /** RegularExpression Id. */
  int END_METHOD = 108;
  /** RegularExpression Id. */
  int END_INTERFACE = 109;
  /** RegularExpression Id. */
  int END_IF = 110;
  /** RegularExpression Id. */
  int END_FUNCTION_BLOCK = 111;
  /** RegularExpression Id. */
  int END_FUNCTION = 112;
  /** RegularExpression Id. */
  int END_FOR = 113;
  /** RegularExpression Id. */
  int END_CONFIGURATION = 114;
  /** RegularExpression Id. */
  int END_CLASS = 115;
  /** RegularExpression Id. */
  int END_CASE = 116;
  /** RegularExpression Id. */
  int END_ACTION = 117;
  /** RegularExpression Id. */
  int ELSIF = 118;
  /** RegularExpression Id. */
  int ELSE = 119;
  /** RegularExpression Id. */
  int E = 120;
  /** RegularExpression Id. */
  int DWORD = 121;
  /** RegularExpression Id. */
  int DT = 122;
  /** RegularExpression Id. */
  int DS = 123;
  /** RegularExpression Id. */
  int DO = 124;
  /** RegularExpression Id. */
  int DINT = 125;
  /** RegularExpression Id. */
  int DATE_AND_TIME = 126;
  /** RegularExpression Id. */
  int DATE = 127;
  /** RegularExpression Id. */
  int D_LOWERCASE = 128;
  /** RegularExpression Id. */
  int CONTINUE = 129;
  /** RegularExpression Id. */
  int CONSTANT = 130;
  /** RegularExpression Id. */
  int CONFIGURATION = 131;
  /** RegularExpression Id. */
  int CLASS = 132;
  /** RegularExpression Id. */
  int CHAR = 133;
  /** RegularExpression Id. */
  int CASE = 134;
  /** RegularExpression Id. */
  int BYTE = 135;
  /** RegularExpression Id. */
  int BY = 136;
  /** RegularExpression Id. */
  int BOOL = 137;
  /** RegularExpression Id. */
  int AT = 138;
  /** RegularExpression Id. */
  int ARRAY = 139;
  /** RegularExpression Id. */
  int ABSTRACT = 140;
  /** RegularExpression Id. */
  int IO = 141;
  /** RegularExpression Id. */
  int LITERAL = 142;
  /** RegularExpression Id. */
  int NETWORK = 143;
  /** RegularExpression Id. */
  int RBRACKET = 144;
  /** RegularExpression Id. */
  int LBRACKET = 145;
  /** RegularExpression Id. */
  int SEMICOLON = 146;
  /** RegularExpression Id. */
  int COLON = 147;
  /** RegularExpression Id. */
  int DOT_DOT = 148;
  /** RegularExpression Id. */
  int DOT = 149;
  /** RegularExpression Id. */
  int COMMA = 150;
  /** RegularExpression Id. */
  int RPAREN = 151;
  /** RegularExpression Id. */
  int LPAREN = 152;
  /** RegularExpression Id. */
  int HASHTAG = 153;
  /** RegularExpression Id. */
  int XOR = 154;
  /** RegularExpression Id. */
  int XNOR = 155;
  /** RegularExpression Id. */
  int OR = 156;
  /** RegularExpression Id. */
  int NOT = 157;
  /** RegularExpression Id. */
  int MOD = 158;
  /** RegularExpression Id. */
  int AND = 159;
  /** RegularExpression Id. */
  int GT = 160;
  /** RegularExpression Id. */
  int GE = 161;
  /** RegularExpression Id. */
  int SINK = 162;
  /** RegularExpression Id. */
  int EQ = 163;
  /** RegularExpression Id. */
  int NE = 164;
  /** RegularExpression Id. */
  int LE = 165;
  /** RegularExpression Id. */
  int LT = 166;
  /** RegularExpression Id. */
  int ASSIGNMENT = 167;
  /** RegularExpression Id. */
  int SLASH = 168;
  /** RegularExpression Id. */
  int MINUS = 169;
  /** RegularExpression Id. */
  int PLUS = 170;
  /** RegularExpression Id. */
  int STARS = 171;
  /** RegularExpression Id. */
  int STAR = 172;
  /** RegularExpression Id. */
  int AMPERSAND = 173;
  /** RegularExpression Id. */
  int LETTER = 174;
  /** RegularExpression Id. */
  int DIGIT = 175;
  /** RegularExpression Id. */
  int BIT = 176;
  /** RegularExpression Id. */
  int OCTAL_DIGIT = 177;
  /** RegularExpression Id. */
  int HEX_DIGIT = 178;
  /** RegularExpression Id. */
  int REAL_NUM = 179;
  /** RegularExpression Id. */
  int UNSIGNED_INT = 180;
  /** RegularExpression Id. */
  int BINARY_INT = 181;
  /** RegularExpression Id. */
  int OCTAL_INT = 182;
  /** RegularExpression Id. */
  int HEX_INT = 183;
  /** RegularExpression Id. */
  int TIME_LITERAL = 184;
  /** RegularExpression Id. */
  int DATE_LITERAL = 185;
  /** RegularExpression Id. */
  int TIME_OF_DAY_LITERAL = 186;
  /** RegularExpression Id. */
  int DATE_AND_TIME_LITERAL = 187;
  /** RegularExpression Id. */
  int S_BYTE_CHAR_STR = 188;
  /** RegularExpression Id. */
  int D_BYTE_CHAR_STR = 189;
  /** RegularExpression Id. */
  int S_BYTE_CHAR_VALUE = 190;
  /** RegularExpression Id. */
  int D_BYTE_CHAR_VALUE = 191;
  /** RegularExpression Id. */
  int COMMON_CHAR_VALUE = 192;
  /** RegularExpression Id. */
  int VAR_LOCATION = 193;
  /** RegularExpression Id. */
  int IDENTIFIER = 194;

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
    "\"TIME\"",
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
    "\"IO\"",
    "\"LITERAL\"",
    "\"NETWORK\"",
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
  };

}
