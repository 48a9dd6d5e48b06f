/*
 * A modal sub-box where the user picks one indicator for an IndicatorReference, either to create a
 * new reference or to show an existing one read-only. The constructor sets edit mode by whether a
 * reference was passed in. initControlsContainer builds the buttons, then a two-column layout
 * holding an indicator select whose query leaves out indicators that are already referenced. Both
 * save buttons run the shared SaveReferenceCommand. "Save and new" also adds the current reference
 * to the exclusion set and opens a fresh panel on the same owner, handing the command over to that
 * new panel.
 */
package com.dradenor.suite.modules.ris.frontend.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.frontend.control.select.CIndicatorSingleSelect;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.HashSet;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class IndicatorModalPanel extends SubBox {
	public static final String ADD_TITLE_KEY = "ris.indicator.subBox.add";
	public static final String EDIT_TITLE_KEY = "ris.indicator.subBox.edit";
	private IndicatorReference indicatorReference;
	private SaveReferenceCommand onSaveCommand;
	private boolean editMode = false;
	/**
	 * Private copy of the references already in use. It stays null when the caller passes none,
	 * and then the indicator list is not filtered.
	 */
	private Set<IndicatorReference> alreadyAddedReferences;
	
	/**
	 * A null reference means add mode, with a new empty IndicatorReference. A non-null one means
	 * edit mode. The set is copied into a new HashSet, so additions made by "save and new" never
	 * change the caller's set.
	 */
	public IndicatorModalPanel(String titleKey, IndicatorReference indicatorReference, Set<IndicatorReference> availableIndRefs) {
		setTitle(new TranslatableLabel(titleKey));
		this.indicatorReference = indicatorReference;
		if(this.indicatorReference == null) {
			this.indicatorReference = new IndicatorReference();
		} else {
			editMode = true;
		}
		if(availableIndRefs != null) {
			alreadyAddedReferences = new HashSet<IndicatorReference>(availableIndRefs);
		}
	}
	
	public boolean isEditMode() {
		return editMode;
	}

	protected void initControlsContainer() {
		initButtons();
        // The raw cast lets the chapter layout be used through the generic container type that
        // setControlContainer and installIndicatorSingleSelect expect.
        CMAutoControlsContainer<CMControl> container = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        setControlContainer(container);
        installIndicatorSingleSelect(container);
        UIUtil.newColumn(container);
	}

	private void installIndicatorSingleSelect(CMAutoControlsContainer<CMControl> controlsContainer) {
		CIndicatorSingleSelect indicatorSingleSelect = new CIndicatorSingleSelect();
        indicatorSingleSelect.setLabelKey("modalPanel."+getClass().getSimpleName()+".indicator");
        indicatorSingleSelect.setModel(new PropertyModel(indicatorReference, "indicator"));
        indicatorSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
        indicatorSingleSelect.setRequired(true);
        // In edit mode the indicator is read-only, so an existing reference cannot be pointed at
        // another indicator.
        indicatorSingleSelect.setState(isEditMode() ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE);
        // The id list is built once, when the control is installed. References added later only
        // take effect in a newly built panel, which is why "save and new" creates a new panel
        // instead of reusing this one.
        final String indicatorExludedIds = getExcludedIndicatorIds();//get list of indicators which already added as reference
        // An empty list adds no restriction at all, because "not in ()" would be invalid SQL. With
        // ids 3 and 7 the restriction becomes "{alias}.id not in (3,7)".
        if(indicatorExludedIds.length() > 0) {
        	indicatorSingleSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {
				@Override
				public Criterion createCriterion(DetachedCriteria criteria) {
					return AdvancedRestrictions.sqlRestriction("{alias}.id not in ("+indicatorExludedIds+")");
				}
			});
        }
        controlsContainer.addControl(indicatorSingleSelect);
	}

	/**
	 * Joins the indicator ids of alreadyAddedReferences with commas. Every reference in the set
	 * must have a non-null indicator. The order follows HashSet iteration and is not fixed. Two
	 * references to the same indicator give a repeated id, which the "not in" clause tolerates.
	 */
	private String getExcludedIndicatorIds() {
		StringBuffer ids = new StringBuffer();
		if(alreadyAddedReferences != null) {
			for(IndicatorReference ref : alreadyAddedReferences) {
				ids.append(ref.getIndicator().getId()).append(",");
			}
		}
		// Every id is followed by a comma, so only the final one is dropped: "3,7," becomes "3,7".
		if(ids.length() > 0) {//delete last comma
			ids.deleteCharAt(ids.length()-1);
		}
		return ids.toString();
	}
	
	public void setOnSaveCommand(SaveReferenceCommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
	}

	public IndicatorReference getIndicatorReference() {
		return indicatorReference;
	}
	
	/**
	 * Existing buttons are removed first, so calling this again does not duplicate them. Edit mode
	 * leaves out "save and new".
	 */
	private void initButtons() {
		removeAllButtons();
		addSaveAndCloseButton();
		if(!editMode) {
			addSaveAndNewButton();
		}
		addCancelButton();
	}
	
	private void addSaveAndCloseButton() {
    	addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
			@Override
			public void execute() {
				close();
				if(onSaveCommand != null) {
					onSaveCommand.execute();
				}
			}
		}, true));
    }
	
    private void addSaveAndNewButton() {
        addButton(new AddToolbarButton("button.saveNew", new ICommand() {
            @Override
            public void execute() {
            	if(onSaveCommand != null) {
            		onSaveCommand.execute();
            	}
            	// The just-saved reference is added to the set, so the next panel leaves out its
            	// indicator.
            	if(alreadyAddedReferences == null) {
            		alreadyAddedReferences = new HashSet<IndicatorReference>();
            	}
            	alreadyAddedReferences.add(indicatorReference);
                // The owner is read before close, because the follow-up panel must open on the
                // same owner.
                IMFormPanel owner = getOwner();
                close();
                IndicatorModalPanel modalPanel = 
                		new IndicatorModalPanel("ris.indicator.subBox.add", null, alreadyAddedReferences);
                if(onSaveCommand != null) {
                	// The shared command is pointed at the new panel, so its next run refers to
                	// that panel rather than this closed one.
                	onSaveCommand.setReferenceModalPanel(modalPanel);
                	modalPanel.setOnSaveCommand(onSaveCommand);
                }
                modalPanel.show(owner);
            }
        }, true));
    }
    
    private void addCancelButton() {
    	// Cancel does not process the form on submit, so the form's input, including the required
    	// indicator, is not processed when the user cancels.
    	addButton(new CancelToolbarButton(new ICommand() {
			@Override
			public void execute() {
				close();
			}
		}, false)
        .setShouldProcessFormOnSubmit(false));
    }
}
