/*
 * Shows a finished classification read-only. It builds a grey two-column overview of the result
 * class (name with its icon, definition, optional attachment, score, strategy and action plan),
 * followed by one control per answer. All overview data comes from the classification's result and
 * its result class. The answers are read only after a Loader, taken from the form panel's service
 * register, has loaded all properties of the classification. The tab hides itself when the
 * classification has no scorecard pointer.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.result;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.frontend.controls.builder.ClaAnswerControlConstructionManager;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.CMClaCriterion;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.ClaCriteriaContainerImpl;
import com.dradenor.suite.modules.cla.frontend.util.IClaAttachmentFacade;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.math.BigDecimal;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This is {@link AbstractDomainObjectSubTab} for showing already finished classification.
 * 
 */
public class ClaClassificationClassWithScorecardSubTab extends AbstractDomainObjectSubTab<ClaClassification> {

  /**
   * Injected by Spring; supplies the downloadable attachment of the result class, or null when
   * there is none.
   */
  @Autowired
  private IClaAttachmentFacade attachmentFacade;

  @Override
  public boolean isVisible() {
    // Hides the tab only for a present classification without a scorecard; with no object at all,
    // visibility is left to the superclass.
    if (getObject() != null && getObject().getScorecardPointer() == null) {
      // Without a scorecard this tab is not relevant
      return false;
    }

    return super.isVisible();
  }

  @Override
  protected void initControlContainer() {
    CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
    setControlContainer(controlsContainer);

    // The overview is added before the answer controls, which fixes their order on screen.
    initClassOverview(controlsContainer);
    initAnswerControls(controlsContainer);
  }

  private void initClassOverview(CMAutoControlsContainer<CMControl> controlsContainer) {
    CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsChapterImpl();
    controlsContainer.addControl(generalInfoContainer);
    generalInfoContainer.setBackgroundColor(BasicColor.GREY);

    // name of class status field
    CStatusField<ClaClass> nameStatusField = new CStatusFieldImpl<ClaClass>() {
      // The icon is read from the field's current value, the result class, so it follows whatever
      // class the model resolves to.
      @Override
      public IIcon getIcon() {
        return getValue().getClassIcon();
      }
    };

    // Shows the class by its translated name; localization of that text is switched off, so the
    // translation is displayed as returned.
    nameStatusField.setValueRenderer(new DefaultOptionRenderer<ClaClass>() {
      @Override
      protected String representForDisplaying(ClaClass claClass) {
        return claClass.getName().getTranslation();
      }
    }.setLocalizeDisplayingRepresentation(false));

    // This model resolves resultClass from the result each time it is read. The fields below are
    // instead bound to the result class object fetched now, so a later change of result class
    // would reach only the name.
    nameStatusField.setModel(new PropertyModel<ClaClass>(getObject().getResult(), "resultClass"));
    nameStatusField.setLabelKey("formPanel.cla.claClass.name");
    generalInfoContainer.addControl((CMControl) nameStatusField);

    // definition field
    CSmartMultiLanguageArea definitionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
    definitionField.setModel(new PropertyModel<>(getObject().getResult().getResultClass(), "definition"));
    definitionField.setLabelKey("formPanel.cla.claClass.definition");
    // Fixed read-only, as are the score, strategy and action plan fields.
    definitionField.setStateFixed(CControl.ControlState.READONLY);
    generalInfoContainer.addControl(definitionField);
    
    // attachment
    Attachment attachment = attachmentFacade.initializeDownloadableAttachment(getObject().getResult().getResultClass());
    // With no attachment, the chapter goes straight on to the separator and score.
    if (attachment != null) {
      CAttachment attachmentItemContainer = new CAttachmentImpl();
      attachmentItemContainer.setObjectToModel(attachment);
      generalInfoContainer.addControl((CMControl) attachmentItemContainer);
    }

    generalInfoContainer.addControl(new CSeparatorImpl());

    CNumberFieldImpl<BigDecimal> resultScoreField = new CNumberFieldImpl<>();
    resultScoreField.setLabelKey("formPanel.cla.claResult.score");
    // The score is copied in as a value rather than bound by a model, so it shows the score as it
    // was when the tab was built.
    resultScoreField.setValue(getObject().getResult().getResultScore());
    resultScoreField.setStateFixed(CControl.ControlState.READONLY);
    generalInfoContainer.addControl(resultScoreField);

    // strategy field
    CSmartMultiLanguageArea strategyField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
    strategyField.setModel(new PropertyModel<>(getObject().getResult().getResultClass(), "strategy"));
    strategyField.setLabelKey("formPanel.cla.claClass.strategy");
    strategyField.setStateFixed(CControl.ControlState.READONLY);
    generalInfoContainer.addControl(strategyField);

    // action plan field
    CSmartMultiLanguageArea actionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
    actionField.setModel(new PropertyModel<>(getObject().getResult().getResultClass(), "actionPlan"));
    actionField.setLabelKey("formPanel.cla.claClass.actionPlan");
    actionField.setStateFixed(CControl.ControlState.READONLY);
    generalInfoContainer.addControl(actionField);
  }

  private void initAnswerControls(CMAutoControlsContainer<CMControl> controlsContainer) {
    ClaCriteriaContainerImpl criteriaContainer = new ClaCriteriaContainerImpl();
    controlsContainer.addControl(criteriaContainer);

    // Creates specific criteria containers:
    ClaAnswerControlConstructionManager controlConstructor = new ClaAnswerControlConstructionManager();

    // The loader fills all properties of the classification before its answer structure is read
    // below.
    Loader<ClaClassification> loader = getFormPanel().getNServiceRegister().getService(ClaClassification.class, Loader.class);
    loader.loadAllProperties(getObject());

    // The iteration order of this set decides the order of the criterion controls.
    Set<ClaAbstractAnswer> answers = getObject().getAnswerStructure().getSortedAnswers();

    for (ClaAbstractAnswer answer : answers) {
      CMClaCriterion claCriterionControl = controlConstructor.createAnswerControl(answer, getFormPanel());
      // Criteria start expanded only in EDIT box mode; in every other mode they start collapsed.
      claCriterionControl.setExpanded(getBoxMode() == BoxMode.EDIT ? true : false);
      criteriaContainer.addControl(claCriterionControl);
    }
  }
}
