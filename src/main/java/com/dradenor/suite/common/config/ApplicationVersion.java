package com.dradenor.suite.common.config;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.substitutor.ISubstitutor;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.log.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.Resource;

public class ApplicationVersion implements Serializable {
    public static final String UNVERSIONED = "unversioned";

    public enum Parameter {
        /** Version of the Suite, taken from the configuration properties */
        SUITE("suiteVersion", UNVERSIONED),
        /** Version of the product line, taken from the configuration properties */
        PRODUCT_LINE("productLineVersion", ""),
        /** Version of the concrete product, taken from the configuration properties */
        PRODUCT("productVersion", ""),
        /** Build version taken from the MANIFEST file */
        BUILD("buildVersion", UNVERSIONED),
        /** First two parts of the suite version, for example 3.1 */
        MAJOR("majorVersion", UNVERSIONED),
        /** Internal version, set via {@link ApplicationVersion#setInternalVersion(String)} */
        INTERNAL("internalVersion", null);


        private final String name;
        private final String defValue;
        private Parameter(String name, String defValue) {
            this.name = name;
            this.defValue = defValue;
        }

        public String getName() {
            return name;
        }

        public String getDefValue() {
            return defValue;
        }
    }

    private Manifest manifest;
    private String internalVersion;

    /**
     * Return a value using provided parameter, if value {@link StringUtils#isEmpty(String)} - return the
     * default value of the parameter
     */
    public String getValue(Parameter p) {
      // Empty or null values fall back to the parameter default; for INTERNAL that default is
      // itself null.
      String value = getOriginalValue(p);
      if (StringUtils.isEmpty(value))
        value = p.getDefValue();

      return value;
    }

    /**
     * Return a full version built from the given template
     */
    public String getFullVersion(String versionTemplate) {
        // Keys are the parameter names such as suiteVersion, so the template refers to them by
        // those names.
        ISubstitutor substitutor = new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.AS_IS_STYLE, createValuesMap());
        // Trimmed because empty product values leave trailing spaces, e.g. "Release 3.1 (Build 42)
        // " becomes "Release 3.1 (Build 42)".
        return substitutor.substituteParameters(versionTemplate).trim();
    }

    /**
     * Use {@link #getFullVersion(String template)} for a custom build info template.
     */
    public String getFullVersion() {
        String template = "Release " + Parameter.SUITE.getName() +
            " (Build " + Parameter.BUILD.getName() + ") " + Parameter.PRODUCT.getName() + " " +
            Parameter.PRODUCT_LINE.getName();
        return getFullVersion(template);
    }

    private String getOriginalValue(Parameter p) {
      switch (p) {
        case BUILD:
          return getBuildVersion();
        case MAJOR:
          return getMajorVersion();
        case INTERNAL:
          return getInternalVersion();
        default:
          // Builds a new properties object per call and throws ConfigKeyNotExist when the key is
          // absent, rather than using the default.
          return new ApplicationConfigurationProperties().getString(p.getName());
      }
    }

    private String getMajorVersion() {
        // Uses the resolved suite version, so an unset suite version gives "unversioned" here.
        String version = getValue(Parameter.SUITE);
        StringTokenizer tokenizer = new StringTokenizer(version, ".");
        if (tokenizer.hasMoreTokens()) {
            StringBuilder result = new StringBuilder(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                // Keeps at most two parts, e.g. "3.1.4" gives "3.1" and "3" stays "3".
                result.append(".").append(tokenizer.nextToken());
            }
            // only the first two version parts are kept
            return result.toString();
        }
        else {
            // no version parts found, return as is
            return version;
        }
    }

    private String getBuildVersion() {
        // Without a loaded manifest the build version is null and getValue substitutes
        // "unversioned".
        return manifest == null ?
                null :
                manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
    }

    private String getInternalVersion() {
        return internalVersion;
    }

    private Map<String, String> createValuesMap() {
        Map<String, String> map = Maps.newHashMap();
        // Every parameter is resolved, so a missing configuration key aborts the whole template.
        for (Parameter p : Parameter.values())
            map.put(p.getName(), getValue(p));

        return map;
    }

    public void setInternalVersion(String internalVersion) {
        this.internalVersion = internalVersion;
    }

    public void setManifestResource(Resource manifestResource) {
        try {
            manifest = new Manifest(manifestResource.getInputStream());
        } catch (IOException ioe) {
            // A failed load leaves the previous manifest in place.
            Log.getLogger(ApplicationVersion.class).warn("Couldn't load the Manifest");
        }
    }
}
