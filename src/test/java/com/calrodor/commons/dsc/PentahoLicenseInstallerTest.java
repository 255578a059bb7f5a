/*
 * Checks the installer's summaries: none for an empty store, a failure for a store entry that is
 * not a key, and one printed line for each field.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class PentahoLicenseInstallerTest {

  @Rule
  public TemporaryStore store = new TemporaryStore();

  @Test
  public void emptyStoreHasNoSummaries() {
    assertTrue(PentahoLicenseInstaller.getInstalledLicenseSummaries().isEmpty());
  }

  @Test
  public void storeEntryThatIsNoLicenseKeyFailsTheWholeList() {
    PentahoLicenseDao.INSTANCE.setLicenseKey("not a key", new byte[]{1, 2, 3});
    assertThrows(PentahoLicenseException.class, () -> PentahoLicenseInstaller.getInstalledLicenseSummaries());
  }

  @Test
  public void summaryOfContentWithoutHolderPrintsEveryField() {
    PentahoLicenseInstaller.PentahoLicenseSummary summary = new PentahoLicenseInstaller.PentahoLicenseSummary("code",
        "subject", null, null, null, false, null, 2);
    // Eight fields give eight lines even when the holder and other values are null.
    assertEquals(8, summary.toString().split(System.lineSeparator()).length);
  }
}
