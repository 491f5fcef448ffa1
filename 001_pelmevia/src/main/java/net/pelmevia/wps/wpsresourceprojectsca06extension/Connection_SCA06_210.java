package net.pelmevia.wps.wpsresourceprojectsca06extension;

import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.Connection_SERVO;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * classe com as infomações de conexão na parte de hardware do Resource SCA06_210.
 */
public class Connection_SCA06_210 extends Connection_SERVO implements ResourceLookup {

  @Override
  public ResourceLookup createResourceLookup() {
    final Connection_SCA06_210 compare = new Connection_SCA06_210();
    compare.setResource(resource);
    return compare;
  }

  @Override
  public void setResource(Resource resource) {
    this.resource = resource;
  }

  /**
   * canConnect is false by default; the CRC check runs only when LADDER is COMPILE after an
   * optional rebuild.
   */
  @Override
  public boolean canConnect() {
    ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
    boolean canConnect = false;
    // Se o LADDER não estiver com o status COMPILE, fazer a compilação
    if (!resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.LADDER)) {
      getResourceLookup(CompileResourceProvider.class).buildAll();
    }
    // Checked again because buildAll may fail and leave LADDER unchanged; then the CRC is skipped
    // and canConnect stays false.
    if (resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.LADDER)) {
      canConnect = compareCrc();
    }
    return canConnect;
  }

  /**
   * Compara o CRC da aplicação com o do equipamento.
   *
   * @return true se os CRCs forem iguais ou se a aplicação tiver até 300 bytes.
   */
  private boolean compareCrc() {
    // Stays false when the comparison returns null or an empty list.
    boolean canConnect = false;
    DefaultCompareDeviceApplication compare = getResourceLookup(DefaultCompareDeviceApplication.class);
    AbstractControllerMemoryArea.MemoryArea memoryArea = getResourceLookup(AbstractControllerMemoryArea.class).getMapMemoryArea()
            .get(AbstractControllerMemoryArea.AREAS.LADDER);
    // Only the LADDER memory area, with base FLASH_INT and offset 0, is compared.
    List<DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection> memoryAreas = List.of(
            new DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection(memoryArea,
                    (short) CompilerVar.CodeStructVarIBase.FLASH_INT.ordinal(), 0));
    List<DefaultCompareDeviceApplication.CompareCrcInfo> compareCrcInfoList = compare.compareCrc(memoryAreas, resource
            .getResourceWorkFolder(), false);
    if (compareCrcInfoList != null) {
      for (DefaultCompareDeviceApplication.CompareCrcInfo compareCrcInfo : compareCrcInfoList) {
        // Only the first entry decides. Connection is also allowed when the application is at most
        // 300 bytes, even if the CRCs differ, e.g. a 250-byte app with a different CRC still
        // connects.
        canConnect = compareCrcInfo
                .isDeviceEqualApplication() || compareCrcInfo.getApplicationCrcInfo().getSize() <= 300;
        break;
      }
    }
    return canConnect;
  }
}
