/*
 * Holds a version string, checked once in the constructor, and a settable key-store parameter for
 * license code that implements IPentahoDscParam; subclasses supply the rest of that interface.
 */
package com.calrodor.commons.dsc;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.util.ObfuscatedString;

abstract public class AbstractPentahoLicenseParam implements
    IPentahoDscParam {

  private static final String ANT_TOKEN_MARKER = new ObfuscatedString(
      new long[]{-4387946907100356743L, 6321203794211769234L}).toString();
  private static final long serialVersionUID = 1357225141390825944L;
  private String version;
  private KeyStoreParam keyStoreParam;

  /**
   * Throws an IllegalArgumentException with no message for a null version or one containing
   * ANT_TOKEN_MARKER, so every instance has a non-null version without that marker.
   */
  public AbstractPentahoLicenseParam(final String version) {
    if ((version != null) && !version.contains(ANT_TOKEN_MARKER)) {
      this.version = version;
    } else {
      throw new IllegalArgumentException();
    }
  }

  public String getVersion() {
    return (version);
  }

  public KeyStoreParam getKeyStoreParam() {
    return (keyStoreParam);
  }

  /**
   * No null check; getKeyStoreParam returns null until this is called.
   */
  public void setKeyStoreParam(final KeyStoreParam keyStoreParam) {
    this.keyStoreParam = keyStoreParam;
  }

}
