package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Utilitário genérico para listar interfaces de rede físicas com um
 * endereço IPv4 associado.
 *
 * A API retorna uma lista de {@link InterfaceInfo}.
 *
 */
public class NetworkInterfacesUtil {

  /**
   * Static utility; not instantiable.
   */
  private NetworkInterfacesUtil() {
  }

  /**
   * Palavras-chave adicionais para exclusão (além de flags).
   */
  private static final List<String> EXCLUDE_KEYWORDS = Arrays.asList(
          "bluetooth", "miniport", "isatap", "teredo", "6to4", "ip-https",
          "loopback", "virtual", "vpn");

  /**
   * Verifica se o endereço de hardware tem o tamanho de um MAC físico (6 bytes).
   */
  private static boolean hasPhysicalMac(byte[] mac) {
    // Only 6-byte hardware addresses count as physical; null and any other length are rejected.
    return mac != null && mac.length == 6;
  }

  /**
   * Verifica se o endereço é IPv4 unicast "normal" e se existe broadcast
   * definido.
   */
  private static boolean isUnicastIPv4WithBroadcast(InterfaceAddress ia) {
    if (ia == null) {
      return false;
    }
    if (ia.getBroadcast() == null) {
      return false;
    }
    InetAddress addr = ia.getAddress();
    return addr instanceof Inet4Address
            && !addr.isAnyLocalAddress()
            && !addr.isLoopbackAddress()
            && !addr.isMulticastAddress();
  }

  /**
   * Estrutura leve representando uma interface válida.
   */
  public static class InterfaceInfo {

    public final String name;            // NetworkInterface.getName()
    public final String displayName;     // NetworkInterface.getDisplayName()
    public final String macAddress;      // MAC em formato XX-XX-XX-XX-XX-XX
    public final Inet4Address address;   // Primeiro IPv4 associado

    public InterfaceInfo(String name, String displayName, String mac, Inet4Address address) {
      this.name = name;
      this.displayName = displayName;
      this.macAddress = mac;
      this.address = address;
    }

    /**
     * Chave estável para identificação (nome + MAC).
     */
    public String getKey() {
      return name + "|" + (macAddress != null ? macAddress : "");
    }

    @Override
    public String toString() {
      // Pode ser usado diretamente em JComboBox / listas simples.
      return String.format("%s (%s)", displayName, name);
    }

    public String getName() {
      return name;
    }

    public String getDisplayName() {
      return displayName;
    }

    public String getMacAddress() {
      return macAddress;
    }
  }

  /**
   * Lista interfaces físicas (ativas, não loopback, não virtuais, não
   * ponto-a-ponto) com ao menos um IPv4 unicast que possua broadcast (usa o
   * primeiro encontrado).
   *
   * Não imprime nada; log/tratamento de erro externo deve ocorrer onde a chamada
   * é feita.
   *
   * @return lista de InterfaceInfo (ordem conforme enumeração do sistema).
   * @throws SocketException se houver erro ao enumerar interfaces.
   */
  public static List<InterfaceInfo> listInterfaces() throws SocketException {
    // The null guard protects against getNetworkInterfaces returning null when no interfaces are
    // found.
    Enumeration<NetworkInterface> nicList = NetworkInterface.getNetworkInterfaces();
    if (nicList == null) {
      return Collections.emptyList();
    }

    List<InterfaceInfo> out = new ArrayList<>();

    while (nicList.hasMoreElements()) {
      NetworkInterface nic = nicList.nextElement();

      // Filters run cheapest first; a flag that cannot be read excludes the interface, except
      // isUp, which is treated as down.
      if (!isUp(nic)) {
        continue;
      }
      if (isLoopback(nic)) {
        continue;
      }
      if (isVirtual(nic)) {
        continue;
      }
      if (isPointToPoint(nic)) {
        continue;
      }

      // Both names are lower-cased with Locale.ROOT so keyword matching does not depend on the
      // default locale; null names become "".
      String display = Optional.ofNullable(nic.getDisplayName()).orElse("").toLowerCase(Locale.ROOT);
      String name = Optional.ofNullable(nic.getName()).orElse("").toLowerCase(Locale.ROOT);

      if (containsExcludedKeyword(display, name)) {
        continue;
      }

      byte[] macBytes = getHardwareAddress(nic);

      if (!hasPhysicalMac(macBytes)) {
        continue;
      }

      Inet4Address chosen = null;

      // Takes the first qualifying address only; an interface with none is dropped.
      for (InterfaceAddress ia : nic.getInterfaceAddresses()) {
        if (isUnicastIPv4WithBroadcast(ia)) {
          chosen = (Inet4Address) ia.getAddress();
          break;
        }
      }

      if (chosen != null) {
        String formattedMac = formatMac(macBytes);
        // The stored name and display name are the original case, not the lower-cased copies used
        // for filtering.
        out.add(new InterfaceInfo(nic.getName(), nic.getDisplayName(), formattedMac, chosen));
      }
    }
    return out;
  }

  // ================= Helpers internos =================
  private static boolean isUp(NetworkInterface nic) {
    try {
      return nic.isUp();
    } catch (SocketException e) {
      return false;
    }
  }

  private static boolean isLoopback(NetworkInterface nic) {
    try {
      return nic.isLoopback();
    } catch (SocketException e) {
      return true; // fail-safe
    }
  }

  private static boolean isVirtual(NetworkInterface nic) {
    try {
      return nic.isVirtual();
    } catch (Exception e) {
      return true;
    }
  }

  private static boolean isPointToPoint(NetworkInterface nic) {
    try {
      return nic.isPointToPoint();
    } catch (SocketException e) {
      return true;
    }
  }

  private static boolean containsExcludedKeyword(String displayNameLower, String nameLower) {
    // Substring match, so for example "vpn" also excludes any name that contains it.
    for (String kw : EXCLUDE_KEYWORDS) {
      if (displayNameLower.contains(kw) || nameLower.contains(kw)) {
        return true;
      }
    }
    return false;
  }

  private static byte[] getHardwareAddress(NetworkInterface nic) {
    try {
      return nic.getHardwareAddress();
    } catch (SocketException e) {
      return null;
    }
  }

  /**
   * Formata bytes do MAC no estilo XX-XX-XX-XX-XX-XX (uppercase). Se mac for
   * null/vazio retorna string vazia.
   */
  private static String formatMac(byte[] mac) {
    if (mac == null || mac.length == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < mac.length; i++) {
      if (i > 0) {
        sb.append('-');
      }
      // Example: bytes 0x0A and 0xFF format as "0A-FF"; %02X prints a negative byte as its
      // unsigned two-digit hex value.
      sb.append(String.format("%02X", mac[i]));
    }
    return sb.toString();
  }
}
