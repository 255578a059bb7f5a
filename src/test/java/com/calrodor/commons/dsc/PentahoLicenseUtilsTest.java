/*
 * Checks param discovery through META-INF/services, version normalizing and the debug switch that
 * decides whether PentahoLicenseException keeps its cause.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PentahoLicenseUtilsTest {

  /**
   * Keeps the order of the params, so their sorting can be compared against a list.
   */
  private static List<String> subjects(final List<IPentahoDscParam> params) {
    final List<String> subjects = new ArrayList<String>();
    for (IPentahoDscParam param : params) {
      subjects.add(param.getSubject());
    }
    return (subjects);
  }

  @Test
  public void registeredParamsWithVersionConstructorAreFoundSortedBySubject() {
    // PentahoLicenseUtils builds params through a version constructor, so it finds the test params
    // that have one, sorted by subject, and not NoArgumentOnly.
    final List<String> expected = Arrays.asList(TestLicenseParam.SUBJECT, new TestLicenseParam.VersionOnly("1").getSubject());
    final List<IPentahoDscParam> params = PentahoLicenseUtils.getAvailableSubjectsAsList();
    assertEquals(expected, subjects(params));
    assertEquals(new HashSet<String>(expected), PentahoLicenseUtils.getAvailableSubjects().keySet());
    assertEquals(new HashSet<String>(Arrays.asList(params.get(0).getCode(), params.get(1).getCode())),
        PentahoLicenseUtils.getAvailableCodes().keySet());
  }

  @Test
  public void subjectHelperFindsParamsWithNoArgumentConstructorSortedBySubject() {
    // PentahoSubjectHelper needs a no-argument constructor, so it finds NoArgumentOnly instead of
    // VersionOnly.
    final List<String> expected = Arrays.asList(TestLicenseParam.SUBJECT, new TestLicenseParam.NoArgumentOnly().getSubject());
    assertEquals(expected, subjects(PentahoSubjectHelper.getAvailableSubjectsAsList()));
    assertEquals(new HashSet<String>(expected), PentahoSubjectHelper.getAvailableSubjects().keySet());
  }

  @Test
  public void normalizeVersionPadsToFourParts() {
    // A two-part version is padded to four parts, and a four-part one comes back unchanged.
    assertEquals(4, PentahoLicenseUtils.normalizeVersion("1.2").split("\\.").length);
    assertEquals("1.2.3.4", PentahoLicenseUtils.normalizeVersion("1.2.3.4"));
  }

  @Test
  public void debugFlagDecidesWhetherLicenseExceptionsKeepTheirCause() {
    // The flag is global, so it is saved here and restored in finally for later tests.
    final boolean debug = PentahoLicenseUtils.isDebugEnabled();
    final Exception cause = new Exception();
    try {
      PentahoLicenseUtils.setDebugEnabled(true);
      assertSame(cause, new PentahoLicenseException("message", cause).getCause());
      PentahoLicenseUtils.setDebugEnabled(false);
      assertNull(new PentahoLicenseException("message", cause).getCause());
    } finally {
      PentahoLicenseUtils.setDebugEnabled(debug);
    }
  }
}
