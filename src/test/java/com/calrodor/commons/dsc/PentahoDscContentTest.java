/*
 * Checks how PentahoDscContent widens its validity dates to whole days, what createDefault fills
 * in, how setExtra treats an Integer or a Map, and that blank subject and code are refused.
 */
package com.calrodor.commons.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class PentahoDscContentTest {

  /**
   * Clones the day before setting the time fields, so one Calendar serves several instants;
   * setting milliseconds too makes the Dates equal to the millisecond for assertEquals.
   */
  private static Date at(final Calendar day, final int hour, final int minute, final int second, final int milli) {
    final Calendar cal = (Calendar) day.clone();
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    cal.set(Calendar.SECOND, second);
    cal.set(Calendar.MILLISECOND, milli);
    return (cal.getTime());
  }

  @Test
  public void notBeforeStartsAndNotAfterEndsTheDay() {
    final Calendar day = Calendar.getInstance();
    day.set(2026, Calendar.MARCH, 5);
    final PentahoDscContent content = new PentahoDscContent();
    // The same mid-afternoon time must come back as the day's first millisecond for notBefore and
    // its last millisecond for notAfter.
    content.setNotBefore(at(day, 14, 20, 0, 0));
    content.setNotAfter(at(day, 14, 20, 0, 0));
    assertEquals(at(day, 0, 0, 0, 0), content.getNotBefore());
    assertEquals(at(day, 23, 59, 59, 999), content.getNotAfter());
  }

  @Test
  public void createDefaultIsFormatTwoFromTodayToTheSameDayAYearOn() {
    final PentahoDscContent content = PentahoDscContent.createDefault();
    final Calendar today = Calendar.getInstance();
    final Calendar yearOn = Calendar.getInstance();
    // A year on keeps month and day, and the expected end is the last millisecond of that day.
    yearOn.set(Calendar.YEAR, yearOn.get(Calendar.YEAR) + 1);
    assertEquals(Integer.valueOf(2), content.format());
    assertEquals(at(today, 0, 0, 0, 0), content.getNotBefore());
    assertEquals(at(yearOn, 23, 59, 59, 999), content.getNotAfter());
  }

  @Test
  public void setExtraTakesAnIntegerAsFormatAndMergesAMap() {
    final PentahoDscContent content = PentahoDscContent.createDefault();
    content.code("code");
    // An Integer given to setExtra becomes the format, while a Map is merged in without losing the
    // code set before.
    content.setExtra(Integer.valueOf(7));
    content.setExtra(Collections.singletonMap("more", "data"));
    assertEquals(Integer.valueOf(7), content.format());
    assertEquals("code", content.code());
    assertEquals("data", ((Map<?, ?>) content.getExtra()).get("more"));
  }

  @Test
  public void blankSubjectAndCodeAreRefused() {
    final PentahoDscContent content = new PentahoDscContent();
    assertThrows(IllegalArgumentException.class, () -> content.setSubject(" "));
    assertThrows(IllegalArgumentException.class, () -> content.code(""));
  }
}
