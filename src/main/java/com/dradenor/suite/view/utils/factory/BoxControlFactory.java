package com.dradenor.suite.view.utils.factory;

import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.controls.box.CBoxImpl;
import com.dradenor.suite.view.controls.box.filter.CFilterBox;
import com.dradenor.suite.view.controls.box.filter.CFilterBoxImpl;
import com.dradenor.suite.view.controls.box.form.CFormBox;
import com.dradenor.suite.view.controls.box.form.CFormBoxImpl;
import com.dradenor.suite.view.controls.box.grid.CGridBox;
import com.dradenor.suite.view.controls.box.grid.CGridBoxImpl;
import com.dradenor.suite.view.controls.box.report.CReportBox;
import com.dradenor.suite.view.controls.box.report.CReportBoxImpl;
import com.dradenor.suite.view.controls.box.virtual.CVirtualBox;
import com.dradenor.suite.view.controls.box.virtual.CVirtualBoxImpl;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;
import com.dradenor.suite.view.model.components.subtab.ISubTab;
import com.dradenor.suite.view.model.components.subtab.report.IReportBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;

import java.io.Serializable;

/**
 * Factory provider of {@link IBox} model to box control transformers.
 * 
 */
public class BoxControlFactory implements Serializable {

	/**
	 * Create a linked box control for the specified model.<br>
	 * The following component model translators are provided:<br>
	 * <ul>
	 * <li>{@link IVirtualBox} -> {@link CVirtualBox}</li>
	 * <li>{@link IReportBox} -> {@link CReportBox}</li>
	 * <li>{@link ISubTab} -> {@link CFormBox}</li>
	 * <li>{@link GridBox} -> {@link CGridBox}</li>
	 * <li>{@link FilterBox} -> {@link CFilterBox}</li>
	 * <li>{@link IBox} -> {@link CBox}</li>
	 * </ul>
	 * 
	 * @param wicketId
	 *            the wicket ID to be used
	 * @param box
	 *            the box model to be linked
	 * @return the resolved box control
	 */
	public static CBox createBoxControl(String wicketId, IBox box) {
		// The checks run in order and the first match wins, so an object implementing several box
		// types gets the earliest one listed here. New types must go before the generic fallback.
		if (box instanceof IVirtualBox) {
			final CVirtualBox boxControl = new CVirtualBoxImpl(wicketId);
			boxControl.setObjectToModel((IVirtualBox) box);

			return boxControl;
		}
		if (box instanceof IReportBox) {
			final CReportBox boxControl = new CReportBoxImpl(wicketId);
			boxControl.setObjectToModel((IReportBox) box);
			return boxControl;
		}
		// A subtab takes precedence over GridBox and FilterBox if it also is one of those.
		if (box instanceof ISubTab) {
			final CFormBox boxControl = new CFormBoxImpl(wicketId);
			boxControl.setObjectToModel((ISubTab) box);

			return boxControl;
		} else if (box instanceof GridBox) {
			final CGridBox boxControl = new CGridBoxImpl(wicketId);
			boxControl.setObjectToModel((GridBox) box);

			return boxControl;
		} else if (box instanceof FilterBox) {
			final CFilterBox boxControl = new CFilterBoxImpl(wicketId);
			boxControl.setObjectToModel((FilterBox) box);

			return boxControl;
		} else {
			final CBox<IBox> boxControl = new CBoxImpl<IBox>(wicketId);
			boxControl.setObjectToModel(box);

			return boxControl;
		}
	}

	/**
	 * Create a linked box control for the specified model.<br>
	 * This is a short hand version for {@link #createBoxControl(String, IBox)} having the id "control".
	 * 
	 * @param box
	 *            the box model to be linked
	 * @return the resolved box control
	 */
	public static CBox createBoxControl(IBox box) {
		// Callers that add several controls to the same parent need distinct ids and should use
		// the two-argument form.
		return createBoxControl("control", box);
	}

}
