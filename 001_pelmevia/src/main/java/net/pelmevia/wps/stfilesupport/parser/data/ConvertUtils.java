package net.pelmevia.wps.stfilesupport.parser.data;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Chooses the type two values meet in, following the implicit (widening) conversions of IEC
 * 61131-3 that the Data classes implement in convertTo.
 */
public class ConvertUtils {

  /**
   * Each type with the types it converts to without loss, itself not included.
   */
  private static final Map<DataType, Set<DataType>> IMPLICIT = new EnumMap<>(DataType.class);

  static {
    // BOOL widens only to bit strings, so BOOL and INT have no common type.
    IMPLICIT.put(DataType.BOOL, EnumSet.of(DataType.BYTE, DataType.WORD, DataType.DWORD, DataType.LWORD));
    IMPLICIT.put(DataType.BYTE, EnumSet.of(DataType.WORD, DataType.DWORD, DataType.LWORD));
    IMPLICIT.put(DataType.WORD, EnumSet.of(DataType.DWORD, DataType.LWORD));
    IMPLICIT.put(DataType.DWORD, EnumSet.of(DataType.LWORD));
    IMPLICIT.put(DataType.SINT, EnumSet.of(DataType.INT, DataType.DINT, DataType.LINT, DataType.REAL, DataType.LREAL));
    IMPLICIT.put(DataType.INT, EnumSet.of(DataType.DINT, DataType.LINT, DataType.REAL, DataType.LREAL));
    // DINT does not reach REAL, so DINT and REAL meet in LREAL.
    IMPLICIT.put(DataType.DINT, EnumSet.of(DataType.LINT, DataType.LREAL));
    IMPLICIT.put(DataType.USINT, EnumSet.of(DataType.INT, DataType.DINT, DataType.LINT, DataType.UINT, DataType.UDINT,
        DataType.ULINT, DataType.REAL, DataType.LREAL));
    IMPLICIT.put(DataType.UINT, EnumSet.of(DataType.DINT, DataType.LINT, DataType.UDINT, DataType.ULINT, DataType.REAL,
        DataType.LREAL));
    // REAL is left out here too, so UDINT and REAL meet in LREAL.
    IMPLICIT.put(DataType.UDINT, EnumSet.of(DataType.LINT, DataType.ULINT, DataType.LREAL));
    IMPLICIT.put(DataType.REAL, EnumSet.of(DataType.LREAL));
  }

  /**
   * Smallest first (DataType.DATATYPE_COMPARATOR); among types of the same size integers come
   * before reals, then signed before unsigned before bit strings.
   */
  @SuppressWarnings("unchecked")
  private static final Comparator<DataType> SMALLEST_FIRST = ((Comparator<DataType>) DataType.DATATYPE_COMPARATOR)
      .thenComparing(t -> t == DataType.REAL || t == DataType.LREAL)
      .thenComparing(Comparator.naturalOrder());

  private ConvertUtils() {
  }

  /**
   * The type both operands of a binary operation are converted to. An untyped NUMBER takes the
   * other operand's type; otherwise it is the smallest type both reach, e.g. INT and UINT give
   * DINT, DINT and REAL give LREAL. Types with no common type, such as INT and WORD, throw
   * UnsupportedOperationException.
   */
  public static DataType finalType(DataType type1, DataType type2) {
    // Also covers types with no IMPLICIT entry, e.g. STRING with STRING, and NUMBER with NUMBER.
    if (type1 == type2) {
      return type1;
    }
    if (type1 == DataType.NUMBER) {
      return type2;
    }
    if (type2 == DataType.NUMBER) {
      return type1;
    }
    final Set<DataType> common = reachable(type1);
    common.retainAll(reachable(type2));
    // INT and UINT leave {DINT, LINT, REAL, LREAL}; the size order and the reals-last tie-break
    // choose DINT.
    return common.stream()
        .min(SMALLEST_FIRST)
        .orElseThrow(() -> new UnsupportedOperationException(
            String.format("Incompatible types %s and %s.", type1, type2)));
  }

  /**
   * The type a literal is given for an argument: the smallest of its possible types that the
   * argument accepts, e.g. 1 for an argument taking BOOL or INT becomes BOOL. When the argument
   * accepts none of them, the smallest possible type of the literal is kept.
   */
  public static DataType finalType(Set<DataType> types, Set<DataType> allowedTypes) {
    // Copies into a new set so retainAll leaves the caller's set unchanged.
    final Set<DataType> common = EnumSet.noneOf(DataType.class);
    common.addAll(types);
    common.retainAll(allowedTypes);
    // An empty types set gives null.
    return (common.isEmpty() ? types : common).stream()
        .min(SMALLEST_FIRST)
        .orElse(null);
  }

  private static Set<DataType> reachable(DataType type) {
    // A fresh set on each call, because finalType narrows it with retainAll and IMPLICIT must stay
    // intact. Types with no entry, such as LINT or LREAL, reach only themselves.
    final Set<DataType> types = EnumSet.of(type);
    types.addAll(IMPLICIT.getOrDefault(type, EnumSet.noneOf(DataType.class)));
    return types;
  }
}
