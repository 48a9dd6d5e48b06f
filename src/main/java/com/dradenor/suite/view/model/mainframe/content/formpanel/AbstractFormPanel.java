/*
 * Base view model of a form panel that keeps its boxes as a sub-tab list and coordinates their
 * edit modes, change tracking and control states. A sub-box is inserted right after its parent
 * box, and opening one in edit mode suspends the parent until it is closed. Dialogs and focus go
 * through the main frame, and most methods read the sub-tab container, so both must be set before
 * use.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IBoxModeSwitchingStrategy;
import com.dradenor.suite.view.model.components.subtab.IDtoBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SimpleBoxModeSwitchingStrategy;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.AbstractContentPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.IMFormModalPanel;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Abstract base class of a {@link FormPanel}
 */
public abstract class AbstractFormPanel extends AbstractContentPanel implements IMFormPanel {
	private IMMainFrame mainFrame;

	private IMSubTabContainer subTabContainer;

	private IMTab tab;

	/**
	 * Starts at IN_CREATION until setLifecycle moves it on.
	 */
	private FormPanelLifecycle lifecycle = FormPanelLifecycle.IN_CREATION;

	/**
	 * Setting this to READONLY also pushes READONLY into each sub-tab's control container.
	 */
	protected CControl.ControlState state = CControl.ControlState.ACTIVE;

	/**
	 * Created lazily as a SimpleBoxModeSwitchingStrategy on the first switchBoxMode if none was
	 * set.
	 */
	protected IBoxModeSwitchingStrategy boxModeSwitchingStrategy;

	/**
	 * Constructor.
	 *
	 * @param title associated panel title
	 */
	public AbstractFormPanel(TranslatableLabel title) {
		super(title);
	}

	protected AbstractFormPanel() {
		this(new TranslatableLabel());
	}

	@Override
	public IMMainFrame getMainFrame() {
		return mainFrame;
	}

	@Override
	public void setMainFrame(IMMainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	@Override
	public FormPanelLifecycle getLifecycle() {
		return lifecycle;
	}

	@Override
	public IMSubTabContainer getSubTabContainer() {
		return subTabContainer;
	}

	/**
	 * Also registers this panel with the container, so a null container throws here.
	 */
	public void setSubTabContainer(IMSubTabContainer subTabContainer) {
		this.subTabContainer = subTabContainer;
		this.subTabContainer.setFormPanel(this);
	}

	@Override
	public IMTab getTab() {
		return tab;
	}

	@Override
	public void setTab(IMTab tab) {
		this.tab = tab;
	}

	@Override
	public void showModalPanel(IMFormModalPanel formModalPanel){
		assert formModalPanel != null;
		// The factory picks a SelectionDialog for selection panels and a plain ModalPanelDialog
		// otherwise.
		getMainFrame().showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(formModalPanel));
	}

	@Override
	public void closeModalPanel(){
		getMainFrame().closeModalDialog();
	}

	@Override
	public void showSubBox(SubBox box, IMSubTab parentBox) {
		assert box != null;
		assert parentBox != null;

		if (getSubTabContainer().getSubTabs() != null) {
			List<IMSubTab> boxes = getSubTabContainer().getSubTabs();

			// An editing sub-box is refused while another sub-box is editing; the call then leaves
			// the list and focus unchanged.
			boolean boxIsEditing = false;
			for (IBox currBox : boxes) {
				if (currBox instanceof SubBox &&
						BoxMode.EDIT == currBox.getBoxMode() &&
						BoxMode.EDIT == box.getBoxMode()) {
					boxIsEditing = true;
					break;
				}
			}

			if (!boxIsEditing) {
				// Remove box directly following the position of the parentBox if it is an SubBox
				if (boxes.size() > boxes.indexOf(parentBox) + 1) {
					// Only the one neighbour is replaced, e.g. [A, S1, B] with parent A loses S1
					// and then gets the new S2 at index 1, giving [A, S2, B].
					IMSubTab followedByParentBox = boxes.get(boxes.indexOf(parentBox) + 1);

					if (followedByParentBox instanceof SubBox) {
						boxes.remove(followedByParentBox);
					}
				}

				// The index is looked up again after the removal; if parentBox is not in the list,
				// indexOf gives -1 and the box goes to the front.
				boxes.add(boxes.indexOf(parentBox) + 1, box);
				// An editing sub-box suspends its parent; IDtoBox parents go through the switching
				// strategy, any other parent must be a SubTab.
				if (BoxMode.EDIT == box.getBoxMode()) {
					if (parentBox instanceof IDtoBox) {
						switchBoxMode(parentBox, BoxMode.EDIT_SUSPENDED);
					} else {
						((SubTab)parentBox).setBoxMode(BoxMode.EDIT_SUSPENDED);
					}
				}
				getMainFrame().setFocusTargetComponent(new BoxReference(box));
			}
		}
	}

	@Override
	public void closeSubBox(SubBox box) {
		if (getSubTabContainer().getSubTabs() != null) {
			getSubTabContainer().getSubTabs().remove(box);
		}

		// The box was removed above, so getEditingBox cannot return it and yields the first
		// remaining box in EDIT or EDIT_SUSPENDED.
		if (BoxMode.EDIT == box.getBoxMode()) {
			IMSubTab parentBox = getEditingBox();

			if (parentBox != null) {
				if (parentBox instanceof IDtoBox) {
					switchBoxMode(parentBox, BoxMode.EDIT);
				} else {
					((SubTab)parentBox).setBoxMode(BoxMode.EDIT);
				}
			}
		}

		// Focus moves only when the box names a target for its close.
		IViewComponentReference focusTargetComponent = box.getFocusTargetComponentOnClose();
		if (focusTargetComponent != null) {
			getMainFrame().setFocusTargetComponent(focusTargetComponent);
		}
	}

	@Override
	public boolean isChanged() {
		// True at the first sub-tab whose control container reports a change; sub-tabs without a
		// container are skipped, and a null list gives false.
		if (getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab curSubTab : getSubTabContainer().getSubTabs()) {
				if (curSubTab.getControlContainer() != null && curSubTab.getControlContainer().isChanged()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void setControlsStateFixed(CControl.ControlState state) {
		if (getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab curSubTab : getSubTabContainer().getSubTabs()) {
				if (curSubTab.getControlContainer() != null) {
					curSubTab.getControlContainer().setControlsStateFixed(state);
				}
			}
		}
	}

	@Override
	public void setLifecycle(FormPanelLifecycle lifecycle) {
		assert lifecycle != null;

		this.lifecycle = lifecycle;
	}

	/**
	 * Reset changed status of all boxes to mark all fields as unchanged.
	 */
	protected void resetChangedStatus() {
		if (getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab curSubTab : getSubTabContainer().getSubTabs()) {
				if (curSubTab.getControlContainer() != null) {
					curSubTab.getControlContainer().resetModelChangedStatus();
				}
			}
		}
	}

	@Override
	public void switchBoxMode(IMSubTab box, BoxMode boxMode) {
		// Checked only with assertions enabled: the box must be a SubTab.
		assert box instanceof SubTab;

		if (boxModeSwitchingStrategy == null) {
			boxModeSwitchingStrategy = new SimpleBoxModeSwitchingStrategy();
		}

		boxModeSwitchingStrategy.switchBoxMode(box, boxMode);
	}

	@Override
	public String getEntityName() {
		return getTitle().getTranslation();
	}

	@Override
	public CControl.ControlState getState() {
		return state;
	}

	@Override
	public void setState(CControl.ControlState state) {
		this.state = state;
		// Only READONLY is pushed down; setting any other state changes the panel field alone and
		// leaves the controls as they are.
		if (state.equals(CControl.ControlState.READONLY) && getSubTabContainer() != null) {
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				if (subTab.getControlContainer() != null) {
					subTab.getControlContainer().setControlsState(CControl.ControlState.READONLY);
				}
			}
		}
	}

	@Override
	public IMSubTab getEditingBox() {
		if (getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				BoxMode subTabMode = subTab.getBoxMode();

				// Returns the first match in list order, so a suspended parent placed before its
				// editing sub-box is returned.
				if (BoxMode.EDIT.equals(subTabMode) || BoxMode.EDIT_SUSPENDED.equals(subTabMode)) {
					return subTab;
				}
			}
		}
		return null;
	}

	@Override
	public SubBox getEditingSubBox() {
		// Unlike getEditingBox, matches only SubBox entries in EDIT mode and ignores suspended
		// ones; CollectionUtils.find returns null when nothing matches or the list is null.
		return (SubBox) CollectionUtils.find(getSubTabContainer().getSubTabs(), new Predicate() {
			@Override
			public boolean evaluate(Object subTab) {
				if (subTab instanceof SubBox &&
						BoxMode.EDIT.equals(((SubBox)subTab).getBoxMode())) {
					return true;	
				}
				return false;
			}
		});
	}
}
