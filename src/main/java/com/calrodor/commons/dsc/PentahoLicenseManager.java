package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;

import de.schlichtherle.license.LicenseNotary;
import de.schlichtherle.license.PrivacyGuard;
import de.schlichtherle.xml.GenericCertificate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns license keys into verified PentahoDscContent and keeps them in the PentahoLicenseDao store,
 * each under its content's code and version pattern.
 */
public class PentahoLicenseManager {

  private static final Log logger = LogFactory.getLog(PentahoLicenseManager.class);

  /**
   * Reads the key and verifies its signature against the key store of each param found on the
   * class path; the first that verifies gives the content.
   */
  public static PentahoDscContent unwrap(final InputStream inputStream) throws Exception {
    return (unwrap(IOUtils.toByteArray(inputStream), PentahoLicenseUtils.getAvailableSubjectsAsList()));
  }

  private static PentahoDscContent unwrap(final byte[] licenseKey, final List<IPentahoDscParam> params)
      throws Exception {
    final GenericCertificate certificate = new PrivacyGuard(new PentahoCipherParam()).key2cert(licenseKey);
    for (IPentahoDscParam param : params) {
      try {
        new LicenseNotary(param.getKeyStoreParam()).verify(certificate);
        return ((PentahoDscContent) certificate.getContent());
      } catch (Exception e) {
        logger.debug(Messages.getString("PentahoLicenseManager.DEBUG_NOT_VERIFIED_BY", param.getSubject()), e);
      }
    }
    throw new PentahoLicenseException(Messages.getString("PentahoLicenseManager.ERROR_0001_NOT_VERIFIED"));
  }

  /**
   * Installs a verified key, replacing one with the same code and version pattern.
   */
  public static void install(final InputStream inputStream) throws Exception {
    final byte[] licenseKey = IOUtils.toByteArray(inputStream);
    final PentahoDscContent content = unwrap(licenseKey, PentahoLicenseUtils.getAvailableSubjectsAsList());
    PentahoLicenseDao.INSTANCE.setLicenseKey(getStoreKey(content.code(), content.getVersionPattern()), licenseKey);
  }

  /**
   * The content of every installed key; one that does not verify fails the whole list.
   */
  public static List<PentahoDscContent> list() throws Exception {
    final List<IPentahoDscParam> params = PentahoLicenseUtils.getAvailableSubjectsAsList();
    final List<PentahoDscContent> contents = new ArrayList<PentahoDscContent>();
    for (byte[] licenseKey : getInstalledLicenseKeys()) {
      contents.add(unwrap(licenseKey, params));
    }
    return (contents);
  }

  public static void uninstall(final String code, final String versionPattern) {
    PentahoLicenseDao.INSTANCE.setLicenseKey(getStoreKey(code, versionPattern), null);
  }

  public static PentahoDscContent verify(final IPentahoDscParam param) throws Exception {
    return (verify(param, false));
  }

  /**
   * Returns the first installed license, or with fallback the one that older versions kept in the
   * param's preferences, that verifies against the param's key store, names its subject, holds now
   * and whose version pattern, where set, matches the param's normalized version.
   */
  public static PentahoDscContent verify(final IPentahoDscParam param, final boolean fallback) throws Exception {
    final Collection<byte[]> licenseKeys = fallback ? Collections.singletonList(param.getPreferences().getByteArray(
        param.getPrefKey(), null)) : getInstalledLicenseKeys();
    final String version = PentahoLicenseUtils.normalizeVersion(param.getVersion());
    final Date now = new Date();
    for (byte[] licenseKey : licenseKeys) {
      final PentahoDscContent content;
      try {
        content = unwrap(licenseKey, Collections.singletonList(param));
      } catch (Exception e) {
        continue;
      }
      if (param.getSubject().equals(content.getSubject())
          && (content.getNotBefore() == null || !now.before(content.getNotBefore()))
          && (content.getNotAfter() == null || !now.after(content.getNotAfter()))
          && (content.getVersionPattern() == null || version.matches(content.getVersionPattern()))) {
        return (content);
      }
    }
    throw new PentahoLicenseException(Messages.getString("PentahoLicenseManager.ERROR_0002_NO_VALID_LICENSE",
        param.getSubject()));
  }

  /**
   * Reloads the store first, so keys that other processes installed or removed are seen.
   */
  private static Collection<byte[]> getInstalledLicenseKeys() throws IOException {
    PentahoLicenseDao.INSTANCE.loadLicenses();
    return (PentahoLicenseDao.INSTANCE.getLicenses().values());
  }

  private static String getStoreKey(final String code, final String versionPattern) {
    return ((versionPattern == null) ? code : code + '/' + versionPattern);
  }
}
