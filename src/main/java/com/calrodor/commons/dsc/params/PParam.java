package com.calrodor.commons.dsc.params;

/**
 * Placeholder for a legacy product's param: its real subject and code are not part of these
 * sources, so both values here are stand-ins that only LegacyHelper reads.
 */
public class PParam {
  public static final String SUBJECT = "P-SUBJECT";
  public static final String CODE = "P-CODE";
}
