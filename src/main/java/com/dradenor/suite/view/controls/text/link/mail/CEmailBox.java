/*
 * Contract for a link-style control whose value is a String.
 */
package com.dradenor.suite.view.controls.text.link.mail;

import com.dradenor.suite.view.controls.text.link.CLinkBox;

public interface CEmailBox extends CLinkBox<String> {
    
}
