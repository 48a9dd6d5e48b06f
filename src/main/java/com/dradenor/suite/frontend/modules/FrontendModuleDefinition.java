/*
 * Holds the translation file path for the frontend module definition, which extends the kernel
 * module definition and implements the translation configurer contract. The path is stored and
 * returned unchanged, and it stays null until the setter is called.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.kernel.modules.KernelModuleDefinition;
import com.dradenor.suite.kernel.translation.modules.ITranslationConfigurer;

/**
 * Module definition of frontend module.
 */
public class FrontendModuleDefinition extends KernelModuleDefinition implements
		ITranslationConfigurer {

	/**
	 * Backing value for the configurer's getter and setter, with no check or default applied.
	 */
	private String translationFilePath;

	/* (non-Javadoc)
	 * @see com.dradenor.suite.kernel.translation.modules.ITranslationConfigurer#getTranslationFilePath()
	 */
	@Override
	public String getTranslationFilePath() {
		return translationFilePath;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.kernel.translation.modules.ITranslationConfigurer#setTranslationFilePath(java.lang.String)
	 */
	@Override
	public void setTranslationFilePath(String translationFilePath) {
		this.translationFilePath = translationFilePath;
	}


}
