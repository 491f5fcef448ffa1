/*
 * Drives a ChannelEditor form used to create or edit one trend channel. load records the resource
 * and fills the lazily created component with free channel indexes, a color, the variable and the
 * axis values. The component reports edits as property changes: value updates re-run checkValidity
 * and fire a change event when validity flips, and an add-variable request opens a variable picker
 * whose choice fillVariable turns into unit, description, multiplier and axis bounds. store then
 * parses the form into a TrendChannel. store, fillVariable and the picker all use the resource
 * saved by load, so load must run first.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesSelectController;
import net.pelmevia.wps.xmltrendapi.ChannelColor;
import net.pelmevia.wps.xmltrendfilesupport.channel.VariableTrendFileChannelDataProvider;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class ChannelEditorController implements PropertyChangeListener {
	public static final String PROP_VALID = "PropValid"; //NOI18N
	/**
	 * Created on first use by getComponent; every access goes through that method, so this
	 * controller is registered as its property listener exactly once.
	 */
	private ChannelEditor component = null;
	private Resource resource;
	/**
	 * Cached result of checkValidity, refreshed only on value-update events; it starts false, so a
	 * freshly loaded form counts as invalid until the first edit.
	 */
	private boolean isValid = false;
	/**
	 * Notifies listeners added through addChangeListener, but only when isValid changes.
	 */
	private final ChangeSupport support = new ChangeSupport(this);

	/**
	 * Construtor
	 */
	public ChannelEditorController() {

	}

	/**
	 * Adiciona a interface changelistener
	 *
	 * @param l Listener
	 */
	public void addChangeListener(ChangeListener l) {
		support.addChangeListener(l);
	}

	/**
	 * Remove a interface changelistener
	 *
	 * @param l Listener
	 */
	public void removeChangeListener(ChangeListener l) {
		support.removeChangeListener(l);
	}

	/**
	 * Retorna o component Channel Editor
	 *
	 * @return Channel editor
	 */
	public ChannelEditor getComponent() {
		// Registering this controller here is what routes the editor's property events to
		// propertyChange.
		if (component == null) {
			component = new ChannelEditor();
			component.addPropertyChangeListener(this);
		}
		return component;
	}

	public boolean isValid() {
		return isValid;
	}

	/**
	 * Preenche um canal new
	 *
	 * @param resource
	 * @param channels
	 */
	public void load(Resource resource, List<TrendChannel> channels) {
		// A new channel uses index 0, so the first free index is chosen, and a null color, so the
		// palette default applies; index and variable stay editable.
		load(resource, channels, 0, null, "", "", "", 1.0d, 0d, 0d, true); //NOI18N
	}

	/**
	 * Preenche os dados de um canal
	 *
	 * @param resource
	 * @param channels lista de todos os canais
	 * @param channelIndex
	 * @param color
	 * @param description
	 * @param variableName
	 * @param unit
	 * @param multiplier
	 * @param minimum
	 * @param maximum
	 * @param isNewChannel
	 */
	public void load(Resource resource, List<TrendChannel> channels, int channelIndex, Color color, String description, String variableName, String unit, double multiplier, double minimum, double maximum, boolean isNewChannel) {
		this.resource = resource;
		// Index and variable can be changed only for a new channel; an existing channel keeps
		// both, while the other fields stay editable.
		getComponent().setChannelIndexEnabled(isNewChannel);
		getComponent().setVariableEditEnabled(isNewChannel);
		getComponent().setUnitEnabled(true);
		// Offers indexes 1 to 50 that no other channel uses, keeping the edited channel's own
		// index: with channels 1 and 3 present, editing channel 3 offers 2, 3, 4 … 50, while a new
		// channel gets 2, 4, 5 … 50.
		List<Integer> channelIndexes = IntStream.rangeClosed(1, 50)
				.filter(i -> i == channelIndex || !channels.stream().anyMatch(c -> c.getChannelIndex() == i))
				.mapToObj(i -> i)
				.collect(Collectors.toList());
		getComponent().setChannelIndexModel(channelIndexes);
		// A positive index is kept; otherwise the first free index is taken, or 0 when all 50 are
		// in use.
		int selectedIndex = (channelIndex > 0) ? channelIndex : (!channelIndexes.isEmpty() ? channelIndexes.get(0) : 0);
		getComponent().setChannelIndex(selectedIndex);
		getComponent().setVariableName(variableName);
		// The palette is passed with a names array of the same length whose entries are all null.
		getComponent().setColorModel(ChannelColor.m_channelColors, new String[ChannelColor.m_channelColors.length]);
		// Default color cycles through the palette by index, e.g. index 1 takes the first color;
		// with index 0 and no free slot, the first color is used.
		getComponent().setColor((color == null) ? ChannelColor.m_channelColors[Math.max(selectedIndex - 1, 0) % ChannelColor.m_channelColors.length] : color);
		getComponent().setDescription(description);
		getComponent().setUnit(unit);
		getComponent().setMultiplier(multiplier);
		getComponent().setMinimumAxis(minimum);
		getComponent().setMaximumAxis(maximum);
	}

	/**
	 * Gerar um novo trendchannel
	 *
	 * @return trendchannel
	 */
	public Optional<TrendChannel> store() {
		// Requires a name containing a dot, as fillVariable always writes it. The text before the
		// first dot is the prefix and the rest is the name, so GLOBAL.a.b gives prefix GLOBAL and
		// name a.b.
		final String variableName = getComponent().getVariableName();
		final int tagIndex = variableName.indexOf('.');
		final String prefix = variableName.substring(0, tagIndex);
		final String name = variableName.substring(tagIndex + 1);
		// Only the exact prefix GLOBAL selects a global variable; any other prefix is looked up as
		// local.
		final Optional<Map.Entry<VARIABLE, MonitoringFactory.MonitoringStructureProvider>> channelEntry = TrendMonitoringStructure.createMonitoringStructure(resource, name, prefix.equals("GLOBAL")); //NOI18N
		// When no monitoring structure is produced, no channel is built and store returns empty.
		if (channelEntry.isPresent()) {
			// The numeric fields are parsed again here, so calling store while they hold
			// non-numeric text lets a NumberFormatException escape; checkValidity rejects such
			// text first.
			return Optional.of(TrendChannel.createTrendChannel(
				getComponent().getChannelIndex(),
				getComponent().getDescription(),
				getComponent().getVariableName(),
				getComponent().getUnit(),
				Double.parseDouble(getComponent().getMultiplier()),
				Double.parseDouble(getComponent().getMinimumAxis()),
				Double.parseDouble(getComponent().getMaximumAxis()),
				getComponent().getColor(),
				true,
				channelEntry.get().getValue(), new VariableTrendFileChannelDataProvider(getComponent().getChannelIndex()))
			);
		}
		return Optional.empty();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Validity is recomputed on every edit, but listeners hear about it only when it actually
		// flips.
		if (event.getPropertyName().equals("PropValueUpdated")) { //NOI18N
			boolean oldValid = isValid;
			isValid = checkValidity();
			if (oldValid != isValid) {
				support.fireChange();
			}
		} else if (event.getPropertyName().equals("PropAddVariable")) {
			VariablesSelectController controller = new VariablesSelectController();
			DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesEditController.title"));
			// Mirrors the picker's validity onto the dialog descriptor, so its OK option follows
			// the picker state.
			controller.addPropertyChangeListener(evt -> {
				if ("PropValid".equals(evt.getPropertyName())) {
					descriptor.setValid(controller.isValid());
				}
			});
			// Maps each ladder or ST program file under the ladderdiagram folder, searched
			// recursively, to the LocalVariables found in its node lookup.
			HashMap<String, LocalVariables> localMap = new HashMap<>();
			Enumeration<? extends FileObject> programsIterator = resource.getResourceFolder().getFileObject("ladderdiagram").getChildren(true); //NOI18N
			programsIterator.asIterator().forEachRemaining((f) -> {
				if (f.isData()) {
					try {
						if ((f.getNameExt().toLowerCase().endsWith(".xdd")) || (f.getNameExt().toLowerCase().endsWith(StEnum.STP.getExtension()))) {
							DataObject dataobject = DataObject.find(f);
							// The key is the path after ladderdiagram/ without its extension, so
							// …/ladderdiagram/main/prog1.xdd becomes main/prog1.
							String key = f.getPath().replaceFirst(".*ladderdiagram/", "").replace("." + f.getExt(), "");
							localMap.put(key, dataobject.getNodeDelegate().getLookup().lookup(LocalVariables.class));
						}
					} catch (DataObjectNotFoundException ex) {
						// A file whose DataObject cannot be found is reported and skipped, leaving
						// it out of the map.
						Exceptions.printStackTrace(ex);
					}
				}
			});
			GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);
			StGlobalVariablesProvider stVariablesList = resource.getLookup().lookup(StGlobalVariablesProvider.class);
			// Only the device's numeric datatypes are passed to the picker.
			List<String> datatypes = globalVariables.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
			controller.load(globalVariables, stVariablesList, localMap, datatypes.toArray(String[]::new), false);
			Object value = DialogDisplayer.getDefault().notify(descriptor);
			if (value == DialogDescriptor.OK_OPTION) {
				List<String> list = new ArrayList<>();
				controller.store(list);
				// Relies on store adding at least one name; only the first is used, and the
				// picker's selected option decides between the GLOBAL and LOCAL prefix.
				final String varName = list.iterator().next();
				fillVariable(varName, (controller.getComponent().getSelectedOption().equals("GLOBAL")));
			}
		}
	}

	/**
	 * Preenche os dados da variavel localmente
	 *
	 * @param selectorName
	 * @param global variavel é global?
	 */
	public void fillVariable(final String selectorName, boolean global) {
		// Does nothing when no monitoring structure can be built for the selected name.
		TrendMonitoringStructure.createMonitoringStructure(resource, selectorName, global).ifPresent((entry) -> {
			Optional<VARIABLE> parameterOptional = Optional.empty();
			AbstractParametersData parametersData = resource.getLookup().lookup(AbstractParametersData.class);
			if (parametersData != null) {
				// A parameter is looked up only when parameter data exists; the first global
				// parameter variable whose tag equals the monitored variable name is used.
				parameterOptional = resource.getLookup().lookup(GlobalVariables.class).getParameterVARIABLE().stream().
					filter(p -> p.getTag().equals(entry.getValue().getVariableName())).
					findFirst();
			}
			// valueOf throws IllegalArgumentException if the datatype string names no DATATYPES
			// constant.
			Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(entry.getValue().getDatatype());
			if (parameterOptional.isPresent()) {
				String parameterId = parameterOptional.get().getParameterId();
				ParamParameters parameters = parametersData.getParameters(new String[]{parameterId});
				// Only the first returned parameter is considered
				Iterator<ParamParameter> iterator = parameters.getParamParameter().iterator();
				if (iterator.hasNext()) {
					ParamParameter parameter = iterator.next();
					// Without a unit the parameter changes nothing here, and the form keeps its
					// earlier unit, description and axis values.
					if (parameter.getUnit() != null) {
						getComponent().setUnit(parameter.getUnit());
						getComponent().setDescription(parameter.getVariableText().getText());
						// For integer types the scale is base raised to digits, e.g. base 10 and 2
						// digits give 100, so the multiplier is 0.01 and raw bounds 0 and 10000
						// become axis 0 to 100. REAL bounds are stored as float bits, decoded with
						// intBitsToFloat, then truncated to long, and use scale 1.
						int mult = (int) (iecDatatype.isReal() ? 1 : Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()));
						long minVal = (long) (iecDatatype.isReal() ? (Float.intBitsToFloat((int) parameter.getMinimum())) : parameter.getMinimum());
						long maxVal = (long) (iecDatatype.isReal() ? (Float.intBitsToFloat((int) parameter.getMaximum())) : parameter.getMaximum());
						// A zero scale, e.g. base 0 with positive digits, would divide by zero, so
						// the raw bounds are used with multiplier 1.
						if (mult > 0) {
							getComponent().setMultiplier(1d / mult);
							getComponent().setMinimumAxis(minVal * (1f / mult));
							getComponent().setMaximumAxis(maxVal * (1f / mult));
						} else {
							getComponent().setMultiplier(1d);
							getComponent().setMinimumAxis(minVal);
							getComponent().setMaximumAxis(maxVal);
						}
					}
				}
			} else {
				// Without a parameter, the description comes from the variable's own text and the
				// axis spans the datatype's full range; unit and multiplier are left unchanged.
				getComponent().setDescription(entry.getKey().getVariableText().getText());
				getComponent().setMinimumAxis((iecDatatype.isReal() ? (double) (Float.intBitsToFloat((int) iecDatatype.getMinimum())) : iecDatatype.getMinimum()));
				getComponent().setMaximumAxis((iecDatatype.isReal() ? (double) (Float.intBitsToFloat((int) iecDatatype.getMaximum())) : iecDatatype.getMaximum()));
			}
			// The prefix written here is what store later splits off at the first dot.
			if (global) {
				getComponent().setVariableName("GLOBAL." + selectorName);
			} else {
				getComponent().setVariableName("LOCAL." + selectorName);
			}
		});
	}

	/**
	 * Verifica a validade das informações
	 *
	 * @return boolean informação valida
	 */
	public boolean checkValidity() {
		boolean valid;
		try {
			// Valid means a non-empty variable name, a non-empty description, a numeric
			// multiplier, and a maximum strictly above the minimum, so minimum 0 and maximum 0 is
			// rejected.
			valid = !getComponent().getVariableName().isEmpty();
			valid &= !getComponent().getDescription().isEmpty();
			// Parsed only so that non-numeric text throws; the value itself is unused.
			Double.valueOf(getComponent().getMultiplier());
			double minimum = Double.parseDouble(getComponent().getMinimumAxis());
			double maximum = Double.parseDouble(getComponent().getMaximumAxis());
			valid &= maximum > minimum;
			// Messages follow a fixed precedence. An empty name only clears the text, then an
			// empty description, then the range. Any unparsable number skips these and shows
			// WARNING_4.
			if (valid) {
				getComponent().cleanText();
			} else if (!valid & getComponent().getVariableName().isEmpty()) {
				getComponent().cleanText();
			} else if (!valid & getComponent().getDescription().isEmpty()) {
				getComponent().warningText("WARNING_2");
			} else if (!valid & !(maximum > minimum)) {
				getComponent().warningText("WARNING_3");
			}
		} catch (NumberFormatException ex) {
			getComponent().warningText("WARNING_4");
			valid = false;
		}
		return valid;
	}
}
