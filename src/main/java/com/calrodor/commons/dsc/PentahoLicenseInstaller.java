/*
 * Wraps PentahoLicenseManager with calls that install a license key from a file or stream, read a
 * key into a summary, list the installed licenses as summaries, and uninstall one. The File
 * overloads open a buffered stream, delegate to the stream overloads and close the stream in
 * finally. Every public method catches any exception, writes a debug trace only when
 * PentahoLicenseUtils.isDebugEnabled() and the logger's debug level are both on, and rethrows it
 * as a PentahoLicenseException with a localized message. createSummary turns each
 * PentahoDscContent into a read-only PentahoLicenseSummary whose outOfBounds flag is tested
 * against the current time at the moment the summary is built.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;
import de.schlichtherle.util.ObfuscatedString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PentahoLicenseInstaller {
  

  private static final Log logger = LogFactory.getLog(PentahoLicenseInstaller.class);

  /**
   * Validate.notNull and Validate.isTrue throw IllegalArgumentException for a null or non-existent
   * file, and the catch below converts that like any other failure. A PentahoLicenseException
   * thrown by install(InputStream) is also caught here and wrapped once more, with this method's
   * message, as the cause.
   */
  public static void install(File keyFile) throws PentahoLicenseException {
    InputStream inputStream = null;
    try {
      Validate.notNull(keyFile);
      Validate.isTrue(keyFile.exists());
      inputStream = new BufferedInputStream(new FileInputStream(keyFile));
      install(inputStream);
    } catch (Exception e) {
      // Both switches must be on for the trace: the library flag, read from a system property in
      // PentahoLicenseUtils, and the commons-logging debug level.
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { 8750560312475792944L, -91503060232572425L, -5753465794519154845L,
            1368211796612477776L }).toString(), e);
      }
      // Uses the same message key as install(InputStream), so callers see one message for a failed
      // install whichever overload they used.
      throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { -9124813521588567862L,
          -4200093283435411384L, -8226483991325411562L, 5913553932867065175L, 1547925720956638460L, 1903746068760417012L,
          -1547226623010249271L, -5843253139858073437L }).toString()), e);
    } finally {
      // closeQuietly ignores a null stream, which is the case when validation fails before the
      // stream is opened. It also swallows close errors, so they cannot replace the exception
      // already being thrown.
      IOUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Reads a key file into a summary. The flow mirrors install(File), including the second wrapping
   * of a PentahoLicenseException from the stream overload.
   */
  public static PentahoLicenseSummary getLicenseSummary(File keyFile) throws PentahoLicenseException {
    InputStream inputStream = null;
    try {
      Validate.notNull(keyFile);
      Validate.isTrue(keyFile.exists());
      inputStream = new BufferedInputStream(new FileInputStream(keyFile));
      return getLicenseSummary(inputStream);
    } catch (Exception e) {
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { 6295676783281030792L, 9105815182503051310L, -6159813152125622408L,
            -3238136357623198591L, -6136427726612177477L, 8711878131275049271L }).toString(), e);
      }
      throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { -525831882165818530L,
          -6438272162261835891L, -4026768620821674381L, 2066111699357341689L, -8800172568462092475L, 9048886887946145365L,
          1007802424068408094L, -3682016709671681782L }).toString()), e);
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Hands the stream to PentahoLicenseManager.install and never closes it, so a caller that passes
   * its own stream keeps ownership of it.
   */
  public static void install(InputStream inputStream) throws PentahoLicenseException {
    try {
      Validate.notNull(inputStream);
      PentahoLicenseManager.install(inputStream);
    } catch (Exception e) {
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { 9018831625387333315L, 9049978037674930571L, 8244326384517037548L,
            6383693764185983860L }).toString(), e);
      }
      throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { -9124813521588567862L,
          -4200093283435411384L, -8226483991325411562L, 5913553932867065175L, 1547925720956638460L, 1903746068760417012L,
          -1547226623010249271L, -5843253139858073437L }).toString()), e);
    }
  }

  public static PentahoLicenseSummary getLicenseSummary(InputStream inputStream) throws PentahoLicenseException {
    try {
      Validate.notNull(inputStream);
      // Unlike install(InputStream), this path calls unwrap rather than install and builds the
      // summary from the content it returns.
      PentahoDscContent licenseContent = PentahoLicenseManager.unwrap(inputStream);
      return createSummary(licenseContent);
    } catch (Exception e) {
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { 191057889253861511L, -958029454380981829L, 6600253507687635292L,
            -2617878541254252035L, -3972914765955809481L, 7427542124142805904L }).toString(), e);
      }
      throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { -525831882165818530L,
          -6438272162261835891L, -4026768620821674381L, 2066111699357341689L, -8800172568462092475L, 9048886887946145365L,
          1007802424068408094L, -3682016709671681782L }).toString()), e);
    }
  }

  /**
   * Builds one summary per content returned by PentahoLicenseManager.list(), then sorts them with
   * PentahoLicenseSummary.compareTo. An empty list yields an empty result. If any entry fails, no
   * partial list is returned and the whole call throws PentahoLicenseException.
   */
  public static List<PentahoLicenseSummary> getInstalledLicenseSummaries() throws PentahoLicenseException {
    try {
      List<PentahoLicenseSummary> installedLicenseSummaries = new ArrayList<PentahoLicenseSummary>();
      List<PentahoDscContent> licenseContents = PentahoLicenseManager.list();
      for (PentahoDscContent licenseContent : licenseContents) {
        installedLicenseSummaries.add(createSummary(licenseContent));
      }
      Collections.sort(installedLicenseSummaries);
      return installedLicenseSummaries;
    } catch (Exception e) {
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { 5440992311704509075L, 8304975137541426341L, -2705475168661401320L,
            1373071959774313354L, 1131319619217388855L, -5566991231568281459L, 4741510061058049793L }).toString(), e);
      }
      throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { 2549565459210312635L,
          -8226217163757230374L, -6589689000718148413L, -4110268942578120938L, 7326594181438943374L, -6102857951341850768L,
          -8312370633089708700L, 2648022628696578984L, -447067805668423766L }).toString()), e);
    }
  }

  /**
   * A summary is out of bounds when now is strictly before notBefore or strictly after notAfter,
   * and a null bound leaves that side open. For example, with notBefore null and notAfter one day
   * ago, only the second test fires and outOfBounds is true. With both bounds null it stays false.
   */
  private static PentahoLicenseSummary createSummary(PentahoDscContent licenseContent) {
    // determine if current date is out of range
    Date now = new Date();
    Date notBefore = licenseContent.getNotBefore();
    boolean outOfBounds = false;
    if (notBefore != null && now.before(notBefore)) {
      outOfBounds = true;
    }
    Date notAfter = licenseContent.getNotAfter();
    if (notAfter != null && now.after(notAfter)) {
      outOfBounds = true;
    }
    // The argument order must match the constructor, which takes holder before the dates even
    // though the fields are declared in a different order.
    return new PentahoLicenseSummary(licenseContent.code(), licenseContent.getSubject(), licenseContent.getHolder(),
        notBefore, notAfter, outOfBounds, licenseContent.getVersionPattern(), licenseContent.format());
  }

  /**
   * Identifies the license to remove by its code and version pattern only; no other summary field
   * is used. A null summary fails with a NullPointerException, which is wrapped like any other
   * failure.
   */
  public static void uninstall(PentahoLicenseSummary licenseSummary) throws PentahoLicenseException {
    try {
      PentahoLicenseManager.uninstall(licenseSummary.getCode(), licenseSummary.getVersionPattern());
    } catch (Exception e) {
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { -6299830973977313630L, 3777986694451867955L, -5472815682821784006L,
            8209294144493282505L, 2523833505869021998L }).toString(), e);
      }
      throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { 8724705958528181921L,
          572136482317089164L, -1068803142852705150L, -2011878105217176485L, -2423084936701028403L, -8036880360261925976L,
          7161025753549108119L, 5801781785203877670L }).toString()), e);
    }
  }

  /**
   * Snapshot of one license built by createSummary. It has no setters, and toString writes one
   * labelled line per field.
   */
  public static class PentahoLicenseSummary implements Comparable<PentahoLicenseSummary> {
    private String code;

    private String subject;

    private Date notBefore;

    private Date notAfter;

    /**
     * Computed once in createSummary from the time of creation. isOutOfBounds does not re-evaluate
     * it, so a summary kept past notAfter still reports the value it was built with.
     */
    private boolean outOfBounds;

    private X500Principal holder;

    private String versionPattern;

    private Integer licenseFormat;

    public PentahoLicenseSummary(String code, String subject, X500Principal holder, Date notBefore, Date notAfter, boolean outOfBounds, String versionPattern, Integer licenseFormat) {
      this.code = code;
      this.subject = subject;
      this.notBefore = notBefore;
      this.notAfter = notAfter;
      this.outOfBounds = outOfBounds;
      this.holder = holder;
      this.versionPattern = versionPattern;
      this.licenseFormat = licenseFormat;
    }

    @Override
    public String toString() {
      // Each println appends a label string followed by the field's value. Null fields print as
      // the text null through string concatenation, and Date fields use Date.toString().
      StringWriter rtn = new StringWriter();
      PrintWriter writer = new PrintWriter(rtn);
      writer.println(new ObfuscatedString(new long[] { 4286521629645869599L, -7012961697539767441L }).toString() + code); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { -1132068614925163445L, -2484674652005013613L, -5177217817338218455L }).toString() + subject); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { 2869922909875453870L, 2904634236617194023L, -760848756410241506L }).toString() + notBefore); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { -311379013618598077L, 5490964789885213402L, -574434450429681343L }).toString() + notAfter); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { 7322783338030687586L, 5753217633167488751L, 8455950251277801384L }).toString() + outOfBounds); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { -5506832340827581875L, -3748661796111366432L, -1146517472324275301L }).toString() + versionPattern); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { 6177114440799923660L, -3177900397885016747L }).toString() + holder); //$NON-NLS-1$
      writer.println(new ObfuscatedString(new long[] { 6542799192164108734L, 652588138469866225L, 7371175477085416933L }).toString() + licenseFormat); //$NON-NLS-1$
      rtn.flush();

      return rtn.toString();
    }

    /**
     * @return the subject
     */
    public String getSubject() {
      return subject;
    }

    /**
     * @return the notBefore
     */
    public Date getNotBefore() {
      return notBefore;
    }

    /**
     * @return the notAfter
     */
    public Date getNotAfter() {
      return notAfter;
    }

    /**
     * @return the outOfBounds
     */
    public boolean isOutOfBounds() {
      return outOfBounds;
    }

    /**
     * @return the holder
     */
    public X500Principal getHolder() {
      return holder;
    }
    
    /**
     * @return the versionPattern
     */
    public String getVersionPattern() {
      return versionPattern;
    }

    /**
     * @return the code
     */
    public String getCode() {
      return code;
    }

    /**
     * @return the licenseFormat
     */
    public Integer getLicenseFormat() {
      return licenseFormat;
    }

    /**
     * Orders by subject using case-sensitive String.compareTo, which is the order Collections.sort
     * gives getInstalledLicenseSummaries. Code and version are not compared, so two summaries with
     * the same subject compare as equal.
     */
    public int compareTo(PentahoLicenseSummary o) {
      return subject.compareTo(o.subject);
    }

  }
}
