/*
 * Wicket component for a multilanguage control that holds the translation controls container as
 * its only child. The child's id must equal TRANSLATION_CONTROLS_CONTAINER_WICKET_ID; the
 * assertion checks this when assertions are enabled.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.Component;

public class WMultiLanguage extends WComponent<IMultilanguageString> {

    public static final String TRANSLATION_CONTROLS_CONTAINER_WICKET_ID = "translationControlsContainer";

    public WMultiLanguage(String wicketId, Component translationControlsContainerComponent) {

        super(wicketId, true);

        assert TRANSLATION_CONTROLS_CONTAINER_WICKET_ID.equals(translationControlsContainerComponent.getId());

        add(translationControlsContainerComponent);
    }
}
