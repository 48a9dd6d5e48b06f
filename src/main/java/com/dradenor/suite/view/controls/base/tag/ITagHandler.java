/*
 * Gets and sets a tag name; the setter returns the handler for chaining.
 */
package com.dradenor.suite.view.controls.base.tag;

import java.io.Serializable;

public interface ITagHandler extends Serializable {

	String getTagName();

	ITagHandler setTagName(String tagName);

}
