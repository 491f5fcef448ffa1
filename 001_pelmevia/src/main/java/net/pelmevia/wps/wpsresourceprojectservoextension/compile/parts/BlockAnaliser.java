/*
 * Checks a ladder block's conditions during compilation. It reads each condition list from the
 * block and dispatches on the list's first entry to a check inherited from AbstractBlockAnaliser.
 * Errors go to the shared analiser, tagged with the file, rung and block from cmpInfo. The two
 * overrides let those inherited checks resolve a 'V'-typed argument to a CODEVARV2 from the
 * compiler variables and read its length.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;

import org.openide.filesystems.FileObject;

public class BlockAnaliser extends AbstractBlockAnaliser {

/**
 * @param link    OutputLink do bloco atual
 * @param block     Dados do bloco a ser compilado
 * @param ladderFile puxa o arquivo(ladder) .lad deste o compilador
 */
    public BlockAnaliser(OutputLinkProvider link, LadderItemData block, WpsCompilerVariables variablesCompiler, FileObject ladderFile, CmpInfo cmpInfo) {
        // The methods below read block, link, cmpInfo, variablesCompiler and ladderFile from the
        // base class.
        super(variablesCompiler, ladderFile, block, cmpInfo, link);
    }

    public void verify() {
        // The loop has no bound: i walks the block's conditions and returns when getCondition
        // yields null or a condition name is not recognised.
        for (int i = 0; true; i++) {

            try {
                // Element 0 is the condition name, matched without regard to case; the whole list,
                // name included, is passed to the chosen check.
                List<String> attributeData = this.block.getCondition(i);

                if (attributeData == null) {
                    return;
                } else {
                    /**Primeira posicao do attributeData contem o nome do
                     * atributo, analisar o nome e efetuar a tarefa
                     */

                    /**
                     * Verifica o tipo de dado e a quantidade de dados
                     */
                    if (attributeData.get(0).equalsIgnoreCase("EQUALDATATYPELENGTH")) {
                        checkDatatypeLen(attributeData);
                    } /**
                     * Verifica se a variável em vetor possuiu um quantidade de
                     * blocos correto
                     */
                    else if (attributeData.get(0).equalsIgnoreCase("ANALISEDATATYPELEN")) {
                        this.analiseDatatypeLen(attributeData);
                    } /*Verifica se todas as variaveis especificadas sao do mesmo formato*/ else if (attributeData.get(0).equalsIgnoreCase("SAMEFORMAT")) {
                        checkSameFormat(attributeData);
                    }/**
                     * Módulos Modbus verificando a correspondência de números
                     * de bytes e bits de entrada e saida
                     */
                    else if (attributeData.get(0).equalsIgnoreCase("MODBUSNUBEROFDATA")) {
                        // The Modbus and CANopen checks share checkNumberOfData and differ only in
                        // the second argument, 2 here and 1 below.
                        checkNumberOfData(attributeData, 2);
                    } /**
                     * Módulos CanOpen verificando a correspondência de números
                     * de bytes e bits de entrada e saida
                     */
                    else if (attributeData.get(0).equalsIgnoreCase("CANOPENNUBEROFDATA")) {
                        checkNumberOfData(attributeData, 1);
                    } else if (attributeData.get(0).equalsIgnoreCase("VALUENOTEQUAL")) {
                        this.compareValues(attributeData, AbstractBlockAnaliser.CompareOption.NE);
                    } else if (attributeData.get(0).equalsIgnoreCase("VALUEGREATERTHAN")) {
                        this.compareValues(attributeData, AbstractBlockAnaliser.CompareOption.GT);
                    } else if (attributeData.get(0).equalsIgnoreCase("VALUEGREATEROREQUALTHAN")) {
                        this.compareValues(attributeData, AbstractBlockAnaliser.CompareOption.GE);
                    } else if (attributeData.get(0).equalsIgnoreCase("VALUEINRANGE")) {
                        this.valueRange(attributeData, AbstractBlockAnaliser.RangeOption.INRANGE);
                    } else if (attributeData.get(0).equalsIgnoreCase("VALUEINLIST")) {
                        this.valueInList(attributeData);
                    } else if (attributeData.get(0).equalsIgnoreCase("FAILIFLTANDIFINRANGEEXCLUDE")) {
                        this.failIfLtAndIfInRangeExclude(attributeData);
                    } else if (attributeData.get(0).equalsIgnoreCase("VALUEBITPOSITION")) {
                        checkBitPosition(attributeData);
                    } else if (attributeData.get(0).equalsIgnoreCase("BITADDRESSRANGE")) {
                        this.varInBitAddressRange(attributeData);
                    } else if (attributeData.get(0).equalsIgnoreCase("ANALISEENUMDATATYPE")) {
                        this.analiseEnumDatatype(attributeData);
                    }   // Atributo não encontrado              
                    else {
                        // An unknown name is recorded as E0017 and ends verification, so
                        // conditions after it are not checked.
                        this.analiser.add(this.link, CompilationAnaliser.Code.E0017, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
                        return;
                    }
                }
            } catch (WpsCompilerException ex) {
                // A failing check adds its own messages and the loop goes on to condition i + 1,
                // so one block can report several errors.
                analiser.append(ex.analiser);
            } catch (NumberFormatException ex) {
                // A number that fails to parse also reports E0017 but, unlike an unknown name,
                // does not stop the loop.
                analiser.add(link, CompilationAnaliser.Code.E0017, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
            }
        }

    }

    @Override
    protected <T> T getCodeVar(int arg) throws WpsCompilerException, NumberFormatException {
        // Only arguments typed 'V' name a variable; any other type is rejected with E0017 before
        // any lookup.
        if (this.argumentType.get(arg) != 'V') {
            //Variável tipo: $1 esperada
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, new String[] {cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
        }
        
        String tag = ICode.getTag(this.argumentData.get(arg));

        // The lookup is scoped to this ladder file, and the result is cast to CODEVARV2, the form
        // codevarLen expects.
        CodeStruct.CODEVARV2 codevar = (CodeStruct.CODEVARV2) variablesCompiler.codeVarOf(tag, ladderFile);

        // A missing variable reports E0068 with the argument's name and raw text, so the message
        // shows which argument and tag failed.
        if (codevar == null) {
            // Variável não encontrada: tag=$5
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0068, new String[] {cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), this.argumentName.get(arg), this.argumentData.get(arg)});
        }
        
        // Unchecked cast: the caller's T must be CODEVARV2, or a ClassCastException surfaces where
        // the caller uses the result.
        return (T)codevar;
    }

    @Override
    protected <T> int codevarLen(T codevar) {
        // Accepts whatever getCodeVar returned and reads its len field.
        return ((CodeStruct.CODEVARV2)codevar).len.get();
    }
}
