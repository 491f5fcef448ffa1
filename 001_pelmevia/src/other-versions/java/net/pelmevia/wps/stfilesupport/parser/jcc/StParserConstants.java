/*
 * Numbers every token kind and lexical state of a Structured Text lexer, and gives each kind a
 * printable image. Each int constant from EOF to IDENTIFIER is a token kind, and tokenImage is
 * indexed by that kind, so tokenImage[IF] is tokenImage[92], the quoted text "IF". DEFAULT,
 * IN_MULTI_LINE_COMMENT_SLASH and IN_MULTI_LINE_COMMENT number lexical states instead, which is a
 * separate range that starts again at 0. Keywords, lowercase unit letters, operators and
 * punctuation are fixed strings, while LETTER through IDENTIFIER stand for patterns and print as
 * angle-bracketed names.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

public interface StParserConstants {

  /**
   * Kind 0 is end of input, shown in tokenImage as <EOF> rather than as quoted text.
   */
  int EOF = 0;
  int WHITESPACE = 1;
  int SINGLE_LINE_COMMENT = 2;
  int MULTI_LINE_COMMENT_SLASH = 5;
  int MULTI_LINE_COMMENT = 6;
  /**
   * Kind 7 also has no name and only the placeholder image <token of kind 7>. The keyword kinds
   * begin here at 8 and run, mostly in reverse alphabetical order, down to ABSTRACT at 145.
   */
  int XOR = 8;
  int XNOR = 9;
  int WSTRING = 10;
  int WORD = 11;
  int WITH = 12;
  int WHILE = 13;
  int WCHAR = 14;
  int VAR_TEMP = 15;
  int VAR_OUTPUT = 16;
  int VAR_INPUT = 17;
  int VAR_IN_OUT = 18;
  int VAR_GLOBAL = 19;
  int VAR_EXTERNAL = 20;
  int VAR_CONFIG = 21;
  int VAR_ACCESS = 22;
  int VAR = 23;
  int USINT = 24;
  int USING = 25;
  /**
   * The lowercase literals us, s, ms, m, h, d and ns each get their own kind, separate from
   * uppercase keywords such as SD or DS. Their spellings are the duration units of IEC 61131-3
   * time literals.
   */
  int US_LOWERCASE = 26;
  int UNTIL = 27;
  int ULINT = 28;
  int UINT = 29;
  int UDINT = 30;
  int TRUE = 31;
  int TRANSITION = 32;
  int TOD = 33;
  int TO = 34;
  int TIME_OF_DAY = 35;
  int THIS = 36;
  int THEN = 37;
  int TASK = 38;
  int SUPER = 39;
  int STRUCT = 40;
  int STRING = 41;
  int STEP = 42;
  int SL = 43;
  int SINT = 44;
  int SINGLE = 45;
  int SD = 46;
  int S_LOWERCASE = 47;
  int RETURN = 48;
  int RETAIN = 49;
  int RESOURCE = 50;
  int REPEAT = 51;
  int REF_TO = 52;
  int REF = 53;
  int REAL = 54;
  int READ_WRITE = 55;
  int READ_ONLY = 56;
  int R_EDGE = 57;
  int PUBLIC = 58;
  int PROTECTED = 59;
  int PROGRAM = 60;
  int PRIVATE = 61;
  int PRIORITY = 62;
  int OVERRIDE = 63;
  int OVERLAP = 64;
  int OR = 65;
  int ON = 66;
  int OF = 67;
  int NULL = 68;
  int NS_LOWERCASE = 69;
  int NOT = 70;
  int NON_RETAIN = 71;
  int NAMESPACE = 72;
  int MS_LOWERCASE = 73;
  int METHOD = 74;
  int M_LOWERCASE = 75;
  int MOD = 76;
  int LWORD = 77;
  int LTOD = 78;
  int LTIME_OF_DAY = 79;
  int LTIME = 80;
  int LREAL = 81;
  int LINT = 82;
  int LDT = 83;
  int LDATE_AND_TIME = 84;
  int LDATE = 85;
  int INTERVAL = 86;
  int INTERNAL = 87;
  int INTERFACE = 88;
  int INT = 89;
  int INITIAL_STEP = 90;
  int IMPLEMENTS = 91;
  int IF = 92;
  int H_LOWERCASE = 93;
  int FUNCTION_BLOCK = 94;
  int FROM = 95;
  int FOR = 96;
  int FINAL = 97;
  int FALSE = 98;
  int F_EDGE = 99;
  int EXTENDS = 100;
  int EXIT = 101;
  int END_WHILE = 102;
  int END_VAR = 103;
  int END_TYPE = 104;
  int END_TRANSITION = 105;
  int END_STRUCT = 106;
  int END_STEP = 107;
  int END_RESOURCE = 108;
  int END_REPEAT = 109;
  int END_PROGRAM = 110;
  int END_NAMESPACE = 111;
  int END_METHOD = 112;
  int END_INTERFACE = 113;
  int END_IF = 114;
  int END_FUNCTION_BLOCK = 115;
  int END_FUNCTION = 116;
  int END_FOR = 117;
  int END_CONFIGURATION = 118;
  int END_CLASS = 119;
  int END_CASE = 120;
  int END_ACTION = 121;
  int ELSIF = 122;
  int ELSE = 123;
  int E = 124;
  int DWORD = 125;
  int DT = 126;
  int DS = 127;
  int DO = 128;
  int DINT = 129;
  int DATE_AND_TIME = 130;
  int DATE = 131;
  int D_LOWERCASE = 132;
  int CONTINUE = 133;
  int CONSTANT = 134;
  int CONFIGURATION = 135;
  int CLASS = 136;
  int CHAR = 137;
  int CASE = 138;
  int BYTE = 139;
  int BY = 140;
  int BOOL = 141;
  int AT = 142;
  int ARRAY = 143;
  int AND = 144;
  int ABSTRACT = 145;
  /**
   * From here to HASHTAG at 170 the kinds are operators and punctuation. Longer spellings have
   * kinds separate from their prefixes: GE ">=" beside GT ">", ASSIGNMENT ":=" beside COLON ":",
   * DOT_DOT ".." beside DOT ".", and STARS "**" beside STAR "*".
   */
  int CIRCUMFLEX = 146;
  int RBRACKET = 147;
  int LBRACKET = 148;
  int GE = 149;
  int GT = 150;
  /**
   * SINK is the kind whose image is "=>". It sits between GT ">" and EQ "=" and is a separate kind
   * from both.
   */
  int SINK = 151;
  int EQ = 152;
  int NE = 153;
  int LE = 154;
  int LT = 155;
  int SEMICOLON = 156;
  int ASSIGNMENT = 157;
  int COLON = 158;
  int SLASH = 159;
  int DOT_DOT = 160;
  int DOT = 161;
  int MINUS = 162;
  int COMMA = 163;
  int PLUS = 164;
  int STARS = 165;
  int STAR = 166;
  int RPAREN = 167;
  int LPAREN = 168;
  int AMPERSAND = 169;
  int HASHTAG = 170;
  /**
   * LETTER through IDENTIFIER are pattern kinds. Their tokenImage entries are <NAME> forms, not
   * quoted text, because each one covers many spellings, such as every decimal, binary, octal or
   * hex integer.
   */
  int LETTER = 171;
  int DIGIT = 172;
  int BIT = 173;
  int OCTAL_DIGIT = 174;
  int HEX_DIGIT = 175;
  int REAL_NUM = 176;
  int UNSIGNED_INT = 177;
  int BINARY_INT = 178;
  int OCTAL_INT = 179;
  int HEX_INT = 180;
  int S_BYTE_CHAR_STR = 181;
  int D_BYTE_CHAR_STR = 182;
  int S_BYTE_CHAR_VALUE = 183;
  int D_BYTE_CHAR_VALUE = 184;
  int COMMON_CHAR_VALUE = 185;
  int VAR_LOCATION = 186;
  /**
   * IDENTIFIER, 187, is the highest named kind, though tokenImage has one more entry after it, at
   * 188.
   */
  int IDENTIFIER = 187;

  /**
   * These are lexical state numbers, not token kinds. DEFAULT shares the value 0 with EOF, so a
   * value from one range means nothing in the other.
   */
  int DEFAULT = 0;
  int IN_MULTI_LINE_COMMENT_SLASH = 1;
  int IN_MULTI_LINE_COMMENT = 2;

  /**
   * Entry i is the display text for token kind i, so the array order must track the constants
   * above exactly. Literal tokens keep their double quotes inside the string:
   * tokenImage[SEMICOLON] is tokenImage[156], the three characters ";" with quotes. The unnamed
   * kinds 3, 4 and 7 still fill their slots. The final entry, index 188, is the quoted "[0.." and
   * has no named constant.
   */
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
