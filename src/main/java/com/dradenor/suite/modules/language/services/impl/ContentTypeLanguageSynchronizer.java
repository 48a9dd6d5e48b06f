/*
 * Keeps the per-language entries of every content-type language aggregator in step with the stored
 * languages. For one aggregator, synchronize loads all languages and drops any passed for removal.
 * It then deletes entries whose language is gone or is the system language, adds an entry for each
 * remaining non-system language not yet present, and marks the mandatory language's entry active
 * for the system and for users. The aggregator is updated only if one of these steps changed it.
 * removeContentTypeLanguageAndSynchronizeAll applies this to the single stored aggregator of each
 * child entity of the abstract aggregator. synchronizeAsAdministrator runs that pass under the
 * system identity with nothing removed.
 */
package com.dradenor.suite.modules.language.services.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.generic.GenericClassHelper;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeLanguageAggregator;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.modules.language.services.IContentTypeLanguageSynchronizer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ContentTypeLanguageSynchronizer implements IContentTypeLanguageSynchronizer {

    /**
     * Provides loaders, instantiators and updators keyed by entity class.
     */
    @Autowired
    private NServiceRegister nServiceRegister;
    @Autowired
    private AuthenticationRunner authenticationRunner;

    protected void synchronizeAsAdministrator() {
        authenticationRunner.runAsSystem(new ICommand() {

            @Override
            @Transactional
            public void execute() {
                // A null removal set means every stored language is kept.
                removeContentTypeLanguageAndSynchronizeAll(null);
            }
        });
    }

    @Override
    @Transactional
    public void synchronize(
            AbstractContentTypeLanguageAggregator contentTypeLanguageAggregator, Class contentTypeLanguageClass) {
        synchronize(contentTypeLanguageAggregator, contentTypeLanguageClass, null);
    }

    @Override
    @Transactional
    public void removeContentTypeLanguageAndSynchronizeAll(final Set<Language> removeLanguages) {
        IEntity baseAggregatorEntity = MetadataUtil.getStaticEntityByClass(AbstractContentTypeLanguageAggregator.class);
        // Fails at once when the metadata has no entity for the abstract aggregator class, since
        // its children cannot be listed.
        if (baseAggregatorEntity == null) {
            throw new InfrastructureException(new TranslatableLabel("Entity not found.", false));
        }
        for (Object child : MetadataUtil.getEntityChilds(baseAggregatorEntity)) {
            IEntity entity = (IEntity) child;
            AbstractContentTypeLanguageAggregator contentTypeLanguageAggregator = findContentTypeLanguageAggregator(entity.getEntityClass());
            // The entry class is the generic type argument of the aggregator's runtime class;
            // addLanguages instantiates new entries of this class.
            Class contentTypeLanguageClass = GenericClassHelper.convertTypeToClass(GenericClassHelper.getGenericType(contentTypeLanguageAggregator.getClass()));

            synchronize(contentTypeLanguageAggregator, contentTypeLanguageClass, removeLanguages);
        }
    }

    @SuppressWarnings("unchecked")
    private void synchronize(AbstractContentTypeLanguageAggregator contentTypeLanguageAggregator, Class contentTypeLanguageClass, Set<Language> removeLanguages) {
        Loader languageLoader = nServiceRegister.getService(Language.class, Loader.class);
        List<Language> allLanguages = languageLoader.loadAll();
        // The listed languages are treated as already deleted, so their entries are removed below
        // and not re-created. Example: stored {EN, DE, FR} with {FR} removed leaves {EN, DE}.
        if (removeLanguages != null && !removeLanguages.isEmpty()) {
            allLanguages.removeAll(removeLanguages);
        }
        boolean isChanged = false;
        // Each step is called in every case because the call sits on the right of |=. isChanged
        // stays true once any step reports a change.
        isChanged |= removeLanguages(allLanguages, contentTypeLanguageAggregator);
        isChanged |= addLanguages(allLanguages, contentTypeLanguageAggregator, contentTypeLanguageClass);
        // This runs after addLanguages, so a mandatory-language entry created in this pass is
        // activated before the single update.
        isChanged |= setActiveMandatoryLanguage(contentTypeLanguageAggregator);
        if (isChanged) {
            Updator updator = nServiceRegister.getService(contentTypeLanguageAggregator.getClass(), Updator.class);
            updator.update(contentTypeLanguageAggregator);
        }
    }

    private AbstractContentTypeLanguageAggregator findContentTypeLanguageAggregator(Class<? extends AbstractContentTypeLanguageAggregator> contentTypeLanguageAggregatorClass) {
        Loader loader = nServiceRegister.getService(contentTypeLanguageAggregatorClass, Loader.class);
        List contentTypeLanguages = loader.loadAll();
        // Exactly one stored aggregator per class is required; zero or several throw.
        if (contentTypeLanguages.size() != 1) {
            throw new InfrastructureException(new TranslatableLabel("ContentTypeLanguageAggregator for class '" + contentTypeLanguageAggregatorClass +
                    "' not found.", false));
        }
        return (AbstractContentTypeLanguageAggregator) contentTypeLanguages.get(0);
    }

    private boolean setActiveMandatoryLanguage(AbstractContentTypeLanguageAggregator<IContentTypeLanguage> contentTypeLanguageAggregator) {
        Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();
        for (IContentTypeLanguage contentTypeLanguage : contentTypeLanguageAggregator.getContentTypeLanguages()) {
            // The method returns after the first matching entry it has to activate. If no entry
            // carries the mandatory language, nothing changes and it returns false.
            if (mandatoryLanguage.equals(contentTypeLanguage.getLanguage())) {
                if (!contentTypeLanguage.isActive() || !contentTypeLanguage.isActiveForUsers()) {
                    contentTypeLanguage.setActive(true);
                    contentTypeLanguage.setActiveForUsers(true);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean removeLanguages(List<Language> allLanguages, AbstractContentTypeLanguageAggregator<IContentTypeLanguage> contentTypeLanguageAggregator) {
        Set<IContentTypeLanguage> contentTypeLanguagesForDeleting = new HashSet<IContentTypeLanguage>();
        Long systemLanguageId = LanguageUtil.getInstance().getSystemLanguageId();
        for (IContentTypeLanguage contentTypeLanguage : contentTypeLanguageAggregator.getContentTypeLanguages()) {
            // Entries are collected first and removed afterwards, so the set is not changed while
            // it is being iterated. The system language's entry is always removed here.
            if (!(allLanguages.contains(contentTypeLanguage.getLanguage())) || systemLanguageId.equals(contentTypeLanguage.getLanguage().getId())) {
                contentTypeLanguagesForDeleting.add(contentTypeLanguage);
            }
        }
        // removeAll returns true only when at least one entry was actually removed.
        return contentTypeLanguageAggregator.getContentTypeLanguages().removeAll(contentTypeLanguagesForDeleting);
    }

    @SuppressWarnings("unchecked")
    private boolean addLanguages(List<Language> allLanguages, AbstractContentTypeLanguageAggregator contentTypeLanguageAggregator,
                                 Class contentTypeLanguageClass) {
        Instantiator instantiator = nServiceRegister.getService(contentTypeLanguageClass, Instantiator.class);
        boolean isChanged = false;
        Long systemLanguageId = LanguageUtil.getInstance().getSystemLanguageId();
        Language language;
        for (Iterator it = allLanguages.iterator(); it.hasNext(); ) {
            language = (Language) it.next();
            // The system language is skipped, which matches removeLanguages deleting its entry, so
            // it never regains one.
            if (!language.getId().equals(systemLanguageId)) {
                if (!(containsLanguageInContentTypeLanguages(language, contentTypeLanguageAggregator.getContentTypeLanguages()))) {
                    // The new entry is linked back to its aggregator and added to the aggregator's
                    // set. Only the set's add result is counted as a change.
                    IContentTypeLanguage contentTypeLanguage = (IContentTypeLanguage) instantiator.instantiate();
                    contentTypeLanguage.setContentTypeLanguageAggregator(contentTypeLanguageAggregator);
                    contentTypeLanguage.setLanguage(language);
                    isChanged |= contentTypeLanguageAggregator.getContentTypeLanguages().add(contentTypeLanguage);
                }
            }
        }
        return isChanged;
    }

    private boolean containsLanguageInContentTypeLanguages(final Language findingLanguage, Set<IContentTypeLanguage> contentTypeLanguages) {
        Predicate predicate = new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return findingLanguage.equals(((IContentTypeLanguage) object).getLanguage());
            }
        };
        // select gathers the entries with an equal language. The loop body returns true on its
        // first pass if anything matched, and false is returned when nothing matched.
        Collection searchResult = CollectionUtils.select(contentTypeLanguages, predicate);
        for (Iterator it = searchResult.iterator(); it.hasNext(); ) {
            return it.hasNext();
        }
        return false;
    }
}
