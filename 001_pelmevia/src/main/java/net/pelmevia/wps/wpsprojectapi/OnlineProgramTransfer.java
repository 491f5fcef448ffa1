package net.pelmevia.wps.wpsprojectapi;

/**
 * Backup and restore operations of the online program.
 */
public interface OnlineProgramTransfer {

  /**
   * Property names for the backup and restore pairs of resource, setup and firmware; closeSession
   * has no property name.
   */
  public static final String BACKUP_RESOURCE = "PropBackupResource";
  public static final String RESTORE_RESOURCE = "PropRestoreResource";
  public static final String BACKUP_SETUP = "PropBackupSetup";
  public static final String RESTORE_SETUP = "PropRestoreSetup";
  public static final String BACKUP_FIRMWARE = "PropBackupFirmware";
  public static final String RESTORE_FIRMWARE = "PropRestoreFirmware";

  /**
   * Backup Resource.
   */
  public void backupResource();

  /**
   * Restore Resource.
   */
  public void restoreResource();

  /**
   * Backup Setup.
   */
  public void backupSetup();

  /**
   * Restore Setup.
   */
  public void restoreSetup();

  /**
   * Backup Firmware.
   */
  public void backupFirmware();

  /**
   * Restore Firmware.
   */
  public void restoreFirmware();

  /**
   * Close Session.
   */
  public void closeSession();
}
