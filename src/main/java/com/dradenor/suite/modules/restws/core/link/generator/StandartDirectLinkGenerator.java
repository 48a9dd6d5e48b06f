package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.exceptions.ResourceLinkException;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.DirectLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.DirectLinkParameter;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Default generator for direct links.
 * 
 */
@Configurable
public class StandartDirectLinkGenerator extends BaseLinkGenerator {

	private static Logger log = Log.getLogger(StandartDirectLinkGenerator.class);
	@Autowired
	protected UrlGenerator urlGenerator;

	/**
	 * Generates a direct link that opens an object by its code. Object class
	 * and form panel name are taken from the direct link parameter provider of
	 * the {@link DirectLinkDescription} if one is configured, otherwise from
	 * the {@link DirectLinkDescription} itself.
	 * 
	 * @param dtoObject
	 *            object from which parameters of link will be taken
	 * @param linkDescription
	 *            description of link(root for link parameters)
	 * @param resourceContext
	 *            context passed on to the code resolution and the parameter
	 *            provider
	 * 
	 * @return {@link ResourceLink} for given {@code linkDescription}, or
	 *         {@code null} if the description is not a
	 *         {@link DirectLinkDescription} or the resolved code is empty
	 */
	@Override
	public ResourceLink generateLink(Object dtoObject, ResourceLinkDescription linkDescription,
			ResourceContext resourceContext) {
		ResourceLink resourceLink = null;

		if (linkDescription instanceof DirectLinkDescription) {
			DirectLinkDescription dlDescription = (DirectLinkDescription) linkDescription;
			// Only the open-by-code type is handled; any other generation type fails loudly
			// instead of returning an empty link.
			if (dlDescription.getGenerationType() == DirectLinkDescription.DirectLinkGenerationType.GENERATE_OPEN_OBJECT_BY_CODE) {
				String slmCode = resolveCodeParameter(dtoObject, dlDescription, resourceContext);

				// An empty or null code yields no link at all; the method returns null and nothing
				// is passed to the URL generator.
				if (StringUtils.isNotEmpty(slmCode)) {
					// A configured parameter provider takes precedence over the object class and
					// form panel name stored in the description itself.
					if (dlDescription.getDirectLinkParameterProvider() != null) {
						DirectLinkParameter dlPar = dlDescription.getDirectLinkParameterProvider().provideParameter(
								dtoObject, dlDescription, resourceContext);

						// The URL is built for the user returned by CurrentUser.get() at call
						// time, so the same object can yield different links for different users.
						String linkUrl = urlGenerator.generateOpenObjectByCodeUrl(slmCode, dlPar.getObjectClass(),
								dlPar.getFormPanelName(), CurrentUser.get());
						resourceLink = new ResourceLink(dlDescription.getLinkId(), linkUrl);
					} else {
						String linkUrl = urlGenerator.generateOpenObjectByCodeUrl(slmCode,
								dlDescription.getDomainObjectClass(), dlDescription.getFormPanelName(),
								CurrentUser.get());
						resourceLink = new ResourceLink(dlDescription.getLinkId(), linkUrl);
					}
				}

			} else {
				throw new NotImplementedException("Direct links generator not support generation type: '"
						+ dlDescription.getGenerationType() + "'");
			}

		} else {
			// A description of the wrong type is logged and answered with null rather than an
			// exception, unlike an unsupported generation type.
			log.warn("Attempt to generate direct link for linkDescription: '" + linkDescription
					+ "', but 'linkDescription' is not instance of DirectLinkDescription");
		}

		// Also logs "null" when no link was produced.
		log.debug("Link generated: " + resourceLink);
		return resourceLink;
	}

	/**
	 * Resolves the code that is needed to generate a code-based direct link.
	 * The code is read from the property of {@code dtoObject} named by the
	 * slm code field name of {@code dlDescription}.
	 * 
	 * @param dtoObject
	 *            object from which parameters of link will be taken
	 * @param dlDescription
	 *            link description that is used to extract parameters from
	 *            {@code dtoObject}
	 * @param resourceContext
	 *            unused in current generator
	 * @return the code as string, or an empty string if the property is
	 *         {@code null}
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION", justification = "Runtime exception always thrown from catch clause")
	protected String resolveCodeParameter(Object dtoObject, DirectLinkDescription dlDescription,
			ResourceContext resourceContext) {
		String value = null;
		try {
			// BeanUtils.getProperty returns the property converted to a String, so any property
			// type works as a code; a missing or unreadable property ends in the catch below.
			value = BeanUtils.getProperty(dtoObject, dlDescription.getSlmCodeFieldName());

			// A null property becomes an empty string, which the caller treats as "no code" and
			// answers with a null link instead of a URL for a null code.
			value = value != null ? value : StringUtils.EMPTY;
		} catch (final Exception e) {
			// Every failure, checked or runtime, is rethrown as ResourceLinkException with the
			// description in the message, so callers see one exception type.
			throw new ResourceLinkException(new TranslatableLabel("Can't generate direct link link for '"
					+ dlDescription + " '"), e);
		}

		return value;
	}

	/**
	 * Not implemented for direct link generator.
	 * 
	 * @see com.dradenor.suite.modules.restws.core.link.generator.BaseLinkGenerator#createResourcePath(java.lang.Object,
	 *      com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription,
	 *      com.dradenor.suite.modules.restws.core.resources.ResourceContext,
	 *      java.util.Map)
	 */
	@Override
	protected String createResourcePath(Object dtoObject, ResourceLinkDescription linkDescription,
			ResourceContext resourceContext, Map<String, String> extraParameters) {
		// This generator builds complete URLs in generateLink, so the path-based hook of the base
		// class is never meant to be reached.
		throw new NotImplementedException();
	}

}
