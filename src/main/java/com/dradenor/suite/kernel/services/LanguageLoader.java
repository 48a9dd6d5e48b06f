package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;

/**
 * Loader of languages, also by their code.
 */
public interface LanguageLoader extends Loader<Language> {

    /**
     * @throws NoSuchObjectException if there is no language with this code (ignoring case)
     */
    Language load(String code) throws NoSuchObjectException;
}
