package net.pelmevia.wps.xmlladderfilesupport.editor.utils;

import java.awt.Frame;
import java.beans.VetoableChangeListener;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.MonitoringVariableWriteQueue;
import net.pelmevia.wps.xmlladderfilesupport.editor.header.EditHeaderDialog;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableArrayMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableCombo;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableEdit;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableIecStructMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableMonitorWrite;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.windows.WindowManager;

/**
 * Static entry points that build the inline editors and monitor dialogs for the ladder editor and
 * hand back either their result or the dialog itself.
 */
public class LadderUtils {

    public static final String CONTACT = "CONTACT";
    public static final String OUTPUT = "OUTPUT";
    public static final String FUNCTION = "FUNCTION";
    /**
     * dialog com informacoes do cabecalho
     */
    private static EditHeaderDialog headerDialog;
    /**
     * A janela principal da IDE
     */
    private static final Frame frame = WindowManager.getDefault().getMainWindow();

    /**
     * Exibe Caixa para edicao de Variaveis e retorna o texto da variavel
     *
     * @param strVariable Texto a ser exibido na caixa
     * @param arrAllowableTypes tipos aceitaveis para a variavel
     * @param arrayData indicadores de: linha; coluna; linha destino (da
     * conexão); coluna destino (para conexão)
     * @param localVariablesController Controller de tags de objetos do cpu
     * @param stVariablesList Lista de tags do cpu
     * @param activePoe Indica a situação do poe
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrada a edicao
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrada a edicao
     * @param width Largura da caixa de edicao
     * @param height Altura da caixa de edicao
     * @param editwidth Largura de edicao
     * @param xcenter Centro do bloco em X
     * @param listener listener de alteracoes vetaveis da edicao
     * @param noGlobalAccess Se indica que apenas variaveis locais podem ser
     * acessadas
     * @param elm indica o bloco que esta sendo editado
     * @param data indica o bloco que possui o elemento
     * @param nArg indica a posicao do elemento no bloco 0 - 4 principal
     * @param newVariable nova variavel
     *
     *
     * @return texto que foi colocado pelo usuario
     */
    public static String showVariableEdit(String strVariable,
            String[] arrAllowableTypes, Integer[] arrayData, LocalVariables localVariablesController,
            GlobalVariables globalVariablesController,
            VariableListProvider stVariablesList,
            EqmtInfo.ActivePoe activePoe, int x, int y, int width, int height,
            int editwidth, double xcenter, VetoableChangeListener listener,
            boolean noGlobalAccess, ELEMENT elm, LadderItemData data, int nArg, String newVariable) {

        // The false argument marks a plain variable edit, in contrast to the instance edit below.
        // activePoe is accepted here but is not forwarded to the editor.
        VariableEdit varEdit = new VariableEdit(strVariable, arrAllowableTypes, arrayData,
                localVariablesController, globalVariablesController, stVariablesList,
                x, y, width, height, editwidth, xcenter, false,
                noGlobalAccess, elm, data, nArg, newVariable);
        // The listener is attached after construction, so it receives only changes made after the
        // editor exists, not any during its setup.
        varEdit.addVetoableChangeListener(listener);
        // The value is read right after construction, so it is the user's text only if
        // VariableEdit blocks while it is being edited.
        return varEdit.getStrVariable();
    }

    /**
     * Exibe Caixa para edicao da classe/instancias das variaveis de IEC
     * (MFB/FB/UDT/STRUCT) e retorna o texto da variavel
     *
     * @param strVariable Texto a ser exibido na caixa
     * @param arrAllowableTypes tipos aceitaveis com INSTANCIAS de MFB/FB/ETC
     * @param localVariablesController Controller de tags de objetos do cpu
     * @param stVariablesList Lista de tags do cpu
     * @param activePoe sinaliza situacao do poe
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrada a edicao
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrada a edicao
     * @param width Largura da caixa de edicao
     * @param height Altura da caixa de edicao
     * @param editwidth Largura de edicao
     * @param listener listener de alteracoes vetaveis da edicao
     * @param noGlobalAccess Se indica que apenas variaveis locais podem ser
     * acessadas
     * @param elm indica o bloco que esta sendo editado
     * @param data indica o bloco que possui o elemento
     * @param nArg indica a posicao do elemento no bloco 0 - 4 principal
     * @return texto que foi colocado pelo usuario
     */
    public static String showInstanceEdit(String strVariable,
            String[] arrAllowableTypes, LocalVariables localVariablesController,
            GlobalVariables globalVariablesController,
            VariableListProvider stVariablesList,
            EqmtInfo.ActivePoe activePoe, int x, int y, int width, int height,
            int editwidth, VetoableChangeListener listener,
            boolean noGlobalAccess, ELEMENT elm, LadderItemData data, int nArg) {

        // The instance edit passes null for arrayData, 0 for xcenter and an empty string for
        // newVariable, and sets the instance flag to true.
        VariableEdit varEdit = new VariableEdit(strVariable, arrAllowableTypes, null,
                localVariablesController, globalVariablesController, stVariablesList,
                x, y, width, height, editwidth, 0, true,
                noGlobalAccess, elm, data, nArg, "");
        varEdit.addVetoableChangeListener(listener);
        return varEdit.getStrVariable();

    }

    /**
     * Exibe ComboBox para edicao de Variaveis do Tipo ENUMERATION e retorna o
     * texto da variavel
     *
     * @param strVariable Texto a ser exibido
     * @param arrAllowableTypes tipos aceitaveis para edicao
     * @param arrEnumerationValues Valores de um ENUMERATION
     * @param localVariablesController Controller de tags de objetos do cpu
     * @param stVariablesList Lista de tags do cpu
     * @param activePoe Indica a situação do poe
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrada a edicao
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrada a edicao
     * @param width Largura da caixa de edicao
     * @param height Altura da caixa de edicao
     * @param editwidth Largura de edicao
     * @param xcenter Centro do bloco em X
     * @param listener listener de alteracoes vetaveis da edicao
     * @param elm indica o bloco que esta sendo editado
     * @param data indica o bloco que possui o elemento
     * @param nArg indica a posicao do elemento no bloco 0 - 4 principal
     * @return texto da variavel obtido do ComboBox
     */
    public static String showVariableCombo(String strVariable,
            final String[] arrAllowableTypes,
            List<String[]> arrEnumerationValues,
            LocalVariables localVariablesController,
            GlobalVariables globalVariablesController,
            VariableListProvider stVariablesList,
            EqmtInfo.ActivePoe activePoe, int x, int y, int width, int height,
            int editwidth, double xcenter,
            VetoableChangeListener listener, ELEMENT elm, LadderItemData data, int nArg) {

        // The combo gets neither the variable controllers nor the variable list; its choices come
        // only from arrAllowableTypes and arrEnumerationValues.
        VariableCombo varCombo = new VariableCombo(strVariable,
                arrAllowableTypes, arrEnumerationValues,
                x, y, width, height, editwidth, xcenter, elm, data, nArg);
        varCombo.addVetoableChangeListener(listener);

        // As with the text editor, this returns whatever the combo holds once its constructor has
        // returned.
        return varCombo.getStrVariable();
    }

    /**
     * Exibe dialogo para edicao de comentarios do programa
     *
     * @param strTitle buffer com o titulo do programa
     * @param strComment buffer com o comentario do programa
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @return true se o titulo ou o comentario do programa foram alterados
     */
    public static boolean showHeaderEdit(StringBuffer strTitle, StringBuffer strComment,
            int x, int y) {
        // The dialog is modal and shows itself inside its constructor, so this line returns only
        // after the user closes it. The static field keeps only the most recent instance.
        headerDialog = new EditHeaderDialog(frame, true, strTitle, strComment, x, y);
        // True only when OK or ENTER in the title field saved changed text into strTitle or
        // strComment; cancelling, ESC or closing the window returns false and leaves both buffers
        // unchanged.
        return headerDialog.MODIFIED;
    }

    /**
     * Exibe dialogo para escrita/leitura de variaveis do tipo IEC STRUCT em
     * tempo real
     *
     * @param var Variavel a ser monitorada
     * @param strArg Texto associado a variavel
     * @param strValue Texto referente ao byte em edicao da STRING
     * @param monitoringVariableWriteQueue fila de elementos a serem
     * monitorados
     * @param is indica os atributos do tipo IEC
     * @param strIntVarName indica o nome da classe
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param width Largura da caixa de edicao
     * @param height Altura da caixa de edicao
     * @param editwidth tamanho da edicao
     *
     * @return dialogo para escrita de variaveis monitoradas
     */
    public static VariableMonitorWrite showVariableMonitorWrite(VARIABLE var, String strArg,
            String strValue, MonitoringVariableWriteQueue monitoringVariableWriteQueue,
            IecStruct is, String strIntVarName, int x, int y, int width, int height, int editwidth) {
        // The dialog is returned to the caller instead of a value, because a write to a monitored
        // variable is delivered through monitoringVariableWriteQueue, not as a return value.
        VariableMonitorWrite varMonWrite = new VariableMonitorWrite(var, strArg, strValue,
                monitoringVariableWriteQueue, is, strIntVarName, x, y, width, height, editwidth);
        return varMonWrite;

    }

    /**
     * Exibe dialogo para monitoramente em tempo real de arrays
     *
     * @param var Variavel a ser monitorada
     * @param strArg Texto associado a variavel
     * @param monitoringVariableWriteQueue Fila de monitoramento
     * @param lddCanvas Canvas do Ladder
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param width Largura da caixa de edicao
     * @param height Altura da caixa de edicao
     * @param editwidth tamanho da edicao
     *
     * @return dialogo para monitoramento de ARRAYS
     */
    public static VariableArrayMonitor showVariableArrayMonitor(VARIABLE var, String strArg,
            MonitoringVariableWriteQueue monitoringVariableWriteQueue, LadderCanvas lddCanvas,
            int x, int y, int width, int height, int editwidth) {
        // The caller receives the live monitor so it can keep or close it. The canvas is passed
        // through so the dialog can refer to the ladder view.
        VariableArrayMonitor varArrayMon = new VariableArrayMonitor(var, strArg,
                monitoringVariableWriteQueue, lddCanvas, x, y, width, height, editwidth);
        return varArrayMon;
    }

    /**
     * Exibe dialogo que realiza leitura de estruturas IEC
     *
     * @param var Variável a ser monitorada
     * @param strArg Texto associado a variavel
     * @param is IecStruct com informações do objeto em STR
     * @param monitoringVariableWriteQueue Fila de monitoramento
     * @param lddCanvas Canvas do Ladder
     * @param x posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param y posicao em pixels, a partir do canto esquerdo superior da
     * janela, onde sera mostrado o dialogo
     * @param width Largura da caixa de edicao
     * @param height Altura da caixa de edicao
     * @param editwidth tamanho da edicao
     * @return dialogo para monitoramento de Estrutura de dados IEC
     */
    public static VariableIecStructMonitor showVariableIesStructMonitor(VARIABLE var, String strArg,
            IecStruct is, MonitoringVariableWriteQueue monitoringVariableWriteQueue, LadderCanvas lddCanvas,
            int x, int y, int width, int height, int editwidth) {
        // This works like the array monitor, but the IecStruct describes the members of the
        // structure being read.
        VariableIecStructMonitor varIecStructMon = new VariableIecStructMonitor(var, strArg, is, monitoringVariableWriteQueue,
                lddCanvas, x, y, width, height, editwidth);
        return varIecStructMon;
    }
}
