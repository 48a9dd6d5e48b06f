/*
 * Turns a questionnaire GUI element into a style control. The control is an anonymous
 * CStyleElementImpl whose label is looked up in the current "qlf-module" language each time it is
 * requested, rather than once at creation. The builder also tags the control with the
 * StyleElementType that matches the element's concrete class: header, text, empty line or divider.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.StyleElementType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFDividerGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFEmptyLineGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;
import com.dradenor.suite.modules.qlf.frontend.model.controls.style.CStyleElement;
import com.dradenor.suite.modules.qlf.frontend.model.controls.style.CStyleElementImpl;

public class QLFStyleElementsBuilder {

	/**
	 * The wrapped element; the anonymous control reads this field whenever its label is needed.
	 */
	private BaseGUIElement styleElement;
	
	public QLFStyleElementsBuilder(BaseGUIElement styleElement) {
		this.styleElement = styleElement;
	} 
	
	public CStyleElement createControl() {
	 
		final CStyleElement elementControl = new CStyleElementImpl() {
			
			@Override
			protected String getTranslatedLabel() {
				// Text elements translate their text and headers translate their header text; any
				// other element, such as an empty line or a divider, gets an empty label.
				if (styleElement instanceof QLFTextGUIElement) {
				   return ((QLFTextGUIElement) styleElement).getText().getTranslation(LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				} else if (styleElement instanceof QLFHeaderGUIElement) {
					return ((QLFHeaderGUIElement) styleElement).getHeaderText().getTranslation(LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
				return "";	                     
			}
		};
		
		// The element is attached before the type is set, so the control holds its source element
		// even when no type matches.
		elementControl.setGUIElement(styleElement);
		
		 // An element of a class outside these four leaves the model object unset.
		 if (styleElement instanceof QLFHeaderGUIElement) {
		    elementControl.setObjectToModel(StyleElementType.HEADLINE);
		 } else if (styleElement instanceof QLFTextGUIElement) {
			elementControl.setObjectToModel(StyleElementType.TEXT);
		 } else if (styleElement instanceof QLFEmptyLineGUIElement) {
			elementControl.setObjectToModel(StyleElementType.EMPTY_LINE);
		 } else if (styleElement instanceof QLFDividerGUIElement) {
			elementControl.setObjectToModel(StyleElementType.DIVIDER);
		 }
		 
		 return elementControl;
	}
	
}
