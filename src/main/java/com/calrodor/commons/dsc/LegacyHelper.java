/*
 * Maps each legacy license subject to its code, using the SUBJECT and CODE constants of five param
 * classes loaded when the class initializes; getCode looks a subject up and
 * setLegacySubjectToCodeMap swaps in a whole new table.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.params.AParam;
import com.calrodor.commons.dsc.params.DParam;
import com.calrodor.commons.dsc.params.HParam;
import com.calrodor.commons.dsc.params.KParam;
import com.calrodor.commons.dsc.params.PParam;

import java.util.HashMap;
import java.util.Map;

public class LegacyHelper {
  private static Map<String, String> legacySubjectToCodeMap;

  static {
    legacySubjectToCodeMap = new HashMap<String, String>();
    legacySubjectToCodeMap.put(AParam.SUBJECT, AParam.CODE);
    legacySubjectToCodeMap.put(DParam.SUBJECT, DParam.CODE);
    legacySubjectToCodeMap.put(HParam.SUBJECT, HParam.CODE);
    legacySubjectToCodeMap.put(KParam.SUBJECT, KParam.CODE);
    legacySubjectToCodeMap.put(PParam.SUBJECT, PParam.CODE);
  }

  static void setLegacySubjectToCodeMap(
      final Map<String, String> legacySubjectToCodeMap) {
    // Copies the argument, so later changes to the caller's map do not reach lookups; a null
    // argument makes the HashMap copy constructor throw NullPointerException.
    LegacyHelper.legacySubjectToCodeMap = new HashMap<String, String>(
        legacySubjectToCodeMap);
  }

  /**
   * Returns null for any subject not in the table.
   */
  public static String getCode(final String subject) {
    return (legacySubjectToCodeMap.get(subject));
  }
}
