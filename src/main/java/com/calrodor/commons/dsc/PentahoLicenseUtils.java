/*
 * Finds the IPentahoDscParam implementations supplied by ServiceDiscovery and returns them as a
 * list sorted by subject, or as maps keyed by subject or by code. It also pads version strings to
 * four components and holds the library-wide debug flag that the installer and verifier check
 * before logging. Each map method rebuilds the list, so every call repeats discovery and
 * instantiation.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;
import de.schlichtherle.util.ObfuscatedString;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PentahoLicenseUtils {
  /**
   * Boolean.getBoolean is true only when the named system property exists and equals true,
   * ignoring case. It is read once at class load, and setDebugEnabled can change it later.
   */
  private static boolean debug = Boolean.getBoolean(new ObfuscatedString(new long[] { 8839876953967667400L,
      -5235017347500212173L, 5914897685325445884L, 8049822824001499421L, 4192844396344324638L }).toString());
  
  private static final String VERSION_BLOCK_FILLER = new ObfuscatedString(new long[] { -6252101487490043341L, -8845686977681762469L }).toString();

  private static final String VERSION_SEPARATOR = new ObfuscatedString(new long[] { 4056425661712509554L, -5163864345319079053L }).toString();

  private static final String HYPHEN = new ObfuscatedString(new long[] { -6415334582119734268L, -8511310035147571499L }).toString();

  private static final String REGEX_RAW_VERSION_SEPARATOR = new ObfuscatedString(new long[] { 2300596783765580173L, 1998389712594148228L }).toString();
  
  private static final Log logger = LogFactory.getLog(PentahoLicenseUtils.class);

  /**
   * Passed to each discovered class's single-String constructor when instances are created for
   * listing.
   */
  private static final String BOGUS = new ObfuscatedString(new long[] { 1365650551352011645L, -6986590235135749595L,
      -5405070623710243903L, 1397818474730375947L }).toString();

  /**
   * Returns a map of all plugins that implement IPentahoDscParam, keyed by subject.
   */
  public static Map<String, IPentahoDscParam> getAvailableSubjects() {
    // If two params share a subject, HashMap.put keeps the one that comes last in the
    // subject-sorted list.
    List<IPentahoDscParam> params = getAvailableSubjectsAsList();
    Map<String, IPentahoDscParam> map = new HashMap<String, IPentahoDscParam>();
    for (IPentahoDscParam param : params) {
      map.put(param.getSubject(), param);
    }

    return map;
  }

  /**
   * Returns a map of all plugins that implement IPentahoDscParam, keyed by product code.
   */
  public static Map<String, IPentahoDscParam> getAvailableCodes() {
    List<IPentahoDscParam> params = getAvailableSubjectsAsList();
    Map<String, IPentahoDscParam> map = new HashMap<String, IPentahoDscParam>();
    for (IPentahoDscParam param : params) {
      // Keyed by getCode(). When codes are duplicated, the param that comes later in subject order
      // replaces the earlier one.
      map.put(param.getCode(), param);
    }

    return map;
  }

  /**
   * Get a list of available subjects, sorted by subject.
   */
  public static List<IPentahoDscParam> getAvailableSubjectsAsList() {
    List<IPentahoDscParam> subjects = new ArrayList<IPentahoDscParam>();
    // Each discovered class needs a public constructor that takes one String. A class that fails
    // reflective construction is logged by name and skipped, so the result can be shorter than the
    // discovered list.
    List<Class> classes = new ServiceDiscovery().getImplementor(IPentahoDscParam.class);
    for (Class clazz : classes) {
      IPentahoDscParam licenseParam = null;
      try {
        licenseParam = (IPentahoDscParam) clazz.getConstructor(String.class).newInstance(BOGUS);
      } catch (InstantiationException e) {
        logger.error(Messages.getString(new ObfuscatedString(new long[] { -424173441982599223L, -6567106418783398250L,
            -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L, 858688064561815993L,
            9164110975543904640L }).toString(), clazz.getName()), e);
        continue;
      } catch (IllegalAccessException e) {
        logger.error(Messages.getString(new ObfuscatedString(new long[] { -424173441982599223L, -6567106418783398250L,
            -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L, 858688064561815993L,
            9164110975543904640L }).toString(), clazz.getName()), e);
        continue;
      } catch (IllegalArgumentException e) {
        logger.error(Messages.getString(new ObfuscatedString(new long[] { -424173441982599223L, -6567106418783398250L,
            -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L, 858688064561815993L,
            9164110975543904640L }).toString(), clazz.getName()), e);
        continue;
      } catch (SecurityException e) {
        logger.error(Messages.getString(new ObfuscatedString(new long[] { -424173441982599223L, -6567106418783398250L,
            -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L, 858688064561815993L,
            9164110975543904640L }).toString(), clazz.getName()), e);
        continue;
      } catch (InvocationTargetException e) {
        logger.error(Messages.getString(new ObfuscatedString(new long[] { -424173441982599223L, -6567106418783398250L,
            -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L, 858688064561815993L,
            9164110975543904640L }).toString(), clazz.getName()), e);
        continue;
      } catch (NoSuchMethodException e) {
        logger.error(Messages.getString(new ObfuscatedString(new long[] { -424173441982599223L, -6567106418783398250L,
            -2415243655693064908L, -1032806604282955776L, 2320641771834416420L, -7055398443049568437L, 858688064561815993L,
            9164110975543904640L }).toString(), clazz.getName()), e);
        continue;
      }
      subjects.add(licenseParam);
    }
    // Sorts by case-sensitive subject order, which both map methods inherit as their insertion
    // order.
    Collections.sort(subjects, new PentahoDscParamComparator());
    return subjects;
  }

  /**
   * Pads a version number such as 1.2.3 to four components, filling the missing ones with the version block filler.
   * 
   * @param version Version number to normalize.
   * @return Normalized version number, or the input unchanged when it already has four or more components and
   *         contains no hyphen.
   */
  public static String normalizeVersion(String version) {
    String normalizedVersion = version;
    // String.split treats REGEX_RAW_VERSION_SEPARATOR as a regular expression and drops trailing
    // empty parts. An empty version gives one empty part, and a null version throws
    // NullPointerException here.
    String []parts = version.split(REGEX_RAW_VERSION_SEPARATOR);
    
    // normalize when fewer than four components are given, or when the version contains a hyphen
    if(parts.length < 4 || version.contains(HYPHEN)) {
      StringBuilder buf = new StringBuilder();
      int i;
      
      // keep what is given by input (could be: MAJOR.MINOR.REVISION or MAJOR.MINOR or just MAJOR)
      for(i = 0; i < parts.length; i++) { 
        if(i > 0) {
          buf.append(VERSION_SEPARATOR);
        }
        buf.append(parts[i]);
      }
      
      // fill in what was missing, up to four components
      for(; i < 4; i++) {
        // parts is empty only when the version consists solely of separator matches. The fill then
        // starts at i = 0, and this guard stops a separator from leading the result.
        if(i > 0) {
          buf.append(VERSION_SEPARATOR);
        }
        buf.append(VERSION_BLOCK_FILLER);
      }
      
      normalizedVersion = buf.toString();
    }
    
    return normalizedVersion;
  }
  
  private static class PentahoDscParamComparator implements Comparator<IPentahoDscParam> {
    public int compare(IPentahoDscParam o1, IPentahoDscParam o2) {
      return o1.getSubject().compareTo(o2.getSubject());
    }
  }

  /**
   * @param debug the debug to set
   */
  static void setDebugEnabled(boolean debug) {
    // Package-private, so only code in this package can switch debug logging at runtime. The
    // change takes effect at the next isDebugEnabled check.
    PentahoLicenseUtils.debug = debug;
  }

  /**
   * @return the debug
   */
  public static boolean isDebugEnabled() {
    return debug;
  }
}
