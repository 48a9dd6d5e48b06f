/*
 * Names the kind of a chapter item: a plain question, a complex question or a style element.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public enum ChapterItemType {

	QUESTION, COMPLEX_QUESTION, STYLE_ELEMENT

}
