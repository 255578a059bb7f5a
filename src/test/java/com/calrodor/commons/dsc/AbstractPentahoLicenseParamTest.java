/*
 * Expects a param built with a null version to be refused with IllegalArgumentException.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class AbstractPentahoLicenseParamTest {

  @Test
  public void nullVersionIsRefused() {
    assertThrows(IllegalArgumentException.class, () -> new TestLicenseParam(null));
  }
}
