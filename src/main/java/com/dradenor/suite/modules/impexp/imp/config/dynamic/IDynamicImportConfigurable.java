package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import java.io.InputStream;

/**
 * Import file source that may carry a dynamic import configuration.
 */
public interface IDynamicImportConfigurable {

    /**
     * The configuration file's content, or null when the source has none.
     */
    InputStream getDynamicImportConfigurationStream();
}
