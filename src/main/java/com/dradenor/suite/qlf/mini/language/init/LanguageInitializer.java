/*
 * At subsystem start-up, loads every UIContentTypeLanguage and, for each one whose language code
 * is in the injected list, sets both active flags and saves it through the same DAO. Languages not
 * in the list are left as they are; they are not switched off. The code list comes from a required
 * setter and must be set before initialize runs.
 */
package com.dradenor.suite.qlf.mini.language.init;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.modules.language.domain.UIContentTypeLanguage;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class LanguageInitializer implements ISubsystemInitializer {

    private List<String> languageCodesToInitialize;

    @Override
    public void initialize() throws Exception {
        final DAO<UIContentTypeLanguage> dao = DAOImpl.createDAO(UIContentTypeLanguage.class);
        final List<UIContentTypeLanguage> allLanguages = dao.loadAll();

        for (final UIContentTypeLanguage contentTypeLanguage : allLanguages) {
            activateLanguage(contentTypeLanguage, dao);
        }
    }

    @Transactional
    private void activateLanguage(final UIContentTypeLanguage contentTypeLanguage, final DAO<UIContentTypeLanguage> dao) {
        // List.contains uses equals, so codes match exactly and case-sensitively; for example, a
        // configured "en" does not match "EN".
        if (languageCodesToInitialize.contains(contentTypeLanguage.getLanguage().getCode())) {
            contentTypeLanguage.setActive(true);
            contentTypeLanguage.setActiveForUsers(true);

            dao.update(contentTypeLanguage);
        }
    }

    @Required
    public void setLanguageCodesToInitialize(final List<String> languageCodesToInitialize) {
        this.languageCodesToInitialize = languageCodesToInitialize;
    }
}
