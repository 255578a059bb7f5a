package com.calrodor.commons.dsc;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;

import java.util.prefs.Preferences;

/**
 * A product's param for the tests, registered in META-INF/services. It has no key store, so no
 * license key verifies against it.
 */
public class TestLicenseParam extends AbstractPentahoLicenseParam {

  public static final String SUBJECT = "test";

  public TestLicenseParam(final String version) {
    super(version);
  }

  public TestLicenseParam() {
    this("1.0");
  }

  public String getSubject() {
    return (SUBJECT);
  }

  public String getCode() {
    return ("code of " + getSubject());
  }

  public String getPrefKey() {
    return ("license of " + getSubject());
  }

  public Preferences getPreferences() {
    return (null);
  }

  public CipherParam getCipherParam() {
    return (new PentahoCipherParam());
  }

  public KeyStoreParam getFTPKeyStoreParam() {
    return (null);
  }

  public int getFTPDays() {
    return (0);
  }

  public boolean isFTPEligible() {
    return (false);
  }

  public LicenseContent createFTPLicenseContent() {
    return (null);
  }

  public void removeFTPEligibility() {
  }

  public void ftpGranted(final LicenseContent content) {
  }

  /** Lacks the no-argument constructor that PentahoSubjectHelper needs. */
  public static class VersionOnly extends TestLicenseParam {
    public VersionOnly(final String version) {
      super(version);
    }

    public String getSubject() {
      return (SUBJECT + "-version-only");
    }
  }

  /** Lacks the version constructor that PentahoLicenseUtils needs. */
  public static class NoArgumentOnly extends TestLicenseParam {
    public String getSubject() {
      return (SUBJECT + "-no-argument-only");
    }
  }
}
