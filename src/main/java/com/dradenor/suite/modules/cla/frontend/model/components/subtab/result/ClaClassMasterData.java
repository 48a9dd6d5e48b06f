/*
 * Builds the editable master-data form for one classification class, binding each editable control
 * through a property model to the DTO passed in, so edits land in that DTO rather than in a
 * ClaClass entity. The layout is a single column holding a two-column block. The left chapter
 * holds the multilingual texts. The right chapter holds the result range, the icon choice and,
 * when one exists, a downloadable attachment. The usage flag given at construction locks the
 * result range, and the whole container is rebuilt on every getControlContainer call.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.result;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.ClaTypeAttachmentManager;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CIconDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;

/**
 * This is {@link AbstractDomainObjectSubTab}, which contains basic values of concrete classification class.
 * 
 */
public class ClaClassMasterData extends AbstractDomainObjectSubTab<ClaClass> {

  /**
   * Held by reference and read through property models, so the controls show and write the DTO's
   * live fields.
   */
  protected ClaClassDTO classDTO;
  /**
   * Optional override set through setFormPanel; while it is null, getFormPanel falls back to the
   * superclass.
   */
  private IDomainObjectFormPanel formPanel;
  private ClaTypeAttachmentManager attachmentManager;
  /**
   * When true, both the minimum and maximum result fields are built read-only.
   */
  private boolean isUsedInClassification;

  public ClaClassMasterData(ClaClassDTO classDTO, ClaTypeAttachmentManager attachmentManager, boolean isUsedInClassification) {
    this.classDTO = classDTO;
    this.attachmentManager = attachmentManager;
    this.isUsedInClassification = isUsedInClassification;
  }

  @Override
  protected IDomainObjectFormPanel getFormPanel() {
    if (formPanel != null) {
      return formPanel;
    }
    return super.getFormPanel();
  }

  public void setFormPanel(IDomainObjectFormPanel formPanel) {
    this.formPanel = formPanel;
  }

  @Override
  public IMControlContainer getControlContainer() {
    // Each call builds and installs a fresh container from the DTO's current state before the
    // superclass returns the installed one, so controls from an earlier call are replaced.
    initControlContainer();

    return super.getControlContainer();
  }

  @Override
  protected void initControlContainer() {
    CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
    // The outer container is installed first; every other control is then added beneath it.
    setControlContainer(controlsContainer);

    CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
    controlsContainer.addControl(generalInfoContainer);

    // class icon
    CIconDropDownImpl<ClaClassIcon> classIconDropDown = new CIconDropDownImpl<>();

    // name field
    CSmartMultiLanguageField nameField = new CSmartMultiLanguageFieldImpl(ClaMultilanguageString.class);

    // definition field
    CSmartMultiLanguageArea definitionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);

    // strategy field
    CSmartMultiLanguageArea strategyField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);

    // action plan field
    CSmartMultiLanguageArea actionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);

    // Offers every icon value except NOT_CLASSIFIED; the copy into an ArrayList is needed because
    // the list from Arrays.asList is fixed-size and its remove would throw
    // UnsupportedOperationException.
    List<ClaClassIcon> claClassIcons = new ArrayList<>();
    claClassIcons.addAll(Arrays.asList(ClaClassIcon.values()));
    claClassIcons.remove(ClaClassIcon.NOT_CLASSIFIED);

    classIconDropDown.setAvailableValues(claClassIcons);

    classIconDropDown.setModel(new PropertyModel<>(classDTO, "classIcon"));
    // No empty choice is allowed, so one of the listed icons has to be picked.
    classIconDropDown.setAllowedNullSelection(false);
    classIconDropDown.setLabelKey("formPanel.cla.claClass.classIcon");

    nameField.setModel(new PropertyModel<>(classDTO, "name"));
    nameField.setLabelKey("formPanel.cla.claClass.name");
    // All four multilingual fields share the same limit of 1000.
    nameField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));

    definitionField.setModel(new PropertyModel<>(classDTO, "definition"));
    definitionField.setLabelKey("formPanel.cla.claClass.definition");
    definitionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));

    strategyField.setModel(new PropertyModel<>(classDTO, "strategy"));
    strategyField.setLabelKey("formPanel.cla.claClass.strategy");
    strategyField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));

    actionField.setModel(new PropertyModel<>(classDTO, "actionPlan"));
    actionField.setLabelKey("formPanel.cla.claClass.actionPlan");
    actionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));

    CTextField<Integer> minResultField = new CTextFieldImpl<>();
    minResultField.setLabelKey("formPanel.cla.claClass.minResult");
    minResultField.setModel(new PropertyModel<>(classDTO, "minResult"));
    // The range spans the whole int type, so it admits any Integer value and sets no narrower
    // bound.
    minResultField.addValidators(NumberValidator.range(Integer.MIN_VALUE, Integer.MAX_VALUE));

    // Both bounds are locked together under the same flag; their values are still shown.
    if(isUsedInClassification){
      minResultField.setState(CControl.ControlState.READONLY);
    }

    CTextField<Integer> maxResultField = new CTextFieldImpl<>();
    maxResultField.setLabelKey("formPanel.cla.claClass.maxResult");
    maxResultField.setModel(new PropertyModel<>(classDTO, "maxResult"));
    maxResultField.addValidators(NumberValidator.range(Integer.MIN_VALUE, Integer.MAX_VALUE));

    if(isUsedInClassification){
      maxResultField.setState(CControl.ControlState.READONLY);
    }

    CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
    CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();

    // The order left, separator, right fixes the placement of the two chapters around the
    // separator.
    generalInfoContainer.addControl(leftGeneralInfoChapter);
    generalInfoContainer.addControl(new CSeparatorImpl());
    generalInfoContainer.addControl(rightGeneralInfoChapter);

    leftGeneralInfoChapter.addControl(nameField);
    leftGeneralInfoChapter.addControl(definitionField);
    leftGeneralInfoChapter.addControl(strategyField);
    leftGeneralInfoChapter.addControl(actionField);

    rightGeneralInfoChapter.addControl(minResultField);
    rightGeneralInfoChapter.addControl(maxResultField);
    rightGeneralInfoChapter.addControl(classIconDropDown);

    // Only the name is mandatory; the other fields may stay empty.
    nameField.setRequired(true);

    // An attachment control is added only when the DTO reports an attachment and the manager
    // actually returns one; a null result leaves the chapter without it.
    if (classDTO.isAttachment()) {
      // Build attachment item container
      ClaClass claClass = new ClaClass();
      claClass.setId(classDTO.getId());

      Attachment attachment = attachmentManager.initializeDownloadableAttachment(claClass);
      if (attachment != null) {
        CAttachment attachmentItemContainer = new CAttachmentImpl();
        attachmentItemContainer.setObjectToModel(attachment);
        rightGeneralInfoChapter.addControl((CMControl) attachmentItemContainer);
      }
    }

  }

}
