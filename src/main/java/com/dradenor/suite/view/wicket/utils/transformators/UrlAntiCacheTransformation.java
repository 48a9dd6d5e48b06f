/*
 * Appends an antiCache query parameter holding the current time in milliseconds to a URL, so URLs
 * built in different milliseconds differ.
 */
package com.dradenor.suite.view.wicket.utils.transformators;

import com.dradenor.suite.common.util.ITransformation;

import org.apache.wicket.util.string.Strings;

public class UrlAntiCacheTransformation implements ITransformation {
				
	@Override
	public String transform(String url) {
		if (Strings.isEmpty(url)) {
			return url;
		}
		StringBuilder result = new StringBuilder(url);
		// Opens a query with '?' if the URL has none, else adds '&': "a.css" becomes
		// "a.css?antiCache=<millis>".
		result.append(url.indexOf('?') == -1 ? '?' : '&');
		result.append("antiCache").append("=").append(System.currentTimeMillis());

		return result.toString();
	}

}
