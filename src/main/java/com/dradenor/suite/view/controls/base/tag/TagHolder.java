/*
 * Serializable holder for a tag name and an ordered list of tag listeners. Both mutators return
 * the holder, so calls can be chained.
 */
package com.dradenor.suite.view.controls.base.tag;

import com.dradenor.suite.view.wicket.behavior.tag.listener.ComponentTagListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagHolder implements Serializable {

	private String tagName;
	private final List<ComponentTagListener> listeners = new ArrayList<ComponentTagListener>();

	public String getTagName() {
		return tagName;
	}

	public TagHolder setTagName(String tagName) {
		this.tagName = tagName;
		return this;
	}

	public TagHolder addListener(ComponentTagListener listener) {
		this.listeners.add(listener);
		return this;
	}

	public List<ComponentTagListener> getListeners() {
		// Returns a read-only view, so listeners can be added only through addListener; the view
		// still shows later additions.
		return Collections.unmodifiableList(this.listeners);
	}

}
