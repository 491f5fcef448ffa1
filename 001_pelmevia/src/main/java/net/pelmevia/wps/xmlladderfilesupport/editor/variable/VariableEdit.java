/*
 * Shows a small undecorated, modeless edit box next to a ladder block argument, where the user
 * types a variable name, an array element, an FB instance member or a literal constant. The
 * constructor narrows the allowed data types to what the device supports, builds the lookup maps
 * from the local, global and ST variable lists, and registers with both variable controllers so
 * that any change rebuilds those maps. Pressing Enter runs acceptAction, which picks an accept
 * handler by the shape of the text. The button runs editAction, which opens an add or edit dialog
 * and then runs acceptAction again. A successful result reaches dispose(old, new), which fires
 * vetoable events to registered listeners and hides the box; the onAcceptAction and onEditAction
 * flags control when dispose and focus loss may close it.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.variable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderUserFbItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.VariableArrayComparator;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.utils.VariableVerifier;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalVariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.LocalGlobalVariableAddPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Classe que apresenta o menu de edição de variáveis.
 */
public class VariableEdit extends javax.swing.JDialog implements PropertyChangeListener, FocusListener {

	/**
	 * Property names passed to the vetoable listeners. NEXT_VARIABLE_EVENT is always fired with
	 * null old and new values, and only after a non-null result.
	 */
	public static final String NEXT_VARIABLE_EVENT = "nextVariableEvent";
	public static final String VARIABLE_EVENT = "variableEvent";
	public static final String INSTANCE_VARIABLE_EVENT = "instanceVariableEvent";
	/**
	 * Allowed types written without '#'. When this list is empty, no button is shown and every
	 * name-based path stops with ERROR_MESSAGE_13.
	 */
	private final List<String> varAllowableTypes = new ArrayList<>();
	/**
	 * Allowed literal types, written with a trailing '#' such as "INT#". verifyLiteral appends '#'
	 * to a detected type before it looks the type up here.
	 */
	private final List<String> constAllowableTypes = new ArrayList<>();
	/**
	 * Every known name mapped to its owning VARIABLE, ignoring case, so "Motor" and "MOTOR" share
	 * one key. It also holds FB instance members as "inst.member" or "inst.arr[i]", each mapped to
	 * the instance's VARIABLE.
	 */
	private final Map<String, VARIABLE> variableMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Maps a qualified instance member name to the IecStruct of its instance, for the size lookups
	 * in acceptInstanceInternalVariableAction.
	 */
	private final Map<String, IecStruct> iecStructMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Maps a qualified member name to the internal name listed by the struct. For example,
	 * "T1.arr[3]" maps to "arr$3".
	 */
	private final Map<String, String> iecIntVarNameMap = new HashMap<>();
	/**
	 * The subset of names whose type and scope fit this argument, plus the expanded element names
	 * "name[i]" of sized variables. A name that is in variableMap but not here is reported with
	 * ERROR_MESSAGE_1.
	 */
	private final Map<String, VARIABLE> allowableVariableMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Existing GLOBAL_LITERAL variables keyed by tag. Unlike the other maps this HashMap is case
	 * sensitive; acceptConstantAction uses it to reuse literals and to pick free "$LITERALn"
	 * names.
	 */
	private final Map<String, VARIABLE> literalVariableMap = new HashMap<>();
	/**
	 * Completion candidates handed to the autocompleter. The list is sorted once in the
	 * constructor, after the first map build.
	 */
	private final List<String> variableNameList = new ArrayList<>();
	/**
	 * Source of the vetoable events, with this dialog as the event source.
	 */
	private final VetoableChangeSupport support = new VetoableChangeSupport(this);
	//Componentes da caixa de edição
	private JTextField field = null;
	private VariableListAutoCompleter autocompleter = null;
	private JButton button = null;
	private VariableVerifier varverifier = null;
	//Dependências de integração
	private final VariableListProvider stVariablesList;
	private final GlobalVariables globalVariablesController;
	private final LocalVariables localVariablesController;
	//Dados necessários para a criação do diálogo Jelly Bean
	private String strVariable;
	boolean isInstance = false;
	boolean isStruct = false;
	boolean isArray = false;
	boolean isString = false;
	//Scopo de acesso as variáveis globais
	boolean noGlobalAccess;
	/**
	 * Taken from arrayData[0] and arrayData[1]. A nonzero value in either one marks the argument
	 * as an array slot.
	 */
	private int nMinArray = 0;
	private int nMaxArray = 0;
	private ELEMENT elm = null;
	private LadderItemData data = null;
	private int nArg = 0;
	/**
	 * Datatype of the variable currently named in an instance slot, found in the constructor.
	 * dispose sends it as the old value of INSTANCE_VARIABLE_EVENT.
	 */
	private String strDataType = null;
	/**
	 * True while acceptAction runs. dispose returns at once while it is set, so each handler
	 * clears it just before its own dispose call. focusLost also ignores focus changes while it is
	 * set.
	 */
	private boolean onAcceptAction = false;
	/**
	 * True while editAction runs, including any nested acceptAction. While it is set, dispose
	 * sends VARIABLE_EVENT with a null old value.
	 */
	private boolean onEditAction = false;
	/**
	 * Text proposed by another edit box. If it is non-empty, the constructor places it in the
	 * field and accepts it at once.
	 */
	private String newVariable = "";

	/**
	 * Método construtor da classe VariableEdit.
	 *
	 * @param strVariable Nome da variável.
	 * @param arrAllowableTypes Lista de tipos de dados aceitos na caixa.
	 * @param arrayData Lista de índices do array.
	 * @param localVariablesController Dependência do controlador de variáveis
	 * locais.
	 * @param globalVariablesController Dependência do controlador de variáveis
	 * globais.
	 * @param x Posição X da caixa de edição.
	 * @param y Posição Y da caixa de edição.
	 * @param width Largura da caixa de edição.
	 * @param height Altura da caixa de edição.
	 * @param editwidth Largura do campo de escrita da caixa de edição.
	 * @param xcenter Centro do componente VariableField.
	 * @param instance Verificador de variável de instância.
	 * @param noGlobalAccess Verificador de acesso a variáveis globais.
	 * @param elm Elemento gráfico associado.
	 * @param data Bloco da ladder associado.
	 * @param nArg Número do argumento associado.
	 * @param newVar Caso seja uma variável criada a partir de outra caixa de
	 * edição, o nome desta variável.
	 */
	public VariableEdit(String strVariable, String[] arrAllowableTypes, Integer[] arrayData,
			LocalVariables localVariablesController, GlobalVariables globalVariablesController, VariableListProvider stVariablesList,
			int x, int y, int width, int height, int editwidth, double xcenter,
			boolean instance, boolean noGlobalAccess, ELEMENT elm, LadderItemData data, int nArg, String newVar) {
		// The main window is the parent, and the box is modeless so the rest of the IDE stays
		// usable while it is open.
		super(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);
		this.strVariable = strVariable;
		this.globalVariablesController = globalVariablesController;
		this.localVariablesController = localVariablesController;
		this.stVariablesList = stVariablesList;

		this.isInstance = instance;
		this.noGlobalAccess = noGlobalAccess;
		this.elm = elm;
		this.data = data;
		this.nArg = nArg;
		this.newVariable = newVar;

		// Searches globals first, then the ST list, for a tag equal to strVariable ignoring case,
		// and keeps the first match's datatype. Local variables are not searched here.
		if (isInstance) {
			Stream.concat(globalVariablesController.getVARIABLE().stream(), stVariablesList.getVARIABLE().stream())
					.filter(v -> strVariable.equalsIgnoreCase(v.getTag()))
					.findFirst()
					.ifPresent(var -> strDataType = var.getDatatype());
		}

		//Verifica se é uma variável array
		if (arrayData != null) {
			// When arrayData is non-null it must hold at least two entries: the minimum and the
			// maximum.
			this.nMinArray = arrayData[0];
			this.nMaxArray = arrayData[1];
		}
		// For example, arrayData {0, 0} or null leaves isArray false.
		if (nMinArray != 0 || nMaxArray != 0) {
			isArray = true;
		}

		// Copied into a growable list because the STRUCT branch below clears and refills it.
		ArrayList<String> allowableTypes = new ArrayList<>();
		allowableTypes.addAll(Arrays.asList(arrAllowableTypes));

		// "STRUCT" is replaced by every struct datatype name the local controller knows. If there
		// are none, the error is shown and JDialog's own dispose is queued with invokeLater, so
		// the constructor can finish first.
		if (allowableTypes.contains("STRUCT")) {
			String[] structDatatypeNames = localVariablesController.getStructDatatypeNames();
			allowableTypes.clear();
			allowableTypes.addAll(Arrays.asList(structDatatypeNames));
			isStruct = true;

			if (allowableTypes.isEmpty()) {
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
						NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_18"),
						NotifyDescriptor.ERROR_MESSAGE));
				SwingUtilities.invokeLater(() -> dispose());
			}
		}
		// Splits the types by the presence of '#'. For example, {"INT", "INT#", "BOOL"} gives
		// constants {"INT#"} and variables {"INT", "BOOL"}.
		for (String strType : allowableTypes) {
			if (strType.contains("#")) {
				constAllowableTypes.add(strType);
			} else {
				varAllowableTypes.add(strType);
			}
		}

		DeviceWrapper deviceInfo = globalVariablesController.getResourceDevice().getDeviceInfo();
		List<String> varDeviceDatatypes = deviceInfo.getNumericDatatypeListNames();
		List<String> literalDeviceDatatype = deviceInfo.getLiteralNumericDatatypeListNames();
		List<String> stringTypes = Arrays.asList("STRING", "STRING#");

		// Raw set of the allowed types minus the two string types. For example, {"STRING",
		// "STRING#"} leaves it empty, so isString is set and no device filtering happens.
		Set checkTypesSet = new HashSet<>(allowableTypes);
		checkTypesSet.removeAll(stringTypes);

		if (checkTypesSet.isEmpty()) {
			isString = true;
		} else {
			// A null device list skips filtering for that side. The constant list is filtered by
			// the device's literal types.
			if (literalDeviceDatatype != null) {
				constAllowableTypes.retainAll(literalDeviceDatatype);
			}
			if (varDeviceDatatypes != null) {
				// Instance and struct type names are not numeric device types, so filtering them
				// would empty the list.
				if (!(isInstance || isStruct)) {
					varAllowableTypes.retainAll(varDeviceDatatypes);
				}
			}
		}

		//Tratamento da caixa de diálogo Jelly Bean
		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		setUndecorated(true);
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// The maps must be built before sorting and before the autocompleter receives
		// variableNameList.
		createVariablesMaps();
		Collections.sort(variableNameList, new VariableArrayComparator());
		varverifier = new VariableVerifier();
		field = new JTextField();
		button = new JButton();
		button.setText(NbBundle.getMessage(VariableEdit.class, "EditVariableDialog.btnEdit.text")); // NOI18N
		autocompleter = new VariableListAutoCompleter(field, this, variableNameList, true);

		button.addActionListener(e -> editAction());
		add(field);
		//Coloca o botão de variáveis apenas se houver pelo menos uma variável de programa
		if (!varAllowableTypes.isEmpty()) {
			add(button);
		}
		// Names may be 1 to 90 characters long. The first character may not be '_', '#', ':', '['
		// or ']', because those are missing from the prefix set. Repeated underscores are
		// rejected.
		varverifier.setMinLength(1);
		varverifier.setMaxLength(90);
		varverifier.setAllowableChars("AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789_#-+:.[]'\""); // NOI18N
		varverifier.setAllowablePrefixChars("AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789-+.'\""); // NOI18N
		varverifier.setDisallowableRepeatedChars("_");
		varverifier.setDisableYieldFocus(true);
		varverifier.setDisableUpperCase(true);
		field.setInputVerifier(varverifier);

		//Cálculo do tamanho e posição da caixa
		int bwidth = 0;
		if (!varAllowableTypes.isEmpty()) {
			bwidth = width;
		}
		// Example: width 40 and editwidth 100 give fwidth 100. With the button shown, bwidth is 40
		// and winwidth is 140.
		int fwidth = Math.max(width, editwidth);
		int winwidth = bwidth + fwidth;

		// For FUNCTION blocks, an argument left of the block centre moves left by winwidth -
		// editwidth - 10, which is 30 with the numbers above. An argument on the right moves 12 px
		// right. Both moves happen only when the button is shown.
		if (data.getStrElementGroup().contentEquals("FUNCTION")) {
			if (x < xcenter) {
				if (!varAllowableTypes.isEmpty()) {
					x -= winwidth - editwidth - 10;
				}
			} else {
				if (!varAllowableTypes.isEmpty()) {
					x += 12;
				}
			}
		}

		//verifica se o diálogo não sairá da janela principal
		double xMainWidow = WindowManager.getDefault().getMainWindow().getLocation().getX();
		// Keeps the left edge at least 30 px right of the main window's left edge. For example,
		// with the window at x = 0, an x of 10 becomes 30.
		if (x < (xMainWidow + 30)) {
			x = (int) (xMainWidow + 30);
		}

		// Minimum, maximum and preferred sizes are all fixed so that BoxLayout gives the field and
		// the button exactly fwidth and bwidth. A hidden button gets width 0.
		setBounds(x, y, winwidth, height);
		field.setMinimumSize(new Dimension(fwidth, height));
		field.setMaximumSize(new Dimension(fwidth, height));
		field.setSize(fwidth, height);
		field.setPreferredSize(new Dimension(fwidth, height));
		button.setMinimumSize(new Dimension(bwidth, height));
		button.setMaximumSize(new Dimension(bwidth, height));
		button.setSize(bwidth, height);
		button.setPreferredSize(new Dimension(bwidth, height));
		field.requestFocusInWindow();

		//Detecta qualquer alteração no controle da variável
		if (!noGlobalAccess) {
			globalVariablesController.addPropertyChangeListener(this);
		}
		localVariablesController.addPropertyChangeListener(this);

		// Deferred until after construction. The placeholders "???" and "$DUMMY" and empty text
		// all show an empty field. A non-empty newVariable goes through acceptAction, which may
		// close the box right away.
		SwingUtilities.invokeLater(() -> {
			field.setText(strVariable);
			if (strVariable.contentEquals("???") || strVariable.contentEquals("$DUMMY") || strVariable.isEmpty()) {
				field.setText("");
			}

			if (newVariable != null && !newVariable.isEmpty()) {
				field.setText(newVariable);
				acceptAction();
			}
		});

		// Focus listeners on the dialog, the field and the button let focusLost close the box when
		// focus moves elsewhere.
		addFocusListener(this);
		field.addFocusListener(this);
		button.addFocusListener(this);

		// Made visible last, after all listeners and sizes are in place.
		setVisible(true);
	}

	/**
	 * Método que cria os mapas de variáveis.
	 */
	private void createVariablesMaps() {
		// Each call rebuilds every map and the candidate list from scratch. It runs from the
		// constructor, from propertyChange and after renaming edits.
		variableMap.clear();
		iecStructMap.clear();
		iecIntVarNameMap.clear();
		allowableVariableMap.clear();
		literalVariableMap.clear();
		variableNameList.clear();

		// The raw sets hold type names and EnumGroup scopes. Local scopes are always included;
		// global scopes are added only when global access is on.
		final Set allowableTypesSet = new HashSet<>(varAllowableTypes);
		final Set allowableScopeSet = new HashSet<>(localVariablesController.getEnumGroups());

		List<VARIABLE> varList = new ArrayList<>();

		//Varre a lista de variáveis globais
		if (!noGlobalAccess) {
			allowableScopeSet.addAll(globalVariablesController.getEnumGroups());

			// Locals are added last, so when a local shares a name with a global (ignoring case),
			// the local replaces it in variableMap.
			varList.addAll(globalVariablesController.getVARIABLE());
			varList.addAll(globalVariablesController.getParameterVARIABLE());
			varList.addAll(globalVariablesController.getInitialvalueVARIABLE());
			varList.addAll(stVariablesList.getVARIABLE());
		}

		varList.addAll(localVariablesController.getVARIABLE());

		Collection<VARIABLE> tagsAndVariableslist = Collections.unmodifiableList(varList);
		for (VARIABLE var : tagsAndVariableslist) {
			String strName = var.getTag();
			String strType = "";
			if (var.getDatatype() != null) {
				strType = var.getDatatype();
			}
			// EnumGroup.valueOf throws if the group string is null or is not a constant name, and
			// that aborts the whole rebuild.
			String vType = var.getGroup();
			EnumGroup eg = EnumGroup.valueOf(vType);
			// Every variable, including literals and "$" names, is registered here, so the accept
			// paths can tell "exists but not allowed" apart from "unknown".
			variableMap.put(strName, var);

			// Literals are never candidates. Once stored here they still fall through to the
			// instance check below.
			if (eg == EnumGroup.GLOBAL_LITERAL) {
				literalVariableMap.put(strName, var);
			} else {
				// Names starting with "$" are skipped completely: they are not candidates and are
				// not expanded as instances.
				if (strName.startsWith("$")) {
					continue;
				}

				//Determina as variáveis aceitas
				if (allowableTypesSet.contains(strType)
						&& eg != null && allowableScopeSet.contains(eg)) {
					variableNameList.add(strName);
					allowableVariableMap.put(strName, var);

					int size = 0;
					if (var.isSetSize() && !var.getSize().isEmpty()) {
						size = Integer.parseInt(var.getSize());
					}

					//Verifica se a variável é um array
					if (size != 0 && !isString) {
						for (int i = 0; i < size; i++) {
							String strArrayName = String.format("%1$s[%2$s]", strName, i); // NOI18N
							variableNameList.add(strArrayName);
							allowableVariableMap.put(strArrayName, var);
						}
					}
					continue;
				}
			}

			//Determina se a variável é instância de um Function Block
			boolean varIsIntance = false;
			if (var.isSetVarInstance()) {
				varIsIntance = var.isVarInstance();
			}
			if (varIsIntance) {
				IecStruct is = localVariablesController.getIecStruct(var.getDatatype());
				if (is != null) {
					createIecStructVariablesMaps(is, allowableTypesSet, eg, allowableScopeSet, strName, var, data.getId());
				}
			}
		}
	}

	/**
	 * Expands one FB instance into qualified member names. An internal name with "$" is an array
	 * element: "arr$3" of instance "T1" becomes "T1.arr[3]", with bare array name "T1.arr".
	 */
	private void createIecStructVariablesMaps(IecStruct is, Set allowableTypesSet, EnumGroup eg, Set allowableScopeSet,
			String strName, VARIABLE var, String blockId) {

		List<String> isVarNameList = is.getVariableNameList();
		Map<String, Boolean> addedIecStructArrays = new HashMap<>();
		// For ARRAYCOPY blocks, the bare array name is also registered once per array, so a whole
		// array can be passed.
		boolean isArraycopy = blockId.contains("ARRAYCOPY");

		for (String strIsIntVarName : isVarNameList) {
			String arrName = null;
			String isStrVarType = is.getVariableIecType(strIsIntVarName);
			//Verifica se as variáveis buscadas pertencem a função ativa
			if (is.getArgumentNumber(strIsIntVarName) == null) {
				continue;
			}

			final String strIntName;
			if (strIsIntVarName.contains("$")) {
				String[] strSplit = strIsIntVarName.split("\\$");
				strIntName = String.format("%1$s.%2$s[%3$s]", var.getTag(), strSplit[0], strSplit[1]); // NOI18N
				arrName = String.format("%1$s.%2$s", var.getTag(), strSplit[0]); // NOI18N

				//cria uma entrada com o nome do array para fazer a validação do mapa de variáveis
				if (isArraycopy && addedIecStructArrays.get(arrName) == null) {
					addedIecStructArrays.put(arrName, false);
				}
			} else {
				strIntName = String.format("%1$s.%2$s", var.getTag(), strIsIntVarName); // NOI18N
			}

			// Every member goes into these three maps whatever its type, so a member of another
			// type is later reported as "not allowed" and not as unknown.
			variableMap.put(strIntName, var);
			iecStructMap.put(strIntName, is);
			iecIntVarNameMap.put(strIntName, strIsIntVarName);

			//Elemento é array do bloco ARRAYCOPY
			//cria uma entrada com o nome do array para fazer a validação do mapa de variáveis
			if (isArraycopy && arrName != null && addedIecStructArrays.get(arrName) != null && !addedIecStructArrays.get(arrName)) {
				variableMap.put(arrName, var);
				iecStructMap.put(arrName, is);
				iecIntVarNameMap.put(arrName, strIsIntVarName);
			}

			//Determina as variáveis aceitas.
			if (allowableTypesSet.contains(isStrVarType)
					&& eg != null && allowableScopeSet.contains(eg)) {
				if (!allowableVariableMap.containsKey(strName)) {
					allowableVariableMap.put(strName, var);

					//Insere entrada de array vazio do ARRAYCOPY
					if (isArraycopy && arrName != null && addedIecStructArrays.get(arrName) != null && !addedIecStructArrays.get(arrName)) {
						variableMap.put(arrName, var);
					}
				}

				variableNameList.add(strIntName);
				//Elemento é array do bloco ARRAYCOPY
				//insere o nome do array na lista de variáveis junto do elemento
				if (isArraycopy && arrName != null && addedIecStructArrays.get(arrName) != null && !addedIecStructArrays.get(arrName)) {
					variableNameList.add(arrName);
				}
				allowableVariableMap.put(strIntName, var);

				//Insere entrada de array do ARRAYCOPY
				if (isArraycopy && arrName != null && addedIecStructArrays.get(arrName) != null && !addedIecStructArrays.get(arrName)) {
					allowableVariableMap.put(arrName, var);
				}
			}

			//Elemento é array do bloco ARRAYCOPY
			//marca o nome do array como validado
			if (isArraycopy && arrName != null && addedIecStructArrays.get(arrName) != null && !addedIecStructArrays.get(arrName)) {
				addedIecStructArrays.replace(arrName, Boolean.TRUE);
			}
		}
	}

	/**
	 * Método chamado quando o botão de variável é pressionado.
	 */
	private void editAction() {
		// The flag keeps focusLost from closing the box while the modal dialogs below have focus.
		// Every exit path of this method clears it again.
		onEditAction = true;
		final String strVar = field.getText();

		if (strVar.matches("[a-zA-Z]+#.*") || strVar.matches("^[0-9+-.].*") || strVar.matches("(0|1|TRUE|FALSE)")
				|| strVar.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) { // NOI18N
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_15"),
					NotifyDescriptor.ERROR_MESSAGE));
			onEditAction = false;
			return;
		}
		// Text with exactly one dot, such as "T1.Q", is an instance member, and the button does
		// not edit those.
		if (strVar.matches("[^\\.]+\\.[^\\.]+")) { // NOI18N
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_16"),
					NotifyDescriptor.ERROR_MESSAGE));
			onEditAction = false;
			return;
		}
		// Only the form name[digits] is handled. For example, "Buf[4]" gives name "Buf" and index
		// 4. Any other bracket form shows ERROR_MESSAGE_9.
		if (strVar.matches("[^\\.]+\\[.*\\]")) { // NOI18N
			if (strVar.matches("[^\\.]+\\[[0-9]+\\]")) { // NOI18N
				int n1 = strVar.indexOf('[');
				int n2 = strVar.indexOf(']');
				String strName = strVar.substring(0, n1);
				int index = Integer.parseInt(strVar.substring(n1 + 1, n2));
				// Only the part before '[' is verified. An allowed name is edited, a name of
				// another type is refused, and an unknown name is created with size index + 1.
				if (varverifier.verify(strName)) {
					if (allowableVariableMap.containsKey(strName)) {
						editVariable(strName, index);
						onEditAction = false;
						return;
					}
					// The name exists but has a type not allowed here.
					if (variableMap.containsKey(strName)) {
						DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
								NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_1"),
								NotifyDescriptor.ERROR_MESSAGE));
						onEditAction = false;
						return;
					}
					createNewVariable(strName, index);
					onEditAction = false;
					return;
				}
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(varverifier.getErrorCauses(), NotifyDescriptor.ERROR_MESSAGE));
				onEditAction = false;
				return;
			}
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_9"),
					NotifyDescriptor.ERROR_MESSAGE));
			onEditAction = false;
			return;
		}
		// Empty text or "???" opens the create dialog with an empty name and no confirmation.
		if (strVar.contentEquals("???") || strVar.isEmpty()) { // NOI18N
			createNewVariable(strVar);
			onEditAction = false;
			return;
		}
		// This check runs on the field's full text, while the array branch above checks only the
		// name part.
		if (varverifier.verify(field)) {
			if (allowableVariableMap.containsKey(strVar)) {
				editVariable(strVar);
				onEditAction = false;
				return;
			}
			if (variableMap.containsKey(strVar)) {
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
						NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_1"),
						NotifyDescriptor.ERROR_MESSAGE));
				onEditAction = false;
				return;
			}
			createNewVariable(strVar);
			onEditAction = false;
			return;
		}
		DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(varverifier.getErrorCauses(), NotifyDescriptor.ERROR_MESSAGE));
		onEditAction = false;
		onEditAction = false;
	}

	/**
	 * Método chamado quando a tecla ENTER é pressionado na caixa de edição.
	 */
	public final void acceptAction() {
		// This runs on Enter, from the constructor for a proposed name, and after the create and
		// edit dialogs. The flag stops handlers from closing the box before they finish.
		onAcceptAction = true;
		String strField = field.getText();
		boolean boVerify;
		// Quoted strings and typed string literals skip the character verifier, so contents such
		// as spaces, which are not in the allowed character set, are accepted.
		if (strField.matches("[a-zA-Z]+#\\'.+") || strField.matches("[a-zA-Z]+#\".+") || strField.matches("\\\'.+") || strField.matches("\".+")) {
			boVerify = true;
		} else if (strField.isEmpty()) {
			boVerify = true;
		} else {
			boVerify = varverifier.verify(field);
		}
		// The order of the checks matters. Empty text goes first, then literals, then brackets,
		// then a single dot, then plain names. Because of this, "REAL#1.5" and "1.5" are read as
		// constants, not as instance members.
		if (boVerify) {
			if (strField.isEmpty()) {
				acceptOptionalArgumentAction();
			} else if (strField.matches("[a-zA-Z]+#.*") || strField.matches("^[0-9+-.].*") || strField.matches("(0|1|TRUE|FALSE)")
					|| strField.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}") || strField.matches("^\\\'.*\\\'$") || strField.matches("\\\'.+") || strField.matches("\".+")) { // NOI18N
				strField = field.getText();
				acceptConstantAction(strField);
			} else if (strField.matches("[^\\.]+\\[.*\\]")) {
				acceptIndexOfArrayAction(strField);
			} else if (strField.matches("[^\\.]+\\.[^\\.]+")) {
				acceptInstanceInternalVariableAction(strField);
			} else {
				acceptDefaultAction(strField);
			}
		} else {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(varverifier.getErrorCauses(), NotifyDescriptor.ERROR_MESSAGE));
		}
		// Cleared here for the paths that do not dispose. Handlers that close the box have already
		// cleared it.
		onAcceptAction = false;
	}

	/**
	 * Método para tratar a edição da variável quando se tratar de um função
	 * opcional do sistema.
	 */
	private void acceptOptionalArgumentAction() {
		IecStruct iecStruct;
		CodeStruct codeStruct;

		// Leaving the field empty is allowed only for output arguments. Instance, struct and array
		// slots refuse it, except array slots of user function blocks.
		if (isInstance || isStruct || (isArray && !(this.data instanceof LadderUserFbItemData))) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_17"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}

		// The block's DataObject is found by its id. Its lookup supplies the IecStruct and
		// CodeStruct that describe the arguments.
		DataObject dataObject = LadderItemData.getFunctionBlockData().get(data.getId());
		iecStruct = dataObject.getLookup().lookup(IecStruct.class);
		codeStruct = dataObject.getLookup().lookup(CodeStruct.class);

		// For user FBs, the argument name at nArg gives its variable type. Only VAR_OUT accepts
		// the "$DUMMY" placeholder.
		if (this.data instanceof LadderUserFbItemData dataUfb) {
			iecStruct = dataUfb.getIecStruct();
			String argumentName = iecStruct.getArgumentName(nArg);
			EnumGroup varType = iecStruct.getVarType(argumentName);
			if (varType == EnumGroup.VAR_OUT) {
				// Cleared so that dispose is not suppressed.
				onAcceptAction = false;
				dispose(strVariable, "$DUMMY");
			} else {
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
						NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_17"),
						NotifyDescriptor.ERROR_MESSAGE));
			}
		} else if (iecStruct != null && codeStruct != null) {
			// For other blocks, CodeStruct's mode for argument nArg decides. Only ARG_OUT may be
			// left as "$DUMMY".
			CodeStruct.ARGMODE argMode = codeStruct.getArgMode(nArg);
			if (argMode == CodeStruct.ARGMODE.ARG_OUT) {
				onAcceptAction = false;
				dispose(strVariable, "$DUMMY");
			} else {
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
						NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_17"),
						NotifyDescriptor.ERROR_MESSAGE));
			}
		} else {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_17"),
					NotifyDescriptor.ERROR_MESSAGE));
		}
	}

	/**
	 * Método para tratar a edição da variável quando se tratar de um termo em
	 * um array.
	 *
	 * @param strVar Variável escrita.
	 */
	private void acceptIndexOfArrayAction(String strVar) {
		// An element is a variable reference, so a list of only literal types refuses it.
		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}

		// For example, "Buf[2]" on a variable of size 3 passes, while "Buf[3]" or a variable of
		// size 0 shows ERROR_MESSAGE_10. A slot that needs a whole array (nMinArray nonzero) shows
		// ERROR_MESSAGE_12 instead.
		if (strVar.matches("[^\\.]+\\[[0-9]+\\]")) { // NOI18N
			int n1 = strVar.indexOf('[');
			int n2 = strVar.indexOf(']');
			String strName = strVar.substring(0, n1);
			int index = Integer.parseInt(strVar.substring(n1 + 1, n2));

			if (variableMap.containsKey(strName)) {
				if (allowableVariableMap.containsKey(strName)) {
					VARIABLE var = variableMap.get(strName);
					int size = 0;
					if (var.isSetSize() && !var.getSize().isEmpty()) {
						size = Integer.parseInt(var.getSize());
					}

					if (isArray && nMinArray != 0) {
						DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
								NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_12"),
								NotifyDescriptor.ERROR_MESSAGE));
						return;
					} else if (index < 0 || index >= size) {
						DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
								NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_10"),
								NotifyDescriptor.ERROR_MESSAGE));
						return;
					}
					onAcceptAction = false;
					dispose(strVariable, strVar);
					return;
				}
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
						NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_1"),
						NotifyDescriptor.ERROR_MESSAGE));
				return;
			}
			// An unknown name is offered for creation with size index + 1. For example, "New[4]"
			// creates an array of 5.
			createNewVariable(strName, index);
			return;
		}
		DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
				NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_9"),
				NotifyDescriptor.ERROR_MESSAGE));
	}

	/**
	 * Método para tratar a edição da variável quando se tratar de uma constante
	 * ao invés de uma variável.
	 *
	 * @param strVar Variável escrita.
	 */
	private void acceptConstantAction(String strVar) {
		// The type is inferred from the text among the allowed literal types. null means no
		// allowed type fits.
		String strLiteralDataType = ConverterIEC61131.getLiteralDataType(strVar, constAllowableTypes);
		if (strLiteralDataType == null) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_8"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		// Lower-case true or false in a BOOL slot, and all integer-like types and LREAL, are made
		// upper case. For example, "16#ff" becomes "16#FF".
		if (strVar.matches("(true|false)") && strLiteralDataType.equals("BOOL")) {
			strLiteralDataType = strLiteralDataType.toUpperCase();
			strVar = strVar.toUpperCase();
		}
		if (strLiteralDataType.toUpperCase().matches("(BYTE|SINT|USINT|WORD|INT|UINT|DWORD|DINT|UDINT|LREAL)")) {
			strLiteralDataType = strLiteralDataType.toUpperCase();
			strVar = strVar.toUpperCase();
		}
		// Once verified, every non-STRING literal is upper-cased, so equal values compare equal
		// when existing literals are searched below.
		if (verifyLiteral(strVar, strLiteralDataType)) {
			if (!strLiteralDataType.equals("STRING")) { // NOI18N
				strVar = strVar.toUpperCase();
			}

			Collection<VARIABLE> literalValues = literalVariableMap.values();
			// STRING literals are rebuilt from the raw field text to keep their case.
			// "STRING#'Ab'" splits into "STRING#" and "'Ab'". With no '#', indexOf gives -1, so
			// the prefix is empty and the value is the whole text. A fully quoted text is kept as
			// it is.
			if (strLiteralDataType.contentEquals("STRING")) // NOI18N
			{
				String fieldText = field.getText();
				//Separa o prefixo de tipo (até o primeiro '#') do valor do literal
				int n = fieldText.indexOf('#');
				String constType = fieldText.substring(0, (n + 1));
				String strConstValue = fieldText.substring(n + 1);
				if (strVar.matches("^\\\'.*\\\'$")) {
					constType = "";
					strConstValue = strVar;
				}
				strVar = constType + strConstValue;
			}
			// An existing literal with the same value and datatype is reused, so no new variable
			// is added.
			boolean boFind = false;
			for (VARIABLE var : literalValues) {
				if (var.getValue().contentEquals(strVar)) {
					if (var.getDatatype().contentEquals(strLiteralDataType)) {
						boFind = true;
						break;
					}
				}
			}
			String strName;
			// The new tag is "$LITERALn" with the lowest n that is free in both this map and the
			// global search.
			if (!boFind) {
				int n = 0;
				Set<String> keySet = literalVariableMap.keySet();
				Search globalSearch = globalVariablesController.getSearch();
				// Picks the first free name in $LITERAL0, $LITERAL0, $LITERAL1 and so on, also free in
				// the resource's globals (a user block's map holds only its own literals).
				// $LITERAL0 is tested twice, but the loop still ends on the lowest unused number.
				for (strName = "$LITERAL0"; keySet.contains(strName) || globalSearch.byName(strName) != null; n++ // NOI18N
				) {
					strName = String.format("$LITERAL%1$d", n); // NOI18N
				}

				// The literal variable is created only when variable types are allowed. The box
				// then closes with the typed value in either case.
				if (!varAllowableTypes.isEmpty()) {
					//Adiciona a nova variel
					VARIABLE var = new VARIABLE();
					var.setTag(strName);
					var.setDatatype(strLiteralDataType);
					var.setSize("0");
					if (strLiteralDataType.contentEquals("STRING")) // NOI18N
					{
						String strLiteralValue;
						if (strVar.matches("^\\\'.*\\\'$")) {
							strLiteralValue = strVar;
						} else {
							// For a typed string such as STRING#'ab', the value starts after '#'
							// and keeps its quotes, giving 'ab'.
							int n1 = strVar.indexOf('#') + 1; //Posição do próximo valor após o tipo do literal
							int n2 = strVar.length();
							strLiteralValue = strVar.substring(n1, n2);
						}
						// The stored size is the value length minus 1. For 'ab' (length 4) the
						// size is 3.
						int n1 = strLiteralValue.length() + 1 - 2; //Letra inicial e final não fazem parte do literal
						var.setSize(Integer.toString(n1));
					}
					var.setValue(strVar);
					var.setInitialvalue(strVar);
					var.setGroup(EnumGroup.GLOBAL_LITERAL.name());
					List<VARIABLE> list = new ArrayList<>();
					list.add(var);
					globalVariablesController.addVariableAll(list);
				}
			}
			// Cleared so that dispose runs and reports the literal text as the new value.
			onAcceptAction = false;
			dispose(strVariable, strVar);
		}
	}

	/**
	 * Método para tratar a edição da variável quando se tratar do nome de uma
	 * variável normal (termo simples).
	 *
	 * @param strVar Variável escrita.
	 */
	private void acceptDefaultAction(String strVar) {
		int size;

		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		// In array slots a sized variable is accepted without a size check. In scalar slots a
		// non-STRING variable with a nonzero size (a whole array) is refused. STRING is exempt
		// because its size is a length.
		if (variableMap.containsKey(strVar)) {
			if (allowableVariableMap.containsKey(strVar)) {
				VARIABLE var = variableMap.get(strVar);

				if (isArray) {
					if (var.isSetSize() && !var.getSize().isEmpty()) {
						size = Integer.valueOf(var.getSize());
					}
				} else if (var.isSetSize() && !var.getDatatype().contentEquals("STRING")) { // NOI18N
					size = 0;
					if (!var.getSize().isEmpty()) {
						size = Integer.parseInt(var.getSize());
					}

					if (size != 0) {
						DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
								NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_9"),
								NotifyDescriptor.ERROR_MESSAGE));
						return;
					}
				}
				onAcceptAction = false;
				dispose(strVariable, strVar);
				return;
			}
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_1"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		createNewVariable(strVar);
	}

	/**
	 * Método para tratar a edição da variável quando se tratar do nome de uma
	 * variável de instância de um FB.
	 *
	 * @param strVar Variável escrita.
	 */
	private void acceptInstanceInternalVariableAction(String strVar) {
		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}

		// The member must come from an instance expansion in variableMap. Otherwise
		// ERROR_MESSAGE_14 is shown, because members cannot be created here.
		if (variableMap.containsKey(strVar)) {
			if (allowableVariableMap.containsKey(strVar)) {
				VARIABLE var = variableMap.get(strVar);
				// In array slots the member's argument size must reach nMinArray. For example,
				// nMinArray 4 and size 2 show ERROR_MESSAGE_11 with 4. When nMinArray is 1 or
				// less, size is 0 and the slot is not a string, the member is accepted.
				if (isArray) {
					IecStruct is = iecStructMap.get(strVar);
					String strIsIntVarName = iecIntVarNameMap.get(strVar);
					Integer size = is.getArgumentSize(strIsIntVarName);
					if (size < nMinArray) {
						if (nMinArray > 1 || size != 0 || isString) {
							String strMessage = String.format(NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_11"), nMinArray); // NOI18N
							DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
									strMessage,
									NotifyDescriptor.ERROR_MESSAGE));
							return;
						}
					}
				} else {
					// Here var is the owning instance variable, so a sized instance cannot feed a
					// scalar slot.
					if (var.isSetSize()) {
						int size = 0;
						if (!var.getSize().isEmpty()) {
							size = Integer.parseInt(var.getSize());
						}
						if (size != 0) {
							DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
									NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_9"),
									NotifyDescriptor.ERROR_MESSAGE));
							return;
						}
					}
					// The part after the dot is the member name, so "T1.arr" gives "arr". A member
					// with argument size above 0, or a bare ARRAYCOPY array name mapped to
					// "arr$0", is an array and is refused in a scalar slot.
					String[] strVarSplitted = strVar.split("\\.");
					IecStruct is = iecStructMap.get(strVar);
					String strIsIntVarName = iecIntVarNameMap.get(strVar);
					if (is.getArgumentSize(strVarSplitted[1]) > 0) {
						DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
								NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_9"),
								NotifyDescriptor.ERROR_MESSAGE));
						return;
					}
					if (strIsIntVarName != null) {
						if (strIsIntVarName.equals(strVarSplitted[1] + "$0")) {
							DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
									NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_9"),
									NotifyDescriptor.ERROR_MESSAGE));
							return;
						}
					}
				}

				onAcceptAction = false;
				dispose(strVariable, strVar);
				return;
			}
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_1"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
				NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_14"),
				NotifyDescriptor.ERROR_MESSAGE));
	}

	/**
	 * Método chamado quando se pressiona a tecla ESC.
	 */
	public void escapeAction() {
		// A null new value clears strVariable, fires VARIABLE_EVENT from the old text to null, and
		// skips NEXT_VARIABLE_EVENT.
		dispose(strVariable, null);
	}

	/**
	 * Cria uma nova variável local ou global.
	 *
	 * @param strVar Nome da variável criada.
	 */
	private void createNewVariable(String strVar) {
		// YES is the default, so empty text and "???" go straight to the dialog without the
		// confirmation prompt.
		Object selectedValue = DialogDescriptor.YES_OPTION;

		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		// Asks before creating a typed name. Answering anything but YES keeps the box open and
		// returns focus to the field.
		if (strVar.contentEquals("???") || strVar.isEmpty()) { // NOI18N
			strVar = "";
		} else {
			selectedValue = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_3"),
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_4"),
					NotifyDescriptor.YES_NO_OPTION));
		}

		if (selectedValue == DialogDescriptor.YES_OPTION) {
			// With global access, the add panel opens on LOCAL and lists only the allowed variable
			// types. The EMPTY sentinel means no panel could be built, and ERROR_MESSAGE_20 is
			// shown.
			if (!noGlobalAccess) {
				LocalGlobalVariableAddPanelController localGlobalController
						= new LocalGlobalVariableAddPanelController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, EnumGroup.LOCAL, localVariablesController, globalVariablesController)
								.enumGroups(localVariablesController.getEditableEnumGroups(), globalVariablesController.getEditableEnumGroups())
								.filteredDatatypes(varAllowableTypes)
								.name(strVar)
								.build();
				if (LocalGlobalVariableAddPanelController.EMPTY != localGlobalController) {
					DialogDescriptor localGlobalDescriptor = new DialogDescriptor(
							localGlobalController.getComponent(),
							NbBundle.getMessage(VariablesController.class, "LocalGlobalVariableAddPanelController.add"));
					// The dialog's OK state follows the controller's validity each time the
					// controller fires a change.
					localGlobalController.addPropertyChangeListener(evt
							-> localGlobalDescriptor.setValid(localGlobalController.isValid()));
					Object value = DialogDisplayer.getDefault().notify(localGlobalDescriptor);

					// On OK the variable goes to the side the user picked and that side is
					// reloaded. Its saved tag is put in the field and acceptAction runs again, so
					// the new name passes the same checks.
					if (DialogDescriptor.OK_OPTION == value) {
						VARIABLE variable = localGlobalController.create();
						List<VARIABLE> list = Collections.singletonList(variable);

						if (localGlobalController.getComponent().getSelected() == LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
							globalVariablesController.addVariableAll(list);
							globalVariablesController.load();
						} else {
							localVariablesController.addVariableAll(list);
							localVariablesController.load();
						}

						strVar = variable.getTag();
						field.setText(strVar);
						acceptAction();
					} else {
						// Cancelling the dialog closes the whole edit box with a null result. Both
						// flags are cleared first so the dispose call is not suppressed.
						onAcceptAction = false;
						onEditAction = false;
						dispose(strVariable, null);
					}
				} else {
					DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
							NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_20", strVar, "global"),
							NotifyDescriptor.ERROR_MESSAGE));
				}
			} else {
				// Local-only path. The validity is set once up front because the listener fires
				// only on later changes.
				LocalVariablesEditController localEditController = new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, localVariablesController)
						.enumGroups(localVariablesController.getEditableEnumGroups())
						.filteredDatatypes(varAllowableTypes)
						.name(strVar)
						.build();
				if (LocalVariablesEditController.EMPTY != localEditController) {
					DialogDescriptor descriptor = new DialogDescriptor(
							localEditController.getComponent(),
							NbBundle.getMessage(VariablesController.class, "LocalVariablesEditController.title"));
					localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
					descriptor.setValid(localEditController.isValid());

					Object result = DialogDisplayer.getDefault().notify(descriptor);
					if (result == DialogDescriptor.OK_OPTION) {
						VARIABLE variable = new VARIABLE();
						localEditController.store(variable);
						localVariablesController.addVariableAll(Collections.singletonList(variable));

						strVar = variable.getTag();
						field.setText(strVar);
						acceptAction();
					} else {
						onAcceptAction = false;
						onEditAction = false;
						dispose(strVariable, null);
					}
				} else {
					DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
							NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_20", strVar, "local"),
							NotifyDescriptor.ERROR_MESSAGE));
				}
			}
		} else {
			field.requestFocus();
		}
	}

	/**
	 * Cria uma nova variável local ou global caso seu nome ainda não esteja
	 * cadastro na lista (Array indexado).
	 *
	 * @param strVar Nome da variável.
	 * @param index Índice da array.
	 */
	private void createNewVariable(String strVar, int index) {
		Object selectedValue = DialogDescriptor.YES_OPTION;

		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		if (strVar.contentEquals("???") || strVar.isEmpty()) { // NOI18N
			strVar = "";
		} else {
			selectedValue = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_3"),
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_4"),
					NotifyDescriptor.YES_NO_OPTION));
		}
		if (selectedValue == DialogDescriptor.YES_OPTION) {
			List<EnumGroup> enumGroups = new ArrayList<>(localVariablesController.getEnumGroups());
			if (!noGlobalAccess) {
				enumGroups.addAll(globalVariablesController.getEnumGroups());
				// The size is index + 1 so that the typed index is valid. For example, "Buf[4]"
				// opens the dialog with size 5.
				LocalGlobalVariableAddPanelController localGlobalController
						= new LocalGlobalVariableAddPanelController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, EnumGroup.LOCAL, localVariablesController, globalVariablesController)
								.filteredDatatypes(varAllowableTypes)
								.name(strVar)
								.size(index + 1)
								.build();
				DialogDescriptor localGlobalDescriptor = new DialogDescriptor(
						localGlobalController.getComponent(),
						NbBundle.getMessage(VariablesController.class, "LocalGlobalVariableAddPanelController.add"));
				localGlobalController.addPropertyChangeListener(evt
						-> localGlobalDescriptor.setValid(localGlobalController.isValid()));
				Object value = DialogDisplayer.getDefault().notify(localGlobalDescriptor);

				if (DialogDescriptor.OK_OPTION == value) {
					VARIABLE variable = localGlobalController.create();
					List<VARIABLE> list = Collections.singletonList(variable);

					if (localGlobalController.getComponent().getSelected() == LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
						globalVariablesController.addVariableAll(list);
						globalVariablesController.load();
					} else {
						localVariablesController.addVariableAll(list);
						localVariablesController.load();
					}

					// The field is rebuilt from the saved tag, which the user may have changed in
					// the dialog, plus the typed index.
					strVar = String.format("%1$s[%2$s]", variable.getTag(), index); // NOI18N
					field.setText(strVar);
					acceptAction();
				} else {
					onAcceptAction = false;
					onEditAction = false;
					dispose(strVariable, null);
				}
			} else {
				LocalVariablesEditController localEditController = new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, localVariablesController)
						.enumGroups(localVariablesController.getEditableEnumGroups())
						.filteredDatatypes(varAllowableTypes)
						.name(strVar)
						.size(index + 1)
						.build();
				DialogDescriptor descriptor = new DialogDescriptor(
						localEditController.getComponent(),
						NbBundle.getMessage(VariablesController.class, "LocalVariablesEditController.title"));
				localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
				descriptor.setValid(localEditController.isValid());

				Object result = DialogDisplayer.getDefault().notify(descriptor);
				if (result == DialogDescriptor.OK_OPTION) {
					VARIABLE variable = new VARIABLE();
					localEditController.store(variable);
					localVariablesController.addVariableAll(Collections.singletonList(variable));

					strVar = String.format("%1$s[%2$s]", variable.getTag(), index); // NOI18N
					field.setText(strVar);
					acceptAction();
				} else {
					onAcceptAction = false;
					onEditAction = false;
					dispose(strVariable, null);
				}
			}
		} else {
			field.requestFocus();
		}
	}

	/**
	 * Edita uma variável local ou global (caso já exista).
	 *
	 * @param strVar Nome da variável.
	 */
	private void editVariable(String strVar) {
		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		// Plain names only: strVar must be a key in variableMap. A USERFB datatype forces the
		// local-only dialog here and in later calls on this box.
		VARIABLE variable = variableMap.get(strVar);
		List<EnumGroup> enumGroups = new ArrayList<>(localVariablesController.getEnumGroups());
		if (variable.getDatatype().contains("USERFB")) {
			noGlobalAccess = true;
		}
		if (!noGlobalAccess) {
			enumGroups.addAll(globalVariablesController.getEnumGroups());
			// The dialog is prefilled with every property of the existing variable, and its
			// starting scope is the variable's current group.
			String comment = variable.getVariableText().getText();
			LocalGlobalVariableAddPanelController localGlobalController
					= new LocalGlobalVariableAddPanelController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, EnumGroup.valueOf(variable.getGroup()), localVariablesController, globalVariablesController)
							.enumGroups(localVariablesController.getEditableEnumGroups(), globalVariablesController.getEditableEnumGroups())
							.filteredDatatypes(varAllowableTypes)
							.name(variable.getTag())
							.size(variable.getSize())
							.datatype(variable.getDatatype())
							.address(variable.getAddress())
							.at(variable.getAt())
							.bit(variable.getBit())
							.initialValue(variable.getInitialvalue())
							.comment(comment)
							.build();

			if (LocalGlobalVariableAddPanelController.EMPTY != localGlobalController) {
				DialogDescriptor localGlobalDescriptor = new DialogDescriptor(
						localGlobalController.getComponent(),
						NbBundle.getMessage(VariablesController.class, "LocalGlobalVariableAddPanelController.title"));
				localGlobalController.addPropertyChangeListener(evt
						-> localGlobalDescriptor.setValid(localGlobalController.isValid()));
				Object value = DialogDisplayer.getDefault().notify(localGlobalDescriptor);

				if (DialogDescriptor.OK_OPTION == value) {
					VARIABLE newVariable = localGlobalController.create();
					// The old entry is removed and the remaining locals are reloaded. The edited
					// entry then goes back at its old index if it stays local, or is appended to
					// the globals. For example, [A, B, C] edited at B and kept local gives [A, B',
					// C].
					if (EnumGroup.valueOf(variable.getGroup()).isLocal()) {
						int variableIndex = localVariablesController.getVARIABLE().indexOf(variable);

						if (variableIndex >= 0) {
							localVariablesController.getVARIABLE().remove(variable);
							List<VARIABLE> oldVariables = new ArrayList<>(localVariablesController.getVARIABLE());

							localVariablesController.quietlyClearVariableAll();
							localVariablesController.addVariableAll(oldVariables);
							localVariablesController.load();

							//Recoloca a variável editada na mesma posição ou a move para as globais
							if (localGlobalController.getComponent().getSelected()
									== LocalGlobalVariableAddPanel.SELECTED_PANEL.LOCAL) {
								localVariablesController.quietlyClearVariableAll();
								oldVariables.add(variableIndex, newVariable);

								localVariablesController.addVariableAll(oldVariables);
								localVariablesController.load();
							} else {

								globalVariablesController.addVariableAll(Collections.singletonList(newVariable));
								globalVariablesController.load();
							}
						}
					} else {
						// Same steps for globals: it is reinserted at its old index, or moved to
						// the locals.
						int variableIndex = globalVariablesController.getVARIABLE().indexOf(variable);
						if (variableIndex >= 0) {
							globalVariablesController.getVARIABLE().remove(variable);
							List<VARIABLE> oldVariables = new ArrayList<>(globalVariablesController.getVARIABLE());

							globalVariablesController.quietlyClearVariableAll();
							globalVariablesController.addVariableAll(oldVariables);
							globalVariablesController.load();

							//Recoloca a variável editada na mesma posição ou a move para as locais
							if (localGlobalController.getComponent().getSelected()
									== LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
								globalVariablesController.quietlyClearVariableAll();
								oldVariables.add(variableIndex, newVariable);

								globalVariablesController.addVariableAll(oldVariables);
								globalVariablesController.load();
							} else {

								localVariablesController.addVariableAll(Collections.singletonList(newVariable));
								localVariablesController.load();
							}
						}
					}

					// The maps are rebuilt only when the tag or group changed, since the old keys
					// would be stale. acceptAction then checks the field text against them.
					String strEditedVar = variable.getTag();
					field.setText(strEditedVar);
					if (!variable.getTag().contentEquals(newVariable.getTag()) || !variable.getGroup().contentEquals(newVariable.getGroup())) {
						createVariablesMaps();
					}

					acceptAction();
				} else {
					onAcceptAction = false;
					onEditAction = false;
					dispose(strVariable, null);
				}
			}
		} else {
			// Local-only edit. The controller replaces the old variable with the one the dialog
			// produced, in place.
			String comment = variable.getVariableText().getText();
			LocalVariablesEditController localEditController = new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, localVariablesController)
					.enumGroups(localVariablesController.getEditableEnumGroups())
					.group(variable.getGroup())
					.filteredDatatypes(varAllowableTypes)
					.name(strVar)
					.size(variable.getSize())
					.datatype(variable.getDatatype())
					.enumGroups(enumGroups)
					.initialValue(variable.getInitialvalue())
					.comment(comment)
					.build();

			if (LocalVariablesEditController.EMPTY != localEditController) {
				DialogDescriptor descriptor = new DialogDescriptor(
						localEditController.getComponent(),
						NbBundle.getMessage(VariablesController.class, "LocalVariablesEditController.title"));
				localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
				descriptor.setValid(localEditController.isValid());

				Object result = DialogDisplayer.getDefault().notify(descriptor);
				if (result == DialogDescriptor.OK_OPTION) {
					VARIABLE newLocalVariable = localEditController.create();
					localVariablesController.replaceVariable(variable, newLocalVariable);

					String strEditedVar = variable.getTag();
					field.setText(strEditedVar);

					if (!strVar.contentEquals(strEditedVar)) {
						createVariablesMaps();
					}
					acceptAction();
				} else {
					onAcceptAction = false;
					onEditAction = false;
					dispose(strVariable, null);
				}
			}
		}
	}

	/**
	 * Edita uma variável local ou global (caso já exista) a partir do Array
	 * indexado.
	 *
	 * @param strVar Nome da variável.
	 * @param index Índice da array.
	 */
	private void editVariable(String strVar, int index) {
		if (varAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_13"),
					NotifyDescriptor.ERROR_MESSAGE));
			return;
		}
		VARIABLE variable = variableMap.get(strVar);
		List<EnumGroup> enumGroups = new ArrayList<>(localVariablesController.getEnumGroups());
		if (!noGlobalAccess) {
			List<EnumGroup> globalEnumGroups = globalVariablesController.getEnumGroups();
			enumGroups.addAll(globalEnumGroups);
			String comment = variable.getVariableText().getText();
			LocalGlobalVariableAddPanelController localGlobalController
					= new LocalGlobalVariableAddPanelController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, EnumGroup.valueOf(variable.getGroup()), localVariablesController, globalVariablesController)
							.enumGroups(localVariablesController.getEditableEnumGroups(), globalVariablesController.getEditableEnumGroups())
							.filteredDatatypes(varAllowableTypes)
							.name(variable.getTag())
							.size(variable.getSize())
							.datatype(variable.getDatatype())
							.address(variable.getAddress())
							.at(variable.getAt())
							.bit(variable.getBit())
							.initialValue(variable.getInitialvalue())
							.comment(comment)
							.build();

			DialogDescriptor localGlobalDescriptor = new DialogDescriptor(
					localGlobalController.getComponent(),
					NbBundle.getMessage(VariablesController.class, "LocalGlobalVariableAddPanelController.title"));
			localGlobalController.addPropertyChangeListener(evt
					-> localGlobalDescriptor.setValid(localGlobalController.isValid()));
			Object value = DialogDisplayer.getDefault().notify(localGlobalDescriptor);

			if (DialogDescriptor.OK_OPTION == value) {
				// The dialog's values are stored into a new VARIABLE, which is then placed by the
				// same remove-and-reinsert rules as the plain-name edit.
				VARIABLE newLocalGlobalVariable = new VARIABLE();
				localGlobalController.store(newLocalGlobalVariable);
				if (EnumGroup.valueOf(variable.getGroup()).isLocal()) {
					int variableIndex = localVariablesController.getVARIABLE().indexOf(variable);

					if (variableIndex >= 0) {
						localVariablesController.getVARIABLE().remove(variable);
						List<VARIABLE> oldVariables = new ArrayList<>(localVariablesController.getVARIABLE());

						localVariablesController.quietlyClearVariableAll();

						// A move to globals still reloads the remaining locals before the global
						// list gains the new entry.
						if (localGlobalController.getComponent().getSelected()
								== LocalGlobalVariableAddPanel.SELECTED_PANEL.LOCAL) {
							oldVariables.add(variableIndex, newLocalGlobalVariable);

							localVariablesController.addVariableAll(oldVariables);
							localVariablesController.load();
						} else {

							localVariablesController.addVariableAll(oldVariables);
							localVariablesController.load();

							globalVariablesController.addVariableAll(Collections.singletonList(newLocalGlobalVariable));
							globalVariablesController.load();
						}
					}
				} else {
					int variableIndex = globalVariablesController.getVARIABLE().indexOf(variable);
					if (variableIndex >= 0) {
						globalVariablesController.getVARIABLE().remove(variable);
						List<VARIABLE> oldVariables = new ArrayList<>(globalVariablesController.getVARIABLE());

						globalVariablesController.quietlyClearVariableAll();

						if (localGlobalController.getComponent().getSelected()
								== LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
							oldVariables.add(variableIndex, newLocalGlobalVariable);

							globalVariablesController.addVariableAll(oldVariables);
							globalVariablesController.load();
						} else {

							globalVariablesController.addVariableAll(oldVariables);
							globalVariablesController.load();

							localVariablesController.addVariableAll(Collections.singletonList(newLocalGlobalVariable));
							localVariablesController.load();
						}
					}
				}

				String strEditedVar = variable.getTag();
				// The field keeps the element form "tag[index]" so acceptAction goes through the
				// array element checks.
				field.setText(String.format("%1$s[%2$s]", strEditedVar, index));
				if (!strVar.contentEquals(strEditedVar)) {
					createVariablesMaps();
				}

				acceptAction();
			} else {
				onAcceptAction = false;
				onEditAction = false;
				dispose(strVariable, null);
			}
		} else {
			// Local-only edit of the array variable. It is prefilled with only the group, name and
			// size.
			LocalVariablesEditController localEditController
					= new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, localVariablesController)
							.enumGroups(localVariablesController.getEnumGroups())
							.group(variable.getGroup())
							.filteredDatatypes(varAllowableTypes)
							.name(strVar)
							.size(variable.getSize())
							.build();
			DialogDescriptor descriptor = new DialogDescriptor(
					localEditController.getComponent(),
					NbBundle.getMessage(VariablesController.class, "LocalVariablesEditController.title"));
			localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
			descriptor.setValid(localEditController.isValid());

			Object result = DialogDisplayer.getDefault().notify(descriptor);
			if (result == DialogDescriptor.OK_OPTION) {
				VARIABLE newLocalVariable = localEditController.create();
				localVariablesController.replaceVariable(variable, newLocalVariable);

				String strEditedVar = variable.getTag();
				field.setText(strEditedVar);

				if (!strVar.contentEquals(strEditedVar)) {
					createVariablesMaps();
				}
				acceptAction();
			} else {
				onAcceptAction = false;
				onEditAction = false;
				dispose(strVariable, null);
			}
		}
	}

	/**
	 * Verifica se os literais constantes obedecem é válido para uso na IDE.
	 *
	 * @param strVar Nome do literal.
	 * @param constType Tipo do literal.
	 * @return True se o literal for válido e False caso contrário.
	 */
	private boolean verifyLiteral(String strVar, String constType) {
		String strConstValue;
		// The type gets '#' to match the entries in constAllowableTypes. For example, "INT"
		// becomes "INT#".
		constType = constType + "#";
		if (constAllowableTypes.isEmpty()) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_7"),
					NotifyDescriptor.ERROR_MESSAGE));
			return false;
		}
		// Extracts the value part. "INT#5" gives "5". "16#FF" and "2#101" are kept whole because
		// the prefix is a base. "INT#16#FF" gives "16#FF". Text with no '#' is kept whole.
		if (strVar.matches("^\\\'.*\\\'$")) {
			strConstValue = strVar;
		} else {
			String[] splitValue = strVar.split("#");
			switch (splitValue.length) {
				case 2:
					if ("16".equals(splitValue[0]) || "2".equals(splitValue[0])) {
						strConstValue = strVar;
					} else {
						strConstValue = splitValue[1];
					}
					break;
				case 3:
					strConstValue = splitValue[1] + "#" + splitValue[2];
					break;
				default:
					strConstValue = strVar;
					break;
			}
		}
		// A type that is not allowed here shows ERROR_MESSAGE_7. A value whose syntax
		// VerifyIEC61131 rejects for that type shows ERROR_MESSAGE_8.
		Set allowableTypesSet = new HashSet<>(constAllowableTypes);
		if (allowableTypesSet.contains(constType)) {
			if (!VerifyIEC61131.isIecLiteralSyntax(constType, strConstValue)) {
				DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
						NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_8"),
						NotifyDescriptor.ERROR_MESSAGE));
				return false;
			}
		} else {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_7"),
					NotifyDescriptor.ERROR_MESSAGE));
			return false;
		}
		return true;
	}

	/**
	 * Get the value of strVariable.
	 *
	 * @return The value of strVariable.
	 */
	public String getStrVariable() {
		// After dispose this is the chosen value, which is null after Escape or a cancelled
		// dialog.
		return strVariable;
	}

	/**
	 * Verifica se esta variável é uma variável de instância de um FB.
	 *
	 * @return The value of isInstance.
	 */
	public boolean isVarInstance() {
		return isInstance;
	}

	/**
	 * Método que retorna o Bloco contendo a variável.
	 *
	 * @return Bloco da ladder associado.
	 */
	public LadderItemData getLadderItemData() {
		return data;
	}

	/**
	 * Método que retorna o elemento gráfico associado.
	 *
	 * @return Elemento gráfico associado.
	 */
	public ELEMENT getElement() {
		return elm;
	}

	/**
	 * Método que retorna o número do argumento.
	 *
	 * @return Número do argumento.
	 */
	public int getArgumentNumber() {
		return nArg;
	}

	/**
	 * Fecha a caixa de edição.
	 *
	 * @param strOldVar Nome antigo da variável.
	 * @param strNewVar Nome novo da variável.
	 */
	public void dispose(String strOldVar, String strNewVar) { // NOI18N
		// Nested calls made while acceptAction is still running return without closing. The
		// handlers clear the flag right before the dispose call that should take effect.
		if (onAcceptAction) {
			return;
		}
		// Updated before the events fire, so listeners calling getStrVariable see the new value.
		strVariable = strNewVar;
		try {
			// During an edit the old value is null, so VARIABLE_EVENT always fires. Otherwise
			// VetoableChangeSupport sends nothing when the old and new values are equal and
			// non-null, for example when the same name is accepted again.
			if (onEditAction) {
				support.fireVetoableChange(
						VARIABLE_EVENT,
						null,
						strNewVar);
			} else {
				support.fireVetoableChange(
						VARIABLE_EVENT,
						strOldVar,
						strNewVar);
				// For instance slots, the chosen name is looked up in locals, then in globals if
				// allowed. The event carries the datatype change, and it is skipped when the old
				// and new types are equal.
				if (isInstance) {
					VARIABLE var;
					var = localVariablesController.getSearch().byName(strNewVar);

					if (var == null && !noGlobalAccess) {
						var = globalVariablesController.getSearch().byName(strNewVar);
					}

					if (var != null) {
						support.fireVetoableChange(INSTANCE_VARIABLE_EVENT,
								/*oldDataTypeName*/strDataType,
								/*newDataTypeName*/var.getDatatype());
					}
				}
			}

			// Sent only when there is a result, after the variable events.
			if (strNewVar != null) {
				support.fireVetoableChange(NEXT_VARIABLE_EVENT, null, null);
			}
			removeFocusListener(this);
			field.removeFocusListener(this);
		} catch (PropertyVetoException ex) {
			Exceptions.printStackTrace(ex);
		}

		if (!noGlobalAccess) {
			globalVariablesController.removePropertyChangeListener(this);
		}
		localVariablesController.removePropertyChangeListener(this);
		// The box is hidden with setVisible(false), not released with JDialog's own dispose.
		super.setVisible(false);
	}

	/**
	 * Adiciona um novo observador ao evento.
	 *
	 * @param listener Novo observador.
	 */
	public void addVetoableChangeListener(VetoableChangeListener listener) {
		// Listeners receive VARIABLE_EVENT, INSTANCE_VARIABLE_EVENT and NEXT_VARIABLE_EVENT, and
		// may veto them.
		support.addVetoableChangeListener(listener);
	}

	/**
	 * Remove um observador do evento.
	 *
	 * @param listener Observador a ser removido.
	 */
	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		support.removeVetoableChangeListener(listener);
	}

	/**
	 * Inutilizada.
	 *
	 * @param e Não utilizado.
	 */
	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Método chamado quando o objeto deixa de ser o item de foco do dispositivo
	 * de entrada.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// Focus changes caused by the modal dialogs opened during an action must not close the
		// box.
		if (onEditAction || onAcceptAction) {
			return;
		}
		Component oppositeComponent = e.getOppositeComponent();
		JRootPane autoCompleterRootPane = autocompleter.textComp.getRootPane();

		// Focus moving to the button, to the completer's root pane, or out of the application
		// (opposite null) keeps the box open. Any other target acts like Escape and closes it with
		// a null result.
		if (oppositeComponent == button
				|| oppositeComponent == autoCompleterRootPane
				|| oppositeComponent == null) {
		} else {
			escapeAction();
		}
	}

	/**
	 * Método que fica a espreita da mudança de algum controle de variáveis para
	 * reconstruir o mapa.
	 *
	 * @param evt Evento de mudança disparado pelo sistema.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt
	) {
		// Any property change from either controller rebuilds all the maps, so added, renamed or
		// removed variables are seen on the next accept.
		createVariablesMaps();
	}

}
