/*
 * Supplies the licensing library's cipher with its key password, which is rebuilt from a fixed
 * array of longs whenever it is requested.
 */
package com.calrodor.commons.dsc;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.Serializable;

public class PentahoCipherParam implements CipherParam, Serializable
{
  private static final long serialVersionUID = 4257931455777268018L;

  /* (non-Javadoc)
 * @see de.schlichtherle.license.CipherParam#getKeyPwd()
 */
  public String getKeyPwd()
  {
    // Builds a new string from the constant array on every call; the result is not cached.
    return new ObfuscatedString( new long[] { -697737394110449494L, 1627966961884974555L, -2428867100343459562L,
        -6862064352223007765L } ).toString();
  }
}
