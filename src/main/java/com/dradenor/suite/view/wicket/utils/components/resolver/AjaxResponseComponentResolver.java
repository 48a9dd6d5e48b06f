package com.dradenor.suite.view.wicket.utils.components.resolver;

import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelBoxesReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.mainframe.form.base.WForm;

import org.apache.wicket.Component;

/**
 * 
 * Resolves {@link IViewComponentReference} references to the components that should be updated in an ajax response.
 * 
 * @see ViewComponentResolver
 * 
 */
public class AjaxResponseComponentResolver extends ViewComponentResolver {

	@Override
	public Component resolve(IViewComponentReference reference) {

		if (reference instanceof PageReference) {
			// Page updates are answered with the frame's root form rather than the whole page
			// component.
			return getRootForm();
		}

		if (reference instanceof DialogReference) {
			// Dialog updates re-render the current frame's version component.
			return getFrameComponent().getVersionComponent();
		}

		if (reference instanceof GridPanelBoxesReference) {
			// Grid panel boxes are refreshed through the root form, like a page update.
			return getRootForm();
		}

		// otherwise return whatever the parent resolver returns...
		return super.resolve(reference);
	}

	/**
	 * This member retrieves the root form component for frame component.
	 * At current frame component retrieves the main form component and then retrieves the root form component.
	 * 
	 * @return <code>{@link WGeneralForm} - {@link WForm#getRootForm()}</code>
	 */
	protected WGeneralForm getRootForm() {
		// lets retrieve the root form...start from current frame component
		// as it might be top frame or popup frame...
		WBaseFrame frame = getFrameComponent();
		// No current frame means there is no form to update, so null is returned.
		if (frame == null)
			return null;
		// now try to get the main form of the frame
		WForm mainForm = frame.getMainForm();
		// A frame without a main form yields null rather than failing.
		if (mainForm == null)
			return null;
		// and lastly get the mainform's root form
		WGeneralForm rootForm = mainForm.getRootForm();
		return rootForm;
	}

}
