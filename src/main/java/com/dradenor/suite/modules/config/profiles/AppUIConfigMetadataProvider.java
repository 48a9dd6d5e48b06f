/*
 * Builds the SSM config framework's Application metadata from the internal UI config definitions.
 * For each category in the definition storage it makes a ConfigGroup. For each definition in that
 * category that is not APPLICATION_ONLY and is marked to be provided to the suite, it builds a
 * ConfigMeta with translated short descriptions and descriptions, a converted data type, a default
 * value and a scope. A group is added to the application only when its list of config metas is
 * non-empty. The two converters map internal enums to framework ones and throw RuntimeException on
 * any other value, so a single unmapped type or scope aborts the whole conversion.
 */
package com.dradenor.suite.modules.config.profiles;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.ConfigGroup;
import com.ibm.ssm.config.mgmt.ConfigMeta;
import com.ibm.ssm.config.mgmt.ConfigScope;
import com.ibm.ssm.config.mgmt.DataType;
import com.ibm.ssm.config.mgmt.client.ConfigMetadataProvider;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;
import com.dradenor.suite.common.config.AppUIConfigDefinitionStorage;
import com.dradenor.suite.common.config.AppUIConfigPropertyCategory;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.config.AppUIConfigTranslationUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;

@Configurable
public class AppUIConfigMetadataProvider implements ConfigMetadataProvider {

    private final Logger logger = Log.getLogger(getClass());

    @Autowired
    private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;

    @Autowired
    private AppUIConfigTranslationUtil appUIConfigTranslationUtil;

    @Value("${app.name}")
    private String appName;

    @Value("${app.node.name}")
    private String appNodeName;

    @Override
    public Application getConfigMetadata(String appName, String nodeName) throws ConfigFrameworkException {
        logger.info("converting internal appuiconfig metadata to format supported by SSM config framework");
        // The returned application is named from the appName argument, not from the injected field
        // of the same name.
        Application app = new Application();
        app.setName(appName);

        // Each category becomes one candidate group, named by the category's translation key.
        List<AppUIConfigPropertyCategory> categs = appUIConfigDefinitionStorage.getAllDefinitionCategories();
        for (AppUIConfigPropertyCategory categ : categs) {
            List<AppUIConfigPropertyDefinition> defs = appUIConfigDefinitionStorage.getDefinitionsForCategory(categ);

            ConfigGroup cgroup = new ConfigGroup();
            cgroup.setApplication(app);
            cgroup.setName(categ.getTranslationKey());

            for (AppUIConfigPropertyDefinition def : defs) {
                // APPLICATION_ONLY definitions stay inside the application and are not exported;
                // definitions not flagged provideToSuite are skipped as well.
                if (def.getVisibility() == AppUIConfigPropertyDefinition.Visibility.APPLICATION_ONLY) {
                    continue;
                }
                if (!def.isProvideToSuite()) {
                    continue;
                }

                ConfigMeta meta = new ConfigMeta();

                meta.setGroup(cgroup);
                meta.setKey(def.getName());
                // Each locale's translation of the property name becomes the short description for
                // that locale; the description translations below are copied the same way.
                Map<Locale, String> allTranslationsForName = appUIConfigTranslationUtil.getAllTranslationsForConfigPropertyName(def);
                for (Map.Entry<Locale, String> entry : allTranslationsForName.entrySet()) {
                    meta.setShortDescription(entry.getKey(), entry.getValue());
                }
                Map<Locale, String> allTranslationsForDesc = appUIConfigTranslationUtil.getAllTranslationsForConfigPropertyDescription(def);
                for (Map.Entry<Locale, String> entry : allTranslationsForDesc.entrySet()) {
                    meta.setDescription(entry.getKey(), entry.getValue());
                }
                // The converters throw for an unmapped type or scope, so such a property ends the
                // whole call with a RuntimeException instead of being skipped.
                meta.setDataType(convertDataType(def.getType()));
                meta.setDefaultValue(def.getDefaultValue());
                meta.setScope(convertScope(def.getScope()));
            }
            // Empty groups are left out so that the framework receives no category without
            // exported properties.
            if (!CollectionUtils.isEmpty(cgroup.getConfigMetas())) {
                app.addConfigGroup(cgroup);
            }
        }
        return app;
    }

    /**
     * Maps the two internal scopes one to one; any other value, including null, throws.
     */
    private ConfigScope convertScope(AppUIConfigPropertyDefinition.Scope scope) {
        if (scope == AppUIConfigPropertyDefinition.Scope.APPLICATION) {
            return ConfigScope.APPLICATION;
        } else if (scope == AppUIConfigPropertyDefinition.Scope.NODE) {
            return ConfigScope.NODE;
        } else {
            throw new RuntimeException("Unsupported scope for ui config property: " + scope);
        }
    }

    /**
     * NUMBER maps to DECIMAL and BLOB to BINARY, the rest by the same name; null or any other
     * value throws.
     */
    private DataType convertDataType(AppUIConfigPropertyDefinition.DataType type) {
        if (type == AppUIConfigPropertyDefinition.DataType.BOOLEAN) {
            return DataType.BOOLEAN;
        } else if (type == AppUIConfigPropertyDefinition.DataType.INTEGER) {
            return DataType.INTEGER;
        } else if (type == AppUIConfigPropertyDefinition.DataType.NUMBER) {
            return DataType.DECIMAL;
        } else if (type == AppUIConfigPropertyDefinition.DataType.STRING) {
            return DataType.STRING;
        } else if (type == AppUIConfigPropertyDefinition.DataType.BLOB) {
            return DataType.BINARY;
        } else {
            throw new RuntimeException("Unsupported datatype for ui config property: " + type);
        }
    }

    public void setAppUIConfigDefinitionStorage(AppUIConfigDefinitionStorage appUIConfigDefinitionStorage) {
        this.appUIConfigDefinitionStorage = appUIConfigDefinitionStorage;
    }

    public void setAppUIConfigTranslationUtil(AppUIConfigTranslationUtil appUIConfigTranslationUtil) {
        this.appUIConfigTranslationUtil = appUIConfigTranslationUtil;
    }
}
