package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.exceptions.ResourceLinkException;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;

/**
 * Default link generator that builds the resource path from the selected URL
 * template of a {@link ResourceLinkDescription}. Template variables are
 * resolved from the query string, the extra parameters or the properties of
 * the DTO object; property values are URL encoded with the request character
 * encoding {@code request.characterEncoding}.
 * 
 */
@Configurable
public class StandartLinkGenerator extends BaseLinkGenerator {

	private static Logger log = Log.getLogger(StandartLinkGenerator.class);

	@Value("${request.characterEncoding}")
	private String requestCharacterEncoding;

	/**
	 * Generates resource path using given {@code dtoObject},
	 * {@code linkDescription} and optional {@code resourceContext} and
	 * additional {@code extraParameters}.
	 * 
	 * @param dtoObject
	 *            object from which parameters of link will be taken
	 * @param linkDescription
	 *            base for generating
	 * @param resourceContext
	 *            contains the query string of the request
	 * @param extraParameters
	 *            optional extra parameters to be used in resource path
	 *            generation.
	 * @return generated resource path
	 * 
	 * @see com.dradenor.suite.modules.restws.core.link.generator.BaseLinkGenerator#createResourcePath(java.lang.Object,
	 *      com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription,
	 *      com.dradenor.suite.modules.restws.core.resources.ResourceContext,
	 *      java.util.Map)
	 */
	@Override
	protected String createResourcePath(final Object dtoObject, final ResourceLinkDescription linkDescription,
			final ResourceContext resourceContext, final Map<String, String> extraParameters) {
		return parseResourceUrlTemplate(dtoObject, linkDescription, resourceContext, extraParameters);
	}

	/**
	 * Resolve the resource URL for a provided {@link ResourceLinkDescription}.
	 * 
	 * @param dtoObject
	 *            object whose properties fill the template variables
	 * @param linkDescription
	 *            that contains a template API link
	 * @param resourceContext
	 *            contains the query string of the request
	 * @param extraParameters
	 *            extra parameters that fill the template variables
	 * @return a parsed API link string
	 */
	private String parseResourceUrlTemplate(final Object dtoObject, final ResourceLinkDescription linkDescription,
			final ResourceContext resourceContext, final Map<String, String> extraParameters) {
		final StrSubstitutor strSubstitutor = new StrSubstitutor(new StrLookup() {
			@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION", justification = "Runtime exception always thrown from catch clause")
			@Override
			public String lookup(final String key) {
				String value = null;

				final String errMsg = "Can't generate resource link for key'" + key + " ' for link description '"
						+ linkDescription + "'";
				try {
					boolean needToEncode = false;
					// QUERY_STRING is a reserved key and is checked first, so a DTO property or
					// extra parameter of that name is never used.
					if ("QUERY_STRING".equals(key)) {
						value = resourceContext.getQueryString();

						if (StringUtils.isNotEmpty(value)) {
							// The "?" is added only when a query string exists, so a template
							// ending in ${QUERY_STRING} leaves no dangling "?" when it is empty.
							value = "?" + value;
						}
					} else if (extraParameters.containsKey(key)) {
						value = extraParameters.get(key);
					} else {
						value = BeanUtils.getProperty(dtoObject, key);
						// Only DTO property values are encoded, with request.characterEncoding; a
						// value such as "a b/c" would otherwise break the path.
						needToEncode = true;
					}

					if (needToEncode && StringUtils.isNotEmpty(value)) {
						value = UrlUtils.encodeParameter(value, requestCharacterEncoding);
					}

				} catch (final NestedNullException e) {
					log.warn(errMsg, e);
				} catch (final Exception e) {
					// Any other failure, including a property the DTO does not have, aborts link
					// generation.
					throw new ResourceLinkException(new TranslatableLabel(errMsg), e);
				}

				// Unresolved variables are replaced by an empty string so the template never keeps
				// a literal ${...}.
				value = value != null ? value : "";
				return value;
			}
		});

		// The template is chosen per call by the base class from the DTO, description and context;
		// the substitutor only fills in its variables.
		final String urlTemplate = selectUrlTemplate(dtoObject, linkDescription, resourceContext);

		return strSubstitutor.replace(urlTemplate);
	}
}
