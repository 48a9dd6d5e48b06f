/*
 * Builds the master data sub tab for a requirement: code and multilingual title fields, a
 * read-only required questionnaire select, a manual-edit checkbox, and a grid of approval
 * statuses. The grid shows a sorted list built from the requirement's status set, not the set
 * itself. Its bottom menu opens ApprovalStatusModalPanel to add or edit statuses, and removes
 * statuses that the service reports as unused by any approval. After each save or removal the
 * grid's collection is rebuilt from the set and the grid is flagged as changed; this is how the
 * displayed rows follow the domain object.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionnaireSingleSelect;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.ApprovalStatusModalPanel;
import com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Formpanel sub tab with requirement 
 */
public class RequirementMasterDataSubTab extends AbstractBasicEntitySubTab<Requirement> {

    /**
     * Spring-injected service; only statusIsUsedByApproval uses it, to decide whether a status may
     * be removed.
     */
    @Autowired
    QLFRequirementServiceImpl requirementService;

	@Override
	protected void initControlContainer(){
		// getEntityFormattedLabel fills the %s of the pattern, and the resulting key becomes the
		// tab title.
		this.setTitle(new TranslatableLabel(this.getEntityFormattedLabel("subtab.%s.masterdata")));
		
		// container structure
		CMAutoControlsContainer<CMControl> mainContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
		this.setControlContainer(mainContainer);
		CMDoubleColumnsChapter<CMControl> doubleColumnsChapter = (CMDoubleColumnsChapter<CMControl>) new CDoubleColumnsChapterImpl();
		mainContainer.addControl(doubleColumnsChapter);
		doubleColumnsChapter.setLabelKey(this.getEntityFormattedLabel("formPanel.%s.subtab.masterdata.chapterTitle"));

		// code and title field (title is limited to 2000 chars)
		ComponentsFactory.createTextField(doubleColumnsChapter, this.getObject(), "code",null, true);
		// The builder is kept so the length validator can be attached to the title field after it
		// is created.
		ComponentBuilder nameBuilder = ComponentsFactory.createMultilanguageTextField(doubleColumnsChapter, this.getObject(), "title",null, true);
		nameBuilder.addValidator(StringValidator.maximumLength(2000));

		// questionnaire
		doubleColumnsChapter.addControl((CMControl) new CSeparatorImpl());
		final CQLFQuestionnaireSingleSelect questionnaireSingleSelect = new CQLFQuestionnaireSingleSelect();
		// Bound to the requirement's questionnaire property; the READONLY state means the value is
		// shown but cannot be changed here, even though it is marked required.
		questionnaireSingleSelect.setModel(new PropertyModel(this.getObject(), "questionnaire"));
		questionnaireSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Requirement.class, "questionnairePointer.slices"));
		questionnaireSingleSelect.setState(CControl.ControlState.READONLY);
		doubleColumnsChapter.addControl(questionnaireSingleSelect);
		questionnaireSingleSelect.setRequired(true);
		questionnaireSingleSelect.setLabel(new TranslatableLabel("qlfRequirement.subtab.generalInfo.questionnaire"));

        CCheckBox manualEditField = new CCheckBoxImpl();
        // Bound to the allowManualEdit property of the tab's domain object by name.
        manualEditField.bindToDomainObject("allowManualEdit");
        doubleColumnsChapter.addControl((CMControl) manualEditField);

		
		// approval status definition grid
		CExtensibleControlsChapterImpl statusesChapter = new CExtensibleControlsChapterImpl();
		mainContainer.addControl((CMControl) statusesChapter);
		statusesChapter.setLabel(new TranslatableLabel("qlfRequirement.subtab.statusDefinition"));
		
		String[] statusColumns = new String[] {"value","minScore", "maxScore"};
		// The grid gets a sorted copy of the status set, so changes to the set show only after
		// setObjectCollection is called with a new sort. Column captions are the prefix plus the
		// column name, for example simpleTableColumn.approvalStatus.minScore.
		final SimpleCollectionGrid<ApprovalStatus> statuses = new SimpleCollectionGrid<>(statusColumns, sortApprovalStatuses(this.getObject().getApprovalStatuses()), new PrefixCaptionMapper("simpleTableColumn.approvalStatus."));
		final CGrid statusesGrid = new CGridImpl();
		statusesGrid.setObjectToModel(statuses);
		statusesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(this.getObject(), "approvalStatuses"));
		statusesGrid.setCaption(new TranslatableLabel("grid.approvalStatuses.title"));
		
		// approval status definition grid menu
		Menu gridBottomMenu = new Menu();
		// Captured so the anonymous commands below can reach the sub tab's object and form panel.
		final RequirementMasterDataSubTab requirementSubTab = this;
		gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.approvalStatuses.new", new ICommand() {
			
			@Override
			public void execute() {
				ApprovalStatus status = new ApprovalStatus();
				// The new status is linked to the requirement before the panel opens; on save, the
				// grid is rebuilt from the requirement's set.
				status.setRequirement(requirementSubTab.getObject());
				ApprovalStatusModalPanel modalPanel = new ApprovalStatusModalPanel(new TranslatableLabel("modalPanel.approvalStatuses.title.new"), status);
				modalPanel.setSaveCommand(new ICommand() {
					
					@Override
					public void execute() {
						statuses.setObjectCollection(sortApprovalStatuses(requirementSubTab.getObject().getApprovalStatuses()));
						statusesGrid.setModelChanged(true);
					}
				});
				modalPanel.show(requirementSubTab.getFormPanel());
			}
		},false));
		
		gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.approvalStatuses.edit", new ICommand() {
			
			@Override
			public void execute() {
				// Nothing happens on a null or empty selection; each selected row opens its own
				// edit panel, so two selected rows open two panels.
				if (statuses.getSelectedRows() != null && statuses.getSelectedRows().size() > 0) {
					for (int i = 0; i < statuses.getSelectedRows().size(); i++) {
						ApprovalStatus status = (ApprovalStatus) ((IMGridRow) statuses.getSelectedRows().get(i)).getObject();
						ApprovalStatusModalPanel modalPanel = new ApprovalStatusModalPanel(new TranslatableLabel("modalPanel.approvalStatuses.title.edit"), status, true);
						modalPanel.setSaveCommand(new ICommand() {
							
							@Override
							public void execute() {
								statuses.setObjectCollection(sortApprovalStatuses(requirementSubTab.getObject().getApprovalStatuses()));
								statusesGrid.setModelChanged(true);
							}
						});
						modalPanel.show(requirementSubTab.getFormPanel());
					}
				}
			}
		},false));
		
		gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.approvalStatuses.remove", new ICommand() {
			
			@Override
			public void execute() {
				if (statuses.getSelectedRows() != null && statuses.getSelectedRows().size() > 0) {
					for (int i = 0; i < statuses.getSelectedRows().size(); i++) {
						ApprovalStatus status = (ApprovalStatus) ((IMGridRow) statuses.getSelectedRows().get(i)).getObject();
						// Each selected status is checked on its own. An unused one is taken out
						// of the set, has its requirement reference cleared, and the grid is
						// rebuilt; a used one instead shows a notification. With three selected
						// rows, of which one is in use, two are removed and one dialog appears.
						if(!statusIsUsedByApproval(status)){
							requirementSubTab.getObject().getApprovalStatuses().remove(status);
							status.setRequirement(null);
							statuses.setObjectCollection(sortApprovalStatuses(requirementSubTab.getObject().getApprovalStatuses()));
							statusesGrid.setModelChanged(true);
						}else {
							NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("requirement.status.is.used.by.approval"));
				               getFormPanel().getMainFrame().showModalDialog(errorMessageDialog);
						}
					}
				}
			}
		},false));
		
		statuses.setBottomMenu(gridBottomMenu);
		// WIDE lets the grid span the chapter's full width.
		statusesChapter.addControl((CMControl) statusesGrid, CMChapter.ControlViewMode.WIDE);
	}

	/** Checks whether the status is used by any approval. */
	private boolean statusIsUsedByApproval(ApprovalStatus status) {
		return requirementService.isStatusUsedByApproval(status);
	}
	
	/**
	 * Copies the set into a list sorted ascending by the natural order of getValue. A null set
	 * yields an empty list, and a status whose value is null makes the comparator throw
	 * NullPointerException.
	 */
	private List<ApprovalStatus> sortApprovalStatuses(Set<ApprovalStatus> approvalStatuses){
		List<ApprovalStatus> sortedList = new ArrayList<>();
		if(approvalStatuses != null){
			for(ApprovalStatus approvalStatus : approvalStatuses){
				sortedList.add(approvalStatus);
			}
			Collections.sort(sortedList,new Comparator<ApprovalStatus>() {

				@Override
				public int compare(ApprovalStatus o1, ApprovalStatus o2) {
					return o1.getValue().compareTo(o2.getValue());
				}
			});
			return sortedList;
		}else{
			return sortedList;
		}
		
	}
}
