/*
 * Exercises the PentahoLicenseDao singleton on the temporary store: keys outlast reinitialize, a
 * system property moves the file, and a save keeps entries another writer added while dropping
 * removals made here.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.junit.Rule;
import org.junit.Test;

public class PentahoLicenseDaoTest {

  private static final PentahoLicenseDao DAO = PentahoLicenseDao.INSTANCE;

  /**
   * Any bytes serve as a value, since the DAO stores them without verifying them as a license.
   */
  private static final byte[] KEY = {1, 2, 3, 4};

  @Rule
  public TemporaryStore store = new TemporaryStore();

  @Test
  public void keyIsSetReadListedAndRemovedInTheFileUnderUserHome() {
    DAO.setLicenseKey("key", KEY);
    assertArrayEquals(KEY, DAO.getLicenseKey("key"));
    assertEquals(Collections.singleton("key"), DAO.getLicenses().keySet());

    // Reinitialize drops the state in memory, so the key read after it must come from the file.
    DAO.reinitialize();
    assertArrayEquals(KEY, DAO.getLicenseKey("key"));
    // Setting null removes the entry, while the file itself stays.
    DAO.setLicenseKey("key", null);

    DAO.reinitialize();
    assertNull(DAO.getLicenseKey("key"));
    assertTrue(DAO.getLicenses().isEmpty());
    assertTrue(store.getStoreFile().isFile());
  }

  @Test
  public void systemPropertyLocationWinsOverUserHome() {
    final File file = new File(store.getRoot(), "elsewhere/licenses.xml");
    // TemporaryStore clears this property afterwards, so it does not reach other tests.
    System.setProperty(PentahoLicenseDao.PROP_INSTALLED_LICENSES_FILE, file.getPath());
    DAO.setLicenseKey("key", KEY);

    DAO.reinitialize();
    assertArrayEquals(KEY, DAO.getLicenseKey("key"));
    assertTrue(file.isFile());
    assertFalse(store.getStoreFile().exists());
  }

  @Test
  public void mergeKeepsAnotherWritersEntryAndAKeyRemovedHere() throws Exception {
    DAO.setLicenseKey("mine", KEY);
    DAO.setLicenseKey("removed", KEY);

    // another process adds an entry after this one last loaded the file
    final File file = store.getStoreFile();
    final Properties props = new Properties();
    final InputStream is = new FileInputStream(file);
    props.loadFromXML(is);
    is.close();
    props.setProperty("theirs", Base64.encodeBase64String(KEY));
    final OutputStream os = new FileOutputStream(file);
    props.storeToXML(os, PentahoLicenseDao.COMMENT, PentahoLicenseDao.ENCODING);
    os.close();
    // Pushing the modification time ahead makes the outside write look newer than the DAO's own,
    // so the next save has to take it into account.
    file.setLastModified(System.currentTimeMillis() + 2000L);

    // This save must keep both mine and theirs and drop removed.
    DAO.setLicenseKey("removed", null);

    DAO.reinitialize();
    assertEquals(new HashSet<String>(Arrays.asList("mine", "theirs")), DAO.getLicenses().keySet());
  }
}
