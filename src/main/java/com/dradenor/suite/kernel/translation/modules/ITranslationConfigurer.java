/*
 * Paired getter and setter, so the path can be set while configuring the module and read back when
 * translations are loaded.
 */
package com.dradenor.suite.kernel.translation.modules;

import com.dradenor.suite.common.modules.IConfigurer;

/**
 * Module configuration naming the .properties file its system translations are loaded from.
 */
public interface ITranslationConfigurer extends IConfigurer {

	String getTranslationFilePath();

	void setTranslationFilePath(String translationFilePath);
}
