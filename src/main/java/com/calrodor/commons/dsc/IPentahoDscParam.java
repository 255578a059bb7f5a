package com.calrodor.commons.dsc;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.ftp.LicenseParam;

import java.io.Serializable;

public interface IPentahoDscParam extends LicenseParam, Serializable
{

  /**
   * Implementations replace the key store that getKeyStoreParam returns. The abstract base does
   * not check for null.
   */
  @SuppressWarnings( "javadoc" )
  public abstract void setKeyStoreParam( KeyStoreParam value );

  /**
   * @return Key for preferences.
   */
  public abstract String getPrefKey();

  /**
   * @return Product code, as the license content's code names it.
   */
  public abstract String getCode();

  /**
   * @return Product version, matched against a license's version pattern.
   */
  public abstract String getVersion();

}
