/*
 * Compiles the recipe tables of a resource into controller files. build goes through each recipe
 * whose structure type is known, checks the column count and every cell against its column's data
 * type, and then does one of two things. For SD card storage it writes the table as a CSV file in
 * the work folder; otherwise rowBuffer packs each row into a shared little-endian binary image
 * with aligned members. That image goes into a RecipeStruct chosen by device version and is
 * written as recipe.bin. Along the way build fills five parallel lists indexed by recipe order,
 * which findFile and the getters read back once build has run.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.RecipeStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.RecipeStructR2;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.StructWrapper;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Row;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerRecipe {

    protected final Resource resource;
    /**
     * Major and minor device version as one float, used by getRecipeStruct to pick the struct
     * format.
     */
    protected final float deviceVersion;
    protected final Collection<? extends AbstractRecipeController> recipes;

    /**
     * Holds one entry per recipe whose structure was found: the uppercased recipe name plus
     * ".CSV". The same index in sources, offsets, elements and structSizes refers to the same
     * recipe.
     */
    protected final List<String> files = new ArrayList<>();
    /**
     * Ordinal of the recipe's STORAGE constant.
     */
    protected final List<Integer> sources = new ArrayList<>();
    /**
     * Byte address of the recipe's first row inside the written struct (header size plus position
     * in the data buffer), or 0 for SD card recipes.
     */
    protected final List<Integer> offsets = new ArrayList<>();
    /**
     * Number of rows packed into the binary image, or 0 for SD card recipes, whose rows live in
     * the CSV instead.
     */
    protected final List<Integer> elements = new ArrayList<>();
    protected final List<Integer> structSizes = new ArrayList<>();

    /**
     * Maximum columns per structure, counting each array element as a column; a larger structure
     * raises E0110.
     */
    protected static final int STRUCT_SIZE_LIMIT = 255;

    public WpsCompilerRecipe(Resource resource, Collection<? extends AbstractRecipeController> recipes) {
        this.resource = resource;
        this.recipes = recipes;
        int[] intVersion = resource.getLookup().lookup(ResourceProperties.class).getDeviceVersionNumber();
        // The minor part is zero-padded to two digits, so [2, 3] becomes 2.03 and [2, 30] becomes
        // 2.30.
        deviceVersion = Float.parseFloat(String.format("%d.%02d", intVersion[0], intVersion[1]));
    }

    /**
     * Scans from the last entry backwards, so a duplicated name yields its highest index. When the
     * name is absent the loop ends with i at -1, which is returned. The match is case-sensitive
     * against the stored uppercase ".CSV" form.
     */
    public int findFile(String fileName) {
        int i;
        for (i = files.size() - 1; i >= 0; i--) {
            if (files.get(i).equals(fileName)) {
                break;
            }
        }
        return i;
    }

    /**
     * Each getter returns 0 for an index outside its list, including the -1 from findFile, so a
     * findFile result can be passed in without a check.
     */
    public int getOffset(int index) {
        return index >= 0 && index < offsets.size() ? offsets.get(index) : 0;
    }

    public int getElements(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : 0;
    }

    public int getSource(int index) {
        return index >= 0 && index < sources.size() ? sources.get(index) : 0;
    }

    public int getSizeStruct(int index) {
        return index >= 0 && index < structSizes.size() ? structSizes.get(index) : 0;
    }
    
    /**
     * Must run before the getters are useful. The lists are only appended to and never cleared, so
     * a second call on the same instance adds a second set of entries. A bad cell or too many
     * columns stop the build with WpsCompilerException, while I/O failures are printed and
     * swallowed.
     */
    public void build() throws WpsCompilerException {

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RECIPE"));
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // Without a struct provider nothing is built: the lists stay empty and no recipe.bin is
        // written.
        if (structProv == null) {
            return;
        }

        try {
            // One buffer holds the packed rows of every non-SD recipe back to back; writing past
            // its 1,000,000 bytes throws BufferOverflowException.
            ByteBuffer buffer = ByteBuffer.allocate(1000000);// espaco para resource e grids
            // Every multibyte value put by rowBuffer is stored little-endian.
            buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);

            // Created before the loop because its header size is needed to compute each recipe's
            // data offset.
            RecipeStruct struct = getRecipeStruct();

            Map<String, StructWrapper> structMap = getGlobalVariables().getStructMap();

            STRUCT structVariable;
            for (AbstractRecipeController controller : recipes) {

                // A recipe whose structure type is missing from the global struct map gets no
                // entry in any list, so list indexes count only the kept recipes.
                structVariable = (STRUCT) structMap.get(controller.getRecipe().getStructureType());
                if (structVariable == null) {
                    continue; // nao existe a estrutura
                }

                // seta nome dos grids
                files.add(controller.getRecipeFileName().toUpperCase().concat(".CSV"));
                // The storage text must name a STORAGE constant, otherwise valueOf throws
                // IllegalArgumentException.
                sources.add(AbstractRecipeController.STORAGE.valueOf(controller.getRecipe().getStorage()).ordinal());

                // limite de colunas por estrutura
                int columnsSize = getColumnsSize(structVariable);
                if (columnsSize > STRUCT_SIZE_LIMIT) {
                    // The error link opens structs/<type>.xst in the resource folder, pointing the
                    // user at the structure rather than at the recipe.
                    OutputLinkProvider link = DataObject.find(resource.getResourceFolder().getFileObject("structs").getFileObject(controller.getRecipe().getStructureType() + ".xst")).getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0110, new String[]{String.valueOf(columnsSize), String.valueOf(STRUCT_SIZE_LIMIT), controller.getRecipeFileName()});
                }

                // um tipo de dado por coluna
                List<VARIABLE> datatypes = new ArrayList<>();
                // Expands arrays to one entry per element, while scalars (size "0") and STRINGs
                // take one entry, matching getColumnsSize. For example, INT of size "3" followed
                // by STRING of size "10" gives INT, INT, INT, STRING.
                for (VARIABLE var : structVariable.getVARIABLE()) {
                    if (var.getSize().equals("0") || var.getDatatype().equals("STRING")) {
                        datatypes.add(var);
                    } else {
                        for (int i = 0; i < Integer.parseInt(var.getSize()); i++) {
                            datatypes.add(var);
                        }
                    }
                }

                // valida os valores de cada linha
                for (Row row : controller.getRecipe().getField()) {
                    for (int i = 0; i < columnsSize; i++) {
                        // Cells missing at the end of a short row are validated as "0"; cells
                        // beyond columnsSize are never checked.
                        String value = i < row.getField().size() ? row.getField().get(i) : "0";
                        Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(datatypes.get(i).getDatatype());
                        // The range follows from the bit size: signed 16 bits gives -32768..32767,
                        // and unsigned 16 bits gives 0..65535.
                        long min = datatype.isSigned()
                                ? (long) -Math.pow(2, datatype.getBitsize() - 1)
                                : 0L;
                        long max = (long) (datatype.isSigned()
                                ? Math.pow(2, datatype.getBitsize() - 1) - 1
                                : Math.pow(2, datatype.getBitsize()) - 1);
                        boolean proper = true;
                        if (value == null || value.isEmpty()) {
                            proper = false;
                        } else if (datatype.isReal()) {
                            // Only parseability is checked for reals; a bad number raises E1000.
                            try {
                                Double.valueOf(value);
                            } catch (NumberFormatException ex) {
                                proper = false;
                            }
                        } else if (datatype.isText()) {
                            // A text cell fits when its length is at most the declared size; the
                            // terminator is counted separately in the packed layout.
                            proper = value.length() <= Integer.parseInt(datatypes.get(i).getSize());
                        } else {
                            // Non-numeric integer text raises E1000.
                            try {
                                long condition = Long.parseLong(value);
                                proper = condition >= min && condition <= max;
                            } catch (NumberFormatException ex) {
                                proper = false;
                            }
                        }
                        if (!proper) {
                            // The link opens recipe/<name>.xrc, and the first bad cell stops the
                            // whole build.
                            OutputLinkProvider link = DataObject.find(resource.getResourceFolder().getFileObject("recipe").getFileObject(controller.getRecipeFileName() + ".xrc")).getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                            throw new WpsCompilerException(link, CompilationAnaliser.Code.E1000, new String[]{controller.getRecipeFileName()});
                        }
                    }
                }

                int structSize = getStructSize(structVariable);
                structSizes.add(structSize);

                // SD card recipes go to a CSV file instead of recipe.bin, so their offset and
                // element count are recorded as 0.
                if (AbstractRecipeController.STORAGE.valueOf(controller.getRecipe().getStorage()) == AbstractRecipeController.STORAGE.SDCARD) {

                    try {
                        offsets.add(0);
                        elements.add(0);

                        FileObject data = resource.getResourceWorkFolder().createData(controller.getRecipeFileName().toUpperCase(), "CSV");

                        try (OutputStream output = data.getOutputStream()) {

                            // Recomputes the same column count as getColumnsSize; it decides where
                            // the commas stop.
                            int columnSize = 0;
                            for (VARIABLE v : structVariable.getVARIABLE()) {

                                assert v.isSetSize();
                                int size = Integer.parseInt(v.getSize());
                                CodeStruct.DATATYPE datatype = CodeStruct.DATATYPE.valueOf(v.getDatatype());
                                columnSize += size == 0 || datatype == CodeStruct.DATATYPE.STRING ? 1 : size;
                            }

                            // linha dos nomes das colunas
                            int columnCount = 0;
                            for (VARIABLE v : structVariable.getVARIABLE()) {

                                int size = Integer.parseInt(v.getSize());
                                if (size > 0 && CodeStruct.DATATYPE.valueOf(v.getDatatype()) != CodeStruct.DATATYPE.STRING) {

                                    for (int i = 0; i < size; i++) {

                                        // An array member becomes one header column per element,
                                        // named tag[0], tag[1] and so on.
                                        output.write((v.getTag() + "[" + i + "]").getBytes());
                                        // Commas go only between columns, never after the last, so
                                        // each line has exactly columnSize fields.
                                        if (columnCount < (columnSize - 1)) {

                                            output.write(',');
                                        }
                                        columnCount++;
                                    }
                                } else {

                                    output.write(v.getTag().getBytes());
                                    if (columnCount < (columnSize - 1)) {

                                        output.write(',');
                                    }
                                    columnCount++;
                                }
                            }
                            output.write('\n');

                            // linha dos tipos de dados
                            columnCount = 0;
                            for (VARIABLE v : structVariable.getVARIABLE()) {

                                int size = Integer.parseInt(v.getSize());
                                if (size > 0) {

                                    CodeStruct.DATATYPE datatype = CodeStruct.DATATYPE.valueOf(v.getDatatype());
                                    if (datatype == CodeStruct.DATATYPE.STRING) {

                                        // A STRING gets a single type column carrying its length,
                                        // such as STRING[10], whereas other arrays repeat the type
                                        // name once per element.
                                        output.write((datatype.name() + "[" + size + "]").getBytes());
                                        if (columnCount < (columnSize - 1)) {

                                            output.write(',');
                                        }
                                        columnCount++;
                                    } else {

                                        for (int i = 0; i < size; i++) {

                                            output.write(datatype.name().getBytes());
                                            if (columnCount < (columnSize - 1)) {

                                                output.write(',');
                                            }
                                            columnCount++;
                                        }
                                    }
                                } else {

                                    // Scalars (size 0) write the datatype text exactly as stored
                                    // in the structure.
                                    output.write(v.getDatatype().getBytes());
                                    if (columnCount < (columnSize - 1)) {

                                        output.write(',');
                                    }
                                    columnCount++;
                                }
                            }
                            output.write('\n');

                            // restante elementos
                            for (Row row : controller.getRecipe().getField()) {

                                int rowSize = row.getField().size();
                                // Trailing cells missing from a row are written as 0, matching the
                                // validation; cells beyond columnSize are dropped. getBytes uses
                                // the platform default charset.
                                for (int i = 0; i < columnSize; i++) {

                                    if (i < rowSize) {

                                        output.write(row.getField().get(i).getBytes());
                                    } else {

                                        output.write('0');
                                    }
                                    if (i < (columnSize - 1)) {

                                        output.write(',');
                                    }
                                }
                                output.write('\n');
                            }
                        }
                    } catch (IOException ex) {
                        // A CSV write failure is printed and the loop moves on; this recipe's list
                        // entries have already been added.
                        Exceptions.printStackTrace(ex);
                    }
                } else {

                    // For example, with a 16-byte header and 40 bytes already packed, this
                    // recipe's rows start at 56.
                    offsets.add(struct.getHeaderStruct().size() + buffer.position()); // endereco dos dados
                    elements.add(controller.getRecipe().getField().size());

                    for (Row row : controller.getRecipe().getField()) {

                        rowBuffer(buffer, structVariable, row);
                    }
                }
            }

            // Only the bytes actually written are copied into the struct, not the full capacity.
            struct.setRecipeData(Arrays.copyOf(buffer.array(), buffer.position()));

            // Written even when every recipe went to the SD card, in which case its recipe data is
            // empty.
            FileObject recipeBinFile = resource.getResourceWorkFolder().createData("recipe", "bin");
            try (OutputStream output = recipeBinFile.getOutputStream()) {
                struct.writeObject(output);
            }

            Log.Item.CREATED.putItem(recipeBinFile.getNameExt());
        } catch (IOException ex) {
            // I/O failures here are printed rather than rethrown, so build returns normally.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Appends one row in structure order. BOOLs are packed as bits, other members are aligned to
     * their own size relative to the buffer position, and the row is padded to a 4-byte boundary.
     */
    protected void rowBuffer(ByteBuffer buffer, STRUCT struct, Row row) {
        byte bufferOfBits = 0;
        int byteIndex = 0;
        int dataIndex = 0;
        // Cells past the row's length are written as zero, or as an all-zero string.
        int columnCount = row.getField().size();

        for (int structIndex = 0; structIndex < struct.getVARIABLE().size(); structIndex++) {
            VARIABLE v = struct.getVARIABLE().get(structIndex);
            CodeStruct.DATATYPE dt = CodeStruct.toDataType(v.getDatatype());

            int size = Integer.parseInt(v.getSize());
            // A size of 0 marks a scalar and is treated as one element.
            size = size < 1 ? 1 : size;

            if (dt == CodeStruct.DATATYPE.BOOL) {
                for (int j = 0; j < size; j++) {
                    // Bits fill from the least significant end, with each cell parsed as an int.
                    // For example, cells 1, 0, 1 give 0b101 = 5.
                    bufferOfBits |= (byte) (Math.pow(2, byteIndex++) * (columnCount > dataIndex ? Integer.parseInt(row.getField().get(dataIndex)) : 0));
                    // A full byte of eight bits is flushed at once and bit packing restarts.
                    if (byteIndex >= Byte.SIZE) {
                        buffer.put(bufferOfBits);
                        bufferOfBits = 0;
                        byteIndex = 0;
                    }
                    dataIndex++;
                }
            } else {
                // A non-BOOL member closes any partial bit byte, so it starts on a byte boundary.
                if (byteIndex > 0) {
                    buffer.put(bufferOfBits);
                    bufferOfBits = 0;
                    byteIndex = 0;
                }
                for (int j = 0; j < size; j++) {
                    switch (dt) {
                        case BYTE:
                        case USINT:
                        case SINT: {
                            buffer.put((byte) (columnCount > dataIndex ? Long.parseLong(row.getField().get(dataIndex)) : 0L));
                            break;
                        }
                        case UINT:
                        case INT:
                        case WORD: {
                            // Alignment is measured on the whole buffer, which spans every
                            // recipe's rows. For example, position 5 gets one pad byte and the
                            // short goes at 6.
                            int align = buffer.position() % 2;
                            if (align > 0) {
                                buffer.put(new byte[2 - align]);
                            }
                            buffer.putShort((short) (columnCount > dataIndex ? Long.parseLong(row.getField().get(dataIndex)) : 0L));
                            break;
                        }
                        case UDINT:
                        case DINT:
                        case DWORD: {
                            int align = buffer.position() % 4;
                            if (align > 0) {
                                buffer.put(new byte[4 - align]);
                            }
                            // The value is parsed as a long and cast to int, keeping the low 32
                            // bits, so 4294967295 is stored as four 0xFF bytes.
                            buffer.putInt((int) (columnCount > dataIndex ? Long.parseLong(row.getField().get(dataIndex)) : 0L));
                            break;
                        }
                        case REAL: {
                            int align = buffer.position() % 4;
                            if (align > 0) {
                                buffer.put(new byte[4 - align]);
                            }
                            buffer.putFloat(columnCount > dataIndex ? Float.parseFloat(row.getField().get(dataIndex)) : 0.0f);
                            break;
                        }
                        case LREAL: {
                            int align = buffer.position() % 8;
                            if (align > 0) {
                                buffer.put(new byte[8 - align]);
                            }
                            buffer.putDouble(columnCount > dataIndex ? Double.parseDouble(row.getField().get(dataIndex)) : 0.0);
                            break;
                        }
                        case STRING: {
                            if (columnCount > dataIndex) {
                                byte[] bytes = row.getField().get(dataIndex).getBytes();
                                buffer.put(bytes);
                                // A string takes size + 1 bytes: its text, zeros up to size, then
                                // a terminator. For example, "AB" with size 10 takes 2 + 8 + 1 =
                                // 11 bytes.
                                buffer.put(new byte[size - bytes.length]);
                                buffer.put((byte) 0);
                            } else {
                                buffer.put(new byte[size + 1]);
                            }
                            // Setting j to size ends the loop after one pass, so a whole string
                            // uses a single cell and dataIndex advances only once.
                            j = size; // string-terminado/descricao ocupa somente uma celula  
                            break;
                        }
                        // Other types write nothing but still advance dataIndex, keeping later
                        // members on their own cells.
                        default:
                            break;
                    }
                    dataIndex++;
                }
            }
        }

        // preenche para alinhamento de 32 bits
        if (byteIndex > 0) {
            // Flushes a trailing partial bit byte left by BOOLs at the end of the structure.
            buffer.put(bufferOfBits);
        }
        // Ends each row on a 4-byte boundary; for example, position 11 gets one pad byte to reach
        // 12.
        int align = buffer.position() % 4;
        buffer.put(new byte[align == 0 ? 0 : 4 - align]);
    }

    protected GlobalVariables getGlobalVariables() {
        return resource.getLookup().lookup(GlobalVariables.class);
    }

    /**
     * Counts one column per STRING or scalar and one per array element. A size that fails to parse
     * is printed and contributes nothing.
     */
    protected int getColumnsSize(STRUCT struct) {
        int total = 0;
        for (VARIABLE v : struct.getVARIABLE()) {
            try {
                int num;
                if (v.getDatatype().equals("STRING")) {
                    num = 1;
                } else {
                    num = Integer.parseInt(v.getSize());
                    if (num == 0) {
                        num = 1;
                    }
                }
                total += num;
            } catch (NumberFormatException e) {
                Exceptions.printStackTrace(e);
            }
        }
        return total;
    }

    /**
     * Sums each member's element size from CodeStruct.getSize times its count. The final rounding
     * to a multiple of 32 and the division by 8 treat that sum as bits and return bytes.
     */
    protected int getStructSize(STRUCT struct) {
        int total = 0;
        // Starting at 64 means the first member is never padded.
        int prevSize = 64;

        for (int i = 0; i < struct.getVARIABLE().size(); i++) {
            VARIABLE v = struct.getVARIABLE().get(i);

            int num;
            try {
                num = Integer.parseInt(v.getSize());
                if (num == 0) {
                    num = 1;
                }
            } catch (NumberFormatException e) {
                num = 1;
            }

            CodeStruct.DATATYPE datatype = CodeStruct.toDataType(v.getDatatype());
            int size = CodeStruct.getSize(datatype);
            if (datatype == CodeStruct.DATATYPE.STRING) {

                // A STRING needs one more element for its terminator.
                num++; // character de fim de string
            }

            // alinhamento de memoria
            if (prevSize < size) {
                if (total % size != 0) {
                    total += size - (total % size);
                }
            }
            prevSize = size;

            size *= num; // tamanho de todo o bloco
            total += size;
        }
        // Rounds up to 32 bits before converting; for example, 40 becomes 64 and the method
        // returns 8.
        if (total % 32 != 0) {
            total += 32 - (total % 32);
        }
        return total / 8;
    }

    public RecipeStruct getRecipeStruct() {
        // For example, version [2, 5] reads as 2.05 and gets RecipeStruct, while [2, 30] reads as
        // 2.30 and gets RecipeStructR2.
        if (deviceVersion < 2.3F) {
            return new RecipeStruct();
        } else {
            return new RecipeStructR2();
        }
    }
}
