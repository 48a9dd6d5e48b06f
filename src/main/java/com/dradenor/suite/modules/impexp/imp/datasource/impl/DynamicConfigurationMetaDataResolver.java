/*
 * Reads a dynamic import configuration from file sources that support one, keeps the configuration
 * object in the metadata holder, and copies its type, file type, version and encoding there. All
 * of the work runs inside a doWithFileSourceSafe callback. The callback's Boolean becomes the
 * result, which is true only when the factory returned a configuration.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.DynamicImportConfigurationFactory;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfigurable;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfiguration;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IFileSourceCallback;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DynamicConfigurationMetaDataResolver extends BaseMetaDataResolver<Import> {

    @Autowired
    protected DynamicImportConfigurationFactory dynamicImportConfigurationFactory;

    /**
     * This resolver uses its own injected manager field rather than the private one held by the
     * base class.
     */
    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;

    public boolean resolve(IMetaDataHolder metaDataHolder, Import imp) {

        boolean resolved = impExpFileSourceManager.doWithFileSourceSafe(imp, new IFileSourceCallback<Boolean>() {
            @Override
            public Boolean execute(IImpExpFileSource impExpFileSource) {

                // The instanceof test is false for other source kinds and for a null source, so
                // both end in false with the holder untouched.
                if (impExpFileSource instanceof IDynamicImportConfigurable) {

                    IDynamicImportConfigurable dynamicImportConfigurable = (IDynamicImportConfigurable) impExpFileSource;
                    InputStream dynamicImportCfgStream = dynamicImportConfigurable.getDynamicImportConfigurationStream();

                    // Import can be configured using some dynamic configuration
                    if (dynamicImportCfgStream != null) {

                        IDynamicImportConfiguration dynamicImpCfg = dynamicImportConfigurationFactory.getDynamicImportConfiguration(dynamicImportCfgStream);

                        // A null configuration from the factory ends in false, and nothing is
                        // stored in the holder.
                        if (dynamicImpCfg != null) {

                            // Store dynamic configuration in the meta data
                            metaDataHolder.setParameter("META_PARAMETER_DYNAMIC_CONFIGURATION", dynamicImpCfg);

                            // Set type, version, file type and encoding from the configuration
                            if (StringUtils.isNotBlank(dynamicImpCfg.getType())) {
                                // Blank values are skipped, so they never overwrite a type, file
                                // type, version or encoding that another resolver has already set.
                                metaDataHolder.setParameter("META_PARAMETER_TYPE", dynamicImpCfg.getType());
                            }

                            if (StringUtils.isNotBlank(dynamicImpCfg.getFileType())) {
                                // valueOf needs the exact constant name: "UNIQUE" maps to
                                // DataFileType.UNIQUE, while "unique" throws
                                // IllegalArgumentException out of the callback.
                                metaDataHolder.setParameter("META_PARAMETER_FILE_TYPE", DataFileType.valueOf(dynamicImpCfg.getFileType()));
                            }

                            if (StringUtils.isNotBlank(dynamicImpCfg.getVersion())) {
                                metaDataHolder.setParameter("META_PARAMETER_VERSION", dynamicImpCfg.getVersion());
                            }

                            if (StringUtils.isNotBlank(dynamicImpCfg.getEncoding())) {
                                metaDataHolder.setParameter("META_PARAMETER_ENCODING", dynamicImpCfg.getEncoding());
                            }

                            // Returns true even when every copied field was blank, because the
                            // configuration object itself was stored.
                            return true;
                        }

                    }
                }

                return false;
            }
        });

        return resolved;
    }
}
