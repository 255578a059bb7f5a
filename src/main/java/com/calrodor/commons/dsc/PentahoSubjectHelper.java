/*
 * Finds every class that the service discovery reports as implementing IPentahoDscParam, creates
 * one instance of each through its no-argument constructor, and returns those instances either
 * keyed by subject or as a list sorted by subject. The two public methods each run their own
 * discovery and instantiation loop. A class that cannot be instantiated is logged and skipped, so
 * the call still succeeds with the remaining instances.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;
import de.schlichtherle.util.ObfuscatedString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PentahoSubjectHelper {

  private static final Log logger = LogFactory.getLog(PentahoSubjectHelper.class);

  /**
   * Keys come from getSubject(); if two implementations report the same subject, the one
   * discovered later replaces the earlier entry in the map.
   */
  public static Map<String, IPentahoDscParam> getAvailableSubjects() {
    Map<String, IPentahoDscParam> map = new HashMap<String, IPentahoDscParam>();
    ServiceDiscovery serviceDiscovery = new ServiceDiscovery();

    List<Class> classes = serviceDiscovery.getImplementor(IPentahoDscParam.class);
    for (Class clazz : classes) {
      IPentahoDscParam licenseParam;
      try {
        // newInstance needs an accessible no-argument constructor: an abstract class throws
        // InstantiationException and an inaccessible constructor throws IllegalAccessException.
        licenseParam = (IPentahoDscParam) clazz.newInstance();
      } catch (InstantiationException e) {
        // The message text is looked up through Messages with the failing class name as its
        // argument, and the exception is logged with it.
        logger.error(Messages.getString(
            new ObfuscatedString(
                new long[] { -424173441982599223L, -6567106418783398250L, -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L,
                    858688064561815993L, 9164110975543904640L}).toString(), clazz.getName()), e);
        continue;
      } catch (IllegalAccessException e) {
        logger.error(Messages.getString(
            new ObfuscatedString(
                new long[] { -424173441982599223L, -6567106418783398250L, -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L,
                    858688064561815993L, 9164110975543904640L}).toString(), clazz.getName()), e);
        continue;
      }
      map.put(licenseParam.getSubject(), licenseParam);
    }
    return map;
  }

  public static List<IPentahoDscParam> getAvailableSubjectsAsList() {
    List<IPentahoDscParam> subjects = new ArrayList<IPentahoDscParam>();
    ServiceDiscovery serviceDiscovery = new ServiceDiscovery();

    List<Class> classes = serviceDiscovery.getImplementor(IPentahoDscParam.class);
    for (Class clazz : classes) {
      IPentahoDscParam licenseParam;
      try {
        licenseParam = (IPentahoDscParam) clazz.newInstance();
      } catch (InstantiationException e) {
        logger.error(Messages.getString(
            new ObfuscatedString(
                new long[] { -424173441982599223L, -6567106418783398250L, -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L,
                    858688064561815993L, 9164110975543904640L}).toString(), clazz.getName()), e);
        continue;
      } catch (IllegalAccessException e) {
        logger.error(Messages.getString(
            new ObfuscatedString(
                new long[] { -424173441982599223L, -6567106418783398250L, -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L,
                    858688064561815993L, 9164110975543904640L}).toString(), clazz.getName()), e);
        continue;
      }
      subjects.add(licenseParam);
    }

    // Order is plain String.compareTo on subjects, which compares char values, so "Zeta" sorts
    // before "alpha".
    Collections.sort(subjects, new PentahoDscParamComparator());

    return subjects;
  }

  private static class PentahoDscParamComparator implements Comparator<IPentahoDscParam> {
    public int compare(IPentahoDscParam o1, IPentahoDscParam o2) {
      // Both subjects must be non-null, because a null on either side makes this call throw
      // NullPointerException during the sort.
      return o1.getSubject().compareTo(o2.getSubject());
    }
  }
}
