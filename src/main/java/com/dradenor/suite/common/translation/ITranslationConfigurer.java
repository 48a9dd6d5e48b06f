/*
 * Supplies the translation path and whether it denotes a folder.
 */
package com.dradenor.suite.common.translation;

import com.dradenor.suite.common.modules.IConfigurer;

public interface ITranslationConfigurer extends IConfigurer {
	
	String getTranslationFilePath();
	
	Boolean isFolder();
}
