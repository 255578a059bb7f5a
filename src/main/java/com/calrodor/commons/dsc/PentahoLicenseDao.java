/*
 * Singleton that keeps license keys as Base64 strings in an XML properties file and hands them out
 * as byte arrays by name. The first public call chooses the file: a path from a system property,
 * else a file under PENTAHO_DIR in the user home, else one in the current directory, writing the
 * in-memory properties to it when it is missing or empty. Reads take a shared lock and writes an
 * exclusive lock on a companion lock file, and each write first rereads the file and then
 * reapplies the pending change, so entries written by other processes are kept. A reload is
 * skipped while the file's modification time has not advanced, and the public methods are
 * synchronized on the instance.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;
import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public enum PentahoLicenseDao {
  INSTANCE;

  private static enum Mode {
    SYS_PROP, USER_HOME, CURRENT_DIR
  };

  private static final Log logger = LogFactory
      .getLog(PentahoLicenseDao.class);

  static final String PROP_USER_DIR = new ObfuscatedString(
      new long[]{8886364684689116751L, 2817372343209238952L}).toString();

  static final String INSTALLED_LICENSES_FILE = new ObfuscatedString(
      new long[]{6344305969392853112L, -1051772998092295862L,
          -149205877098145915L, -2452868493739815597L}).toString();

  static final String PENTAHO_DIR = new ObfuscatedString(
      new long[]{8095339531827530596L, -8976484902807755271L})
      .toString();
  static final String PROP_USER_HOME = new ObfuscatedString(
      new long[]{4232417364053071195L, 9177560781332717052L,
          -2098913670238060496L}).toString();

  static final String PROP_INSTALLED_LICENSES_FILE = new ObfuscatedString(
      new long[]{7231142117511487392L, -2676468885666485645L,
          4628716965340855126L, 5103831860567711225L, 2054929458369904524L})
      .toString();

  static final String ENCODING = new ObfuscatedString(new long[]{
      4036925976263055256L, 8279379126363854712L}).toString();

  static final String COMMENT = "";

  private Properties props = new Properties();
  /**
   * Key of the latest setLicenseKey change; storeLicenses puts back its in-memory value, or its
   * removal, after merging the file. Only setLicenseKey assigns it, so it keeps its value across
   * reinitialize.
   */
  private String dirtyKey;
  private File installedLicensesFile;
  private boolean initialized;
  private Mode mode;
  /**
   * Modification time of the file at the last load; a load reads only when the file's time is
   * greater than this.
   */
  private long installedLicensesFileLastModified;

  /**
   * The next public call chooses and loads the file again; mode and dirtyKey keep their values.
   */
  synchronized void reinitialize() {
    initialized = false;
    props = new Properties();
    installedLicensesFile = null;
    installedLicensesFileLastModified = 0L;
  }

  /**
   * Tries in fixed order; a file named by the system property that fails with IOException is
   * thrown as PentahoLicenseException rather than falling back, while the home and
   * current-directory attempts fall through.
   */
  private void initialize() {
    if (trySystemParameter() == false) {
      if (tryUserHomeDir() == false) {
        if (tryCurrentDir() == false) {
          throw new PentahoLicenseException(
              Messages.getString(new ObfuscatedString(new long[]{
                  5678222657308629562L, -6297575204678188188L,
                  7606820318798587540L, -2350688017968957237L,
                  -362299195148394177L, 8857656976907549609L,
                  8286906187685078398L}).toString()));
        }
      }
    }

    initialized = true;
  }

  private boolean trySystemParameter() {
    logger.debug(Messages.getString(new ObfuscatedString(new long[]{
        -2247527572612535458L, 9182151838365505829L, -3820152947573024066L,
        -5990159867582488399L, 4272659834836344206L, 6365505288376085859L})
        .toString()));
    final String installedLicensesFileString = System.getProperty(
        PROP_INSTALLED_LICENSES_FILE, null);
    // An unset, empty or whitespace-only property means the next location is tried.
    if (StringUtils.isBlank(installedLicensesFileString)) {
      logger
          .debug(Messages.getString(new ObfuscatedString(new long[]{
              3459157652522414031L, 7291891246979450928L,
              8666761468314098132L, 6051286101675588937L,
              -4609824085566840364L, 6923862405186027555L,
              7958193223658622670L}).toString()));
      return (false);
    }

    try {
      usePropertiesFile(installedLicensesFileString);
      mode = Mode.SYS_PROP;
      return (true);
    } catch (IOException e) {
      // Drops entries from a partial load before the exception leaves.
      props.clear();
      throw new PentahoLicenseException(e);
    }

  }

  private void usePropertiesFile(final String fileString) throws IOException {
    installedLicensesFile = new File(fileString);
    final File parentDir = installedLicensesFile.getParentFile();
    // Creates any missing parent directories so the license file and lock file can be opened.
    FileUtils.forceMkdir(parentDir);

    // A missing or zero-length file is first written from memory so that loadFromXML always reads
    // an XML document.
    if (!installedLicensesFile.exists()
        || (isEmptyInstalledLicensesFile() == true)) {
      storeLicenses();
      internalLoadLicenses();
    } else {
      internalLoadLicenses();
    }
  }

  private boolean isEmptyInstalledLicensesFile() throws IOException {
    return (isEmptyInstalledLicensesFile(false));
  }

  /**
   * alreadyLocked is true when the caller already holds the write lock; asking for a second lock
   * on the same lock file from this JVM would make FileChannel throw OverlappingFileLockException.
   */
  private boolean isEmptyInstalledLicensesFile(final boolean alreadyLocked)
      throws IOException {
    FileInputStream is = null;
    InputStream lockIs = null;

    try {
      if (!alreadyLocked) {
        lockIs = lockForRead();
      }

      is = FileUtils.openInputStream(installedLicensesFile);

      // Reads the whole file only to test for zero length.
      return (IOUtils.toByteArray(is).length == 0);

    } finally {
      IOUtils.closeQuietly(is);

      if (!alreadyLocked) {
        unlock(lockIs);
      }
    }
  }

  /**
   * Builds home/PENTAHO_DIR/INSTALLED_LICENSES_FILE from the PROP_USER_HOME property; if that
   * property is unset, new File(null) throws NullPointerException.
   */
  String getUserHomeDirInstalledLicensesFileString() {
    final String userHomeString = System.getProperty(PROP_USER_HOME, null);
    return (new File(userHomeString).getAbsolutePath() + File.separator
        + PENTAHO_DIR + File.separator + INSTALLED_LICENSES_FILE);
  }

  private boolean tryUserHomeDir() {
    logger.debug(Messages.getString(new ObfuscatedString(new long[]{
        -5726570367734333424L, -6827301949999619260L, -4916190868439496552L,
        -4097005912316137397L, 2315320027998642954L, -1235343604495317355L,
        7978584794046932223L}).toString()));
    final String installedLicensesFileString = getUserHomeDirInstalledLicensesFileString();
    try {
      usePropertiesFile(installedLicensesFileString);
      mode = Mode.USER_HOME;
      return (true);
    } catch (IOException e) {
      props.clear();
      logger.debug(
          Messages.getString(new ObfuscatedString(new long[]{
              3169277231827570780L, 5485054628703632654L,
              2536713190438029605L, 5645850443246946084L,
              7723100760169659215L, 3371346440650794669L,
              -105561520322844550L}).toString()), e);
      return (false);
    }

  }

  /**
   * Same as the home-directory path but with no PENTAHO_DIR level.
   */
  String getCurrentDirInstalledLicensesFileString() {
    final String userDirString = System.getProperty(PROP_USER_DIR, null);
    return (new File(userDirString).getAbsolutePath() + File.separator + INSTALLED_LICENSES_FILE);
  }

  private boolean tryCurrentDir() {
    logger.debug(Messages.getString(new ObfuscatedString(new long[]{
        -5733055734315551504L, -7979211027134448283L, -8189993456444837399L,
        5928793438652654150L, -6360250667824044217L, 486955282078366476L})
        .toString()));
    final String installedLicensesFileString = getCurrentDirInstalledLicensesFileString();
    try {
      usePropertiesFile(installedLicensesFileString);
      mode = Mode.CURRENT_DIR;
      return (true);
    } catch (IOException e) {
      props.clear();
      logger.debug(Messages.getString(new ObfuscatedString(new long[]{
          409288084043880782L, 3627285272869869875L, -6037383255686157574L,
          4231676714924744563L, -2287189613050779875L, 7283547330611419738L,
          9087061700369364877L}).toString()), e);
      return (false);
    }

  }

  /**
   * Under the exclusive lock, saves the dirty key's value, reloads the file if it changed since
   * the last load, then reapplies that value. Example: memory holds a=1 and new b=2 with b dirty,
   * and another process has written a=1,c=3; the merge leaves a=1,b=2,c=3, which is written.
   */
  private synchronized void storeLicenses() throws IOException {
    FileOutputStream os = null;
    OutputStream lockOs = null;

    try {
      lockOs = lockForWrite();

      String dirtyValue = null;
      if (dirtyKey != null) {
        dirtyValue = props.getProperty(dirtyKey);
      }

      // merge with the file's current content, keeping the pending change
      if (installedLicensesFile.exists()) {
        if (isEmptyInstalledLicensesFile(true) == false) {
          internalLoadLicenses(true);

          if (dirtyKey != null) {
            if (dirtyValue != null) {
              props.setProperty(dirtyKey, dirtyValue);
            } else {
              props.remove(dirtyKey);
            }
          }
        }
      }

      os = FileUtils.openOutputStream(installedLicensesFile);
      // The stored modification time is not updated here, so the next load rereads the file just
      // written.
      props.storeToXML(os, COMMENT, ENCODING);

    } finally {
      IOUtils.closeQuietly(os);
      unlock(lockOs);
    }
  }

  private OutputStream lockForWrite() throws IOException {
    final File lockFile = getLockFile(installedLicensesFile);
    final FileOutputStream os = FileUtils.openOutputStream(lockFile);
    // Blocks until no other process holds a lock on the file; the lock is released when unlock
    // closes the stream.
    os.getChannel().lock();
    return (os);
  }

  private InputStream lockForRead() throws IOException {
    final File lockFile = getLockFile(installedLicensesFile);
    // FileInputStream needs an existing file, so it is created first; the lock is shared and
    // covers the whole file.
    if (!lockFile.exists()) {
      FileUtils.touch(lockFile);
    }
    final FileInputStream is = FileUtils.openInputStream(lockFile);
    is.getChannel().lock(0L, Long.MAX_VALUE, true);
    return (is);
  }

  private File getLockFile(final File actualFile) {
    // Lock file path is the license file's absolute path plus a fixed suffix.
    return (new File(actualFile.getAbsolutePath()
        + new ObfuscatedString(new long[]{-951800229425012034L,
            4198263249576046980L}).toString()));
  }

  private void unlock(final OutputStream os) {
    IOUtils.closeQuietly(os);
  }

  private void unlock(final InputStream is) {
    IOUtils.closeQuietly(is);
  }

  /**
   * Reloads from the file if it changed; the getters only read memory.
   */
  public synchronized void loadLicenses() throws IOException {
    if (!initialized) {
      initialize();
    }
    internalLoadLicenses();
  }

  private void internalLoadLicenses() throws IOException {
    internalLoadLicenses(false);
  }

  private void internalLoadLicenses(final boolean alreadyLocked)
      throws IOException {
    // A missing file has time 0, so with a stored time of 0 nothing is read; a change that leaves
    // the time the same is also not seen.
    if (installedLicensesFile.lastModified() <= installedLicensesFileLastModified) {
      return;
    }

    FileInputStream is = null;
    InputStream lockIs = null;

    try {
      if (!alreadyLocked) {
        lockIs = lockForRead();
      }

      is = FileUtils.openInputStream(installedLicensesFile);

      // Clearing first makes keys removed from the file disappear; if parsing then fails, props
      // stays empty and the stored time does not advance.
      props.clear();

      props.loadFromXML(is);

      installedLicensesFileLastModified = installedLicensesFile
          .lastModified();
    } finally {
      IOUtils.closeQuietly(is);

      if (!alreadyLocked) {
        unlock(lockIs);
      }
    }
  }

  /**
   * A null licenseKey removes the key; otherwise the bytes are stored as Base64, e.g. {1,2,3}
   * becomes "AQID", and the whole file is written at once.
   */
  public synchronized void setLicenseKey(final String key,
                                         final byte[] licenseKey)
      throws PentahoLicenseException {
    if (!initialized) {
      initialize();
    }
    Validate.notNull(key);
    final String origLicenseKey = props.getProperty(key, null);
    if (licenseKey != null) {
      try {
        props.setProperty(key,
            new String(Base64.encodeBase64(licenseKey), ENCODING));
        dirtyKey = key;
      } catch (UnsupportedEncodingException e) {
        throw new PentahoLicenseException(e);
      }
    } else {
      props.remove(key);
      dirtyKey = key;
    }

    try {
      storeLicenses();
    } catch (IOException e) {
      // Rolls back only this key; entries merged from the file during the failed store stay in
      // memory.
      if (origLicenseKey != null) {
        props.setProperty(key, origLicenseKey);
      } else {
        props.remove(key);
      }
      throw new PentahoLicenseException(e);
    }
  }

  /**
   * Returns null for an absent key and does not reread the file; a null key throws
   * IllegalArgumentException.
   */
  public synchronized byte[] getLicenseKey(final String key)
      throws PentahoLicenseException {
    if (!initialized) {
      initialize();
    }

    Validate.notNull(key);

    final String licenseKeyString = props.getProperty(key, null);
    try {
      return ((licenseKeyString != null) ? Base64
          .decodeBase64(licenseKeyString.getBytes(ENCODING))
          : null);
    } catch (UnsupportedEncodingException e) {
      throw new PentahoLicenseException(e);
    }
  }

  /**
   * Decodes every entry in memory into a new map without rereading the file.
   */
  public synchronized Map<String, byte[]> getLicenses() {
    if (!initialized) {
      initialize();
    }

    final Map<String, byte[]> licenseKeys = new HashMap<String, byte[]>();

    final List<String> propertyNames = new ArrayList<String>();
    for (Object propertyName : props.keySet()) {
      propertyNames.add((String) propertyName);
    }
    Collections.sort(propertyNames);
    for (String propertyName : propertyNames) {
      try {
        licenseKeys.put(propertyName,
            Base64.decodeBase64(((String) props.get(propertyName))
                .getBytes(ENCODING)));
      } catch (UnsupportedEncodingException e) {
        throw new PentahoLicenseException(e);
      }
    }

    return (licenseKeys);
  }

}
