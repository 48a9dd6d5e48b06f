package com.dradenor.suite.view.controls.label.text.wiki;

import com.dradenor.suite.view.controls.base.CMControl;

/**
 * <p/>
 * Wiki text control showing a wiki formatted text.
 * <p/>
 */
public interface CWikiText extends CMControl<String> {
}
