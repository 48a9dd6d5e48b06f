/*
 * Builds Bean Validation messages from the application's translation store instead of plain
 * templates. A template such as "{key}" has its braces stripped and becomes a translation key. A
 * translation that is found gets its ${...} placeholders filled from the constraint's attributes,
 * with the validated value as ${input}. For full ConstraintViolation objects, the translated field
 * name is also supplied as ${name} and ${label}. When no translation exists, the standard
 * interpolate call defers to the wrapped default interpolator, while the violation-based methods
 * keep the stripped template itself. The translation provider is looked up lazily and cached in a
 * field.
 */
package com.dradenor.suite.kernel.validation.messageinterpolation;

import com.dradenor.suite.common.translation.holder.StringKeyTranslationHolder;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.MessageInterpolator;
import javax.validation.Path;
import javax.validation.metadata.ConstraintDescriptor;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.text.StrSubstitutor;

public class TranslationMessageInterpolator implements MessageInterpolator {

	/**
	 * Used only when no translation is found. With the no-argument constructor it stays null, and
	 * such messages interpolate to null.
	 */
	private MessageInterpolator defaultMessageInterpolator;
	private ITranslationProvider translationProvider;

	public TranslationMessageInterpolator() {
		// intentionally empty
	}

	public TranslationMessageInterpolator(MessageInterpolator defaultMessageInterpolator) {
		this.defaultMessageInterpolator = defaultMessageInterpolator;
	}

	public String interpolate(String messageTemplate, Context context) {
		context.getConstraintDescriptor();

		String translationKey = removeStartEndBrackets(messageTemplate);
		String translatedMsg = getTranslation(translationKey, null);
		if (translatedMsg == null) {
			translatedMsg = defaultMessageInterpolator == null ? null : defaultMessageInterpolator.interpolate(messageTemplate, context);
		} else {
			translatedMsg = substituteParameters(translatedMsg, context);
		}
		return translatedMsg;
	}

	// Strips the {} brackets around the template, as the default interpolator would
	private String removeStartEndBrackets(String messageTemplate) {
		// Every brace is removed, not only the outer pair, so "{a}{b}" becomes "ab".
		return messageTemplate == null ? null : messageTemplate.replace("{", "").replace("}", "");
	}

	// Not part of the standard MessageInterpolator interface
	public String interpolate(Set<ConstraintViolation> constraintViolations) {
		StringBuilder sb = new StringBuilder();
		// A null or empty set yields an empty string. Each non-empty message is followed by the
		// platform line separator, in the set's iteration order.
		if (CollectionUtils.isNotEmpty(constraintViolations)) {
			for (ConstraintViolation cv : constraintViolations) {
				String violationMessage = interpolate(cv);
				if (StringUtils.isNotEmpty(violationMessage)) {
					sb.append(violationMessage).append(SystemUtils.LINE_SEPARATOR);
				}
			}
		}
		return sb.toString();

	}

	public String interpolate(ConstraintViolation cv) {
		String messageTemplate = removeStartEndBrackets(cv.getMessageTemplate());

		messageTemplate = getTranslation(messageTemplate, messageTemplate);

		// Works from the raw message template rather than the message the validator already
		// produced, so translation happens here.
		return substituteParameters(messageTemplate, cv.getInvalidValue(), cv.getConstraintDescriptor(), cv);
	}

	private String substituteParameters(String msg, Context context) {
		ConstraintDescriptor<?> constraintDescriptor = context.getConstraintDescriptor();
		// No violation is passed here, so ${name} and ${label} are not filled, and StrSubstitutor
		// leaves those placeholders as written.
		return substituteParameters(msg, context.getValidatedValue(), constraintDescriptor, null);
	}

	private String substituteParameters(String msg, Object invalidValue, ConstraintDescriptor constraintDescriptor,
			ConstraintViolation constraintViolation) {
		if (msg == null) {
			return null;
		}
		Map<String, Object> params;
		if (constraintDescriptor != null && constraintDescriptor.getAttributes() != null) {
			// The attributes are copied so that adding input, name and label does not touch the
			// descriptor's own attribute map.
			params = new HashMap(constraintDescriptor.getAttributes());
		} else {
			params = new HashMap();
		}
		if (!params.containsKey("input")) {
			// add invalid value as {input}
			params.put("input", invalidValue);
		}
		// A constraint attribute called name takes precedence; in that case neither name nor label
		// is set from the field.
		if (constraintViolation != null && !params.containsKey("name")) {
			String violatedFieldName = resolveViolatedFieldName(constraintViolation);
			// add violated property name as {name}
			params.put("name", violatedFieldName);
			// add violated property name as {label}
			params.put("label", violatedFieldName);
		}

		return StrSubstitutor.replace(msg, params);
	}

	private String resolveViolatedFieldName(ConstraintViolation constraintViolation) {
		String fieldName = null;
		if (constraintViolation != null) {
			Class rootBeanClass = constraintViolation.getRootBeanClass();
			String propertyPath = resolvePath(constraintViolation.getPropertyPath());

			String rootObjectName;
			// For example, a violation on property amount of class Order with no registered entity
			// gives "Order.amount". With an entity, its name replaces the class name, and the
			// attribute's name replaces the path when that name is non-empty.
			IEntity entity = MetadataUtil.getStaticEntityByClass(rootBeanClass);
			if (entity != null) {
				rootObjectName = entity.getName();
				IAttribute attribute = entity.getAttribute(propertyPath);

				propertyPath = attribute != null && !StringUtils.isEmpty(attribute.getName()) ? attribute.getName()
						: propertyPath;
			} else {
				rootObjectName = rootBeanClass == null ? "" : rootBeanClass.getSimpleName();
			}
			fieldName = rootObjectName + "." + propertyPath;

			fieldName = resolveFieldTranslation(fieldName);
		}
		return fieldName;
	}

	private String resolveFieldTranslation(String fieldName) {
		String fieldTranslation;
		fieldTranslation = getTranslation(fieldName, null);
		if (fieldTranslation == null) {
			// Tries the key itself, then the key with a "formPanel." prefix, and finally returns
			// the untranslated key: for example "Order.amount", then "formPanel.Order.amount",
			// then plain "Order.amount".
			fieldTranslation = getTranslation("formPanel." + fieldName, fieldName);
		}

		return fieldTranslation;
	}

	private String resolvePath(Path propertyPath) {
		return propertyPath == null ? "" : propertyPath.toString();
	}

	private String getTranslation(String translationKey, String defaultValue) {
		// Existence is checked through the provider, but the text itself is read through a new
		// StringKeyTranslationHolder for the key.
		return isTranslationExist(translationKey) ? new StringKeyTranslationHolder(translationKey).getTranslation()
				: defaultValue;
	}

	private boolean isTranslationExist(String translationKey) {
		if (translationProvider == null) {
			// The provider is fetched lazily and cached. If the holder returns null, the lookup is
			// retried on every call.
			translationProvider = new StringKeyTranslationHolder(null).getTranslationProvider();
		}
		if (translationProvider != null) {
			String translation = translationProvider.getTranslation(translationKey, (IEvaluator<String, String>) null);
			if (translation != null) {
				return true;
			}
		}
		return false;
	}

	public String interpolate(String messageTemplate, Context context, Locale locale) {
		// The locale is ignored, so results are the same as the two-argument form.
		return interpolate(messageTemplate, context);
	}

}
