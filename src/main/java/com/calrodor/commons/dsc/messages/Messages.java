package com.calrodor.commons.dsc.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the texts of the bundle messages.properties beside this class. A key the bundle lacks
 * comes back marked as !key!.
 */
public class Messages {

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
      .getBundle(Messages.class.getPackage().getName() + ".messages");

  public static String getString(final String key) {
    try {
      return (RESOURCE_BUNDLE.getString(key));
    } catch (MissingResourceException e) {
      return ('!' + key + '!');
    }
  }

  /**
   * Fills the arguments into the text with MessageFormat.
   */
  public static String getString(final String key, final Object... args) {
    return (MessageFormat.format(getString(key), args));
  }
}
