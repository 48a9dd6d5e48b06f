/*
 * Builds the master-data form for a Container: a general chapter with code, name, content type and
 * description on the left and creation date and owner on the right, then a publishing chapter,
 * then a grid of the container's objects. Most controls bind to properties of the edited object
 * through PropertyModel or bindToDomainObject, so edits write straight into that instance. The
 * published checkbox drives the two publishing multiselects, locking and clearing them when it is
 * unchecked. Before a save in EDIT mode, the object is validated against a size limit taken from
 * ContainerUtil. initControlContainer uses containerControlsBuilder, and uses containerService
 * when the business type is missing, so these must be set before it runs; containerUtil is needed
 * only at save.
 */
package com.dradenor.suite.modules.container.frontend.model.components.subtab.container;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.utils.OpenableActionUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.frontend.builder.ContainerControlsBuilder;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.formpanel.BaseContainerFormPanel;
import com.dradenor.suite.modules.container.services.ContainerService;
import com.dradenor.suite.modules.container.services.validator.ContainerValidator;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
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
import com.dradenor.suite.view.controls.layout.chapter.flexible.CFlexibleChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.HashSet;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

@SuppressWarnings("serial")
public class ContainerMasterDataSubTab extends AbstractBasicEntitySubTab<Container> {
  /**
   * Set through setContainerControlsBuilder; it builds the container objects grid at the end of
   * initControlContainer.
   */
  private ContainerControlsBuilder containerControlsBuilder;
  private ContainerService containerService;
  private ContainerUtil containerUtil;

  /**
   * Builds the whole control tree in one pass; the order of the addControl calls sets the
   * on-screen order. Each PropertyModel is created with the object returned by getObject() at this
   * moment.
   */
  @Override
  protected void initControlContainer() {
    // Container itself
    CMAutoControlsContainer<CMControl> container = new CSingleColumnLayoutImpl();
    setControlContainer(container);

    // [Container_General_Data]
    CMAutoControlsContainer<CMControl> containerDataContainer = new CDoubleColumnsLayoutImpl();
    containerDataContainer.setLabelKey("formPanel.container.generalChapter.label");
    container.addControl(containerDataContainer);

    // //////////##################### Left column
    CMChapter<CMControl> leftColumnChapter = new CChapterImpl();
    containerDataContainer.addControl(leftColumnChapter);

    CTextField<String> containerCodeTextField = new CTextFieldImpl();
    containerCodeTextField.bindToDomainObject("code");
    // Rejects codes longer than 256 characters, and the field is also required.
    containerCodeTextField.addValidators(StringValidator.maximumLength(256));
    leftColumnChapter.addControl(containerCodeTextField);
    containerCodeTextField.setRequired(true);
    containerCodeTextField.setLabel(new TranslatableLabel("formPanel.container.code"));
    containerCodeTextField
    .setStateEvaluator(new IStateEvaluatorNew() {
      @Override
      public CControl.ControlState evaluate(final IValueHolder<BoxMode> boxModeHolder) {
        return !ContainerMasterDataSubTab.this.getObject().isNew() ? CControl.ControlState.READONLY
            : CControl.ControlState.ACTIVE;
      }
    });

    CTextField<String> containerNameTextField = new CTextFieldImpl();
    containerNameTextField.bindToDomainObject("name");
    leftColumnChapter.addControl(containerNameTextField);
    containerNameTextField.setLabel(new TranslatableLabel("formPanel.container.name"));


    CDropDown<BusinessType> businessTypeDropDown = new CDropDownImpl();
    businessTypeDropDown.setLabelKey("formPanel.container.content");
    // Shows the object's businessType, which is filled in at the end of this method when it is
    // null. The value is fixed read-only, so it is never chosen here, and null is not offered as
    // an option.
    businessTypeDropDown
    .setModel(new PropertyModel<BusinessType>(getObject(), "businessType"));
    businessTypeDropDown.setAllowedNullSelection(false);
    // Displays a translation key rather than the raw name. For example, a type named FOOD becomes
    // container.businessType.FOOD, which is then localized.
    businessTypeDropDown.setValueRenderer(new DefaultOptionRenderer<BusinessType>() {
      @Override
      protected String representForDisplaying(final BusinessType value) {
        return new StringBuilder("container.businessType.").append(value.getName()).toString();
      }
    }.setLocalizeDisplayingRepresentation(true));
    businessTypeDropDown.setStateFixed(CControl.ControlState.READONLY);
    leftColumnChapter.addControl(businessTypeDropDown);

    CTextArea<String> containerDescTextArea = new CTextAreaImpl();
    containerDescTextArea.bindToDomainObject("description");
    leftColumnChapter.addControl((CMControl) containerDescTextArea);
    containerDescTextArea.setLabel(new TranslatableLabel("formPanel.container.description"));

    // //////////##################### Separator
    containerDataContainer.addControl(new CSeparatorImpl());
    // //////////##################### Right column
    CMChapter<CMControl> rightColumnChapter = new CChapterImpl();
    containerDataContainer.addControl(rightColumnChapter);

    // Starts read-only. The evaluator keeps it read-only in EDIT mode and leaves every other mode
    // to the default mapping.
    CDateBoxImpl createDateBox = new CDateBoxImpl();
    createDateBox.setModel(new PropertyModel(getObject(), "createdOn"));
    createDateBox.setLabelKey("formPanel.container.createdOn");
    createDateBox.setState(CControl.ControlState.READONLY);
    createDateBox.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public CControl.ControlState evaluate(final BoxMode mode) {
        if (mode.equals(BoxMode.EDIT)) {
          return CControl.ControlState.READONLY;
        }
        return super.evaluate(mode);
      }
    });
    rightColumnChapter.addControl(createDateBox);

    CEntitySingleSelect<InternalAccount> accountContainerOwnerSingleSelect =
        new CInternalUserSingleSelectImpl();
    // Bound to the container's owner and guarded by the same EDIT-mode rule as the creation date.
    accountContainerOwnerSingleSelect
    .setModel(new PropertyModel<InternalAccount>(getObject(), "owner"));
    accountContainerOwnerSingleSelect.setLabelKey("formPanel.container.owner");
    accountContainerOwnerSingleSelect.setState(CControl.ControlState.READONLY);
    accountContainerOwnerSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public CControl.ControlState evaluate(final BoxMode mode) {
        if (mode.equals(BoxMode.EDIT)) {
          return CControl.ControlState.READONLY;
        }
        return super.evaluate(mode);
      }
    });
    rightColumnChapter.addControl(accountContainerOwnerSingleSelect);

    // ################# Publishing chapter ########
    // Publishing chapter
    CFlexibleChapterImpl publishingChapter = new CFlexibleChapterImpl();
    publishingChapter.setLabelKey("subtab.container.publishing.title");
    container.addControl(publishingChapter);

    // publish organizations
    // ////////// Organization entity select
    PermittableDomainObjectCollectionGrid<Organization> organizations =
        new PermittableDomainObjectCollectionGrid<Organization>(
            new String[] {"code", "name"},
            new PrefixCaptionMapper("simpleTableColumn.organization."), Organization.class);
    // The picker lists organizations in a grid with code and name columns, whose captions are
    // looked up with the prefix, for example simpleTableColumn.organization.code.
    final CEntityMultiSelect<Organization> publishOrganizationMultiSelect =
        new COrganizationMultiSelectImpl(organizations);
    publishOrganizationMultiSelect
    .setModel(new PropertyModel(getObject(), "publishedOrganizations"));
    publishOrganizationMultiSelect.setLabelKey("formPanel.container.publishedOrganizations");
    publishOrganizationMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder<Container>(
        getObject(), "publishedOrganizations"));
    // In EDIT mode the selection stays read-only until the container is published. In other modes,
    // or once it is published, the default mapping decides.
    publishOrganizationMultiSelect.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public CControl.ControlState evaluate(final BoxMode mode) {
        if (mode.equals(BoxMode.EDIT) && (!ContainerMasterDataSubTab.this.getObject().isPublished())) {
          return CControl.ControlState.READONLY;
        }
        return super.evaluate(mode);
      }
    });

    // ////////// User Entity select
    final CEntityMultiSelect<InternalAccount> publishUserMultiSelect =
        new CInternalUserMultiSelectImpl();
    publishUserMultiSelect
    .setModel(new PropertyModel(getObject(), "publishedUsers"));
    publishUserMultiSelect.setLabelKey("formPanel.container.publishedUsers");
    publishUserMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder<Container>(
        getObject(), "owner"));

    // Same rule as the organization picker: read-only while editing an unpublished container.
    publishUserMultiSelect.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public CControl.ControlState evaluate(final BoxMode mode) {
        if (mode.equals(BoxMode.EDIT) && (!ContainerMasterDataSubTab.this.getObject().isPublished())) {
          return CControl.ControlState.READONLY;
        }
        return super.evaluate(mode);
      }
    });
    // Does nothing when nothing is selected. Otherwise it takes the first account the selected
    // set's iterator returns and opens that account's InternalPerson in the person form panel. The
    // panel name comes from the InternalPerson metadata entity, and the panel is found by walking
    // up from this control.
    publishUserMultiSelect.setOnOpenCommand(new ICommand() {
      @SuppressWarnings({"unchecked"})
      @Override
      public void execute() {
        if (!publishUserMultiSelect.getSelectedValues().isEmpty()) {
          final String formPanelName =
              FormPanelNameStrategy.getFormPanelName(MetadataUtil.getStaticEntityByClass(
                  InternalPerson.class).getName());
          final IDomainObjectFormPanel<InternalPerson> formPanel =
              (IDomainObjectFormPanel<InternalPerson>) ControlUtility
              .findFormPanel(publishUserMultiSelect);
          OpenableActionUtil.openObject(formPanel, formPanelName, publishUserMultiSelect
              .getSelectedValues().iterator().next().getPerson().toIdClassPair());

        }
      }
    });

    // Create publish checkbox
    CCheckBox publishCheckbox = new CCheckBoxImpl();
    // Bound to the container's published flag, so the command below reads the value already
    // written by the checkbox.
    publishCheckbox.setModel(new PropertyModel<Boolean>(getObject(), "published"));
    publishCheckbox.setLabelKey("formPanel.container.published");
    // When the flag is true, both pickers are unlocked. When it is false, both become read-only
    // and their models get new empty sets, which clears the published organizations and users on
    // the container. Visibility is then reapplied according to permissions, because the states
    // just changed.
    publishCheckbox.setOnValueChangedCommand(new ICommand() {
      @Override
      public void execute() {
        if (ContainerMasterDataSubTab.this.getObject().isPublished()) {
          // unlock multiselects
          publishOrganizationMultiSelect.setState(CControl.ControlState.ACTIVE);
          publishUserMultiSelect.setState(CControl.ControlState.ACTIVE);

        } else {
          // lock multiselects and reset their models
          publishOrganizationMultiSelect.setState(CControl.ControlState.READONLY);
          publishOrganizationMultiSelect.setObjectToModel(new HashSet<Organization>());
          publishUserMultiSelect.setState(CControl.ControlState.READONLY);
          publishUserMultiSelect.setObjectToModel(new HashSet<InternalAccount>());
        }
        processControlsVisibilityAccordingToPermissions();
      }
    });

    publishCheckbox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    // Runs once at build time so that the pickers start in the state that matches the loaded flag.
    // For an unpublished container, this also replaces both sets with empty ones at that point.
    publishCheckbox.getOnValueChangedCommand().execute();

    // The checkbox takes the full chapter width, and the two pickers follow it in the default view
    // mode.
    publishingChapter.addControl(publishCheckbox, CMChapter.ControlViewMode.WIDE);

    publishingChapter.addControl(publishOrganizationMultiSelect);
    publishingChapter.addControl(publishUserMultiSelect);
    // ################ End of publishing chapter

    // ///////////////////// Container items grid region
    final Container container2 = getObject();
    if (container2.getBusinessType() == null) {
      container2.setBusinessType(getBusinessType());
    }
    container.addControl(containerControlsBuilder.buildContainerObjectsGrid(container2));
  }

  @Override
  public void onBeforeSave() {
    // Size validation runs only in EDIT mode, using a limit read from ContainerUtil at each save.
    // If validate throws, super.onBeforeSave is not reached.
    if (getBoxMode().equals(BoxMode.EDIT)) {
      new ContainerValidator(containerUtil.getContainerSizeLimit()).validate(getObject());
    }
    super.onBeforeSave();
  }

  /**
   * Obtain a container content/business type.
   */
  private BusinessType getBusinessType() {
    // Requires the form panel to be a BaseContainerFormPanel; any other panel makes the cast throw
    // ClassCastException. The service then maps the concrete container class to its business type.
    @SuppressWarnings("unchecked")
    Class<? extends Container> containersClass =
    ((BaseContainerFormPanel) getFormPanel()).getContainerObjectClass();
    return containerService.getBusinessType(containersClass);
  }

  /**
   * Needed by initControlContainer only when the container arrives without a business type.
   */
  public void setContainerService(final ContainerService containerService) {
    this.containerService = containerService;
  }

  /**
   * Supplies the size limit read in onBeforeSave.
   */
  public void setContainerUtil(final ContainerUtil containerUtil) {
    this.containerUtil = containerUtil;
  }

  /**
   * Must be set before initControlContainer, which always calls the builder to add the objects
   * grid.
   */
  public void setContainerControlsBuilder(
      final ContainerControlsBuilder containerControlsBuilder) {
    this.containerControlsBuilder = containerControlsBuilder;
  }
}
