/*
 * Builds the editing form for a container's master data: a single-column root holding a two-column
 * general chapter, a two-column publishing chapter and a content chapter. Each control is bound to
 * the reference returned by getObject(), through either bindToDomainObject or a PropertyModel, so
 * edits write straight into that object's properties. Mapping state evaluators make some controls
 * read-only in EDIT mode, depending on whether the object is new or published. The published check
 * box switches the two publishing multi-selects between active and read-only and empties them when
 * unpublished. Changing the business type of a new object rebuilds the whole form, because the
 * content chapter depends on that type.
 */
package com.dradenor.suite.modules.container.dto.box;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.ccc.dto.reference.BusinessTypeReference;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.dto.box.reference.ContainerMasterDataReference;
import com.dradenor.suite.modules.md.frontend.controls.dto.select.multi.CDtoOrganizationMultiSelect;
import com.dradenor.suite.modules.persons.frontend.controls.dto.select.multi.CDtoInternalUserMultiSelect;
import com.dradenor.suite.modules.persons.frontend.controls.dto.select.single.CDtoInternalUserSingleSelect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.HashSet;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The master data box for the container.
 */
public class ContainerMasterDataBox extends DtoAbstractDomainObjectBox<ContainerMasterDataReference>
{
    /**
     * Injected by Spring and used only when building the content chapter, to obtain the
     * multi-select for the container's objects.
     */
    @Autowired
    private ContainerUtil containerUtil;

    /**
     * Builds the full control tree and installs it with setControlContainer. The business-type
     * change command calls this method again, so each call replaces the earlier tree with a fresh
     * one built from the object's current state.
     */
    @Override
    protected void initControlContainer()
    {

        // The root is installed before any chapters are added, and each later chapter is attached
        // to it in display order: general, publishing, content.
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        //        ---------------------            Main      ---------------
        CMAutoControlsContainer<CMControl> generalChapter = new CDoubleColumnsLayoutImpl();

        generalChapter.setLabelKey("formPanel.container.generalChapter.label");
        controlsContainer.addControl(generalChapter);

        //        --------------------        Left      ---------------
        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalChapter.addControl(leftGeneralInfoChapter);

        CTextField<String> codeTextField = new CTextFieldImpl();
        codeTextField.bindToDomainObject("code");
        // Wicket's StringValidator rejects codes longer than 256 characters; the field is also
        // marked required below, so an empty code fails validation as well.
        codeTextField.addValidators(new IValidator[] {StringValidator.MaximumLengthValidator.maximumLength(256)});
        leftGeneralInfoChapter.addControl(codeTextField);
        codeTextField.setRequired(true);
        codeTextField.setLabel(new TranslatableLabel("formPanel.container.code"));

        CTextField<String> nameTextField = new CTextFieldImpl();
        nameTextField.bindToDomainObject("name");
        leftGeneralInfoChapter.addControl(nameTextField);
        nameTextField.setLabel(new TranslatableLabel("formPanel.container.name"));

        // --- Business Type Drop Down ---
        CDropDown<BusinessTypeReference> typeDropDown = new CDropDownImpl();
        typeDropDown.setLabelKey("formPanel.container.content");
        // The options come from the object itself, and null selection is disabled below, so the
        // list shows no empty entry.
        typeDropDown.setAvailableValues(getObject().getAvailableBusinessTypes());
        // The PropertyModel reads and writes the object's businessType property directly, so a
        // selection changes the object before the change command runs.
        typeDropDown.setModel(new PropertyModel(getObject(), "businessType"));
        typeDropDown.setAllowedNullSelection(false);
        // Processing the change immediately makes the change command below run as soon as the user
        // picks a type, rather than on a later submit.
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeDropDown.setValueRenderer(new DefaultOptionRenderer<BusinessTypeReference>()
        {

            @Override
            protected String representForDisplaying(BusinessTypeReference value)
            {
                // The option text is a message key that is localized afterwards; for example, a
                // type named Foo becomes the key container.businessType.Foo.
                return new StringBuilder("container.businessType.").append(value.getName()).toString();
            }

        }.setLocalizeDisplayingRepresentation(true));

        typeDropDown.setOnValueChangedCommand(new ICommand()
        {
            @Override
            public void execute()
            {
                // Only a new object's type can change here, and the form is rebuilt so the content
                // chapter's multi-select and caption match the new type.
                if (ContainerMasterDataBox.this.getObject().isNew()) {
                    ContainerMasterDataBox.this.initControlContainer();
                }
            }
        });

        typeDropDown.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                // Once an object exists, its type is fixed: in EDIT mode the drop-down is
                // read-only. Every other case uses the default mode mapping.
                if (mode.equals(BoxMode.EDIT) && !ContainerMasterDataBox.this.getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        leftGeneralInfoChapter.addControl(typeDropDown);

        CTextArea<String> descTextField = new CTextAreaImpl();
        descTextField.bindToDomainObject("description");
        leftGeneralInfoChapter.addControl((CMControl) descTextField);
        descTextField.setLabel(new TranslatableLabel("formPanel.container.description"));

        //        --------------------        Right     ---------------
        generalChapter.addControl(new CSeparatorImpl());
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalChapter.addControl(rightGeneralInfoChapter);

        // The creation date is display-only. The initial read-only state and the evaluator
        // together keep it read-only in EDIT mode, while other modes use the default mapping.
        CDateBoxImpl containerCreatedOn = new CDateBoxImpl();
        containerCreatedOn.setModel(new PropertyModel(getObject(), "createdOn"));
        containerCreatedOn.setLabelKey("formPanel.container.createdOn");
        containerCreatedOn.setState(CControl.ControlState.READONLY);
        containerCreatedOn.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        rightGeneralInfoChapter.addControl(containerCreatedOn);

        // The owner select follows the same pattern as the creation date: it starts read-only and
        // stays read-only in EDIT mode.
        CEntitySingleSelect accountContainerOwnerSingleSelect = new CDtoInternalUserSingleSelect();
        accountContainerOwnerSingleSelect.setModel(new PropertyModel(getObject(), "owner"));
        accountContainerOwnerSingleSelect.setLabelKey("formPanel.container.owner");
        accountContainerOwnerSingleSelect.setState(CControl.ControlState.READONLY);
        accountContainerOwnerSingleSelect.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        rightGeneralInfoChapter.addControl(accountContainerOwnerSingleSelect);

        //      ---------------------     Publishing   ---------------
        CMAutoControlsContainer<CMControl> publishingChapter = new CDoubleColumnsLayoutImpl();
        publishingChapter.setLabelKey("subtab.container.publishing.title");
        controlsContainer.addControl(publishingChapter);

        //      -------------------     Left    ---------------
        CMChapter<CMControl> chapterPublishing = new CChapterImpl();
        publishingChapter.addControl(chapterPublishing);

        // The grid lists the chosen organizations by code and name, with column captions looked up
        // under the simpleTableColumn.organization. prefix.
        final SimpleCollectionGrid<IReference> organizations = new SimpleCollectionGrid<>(
                new String[] {"code","name"}, new PrefixCaptionMapper("simpleTableColumn.organization."));

        final CEntityMultiSelect publishOrganizationMultiSelect = new CDtoOrganizationMultiSelect(organizations);
        publishOrganizationMultiSelect.setModel(new PropertyModel(getObject(),"publishedOrganizations"));
        publishOrganizationMultiSelect.setLabelKey("formPanel.container.publishedOrganizations");
        // The related-object holder points at the same publishedOrganizations property as the
        // model, so both views of the selection stay on one collection.
        publishOrganizationMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "publishedOrganizations"));
        publishOrganizationMultiSelect.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                // In EDIT mode the list stays read-only while the container is unpublished, which
                // matches the state the published check box command assigns.
                if (mode.equals(BoxMode.EDIT) && !ContainerMasterDataBox.this.getObject().isPublished()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        // The grid shows the chosen users by first and last name, with captions under the
        // simpleTableColumn.internalPerson. prefix.
        final SimpleCollectionGrid<IReference> internalAccountsGrid = new SimpleCollectionGrid<>(
                new String[] {"firstName","lastName"}, new PrefixCaptionMapper("simpleTableColumn.internalPerson."));

        final CEntityMultiSelect publishUserMultiSelect = new CDtoInternalUserMultiSelect(internalAccountsGrid);
        publishUserMultiSelect.setModel(new PropertyModel(getObject(),"publishedUsers"));
        publishUserMultiSelect.setLabelKey("formPanel.container.publishedUsers");
        publishUserMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "publishedUsers"));
        publishUserMultiSelect.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                // This uses the same rule as the organization select: there is nothing to choose
                // until the container is published.
                if (mode.equals(BoxMode.EDIT) && !ContainerMasterDataBox.this.getObject().isPublished()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        CCheckBox containerPublish = new CCheckBoxImpl();
        containerPublish.setModel(new PropertyModel(getObject(), "published"));
        containerPublish.setLabelKey("formPanel.container.published");
        // When the box is ticked, both publishing selects become editable. When it is cleared,
        // they turn read-only and their models are replaced with empty sets, which discards any
        // chosen organizations and users. Because the visibility permissions are applied again
        // after these state changes, permission rules override the states set here.
        containerPublish.setOnValueChangedCommand(new ICommand()
        {
            @Override
            public void execute()
            {
                if (ContainerMasterDataBox.this.getObject().isPublished()) {
                    publishOrganizationMultiSelect.setState(CControl.ControlState.ACTIVE);
                    publishUserMultiSelect.setState(CControl.ControlState.ACTIVE);
                } else {
                    publishOrganizationMultiSelect.setState(CControl.ControlState.READONLY);
                    publishOrganizationMultiSelect.setObjectToModel(new HashSet<IReference>());

                    publishUserMultiSelect.setState(CControl.ControlState.READONLY);
                    publishUserMultiSelect.setObjectToModel(new HashSet<IReference>());
                }

                // update permissions
                ContainerMasterDataBox.this.processControlsVisibilityAccordingToPermissions();
            }
        });
        containerPublish.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The command runs once during the build so the two selects start in the state that
        // matches the current published value. On an unpublished object, this also empties both
        // collections at build time.
        containerPublish.getOnValueChangedCommand().execute();
        chapterPublishing.addControl(containerPublish);

        chapterPublishing.addControl(publishOrganizationMultiSelect);

        publishingChapter.addControl(new CSeparatorImpl());

        CMChapter<CMControl> chapterPublishingEx = new CChapterImpl();
        publishingChapter.addControl(chapterPublishingEx);
        // The users select is placed in WIDE view mode inside its own chapter, to the right of the
        // separator.
        chapterPublishingEx.addControl(publishUserMultiSelect, CMChapter.ControlViewMode.WIDE);
        
        //        ---------------------     Content  -------------------
        final ContainerMasterDataReference containerMasterDataReference = getObject();
        // A business type must be set before the content chapter is built, because its caption
        // reads getBusinessType().getName() and would fail on null. Falling back to the first
        // available type requires that list to be non-empty; otherwise get(0) throws.
        if (containerMasterDataReference.getBusinessType() == null) {
            // if no business type present than set first available
            containerMasterDataReference.setBusinessType( (BusinessTypeReference) containerMasterDataReference.getAvailableBusinessTypes().get (0) );
        }
        createContentContainerChapter(controlsContainer);
    }


    /**
     * Adds the last chapter, whose single multi-select edits the objects held in the container.
     * Its kind and caption depend on the current business type.
     */
    private void createContentContainerChapter(CMAutoControlsContainer<CMControl> controlsContainer)
    {
        CMAutoControlsContainer<CMControl> contentChapter = new CSingleColumnLayoutImpl();
        contentChapter.setLabelKey("formPanel.container.chapter.content");
        contentChapter.setLabelPlacement(CControl.LabelPlacement.TOP);
        controlsContainer.addControl(contentChapter);

        // ContainerUtil picks the multi-select that fits this object, so the control differs from
        // one business type to another.
        CEntityMultiSelect muliSelect =
                containerUtil.getContainerObjectMultiSelect(getObject());

        // The caption key is built from the type name; for example, a type named Foo gives
        // formPanel.container.multi.select.Foo.label.
        muliSelect.setCaption(new TranslatableLabel(String.format("formPanel.container.multi.select.%s.label", getObject().getBusinessType().getName())));
        // The selection is stored in the object's containerObjectCollection property.
        muliSelect.setModel(new PropertyModel(getObject(), "containerObjectCollection"));
        contentChapter.addControl(muliSelect);
    }

}
