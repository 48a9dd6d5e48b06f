/*
 * Module definition that also stores a translation file path, which stays null until
 * setTranslationFilePath is called.
 */
package com.dradenor.suite.view.modules;

import com.dradenor.suite.common.modules.ModuleDefinition;
import com.dradenor.suite.kernel.translation.modules.ITranslationConfigurer;

public class ViewModuleDefinition extends ModuleDefinition implements ITranslationConfigurer {

	private String translationFilePath;

	public String getTranslationFilePath() {
		return translationFilePath;
	}

	public void setTranslationFilePath(String translationFilePath) {
		this.translationFilePath = translationFilePath;
	}
}
