package com.dradenor.suite.common.config;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.spring.resource.ConfigResource;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderSupport;

/**
 * Implementation internal helper
 *
 */
public class ApplicationConfigurationPropertiesInternalImpl extends PropertiesLoaderSupport {
	protected static final Logger logger = Log.getLogger(ApplicationConfigurationPropertiesInternalImpl.class);

	/** All application properties */
	protected Properties applicationProperties;

	public Properties getProperties() {
		return applicationProperties;
	}

	/**
	 * @return value by key, it can be an exception if key does not exist
	 */
	public String getString(String key) throws ConfigKeyNotExist {
		assert key != null;

		if (applicationProperties.containsKey(key))
			return applicationProperties.get(key).toString();
		else
			throw new ConfigKeyNotExist(key);
	}

	public ApplicationConfigurationPropertiesInternalImpl() {
		// Locations are merged in array order, so later files override earlier ones and the custom
		// file, placed last, wins over the classpath defaults.
		setLocations(getApplicationConfigurationLocations());
		// With local override on, these system properties are merged after the files and so take
		// precedence over every file value.
		setProperties(System.getProperties()); // system properties can override
        // A missing resource is skipped instead of failing the merge, so the custom file may be
        // absent.
        setIgnoreResourceNotFound(true); // Do not fail if srm.custom.properties is not installed
        setLocalOverride(true); // enable override configuration

        // Must run after the settings above, since mergeProperties reads the locations and
        // override flags set here.
        applicationProperties = createProperties();
	}

	/**
	 * Holds the given properties as they are, without loading any file.
	 */
	public ApplicationConfigurationPropertiesInternalImpl(Properties properties) {
		applicationProperties = properties;
	}

	private Properties createProperties() {
		try {
			Properties p = mergeProperties();
			return trimPropertiesValues(p);
		} catch (IOException e) {
			// A failed load leaves the application with empty properties, so every later getString
			// throws ConfigKeyNotExist.
			logger.error("Properties are not loaded");
			return new Properties(); // return an empty properties
		}
	}

	/**
	 * Helper method to trim all properties values
	 */
	private Properties trimPropertiesValues(Properties p) {
		// Only String keys with String values are trimmed; other entries are left as they are.
		for (String propertyName : p.stringPropertyNames())
			p.setProperty(propertyName, p.getProperty(propertyName).trim());

		return p;
	}

	private Resource[] getApplicationConfigurationLocations() {
    List<ClassPathResource> classPathResourceList = buildClassPathResources();

	/** Class path resources first, SRM configuration as the last entry */
    int size = classPathResourceList.size() + 1;
    Resource res[] = new Resource[size];
    // The classpath resources keep their order and fill every slot but the last, e.g. two
    // resources give an array of 3 with the custom file at index 2.
    System.arraycopy(classPathResourceList.toArray(), 0, res, 0, classPathResourceList.size());
    res[size - 1] = new ConfigResource("srm.custom.properties");
		return res;
	}

  /**
   * Subclasses may override this; later entries override earlier ones on merge.
   */
  protected List<ClassPathResource> buildClassPathResources() {
    /** Order is important */
	List<ClassPathResource> listResources = Lists.newArrayList(
        new ClassPathResource("com/dradenor/suite/default.properties"),
        new ClassPathResource("com/dradenor/suite/product.properties"));

    return listResources;
  }
}
