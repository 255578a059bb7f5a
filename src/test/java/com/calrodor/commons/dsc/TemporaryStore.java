package com.calrodor.commons.dsc;

import java.io.File;

import org.junit.rules.TemporaryFolder;

/**
 * A temporary user home for each test, so that no test touches a real license store.
 */
public class TemporaryStore extends TemporaryFolder {

  private String userHome;

  @Override
  protected void before() throws Throwable {
    super.before();
    userHome = System.getProperty(PentahoLicenseDao.PROP_USER_HOME);
    System.setProperty(PentahoLicenseDao.PROP_USER_HOME, getRoot().getAbsolutePath());
    PentahoLicenseDao.INSTANCE.reinitialize();
  }

  @Override
  protected void after() {
    System.setProperty(PentahoLicenseDao.PROP_USER_HOME, userHome);
    System.clearProperty(PentahoLicenseDao.PROP_INSTALLED_LICENSES_FILE);
    PentahoLicenseDao.INSTANCE.reinitialize();
    super.after();
  }

  /** The store file under the temporary user home. */
  public File getStoreFile() {
    return (new File(PentahoLicenseDao.INSTANCE.getUserHomeDirInstalledLicensesFileString()));
  }
}
