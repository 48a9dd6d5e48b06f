/*
 * Static helpers for copying rating entities. Titles and other strings are rebuilt through a
 * translatable label whose key comes from ENTITY_TITLE, and the original text is passed in through
 * a SimpleSubstitutor. Entity sets are copied, and entities marked as deleted are reported as
 * warnings through FeedbackReporter.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EvaCopyUtil {

    /**
     * Key pattern filled with the entity name, then the property name: entity "template" with the
     * default property "title" gives "eva.template.copy.title".
     */
    private static final String ENTITY_TITLE = "eva.%s.copy.%s";
    /**
     * Filled with the entity's own getEntityName() to select the warning text for that entity
     * type.
     */
    private static final String ENTITY_MARKED_AS_DELETED = "eva.copyProcessor.warning.%s.markedAsDeleted";

    /**
     * Shared converter that renders a deleted entity as the text substituted into its warning.
     */
    private static final DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    /**
     * Defaults the property name to "title".
     */
    public static EVAMultilanguageString copyMLString(final String entityName, final EVAMultilanguageString originalString) {
        return copyMLString(entityName, "title", originalString);
    }

    public static EVAMultilanguageString copyMLString(final String entityName, final String propertyName,
                                                      final EVAMultilanguageString originalString) {

        final EVAMultilanguageString copy;

        // Null input yields null, not an empty copy.
        if (originalString == null) return null;

        copy = originalString.copy();

        final String entityFormattedLabel = String.format(ENTITY_TITLE, entityName, propertyName);

        final TranslatableLabel translatableLabel = new TranslatableLabel(entityFormattedLabel);

        // Each language's text is replaced by the label translated into that same language, with
        // the old text given to the substitutor.
        for (final IMultilanguageTranslation translation : copy.getMultilanguageSet()) {

            // Languages without text are skipped and keep a null translation.
            if (translation.getTranslation() == null) continue;
            translation.setTranslation(
                    translatableLabel.setSubstitutor(new SimpleSubstitutor(translation
                            .getTranslation()))
                            .getTranslation(translation.getLanguage()));
        }

        return copy;

    }

    public static String copyString(final String entityName, final String originalString) {
        return copyString(entityName, "title", originalString);
    }

    /**
     * Same flow as the multilanguage form, but takes a plain string and calls getTranslation()
     * with no language argument.
     */
    public static String copyString(final String entityName, final String propertyName, final String originalString) {

        if (originalString == null) return null;

        final String entityFormattedLabel = String.format(ENTITY_TITLE, entityName, propertyName);

        final TranslatableLabel translatableLabel = new TranslatableLabel(entityFormattedLabel);

        return translatableLabel
                .setSubstitutor(new SimpleSubstitutor(originalString))
                .getTranslation();
    }


    /**
     * Returns a new HashSet holding the same entity references; null input gives an empty set,
     * never null.
     */
    public static <BE extends BasicEntity> Set<BE> copyScope(final Set<BE> scope) {
        final Set<BE> scopeCopy = new HashSet<>();

        if (scope == null) return scopeCopy;

        for (final BE entity : scope) scopeCopy.add(entity);
        return scopeCopy;
    }

    /**
     * Emits one warning per non-null entity, with its converted title substituted into the
     * entity-specific label and no controls attached. An empty collection emits nothing, and a
     * null collection would throw on iteration.
     */
    public static void processDeletedEntities(final Collection<IBasicEntity> deletedEntities) {
        String entityFormattedLabel;
        String title;

        for (final IBasicEntity entity : deletedEntities) {

            if (entity == null) continue;

            entityFormattedLabel = String.format(ENTITY_MARKED_AS_DELETED, entity.getEntityName());

            title = domainObjectConversionUtil.convertDomainObjectToString(entity);

            FeedbackReporter.INSTANCE.warning(
                    new TranslatableLabel(entityFormattedLabel)
                            .setSubstitutor(new SimpleSubstitutor(title)),
                    new CControl[0]);
        }
    }


}
