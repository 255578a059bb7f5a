/*
 * Expects LegacyHelper to map a legacy subject to its code and to give null for a subject it does
 * not know.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrodor.commons.dsc.params.KParam;

import org.junit.Test;

public class LegacyHelperTest {

  @Test
  public void legacySubjectGivesItsCodeAndUnknownGivesNull() {
    assertEquals(KParam.CODE, LegacyHelper.getCode(KParam.SUBJECT));
    assertNull(LegacyHelper.getCode("unknown subject"));
  }
}
