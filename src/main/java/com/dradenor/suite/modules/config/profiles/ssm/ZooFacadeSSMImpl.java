/*
 * Implements ZooFacade on top of the SSM config framework. afterPropertiesSet builds a separate,
 * initially unrefreshed Spring context from an XML file on the classpath, puts the application
 * configuration properties first among its property sources, refreshes it, and takes the reader,
 * management service and bootstrap beans from it; every other method depends on this having run.
 * Writes look up the property definition to choose between application-level and node-level
 * storage and to pick the typed property class, which is stamped with the current user's login and
 * the current time. Reads delegate to the reader and convert IllegalArgumentException into
 * ZooUnknownPropertyException.
 */
package com.dradenor.suite.modules.config.profiles.ssm;

import com.ibm.ssm.config.mgmt.client.ConfigPropertyReader;
import com.ibm.ssm.config.mgmt.client.bootstrap.ConfigFrameworkBootstrap;
import com.ibm.ssm.config.mgmt.service.ConfigManagementService;
import com.ibm.ssm.config.mgmt.type.BaseProperty;
import com.ibm.ssm.config.mgmt.type.BinaryProperty;
import com.ibm.ssm.config.mgmt.type.BooleanProperty;
import com.ibm.ssm.config.mgmt.type.DecimalProperty;
import com.ibm.ssm.config.mgmt.type.LongProperty;
import com.ibm.ssm.config.mgmt.type.StringProperty;
import com.dradenor.suite.common.config.AppUIConfigDefinitionStorage;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.config.profiles.ZooFacade;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;

public class ZooFacadeSSMImpl implements ZooFacade, InitializingBean {


    /**
     * A container for the SSM integration beans, kept separate from the enclosing application
     * context.
     */
    private ClassPathXmlApplicationContext ctx;

    @Value("${app.name}")
    private String appName;

    @Value("${app.node.name}")
    private String appNodeName;

    @Autowired
    private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;

    @Autowired
    private ApplicationConfigurationProperties applicationConfigurationProperties;

    /**
     * These three fields stay null until afterPropertiesSet; any call made before it fails with a
     * NullPointerException.
     */
    private ConfigPropertyReader configPropertyReader;
    private ConfigManagementService configManagementService;
    private ConfigFrameworkBootstrap configFrameworkBootstrap;

    @Override
    public void setSimpleProperty(String key, String value) {
        String nodeName = getNodeNameForKey(key);
        if (StringUtils.isBlank(nodeName)) {
            configManagementService.setPropertyValue(appName, createSimpleProperty(key, value));
        } else {
            configManagementService.setPropertyValue(appName, nodeName, createSimpleProperty(key, value));
        }
    }

    @Override
    public void setSimpleProperty(String appName, String nodeName, String key, String value) {
        if (StringUtils.isBlank(nodeName)) {
            configManagementService.setPropertyValue(appName, createSimpleProperty(key, value));
        } else {
            configManagementService.setPropertyValue(appName, nodeName, createSimpleProperty(key, value));
        }
    }

    @Override
    public void setBlobProperty(String key, byte[] value) {
        String nodeName = getNodeNameForKey(key);
        if (StringUtils.isBlank(nodeName)) {
            configManagementService.setPropertyValue(appName, createBinaryProperty(key, value));
        } else {
            configManagementService.setPropertyValue(appName, nodeName, createBinaryProperty(key, value));
        }
    }

    @Override
    public void setBlobProperty(String appName, String nodeName, String key, byte[] value) {
        if (StringUtils.isBlank(nodeName)) {
            configManagementService.setPropertyValue(appName, createBinaryProperty(key, value));
        } else {
            configManagementService.setPropertyValue(appName, nodeName, createBinaryProperty(key, value));
        }
    }

    @Override
    public <T> T getProperty(String key, final Class<T> clazz) throws ZooUnknownPropertyException {
        try {
            return configPropertyReader.getProperty(key, clazz);
        } catch (IllegalArgumentException e) {
            throw new ZooUnknownPropertyException("unable to read from zoo property: " + key, e);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // separate context for the SSM config framework integration, refreshed after the local properties are added
        ctx = new ClassPathXmlApplicationContext(new String[]{"classpath:/com/dradenor/suite/modules/config/profiles/ssm/appuiconfig-ssm-integration.xml"}, false);

        // addFirst gives the local application properties precedence over the context's other
        // sources; this has to happen before refresh, because placeholder values are resolved
        // while the context refreshes.
        MutablePropertySources propertySources = ctx.getEnvironment().getPropertySources();
        Map<String, String> properties = this.applicationConfigurationProperties.getProperties();
        // The values are copied into a Map<String, Object> because MapPropertySource takes that
        // type.
        Map<String, Object> sourceMap = new HashMap<String, Object>();
        sourceMap.putAll(properties);
        propertySources.addFirst(new MapPropertySource("local-app-props", sourceMap));

        ctx.refresh();

        // getBean throws when the context has no bean of the requested type, so a misconfigured
        // integration file makes startup fail here.
        this.configFrameworkBootstrap = ctx.getBean(ConfigFrameworkBootstrap.class);

        this.configPropertyReader = ctx.getBean(ConfigPropertyReader.class);
        this.configManagementService = ctx.getBean(ConfigManagementService.class);

    }

    private String getNodeNameForKey(String key) {
        // Returns null for application-scoped properties and the configured node name for every
        // other scope.
        AppUIConfigPropertyDefinition def = appUIConfigDefinitionStorage.getRequiredDefinitionByPropertyName(key);
        String nodeName = null;
        if (def.getScope() == AppUIConfigPropertyDefinition.Scope.APPLICATION) {
            nodeName = null;
        } else {
            nodeName = appNodeName;
        }

        return nodeName;
    }

    private BaseProperty<?> createSimpleProperty(String key, String value) {
        // The value is parsed according to the definition type: NUMBER uses parseDouble, so "abc"
        // throws NumberFormatException; INTEGER uses parseLong, so "3.5" fails; BOOLEAN uses
        // parseBoolean, so anything other than a case-insensitive "true" becomes false. BLOB and
        // any other type throw RuntimeException, so binary values must go through setBlobProperty.
        AppUIConfigPropertyDefinition def = appUIConfigDefinitionStorage.getRequiredDefinitionByPropertyName(key);
        if (def.getType() == AppUIConfigPropertyDefinition.DataType.NUMBER) {
            return new DecimalProperty(key, Double.parseDouble(value), CurrentUser.get().getLogin(), new Date());
        } else if (def.getType() == AppUIConfigPropertyDefinition.DataType.STRING) {
            return new StringProperty(key, value, CurrentUser.get().getLogin(), new Date());
        } else if (def.getType() == AppUIConfigPropertyDefinition.DataType.INTEGER) {
            return new LongProperty(key, Long.parseLong(value), CurrentUser.get().getLogin(), new Date());
        } else if (def.getType() == AppUIConfigPropertyDefinition.DataType.BOOLEAN) {
            return new BooleanProperty(key, Boolean.parseBoolean(value), CurrentUser.get().getLogin(), new Date());
        } else {
            throw new RuntimeException("unknown datatype for property " + def);
        }
    }

    private BaseProperty<?> createBinaryProperty(String key, byte[] value) {
        // Takes no definition lookup and no type check; the login comes from the current user, as
        // in the typed properties above.
        return new BinaryProperty(key, value, CurrentUser.get().getLogin(), new Date());
    }
}
