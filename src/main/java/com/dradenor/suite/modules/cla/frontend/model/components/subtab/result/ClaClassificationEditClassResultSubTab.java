/*
 * Shows the result class of a classification and, in edit mode, lets the user pick a different
 * class from a radio group. The tab is hidden when the classification has a scorecard pointer.
 * Otherwise it builds its controls lazily: the first expand re-applies the box mode, and entering
 * EDIT through setBoxMode opens the task if needed and rebuilds the container. The edit layout
 * binds its controls to the task service DTO, so choosing a class at once re-binds the read-only
 * details and swaps the attachment slot. The view layout reads a separately initialized DTO, and
 * processFinish completes the option and replaces the tab's object with the task's domain object.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.result;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.dto.util.ClaClassificationDTOUtil;
import com.dradenor.suite.modules.cla.frontend.util.IClaAttachmentFacade;
import com.dradenor.suite.modules.cla.services.IClaDTOTaskService;
import com.dradenor.suite.modules.cla.services.IClaGraphReassociator;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;
import com.dradenor.suite.modules.cla.services.impl.daoservices.ClaClassLoader;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.utils.IconsUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Relies on taskService being set through setTaskService, and on the injected facade, DTO utility
 * and class loader, before any control is built.
 */
public class ClaClassificationEditClassResultSubTab extends AbstractDomainObjectSubTab<ClaClassification> implements ISpontaneousSubTab {

    /**
     * Supplies both the edited DTO and the domain object; initControlContainer, the edit controls
     * and processFinish all go through it, so it has to be set before the tab enters EDIT mode.
     */
    protected IClaDTOTaskService<ClaClassificationDTO, ClaClassification> taskService;

    @Autowired
    private IClaAttachmentFacade attachmentFacade;

    @Override
    public boolean isVisible() {
        // A classification with a scorecard pointer hides this tab whatever the base class would
        // decide; otherwise the base class decides.
        if (getObject() != null && getObject().getScorecardPointer() != null) {
            return false;
        }
        return super.isVisible();
    }

    @Override
    public IClaDTOTaskService<ClaClassificationDTO, ClaClassification> getTaskService() {
        return taskService;
    }

    @SuppressWarnings("unchecked")
    public void setTaskService(IClaDTOTaskService<ClaClassificationDTO, ClaClassification> taskService) {
        this.taskService = taskService;
    }

    public ClaClassificationEditClassResultSubTab() {
        // When the tab starts collapsed, content waits for manual activation, and the one-shot
        // expand command re-applies the current box mode so that setBoxMode can build the
        // controls; clearing the command afterwards keeps later expands from running it again.
        if (!isExpanded()) {
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
            setOnExpandCommand(new ICommand() {

                @Override
                public void execute() {
                    setBoxMode(getBoxMode());
                    setOnExpandCommand(null);
                }
            });
        }
    }

    /**
     * Remembered by setBoxMode so that initControlContainer, which takes no argument, can choose
     * the view or edit layout; starts as VIEW.
     */
    BoxMode currentBoxMode = BoxMode.VIEW;

    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
        // The mode is stored before building because initControlContainer reads currentBoxMode
        // rather than a parameter.
        currentBoxMode = boxMode;
        // Only EDIT rebuilds the container in this method, and the controls are built before the
        // base class applies the mode.
        if (boxMode.equals(BoxMode.EDIT)) {
            initControlContainer();
        }
        return super.setBoxMode(boxMode);
    }

    protected void initControlContainer() {
        // The task is opened only when the task service has no domain object yet, on this tab's
        // classification, and the graph is reassociated right after for services that support it,
        // before any control reads the DTO.
        if (getTaskService().getDomainObject() == null) {
            getTaskService().openTask(null, getObject());
            if (getTaskService() instanceof IClaGraphReassociator) {
                ((IClaGraphReassociator) getTaskService()).reassociateGraph();
            }
        }
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        controlsContainer.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "result#resultClass"));

        // When called from setBoxMode the mode is EDIT here; the VIEW branch serves callers that
        // invoke this while currentBoxMode still holds its initial VIEW.
        if (currentBoxMode.equals(BoxMode.VIEW)) {
            setTitle("subtab.claClassification.resultView.result.title");
            initControlContainerView(controlsContainer);
        } else {
            setTitle("modalPanel.cla.typClass.editClass");
            initControlContainerEdit(controlsContainer);
        }
    }

    private void initControlContainerEdit(CMAutoControlsContainer<CMControl> controlsContainer) {
        CRadioGroup<ClaClass> typeClassesRadioGroup = (CRadioGroup) new CRadioGroupImpl();
        CSmartMultiLanguageArea definitionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CSmartMultiLanguageArea strategyField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CSmartMultiLanguageArea actionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);

        // Classes come ordered by level with the not-classified class last; the same list feeds
        // both the available values and the icon options below, so their order matches.
        List<ClaClass> typeClasses = getAvailableClassesForRadioButtonGroup();
        typeClassesRadioGroup.setAvailableValues(typeClasses);
        // IMMEDIATELY makes the change action below run as soon as a radio button is picked.
        typeClassesRadioGroup.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Writes the chosen class straight into the task DTO's result, which is the object the
        // detail fields' resultClass paths read.
        typeClassesRadioGroup.setModel(new PropertyModel(taskService.getDTO().getResult(), "resultClass"));
        // After a change the attachment slot is rebuilt for the new class, and the whole box of
        // this sub-tab is refreshed so the detail fields show that class.
        typeClassesRadioGroup.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                initAttachmentItemContainer();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));
        // The translated class name is displayed without being passed through localization again.
        typeClassesRadioGroup.setValueRenderer(new DefaultOptionRenderer<ClaClass>() {

            @Override
            protected String representForDisplaying(ClaClass claClass) {
                return claClass.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        typeClassesRadioGroup.setLabelPlacement(CControl.LabelPlacement.NONE);

        List<IOption<ClaClass>> options = new ArrayList<>();
        // Each option pairs a class with the icon named from its class icon; three leveled classes
        // plus the not-classified class give four options.
        for (ClaClass claClass : typeClasses) {
            options.add(new Option(claClass, new Icon(IconsUtil.getIconName(claClass.getClassIcon()))));
        }
        typeClassesRadioGroup.setAvailableOptions(options);

        // Wicket property paths through resultClass are evaluated when read, so these read-only
        // fields follow the radio selection without being rebuilt.
        definitionField.setModel(new PropertyModel(taskService.getDTO().getResult(), "resultClass.definition"));
        definitionField.setLabelKey("formPanel.cla.claClass.definition");
        definitionField.setStateEvaluator(FixedStateEvaluator.READONLY);
        definitionField.forceAlwaysDisplayOnlyActualModelValue(true);

        strategyField.setModel(new PropertyModel(taskService.getDTO().getResult(), "resultClass.strategy"));
        strategyField.setLabelKey("formPanel.cla.claClass.strategy");
        strategyField.setStateEvaluator(FixedStateEvaluator.READONLY);

        actionField.setModel(new PropertyModel(taskService.getDTO().getResult(), "resultClass.actionPlan"));
        actionField.setLabelKey("formPanel.cla.claClass.actionPlan");
        actionField.setStateEvaluator(FixedStateEvaluator.READONLY);

        CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalInfoContainer);

        // The left chapter holds the radio group, and a separator divides it from the gray right
        // chapter.
        CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter) new CChapterImpl();
        leftGeneralInfoChapter.setLabelKey("subtab.claClassification.resultView.class.title");
        generalInfoContainer.addControl(leftGeneralInfoChapter);
        leftGeneralInfoChapter.addControl(typeClassesRadioGroup);

        generalInfoContainer.addControl(new CSeparatorImpl());

        // Kept in a field because initAttachmentItemContainer adds and removes the attachment at
        // index 3, after the three fields added below.
        rightGeneralInfoChapter = (CMChapter) new CChapterImpl();
        rightGeneralInfoChapter.setLabelKey("subtab.claClassification.resultView.class.details.title");
        rightGeneralInfoChapter.setBackgroundColor(CMChapter.BackgroundColor.GRAY);
        generalInfoContainer.addControl(rightGeneralInfoChapter);
        rightGeneralInfoChapter.addControl(definitionField);
        rightGeneralInfoChapter.addControl(strategyField);
        rightGeneralInfoChapter.addControl(actionField);

        // Fills the attachment slot for the class selected when the controls are built; it must
        // come after the chapter setup because it reads rightGeneralInfoChapter.
        initAttachmentItemContainer();
    }

    private CMChapter<CMControl> rightGeneralInfoChapter;
    /**
     * Cached not-classified class, loaded once through classLoader.
     */
    ClaClass ncClass;
    /**
     * Built once from the DTO type's classes and not refreshed, so later rebuilds reuse the
     * classes read the first time.
     */
    Set<ClaClass> availableClasses;
    /**
     * Has to be a ClaClassLoader, because getNotClassifiedClass casts it.
     */
    @Operator(ClaClass.class)
    Loader classLoader;

    private List<ClaClass> getAvailableClassesForRadioButtonGroup() {
        if (availableClasses == null) {
            // The TreeSet treats classes that compare equal as duplicates, so a class whose level
            // matches one already in the set is not added; levels 3, 1, 2 come out as 1, 2, 3.
            availableClasses = new TreeSet<>(new Comparator<ClaClass>() {

                @Override
                public int compare(ClaClass o1, ClaClass o2) {
                    return o1.getLevel() - o2.getLevel();
                }
            });
            availableClasses.addAll(taskService.getDTO().getType().getClasses());
        }
        // A fresh list is built on each call, with the not-classified class appended last, outside
        // the sorted set.
        List<ClaClass> typeClassesList = new ArrayList<>();
        typeClassesList.addAll(availableClasses);
        typeClassesList.add(getNotClassifiedClass());
        return typeClassesList;
    }

    private ClaClass getNotClassifiedClass() {
        if (ncClass != null) {
            return ncClass;
        }
        ncClass = ((ClaClassLoader) classLoader).getNotClassifiedClass();
        return ncClass;
    }

    @Resource(name = "claClassificationDTOUtil")
    protected ClaClassificationDTOUtil classificationDTOUtil;

    private void initAttachmentItemContainer() {
        // Reads the class currently in the task DTO, so after a radio change it sees the new
        // selection.
        ClaClass resultClass = getTaskService().getDTO().getResult().getResultClass();
        Attachment attachment = attachmentFacade.initializeDownloadableAttachment(resultClass);
        if (attachment != null) {
            // Index 3 is the slot after definition, strategy and action, and any control there is
            // the previous attachment, so it is removed first; switching to a class without an
            // attachment leaves 3 controls, and switching back grows it to 4.
            if (rightGeneralInfoChapter.getControls().size() > 3) {
                rightGeneralInfoChapter.removeControl(rightGeneralInfoChapter.getControls().get(3));
            }
            CAttachment attachmentItemContainer = new CAttachmentImpl();
            attachmentItemContainer.setObjectToModel(attachment);
            rightGeneralInfoChapter.addControl((CMControl) attachmentItemContainer);
        } else {
            if (rightGeneralInfoChapter.getControls().size() > 3) {
                rightGeneralInfoChapter.removeControl(rightGeneralInfoChapter.getControls().get(3));
            }
        }
    }

    private void initControlContainerView(CMAutoControlsContainer<CMControl> controlsContainer) {
        // A new DTO is filled from the classification itself rather than from the task DTO, so
        // this layout does not show the task DTO's current selection.
        ClaClassificationDTO dto = new ClaClassificationDTO();
        classificationDTOUtil.initializeDTOResultClass(dto, getObject());

        CSmartMultiLanguageArea definitionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CSmartMultiLanguageArea strategyField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CSmartMultiLanguageArea actionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);

        CStatusField<ClaClass> nameStatusField = new CStatusFieldImpl<ClaClass>() {

            public IIcon getIcon() {
                return getValue().getClassIcon();
            }
        };
        nameStatusField.setValueRenderer(new DefaultOptionRenderer<ClaClass>() {

            @Override
            protected String representForDisplaying(ClaClass claClass) {
                return claClass.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        nameStatusField.setModel(new PropertyModel<ClaClass>(dto.getResult(), "resultClass"));
        nameStatusField.setLabelKey("formPanel.cla.claClass.name");

        // Unlike the edit layout, these bind to the result class object captured now, not to a
        // path, so they do not follow a later change of resultClass.
        definitionField.setModel(new PropertyModel(dto.getResult().getResultClass(), "definition"));
        definitionField.setLabelKey("formPanel.cla.claClass.definition");
        definitionField.setStateEvaluator(FixedStateEvaluator.READONLY);

        strategyField.setModel(new PropertyModel(dto.getResult().getResultClass(), "strategy"));
        strategyField.setLabelKey("formPanel.cla.claClass.strategy");
        strategyField.setStateEvaluator(FixedStateEvaluator.READONLY);

        actionField.setModel(new PropertyModel(dto.getResult().getResultClass(), "actionPlan"));
        actionField.setLabelKey("formPanel.cla.claClass.actionPlan");
        actionField.setStateEvaluator(FixedStateEvaluator.READONLY);

        // One gray two-column chapter; controls fill it in the order added: name, definition,
        // optional attachment, separator, a label, strategy, action.
        CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(generalInfoContainer);
        ((CDoubleColumnsChapterImpl) (Object) generalInfoContainer).setBackgroundColor(BasicColor.GREY);

        generalInfoContainer.addControl((CMControl) nameStatusField);
        generalInfoContainer.addControl(definitionField);

        // The attachment is added only when the facade returns one for the result class.
        Attachment attachment = attachmentFacade.initializeDownloadableAttachment(dto.getResult().getResultClass());
        if (attachment != null) {
            CAttachment attachmentItemContainer = new CAttachmentImpl();
            attachmentItemContainer.setObjectToModel(attachment);
            generalInfoContainer.addControl((CMControl) attachmentItemContainer);
        }
        generalInfoContainer.addControl(new CSeparatorImpl());
        CLabelImpl label = new CLabelImpl();
        label.setLabelKey("");
        generalInfoContainer.addControl(label);

        generalInfoContainer.addControl(strategyField);
        generalInfoContainer.addControl(actionField);
    }

    public void processFinish() {
        // Reassociates the graph first, then completes the option; the task service must also
        // implement IClaOptionTaskService or the cast fails.
        if (getTaskService() instanceof IClaGraphReassociator) {
            ((IClaGraphReassociator) getTaskService()).reassociateGraph();
        }
        ((IClaOptionTaskService) getTaskService()).completeOption();
        // Replaces the tab's object with the task's domain object, so later renders and the view
        // layout read the completed result.
        setObject(getTaskService().getDomainObject());
    }

    public void onAfterOpenTask() {
    }
}
