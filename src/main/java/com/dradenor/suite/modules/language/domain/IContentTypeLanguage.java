/*
 * Contract for one language row of a content type: its language, the general and per-user activity
 * flags, the time of the last activation change, and a back-reference typed to its own aggregator
 * subclass.
 */
package com.dradenor.suite.modules.language.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;

import java.util.Date;

public interface IContentTypeLanguage<CTLA extends AbstractContentTypeLanguageAggregator> extends IDomainObject {

    Language getLanguage();

    void setLanguage(Language language);

    boolean isActive();

    void setActive(boolean active);


    boolean isActiveForUsers();

    void setActiveForUsers(boolean activeForUsers);


    void setContentTypeLanguageAggregator(CTLA contentTypeLanguageAggregator);

    CTLA getContentTypeLanguageAggregator();

    Date getActiveDate();

}
