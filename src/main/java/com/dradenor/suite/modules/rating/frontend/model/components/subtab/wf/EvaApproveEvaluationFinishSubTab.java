/*
 * Final approval wizard step for an approver contribution item, titled with the approve step's
 * translated title and offering a decline button, a comment area and an accept button in one
 * chapter. The comment area writes into this sub tab's comment property. Decline refuses to run
 * while that comment is blank and otherwise passes it to the WizardApproveEvaluationFormPanel;
 * accept calls that panel without any comment. Both buttons require the form panel to be that
 * wizard panel type.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardApproveEvaluationFormPanel;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Custom finish sub tab for Evaluation instances
 */
public class EvaApproveEvaluationFinishSubTab extends AbstractWizardFinishSubTab<EvaApproverContributionItem> {

  /**
   * Decline reason, read and written by the comment area through the property name "comment";
   * renaming the getter or setter breaks that binding.
   */
  private String            comment;
  /**
   * Created on first use and then reused for every title lookup.
   */
  private SimpleSubstitutor titleSubstitutor;

  public EvaApproveEvaluationFinishSubTab() {
    super( new TranslatableLabel( "wizard.approveEvaluation.approveSubTab.title" ),
           new TranslatableLabel( "wizard.approveEvaluation.approveSubTab.chapter.title" ),
           new TranslatableLabel( "wizard.approveEvaluation.approveSubTab.chapter.text" ) );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TranslatableLabel getTitle() {
    // The substitutor is set on the base title on every call, fed by the cached step title.
    return super.getTitle().setSubstitutor( getTitleSubstitutor() );
  }

  /**
   * @return the comment
   */
  public String getComment() {
    return comment;
  }

  /**
   * @param comment
   *          the comment to set
   */
  public void setComment(String comment) {
    this.comment = comment;
  }
  /**
   * @return the titleSubstitutor
   */
  public SimpleSubstitutor getTitleSubstitutor() {
    if (titleSubstitutor == null) {
      // Built from the approve step title on the first call only, so a later change of the
      // object's step title is not picked up.
      titleSubstitutor = new SimpleSubstitutor( getObject().getContribution().getApproveStep().getTitle().getTranslation() );
    }
    return titleSubstitutor;
  }

  /**
   * {@inheritDoc}
   */
  public void initFinishButtonsContent( final CMAutoControlsContainer controlsContainer ) {
    final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
    final CTextArea<String> commentArea = new CTextAreaImpl();
    commentArea.setLabelKey( "wizard.approveEvaluation.approveSubTab.decline.reason" ); //$NON-NLS-1$
    // Binds to getComment and setComment of this sub tab, so the decline command sees the typed
    // text through the comment field.
    commentArea.setModel( new PropertyModel( this, "comment" ) );
    // Input longer than 1000 characters fails validation.
    commentArea.addValidators( StringValidator.maximumLength( 1000 ) );

    final CTaskButtonImpl declineEvaluationButton = new CTaskButtonImpl();
    declineEvaluationButton.setObjectToModel( new TaskButton( "wizard.approveEvaluation.approveSubTab.button.decline", new ICommand() {

      @Override
      public void execute() {

        // Null, empty or whitespace-only comments raise the required-field business error with the
        // comment area's translated label substituted for the label key, and onDecline is not
        // reached.
        if( StringUtil.isNullOrBlank( comment ) )
          throw new BusinessException( new TranslatableLabel( "RequiredValidator.message" )
          .setSubstitutor( new MapBasedSubstitutor( MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
              new String[] { "label", commentArea.getLabel()
                  .getTranslation() } ) ) );

        ((WizardApproveEvaluationFormPanel) getFormPanel()).onDecline( comment );
      }
    }, true, getFormPanel() ).setIcon( TaskIcon.START_RESUME ) );

    declineEvaluationButton.setLabel( new TranslatableLabel( "wizard.approveEvaluation.approveSubTab.button.decline.text" ) ); //$NON-NLS-1$

    // The order of adding sets the layout: decline button first, then the comment area it depends
    // on, then the accept button.
    chapter.addControl( declineEvaluationButton, CMChapter.ControlViewMode.INVERTED );
    chapter.addControl( commentArea );

    final CTaskButtonImpl acceptEvaluationButton = new CTaskButtonImpl();
    acceptEvaluationButton.setObjectToModel( new TaskButton( "wizard.approveEvaluation.approveSubTab.button.accept", new ICommand() {
      /**
       * {@inheritDoc}
       */
      public void execute() {
        ((WizardApproveEvaluationFormPanel)getFormPanel()).onAccept();
      }
    }, true, getFormPanel() ).setIcon( TaskIcon.FLAG ) );
    acceptEvaluationButton.setLabel( new TranslatableLabel( "wizard.approveEvaluation.approveSubTab.button.accept.text" ) ); //$NON-NLS-1$

    chapter.addControl( acceptEvaluationButton, CMChapter.ControlViewMode.INVERTED );
    ((CMAutoControlsContainer)getControlContainer()).addControl( chapter );
  }
}
