/*
 * Expects the verifier to throw PentahoLicenseException both for a null param and for a param with
 * nothing installed in the store.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;

public class PentahoLicenseVerifierTest {

  @Rule
  public TemporaryStore store = new TemporaryStore();

  @Test
  public void verifyRefusesNullParamAndParamWithNothingInstalled() {
    assertThrows(PentahoLicenseException.class, () -> PentahoLicenseVerifier.verify(null));
    assertThrows(PentahoLicenseException.class, () -> PentahoLicenseVerifier.verify(new TestLicenseParam()));
  }
}
