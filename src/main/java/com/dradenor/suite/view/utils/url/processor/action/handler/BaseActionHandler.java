package com.dradenor.suite.view.utils.url.processor.action.handler;

import com.dradenor.suite.view.utils.url.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Base implementation for action handler, implements management of supported actions Ids.
 */
public abstract class BaseActionHandler implements IActionHandler {

	/**
	 * Supported actions ids.
	 * Exposed only as an unmodifiable view.
	 */
	private final Collection<String> supportedActionsIds = new ArrayList<String>();

	/**
	 * Constructor.
	 *
	 * @param supportedActionsIds array with supported action ids.
	 */
	protected BaseActionHandler(final String[] supportedActionsIds) {
		// The ids are copied into a private list, so later changes to the caller's array do not
		// affect registration.
		this.supportedActionsIds.addAll(Arrays.asList(supportedActionsIds));
	}//BaseActionHandler()

	@Override
	public Collection<String> getSupportedActionsIds() {
		// Callers get a read-only view, so registrations cannot be altered through it.
		return Collections.unmodifiableCollection(this.supportedActionsIds);
	}//getSupportedActionsIds()

	/**
	 * Extract required property from request
	 *
	 * @param parameterName name of parameter to extract.
	 * @param parameters request parameters' map.
	 * @return {@link String} with extracted parameter value, NULL if parameter is not present.
	 */
	protected String extractActionProperty(final String parameterName, final Map<String, String[]> parameters) {
        // The parameter name is namespaced, e.g. "name" is looked up as "nSRM:name". A
        // multi-valued parameter throws IllegalArgumentException.
        return UrlUtil.getSingleAttributeValue(parameters.get(UrlUtil.getQualifiedAttributeName(parameterName)));
    }//extractActionProperty()

}//BaseActionHandler
