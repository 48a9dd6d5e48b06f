package com.dradenor.suite.view.wicket.behavior.ajax.autocomplete.renderer.json;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Response;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.IAutoCompleteRenderer;

public abstract class JsonAutoCompleteRenderer<O> implements IAutoCompleteRenderer<O> {

	private boolean firstItem;

	protected abstract String getDisplayingRepresentation(final O object);

	@Override
	public void renderHeader(final Response response) {
		response.write("{\n\"items\": [\n");
		firstItem = true;
	}

	@Override
	public void render(final O object, final Response response, final String searchQuery) {
		// Items are separated by commas, with none after the last one.
		response.write(firstItem ? "{\n" : ",\n{\n");
		firstItem = false;
		response.write("\"title\":\"");
		// Quotes, backslashes and line breaks are escaped, so the text stays one JSON string.
		response.write(StringEscapeUtils.escapeJson(getDisplayingRepresentation(object)));
		response.write("\"\n}");
	}

	@Override
	public void renderFooter(final Response response) {
		response.write("]\n}");
	}
}
