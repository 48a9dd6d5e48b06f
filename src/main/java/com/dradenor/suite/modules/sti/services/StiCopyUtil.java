package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Util, which contains common functionality for copying STI strings and scopes.
 */
public class StiCopyUtil {
	/**
	 * Label key built from entity and property name, for example "sti.template.copy.title".
	 */
	private static final String ENTITY_TITLE = "sti.%s.copy.%s";
	/**
	 * Warning key per entity name, for example
	 * "sti.copyProcessor.warning.criterion.markedAsDeleted".
	 */
	private static final String ENTITY_MARKED_AS_DELETED = "sti.copyProcessor.warning.%s.markedAsDeleted";
	private static final DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

	/**
	 * Wrapper for copying multilinguage strings.
	 * 
	 * @param entityName
	 * @param originalString
	 * @return
	 */
	public static StiMultilanguageString copyMLString(final String entityName, StiMultilanguageString originalString) {
		// Defaults the property name to "title".
		return copyMLString(entityName, "title", originalString);
	}

	/**
	 * Copy {@link StiMultilanguageString}, result depends on using prefix of entity which is being copied as well as on
	 * suffix.
	 *
	 * @param entityName
	 * @param originalString
	 * @return
	 */
	public static StiMultilanguageString copyMLString(final String entityName, final String propertyName,
			StiMultilanguageString originalString) {
		if (originalString == null) {
			return null;
		}

		// The copy's translations are rewritten in place; the original string is left as it was.
		StiMultilanguageString copy = originalString.copy();

		// create base translation from entity and property name
		final String entityFormattedLabel = String.format(ENTITY_TITLE, entityName, propertyName);
		final TranslatableLabel translatableLabel = new TranslatableLabel(entityFormattedLabel);
		// Each non-null translation is replaced by the localized copy label for its language, with
		// the old text substituted in. Null translations stay null.
		for (IMultilanguageTranslation translation : copy.getMultilanguageSet()) {
			// Prevent NPE
			if (translation.getTranslation() != null) {
				translation.setTranslation(translatableLabel
						.setSubstitutor(new SimpleSubstitutor(translation.getTranslation()))
						.getTranslation(translation.getLanguage()));
			}
		}
		return copy;
	}

	/**
	 * Create translatable for string.
	 * 
	 * @param entityName
	 * @param propertyName
	 * @param originalString
	 * @return
	 */
	public static String copyString(final String entityName, final String propertyName, final String originalString) {
		if (originalString == null) {
			return null;
		}

		// create base translation from entity and property name
		final String entityFormattedLabel = String.format(ENTITY_TITLE, entityName, propertyName);
		final TranslatableLabel translatableLabel = new TranslatableLabel(entityFormattedLabel);

		// Same label pattern as copyMLString, resolved without an explicit language.
		return translatableLabel.setSubstitutor(new SimpleSubstitutor(originalString)).getTranslation();
	}

	/**
	 * Copy scope.
	 * 
	 * @param scope
	 * @return
	 */
	public static <BE extends BasicEntity> Set<BE> copyScope(final Set<BE> scope) {
		// Shallow copy: the set is new but holds the same entity instances. A null scope yields an
		// empty set, never null.
		final Set<BE> scopeCopy = new HashSet<>();
		if (scope != null) {
			for (BE entity : scope) {
				scopeCopy.add(entity);
			}
			return scopeCopy;
		}
		return scopeCopy;
	}

	/**
	 * Process deleted entities and create warning messages.
	 * 
	 * @param deletedEntities
	 */
	public static void processDeletedEntities(final Collection<IBasicEntity> deletedEntities) {
		// Process deleted scope
		for (IBasicEntity entity : deletedEntities) {
			if (entity != null) {
				final String entityFormattedLabel = String.format(ENTITY_MARKED_AS_DELETED, entity.getEntityName());
				final String title = domainObjectConversionUtil.convertDomainObjectToString(entity);
				FeedbackReporter.INSTANCE.warning(new TranslatableLabel(entityFormattedLabel)
						.setSubstitutor(new SimpleSubstitutor(title)));
			}
		}
	}

}
