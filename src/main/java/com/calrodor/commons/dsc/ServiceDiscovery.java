package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds the classes registered for a type in META-INF/services/&lt;type's name&gt; resources, as a
 * product that uses this library registers its IPentahoDscParam.
 */
public class ServiceDiscovery {

  private static final Log logger = LogFactory.getLog(ServiceDiscovery.class);

  private static final String SERVICES_DIR = "META-INF/services/";

  /**
   * Returns the classes named in every such resource the class loader finds, in order. Blank lines
   * and # comments are skipped; a name that does not load is logged and skipped.
   */
  public List<Class> getImplementor(final Class type) {
    final List<Class> classes = new ArrayList<Class>();
    final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    try {
      final Enumeration<URL> resources = classLoader.getResources(SERVICES_DIR + type.getName());
      while (resources.hasMoreElements()) {
        final InputStream is = resources.nextElement().openStream();
        try {
          for (String line : IOUtils.readLines(is, "UTF-8")) {
            final String className = StringUtils.substringBefore(line, "#").trim();
            if (className.length() > 0) {
              try {
                classes.add(Class.forName(className, false, classLoader));
              } catch (ClassNotFoundException | LinkageError e) {
                logger.warn(Messages.getString("ServiceDiscovery.WARN_0001_CLASS_NOT_LOADED", className, e));
              }
            }
          }
        } finally {
          IOUtils.closeQuietly(is);
        }
      }
    } catch (IOException e) {
      logger.error(Messages.getString("ServiceDiscovery.ERROR_0001_SERVICES_NOT_READ", type.getName()), e);
    }
    return (classes);
  }
}
