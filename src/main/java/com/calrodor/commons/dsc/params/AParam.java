package com.calrodor.commons.dsc.params;

/**
 * Placeholder for a legacy product's param: its real subject and code are not part of these
 * sources, so both values here are stand-ins that only LegacyHelper reads.
 */
public class AParam {
  public static final String SUBJECT = "A-SUBJECT";
  public static final String CODE = "A-CODE";
}
