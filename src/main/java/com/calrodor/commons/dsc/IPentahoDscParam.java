package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.tlsup.core.KeyStoreParam;
import com.calrodor.commons.dsc.tlsup.core.ftp.LicenseParam;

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

}
