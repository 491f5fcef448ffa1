package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

import org.openide.util.Exceptions;

/**
 * Estrutura de dados compartilhada entre programa IEC e Ladder (LD).
 *
 * Todas as estruturas criadas para a palete LD devem estender esta classe.
 *
 */
public abstract class IecStruct extends Struct
{

    /**
     * Map that will associate each variable's name with the variable itself
     */
    private Map<String, Field> fieldMap = new HashMap<>();
    /**
     * List to get the IecStruct variables declared names
     */
    private List<String> varnames = new ArrayList<>();

    /**
     * Map that will associate each argument number with the variable itself
     */
    private Map<Integer, Field> fieldArgNumber = new HashMap<>();
    /**
     * List to get the IecStruct variables declared types
     */
    private List<String> vartypes = new ArrayList<>();
    /**
     * Internal attribute where the last argument number is stored.
     */
    private int nLastArgNumber = 0;

    ByteOrder currentByteOrder;

    /**
     * Definição Javolution IEC 61131-3 BOOL.
     *
     */
    public class BOOL extends Bool
    {

        public BOOL()
        {
            super(1);
        }

        public BOOL(int bitLength)
        {
            super(bitLength);
        }
        public BOOL(Struct outer) { this(outer, 1); }
        public BOOL(Struct outer, int bitLength) { outer.super(bitLength); }
    }

    /**
     * Definição Javolution IEC 61131-3 BYTE.
     *
     */
    public class BYTE extends Unsigned8
    {
        public BYTE() { }
        public BYTE(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 USINT.
     *
     */
    public class USINT extends Unsigned8
    {
        public USINT() { }
        public USINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 SINT.
     *
     */
    public class SINT extends Signed8
    {
        public SINT() { }
        public SINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 WORD.
     *
     */
    public class WORD extends Unsigned16
    {
        public WORD() { }
        public WORD(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 UINT.
     *
     */
    public class UINT extends Unsigned16
    {
        public UINT() { }
        public UINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 INT.
     *
     */
    public class INT extends Signed16
    {
        public INT() { }
        public INT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 DWORD.
     *
     */
    public class DWORD extends Unsigned32
    {
        public DWORD() { }
        public DWORD(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 UDINT.
     *
     */
    public class UDINT extends Unsigned32
    {
        public UDINT() { }
        public UDINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 DINT.
     *
     */
    public class DINT extends Signed32
    {
        public DINT() { }
        public DINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 REAL.
     *
     */
    public class REAL extends Float32
    {
        public REAL() { }
        public REAL(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 LREAL.
     *
     */
    public class LREAL extends Float64
    {
        public LREAL() { }
        public LREAL(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 ULINT.
     *
     */
    public class ULINT extends Signed64
    {
        public ULINT() { }
        public ULINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 LINT.
     *
     */
    public class LINT extends Signed64
    {
        public LINT() { }
        public LINT(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 TIME.
     *
     */
    public class TIME extends Unsigned32
    {
        public TIME() { }
        public TIME(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 DATE.
     *
     */
    public class DATE extends Unsigned32
    {
        public DATE() { }
        public DATE(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 TIME_OF_DAY.
     *
     */
    public class TIME_OF_DAY extends Unsigned32
    {
        public TIME_OF_DAY() { }
        public TIME_OF_DAY(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 DATE_AND_TIME.
     *
     */
    public class DATE_AND_TIME extends Unsigned32
    {
        public DATE_AND_TIME() { }
        public DATE_AND_TIME(Struct outer) { outer.super(); }
    }

    /**
     * Definição Javolution IEC 61131-3 STRING (8 bits per char).
     *
     */
    private class STRING extends Member
    {

        private STRING(int length)
        {
            // Reserves one byte per character plus one for the terminating NUL, so a STRING(10)
            // member occupies 11 bytes, 88 bits, at byte alignment.
            super((length + 1) * 8, 1); // byte + NULL character
        }

        /**
         * Read the bytes from this member then return byte array.
         *
         * @return byte[] : the bytes of this member.
         */
        public byte[] getBytes()
        {
            int length = (bitLength() / 8);
            int offset = offset();
            byte[] bytes = new byte[length];
            ByteBuffer byteBuffer = IecStruct.this.getByteBuffer();
            // Moves the shared buffer position; callers that rely on the buffer position must not
            // assume it is unchanged after this read.
            byteBuffer.position(offset);
            byteBuffer.get(bytes, 0, length);
            return bytes;
        }

        /**
         * Set the bytes of this member.
         *
         * @param b the byte array.
         * @throws IOException
         */
        public void setBytes(byte[] b) throws IOException
        {
            int length = (bitLength() / 8);
            int offset = offset();
            byte[] copyOf = Arrays.copyOf(b, length);
            // The last byte is always forced to NUL, so at most length-1 characters survive;
            // longer input is truncated and shorter input is zero-padded by copyOf.
            copyOf[length - 1] = 0; // Null character
            ByteBuffer buffer = IecStruct.this.getByteBuffer();
            buffer.position(offset);
            buffer.put(copyOf, 0, length);
        }

        /**
         * Set the String content of this member.
         *
         * @param s the string.
         * @throws java.io.IOException
         */
        public void set(String s) throws IOException
        {
            // ISO-8859-1 maps each char to exactly one byte, which keeps the byte count equal to
            // the character count the member was sized for; characters outside that set become
            // '?'.
            byte[] b = s.getBytes(Charset.forName("ISO-8859-1"));
            setBytes(b);
        }

        /**
         * Read the String content of this member then return String.
         *
         * @return String : string (ISO-8859-1)
         */
        public String get()
        {
            String s;
            byte[] b = getBytes();
            int l = 0;
            // Stops at the first NUL, so the terminator and any zero padding never appear in the
            // returned text.
            while (l < b.length && b[l] != 0)
            {
                l++;
            }
            s = new String(b, 0, l, Charset.forName("ISO-8859-1"));
            return s;
        }
    }

    /**
     * Construtor padrão. Baseia-se na ordem dos bytes como LITTLE_ENDIAN.
     *
     */
    public IecStruct()
    {
        // Define a ordem natural dos bytes.
        currentByteOrder = ByteOrder.LITTLE_ENDIAN;

        // Only fields declared directly on the concrete subclass are collected; fields of
        // intermediate superclasses are not seen by any lookup in this class.
        Class cl = getClass();

        for (Field f : cl.getDeclaredFields())
        {
            //Put the variable into the HashMap
            String name = f.getName();
            fieldMap.put(name, f);
            varnames.add(name);

            //Put the argument number of the variable into the HashMap
            FieldArgNumber annotation = f.getAnnotation(FieldArgNumber.class);
            if (annotation != null)
            {
                // The annotation value must be a decimal integer string, otherwise
                // NumberFormatException escapes the constructor; a duplicate number replaces the
                // earlier field in the map.
                int argnumber = Integer.parseInt(annotation.argnumber());
                fieldArgNumber.put(argnumber, f);
                nLastArgNumber = Math.max(argnumber, nLastArgNumber);
            }

            //Put the type of variable into the List
            Class<?> cltype = f.getType();
            String vartype = cltype.getName();
            // Nested type names look like Outer$BOOL, so taking the text after '$' yields the IEC
            // type name; a type without '$' keeps its full name since indexOf returns -1 and
            // substring(0) is used.
            int indexOf = vartype.indexOf('$');
            vartypes.add(vartype.substring(indexOf + 1));
        }
    }

    /**
     * Construtor com informação da ordem de leitura dos bytes.
     *
     * @param currentByteOrder ordem atual de leitura dos bytes.
     */
    public IecStruct(ByteOrder currentByteOrder)
    {

        // Same scan as the default constructor, only the byte order differs; keep both loops in
        // step when changing either.
        this.currentByteOrder = currentByteOrder;

        Class cl = getClass();
        for (Field f : cl.getDeclaredFields())
        {
            //Put the variable into the HashMap
            String name = f.getName();
            fieldMap.put(name, f);
            varnames.add(name);

            //Put the argument number of the variable into the HashMap
            FieldArgNumber annotation = f.getAnnotation(FieldArgNumber.class);
            if (annotation != null)
            {
                int argnumber = Integer.parseInt(annotation.argnumber());
                fieldArgNumber.put(argnumber, f);
                nLastArgNumber = Math.max(argnumber, nLastArgNumber);
            }

            //Put the type of variable into the List
            Class<?> cltype = f.getType();
            String vartype = cltype.getName();
            int indexOf = vartype.indexOf('$');
            vartypes.add(vartype.substring(indexOf + 1));
        }
    }

    /**
     * Inicializa a estrutura atribuindo uma definição válida para cada um dos
     * atributos públicos desta classe.
     *
     */
    public void initialize(LadderIecStructProvider ladderISProvider)
    {

        Class cl = getClass();
        for (Field f : cl.getDeclaredFields())
        {

            try
            {
                if (Modifier.isPublic(f.getModifiers()))
                {
                    //Get a member of this class
                    Object get = f.get(this);
                    if (get == null)
                    {
                        // Get the type of the variable
                        Class ftype = f.getType();
                        String vartype = ftype.getName();
                        int indexOf = vartype.indexOf('$');
                        String iectype = vartype.substring(indexOf + 1);

                        Object newInstance = null;

                        if (iectype.contentEquals("BOOL"))
                        { // Boolean
                            newInstance = new BOOL();
                        }
                        else if (iectype.contentEquals("BYTE"))
                        { // 8 bits
                            newInstance = new BYTE();
                        }
                        else if (iectype.contentEquals("USINT"))
                        { // 8 bits
                            newInstance = new USINT();
                        }
                        else if (iectype.contentEquals("SINT"))
                        { // 8 bits
                            newInstance = new SINT();
                        }
                        else if (iectype.contentEquals("WORD"))
                        { // 16 bits
                            newInstance = new WORD();
                        }
                        else if (iectype.contentEquals("UINT"))
                        { // 16 bits
                            newInstance = new UINT();
                        }
                        else if (iectype.contentEquals("INT"))
                        { // 16 bits
                            newInstance = new INT();
                        }
                        else if (iectype.contentEquals("DWORD"))
                        { // 32 bits
                            newInstance = new DWORD();
                        }
                        else if (iectype.contentEquals("UDINT"))
                        { // 32 bits
                            newInstance = new UDINT();
                        }
                        else if (iectype.contentEquals("DINT"))
                        { // 32 bits
                            newInstance = new DINT();
                        }
                        else if (iectype.contentEquals("REAL"))
                        { // 32 bits
                            newInstance = new REAL();
                        }
                        else if (iectype.contentEquals("LREAL"))
                        { // 64 bits
                            newInstance = new LREAL();
                        }
                        else if (iectype.contentEquals("LINT"))
                        { // 64 bits
                            newInstance = new LINT();
                        }
                        else if (iectype.contentEquals("ULINT"))
                        { // 64 bits
                            newInstance = new ULINT();
                        }
                        else if (iectype.contentEquals("TIME"))
                        { // 32 bits
                            newInstance = new TIME();
                        }
                        else if (iectype.contentEquals("DATE"))
                        { // 32 bits
                            newInstance = new DATE();
                        }
                        else if (iectype.contentEquals("TIME_OF_DAY"))
                        { // 32 bits
                            newInstance = new TIME_OF_DAY();
                        }
                        else if (iectype.contentEquals("DATE_AND_TIME"))
                        { // 32 bits
                            newInstance = new DATE_AND_TIME();
                        }
                        else if (iectype.contentEquals("STRING"))
                        { // undefined bits
                            // Size comes from the FieldArgSize annotation; without it the size is
                            // 0 and the member holds only the NUL byte.
                            Integer argumentSize = getArgumentSize(f.getName());
                            newInstance = new STRING(argumentSize);
                        }
                        else if (iectype.contains("IecStructImpl"))
                        {

                            // A nested structure needs a FieldLadderType annotation and a
                            // provider; without both the field is set to null.
                            String ladderType = getLadderType(f.getName());

                            if ( ladderType != null && ladderISProvider != null )
                            {
                                IecStruct iecStruct = ladderISProvider.getInstanceIecStructPublic(ladderType);

                                if (iecStruct == null)
                                {
                                    // Skips the field entirely, leaving it null, when the provider
                                    // has no structure for this ladder type.
                                    continue;
                                }

                                try
                                {
                                    // A fresh instance is built from the prototype's class so each
                                    // parent owns its own nested structure; this needs a public
                                    // no-argument constructor.
                                    IecStruct newIecStruct = (IecStruct) iecStruct.getClass().newInstance();

                                    // The child is initialized before being embedded so its own
                                    // members and size are fixed when inner() places it in the
                                    // parent layout.
                                    newIecStruct.initialize(ladderISProvider);
                                    newInstance = this.inner(newIecStruct);

                                }
                                catch (InstantiationException ex)
                                {
                                    Exceptions.printStackTrace(ex);
                                }
                            }
                        }

                        // An unknown type leaves newInstance null, so the field is explicitly set
                        // to null.
                        f.set(this, newInstance);
                    }
                }
            }
            catch (IllegalArgumentException | IndexOutOfBoundsException | IllegalAccessException ex)
            {
                // A failure on one field is reported and the loop continues with the next field.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * @return Ordem de leitura para a estrutura.
     */
    @Override
    public ByteOrder byteOrder()
    {
        // Retorna a ORDEM DE LEITURA ATUAL da estrutura.
        return currentByteOrder;
    }

    /**
     * @return Ordem de leitura da estrutura.
     */
    public ByteOrder getCurrentByteOrder()
    {
        return currentByteOrder;
    }

    /**
     * Define a ordem de leitura para a estrutura.
     *
     * @param currentByteOrder nova ordem de leitura.
     */
    public void setCurrentByteOrder(ByteOrder currentByteOrder)
    {
        this.currentByteOrder = currentByteOrder;
    }

    /**
     * @return a lista dos nomes das variáveis declaradas nesta classe.
     */
    public List<String> getVariableNameList()
    {
        return varnames;
    }

    /**
     * @return a lista dos tipos das variáveis declaradas nesta classe.
     */
    public List<String> getVariableIecTypeList()
    {
        return vartypes;
    }

    /**
     * @return Tamanho do dado mais "pesado" encontrado nesta classe. Será o
     * tamanho do alinhamento necessário.
     */
    public int getBitAlign()
    {
        // Returns the widest member size in bits, used as the alignment; every 8, 16 and 32-bit
        // type counts as 32, only 64-bit types give 64, and unknown types and nested structures
        // give 0. A struct with a DINT and an LREAL yields 64.
        List<String> list = getVariableIecTypeList();
        int len;
        int align=0;
        // Cycle through all IEC variable
        for ( String dt : list )
        {
            switch ( dt )
            {
                case "BOOL":
                    len = 32;
                    break;
                case "BYTE":
                case "USINT":
                case "SINT":
                    len = 32;
                    break;
                case "WORD":
                case "UINT":
                case "INT":
                    len = 32;
                    break;
                case "DWORD":
                case "UDINT":
                case "DINT":
                case "REAL":
                case "TIME":
                case "DATE":
                case "TIME_OF_DAY":
                case "DATE_AND_TIME":
                    len = 32;
                    break;
                case "LWORD":
                case "LREAL":
                case "LINT":
                case "ULINT":
                    len = 64;
                    break;
                case "STRING":
                    len = 32;
                    break;
                default: len = 0;
            }
            if (len > align) 
            {
                align = len;
            }
        }
        return align;
    }

    /**
     * @return o tipo IEC da variável correspondente ao seu nome informado no
     * parâmetro, que deve ser identico ao atributo declarado nesta classe.
     */
    public String getVariableIecType(String varName)
    {
        Field field = getField(varName);
        if (field != null)
        {
            // Get the type of variable
            Class<?> cltype = field.getType();
            String vartype = cltype.getName();
            int indexOf = vartype.indexOf('$');
            return vartype.substring(indexOf + 1);
        }
        return null;
    }

    /**
     * @return o objeto Field correspondente ao seu nome informado no
     * parâmetro, que deve ser identico ao atributo declarado nesta classe.
     */
    private Field getField(String varName)
    {
        // Transform the HashMap in an new one with the keys of variable's name with Uppercase 
        Map<String, Field> fieldMapUpperKey = fieldMap.entrySet()
                .stream()
                .collect(Collectors.toMap(
                        e -> e.getKey().toUpperCase(),
                        e -> e.getValue()));
        // Get the Field associated to the variable name in Uppercase to ignore lowercase and uppercase comparison.
        return fieldMapUpperKey.get(varName.toUpperCase());
    }
    
    /**
     * Array elements are stored as separate fields named name$0, name$1 and so on, and the first
     * element stands in for the whole array's size and type.
     */
    private Field getArrayField(String varName)
    {
        // Transform the HashMap in an new one with the keys of variable's name with Uppercase 
        Map<String, Field> fieldMapUpperKey = fieldMap.entrySet()
                .stream()
                .collect(Collectors.toMap(
                        e -> e.getKey().toUpperCase(),
                        e -> e.getValue()));
        // Get the Field of the first array element ("$0") in Uppercase to ignore lowercase and uppercase comparison.
        return fieldMapUpperKey.get(varName.toUpperCase() + "$0");
    }
    
    /**
     * Counts every field whose name contains the given text ignoring case, so a name that is a
     * substring of another field's name adds that field to the count.
     */
    public int getArraySize(String varName)
    {
        return (int) fieldMap.entrySet().stream().filter(e -> e.getKey().toUpperCase().contains(varName.toUpperCase())).count();
    }

    /**
     * @return o Varmode (VAR, VAR_INPUT, etc.) correspondente ao seu nome
     * informado no parâmetro, que deve ser identico ao atributo declarado nesta
     * classe.
     */
    public EnumGroup getVarType(String varName)
    {
        Field field = getField(varName);
        if (field != null)
        {
            FieldArgMode annotation = field.getAnnotation(FieldArgMode.class);
            if (annotation != null)
            {
                // The annotation text must match an EnumGroup constant exactly, or valueOf throws
                // IllegalArgumentException.
                return EnumGroup.valueOf( annotation.argmode() );
            }
        }
        return null;
    }
    
    /**
     * @return o LadderType correspondente ao seu nome
     * informado no parâmetro, que deve ser identico ao atributo declarado nesta
     * classe.
     */
    public String getLadderType(String varName)
    {
        Field field = getField(varName);
        if (field != null)
        {
            FieldLadderType annotation = field.getAnnotation(FieldLadderType.class);
            if (annotation != null)
            {
                return annotation.laddertype();
            }
        }
        return null;
    }

    /**
     * @return a Lista das variáveis do tipo (Varmode) informado no parâmetro.
     */
    public List<String> getVarListByType(EnumGroup varType)
    {
        List<String> varList = new ArrayList<String>();
        Collection<String> fieldNames = fieldMap.keySet();
        for (String name : fieldNames)
        {
            EnumGroup fieldVarType = getVarType(name);
            if (fieldVarType != null && fieldVarType == varType)
            {
                varList.add(name);
            }  
        }
        return varList;
    }

    /**
     * Fields without an argument number sort after numbered ones, and unnumbered fields compare
     * as equal to each other.
     */
    public class ArgumentNumberComparator implements Comparator<String>
    {

        private final IecStruct owner;

        public ArgumentNumberComparator(IecStruct owner)
        {
            this.owner = owner;
        }

        @Override
        public int compare(String o1, String o2)
        {
            Integer i1 = owner.getArgumentNumber(o1);
            Integer i2 = owner.getArgumentNumber(o2);

            if (i1 == null)
            {
                if (i2 == null)
                {
                    return 0;
                }
                return 1;
            }
            else
            {
                if (i2 == null)
                {
                    return -1;
                }
                else
                {
                    // Subtraction is sufficient while argument numbers stay small non-negative
                    // values.
                    return i1 - i2;
                }
            }
        }

    }

    /**
     * @return a Lista ordenada de acordo com o argumentnumber das variáveis do
     * tipo (Varmode) informado no parâmetro.
     */
    public List<String> getVarListByTypeOrderArgnum(EnumGroup varType)
    {
        List<String> varList = getVarListByType(varType);
        ArgumentNumberComparator comp = new ArgumentNumberComparator(this);
        Collections.sort(varList, comp);
        return varList;
    }

    /**
     * @return o Nome da variável correspondente ao Argument Number informado no
     * parâmetro.
     */
    public String getArgumentName(int arg)
    {
        Field f = fieldArgNumber.get(arg);
        if (f != null)
        {
            return f.getName();
        }
        return null;
    }

    /**
     * @return o Argument Number da variável informada no parâmetro.
     */
    public Integer getArgumentNumber(String varName)
    {
        Field f = getField(varName);
        if (f != null)
        {
            FieldArgNumber annotation = f.getAnnotation(FieldArgNumber.class);
            if (annotation != null)
            {
                // Parsed again on every call rather than cached.
                return Integer.parseInt(annotation.argnumber());
            }
        }
        return null;
    }
    
    /**
     * @return o tamanho da variável correspondente ao seu nome informado no
     * parâmetro.
     */
    public Integer getArgumentSize(String varName)
    {
        // Falls back to the first array element when the name is an array base name; returns 0
        // when no size is annotated.
        Field f = getField(varName);
        if (f != null)
        {
            FieldArgSize annotation = f.getAnnotation(FieldArgSize.class);
            if (annotation != null)
            {
                return Integer.parseInt(annotation.argsize());
            }
        }else{
            f = getArrayField(varName);
            if (f != null)
            {
                FieldArgSize annotation = f.getAnnotation(FieldArgSize.class);
                if (annotation != null)
                {
                    return Integer.parseInt(annotation.argsize());
                }
            }
        }
        return 0;
    }

    /**
     * @return o último argument number encontrado nesta classe.
     */
    public int getLastArgNumber()
    {
        return nLastArgNumber;
    }

    /**
     * @return o bit index da variável correspondente ao seu nome informado no
     * parâmetro.
     */
    public int getMemberBitIndex(String varName)
    {
        try
        {
            Field field = getField(varName);
            if (field != null)
            {
                Object fieldobj = field.get(this);
                if (fieldobj instanceof Member)
                {
                    Member mb = (Member) fieldobj;
                    return mb.bitIndex();
                }
                return -1;
            }
            else
            {
                field = getArrayField(varName);
                if (field != null)
                {
                    Object fieldobj = field.get(this);
                    if (fieldobj instanceof Member)
                    {
                        Member mb = (Member) fieldobj;
                        return mb.bitIndex();
                    }
                }
                return -1;
            }
        }
        catch (IllegalArgumentException | IllegalAccessException ex)
        {
            Exceptions.printStackTrace(ex);
            return -1;
        }
    }

    /**
     * @return o bit length da variável correspondente ao seu nome informado no
     * parâmetro.
     */
    public int getMemberBitLength(String varName)
    {
        try
        {
            Field field = getField(varName);
            if (field != null)
            {
                Object fieldobj = field.get(this);
                if (fieldobj instanceof Member)
                {
                    Member mb = (Member) fieldobj;
                    return mb.bitLength();
                }
                return -1;
            }
            else
            {
                field = getArrayField(varName);
                if (field != null)
                {
                    Object fieldobj = field.get(this);
                    if (fieldobj instanceof Member)
                    {
                        Member mb = (Member) fieldobj;
                        return mb.bitLength();
                    }
                }
                return -1;
            }
        }
        catch (IllegalArgumentException | IllegalAccessException ex)
        {
            Exceptions.printStackTrace(ex);
            return -1;
        }
    }

    /**
     * @return o byte offset da variável correspondente ao seu nome informado no
     * parâmetro.
     */
    public int getMemberOffset(String varName)
    {
        try
        {
            Field field = getField(varName);
            if (field != null)
            {
                Object fieldobj = field.get(this);
                if (fieldobj instanceof Member)
                {
                    Member mb = (Member) fieldobj;
                    return mb.offset();
                }
                return -1;
            }
            else
            {
                field = getArrayField(varName);
                if (field != null)
                {
                    Object fieldobj = field.get(this);
                    if (fieldobj instanceof Member)
                    {
                        Member mb = (Member) fieldobj;
                        return mb.offset();
                    }
                }
                return -1;
            }
        }
        catch (IllegalArgumentException | IllegalAccessException ex)
        {
            Exceptions.printStackTrace(ex);
            return -1;
        }
    }

    /**
     * @return o tipo da variável correspondente ao seu nome informado no
     * parâmetro.
     */
    public String getMemberDataType(String varName)
    {
        String varType = null;
        // Uses the type recorded at construction, matching the name case-insensitively, then tries
        // the name$0 array element.
        OptionalInt indexOf = IntStream.range(0, this.getVariableNameList().size())
                .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName))
                .findFirst();
        if (indexOf.isPresent())
        {
            varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
        }
        else
        {
            indexOf = IntStream.range(0, this.getVariableNameList().size())
                    .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName+"$0"))
                    .findFirst();
            if (indexOf.isPresent())
            {
                varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
            }
        }
        return varType;
    }

    /**
     * Método para setar uma variável com o valor numérico informado.
     * @param varName: nome da variável a ser alterada.
     * @param value: valor a ser setado
     * @return true em caso de sucesso.
     */
    public boolean set(String varName, double value)
    {
        // Returns false when the name is not a declared field; otherwise values are truncated
        // toward zero and masked to the member width, so 300 written to a BYTE becomes 44.
        OptionalInt indexOf = IntStream.range(0, this.getVariableNameList().size())
                .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName))
                .findFirst();

        if (!indexOf.isPresent())
        {
            return false;
        }
        String varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
        try
        {
            Field field = getField(varName);
            if (field == null)
            {
                return false;
            }
            Object fieldobj = field.get(this);

            switch (varType)
            {
                case "BOOL":
                {
                    ((BOOL) fieldobj).set(value != 0.0);
                    // Any non-zero value, including NaN, sets the BOOL to true.
                    break;
                }
                case "BYTE":
                {
                    int i = (int) value;
                    ((BYTE) fieldobj).set((short) (i & 0x00FF));
                    break;
                }
                case "USINT":
                {
                    int i = (int) value;
                    ((USINT) fieldobj).set((short) (i & 0x00FF));
                    break;
                }
                case "SINT":
                {
                    int i = (int) value;
                    ((SINT) fieldobj).set((byte) (i & 0x00FF));
                    break;
                }
                case "WORD":
                {
                    int i = (int) value;
                    ((WORD) fieldobj).set(i & 0xFFFF);
                    break;
                }
                case "UINT":
                {
                    int i = (int) value;
                    ((UINT) fieldobj).set(i & 0xFFFF);
                    break;
                }
                case "INT":
                {
                    int i = (int) value;
                    ((INT) fieldobj).set((short) (i & 0xFFFF));
                    break;
                }
                case "DWORD":
                {
                    long i = (long) value;
                    ((DWORD) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "UDINT":
                {
                    long i = (long) value;
                    ((UDINT) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "DINT":
                {
                    int i = (int) value;
                    ((DINT) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "REAL":
                {
                    ((REAL) fieldobj).set((float) value);
                    break;
                }
                case "LREAL":
                {
                    ((LREAL) fieldobj).set(value);
                    break;
                }
                case "LINT":
                {
                    LINT s64 = (LINT)fieldobj;
                    s64.set((long)value);
                    break;
                }
                case "ULINT":
                {
                    ULINT u64 = (ULINT)fieldobj;
                    u64.set((long)value);
                    break;
                }
                case "DATE":
                {
                    int i = (int) value;
                    ((DATE) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "TIME":
                {
                    int i = (int) value;
                    ((TIME) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "TIME_OF_DAY":
                {
                    int i = (int) value;
                    ((TIME_OF_DAY) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "DATE_AND_TIME":
                {
                    int i = (int) value;
                    ((DATE_AND_TIME) fieldobj).set(i & 0xFFFFFFFF);
                    break;
                }
                case "STRING":
                {
                    // A numeric value clears the string
                    ((STRING) fieldobj).set("");
                    break;
                }
                default:
                {
                    // Do nothing by now
                    break;
                }
            }
            // Returns true even when the type fell to the default branch and nothing was written.
            return true;
        }
        
        catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException | IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        return false;
    }

    /**
     * Método para setar uma variável com o valor baseado no tipo IEC
     * @param varName: nome da variável a ser alterada.
     * @param value: valor a ser setado
     * @return true em caso de sucesso.
     */
    public boolean setStr(String varName, String value)
    {
        OptionalInt indexOf = IntStream.range(0, this.getVariableNameList().size())
                .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName))
                .findFirst();

        if (indexOf.isPresent())
        {
            String varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
            try
            {
                Field field = getField(varName);
                if (field == null)
                {
                    return false;
                }
                Object fieldobj = field.get(this);

                if (varType.contentEquals("STRING"))
                {
                    // Accepts either STRING#'text' or 'text'; for the plain quoted form
                    // indexOf('#') is -1, so n1 becomes 1, just past the opening quote. 'abc'
                    // becomes abc, and STRING#'abc' also becomes abc.
                    if (value.matches("STRING#\\'.*\\'$") || value.matches("^\\'.*\\'$"))
                    {
                        int n1;
                        int n2;
                        n1 = value.indexOf('#') + 2; // o +2 é por causa do # e da aspa depois, tem que ter a string
                        n2 = value.length() - 1;   // o -1 é para não pegar a última aspa
                        value = value.substring(n1, n2);
                    }
                    ((STRING) fieldobj).set(value);
                }
                else
                {
                    // se for numérico ou outro tipo, converte para double.
                    double data;
                    try
                    {
                        // Non-string values go through the IEC literal converter first; text that
                        // still does not parse writes 0 instead of failing.
                        data = Double.parseDouble(ConverterIEC61131.fromIecFormat(value));
                    }
                    catch (NumberFormatException e)
                    {
                        data = 0.0;
                    }
                    set(varName, data);
                }
                return true;
            }
            catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException | IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }
        return false;
    }

    /**
     * @return o valor da variável correspondente ao seu nome informado no
     * parâmetro.
     */
    public double get(String varName)
    {
        OptionalInt indexOf = IntStream.range(0, this.getVariableNameList().size())
                .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName))
                .findFirst();
        if (indexOf.isPresent())
        {
            String varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
            try
            {
                Field field = getField(varName);
                if (field == null)
                {
                    return 0.0;
                }
                Object fieldobj = field.get(this);

                switch (varType)
                {
                    case "BOOL":
                    {
                        boolean boGet = ((BOOL)(fieldobj)).get();
                        return boGet ? 1.0 : 0.0;
                    }
                    case "BYTE":
                    {
                        return ((BYTE) fieldobj).get();
                    }
                    case "USINT":
                    {
                        return ((USINT) fieldobj).get();
                    }
                    case "SINT":
                    {
                        return ((SINT) fieldobj).get();
                    }
                    case "WORD":
                    {
                        int iValue = ((WORD) fieldobj).get();
                        return (double) (iValue);
                    }
                    case "UINT":
                    {
                        int iValue = ((UINT) fieldobj).get();
                        return (double) (iValue);
                    }
                    case "INT":
                    {
                        short iValue = ((INT) fieldobj).get();
                        return (double) (iValue);
                    }
                    case "DWORD":
                    {
                        long lValue = ((DWORD) fieldobj).get();
                        return (double) lValue;
                    }
                    case "UDINT":
                    {
                        long lValue = ((UDINT) fieldobj).get();
                        return (double) (lValue);
                    }
                    case "DINT":
                    {
                        int iValue = ((DINT) fieldobj).get();
                        return (double) (iValue);
                    }
                    case "LINT":
                    {
                        LINT s64 = (LINT)fieldobj;
                        double d = ((double)s64.get());
                        return d;
                    }
                    case "ULINT":
                    {
                        ULINT u64 = (ULINT)fieldobj;
                        double d = ((double)u64.get());
                        return d;
                    }
                    case "REAL":
                    {
                        float f = ((REAL) fieldobj).get();
                        return (double) (f);
                    }
                    case "LREAL":
                    {
                        double d = ((LREAL) fieldobj).get();
                        return d;
                    }
                    case "DATE":
                    {
                        long lValue = ((DATE) fieldobj).get();
                        return (double) (lValue);
                    }
                    case "TIME":
                    {
                        long lValue = ((TIME) fieldobj).get();
                        return (double) (lValue);
                    }
                    case "TIME_OF_DAY":
                    {
                        long lValue = ((TIME_OF_DAY) fieldobj).get();
                        return (double) (lValue);
                    }
                    case "DATE_AND_TIME":
                    {
                        long lValue = ((DATE_AND_TIME) fieldobj).get();
                        return (double) (lValue);
                    }
                    case "STRING":
                    {
                        // Do nothing by now
                        return 0.0;
                    }
                    default:
                    {
                        // Do nothing by now
                        return 0.0;
                    }
                }
            }
            catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex)
            {
                Exceptions.printStackTrace(ex);
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * @return o valor da variável correspondente ao seu nome informado no
     * parâmetro (String).
     */
    public String getStr(String varName)
    {
        OptionalInt indexOf = IntStream.range(0, this.getVariableNameList().size())
                .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName))
                .findFirst();
        if (indexOf.isPresent())
        {
            String varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
            try
            {
                Field field = getField(varName);
                if (field == null)
                {
                    return "";
                }
                Object fieldobj = field.get(this);

                switch (varType)
                {
                    case "BOOL":
                    {
                        boolean boGet = ((BOOL)(fieldobj)).get();
                        return boGet ? "TRUE" : "FALSE";
                    }
                    case "BYTE":
                    {
                        short shValue = ((BYTE) fieldobj).get();
                        return Short.toString(shValue);
                    }
                    case "USINT":
                    {
                        short shValue = ((USINT) fieldobj).get();
                        return Short.toString(shValue);
                    }
                    case "SINT":
                    {
                        byte bValue = ((SINT) fieldobj).get();
                        return Byte.toString(bValue);
                    }
                    case "WORD":
                    {
                        int iValue = ((WORD) fieldobj).get();
                        return Integer.toString(iValue);
                    }
                    case "UINT":
                    {
                        int iValue = ((UINT) fieldobj).get();
                        return Integer.toString(iValue);
                    }
                    case "INT":
                    {
                        short shValue = ((INT) fieldobj).get();
                        return Short.toString(shValue);
                    }
                    case "DWORD":
                    {
                        long lValue = ((DWORD) fieldobj).get();
                        return Long.toString(lValue);
                    }
                    case "UDINT":
                    {
                        long lValue = ((UDINT) fieldobj).get();
                        return Long.toString(lValue);
                    }
                    case "DINT":
                    {
                        int iValue = ((DINT) fieldobj).get();
                        return Integer.toString(iValue);
                    }
                    case "LINT":
                    {
                        LINT s64 = (LINT)fieldobj;
                        long d = (s64.get());
                        return Long.toString(d);
                    }
                    case "ULINT":
                    {
                        ULINT u64 = (ULINT)fieldobj;
                        long d = (u64.get());
                        // Printed as unsigned so values above the signed 64-bit range do not
                        // appear negative.
                        return Long.toUnsignedString(d);
                    }
                    case "REAL":
                    {
                        float f = ((REAL) fieldobj).get();
                        return Float.toString(f);
                    }
                    case "LREAL":
                    {
                        double d = ((LREAL) fieldobj).get();
                        return Double.toString(d);
                    }
                    case "DATE":
                    {
                        long lValue = ((DATE) fieldobj).get();
                        return Long.toString(lValue);
                    }
                    case "TIME":
                    {
                        long lValue = ((TIME) fieldobj).get();
                        return Long.toString(lValue);
                    }
                    case "TIME_OF_DAY":
                    {
                        long lValue = ((TIME_OF_DAY) fieldobj).get();
                        return Long.toString(lValue);
                    }
                    case "DATE_AND_TIME":
                    {
                        long lValue = ((DATE_AND_TIME) fieldobj).get();
                        return Long.toString(lValue);
                    }
                    case "STRING":
                    {
                        return ((STRING) fieldobj).get();
                    }
                    default:
                    {
                        // Do nothing by now
                        return "";
                    }
                }
            }
            catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex)
            {
                Exceptions.printStackTrace(ex);
                return "";
            }
        }
        return "";
    }
    
    /**
     * Método para pegar o valor da variável como String, considerando que o
     * valor poderá ser arredondado com até 3 casas.
     *
     * @return o valor da variável correspondente ao seu nome informado no parâmetro (String normalizada).
     */
    public String getNormalizeStr(String varName)
    {
        OptionalInt indexOf = IntStream.range(0, this.getVariableNameList().size())
                .filter(i -> this.getVariableNameList().get(i).equalsIgnoreCase(varName))
                .findFirst();
        if (indexOf.isPresent())
        {
            String varType = this.getVariableIecTypeList().get(indexOf.getAsInt());
            try
            {
                Field field = getField(varName);
                if (field == null)
                {
                    return "";
                }
                Object fieldobj = field.get(this);

                switch (varType)
                {
                    case "BOOL":
                    {
                        boolean boGet = ((BOOL)(fieldobj)).get();
                        return boGet ? "TRUE" : "FALSE";
                    }
                    case "BYTE":
                    {
                        short shValue = ((BYTE) fieldobj).get();
                        return Short.toString(shValue);
                    }
                    case "USINT":
                    {
                        short shValue = ((USINT) fieldobj).get();
                        return Short.toString(shValue);
                    }
                    case "SINT":
                    {
                        byte bValue = ((SINT) fieldobj).get();
                        return Byte.toString(bValue);
                    }
                    case "WORD":
                    {
                        int iValue = ((WORD) fieldobj).get();
                        return Integer.toString(iValue);
                    }
                    case "UINT":
                    {
                        int iValue = ((UINT) fieldobj).get();
                        return Integer.toString(iValue);
                    }
                    case "INT":
                    {
                        short shValue = ((INT) fieldobj).get();
                        return Short.toString(shValue);
                    }
                    case "DWORD":
                    {
                        long lValue = ((DWORD) fieldobj).get();
                        return normalizeStrValue( (double)lValue );
                    }
                    case "UDINT":
                    {
                        long lValue = ((UDINT) fieldobj).get();
                        return normalizeStrValue( (double)lValue );
                    }
                    case "DINT":
                    {
                        int iValue = ((DINT) fieldobj).get();
                        return normalizeStrValue( (double)iValue );
                    }
                    case "LINT":
                    {
                        LINT s64 = (LINT)fieldobj;
                        long d = (s64.get());
                        return normalizeStrValue( (double)d );
                    }
                    case "ULINT":
                    {
                        ULINT u64 = (ULINT)fieldobj;
                        long d = (u64.get());
                        return normalizeStrValue( (double)d );
                    }
                    case "REAL":
                    {
                        float f = ((REAL) fieldobj).get();
                        return normalizeStrValue( (double)f );
                    }
                    case "LREAL":
                    {
                        double d = ((LREAL) fieldobj).get();
                        return normalizeStrValue( d );
                    }
                    case "DATE":
                    {
                        long lValue = ((DATE) fieldobj).get();
                        return normalizeStrValue( (double)lValue );
                    }
                    case "TIME":
                    {
                        long lValue = ((TIME) fieldobj).get();
                        return normalizeStrValue( (double)lValue );
                    }
                    case "TIME_OF_DAY":
                    {
                        long lValue = ((TIME_OF_DAY) fieldobj).get();
                        return normalizeStrValue( (double)lValue );
                    }
                    case "DATE_AND_TIME":
                    {
                        long lValue = ((DATE_AND_TIME) fieldobj).get();
                        return normalizeStrValue( (double)lValue );
                    }
                    case "STRING":
                    {
                        return ((STRING) fieldobj).get();
                    }
                    default:
                    {
                        return "";
                    }
                }
            }
            catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex)
            {
                Exceptions.printStackTrace(ex);
                return "";
            }
        }
        return "";
    }
    
    // Metodo para normalizar o valor de double para String com algumas casas (max 3 casas), só aplicável para double
    private String normalizeStrValue(double value) {
        String strValue;
        
        double data;
        if(value >= 0) {
            data = value;
        } else {
            data = value * (-1);
        }

        // The remainder keeps the sign of value, so -2.5 gives -0.5; only the zero test matters
        // here.
        double fraction = value % 1; 

        if(fraction == 0) {
            if(data >= 1E06) {
                strValue = String.format(Locale.US,"%.3E", value);
            } else {
                strValue = String.format(Locale.US,"%.0f", value);
            }
        } else {
            if(data >= 0.01) {
                // RoundingMode.HALF_UP rounds to the nearest value, so 1.2346 becomes 1.235 and
                // -1.2346 becomes -1.235.
                BigDecimal bd = new BigDecimal(value).setScale(3, RoundingMode.HALF_UP); // usando HALF_UP, para arredondar ao mais próximo
                strValue = bd.toString();
                String lastChar = strValue.substring(strValue.length() -1);
                if(data >= 1E06) {
                    strValue = String.format(Locale.US,"%.3E", value);
                } else if ("0".equals(lastChar)) { // para padronizar
                    strValue = String.format(Locale.US,"%.2f", value);
                    lastChar = strValue.substring(strValue.length() -1);
                    if ("0".equals(lastChar)) { // para padronizar
                        strValue = String.format(Locale.US,"%.1f", value);
                        lastChar = strValue.substring(strValue.length() -1);
                        if ("0".equals(lastChar)) { // para padronizar
                            strValue = String.format(Locale.US,"%.1f", value);
                        }
                    }
                } 
            } else {
                // Values below 0.01 in magnitude use scientific notation, such as 0.005 giving
                // "5.000E-03".
                if(data == 0)
                    strValue = String.format(Locale.US,"%.1f", value);
                else
                    strValue = String.format(Locale.US,"%.3E", value);
            }
        }
        
        return strValue;
    }

    /**
     * @return Lista de nomes das variáveis contidas nesta estrutura, porém SOMENTE aquelas com um identificador numérico 
     * (numberargument).
     */
    public List<String> getPublicMembers() {
        // Keeps declaration order and only fields with an argument number, which is the order used
        // for positional initial values.
        List<String> isVarNameList = this.getVariableNameList();
        List<String> argList = new ArrayList<>();
        for( String isStrVarName : isVarNameList )
        { 
            Integer varNumeric = this.getArgumentNumber( isStrVarName );
            if( varNumeric == null )
                continue; // ignora variáveis sem argument number
            else
                argList.add( isStrVarName );
        }
        return argList;
    }
    
    /**
     * @param argumentName
     * @return o tipo do argumentName informado, ou null para estruturas
     * internas (IecStructImpl) e nomes não encontrados.
     */
    public String getPublicMemberDataType(String argumentName)
    {
        if( argumentName != null)
        {
            String iecType = this.getVariableIecType(argumentName);
            if( iecType != null && !iecType.contains("IecStructImpl") )
            {
                return getMemberDataType(argumentName);
            }
        }
        return null;
    }

    
    /**
     * Obtem os valores iniciais da estrutura baseado no texto formatado no campo de Titulo do membro da estrutura.
     * @param initialValue - texto com valor inicial de cada campo da estrutura, separados por ";" (posicional ou "nome:=valor").
     */
    public void setInitialValues(String initialValue){
        
        double data;
        List<String> args = this.getPublicMembers();
        
        // If any token uses name:=value, the whole text is treated as named and positional tokens
        // are ignored; members not mentioned are reset to 0 or an empty string.
        String[] tokens = initialValue.split(";");
        Map<String, String> valueMap = new HashMap<>();
        boolean isNamed = false;
        for (String token : tokens) 
        {
           int idx = token.indexOf(":=");
           if (idx >= 0){
               valueMap.put(token.substring(0, idx).trim().toUpperCase(), token.substring(idx + 2).trim());
               isNamed = true;
            }
        }
        
        // In positional mode the i-th token goes to the i-th numbered member in declaration order,
        // and missing tokens reset the member.
        for(int i=0; i<args.size(); i++){

            String varName = args.get(i);
            String iecType = this.getVariableIecType( varName );
            String valueStr;
            if (isNamed) 
            {
                valueStr = valueMap.getOrDefault(varName.toUpperCase(), "");
            } else 
            {
                valueStr = (i < tokens.length) ? tokens[i].trim() : "";
            }
            if(iecType.contentEquals("STRING")){
                setStr(varName, valueStr.isEmpty() ? "" : valueStr );
            }else{
                data = 0.0; // valor padrao do reset
                try
                {
                    if(!valueStr.isEmpty()) 
                    {
                        data = Double.parseDouble(ConverterIEC61131.fromIecFormat(valueStr));
                    }
                }catch (NumberFormatException e) 
                {
                    data = 0.0; 
                }
                set(varName, data);
            } 
        }
    }
    
    /**
     * Cria um novo ByteBuffer contendo uma cópia do ByteBuffer original com um tamanho múltiplo de 4 bytes.
     * @return uma cópia do ByteBuffer original com um tamanho múltiplo de 4 bytes.
     */
    public final ByteBuffer getAlignedByteBuffer(){
        ByteBuffer byteBuffer = this.getByteBuffer();
        // The copy is zero-padded up to the next multiple of 4 bytes; the original buffer's
        // position is rewound as a side effect.
        ByteBuffer newByteBuffer = ByteBuffer.allocate( this.getAlignedSize() );
        byteBuffer.rewind();
        newByteBuffer.rewind();
        newByteBuffer.put( byteBuffer );
        
        return newByteBuffer;
    }
    
    /**
     * Retorna o tamanho do ByteBuffer com um número múltiplo de 4 bytes.
     * Obs.: o tamanho será somente alterado caso seja necessario!
     * @return o tamanho do ByteBuffer múltiplo de 4 bytes.
     */
    public final int getAlignedSize(){
        int capacity = this.getByteBuffer().capacity();
        // Rounds up to a multiple of 4: a capacity of 10 gives increase 2 and a result of 12,
        // while 12 stays 12.
        int increase = capacity % 4;
        if( increase > 0 )  // soh faz conta se realmente o tamanho eh diferente de resto 0.
            increase = 4 - increase;
        
        return capacity + increase;
    }
    
    /**
     * Retorna o tamanho de dados real do buffer alocado.
     * @return o tamanho de dados real do buffer alocado.
     */
    public final int getUnalignedSize(){
        return this.getByteBuffer().capacity();
    }
    
    /**
     * @return o nome da estrutura.
    */
    public abstract String getName();

}
