/*
 * Renders autocomplete choices as a JSON-like object. renderHeader opens {"items": [, render
 * writes one {"title": ...} entry per choice using the subclass's getDisplayingRepresentation, and
 * renderFooter closes the array. Subclasses supply only the display string.
 */
package com.dradenor.suite.view.wicket.behavior.ajax.autocomplete.renderer.json;

import org.apache.wicket.Response;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.IAutoCompleteRenderer;

public abstract class JsonAutoCompleteRenderer<O> implements IAutoCompleteRenderer<O> {

	protected abstract String getDisplayingRepresentation(final O object);

	@Override
	public void renderHeader(final Response response) {
		response.write("{\n\"items\": [\n");
	}

	@Override
	public void render(final O object, final Response response, final String searchQuery) {
		response.write("{\n");
		response.write("\"title\":\"");
		response.write(getDisplayingRepresentation(object));
		response.write("\"\n},\n");
	}

	@Override
	public void renderFooter(final Response response) {
		response.write("]\n}");
	}
}
