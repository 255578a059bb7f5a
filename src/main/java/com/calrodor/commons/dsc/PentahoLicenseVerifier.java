/*
 * Verifies a license parameter through PentahoLicenseManager in two attempts: a normal verify call
 * and, if that throws anything, a second call with the extra true flag. It throws
 * PentahoLicenseException only when both attempts fail, with the second failure as the cause. The
 * first failure reaches only the debug log.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;
import de.schlichtherle.util.ObfuscatedString;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PentahoLicenseVerifier {

  private static final Log logger = LogFactory.getLog(PentahoLicenseVerifier.class);

  public static PentahoDscContent verify(IPentahoDscParam licenseParam) throws PentahoLicenseException {
    try {
      // first, try normal verification
      Validate.notNull(licenseParam);
      return PentahoLicenseManager.verify(licenseParam);
    } catch (Exception e1) {
      if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
        logger.debug(new ObfuscatedString(new long[] { -5186138991067801575L, 6288627648022057808L, 3417990197688218820L,
            -655087722312968349L, -6654399288683204243L, 4932544525761459759L, 7375284235190817792L, -5155373476970773636L })
            .toString(), e1);
      }

      // second, try the fallback verification
      try {
        // Runs only after the first attempt has thrown. Its result is returned as is, so callers
        // cannot tell which attempt succeeded.
        return PentahoLicenseManager.verify(licenseParam, true);
      } catch (Exception e2) {
        if (PentahoLicenseUtils.isDebugEnabled() && logger.isDebugEnabled()) {
          logger.debug(new ObfuscatedString(new long[] { 5325443005577498288L, 7511783888421939478L, -28201694785672703L,
              -6289784411906171692L, -8821455040258867976L, 5261870372534219359L }).toString(), e2);
        }

        // if this fails, it's an invalid content
        throw new PentahoLicenseException(Messages.getString(new ObfuscatedString(new long[] { 503899988005643296L,
            -323508873902983516L, 5141895204314536935L, 3895663355553897060L, -622338806418986794L, 3608005231541544621L })
            .toString()), e2);
      }
    }
  }

}
