/*
 * Builds the master-data panel for one QLFChapter. The panel is a single-column page that holds a
 * two-column key-data chapter, followed by a two-column scope section added by
 * installChapterScope. Each control is bound to the object from getObject(), through PropertyModel
 * paths or an anonymous read-only model, so edits write straight into that chapter. The
 * parent-chapter select guards against self-parenting in two ways: a change command throws
 * ValidationBusinessException, and a validator records an error. initControlContainer creates the
 * outer container first and hands it to installChapterScope at the end, so the scope section is
 * appended after the key data.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFChapterSingleSelect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Master data of a chapter: code, headline, status and parent chapter, then its scope of material
 * groups and organizations.
 */
public class QLFChapterMasterDataSubTab extends BaseHistorizableObjectBox<QLFChapter> {


    /**
     * Builds the whole control tree. Every model and holder created here captures the object that
     * getObject() returns at this moment, so later edits go into that instance.
     */
    @Override
    protected void initControlContainer() {
        setTitle("qlf.subtab.chapter.masterdata.title");

        //first page
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // The outer container is registered as the box's container before its children exist;
        // everything below is attached to it afterwards.
        setControlContainer(controlsContainer);

        //first heading key data
        final CMAutoControlsContainer<CMControl> keyDataContainer = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(keyDataContainer);

        final CMDoubleColumnsChapter<CMControl> keyDataChapter = new CDoubleColumnsChapterImpl();
        keyDataChapter.setLabelKey("qlf.subtab.chapter.keyData.keyDataChapter.title");
        keyDataContainer.addControl(keyDataChapter);

        // The path runs from the chapter through its history description to the pointer's code, so
        // the code is edited on the chapter's pointer rather than on the chapter object itself.
        ComponentBuilder codeBuilder = ComponentsFactory.createTextField(keyDataChapter, getObject(), "historyDescription.historizableObjectPointer.code", "qlf.subtab.chapter.keyData.keyDataChapter.chapterCode", true);
        // The chapter code may be at most 50 characters long.
        codeBuilder.addValidator(StringValidator.maximumLength(50));

        // The headline is bound to the chapter's own headline property and uses the multilanguage
        // field.
        ComponentsFactory.createMultilanguageTextField(keyDataChapter, getObject(), "headline", "qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", true);

        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();

        // Overriding getObject makes the model read the status afresh on every access instead of
        // storing a copy, so the field follows changes to the history description.
        statusField.setModel(new Model<HistorizableObjectStatus>() {
            @Override
            public HistorizableObjectStatus getObject() {
                return QLFChapterMasterDataSubTab.this.getObject().getHistoryDescription().getStatus();
            }
        });
        // The raw cast is needed because EnumValueRenderer.get() is not typed for
        // HistorizableObjectStatus.
        statusField.setValueRenderer((IOptionRenderer) EnumValueRenderer.get());
        // The status is read from the history description and cannot be edited here.
        statusField.setState(CControl.ControlState.READONLY);
        statusField.setLabelKey("qlf.subtab.chapter.keyData.keyDataChapter.status");
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "description"));
        keyDataChapter.addControl(statusField);

        // This separator splits keyDataChapter in the same way the scope section is split, so the
        // parent select that follows goes into the second column.
        keyDataChapter.addControl(new CSeparatorImpl());

        final CQLFChapterSingleSelect chapterSingleSelect = new CQLFChapterSingleSelect();
        chapterSingleSelect.setLabelKey("qlf.subtab.chapter.keyData.rightChapter.parentChapter");
        // The selection is written directly into the chapter's parentChapter property.
        chapterSingleSelect.setModel(new PropertyModel<QLFChapter>(getObject(), "parentChapter"));
        // The command runs as soon as the value changes, so choosing the chapter itself as parent
        // is reported at once.
        chapterSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        chapterSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // The value is read back from the model after the change. Choosing no parent gives
                // null and skips the check entirely.
                QLFChapter selectedParentChapter = chapterSingleSelect.getObjectFromModel();
                if (selectedParentChapter != null) {
                    QLFChapterPointer parentPointer = selectedParentChapter.getHistoryDescription().getHistorizableObjectPointer();
                    // Example: while editing chapter A, picking any version of A as parent gives
                    // two equal pointers, so the exception below is thrown; picking chapter B
                    // passes.
                    QLFChapterPointer pointer = getObject().getHistoryDescription().getHistorizableObjectPointer();
                    // A chapter may not be its own parent. Pointers are compared, not versions, so
                    // any version of the same chapter is rejected. Only direct self-reference is
                    // checked.
                    if (parentPointer.equals(pointer)) {
                        // The label uses the same key that the validator returns from resourceKey,
                        // so both checks show the same message.
                        throw new ValidationBusinessException(new TranslatableLabel("exception.business.theSameParentChapter"));
                    }
                }
            }
        });
        // The validator repeats the self-parent check at form validation, and its message comes
        // from resourceKey.
        chapterSingleSelect.addValidators(new IValidator[]{new AbstractValidator() {
            @Override
            protected void onValidate(IValidatable validatable) {
                // No parent (null) is allowed.
                if (validatable.getValue() != null) {
                    // The cast assumes the select only ever holds QLFChapter values.
                    QLFChapter parent = (QLFChapter) validatable.getValue();
                    QLFChapterPointer parentPointer = parent.getHistoryDescription().getHistorizableObjectPointer();
                    // As in the command above, getObject() is evaluated when validation runs, so
                    // the comparison uses the chapter being edited at that time.
                    QLFChapterPointer pointer = getObject().getHistoryDescription().getHistorizableObjectPointer();
                    if (parentPointer.equals(pointer)) {
                        // error() records a validation error whose message is looked up through
                        // resourceKey; unlike the command, it does not throw.
                        error(validatable);
                    }
                }
            }

            @Override
            public String resourceKey() {
                return "exception.business.theSameParentChapter";
            }
        }});

        keyDataChapter.addControl(chapterSingleSelect);

        // Added last, so the scope section comes after the key-data block in the outer container.
        installChapterScope(controlsContainer);
    }

    /**
     * Appends a labelled two-column section to the given container. The left chapter holds the
     * material-group multi-select, the right chapter holds the organization multi-select, and both
     * are bound to collections on the edited chapter.
     */
    private void installChapterScope(CMAutoControlsContainer<CMControl> container){
        CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.question.scope.chapter"));
        container.addControl(doubleColumnsContainer);

        CMChapter<CMControl> chapter1 = new CChapterImpl();
        // The chapter is attached to the layout before its control is added; the order of
        // addControl calls on doubleColumnsContainer decides which column each chapter occupies.
        doubleColumnsContainer.addControl(chapter1);
        //Element of chapter 1
        CMaterialGroupMultiSelectImpl categoriesMultiSelect = new CMaterialGroupMultiSelectImpl(new PrefixCaptionMapper("qlf.categories."));
        categoriesMultiSelect.setLabel(new TranslatableLabel("qlf.categories"));
        // Model and related holder both bind to scopeMaterialGroups, so the selection and its
        // related-object tracking stay together.
        categoriesMultiSelect.setModel(new PropertyModel(getObject(), "scopeMaterialGroups"));
        categoriesMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeMaterialGroups"));
        chapter1.addControl(categoriesMultiSelect);

        // The separator goes between the two chapters, which makes them the two columns of the
        // layout.
        doubleColumnsContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> chapter2 = new CChapterImpl();
        doubleColumnsContainer.addControl(chapter2);
        //Element of chapter 2
        COrganizationMultiSelectImpl organizationsMultiselect = new COrganizationMultiSelectImpl(new PrefixCaptionMapper("qlf.organizations."));
        organizationsMultiselect.setLabel(new TranslatableLabel("qlf.organizations"));
        // Same binding scheme as the categories, using scopeOrganizations.
        organizationsMultiselect.setModel(new PropertyModel(getObject(), "scopeOrganizations"));
        organizationsMultiselect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeOrganizations"));
        chapter2.addControl(organizationsMultiselect);
    }
}
