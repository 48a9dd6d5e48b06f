/*
 * Runs the translation update when the subsystem is initialized. System-language translations are
 * filled first: each ITranslationConfigurer in the application context is passed to the injected
 * configurer processor. Translations for other languages are then loaded from a file or directory,
 * but only in release mode and only when a path is configured. All four setters are marked
 * required, and initialize() uses them. injectOuterReferences() walks the same configurers with a
 * callback that does nothing.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.modules.ContextConfigurersIterator;
import com.dradenor.suite.kernel.modules.IConfigurerProcessor;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.kernel.translation.file.TranslationProcessor;
import com.dradenor.suite.kernel.translation.modules.ITranslationConfigurer;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.File;

import org.springframework.beans.factory.annotation.Required;

/**
 * Fills mandatory translations both for system languages and other languages
 */
public class TranslationUpdater implements ISubsystemInitializer, ISubsystemReferenceInjector {

    private static Logger logger = Log.getLogger(TranslationUpdater.class.getName());

    private TranslationProcessor translationProcessor;

    private App app;

    /**
     * Callback applied to every ITranslationConfigurer found in the context while filling
     * system-language translations.
     */
    private IConfigurerProcessor systemTranslationConfigurerProcessor;

    /**
     * Path to a translations file or directory; a null or blank value turns off the update for
     * non-system languages.
     */
    private String translationsPath;

    @Required
    public void setTranslationsPath(String translationsPath) {
        this.translationsPath = translationsPath;
    }

    @Required
    public void setTranslationProcessor(TranslationProcessor translationProcessor) {
        this.translationProcessor = translationProcessor;
    }

    @Required
    public void setApp(App app) {
        this.app = app;
    }

    @Required
    public void setSystemTranslationConfigurerProcessor(IConfigurerProcessor systemTranslationConfigurerProcessor) {
        this.systemTranslationConfigurerProcessor = systemTranslationConfigurerProcessor;
    }

    /**
     * Fills mandatory translations both for system languages and other languages
     */
    @Override
    public void initialize() {
        logger.info("Started translations update process...");
        // Filling translations for system languages
        updateSystemLanguageTranslations();
        // Filling translations for other languages
        updateNonSystemLanguageTranslations();
        logger.info("Finished translation update process");
    }

    /**
     * Fills mandatory translations for system languages
     */
    private void updateSystemLanguageTranslations() {
        // The iterator finds the ITranslationConfigurer beans in the application context, and the
        // injected processor decides what each configurer fills.
        new ContextConfigurersIterator<ITranslationConfigurer>(app.getContext(), ITranslationConfigurer.class).iterate(systemTranslationConfigurerProcessor);
    }

    /**
     * Fills mandatory translations for non-system languages
     */
    private void updateNonSystemLanguageTranslations() {
        // Translations update only in release mode
        if (app.isReleaseMode() && StringUtil.notNullOrBlank(translationsPath)) {
            // The processor keeps the target file between calls, so setFile must come before
            // processFileOrDirectory. Outside release mode, or with a blank path, neither call
            // happens.
            translationProcessor.setFile(new File(translationsPath));
            translationProcessor.processFileOrDirectory();
        }

    }

    /**
     * Empty: calling this has no effect.
     */
    @Override
    public void injectInnerReferences() {

    }

    @Override
    public void injectOuterReferences() {
        // The callback body is empty, so each configurer is only visited and nothing is done with
        // it here.
        new ContextConfigurersIterator<ITranslationConfigurer>(app.getContext(), ITranslationConfigurer.class).iterate(new IConfigurerProcessor<ITranslationConfigurer>() {
            @Override
            public void processConfigurer(ITranslationConfigurer configurer) {

            }
        });
    }
}
