/*
 * Bean for license content: holder and issuer principals, subject, issue and validity dates,
 * consumer type and amount, free text, and an extra map that carries a code and a format number
 * under the private keys CODE and FORMAT. The no-arg constructor fills in placeholder values
 * (dates in January 1980, BOGUS_ISSUER_NAME as issuer, BOGUS_EXTRA as format), and createDefault
 * overwrites them with a one-year window from now, ISSUER_NAME and format 2. The date setters
 * widen the validity bounds to whole days. When the class loads, it registers how the XML
 * persistence service writes X500Principal.
 */
package com.calrodor.commons.dsc;

import de.schlichtherle.util.ObfuscatedString;
import de.schlichtherle.xml.PersistenceService;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class PentahoDscContent implements Serializable {

  private static final String CODE;

  private static final String FORMAT;

  private static final long serialVersionUID = 5806994187794996253L;

  public static final String ISSUER_NAME;
  public static final String FTP_ISSUER_NAME;

  public static final String BOGUS_ISSUER_NAME;

  public static final Integer BOGUS_EXTRA;

  private String versionPattern;

  private X500Principal holder;

  private X500Principal issuer;

  private String subject;

  private Date issued;

  private Date notBefore;

  private Date notAfter;

  private String consumerType;

  /**
   * Stays 1 unless setConsumerAmount is called.
   */
  private int consumerAmount = 1;

  private String info;

  // a hole for some additional data
  private Map<String, Object> extra;

  static {
    // Set up the persistence delegate used by XmlEncoder for X500Principal.
    // We include the constructor args of X500Principal to tell XmlEncoder for
    // which instance variables to retrieve the values.
    PersistenceService
        .setPersistenceDelegate(
            X500Principal.class,
            new DefaultPersistenceDelegate(
                new String[]{new ObfuscatedString(
                    new long[]{-3445313993785470072L, 510418034692762547L})
                    .toString()}));

    // CODE and FORMAT are the map keys used by the code() and format() accessors into extra.
    CODE = new ObfuscatedString(new long[]{3030164923471555407L,
        428235045245095944L, -343173438218249696L}).toString();

    FORMAT = new ObfuscatedString(new long[]{-4842184140997420269L,
        3317264493292642017L, 5656605504370326396L}).toString();

    ISSUER_NAME = new ObfuscatedString(new long[]{-7180767564582081906L,
        7423033293684731869L, -159976013039508663L, -1855102261375670213L,
        -6479703010382719823L, -2822017933279327597L, 6546659298840071010L,
        -3428553700906274703L, -6377823155355469052L}).toString();

    FTP_ISSUER_NAME = new ObfuscatedString(new long[]{-2807523549504074588L,
        -827614000326292671L, 3408181743430240203L, -3287944468128796293L,
        2118414458431269473L, -4871373456348765397L, 3688172633245804191L,
        -6913189425598411210L, 8307815792356008111L}).toString();

    BOGUS_ISSUER_NAME = new ObfuscatedString(new long[]{5839189253649846061L,
        7324585673629248561L, 7107398903066368841L, -1168597471225120288L,
        5513472136487432249L, -7913315020910398441L, 2130277373784410738L,
        -3380411409019523025L, -6076052834839810956L, -7011636406165759321L})
        .toString();

    // The format value the no-arg constructor stores.
    BOGUS_EXTRA = new Integer(-1);
  }

  public X500Principal getHolder() {
    return holder;
  }

  public void setHolder(final X500Principal holder) {
    this.holder = holder;
  }

  public X500Principal getIssuer() {
    return (issuer);
  }

  public void setIssuer(final X500Principal issuer) {
    this.issuer = issuer;
  }

  public String getSubject() {
    return (subject);
  }

  /*
   * The setters for notBefore and notAfter strip the time of day: notBefore
   * starts at 00:00:00.000 and notAfter ends at 23:59:59.999.
   */

  public Date getIssued() {
    return (issued);
  }

  public void setIssued(final Date issued) {
    this.issued = issued;
  }

  public Date getNotBefore() {
    return (notBefore);
  }

  public Date getNotAfter() {
    return (notAfter);
  }

  public String getConsumerType() {
    return (consumerType);
  }

  public void setConsumerType(final String consumerType) {
    this.consumerType = consumerType;
  }

  public int getConsumerAmount() {
    return (consumerAmount);
  }

  public void setConsumerAmount(final int consumerAmount) {
    this.consumerAmount = consumerAmount;
  }

  public String getInfo() {
    return (info);
  }

  public void setInfo(final String info) {
    this.info = info;
  }

  /**
   * Returns the map field itself, so changes made through it change this content.
   */
  public Object getExtra() {
    return (extra);
  }

  public void setExtra(final Object extra) {
    // An Integer is stored as the format, a Map has all its entries copied in, replacing same-key
    // entries, and any other value, null included, is ignored.
    if (extra instanceof Integer) {
      this.extra.put(FORMAT, extra);
    } else if (extra instanceof Map<?, ?>) {
      this.extra.putAll((Map<? extends String, ? extends Object>) extra);
    }
  }

  /**
   * Year, month and day are changed on a Date of the current moment, so issued is 1 January 1980
   * at today's time of day, notBefore 1 January 00:00:00.000 and notAfter 2 January 23:59:59.999.
   */
  public PentahoDscContent() {
    final Date bogusDate = new Date();

    bogusDate.setYear(80); // 1980
    bogusDate.setMonth(Calendar.JANUARY);
    bogusDate.setDate(1);

    setIssued(bogusDate);

    Date notBefore = new Date(bogusDate.getTime());
    setNotBefore(notBefore);

    Date notAfter = new Date(bogusDate.getTime());
    // setDate is lenient, so day+1 rolls into the next month when needed.
    notAfter.setDate(notAfter.getDate() + 1);
    setNotAfter(notAfter);

    setIssuer(new X500Principal(PentahoDscContent.BOGUS_ISSUER_NAME));

    // Must be created before format(...), which writes into it; a TreeMap keeps its keys sorted.
    extra = new TreeMap<String, Object>();
    format(PentahoDscContent.BOGUS_EXTRA);
  }

  public void setSubject(final String subject) {
    // Throws IllegalArgumentException for a null, empty or whitespace-only subject.
    Validate.isTrue(StringUtils.isNotBlank(subject));
    this.subject = subject;
  }

  public void setNotAfter(final Date notAfter) {
    if (notAfter != null) {
      // Uses the default time zone, so 15 March 10:30 becomes 15 March 23:59:59.999 local time;
      // null clears the bound.
      final Calendar cal = Calendar.getInstance();
      cal.setTime(notAfter);

      cal.set(Calendar.MILLISECOND, 999);
      cal.set(Calendar.SECOND, 59);
      cal.set(Calendar.MINUTE, 59);
      cal.set(Calendar.HOUR_OF_DAY, 23);

      // the final notAfter is now millisecond prior to midnight
      this.notAfter = cal.getTime();
    } else {
      this.notAfter = null;
    }
  }

  // disallow time in notBefore: it starts at midnight of the given day
  public void setNotBefore(final Date notBefore) {
    if (notBefore != null) {
      // For example 15 March 10:30 becomes 15 March 00:00:00.000 in the default time zone; null
      // clears the bound.
      final Calendar cal = Calendar.getInstance();
      cal.setTime(notBefore);

      cal.set(Calendar.MILLISECOND, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.HOUR_OF_DAY, 0);

      this.notBefore = cal.getTime();
    } else {
      this.notBefore = null;
    }

  }

  /*
   * Creates content issued now, valid for one year, with ISSUER_NAME as issuer
   * and format 2.
   */
  public static PentahoDscContent createDefault() {

    // Starts from the placeholder constructor and overwrites every value it set.
    final PentahoDscContent lic = new PentahoDscContent();

    final Date now = new Date();
    lic.setIssued(now);

    final Date notBefore = new Date(now.getTime());
    lic.setNotBefore(notBefore);

    final Date notAfter = new Date(now.getTime());
    // Same day next year; Date is lenient, so 29 February becomes 1 March, and setNotAfter then
    // moves it to 23:59:59.999.
    notAfter.setYear(notAfter.getYear() + 1);
    lic.setNotAfter(notAfter);

    lic.setIssuer(new X500Principal(PentahoDscContent.ISSUER_NAME));

    // A fresh HashMap drops the constructor's TreeMap and its -1 format, so afterwards the map
    // holds only the format entry 2.
    lic.extra = new HashMap<String, Object>();
    lic.format(2);

    return lic;
  }

  public String getVersionPattern() {
    return (versionPattern);
  }

  // this can be null but not empty or just whitespace
  public void setVersionPattern(final String versionPattern) {
    if (versionPattern != null) {
      // StringUtils.isWhitespace is also true for "", so empty and whitespace-only patterns both
      // throw IllegalArgumentException.
      Validate.isTrue(!StringUtils.isWhitespace(versionPattern));
    }
    this.versionPattern = versionPattern;
  }

  public String code() {
    // Null until code(String) has been called.
    return ((String) extra.get(PentahoDscContent.CODE));
  }

  public void code(final String code) {
    // Blank codes throw IllegalArgumentException.
    Validate.isTrue(StringUtils.isNotBlank(code));
    extra.put(PentahoDscContent.CODE, code);
  }

  public Integer format() {
    return ((Integer) extra.get(PentahoDscContent.FORMAT));
  }

  public void format(final Integer format) {
    // A null format throws IllegalArgumentException.
    Validate.notNull(format);
    extra.put(PentahoDscContent.FORMAT, format);
  }

}
