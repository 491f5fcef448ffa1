/*
 * Drives a ChannelEditor form for one trend channel. load fills the form with an existing
 * channel's values or with defaults. propertyChange reacts to form events in one of two ways: it
 * revalidates the form, or it opens a variable-selection dialog whose pick is passed to
 * fillVariable, which fills description, unit, scaling and axis limits. store turns the form back
 * into a TrendChannel. The resource recorded by load is used by store, the dialog and
 * fillVariable, so load must run first.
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

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StEnum;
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

  public static final String PROP_VALID = "PropValid";       //NOI18N
  private ChannelEditor component;
  private Resource resource;
  private boolean isValid = false;
  private final ChangeSupport support = new ChangeSupport(this);

  public void addChangeListener(ChangeListener l) {
    support.addChangeListener(l);
  }

  public void removeChangeListener(ChangeListener l) {
    support.removeChangeListener(l);
  }

  public ChannelEditor getComponent() {
    if (component == null) {
      component = new ChannelEditor();
      component.addPropertyChangeListener(this);
    }
    return component;
  }

  public boolean isValid() {
    return isValid;
  }

  public void load(Resource resource, List<TrendChannel> channels) {
    // The defaults mean: channel index 0 picks the first free index, a null color picks one from
    // the palette, the multiplier is 1, and the channel is treated as new.
    load(resource, channels, 0, null, "", "", "", 1, 0, 0, true);
  }

  public void load(Resource resource, List<TrendChannel> channels, int channelIndex, Color color, String description, String variableName, String unit, double multiplier, double minimum, double maximum, boolean isNewChannel) {
    this.resource = resource;
    // Only a new channel may change its index or variable; the unit stays editable in every case.
    getComponent().setChannelIndexEnabled(isNewChannel);
    getComponent().setVariableEditEnabled(isNewChannel);
    getComponent().setUnitEnabled(true);

    // Offers indexes 1 to 50 that no other channel uses, plus the channel's own index. Example:
    // existing channels 1, 2 and 4 with channelIndex 2 give the list 2, 3, 5, ..., 50.
    List<Integer> channelIndexes = IntStream
            .rangeClosed(1, 50)
            .filter(i -> i == channelIndex || channels.stream().noneMatch(c -> c.getChannelIndex() == i))
            .boxed()
            .collect(Collectors.toList());
    getComponent().setChannelIndexModel(channelIndexes);
    // A channelIndex of 0 or less selects the first free index, or 0 when all 50 are taken.
    final int selectedIndex = channelIndex > 0 ? channelIndex : (!channelIndexes.isEmpty() ? channelIndexes.get(0) : 0);
    getComponent().setChannelIndex(selectedIndex);
    getComponent().setVariableName(variableName);
    getComponent().setColorModel(ChannelColor.m_channelColors, ChannelColor.m_channelColorsNames);
    // Without an explicit color, the palette is cycled by index. With 8 palette colors, index 10
    // picks entry (10-1)%8 = 1.
    getComponent().setColor(color == null ? (ChannelColor.m_channelColors[(selectedIndex - 1) % ChannelColor.m_channelColors.length]) : color);
    getComponent().setDescription(description);
    getComponent().setUnit(unit);
    getComponent().setMultiplier(multiplier);
    getComponent().setMinimumAxis(minimum);
    getComponent().setMaximumAxis(maximum);
  }

  public Optional<TrendChannel> store() {
    String variableName = getComponent().getVariableName();

    // The form's name carries a scope prefix before the first dot. For example, "GLOBAL.Speed"
    // gives prefix "GLOBAL" and name "Speed", and only the prefix "GLOBAL" selects a global
    // lookup.
    int tagIndex = variableName.indexOf('.');
    String prefix = variableName.substring(0, tagIndex);
    String name = variableName.substring(tagIndex + 1);
    Optional<Map.Entry<VARIABLE, MonitoringFactory.MonitoringStructureProvider>> channelEntry = TrendMonitoringStructure.createMonitoringStructure(resource, name, prefix.equals("GLOBAL"));
    // When no monitoring structure can be built for the variable, store returns an empty Optional.
    if (channelEntry.isPresent()) {
      // The numeric fields are parsed here without a check, so this relies on the form having
      // passed checkValidity. The last argument is the segment between the first and second dot,
      // for example "A" for "GLOBAL.A.B", or the whole name when it has no dot.
      return Optional.of(TrendChannel.createTrendChannel(getComponent().getChannelIndex(),
              getComponent().getDescription(),
              getComponent().getVariableName(),
              getComponent().getUnit(),
              Double.parseDouble(getComponent().getMultiplier()),
              Double.parseDouble(getComponent().getMinimumAxis()),
              Double.parseDouble(getComponent().getMaximumAxis()),
              getComponent().getColor(),
              true,
              channelEntry.get().getValue(),
              new VariableTrendFileChannelDataProvider(getComponent().getChannelIndex()),
              getComponent().getVariableName().contains(".") ? getComponent().getVariableName().split("\\.")[1] : getComponent().getVariableName()));
    }

    return Optional.empty();
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Listeners are notified only when validity flips, not on every edit.
    if (event.getPropertyName().equals("PropValueUpdated")) {
      boolean oldValid = isValid;
      isValid = checkValidity();
      if (oldValid != isValid) {
        support.fireChange();
      }
    } else {
      if (event.getPropertyName().equals("PropAddVariable")) {
        VariablesSelectController controller = new VariablesSelectController();
        DialogDescriptor descriptor = new DialogDescriptor(
                controller.getComponent(),
                NbBundle.getMessage(VariablesSelectController.class, "VariablesEditController.title")
        );
        // The dialog's OK button follows the selection controller's own validity.
        controller.addPropertyChangeListener((PropertyChangeEvent evt) -> {
          if ("PropValid".equals(evt.getPropertyName())) {
            descriptor.setValid(controller.isValid());
          }
        });

        // Maps each program's path below the ladderdiagram folder, without its extension, to that
        // program's local variables. For example, ".../ladderdiagram/main/Prog.xdd" becomes
        // "main/Prog".
        HashMap<String, LocalVariables> localMap = new HashMap<>();

        // The true argument walks subfolders recursively.
        Enumeration<? extends FileObject> programsIterator = resource.getResourceFolder().getFileObject("ladderdiagram").getChildren(true); //NOI18N
        programsIterator.asIterator().forEachRemaining(f -> {
          if (f.isData()) {
            try {
                  // Only .xdd files and files with the ST program extension contribute local
                  // variables.
                  if (f.getNameExt().toLowerCase().endsWith(".xdd")
                                || f.getNameExt().toLowerCase().endsWith(StEnum.STP.getExtension())) {
                                DataObject dataobject = DataObject.find(f);
                                String key = f.getPath().replaceFirst(".*ladderdiagram/", "").replace("." + f.getExt(), "");
                                localMap.put(key, dataobject.getNodeDelegate().getLookup().lookup(LocalVariables.class));
                            }

            } catch (DataObjectNotFoundException ex) {
              // A file without a data object is reported and skipped, and the scan continues.
              Exceptions.printStackTrace(ex);
            }
          }
        });
        GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        GlobalVariablesProvider newGlobals = resource.getLookup().lookup(GlobalVariablesProvider.class);
        // Only the device's numeric datatypes are offered for selection.
        List<String> datatypes = globalVariables.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
        controller.load(
                globalVariables,
                newGlobals,
                localMap,
                datatypes.toArray(String[]::new),
                false
        );

        // Blocks until the dialog is closed.
        Object value = DialogDisplayer.getDefault().notify(descriptor);

        if (value == DialogDescriptor.OK_OPTION) {
          List<String> list = new ArrayList<>();

          controller.store(list);

          // Only the first stored name is used, and the selector's GLOBAL option decides its
          // scope.
          String varName = list.iterator().next();

          fillVariable(varName, controller.getComponent().getSelectedOption().equals("GLOBAL"));

        }
      }
    }
  }

  /**
   * When the variable resolves to a monitoring structure, the form is filled from it; otherwise
   * nothing changes. A global parameter whose tag matches the variable supplies unit, text and
   * scaling. Without one, the description comes from the variable and the axis limits from its
   * datatype's range. The name is then written back with a GLOBAL. or LOCAL. prefix, which store
   * splits again.
   */
  public void fillVariable(String selectorName, boolean global) {

    TrendMonitoringStructure.createMonitoringStructure(resource, selectorName, global).ifPresent(s -> {
      Optional<VARIABLE> parameterOptional = Optional.empty();

      AbstractParametersData parametersData = resource.getLookup().lookup(AbstractParametersData.class);
      // The parameter lookup runs only when the resource has parameter data, so parametersData is
      // non-null whenever parameterOptional is present.
      if (parametersData != null) {
        parameterOptional = (resource.getLookup().lookup(GlobalVariables.class)).getParameterVARIABLE().stream().filter(p -> p.getTag().equals(s.getValue().getVariableName())).findFirst();
      }

      Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(s.getValue().getDatatype());

      if (parameterOptional.isPresent()) {
        String parameterId = parameterOptional.get().getParameterId();

        ParamParameters parameters = parametersData.getParameters(parameterId);

        // Only the first returned parameter is considered
        for (Iterator iterator = parameters.getParamParameter().iterator(); iterator.hasNext();) {
          ParamParameter parameter = (ParamParameter) iterator.next();
          if (parameter.getUnit() != null) {
            getComponent().setUnit(parameter.getUnit());
            getComponent().setDescription(parameter.getVariableText().getText());
            // For integer types the stored value is a fixed-point number. With base 10 and 2
            // digits, mult is 100, the multiplier becomes 0.01, and raw limits 0 to 5000 become an
            // axis of 0 to 50. For real types the limits are float bit patterns that are decoded
            // and then truncated to long.
            int mult = (int) (iecDatatype.isReal() ? 1 : Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()));
            long minVal = (long) (iecDatatype.isReal() ? Float.intBitsToFloat((int) parameter.getMinimum()) : parameter.getMinimum());
            long maxVal = (long) (iecDatatype.isReal() ? Float.intBitsToFloat((int) parameter.getMaximum()) : parameter.getMaximum());

            // A mult of 0, for example a base of 0 with nonzero digits, falls back to unscaled
            // values.
            if (mult > 0) {
              getComponent().setMultiplier(1.0 / mult);
              getComponent().setMinimumAxis(minVal * (1f / mult));
              getComponent().setMaximumAxis(maxVal * (1f / mult));
            } else {
              getComponent().setMultiplier(1);
              getComponent().setMinimumAxis(minVal);
              getComponent().setMaximumAxis(maxVal);
            }
          }
          break;
        }
      } else {
        getComponent().setDescription(s.getKey().getVariableText().getText());

        // Real datatypes keep their range as float bit patterns, so they are decoded before being
        // shown.
        getComponent().setMinimumAxis(iecDatatype.isReal() ? (double) Float.intBitsToFloat((int) iecDatatype.getMinimum()) : iecDatatype.getMinimum());
        getComponent().setMaximumAxis(iecDatatype.isReal() ? (double) Float.intBitsToFloat((int) iecDatatype.getMaximum()) : iecDatatype.getMaximum());
      }
      if (global) {
        getComponent().setVariableName("GLOBAL." + selectorName);
      } else {
        getComponent().setVariableName("LOCAL." + selectorName);
      }
    });
  }

  /**
   * Valid means: the variable name and description are non-empty, all three numbers parse, and the
   * maximum is strictly above the minimum. For example, min 10 and max 10 is invalid and shows
   * WARNING_3.
   */
  public boolean checkValidity() {
    boolean valid;
    try {
      boolean check1 = !getComponent().getVariableName().isEmpty();
      boolean check2 = !getComponent().getDescription().isEmpty();
      // parsed only to check the number format
      Double.valueOf(getComponent().getMultiplier());
      double minV = Double.parseDouble(getComponent().getMinimumAxis());
      double maxV = Double.parseDouble(getComponent().getMaximumAxis());
      boolean check5 = maxV > minV;

      valid = check1 & check2 & check5;

      // Warnings follow this priority: an empty variable name only clears the text, an empty
      // description comes next, then the range.
      if (valid) {
        getComponent().cleanText();
      } else if (!check1) {
        getComponent().cleanText();
      } else if (!check2) {
        getComponent().warningText("WARNING_2");
      } else if (!check5) {
        getComponent().warningText("WARNING_3");
      }
    } catch (NumberFormatException e) {
      getComponent().warningText("WARNING_4");
      valid = false;
    }

    return valid;
  }

}
