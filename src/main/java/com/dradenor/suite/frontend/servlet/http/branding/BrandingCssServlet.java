/*
 * Serves a CSS file built from a template by replacing branding placeholders with values from a
 * Spring bean. init must run first. It reads the template named by the cssPath init parameter,
 * collects every Style constant, and looks up the brandingProvider bean in the web application
 * context. Each GET reads the current style values from the provider and substitutes them into the
 * stored template; nothing is cached between requests.
 */
package com.dradenor.suite.frontend.servlet.http.branding;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider.Style;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet to serve dynamic CSS file with branding variables set.
 */
public class BrandingCssServlet extends HttpServlet {

  protected static final String ENCODING = "UTF-8";
  protected static final String CONTENT_TYPE = "text/css;charset=" + ENCODING;

  private volatile String cssTemplate;
  private BrandingServiceProvider brandingProvider;
  private final Collection<Style> variables = Lists.newArrayList();
  private final Logger logger = Log.getLogger(BrandingCssServlet.class);

  @Override
  public void init() throws ServletException {
    retrieveCssTemplate();
    extractVariables();
    WebApplicationContext wac =
        WebApplicationContextUtils.getWebApplicationContext(getServletContext());
    brandingProvider = wac.getBean("brandingProvider", BrandingServiceProvider.class);
  }

  protected void retrieveCssTemplate() throws ServletException {
    String cssPath = getInitParameter("cssPath");
    // A missing cssPath fails servlet initialization. A path that points to no resource only logs
    // a warning and leaves cssTemplate null, which later produces the 404.
    if (cssPath == null) {
      throw new ServletException("Required init parameter 'cssPath' is missing.");
    }

    InputStream cssStream = getServletContext().getResourceAsStream(cssPath);
    if (cssStream == null) {
      logger.warn(String.format("Could not find branding CSS file template at '%s' - branding via styles will not be available.", cssPath));
    } else {
      try {
        cssTemplate = IOUtils.toString(cssStream, ENCODING);
      } catch (IOException ioe) {
        throw new ServletException(String.format("Could not read branding CSS file template at '%s' path.", cssPath), ioe);
      } finally {
        IOUtils.closeQuietly(cssStream);
      }
    }
  }

  protected void extractVariables() {
    variables.addAll(Arrays.asList(Style.values()));
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    if (cssTemplate == null) {
      // Returning HTTP 404 if there is no CSS template
      // to indicate that branding via styles is not available.
      resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    resp.setContentType(CONTENT_TYPE);
    final PrintWriter out = resp.getWriter();
    try {
      final String css = substituteVariables();
      out.write(css);
      out.flush();
    } catch (Exception e) {
      logger.error("Exception occurred while processing request for branding CSS file", e);
      resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    } finally {
      IOUtils.closeQuietly(out);
    }
  }

  protected String substituteVariables() {
    String result = cssTemplate;
    // The stored template is never changed; each request starts from it and builds a new string.
    for (Style style : variables) {
      String styleValue = brandingProvider.getStyle(style);
      if (StringUtil.notNullOrBlank(styleValue)) {
        // Each placeholder has the form @name@, taken from Style.getName(). For example, a style
        // named header with value #003366 turns every @header@ into #003366. A null or blank value
        // leaves its placeholder in the output unchanged.
        result = result.replaceAll(String.format("@%s@", style.getName()), styleValue);
      }
    }
    return result;
  }

}
