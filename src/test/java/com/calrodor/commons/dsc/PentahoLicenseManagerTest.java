/*
 * Expects bytes that are no license key to be refused by unwrap and install, with neither one
 * changing the store.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;

public class PentahoLicenseManagerTest {

  @Rule
  public TemporaryStore store = new TemporaryStore();

  @Test
  public void bytesThatAreNoLicenseKeyAreRefusedAndNotInstalled() throws Exception {
    final byte[] notAKey = "no license key".getBytes("UTF-8");
    // Writing the bytes straight through the DAO creates the store file, so its bytes can be
    // compared after the failed install.
    PentahoLicenseDao.INSTANCE.setLicenseKey("installed", notAKey);
    final byte[] storeBefore = FileUtils.readFileToByteArray(store.getStoreFile());

    assertThrows(Exception.class, () -> PentahoLicenseManager.unwrap(new ByteArrayInputStream(notAKey)));
    assertThrows(Exception.class, () -> PentahoLicenseManager.install(new ByteArrayInputStream(notAKey)));
    assertArrayEquals(storeBefore, FileUtils.readFileToByteArray(store.getStoreFile()));
  }
}
