package com.dradenor.suite.view.wicket.utils;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.RequestListenerInterface;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Provides methods and objects useful in Wicket View implementation
 *
 */

@Configurable
public class WicketUtility {

	@Resource(name="translationProvider")
	private ITranslationProvider translationProvider;
	
	@Resource(name = "slmdxEnabled")
	private boolean slmdxEnabled;
	
	/**
	 * Lazily created and not synchronized, so concurrent first calls may build more than one
	 * instance.
	 */
	private static WicketUtility instance;

	protected WicketUtility() {
	}
	
	/**
	 * Collects all FormComponents within the given container's hierarchy, searching sub containers recursively.
	 * @param markupContainer
	 * @return the found form components
	 */
	public static List<FormComponent> getFormComponents(MarkupContainer markupContainer) {
		List<FormComponent> resultComponents = new ArrayList<FormComponent>();
		Iterator containerIt = markupContainer.iterator();
		// Walks depth-first and includes a component that is both a form component and a container
		// before its children.
		while (containerIt.hasNext()) {
			Component sub = (Component) containerIt.next();
			if (sub instanceof FormComponent) {
				resultComponents.add((FormComponent) sub);
			}
			if (sub instanceof MarkupContainer) {
				resultComponents.addAll(getFormComponents((MarkupContainer) sub));
			}
		}
		return resultComponents;
	}
	
	/**
	 * Builds javascript that submits the root form of the target component's enclosing WGeneralForm,
	 * passing the URL of the given action interface in the form's hidden input.
	 * @param targetComponent
	 * @param actionInterface
	 * @return the javascript code, or null if the target component is not within a WGeneralForm.
	 */
	public static String getJavaScriptForComponentAction(Component targetComponent, RequestListenerInterface actionInterface) {
		// Returns null when no enclosing WGeneralForm exists; otherwise the nested form's root
		// form is the one submitted.
		WGeneralForm submittingForm = targetComponent.findParent(WGeneralForm.class);
		if (submittingForm != null) {
			WGeneralForm rootForm = submittingForm.getRootForm();
			StringBuffer result = new StringBuffer();
			// Puts the action URL into the root form's hidden input, submits that form, then
			// clears the input's name and value so a later submit does not repeat the action.
			result.append("var hInput=document.getElementById('").append(rootForm.getHiddenInputId()).append("');")
				.append(" hInput.name='").append(rootForm.getHiddenInputId()).append("';")
				.append(" hInput.value='").append(targetComponent.urlFor(actionInterface)).append("';")
				.append(" document.getElementById('").append(rootForm.getMarkupId()).append("').submit();")
				.append(" hInput.name=''; hInput.value='';");
			return result.toString();
		} else {
			return null;
		}
	}

	
	
	/**
	 * Returns the translation for the given key.
	 * @param key
	 * @return the translation provided by the translation provider.
	 */
	public String getTranslation(String key) {
		return translationProvider.getTranslation(key);
	}
	
	
	/**
	 * Passes null through as null instead of escaping it.
	 */
	public static String replaceEscapeMarkupCharacters(String s) {
		if (s != null) {
			return Strings.escapeMarkup(s).toString();
		} else {
			return null;
		}
	}

	public static WicketUtility getInstance() {
		// dependencies are injected in the woven constructor (@Configurable)
		if (instance == null) {
			instance = new WicketUtility();
		}
		return instance;
	}

	public static int getWicketFeedbackMessageLevelCode(FeedbackMessage.Level viewFeedbackMessageLevel) {
		// Any level other than INFO, WARNING or ERROR maps to Wicket's UNDEFINED.
		switch (viewFeedbackMessageLevel) {
		case INFO:
			return org.apache.wicket.feedback.FeedbackMessage.INFO;
		case WARNING:
			return org.apache.wicket.feedback.FeedbackMessage.WARNING;
		case ERROR:
			return org.apache.wicket.feedback.FeedbackMessage.ERROR;
		default:
			return org.apache.wicket.feedback.FeedbackMessage.UNDEFINED;
		}
	}
	
	public boolean isSlmdxEnabled() {
		return slmdxEnabled;
	}
	
	public boolean isHomeTabVisible() {
		return isSlmdxEnabled();
	}
	
	public String getShowDialogJavascript() {
		return String.format("%s.showDialog('%s');", getHtmlFrameworkUtilName(), "modal#dialog#id"); 
	}

	public String getHideDialogJavascript(String dialogMarkupId) {
		return String.format("%s.hideDialog('%s');", getHtmlFrameworkUtilName(), dialogMarkupId); 
	}

	protected String getHtmlFrameworkUtilName() {
		// The JS utility object differs between SLM-DX and the default UI.
		return isSlmdxEnabled() ? "slmUtil" : "dradenorUtil";
	}
	
	public static Component findComponentWithRenderingStartTag(Component initialComponent) {
		// A body-only component has no tag of its own; a single-child container delegates to its
		// child, otherwise the nearest ancestor that renders its tag is used.
		if (initialComponent.getRenderBodyOnly()) {
			if (initialComponent instanceof MarkupContainer) {
				MarkupContainer initialContainer = (MarkupContainer) initialComponent;
				if (initialContainer.size() == 1) {
					return findComponentWithRenderingStartTag((Component) initialContainer.iterator().next());
				}
			}
			return findParentComponentWithRenderingStartTag(initialComponent);
		} else {
			return initialComponent;
		}
	}
	
	/**
	 * 
	 * @return the nearest ancestor of initialComponent that is rendered with its start tag, or null if none is found.
	 */
	private static Component findParentComponentWithRenderingStartTag(Component initialComponent) {
		// Returns null when the root is reached without finding a component that renders its start
		// tag.
		Component parent = initialComponent.getParent();
		if (parent == null) {
			return null;
		} else if (parent.getRenderBodyOnly()) {
			return findParentComponentWithRenderingStartTag(parent);
		} else {
			return parent;
		}
	}
	
}
