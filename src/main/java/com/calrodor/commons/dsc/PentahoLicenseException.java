/*
 * Unchecked exception for license failures; the constructors that take a cause keep it only while
 * PentahoLicenseUtils.isDebugEnabled() is true.
 */
package com.calrodor.commons.dsc;

public class PentahoLicenseException extends RuntimeException {

  private static final long serialVersionUID = -8776332483228668436L;

  public PentahoLicenseException() {
  }

  public PentahoLicenseException(
                                 final String message,
                                 final Throwable cause) {
    super(message,
        (PentahoLicenseUtils.isDebugEnabled() == true) ? cause : null);
  }

  public PentahoLicenseException(final String message) {
    super(message);
  }

  public PentahoLicenseException(final Throwable cause) {
    // With the cause dropped, Throwable's constructor also leaves the message null.
    super(
        (PentahoLicenseUtils.isDebugEnabled() == true) ? cause : null);
  }

}
