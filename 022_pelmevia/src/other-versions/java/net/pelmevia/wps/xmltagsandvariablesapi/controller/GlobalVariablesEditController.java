/*
 * Builds and drives the editor panel for adding or editing a global-scope VARIABLE, and keeps the
 * panel's fields consistent with the selected group and datatype. The Builder checks the group
 * choices, reads the device's datatypes for the group, merges in function block, struct and user
 * FB types, picks a default datatype and address types, and then calls the constructor, or returns
 * EMPTY when no datatype is left. The constructor fills the panel and then listens to it. Each
 * panel property change updates the dependent fields, re-runs validation and fires PROP_VALID.
 * store copies the panel values into a VARIABLE and may switch off hot download on the resource.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.CONSTANT;
import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.GLOBAL;
import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.GLOBAL_IO;
import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.GLOBAL_NETWORK;
import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.GLOBAL_PARAMETER;
import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.GLOBAL_RETAIN;
import static net.pelmevia.wps.xmlladderapi.enums.EnumGroup.GLOBAL_SYSTEM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.DateTimeConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.view.GlobalVariablesEditPanel;

/**
 * Variable editor for global scopes.
 * <p>
 * GlobalVariablesEditController manages global variables, also defining how these datatypes depend on groups and address configurations.
 */
public class GlobalVariablesEditController implements VariablesEditInterface, PropertyChangeListener
{

  /**
   * Controller.
   */
  private final VariablesController controller;
  /**
   * Panel.
   */
  private final GlobalVariablesEditPanel panel;
  /**
   * Fire property changes.
   */
  private final PropertyChangeSupport support;
  /**
   * Filtered raw data types.
   */
  private final List<String> rawDatatypes;
  /**
   * Filtered function blocks data types.
   */
  private final List<String> functionBlockDatatypes;
  /**
   * Hot download enabled.
   */
  private final boolean hotDownloadEnabled;
  /**
   * Whether the variable was given without a memory address.
   */
  private final boolean withoutAddress;
  /**
   * Directly add variables to the global file or create a temp local file .tag.
   */
  private final boolean directAdd;
  /**
   * Action.
   */
  private final LocalGlobalVariableAddPanelController.ACTION action;
  /**
   * It's valid.
   */
  private boolean isValid = true;
  /**
   * Property valid.
   */
  public static final String PROP_VALID = "GlobalVariablesEdit.PropValid";

  /**
   * Upper length bound checked by Builder.comment before it shortens a longer comment.
   */
  private static final int COMMENT_MAX_LENGTH = 100;

  /**
   * Checks whether a variable with the given name already exists.
   *
   * @param variableName hase the name of the variable to be verified.
   * @return whether the variable name is already in use or not.
   */
  private boolean isVariableNameDuplicated(String variableName)
  {
    // A global variables provider, when present, takes over the name lookup; without one the
    // controller's own search is used.
    GlobalVariablesProvider globalsProvider = controller.getGlobalVariablesProvider();
    if (globalsProvider != null) {
      // Any match counts as a duplicate, so in add mode a name that already exists anywhere in the
      // provider's scope fails validation.
      return globalsProvider.getVariableBySearch(variableName, null) != null;
    } else {
      return controller.getSearch().byName(variableName) != null;
    }
  }

  /**
   * Builder of GlobalVariablesEditControllers.
   */
  public static final class Builder
  {
    /**
     * Action.
     */
    private final LocalGlobalVariableAddPanelController.ACTION action;
    /**
     * Controller.
     */
    private final VariablesController controller;
    /**
     * Filtered raw data types.
     */
    private List<String> rawDatatypes;
    /**
     * Filtered function blocks data types.
     */
    private List<String> functionBlockDatatypes;
    /**
     * Groups.
     */
    private List<EnumGroup> enumGroups = null;
    /**
     * Group.
     */
    private EnumGroup enumGroup = null;
    /**
     * Name.
     */
    private String name = "";
    /**
     * Size.
     */
    private String size = "0";
    /**
     * Filtered data types.
     */
    private List<String> filteredDatatypes = null;
    /**
     * Data type.
     */
    private String datatype = null;
    /**
     * At.
     */
    private String at = "";
    /**
     * Memory address.
     */
    private String address = "";
    /**
     * Bit.
     */
    private String bit = "0";
    /**
     * Initial values.
     */
    private String initialValue = "0";
    /**
     * Comment.
     */
    private String comment = null;
    /**
     * Hot download enabled.
     */
    private final boolean hotDownloadEnabled;
    /**
     * Directly add variables to the global file or create a temp local file .tag.
     */
    private boolean directAdd;

    /**
     * Constructor.
     *
     * @param action     edit/add variable.
     * @param controller VariablesController.
     * @param directAdd  Directly add variables to the global file or create a temp local file .tag.
     */
    public Builder(LocalGlobalVariableAddPanelController.ACTION action, VariablesController controller, boolean directAdd)
    {
      // The directAdd flag is stored here and then passed through to the constructor, where it
      // replaces the group choices.
      this.directAdd = directAdd;
      this.action = action;
      this.controller = controller;

      // Hot download is read once from the resource's ResourceProperties, so later changes to that
      // setting don't reach a controller that is already built.
      ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
      hotDownloadEnabled = properties.isHotDownloadEnabled();
    }

    /**
     * Set Groups.
     *
     * @param enumGroups Groups to be set.
     * @return This builder instance.
     */
    public Builder enumGroups(List<EnumGroup> enumGroups)
    {
      // The list is copied because build later narrows it with retainAll, which must not change
      // the caller's list.
      this.enumGroups = new ArrayList<>(enumGroups);
      return this;
    }

    /**
     * Set Groups.
     *
     * @param enumGroups Groups to be set.
     * @return This builder instance.
     */
    public Builder enumGroups(EnumGroup[] enumGroups)
    {
      // Arrays.asList has a fixed size, so it is wrapped in an ArrayList before it is passed on;
      // the other overload copies it again anyway.
      return enumGroups(new ArrayList<>(Arrays.asList(enumGroups)));
    }

    /**
     * Convenience function to set the group using {@link String}.
     *
     * @param group Group to be set.
     * @return This builder instance.
     */
    public Builder group(String group)
    {
      // The text must be an exact EnumGroup constant name; otherwise valueOf throws
      // IllegalArgumentException.
      return group(EnumGroup.valueOf(group));
    }

    /**
     * Set Group.
     *
     * @param enumGroup Group to be set.
     * @return This builder instance.
     */
    public Builder group(EnumGroup enumGroup)
    {
      // An explicit group takes precedence over the first entry of the group list when build runs.
      this.enumGroup = enumGroup;
      return this;
    }

    /**
     * Set Name.
     *
     * @param name Name.
     * @return This builder instance.
     */
    public Builder name(String name)
    {
      this.name = name;
      return this;
    }

    /**
     * Set Size.
     *
     * @param size Size.
     * @return This builder instance.
     */
    public Builder size(int size)
    {
      // The size is kept as text because the panel fields and the constructor take strings.
      this.size = String.valueOf(size);
      return this;
    }

    /**
     * Convenience function to set the size using {@link String}.
     *
     * @param size size of the variable.
     * @return This builder instance.
     */
    public Builder size(String size)
    {
      // An empty string is kept as it is, so the size field can start out blank.
      if (size.isEmpty()) {
        this.size = size;
      } else if (size.matches("\\d+")) {
        // Digit-only input is normalised through int, so "007" is stored as "7"; a digit string
        // too long for an int makes Integer.valueOf throw NumberFormatException.
        size(Integer.valueOf(size));
      } else {
        // Signs, spaces and decimals such as "-1" or "1.5" don't match the pattern and are
        // rejected here rather than later in validation.
        throw new IllegalArgumentException("Invalid variable size");
      }
      return this;
    }

    /**
     * Set Data type.
     *
     * @param datatype Data type.
     * @return This builder instance.
     */
    public Builder datatype(String datatype)
    {
      this.datatype = datatype;
      return this;
    }

    /**
     * Set filtered data types.
     *
     * @param filteredDatatypes data type list to be filtered.
     * @return This builder instance.
     */
    public Builder filteredDatatypes(List<String> filteredDatatypes)
    {
      // The list is applied in build with retainAll on both the raw and the function block
      // datatype lists, so only types named here can remain.
      this.filteredDatatypes = filteredDatatypes;
      return this;
    }

    /**
     * Set filtered data types.
     *
     * @param filteredDatatypes data type array to be filtered.
     * @return This builder instance.
     */
    public Builder filteredDatatypes(String[] filteredDatatypes)
    {
      // Arrays.asList is enough here because build only reads this list through retainAll.
      return filteredDatatypes(Arrays.asList(filteredDatatypes));
    }

    /**
     * Set at.
     *
     * @param at at.
     * @return This builder instance.
     */
    public Builder at(String at)
    {
      this.at = at;
      return this;
    }

    /**
     * Set memory address.
     *
     * @param address memory address.
     * @return This builder instance.
     */
    public Builder address(int address)
    {
      // The address starts out empty, and the constructor records whether it was empty
      // (withoutAddress); this affects the hot download check when editing.
      this.address = String.valueOf(address);
      return this;
    }

    /**
     * Convenience function to set the memory address using {@link String}.
     *
     * @param address memory address.
     * @return This builder instance.
     */
    public Builder address(String address)
    {
      // Works like size(String): an empty value is kept, digits are normalised, and anything else
      // throws.
      if (address.isEmpty()) {
        this.address = address;
      } else if (address.matches("\\d+")) {
        address(Integer.valueOf(address));
      } else {
        throw new IllegalArgumentException("Invalid address value");
      }
      return this;
    }

    /**
     * Set bit.
     *
     * @param bit bit.
     * @return This builder instance.
     */
    public Builder bit(int bit)
    {
      // Bit defaults to "0"; the constructor either shows it or clears it, depending on the group
      // and on whether the datatype is BOOL with a memory address.
      this.bit = String.valueOf(bit);
      return this;
    }

    /**
     * Convenience function to set the bit using {@link String}.
     *
     * @param bit bit.
     * @return This builder instance.
     */
    public Builder bit(String bit)
    {
      // Same parsing rules as size(String) and address(String); the range 0 to 7 is checked later
      // by verifyValidity, not here.
      if (bit.isEmpty()) {
        this.bit = bit;
      } else if (bit.matches("\\d+")) {
        bit(Integer.valueOf(bit));
      } else {
        throw new IllegalArgumentException("Invalid bit value");
      }
      return this;
    }

    /**
     * Set initial values.
     *
     * @param initialValue initial values.
     * @return This builder instance.
     */
    public Builder initialValue(String initialValue)
    {
      this.initialValue = initialValue;
      return this;
    }

    /**
     * Set comment.
     *
     * @param comment comment.
     * @return This builder instance.
     */
    public Builder comment(String comment)
    {
      // Comments longer than COMMENT_MAX_LENGTH are shortened before they are stored.
      if (comment.length() > COMMENT_MAX_LENGTH) {
        comment = comment.substring(0, 40);
      }
      
      // A null comment is never assigned here, because the length call above would already throw
      // on null.
      this.comment = comment;
      return this;
    }

    /**
     * considers whether the name of the datatype is a struct or not.
     *
     * @param datatype hase the name of the datatype to be verified.
     * @return whether a datatype is a struct or not.
     */
    private boolean isStructDatatype(String datatype)
    {
      // A type counts as a struct when the controller lists it as one, or when it is in the
      // function block list but lacks the "FB_" prefix. This method reads functionBlockDatatypes,
      // so it may only run after build has filled that list.
      return Arrays.asList(controller.getStructDatatypeNames()).contains(datatype)
        || (functionBlockDatatypes.contains(datatype) && !datatype.startsWith("FB_"));
    }

    /**
     * Data type used to compute address pools
     *
     * @param datatype hase the name of the datatype to be verified.
     * @return data type of the address
     */
    private String getAddressDatatype(String datatype)
    {
      // Struct variables take their address pool from DWORD, so for example a struct type gets the
      // same direct types as a DWORD.
      return isStructDatatype(datatype) ? DATATYPES.DWORD.name() : datatype;
    }

    /**
     * Builds the variable editor.
     *
     * @return Constructed {@link GlobalVariablesEditController}.
     */
    public GlobalVariablesEditController build()
    {
      // At least one group source is required: a non-empty list or a single group.
      if ((enumGroups == null || enumGroups.size() < 1) && enumGroup == null) {
        throw new IllegalStateException("Group list and group cannot be both null");
      }

      // With only a list given, its first entry becomes the selected group, for example [GLOBAL,
      // GLOBAL_RETAIN] selects GLOBAL.
      if (enumGroup == null) {
        enumGroup = enumGroups.get(0);
      }

      // GLOBAL_SYSTEM and GLOBAL_PARAMETER are pinned to a one-entry list, so the panel can't
      // switch them to another group. The same one-entry list is built when no list was given.
      if (enumGroups == null || enumGroup == GLOBAL_SYSTEM || enumGroup == GLOBAL_PARAMETER) {
        enumGroups = new ArrayList<>(Arrays.asList(enumGroup));
      }

      // Both the selected group and every listed group must report isGlobal, because this editor
      // only handles global scopes.
      if (!enumGroup.isGlobal() || !enumGroups.stream().allMatch(g -> g.isGlobal())) {
        throw new IllegalStateException("Group is not global");
      }

      // rawDatatypes
      rawDatatypes = controller.getResourceDevice().getDeviceInfo().getGroupDatatypeList(enumGroup.name());
      // The device must offer at least one datatype for the selected group; filtering further down
      // may still empty the list.
      if (rawDatatypes.size() < 1) {
        throw new IllegalStateException("Device must have datatypes");
      }

      // functionBlockDatatypes
      functionBlockDatatypes = new ArrayList<>(Arrays.asList(controller.getFBDatatypeNames()));
      // Struct names are added to the function block list, which is why isStructDatatype also sees
      // them through functionBlockDatatypes.
      functionBlockDatatypes.addAll(Arrays.asList(controller.getStructDatatypeNames()));
      functionBlockDatatypes.addAll(Arrays.asList(controller.getUserFbDatatypeNames()));
      // Any name containing "USERFB" is removed after the merge, including names that came from
      // getUserFbDatatypeNames.
      functionBlockDatatypes.removeIf((datatype) -> datatype.contains("USERFB"));

      // The filter narrows both lists, for example a filter of ["BOOL", "INT"] keeps only those
      // entries that were already present.
      if (filteredDatatypes != null) {
        rawDatatypes.retainAll(filteredDatatypes);
        functionBlockDatatypes.retainAll(filteredDatatypes);
      }

      // When filtering leaves no datatype at all, the shared EMPTY controller is returned instead
      // of a new panel.
      if ((rawDatatypes.size() + functionBlockDatatypes.size()) < 1) {
        return EMPTY;
      }

      // datatype
      if (datatype == null) {
        // With no datatype given, a preferred raw type is picked in the order INT, WORD, REAL,
        // LREAL. For raw types [BOOL, WORD, REAL] the result is WORD, and for [BOOL, BYTE] it is
        // the first entry, BOOL.
        if (rawDatatypes.size() > 0) {
          if (rawDatatypes.contains("INT")) {
            datatype = "INT";
          } else if (rawDatatypes.contains("WORD")) {
            datatype = "WORD";
          } else if (rawDatatypes.contains("REAL")) {
            datatype = "REAL";
          } else if (rawDatatypes.contains("LREAL")) {
            datatype = "LREAL";
          } else {
            datatype = rawDatatypes.get(0);
          }
        } else if (functionBlockDatatypes.contains("INT")) {
          // With no raw type left, the same preference order is applied to the function block
          // list, and its first entry is used as the fallback.
          datatype = "INT";
        } else if (functionBlockDatatypes.contains("WORD")) {
          datatype = "WORD";
        } else if (functionBlockDatatypes.contains("REAL")) {
          datatype = "REAL";
        } else if (functionBlockDatatypes.contains("LREAL")) {
          datatype = "LREAL";
        } else {
          datatype = functionBlockDatatypes.get(0);
        }
      }

      // at
      List<String> directtypes = controller.
        getResourceDevice().
        getDeviceInfo().
        getGroupDirecttypeList(enumGroup.name(), getAddressDatatype(datatype));

      // With only instance or struct types left, the group choices are reduced to GLOBAL and
      // GLOBAL_RETAIN, since the panel lists instance types only for those two groups. A group
      // pinned above is removed as well when it is neither of those two.
      if (rawDatatypes.size() < 1) {
        // The narrowing is done after the address types are computed, so those already refer to
        // the originally selected group.
        enumGroups.retainAll(Arrays.asList(GLOBAL, GLOBAL_RETAIN));
      }

      // The direct types passed here belong to the chosen group and datatype, with struct types
      // mapped to DWORD by getAddressDatatype.
      return new GlobalVariablesEditController(action, controller,
        enumGroups, enumGroup, rawDatatypes, functionBlockDatatypes,
        name, size, datatype, directtypes, at, address, bit, initialValue, comment, hotDownloadEnabled, directAdd);
    }

    /**
     * Get Group.
     *
     * @return group.
     */
    public EnumGroup getEnumGroup()
    {
      // Returns the group after build has resolved it; before build this may still be null when
      // only a list was given.
      return enumGroup;
    }

  }

  /**
   * This component returns the panel you are editing.
   *
   * @return panel.
   */
  @Override
  public GlobalVariablesEditPanel getComponent()
  {
    // The panel is created once in the constructor, so every call returns the same instance.
    return panel;
  }

  /**
   * Shared placeholder with a null controller and empty lists. It uses the CONSTANT group so the
   * constructor's setup branch for it never calls the controller, and isStructDatatype returns
   * false for a null controller.
   */
  public static final GlobalVariablesEditController EMPTY = new GlobalVariablesEditController(
    LocalGlobalVariableAddPanelController.ACTION.ADD, null,
    new ArrayList<>(), EnumGroup.CONSTANT,
    new ArrayList<>(), new ArrayList<>(), "", "", "",
    new ArrayList<>(), "", "", "", "", "", false, false
  );

  /**
   * Retrieve information from your variable and save it.
   *
   * @param variable variable.
   */
  @Override
  public void store(VARIABLE variable)
  {
    // Any datatype from the function block list, struct names included, marks the variable as an
    // instance. The flag is only ever set to true here, never cleared.
    if (functionBlockDatatypes.contains(panel.getDatatype())) {
      variable.setVarInstance(true);
    }

    // A struct with a memory address but no address type gets a default from the DWORD address
    // pool of the panel's group, chosen by getAtOrDefault.
    String at = panel.getAt();
    if (isStructDatatype(panel.getDatatype())
      && (at == null || at.isEmpty())
      && !panel.getMemoryAddress().isEmpty()) {
      List<String> directtypes = controller.
        getResourceDevice().
        getDeviceInfo().
        getGroupDirecttypeList(panel.getGroup(), getAddressDatatype(panel.getDatatype()));
      at = getAtOrDefault(directtypes, at);
    }

    // Struct initial values are rebuilt from member defaults when blank or "0"; otherwise the
    // entered text is kept.
    String initialValue = panel.getInitialValue();
    if (isStructDatatype(panel.getDatatype())) {
      initialValue = getStructInitialValue(panel.getDatatype(), initialValue);
    }

    // Every field is copied from the panel, so what gets stored is what the panel shows at the
    // time of the call, not what the builder was given.
    variable.setGroup(panel.getGroup());
    variable.setTag(panel.getVariableName());
    variable.setAt(at);
    variable.setAddress(panel.getMemoryAddress());
    variable.setBit(panel.getBit());
    variable.setDatatype(panel.getDatatype());
    variable.getVariableText().setText(panel.getComment());
    variable.setInitialvalue(initialValue);
    variable.setSize(panel.getVariableSize());
    // The value is always reset to an empty string when the variable is stored.
    variable.setValue("");

    // When this variable has no memory address, or was edited and had none at the start, storing
    // it switches hot download off on the resource properties.
    if (verifyHotDownload()) {
      ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
      properties.setHotDownloadEnabled(false);
    }
  }

  /**
   * this method is responsible for returning whether the GlobalsEditPanel is valid.
   *
   * @return <code>true</code> if this controller is valid, <code>false</code> otherwise.
   */
  @Override
  public boolean isValid()
  {
    // Reflects the last verifyValidity run inside propertyChange; before the first panel change it
    // is the initial true.
    return isValid;
  }

  /**
   * decide whether the property change listener is added or not.
   *
   * @param listener property change listener.
   */
  @Override
  public synchronized void addPropertyChangeListener(final PropertyChangeListener listener)
  {
    // Listeners receive PROP_VALID events with the old and new validity from propertyChange.
    this.support.addPropertyChangeListener(listener);
  }

  /**
   * decide whether the property change listener is removed or not.
   *
   * @param listener property change listener.
   */
  @Override
  public synchronized void removePropertyChangeListener(final PropertyChangeListener listener)
  {
    this.support.removePropertyChangeListener(listener);
  }

  /**
   * this method is responsible for returning whether the GlobalsEdit is valid.
   *
   * @param evt property change event.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Each branch handles one panel property. After the switch, validation always runs for every
    // event, including property names not listed.
    switch (evt.getPropertyName()) {
      case "PropGroup" -> {
        // The group is read back from the panel as a name, so it must be an EnumGroup constant
        // name.
        EnumGroup enumGroup = EnumGroup.valueOf(panel.getGroup());

        // The new group's device datatypes are intersected with rawDatatypes, so a builder filter
        // still applies after the group changes.
        List<String> datatypes = controller.
          getResourceDevice().
          getDeviceInfo().
          getGroupDatatypeList(enumGroup.name());

        datatypes.retainAll(rawDatatypes);

        // The current datatype is kept when it is still offered, or when the group is GLOBAL or
        // GLOBAL_RETAIN, which also list function block types. Otherwise it falls back to the
        // first remaining type, for example INT becomes BOOL when the new group offers only
        // [BOOL].
        String datatype = !datatypes.contains(panel.getDatatype()) && GLOBAL != enumGroup && GLOBAL_RETAIN != enumGroup
          ? datatypes.get(0) : panel.getDatatype();

        // CONSTANT variables are not given an address: the address option is disabled and both
        // address fields are cleared.
        if (CONSTANT == enumGroup) {
          List<String> directtypes = controller.
            getResourceDevice().
            getDeviceInfo().
            getGroupDirecttypeList(enumGroup.name(), datatype);

          panel.setAt(directtypes.toArray(new String[directtypes.size()]));
          // The first direct type is selected, and the choice is only enabled when there is more
          // than one.
          panel.setAt(directtypes.iterator().next());
          panel.setAtEnabled(directtypes.size() > 1);

          panel.setAddressOptionEnabled(false);
          
          panel.setModbusAddress("");
          panel.setMemoryAddress("");
        } else if (functionBlockDatatypes.contains(datatype)) {
          // Function block and struct types get a single empty address type, a fixed size of 0,
          // and no initial value.
          panel.setAt(new String[] {""});
          panel.setAt("");
          panel.setAtEnabled(false);

          panel.setAddressOptionEnabled(true);

          panel.setMemoryAddress("");
          panel.setModbusAddress("");

          panel.setInitialValue("");
          panel.setVariableSizeEditable(false);
          panel.setVariableSize("0");
          panel.setInitialValueEditable(false);
        } else {
          // Plain datatypes get the new group's address types and editable size and initial value
          // fields.
          List<String> directtypes = controller.
            getResourceDevice().
            getDeviceInfo().
            getGroupDirecttypeList(enumGroup.name(), datatype);

          panel.setAt(directtypes.toArray(new String[directtypes.size()]));
          panel.setAt(directtypes.iterator().next());
          panel.setAtEnabled(directtypes.size() > 1);

          panel.setVariableSizeEditable(true);
          
          // A blank initial value, as left behind by a function block type, is reset to "0" so
          // that validation sees a number.
          if (panel.getInitialValue().isEmpty()) {
            panel.setInitialValue("0");
          }          
          
          panel.setInitialValueEditable(true);

          // Updates Modbus Address
          try {
            // The Modbus field is recomputed from the memory address and bit, with an empty bit
            // counting as 0. A result of -1 is shown as blank, and a non-numeric address or bit
            // leaves the field blank through the NumberFormatException catch.
            int address = controller.
              getResourceDevice().
              getDeviceInfo().
              conversionAddressToModbus(panel.getGroup(),
                panel.getAt(),
                panel.getDatatype(),
                Integer.valueOf(panel.getMemoryAddress()),
                panel.getBit().isEmpty() ? 0 : Short.valueOf(panel.getBit())).
              getAddress();

            panel.setModbusAddress(address == -1 ? "" : String.valueOf(address));
          } catch (NumberFormatException ex) {
            panel.setModbusAddress("");
          }

          
          panel.setAddressOptionEnabled(true);
        }

        // The datatype list is refreshed after the branch above, using the same group rule as the
        // constructor: only GLOBAL and GLOBAL_RETAIN also show function block types.
        if (GLOBAL == enumGroup || GLOBAL_RETAIN == enumGroup) {
          panel.setDatatype(
            datatypes.toArray(new String[datatypes.size()]),
            functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
        } else {
          panel.setDatatype(
            datatypes.toArray(new String[datatypes.size()]));
        }

        // The datatype chosen above is set again because replacing the list items may reset the
        // selection.
        panel.setDatatype(datatype);

        // The bit field is only editable, and reset to "0", for a BOOL that has a memory address
        // outside CONSTANT; in every other case it is cleared.
        if (panel.getDatatype().equals("BOOL")
          && !panel.getMemoryAddress().isEmpty()
          && CONSTANT != enumGroup) {
          panel.setBitEditable(true);
          panel.setBit("0");
        } else {
          panel.setBitEditable(false);
          panel.setBit("");
        }
      }

      case "PropDatatype" -> {
        // On a datatype change the group stays the same; only the fields that depend on the
        // datatype are reset.
        EnumGroup enumGroup = EnumGroup.valueOf(panel.getGroup());

        // Instance types lock size, initial value, address type and comment; the else branch
        // unlocks them again for plain types.
        if (functionBlockDatatypes.contains(panel.getDatatype())) {
          panel.setVariableSize("0");
          panel.setVariableSizeEditable(false);
          panel.setInitialValue("");
          panel.setInitialValueEditable(false);
          panel.setAt(new String[] {""});
          panel.setAt("");
          panel.setAtEnabled(false);
          panel.setCommentEditable(false);
        } else {
          // Address types are looked up with the datatype as it is, not through
          // getAddressDatatype, so a struct reaching this branch isn't mapped to DWORD.
          List<String> directtypes = controller.
            getResourceDevice().
            getDeviceInfo().
            getGroupDirecttypeList(enumGroup.name(), panel.getDatatype());

          panel.setAt(directtypes.toArray(new String[directtypes.size()]));
          panel.setAt(directtypes.iterator().next());
          panel.setAtEnabled(directtypes.size() > 1);
          panel.setVariableSizeEditable(true);
          panel.setInitialValueEditable(true);
          panel.setCommentEditable(true);
        }

        // Same bit rule as in the group change branch: an editable bit set to "0" only for a BOOL
        // with a memory address outside CONSTANT.
        if (panel.getDatatype().equals("BOOL")
          && !panel.getMemoryAddress().isEmpty()
          && CONSTANT != enumGroup) {
          panel.setBitEditable(true);
          panel.setBit("0");
        } else {
          panel.setBitEditable(false);
          panel.setBit("");
        }
      }

      case "PropAddressType" -> {
        // When switching to memory addressing, the bit is unlocked only for a BOOL that already
        // has an address, and cleared for other types.
        if (panel.getAddressType() == GlobalVariablesEditPanel.ADDRESS_TYPES.MEMORY) {
          if (panel.getDatatype().equals("BOOL")) {
            if (!panel.getMemoryAddress().isEmpty()) {
              panel.setBitEditable(true);
            }
          } else {
            panel.setBit("");
          }
        } else {
          // In Modbus mode the bit can't be edited; a BOOL keeps the bit it got from the Modbus
          // conversion, while other types lose theirs.
          if (!panel.getDatatype().equals("BOOL")) {
            panel.setBit("");
          }

          panel.setBitEditable(false);
        }
      }

      case "PropMemoryAddress" -> {
        // Only handled in memory mode, so that values written by the Modbus branch don't feed back
        // into another conversion.
        if (panel.getAddressType() == GlobalVariablesEditPanel.ADDRESS_TYPES.MEMORY) {
          if (panel.getDatatype().equals("BOOL") && !panel.getMemoryAddress().isEmpty()) {
            panel.setBitEditable(true);

            // A BOOL that has just gained an address gets bit "0" unless a bit is already present.
            if (panel.getBit().isEmpty()) {
              panel.setBit("0");
            }
          } else {
            panel.setBitEditable(false);
            panel.setBit("");
          }

          // Updates Modbus Address
          try {
            // Same conversion as in the group branch: a non-numeric address clears the Modbus
            // field instead of failing.
            int address = controller.
              getResourceDevice().
              getDeviceInfo().
              conversionAddressToModbus(panel.getGroup(),
                panel.getAt(),
                panel.getDatatype(),
                Integer.valueOf(panel.getMemoryAddress()),
                panel.getBit().isEmpty() ? 0 : Short.valueOf(panel.getBit())).
              getAddress();

            panel.setModbusAddress(address == -1 ? "" : String.valueOf(address));
          } catch (NumberFormatException ex) {
            panel.setModbusAddress("");
          }
        }
      }

      case "PropModbusAddress" -> {
        // Only handled in Modbus mode, which is the reverse of the memory mode branch.
        if (panel.getAddressType() == GlobalVariablesEditPanel.ADDRESS_TYPES.MODBUS) {
          try {
            // The conversion returns the memory address at index 0 and the bit at index 1; the bit
            // is only used for BOOL.
            int[] values = controller.
              getResourceDevice().
              getDeviceInfo().
              conversionModbusToAddress(panel.getGroup(),
                panel.getAt(),
                panel.getDatatype(),
                Integer.valueOf(panel.getModbusAddress()));
            
            panel.setMemoryAddress(String.valueOf(values[0]));
            
            if ("BOOL".equals(panel.getDatatype())) {
              panel.setBit(String.valueOf(values[1]));
            } else {
              panel.setBit("");
            }
          } catch (NumberFormatException ex) {
            // Non-numeric Modbus input clears both the memory address and the bit.
            panel.setMemoryAddress("");
            panel.setBit("");
          }
        }
      }

      case "PropBit" -> {
        // A bit change only affects the Modbus address when editing in memory mode.
        if (panel.getAddressType() == GlobalVariablesEditPanel.ADDRESS_TYPES.MEMORY) {
          // Updates Modbus Address
          try {
            int address = controller.
              getResourceDevice().
              getDeviceInfo().
              conversionAddressToModbus(panel.getGroup(),
                panel.getAt(),
                panel.getDatatype(),
                Integer.valueOf(panel.getMemoryAddress()),
                panel.getBit().isEmpty() ? 0 : Short.valueOf(panel.getBit())).
              getAddress();

            panel.setModbusAddress(address == -1 ? "" : String.valueOf(address));
          } catch (NumberFormatException ex) {
            panel.setModbusAddress("");
          }
        }
      }

      case "PropVariableSize" -> {
        try {
          // The initial value becomes editable when the size can be edited and either the size is
          // 0 or less or the datatype is one of the DATATYPES. A size that isn't numeric locks it.
          if (panel.isVariableSizeEditable()
            && (Integer.valueOf(panel.getVariableSize()) <= 0 || DATATYPES.contains(getComponent().getDatatype()))) {
            panel.setInitialValueEditable(true);
          } else {
            panel.setInitialValueEditable(false);
          }
        } catch (NumberFormatException ex) {
          panel.setInitialValueEditable(false);
        }
      }
    }

    // Validation runs after every handled event, so isValid always matches the panel state that
    // the branch above just produced.
    boolean oldValid = isValid;
    isValid = verifyValidity();
    // The hot download message is shown only when the input is valid; an error message from
    // verifyValidity stays visible otherwise.
    if (isValid && verifyHotDownload()) {
      panel.setMessage(Bundle.VariablesEditController_verifyValidity_hotDownload(), false);
    }
    // PropertyChangeSupport fires only when the old and new values differ, so listeners hear about
    // changes of validity only.
    support.firePropertyChange(PROP_VALID, oldValid, isValid);
  }

  /**
   * Global Variables Edit constructor.
   *
   * @param action            action.
   * @param controller        controller.
   * @param enumGroups        groups.
   * @param enumGroup         group.
   * @param rawDatatypes      filtered raw data types.
   * @param functionBlockDatatypes    filtered function blocks data types.
   * @param name              name.
   * @param size              size.
   * @param datatype          data type.
   * @param directtypes       At.
   * @param at                at.
   * @param address           memory address.
   * @param bit               bit.
   * @param initialValue      initial value.
   * @param comment           comment.
   * @param hotDownloadEnable hot download.
   * @param directAdd         Directly add variables to the global file or create a temp local file .tag.
   */
  public GlobalVariablesEditController(
    final LocalGlobalVariableAddPanelController.ACTION action,
    final VariablesController controller,
    final List<EnumGroup> enumGroups,
    final EnumGroup enumGroup,
    final List<String> rawDatatypes,
    final List<String> functionBlockDatatypes,
    final String name,
    final String size,
    final String datatype,
    final List<String> directtypes,
    final String at, final String address, final String bit,
    final String initialValue,
    final String comment, final boolean hotDownloadEnable,
    final boolean directAdd)
  {
    // The support object is created first, so listeners can be added as soon as the constructor
    // returns.
    this.support = new PropertyChangeSupport(this);

    this.controller = controller;
    this.rawDatatypes = rawDatatypes;
    this.functionBlockDatatypes = functionBlockDatatypes;
    this.action = action;
    this.directAdd = directAdd;
    // Records whether the variable started without a memory address; verifyHotDownload uses this
    // for edits.
    this.withoutAddress = address.isEmpty();
    this.hotDownloadEnabled = hotDownloadEnable;

    // The panel is created and filled here, before this controller is registered as its listener
    // at the end of the constructor.
    panel = new GlobalVariablesEditPanel();

    // Group constants are turned into their names because the panel works with strings and
    // propertyChange reads them back with valueOf.
    String[] groups = new String[enumGroups.size()];

    for (int i = 0; i < groups.length; i++) {
      groups[i] = enumGroups.get(i).name();
    }

    panel.setGroups(groups);
    panel.setGroup(enumGroup.name());
    // The group choice is enabled only when there is more than one group, for example not after
    // build pinned GLOBAL_SYSTEM.
    panel.setGroupEnabled(groups.length > 1);
    panel.setVariableName(name);
    // The name can be edited only when adding; in edit mode the name check in verifyValidity is
    // also skipped.
    panel.setVariableNameEditable(LocalGlobalVariableAddPanelController.ACTION.ADD == action);

    // Function block types are offered only in GLOBAL and GLOBAL_RETAIN, the same rule that
    // propertyChange applies after a group change.
    if (GLOBAL == enumGroup || GLOBAL_RETAIN == enumGroup) {
      panel.setDatatype(
        rawDatatypes.toArray(new String[rawDatatypes.size()]),
        functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
    } else {
      panel.setDatatype(
        rawDatatypes.toArray(new String[rawDatatypes.size()]));
    }

    panel.setDatatype(datatype);
    // The datatype choice is disabled when exactly one type is available across both lists.
    panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);

    panel.setVariableSize(size);
    panel.setInitialValue(initialValue);
    panel.setComment(comment);
    panel.setAt(at);

    // In direct add mode the group list is replaced with GLOBAL and GLOBAL_RETAIN and enabled,
    // whatever the builder chose.
    if (this.directAdd) {
      panel.setGroupEnabled(true);
      panel.setGroups(new String[] {"GLOBAL", "GLOBAL_RETAIN"});
    }

    // CONSTANT gets no address or bit and keeps the given address type among its direct types.
    if (CONSTANT == enumGroup) {
      panel.setAt(directtypes.toArray(new String[directtypes.size()]));
      panel.setAt(at);
      panel.setAtEnabled(directtypes.size() > 1);

      panel.setAddressOptionEnabled(false);

      panel.setModbusAddress("");
      panel.setMemoryAddress("");

      panel.setBitEditable(false);
      panel.setBit("");
    } else if (GLOBAL_SYSTEM == enumGroup || GLOBAL_PARAMETER == enumGroup) {
      // System and parameter variables are shown read-only: name, size, datatype, initial value,
      // comment, address type and address option are all locked.
      panel.setVariableNameEditable(false);

      panel.setVariableSizeEditable(false);
      panel.setDatatypeEnabled(false);
      panel.setInitialValueEditable(false);
      panel.setCommentEditable(false);

      panel.setAt(directtypes.toArray(new String[directtypes.size()]));
      panel.setAt(at);
      panel.setAtEnabled(false);

      panel.setAddressOptionEnabled(false);

      panel.setMemoryAddress(address);

      // GLOBAL_PARAMETER never gets a Modbus address; GLOBAL_SYSTEM gets one converted from its
      // address and bit.
      if (GLOBAL_PARAMETER == enumGroup) {
        panel.setModbusAddress("");
      } else {
        // Updates Modbus Address
        try {
          int modbusAddress = controller.
            getResourceDevice().
            getDeviceInfo().
            conversionAddressToModbus(enumGroup.name(),
                    at,
                    datatype,
                    Integer.valueOf(address),
                    bit.isEmpty() ? 0 : Short.valueOf(bit)).
                getAddress();
          
          panel.setModbusAddress(modbusAddress == -1 ? "" : String.valueOf(modbusAddress));
        } catch (NumberFormatException ex) {
          panel.setModbusAddress("");
        }
      }

      panel.setBitEditable(false);
      // The given bit is displayed but locked.
      panel.setBit(bit);
    } else if (functionBlockDatatypes.contains(datatype)) {
      // Instance types start with an empty address type and lock size, initial value and comment.
      panel.setAt(new String[] {""});
      panel.setAt("");
      panel.setAtEnabled(false);

      panel.setVariableSizeEditable(false);
      // Structs show a generated member default when the given value is blank or "0"; other
      // function block types show no initial value.
      panel.setInitialValue(isStructDatatype(datatype) ? getStructInitialValue(datatype, initialValue) : "");
      panel.setInitialValueEditable(false);
      panel.setCommentEditable(false);

      panel.setMemoryAddress(address);

      // Structs may carry an address, so they get address types from the DWORD pool, falling back
      // to the first entry when the given one isn't offered.
      if (isStructDatatype(datatype)) {
        panel.setAt(directtypes.toArray(new String[directtypes.size()]));
        panel.setAt(getAtOrDefault(directtypes, at));
        panel.setAtEnabled(directtypes.size() > 1);
      }
      
      // Updates Modbus Address
      try {
        // The address type is read back from the panel so that the struct default chosen above is
        // used in the conversion.
        int modbusAddress = controller.
          getResourceDevice().
          getDeviceInfo().
          conversionAddressToModbus(enumGroup.name(),
                  panel.getAt(),
                  datatype,
                  Integer.valueOf(address),
                  bit.isEmpty() ? 0 : Short.valueOf(bit)).
              getAddress();

        panel.setModbusAddress(modbusAddress == -1 ? "" : String.valueOf(modbusAddress));
      } catch (NumberFormatException ex) {
        panel.setModbusAddress("");
      }
      
      panel.setBitEditable(false);
      // The bit is always cleared for instance types, whatever the builder passed.
      panel.setBit("");
    } else {
      // Plain datatypes show the given address type, address and converted Modbus address.
      panel.setAt(directtypes.toArray(new String[directtypes.size()]));
      panel.setAt(at);
      panel.setAtEnabled(directtypes.size() > 1);

      panel.setMemoryAddress(address);

      // Updates Modbus Address
      try {
        int modubusAddress = controller.
          getResourceDevice().
          getDeviceInfo().
          conversionAddressToModbus(enumGroup.name(),
                  at,
                  datatype,
                  Integer.valueOf(address),
                  bit.isEmpty() ? 0 : Short.valueOf(bit)).
              getAddress();

        panel.setModbusAddress(modubusAddress == -1 ? "" : String.valueOf(modubusAddress));
      } catch (NumberFormatException ex) {
        panel.setModbusAddress("");
      }

      // The bit is shown and editable only for a BOOL with a memory address; for example a WORD at
      // address 4 ends up with an empty, locked bit.
      if (panel.getDatatype().equals("BOOL") && !panel.getMemoryAddress().isEmpty()) {
        panel.setBitEditable(true);
        panel.setBit(bit);
      } else {
        panel.setBitEditable(false);
        panel.setBit("");
      }
    }

    // Registered last, so the setter calls above run before this controller listens to the panel.
    panel.addPropertyChangeListener(this);
  }

  /**
   * considers whether the name of the datatype is a struct or not.
   *
   * @param datatype hase the name of the datatype to be verified.
   * @return whether a datatype is a struct or not.
   */
  private boolean isStructDatatype(String datatype)
  {
    // Same test as the builder's version, plus the null check needed by EMPTY, which has no
    // controller.
    return controller != null && (Arrays.asList(controller.getStructDatatypeNames()).contains(datatype)
      || (functionBlockDatatypes.contains(datatype) && !datatype.startsWith("FB_")));
  }

  /**
   * Data type used to compute address pools
   *
   * @param datatype hase the name of the datatype to be verified.
   * @return data type of the address
   */
  private String getAddressDatatype(String datatype)
  {
    // Same mapping as in the builder: struct variables use DWORD address types.
    return isStructDatatype(datatype) ? DATATYPES.DWORD.name() : datatype;
  }

  
  /**
   * Keeps the current address type if it is one of the offered direct types; otherwise returns the
   * first offered one, or "" when none are offered.
   */
  private String getAtOrDefault(List<String> directtypes, String at)
  {
    if (at != null && !at.isEmpty() && directtypes.contains(at)) {
      return at;
    }
    return directtypes.isEmpty() ? "" : directtypes.get(0);
  }

  
  /**
   * Builds a struct's default initial value with one entry per member. For members of types INT,
   * STRING and REAL the result is "0;'';0".
   */
  private String getStructInitialValue(String datatype, String initialValue)
  {
    if (!isStructDatatype(datatype)) {
      return initialValue;
    }

    IecStruct iecStruct = controller.getIecStruct(datatype);
    // When the controller has no struct definition for the name, the given value is returned, with
    // null turned into "".
    if (iecStruct == null) {
      return initialValue == null ? "" : initialValue;
    }

    List<String> args = VariableUtils.getIECArgList(iecStruct);

    // A value entered by the user wins; only null, blank or "0" (spaces ignored) are replaced by
    // the generated defaults.
    if (initialValue != null && !initialValue.isBlank() && !"0".equals(initialValue.trim())) {
      return initialValue;
    }

    StringBuilder sb = new StringBuilder();
    for (String arg : args) {
      // A separator goes before every member except the first, matching the ";" split used by
      // verifyValidity.
      if (sb.length() > 0) {
        sb.append(';');
      }
      String memberDatatype = iecStruct.getMemberDataType(arg);
      // STRING members default to an empty quoted string, and every other member type defaults to
      // "0".
      String defaultValue = DATATYPES.STRING.toString().equals(memberDatatype) ? "''" : "0";
      sb.append(defaultValue);
    }
    return sb.toString();
  }

  /**
   * True when hot download is on and either the panel has no memory address, or an existing
   * variable that started without an address is being edited.
   */
  private boolean verifyHotDownload()
  {
    return (hotDownloadEnabled)
      && (panel.getMemoryAddress().isEmpty()
      || (withoutAddress && action == LocalGlobalVariableAddPanelController.ACTION.EDIT));

  }

  /**
   * Clears the message, then checks name, size, initial value, address, bit and group in that
   * order. The size, initial value and bit checks run only while everything so far is valid, so
   * the message usually belongs to the first failure.
   */
  private boolean verifyValidity()
  {
    boolean valid = true;
    panel.setMessage(null, false);

    // Name checks run only when adding, because the name field is locked when editing.
    if (panel.isVariableNameEditable()) {
      String variableName = panel.getVariableName();

      boolean nameValid = VariableUtils.isVariableTag(variableName);
      boolean isDuplicated = isVariableNameDuplicated(variableName);
      boolean isLiteralName = VariableUtils.isLiteralReservedName(variableName);
      boolean isDummyName = VariableUtils.isDummyReservedName(variableName);

      // The checks take precedence in this order: tag syntax, then reserved literal or dummy
      // names, then duplicates, so a badly formed name is reported even if it also exists.
      if (!nameValid) {
        panel.setMessage(Bundle.VariablesEditController_verifyValidity_name(), true);
      } else if (isLiteralName || isDummyName) {
        panel.setMessage(Bundle.VariablesEditController_verifyValidity_literalName(), true);
        nameValid = false;
      } else if (isDuplicated) {
        panel.setMessage(Bundle.VariablesEditController_verifyValidity_duplicated(), true);
        nameValid = false;
      }

      valid &= nameValid;
    }

    if (valid && panel.isVariableSizeEditable()) {
      // Sizes from 0 to 255 are allowed by default; STRING narrows this to 1 to 254.
      int minimum = 0;
      int maximum = 255;

      boolean validSize;
      try {
        int value = Integer.valueOf(getComponent().getVariableSize());

        if (DATATYPES.contains(getComponent().getDatatype())) {
          if (DATATYPES.valueOf(getComponent().getDatatype()) == DATATYPES.STRING) {
            minimum = 1;
            maximum = 254;
          }
        }

        // For example a STRING of size 0 fails, and the message reports the range 1 to 254.
        validSize = value >= minimum && value <= maximum;
      } catch (NumberFormatException ex) {
        validSize = false;
      }

      valid &= validSize;

      if (!validSize) {
        panel.setMessage(Bundle.VariablesEditController_verifyValidity_size(minimum, maximum), true);
      }
    }

    // Initial values are checked only when editable, so instance types and locked fields skip this
    // step.
    if (valid && panel.isInitialValueEditable()) {
      boolean initialValue = true;
      // STRING values must be in single quotes, ASCII only, and no longer than the size plus the
      // two quotes. For size 10, the text 'abc' (length 5) passes, and a 13-character quoted text
      // fails.
      if (DATATYPES.contains(getComponent().getDatatype())
        && DATATYPES.valueOf(getComponent().getDatatype()) == DATATYPES.STRING) {
        if (getComponent().getInitialValue().startsWith("'") && getComponent().getInitialValue().endsWith("'")) {
          if (!Iec61131Constants.isAscii(getComponent().getInitialValue())) {
            initialValue = false;
            getComponent().
              setMessage(Bundle.VariablesEditController_verifyValidity_initialValue_string2(), true);
          } else if ((Integer.valueOf(getComponent().getVariableSize()) + 2) < getComponent().getInitialValue().length()) {
            initialValue = false;
            getComponent().
              setMessage(Bundle.VariablesEditController_verifyValidity_initialValue_string3(), true);
          }
        } else {
          initialValue = false;
          getComponent().
            setMessage(Bundle.VariablesEditController_verifyValidity_initialValue_string1(), true);
        }
      } else {
        try {
          // A value with no ";" is a scalar; values separated by ";" must match the size exactly.
          // For size 3, "1;2;3" is checked element by element, and "1;2" fails.
          String[] initSplit = panel.getInitialValue().split(";");

          if (initSplit.length <= 1) {
            if (!VerifyIEC61131.isIecVariableCompliance(getComponent().getDatatype(), panel.getInitialValue())) {
              initialValue = false;
            }

            if (!getComponent().getDatatype().contains("TIME") && !getComponent().getDatatype().contains("DATE")) {
              // The numeric conversion is only used to make invalid text throw
              // NumberFormatException; the parsed number itself is discarded.
              Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), getComponent().getInitialValue()));
            } else {
              // TIME and DATE types are passed through the duration handler first, so the value is
              // converted before the numeric check.
              String newValue = DateTimeConverterIEC61131.handleDurationType(getComponent().getDatatype(), getComponent().getInitialValue());
              Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), newValue));
            }
          } else {
            // Integer.valueOf on a non-numeric size throws here too and is caught below, which
            // marks the value invalid.
            if (initSplit.length == Integer.valueOf(panel.getVariableSize())) {
              for (String var : initSplit) {
                if (!VerifyIEC61131.isIecVariableCompliance(getComponent().getDatatype(), var)) {
                  initialValue = false;
                  break;
                }

                Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), var));
              }
            } else {
              initialValue = false;
            }
          }
        } catch (NumberFormatException ex) {
          initialValue = false;
        }

        // A single generic message covers every non-string initial value failure.
        if (!initialValue) {
          panel.setMessage(Bundle.VariablesEditController_verifyValidity_initialValue(), true);
        }
      }
      valid &= initialValue;
    }

    // Address validation runs even when earlier checks failed, and its message can replace one set
    // before.
    valid &= validateAddress();

    if (valid && panel.isBitEditable()) {
      boolean validBit;
      try {
        int value = Integer.valueOf(panel.getBit());
        // Bits must be from 0 to 7, the bit positions within a byte.
        validBit = 0 <= value && 7 >= value;
      } catch (NumberFormatException ex) {
        validBit = false;
      }

      valid &= validBit;

      if (!validBit) {
        panel.setMessage(Bundle.VariablesEditController_verifyValidity_bit(0, 7), true);
      }
    }

    if (panel.getGroup() != null) {
      EnumGroup group = EnumGroup.valueOf(panel.getGroup());

      // The result is always false for GLOBAL_SYSTEM and GLOBAL_PARAMETER, whose fields the
      // constructor locks.
      valid &= group != GLOBAL_SYSTEM && group != GLOBAL_PARAMETER;
    }

    return valid;
  }

  /**
   * Checks the memory or Modbus address against the group's device range and the datatype's
   * alignment step. CONSTANT and GLOBAL_PARAMETER pass unchecked, and a missing group fails.
   */
  private boolean validateAddress()
  {
    boolean valid = panel.getGroup() != null;
    if (!valid) {
      return valid;
    }

    EnumGroup group = EnumGroup.valueOf(panel.getGroup());

    if (group != CONSTANT && group != GLOBAL_PARAMETER) {

      if (panel.getAddressType() == GlobalVariablesEditPanel.ADDRESS_TYPES.MEMORY) {

        // An empty address is accepted except for GLOBAL_NETWORK and GLOBAL_IO, which need one.
        if (panel.getMemoryAddress().isEmpty()) {
          if (GLOBAL_NETWORK == group || GLOBAL_IO == group) {
            valid = false;
            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address2(), true);
          }
        } else {
          try {
            Range rangeLimits = controller.
              getResourceDevice().
              getDeviceInfo().
              getRangeGroup(panel.getGroup());

            int value = Integer.valueOf(panel.getMemoryAddress());
            // The byte step is derived from the datatype's bit size, at least 1. A bitsize of 16
            // gives step 2, so address 6 passes and 7 fails; instance types use a step of 4.
            int stepsize = 4;
            if(rawDatatypes.contains(panel.getDatatype())) {
              int bitsize = DATATYPES.valueOf(panel.getDatatype()).getBitsize();
              stepsize = bitsize < 8 ? 1 : bitsize / 8; 
            }

            // The valid range starts at the offset and has range entries. With offset 100 and
            // range 50, addresses 100 to 149 pass and the message reports 100 and 149.
            boolean range = rangeLimits.getOffset() <= value && (rangeLimits.getOffset() + rangeLimits.getRange()) > value;
            if (!range) {
              panel.setMessage(
                Bundle.VariablesEditController_verifyValidity_address3(
                  String.valueOf(rangeLimits.getOffset()),
                  String.valueOf(rangeLimits.getOffset() + rangeLimits.getRange() - 1)),
                true);
            }

            boolean stepSize = value % stepsize == 0;

            if (!stepSize) {
              panel.setMessage(Bundle.VariablesEditController_verifyValidity_address4(stepsize), true);
            }

            // Both messages may be set, with the step message last; validity needs both range and
            // step to hold.
            valid = range && stepSize;
          } catch (NumberFormatException ex) {
            valid = false;
            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address1(), true);
          }
        }
      } else {

        // Modbus mode applies the same rule that GLOBAL_NETWORK and GLOBAL_IO can't be left empty.
        if (panel.getModbusAddress().isEmpty()) {
          if (GLOBAL_NETWORK == group || GLOBAL_IO == group) {
            valid = false;
            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address2(), true);
          }
        } else {
          try {
            Range groupRange = controller.
              getResourceDevice().
              getDeviceInfo().
              getRangeGroup(panel.getGroup());

            Range.Modbus modbus = controller.
              getResourceDevice().
              getDeviceInfo().
              getModbusRange(groupRange, panel.getAt());

            int value = Integer.valueOf(panel.getModbusAddress());
            
            // Register alignment is counted in 16-bit units, at least 1; instance types use 2. A
            // bitsize of 32 gives step 2.
            int stepsize = 2;
            if(rawDatatypes.contains(panel.getDatatype())) {
              int bitsize = DATATYPES.valueOf(panel.getDatatype()).getBitsize();              
              stepsize = bitsize < 16 ? 1 : bitsize / 16; 
            }

            boolean range;
            // BOOL uses bit addressing: the value must be below both the offset plus range times 8
            // and the offset plus limit times 8. With offset 0, range 50 and limit 10, values 0 to
            // 79 pass.
            if ("BOOL".equals(panel.getDatatype())) {
              range = modbus.getBit().getOffset() <= value
                && (modbus.getBit().getOffset() + (groupRange.getRange() * 8)) > value
                && value < (modbus.getBit().getOffset() + (modbus.getBit().getLimit() * 8));

              if (!range) {
                panel.setMessage(
                  Bundle.VariablesEditController_verifyValidity_address3(
                    String.valueOf(modbus.getBit().getOffset()),
                    String.valueOf((modbus.getBit().getOffset() + modbus.getBit().getLimit() * 8) - 1)),
                  true);
              }
            } else {

              // Registers hold two bytes, so the register span is half the group range. With
              // offset 0 and range 50, values 0 to 24 pass.
              range = modbus.getRegister().getOffset() <= value
                && (modbus.getRegister().getOffset() + (groupRange.getRange() / 2)) > value;

              if (!range) {
                panel.setMessage(
                  Bundle.VariablesEditController_verifyValidity_address3(
                    String.valueOf(modbus.getRegister().getOffset()),
                    String.valueOf(modbus.getRegister().getOffset() + ((groupRange.getRange() / 2) - 1))),
                  true);
              }
            }

            boolean stepValid = value % stepsize == 0;
            if (!stepValid) {
              panel.setMessage(Bundle.VariablesEditController_verifyValidity_address4(stepsize), true);
            }

            // As in memory mode, the address is valid only when it is in range and aligned.
            valid = range && stepValid;
          } catch (NumberFormatException ex) {
            valid = false;
            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address1(), true);
          }
        }
      }
    }

    // Also returns true for CONSTANT and GLOBAL_PARAMETER, which have no address to check.
    return valid;
  }
}
