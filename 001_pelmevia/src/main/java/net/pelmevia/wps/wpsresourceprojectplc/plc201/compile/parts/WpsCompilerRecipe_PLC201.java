/*
 * Builds recipe.bin for PLC201 and writes recipes stored on the SD card as CSV files. build finds
 * each recipe's structure in the global struct map, rejects too many columns, and checks every
 * cell against its column's datatype. It then either writes a CSV file to the work folder or
 * appends the packed rows to a shared little-endian buffer. For each accepted recipe it records
 * the file name, storage ordinal, struct size, offset and element count in the inherited lists.
 * The filled part of the buffer becomes the data of the struct from getRecipeStruct, which is
 * written to recipe.bin. Validation failures throw WpsCompilerException linked to the offending
 * file, while IO failures are only printed.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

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

/**
 * WpsCompilerRecipe class for PLC201.
 * @see WpsCompilerRecipe
 */
public class WpsCompilerRecipe_PLC201 extends WpsCompilerRecipe {
    
    public WpsCompilerRecipe_PLC201(Resource resource, Collection<? extends AbstractRecipeController> recipes) {
        super(resource, recipes);
    }

    @Override
    public void build() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RECIPE"));
        // Without a struct provider the build returns at once, and not even recipe.bin is written.
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        if(structProv == null)
            return;
        try {
            //Create a buffer of 1 Megabyte
            ByteBuffer buffer = ByteBuffer.allocate(1_000_000);
            //Setup the buffer Endiness
            buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
            
            RecipeStruct struct = getRecipeStruct();
            Map<String, StructWrapper> structMap = super.getGlobalVariables().getStructMap();
            
            for (AbstractRecipeController controller : recipes) {
                // A recipe whose structure type is not in the map is skipped entirely and adds
                // nothing to any list.
                STRUCT structVariable = (STRUCT) structMap.get(controller.getRecipe().getStructureType());
                if(structVariable == null) {
                    continue;
                }
                
                // The name is recorded for both storage kinds; for example, "Mix" becomes
                // "MIX.CSV".
                String name = controller.getRecipeFileName().toUpperCase() + ".CSV";
                files.add(name);
                // An unknown storage name makes valueOf throw IllegalArgumentException, which is
                // not caught here.
                sources.add(AbstractRecipeController.STORAGE.valueOf(controller.getRecipe().getStorage()).ordinal());
                int columnsSize = getColumnsSize(structVariable);
                // More than 255 columns is rejected with E0110, linked to the structure's .xst
                // file.
                if(columnsSize > 255){
                    OutputLinkProvider link = DataObject.find(resource.getResourceFolder().getFileObject("structs").getFileObject(controller.getRecipe().getStructureType() + ".xst")).getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                    throw new WpsCompilerException(link, CompilationAnaliser.Code.E0110, 
                            new String[]{String.valueOf(columnsSize), String.valueOf(255), controller.getRecipeFileName()});                    
                } 
                
                // Expands variables into one entry per column: a scalar (size "0") or a STRING
                // gives one entry, and an array of size n gives n entries. For example, INT size 3
                // plus STRING size 10 gives 4 entries.
                List<VARIABLE> datatypes = new ArrayList<>();
                for(VARIABLE var : structVariable.getVARIABLE()){
                    if(var.getSize().equals("0") || var.getDatatype().equals("STRING"))
                        datatypes.add(var);
                    else{
                        for(int i = 0 ; i < Integer.parseInt(var.getSize()) ; i++)
                            datatypes.add(var);
                    }
                }
                
                for(Row row : controller.getRecipe().getField()){
                    for(int i = 0 ; i < columnsSize ; i++){
                        // Missing trailing cells are checked as "0", matching the padding written
                        // to the CSV below.
                        String value = i < row.getField().size() ? row.getField().get(i) : "0";
                        Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(datatypes.get(i).getDatatype());
                        // Range from the bit size: signed 8-bit gives -128..127, and unsigned
                        // 16-bit gives 0..65535.
                        long minimum = datatype.isSigned() ? (long) - Math.pow(2, datatype.getBitsize() - 1) : 0;
                        long maximum = (long) (datatype.isSigned() ? Math.pow(2, datatype.getBitsize() - 1) - 1 : Math.pow(2, datatype.getBitsize()) - 1);
                        boolean valid = true;
                        if(value == null || value.isEmpty())
                            valid = false;
                        else if(datatype.isReal()){
                            // Real values are only parsed; a value that is not a number is
                            // reported as E1000.
                            try {
                                Double.valueOf(value);
                            } catch (NumberFormatException ex) {
                                valid = false;
                            }
                        }else if(datatype.isText()){
                            // Text is valid when its length is at most the declared size; size 10
                            // allows 10 characters.
                            valid = value.length() <= Integer.parseInt(datatypes.get(i).getSize());
                        }else{
                            // Integer types must parse as a whole number, so "1.5" or "abc" is
                            // rejected.
                            try {
                                long longValue = Long.parseLong(value);
                                valid = longValue >= minimum && longValue <= maximum;
                            } catch (NumberFormatException ex) {
                                valid = false;
                            }
                        }
                        // The first invalid cell aborts the whole build with E1000, linked to the
                        // recipe's .xrc file; files already written for earlier recipes remain.
                        if(!valid){
                            OutputLinkProvider link = DataObject.find(resource.getResourceFolder().getFileObject("recipe").getFileObject(controller.getRecipeFileName() + ".xrc")).getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                            throw new WpsCompilerException(link, CompilationAnaliser.Code.E1000, new String[]{controller.getRecipeFileName()});
                        }
                        
                    }
                }
                
                //Sums up the size of every item on the recipe struct
                int structSize = getStructSize(structVariable);
                // The struct size is recorded for every accepted recipe, whatever its storage.
                structSizes.add(structSize);

                //Check storage location
                if(AbstractRecipeController.STORAGE.valueOf(controller.getRecipe().getStorage()) == AbstractRecipeController.STORAGE.SDCARD) {
                    //If SD card, save as a flat CSV file
                    try {
                        // SD card recipes get offset 0 and 0 elements in the bin, since their rows
                        // live only in the CSV.
                        offsets.add(0);
                        elements.add(0);

                        FileObject data = resource.getResourceWorkFolder().createData(controller.getRecipeFileName().toUpperCase(), "CSV");
                        try(OutputStream output = data.getOutputStream()){
                            // columnSize uses the same expansion as datatypes, so the header, type
                            // line and rows all have the same width.
                            int columnSize = 0;
                            for(VARIABLE v : structVariable.getVARIABLE()){
                                //Get the size of the field, convert to int
                                assert v.isSetSize(); //Verifying if the XML is valid.
                                int size = Integer.parseInt(v.getSize());
                                //If the field is an array
                                CodeStruct.DATATYPE datatype = CodeStruct.DATATYPE.valueOf(v.getDatatype());
                                columnSize += (size == 0 || datatype == CodeStruct.DATATYPE.STRING)? 1 : size; //Verifying if is String
                            }
                            int columnCount = 0;
                            //Write the header
                            for(VARIABLE v : structVariable.getVARIABLE()){
                                //Get the size of the field, convert to int
                                int size = Integer.parseInt(v.getSize());
                                //If the field is an array
                                if(size > 0 && CodeStruct.DATATYPE.valueOf(v.getDatatype()) != CodeStruct.DATATYPE.STRING){
                                    for(int i = 0 ; i < size ; i ++){
                                        // Array elements get indexed names; tag "T" of size 3
                                        // gives T[0],T[1],T[2].
                                        output.write((v.getTag() + "[" + i + "]").getBytes());
                                        // columnCount runs across all variables, so a comma
                                        // follows every column except the last of the line.
                                        if (columnCount < columnSize - 1) {
                                            output.write(',');
                                        }
                                        columnCount++;
                                    }
                                }else{
                                    output.write((v.getTag()).getBytes());
                                    if (columnCount < columnSize - 1) {
                                        output.write(',');
                                    }
                                    columnCount++;
                                }
                            }
                            output.write('\n');
                            // Resets the count so the type line places its commas the same way.
                            columnCount = 0;
                            //Write the datatype
                            for(VARIABLE v : structVariable.getVARIABLE()){
                                //Get the size of the field, convert to int
                                int size = Integer.parseInt(v.getSize());
                                //If the field is an array
                                if(size > 0){
                                    CodeStruct.DATATYPE datatype = CodeStruct.DATATYPE.valueOf(v.getDatatype());
                                    if(datatype == CodeStruct.DATATYPE.STRING){
                                        output.write((datatype.name() + "[" + size + "]").getBytes());
                                        if (columnCount < columnSize - 1) {
                                            output.write(',');
                                        }
                                        columnCount++;
                                    }else{
                                        for(int i = 0 ; i < size ; i ++){
                                            output.write((datatype.name()).getBytes());
                                            if (columnCount < columnSize - 1) {
                                                output.write(',');
                                            }
                                            columnCount++;
                                        }
                                    }
                                }else{
                                    output.write((v.getDatatype()).getBytes());
                                    if (columnCount < columnSize - 1) {
                                        output.write(',');
                                    }
                                    columnCount++;
                                }
                            }
                            output.write('\n');
                            for(Row row : controller.getRecipe().getField()){
                                int rowSize = row.getField().size();
                                // Short rows are padded with 0, and cells beyond columnSize are
                                // dropped.
                                for(int i = 0 ; i < columnSize ; i++){
                                    if(i < rowSize)
                                        output.write((row.getField().get(i)).getBytes());
                                    else
                                        output.write('0');
                                    if((i < columnSize - 1))
                                        output.write(',');
                                }
                                output.write('\n');
                            }
                        }
                    } catch (IOException ex) {
                        // A CSV write failure is only printed; the build continues, and the
                        // entries already added for this recipe stay.
                        Exceptions.printStackTrace(ex);
                    }
                }else{
                    //Otherwise, save the data into the BIN file
                    offsets.add(struct.getHeaderStruct().size()+buffer.position());
                    // The element count is the number of rows packed for this recipe.
                    elements.add(controller.getRecipe().getField().size());
                    //For each row, build the buffer
                    for(Row row : controller.getRecipe().getField()){
                        rowBuffer(buffer, structVariable, row);
                    }
                }
            }
            
            // Only the filled part of the buffer, up to position, becomes the recipe data.
            struct.setRecipeData(Arrays.copyOf(buffer.array(), buffer.position()));

            // recipe.bin is rewritten on every build that gets this far, even when no recipe is
            // stored in the bin.
            FileObject recipeBinFile = resource.getResourceWorkFolder().createData("recipe", "bin");
            try(OutputStream output = recipeBinFile.getOutputStream()){
                struct.writeObject(output);
            }
            Log.Item.CREATED.putItem(recipeBinFile.getNameExt());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Supplies a fresh R2 struct for each build; build sets its recipe data and writes it to
     * recipe.bin.
     */
    @Override
    public RecipeStruct getRecipeStruct(){
        return new RecipeStructR2("PLC200S");
    }
}
