/*
 * Drives the command-line client as a child JVM against a temporary user home and checks exit
 * codes, printed help and the store file for the help, display, examine, install and uninstall
 * commands.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * Runs the client in a JVM of its own, since main ends with System.exit.
 */
public class PentahoLicenseClientTest {

  @Rule
  public TemporaryStore store = new TemporaryStore();

  private List<String> output;

  /**
   * Builds the command from this JVM's java binary and class path and passes the temporary root as
   * the user home property, so the child works only on the temporary store; the child's standard
   * output lines land in output and its exit code is returned.
   */
  private int run(final String... args) throws Exception {
    final List<String> command = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-D" + PentahoLicenseDao.PROP_USER_HOME + "=" + store.getRoot().getAbsolutePath(),
        "-cp", System.getProperty("java.class.path"), PentahoLicenseClient.class.getName()));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).start();
    // Closing the child's input means any read from standard input gets end of stream instead of
    // waiting.
    process.getOutputStream().close();
    // Output is read fully before waitFor, so the child does not stall on a full output pipe.
    output = IOUtils.readLines(process.getInputStream(), "UTF-8");
    return (process.waitFor());
  }

  @Test
  public void helpExitsWithSuccessWithoutArgumentsAndFailureForInstallWithoutFiles() throws Exception {
    assertEquals(0, run());
    final List<String> help = output;
    assertFalse(help.isEmpty());
    // Install without files must fail with exit code 1 yet print the same help as a bare run.
    assertEquals(1, run("i"));
    assertEquals(help, output);
  }

  @Test
  public void displayOnEmptyHomeCreatesTheStore() throws Exception {
    assertEquals(0, run("d"));
    assertFalse(output.isEmpty());
    assertTrue(store.getStoreFile().isFile());
  }

  @Test
  public void examineAndInstallRefuseFilesThatAreNoKeysAndLeaveTheStore() throws Exception {
    assertEquals(0, run("d"));
    final byte[] storeBefore = FileUtils.readFileToByteArray(store.getStoreFile());
    final byte[] randomBytes = new byte[2048];
    new Random(1).nextBytes(randomBytes);
    final File notAKey = store.newFile("random.lic");
    FileUtils.writeByteArrayToFile(notAKey, randomBytes);
    final String missing = new File(store.getRoot(), "missing.lic").getPath();

    for (String command : new String[]{"e", "i"}) {
      // Random bytes and a path that does not exist both give exit code 1 for examine and install,
      // and the store must keep the bytes that display wrote.
      assertEquals(1, run(command, notAKey.getPath()));
      assertEquals(1, run(command, missing));
    }
    assertArrayEquals(storeBefore, FileUtils.readFileToByteArray(store.getStoreFile()));
  }

  @Test
  public void uninstallWithNothingInstalledSucceeds() throws Exception {
    assertEquals(0, run("u", "NAME"));
    assertEquals(0, run("u"));
  }
}
