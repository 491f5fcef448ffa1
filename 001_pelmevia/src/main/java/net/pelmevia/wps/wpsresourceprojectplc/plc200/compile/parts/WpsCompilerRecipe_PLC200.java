/*
 * Compiles a PLC200 project's recipes. Each recipe whose structure type is a known global struct
 * adds one entry each to the inherited files, sources, structSizes and offsets lists; elements
 * gets its entry after the row checks pass. Every row is validated against the struct's column
 * datatypes, and the first bad cell aborts the build with a linked compiler error. SD card recipes
 * are written as CSV files with two header lines. All other recipes are serialized into a shared
 * binary buffer, recording their offset and row count. The buffered bytes are finally wrapped in a
 * RecipeStructR2 and written to recipe.bin. IO failures are printed, while validation errors
 * propagate.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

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
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerRecipe;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.RecipeStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.RecipeStructR2;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.StructWrapper;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Row;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerRecipe_PLC200 extends WpsCompilerRecipe
{

    public WpsCompilerRecipe_PLC200(Resource resource, Collection<? extends AbstractRecipeController> recipes) {
        super(resource, recipes);
    }

    @Override
    public void build() throws WpsCompilerException{
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RECIPE"));
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // Without a struct provider nothing is built, not even recipe.bin.
        if (structProv == null){return;}
        try {
            // All binary recipes share this little-endian buffer, and only its filled part becomes
            // recipe data.
            ByteBuffer buffer = ByteBuffer.allocate(1000000);
            buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);

            //Headers
            RecipeStruct struct = this.getRecipeStruct();
            Map<String, StructWrapper> structMap = super.getGlobalVariables().getStructMap();

            for (AbstractRecipeController controller : recipes) {

                // A recipe whose structure type is not among the global structs is skipped and
                // adds nothing to the lists.
                STRUCT structVariable = (STRUCT) structMap.get(controller.getRecipe().getStructureType());
                if (structVariable == null) {
                    continue;
                }

                // The upper-cased .CSV name is recorded for both storage kinds, not only for SD
                // card recipes.
                String name = controller.getRecipeFileName().toUpperCase() + ".CSV";

                this.files.add(name);
                // The source entry is the storage enum's ordinal; an unknown storage name throws
                // IllegalArgumentException.
                this.sources.add(AbstractRecipeController.STORAGE.valueOf(controller.getRecipe().getStorage()).ordinal());
                int columnsSize = getColumnsSize(structVariable);

                // More than 255 columns raises E0110, linked to the struct's file
                // structs/<type>.xst.
                if (columnsSize > 255) {
                    OutputLinkProvider link = DataObject.find(resource
                            .getResourceFolder()
                            .getFileObject("structs")
                            .getFileObject(
                                    controller.getRecipe().getStructureType() + ".xst")
                    ).getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0110, new String[]{
                        String.valueOf(columnsSize), String.valueOf(255), controller.getRecipeFileName()});
                }

                // This list has one entry per column: an INT of size 3 adds 3 entries, while a
                // STRING of size 20 or a size-0 scalar adds 1, so index i matches column i.
                List<VARIABLE> datatypes = new ArrayList<>();
                for (VARIABLE var : structVariable.getVARIABLE()) {
                    if (!var.getSize().equals("0") && !var.getDatatype().equals("STRING")) {
                        for (int i = 0; i < Integer.parseInt(var.getSize()); i++) {
                            datatypes.add(var);
                        }
                    } else {
                        datatypes.add(var);
                    }
                }

                for (Row row : controller.getRecipe().getField()) {
                    for (int i = 0; i < columnsSize; i++) {
                        // A row with fewer cells is padded with "0", and cells beyond columnsSize
                        // are not checked.
                        String value = i < row.getField().size() ? row.getField().get(i) : "0";
                        Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(datatypes.get(i).getDatatype());
                        // The bounds follow from the bit size; for example, signed 16 bits gives
                        // -32768 to 32767 and unsigned 8 bits gives 0 to 255.
                        long minimum = datatype.isSigned() ? (long) -Math.pow(2, datatype.getBitsize() - 1)
                                : 0;
                        long maximum = (long) (datatype.isSigned() ? (Math.pow(2, datatype.getBitsize() - 1) - 1)
                                : (Math.pow(2, datatype.getBitsize()) - 1));

                        boolean valid = true;
                        // A null or empty cell is always invalid.
                        if (value != null && !value.isEmpty()) {
                            if (datatype.isReal()) {
                                // This is only a parse check; a value that is not a number is
                                // reported as E1000.
                                try {
                                    Double.valueOf(value);
                                } catch (NumberFormatException ex) {
                                    valid = false;
                                }
                            } else if (datatype.isText()) {
                                // Text fits when its length does not exceed the declared size; a
                                // STRING of size 10 accepts up to 10 characters.
                                valid = value.length()
                                        <= Integer.parseInt(datatypes.get(i).getSize());
                            } else {
                                try {
                                    // Integer columns must parse as whole numbers, so "1.5" fails
                                    // and is reported like an out-of-range value.
                                    long longValue = Long.parseLong(value);
                                    valid = longValue
                                            >= minimum
                                            && longValue
                                            <= maximum;
                                } catch (NumberFormatException ex) {
                                    valid = false;
                                }
                            }
                        } else {
                            valid = false;
                        }

                        // The first invalid cell stops the whole build with E1000, linked to
                        // recipe/<name>.xrc. By then this recipe's files, sources and offsets
                        // entries have already been added.
                        if (!valid) {
                            OutputLinkProvider link = DataObject.find(
                                    resource.getResourceFolder()
                                    .getFileObject("recipe")
                                    .getFileObject(
                                            controller.getRecipeFileName()
                                            + ".xrc"))
                                    .getNodeDelegate()
                                    .getLookup()
                                    .lookup(OutputLinkProvider.class);

                            throw new WpsCompilerException(link, CompilationAnaliser.Code.E1000, new String[]{controller.getRecipeFileName()});
                        }
                    }
                }

                // The struct size is recorded for both SD card and binary recipes.
                int structSize = this.getStructSize(structVariable);
                this.structSizes.add(structSize);

                if (AbstractRecipeController.STORAGE.valueOf(controller.getRecipe().getStorage()) == AbstractRecipeController.STORAGE.SDCARD) {
                    //CSV RECIPE SD CARD
                    try {
                        // SD card recipes keep their data in the CSV, so their binary offset and
                        // element count are 0.
                        this.offsets.add(0);
                        this.elements.add(0);
                        FileObject data = this.resource.getResourceWorkFolder().createData(controller.getRecipeFileName().toUpperCase(), "CSV");
                        try ( OutputStream output = data.getOutputStream()) {
                            // Columns are counted with the same rule as the datatypes list;
                            // INT[3], STRING[20] and BOOL give 3+1+1=5.
                            int columnSize = 0;
                            for (VARIABLE v : structVariable.getVARIABLE()) {
                                assert v.isSetSize();
                                int size = Integer.parseInt(v.getSize());
                                CodeStruct.DATATYPE datatype
                                        = CodeStruct.DATATYPE.valueOf(
                                                v.getDatatype());
                                columnSize += (size != 0
                                                && datatype
                                                != CodeStruct.DATATYPE.STRING)
                                        ? size : 1;
                            }

                            // The first line holds the column names, with array members expanded
                            // as tag[i]. Byte 44 is the ASCII comma, written between columns but
                            // not after the last one.
                            int columnCount = 0;
                            for (VARIABLE v : structVariable.getVARIABLE()) {
                                int size = Integer.parseInt(v.getSize());
                                if (size > 0 && CodeStruct.DATATYPE.valueOf(v.getDatatype())
                                        != CodeStruct.DATATYPE.STRING) {
                                    for (int i = 0; i < size; i++) {
                                        output.write((v.getTag() + "[" + i + "]").getBytes());
                                        if (columnCount < (columnSize - 1)) {
                                            output.write(44);
                                        }
                                        columnCount++;
                                    }
                                } else {
                                    output.write(v.getTag().getBytes());
                                    if (columnCount < (columnSize - 1)) {
                                        output.write(44);
                                    }
                                    columnCount++;
                                }
                            }

                            // Byte 10 is the ASCII line feed that ends each CSV line.
                            output.write(10);

                            // The second line holds a datatype per column. A STRING shows once as
                            // STRING[size], arrays repeat their type per element, and size-0
                            // entries use the raw datatype text.
                            columnCount = 0;
                            for (VARIABLE v : structVariable.getVARIABLE()) {
                                int size = Integer.parseInt(v.getSize());
                                if (size > 0) {
                                    CodeStruct.DATATYPE datatype = CodeStruct.DATATYPE.valueOf(v.getDatatype());
                                    if (datatype == CodeStruct.DATATYPE.STRING) {
                                        output.write((datatype.name() + "[" + size + "]").getBytes());
                                        if (columnCount < (columnSize - 1)) {
                                            output.write(44);
                                        }
                                        columnCount++;
                                    } else {
                                        for (int i = 0; i < size; i++) {
                                            output.write(datatype.name().getBytes());
                                            if (columnCount < (columnSize - 1)) {
                                                output.write(44);
                                            }
                                            columnCount++;
                                        }
                                    }
                                } else {
                                    output.write(v.getDatatype().getBytes());
                                    if (columnCount < (columnSize - 1)) {
                                        output.write(44);
                                    }
                                    columnCount++;
                                }
                            }

                            output.write(10);

                            // Data rows follow the same padding rule as the check above, with
                            // missing cells written as 0. Cells past columnSize are dropped.
                            for (Row row : controller.getRecipe().getField()) {
                                int rowSize = row.getField().size();
                                for (int i = 0; i < columnSize; i++) {
                                    if (i < rowSize) {
                                        output.write(row.getField().get(i).getBytes());
                                    } else { // Se não existe valor para a coluna, preencher com ZERO
                                        output.write('0');
                                    }
                                    if (i < (columnSize - 1)) {
                                        output.write(',');
                                    }
                                }
                                output.write(10);
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                } else {
                    //BINARY RECIPE
                    this.offsets.add(struct.getHeaderStruct().size() + buffer.position());

                    // The element count is the recipe's row count, and each row is serialized by
                    // rowBuffer.
                    this.elements.add(controller.getRecipe().getField().size());

                    for (Row row : controller.getRecipe().getField()) {
                        this.rowBuffer(buffer, structVariable, row);
                    }
                }
            }

            // Only the filled part of the buffer is copied, so unused capacity is not written.
            struct.setRecipeData(Arrays.copyOf(buffer.array(), buffer.position()));
            // recipe.bin is written even when every recipe went to the SD card or was skipped.
            FileObject recipeBinFile = resource.getResourceWorkFolder().createData("recipe", "bin");
            try(OutputStream output = recipeBinFile.getOutputStream()) {
                struct.writeObject(output);
            }
            Log.Item.CREATED.putItem(recipeBinFile.getNameExt());
        } catch (IOException ex) {
            // IO errors are printed only; WpsCompilerException still propagates to the caller.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public RecipeStruct getRecipeStruct(){
        // Each call returns a new RecipeStructR2 built with the "PLC200S" label, which build
        // fetches once and fills.
        return new RecipeStructR2("PLC200S");
    }

}
