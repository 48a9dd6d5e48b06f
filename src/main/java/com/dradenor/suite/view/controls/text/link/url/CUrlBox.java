/*
 * Contract for a link box control whose linked value is a String URL.
 */
package com.dradenor.suite.view.controls.text.link.url;

import com.dradenor.suite.view.controls.text.link.CLinkBox;

public interface CUrlBox extends CLinkBox<String> {
}
