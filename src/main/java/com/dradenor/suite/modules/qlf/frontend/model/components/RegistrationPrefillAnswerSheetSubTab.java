/*
 * Shows a registration's questionnaire as an editable answer sheet inside a sub-tab of a form
 * panel, building its controls lazily. The controls container, chapter segments and answer
 * controls are built when the tab is expanded or activated, or selected before any build
 * succeeded; answers come from the form panel when it implements IContributable and already holds
 * a contribution. A QLFAnswerSheetControlsBuilder creates the question controls, is shared with
 * that form panel, and later supplies the save commands that draftSave runs after the regular
 * save. For workflows other than Quick_Registration the panel's Next buttons are swapped for
 * draft-saving variants.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.frontend.controls.layout.combo.CQLFComboContainerImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFQuestionnaireSegmentContainer;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFSegmentContainerUtility;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInitiateRegistrationFormPanel;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.IContributable;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextLikeDraftSaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class RegistrationPrefillAnswerSheetSubTab extends
         AbstractBasicEntitySubTab<Registration>
{
   /**
    * Replaced by a new CQLFComboContainerImpl on every call to initControlContainer, so it holds
    * only the controls of the latest build.
    */
   protected CMAutoControlsContainer<CMControl> controlsContainer;
   List<CMControl> controls = new ArrayList<>();
   private String moduleName;
   ContributionService responderContributionService;
   /**
    * Answers of the form panel's contribution; stays null until initControlContainer finds a
    * contribution, and is passed both to the controls builder and to the segment condition
    * calculation.
    */
   Collection<IAbstractAnswer> answers;
   AnswerService<IAbstractAnswer> answerService;

   /**
    * Set by initControls and kept for draftSave, which runs its save commands; null while no
    * questionnaire chapters have been built.
    */
   QLFAnswerSheetControlsBuilder questionControlBuilder;

   /**
    * Becomes true only once initControls has built chapter segments; while false, onSelect retries
    * the build, so a tab whose form panel has no contribution yet or whose questionnaire has no
    * chapters is tried again on every selection.
    */
   boolean initialized = false;

   static final String SEGMENT_POSTFIX = "prefill";

   public void setResponderContributionService(
            ContributionService responderContributionService)
   {
      this.responderContributionService = responderContributionService;
   }

   public RegistrationPrefillAnswerSheetSubTab()
   {
      super();
      setExpanded(false);
      // Content is not built together with the tab; it waits for manual activation or expansion.
      setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

      // One-shot expand handler: it builds the controls on the first expansion, then clears itself
      // so later expansions keep the existing controls.
      setOnExpandCommand(new ICommand()
      {
         @Override
         public void execute()
         {
            initControlContainer();
            // Passes the current box mode through setBoxMode again now that the new container is
            // installed.
            setBoxMode(getBoxMode());
            setOnExpandCommand(null);

         }
      });
   }

   public RegistrationPrefillAnswerSheetSubTab(TranslatableLabel title)
   {
      // Unlike the no-argument constructor, this keeps the superclass defaults for expansion and
      // content initialization and registers no expand handler.
      super(title);
   }

   public void setAnswerService(AnswerService answerService)
   {
      this.answerService = answerService;
   }

   protected void initControlContainer()
   {
      controlsContainer = new CQLFComboContainerImpl();
      setControlContainer(controlsContainer);
      // Without an IContributable form panel holding a contribution, only the empty container is
      // installed and answers keeps its earlier value.
      if (getFormPanel() instanceof IContributable)
      {
         if (((IContributable) getFormPanel()).getContribution() != null)
         {
            answers = ((IContributable) getFormPanel()).getAnswers();
            initControls();
         }
      }
   }

   private void initControls()
   {

      // Null when the registration has no questionnaire; the condition below checks the
      // questionnaire first, so isEmpty is never called on null.
      final Set<IChapterReference> topChapters =
               getObject().getQuestionnaire() != null
                        ? getObject().getQuestionnaire()
                                 .getSortedTopChapterReferences()
                        : null;
      if (getObject().getQuestionnaire() != null && !topChapters.isEmpty())
      {
         Collection<IChapterReference> orderedChapters = topChapters;
         // Built in registration mode over the loaded answers and handed to the form panel, so the
         // panel and this tab share one builder.
         questionControlBuilder =
                  new QLFAnswerSheetControlsBuilder(answers, (IAbstractInquiry) getObject());
         questionControlBuilder.setRegistrationMode(true);
         ((IContributable) getFormPanel())
                  .setQuestionControlBuilder(questionControlBuilder);
         final QLFQuestionnaireSegmentContainer segmentContainer =
                  new QLFQuestionnaireSegmentContainer(
                           (QLFQuestionnaire) getObject().getQuestionnaire())
         {
            // Every chapter is shown regardless of the current user.
            @Override
            protected boolean isChapterVisibleForCurrentUser(IChapterReference chapterReference)
            {
               return true;
            }
         };
         controlsContainer.addControl(segmentContainer);
         // Builds one subsegment per top chapter through the shared builder, then computes each
         // subsegment's full condition.
         initChapters(orderedChapters, segmentContainer);
         segmentContainer.setMode(getBoxMode());
         // Runs after all chapters are built, so the builder has created every question control
         // before dependency actions are processed.
         questionControlBuilder.processActionComponentsForDependencyQuestions();
         initialized = true;
      }
   }

   private void initChapters(
            final Collection<IChapterReference> orderedChapters,
            final QLFQuestionnaireSegmentContainer segmentContainer)
   {
      final Collection<CSubsegment> subsegments =
               segmentContainer.buildChapterSegments(orderedChapters, questionControlBuilder);

      for (final CSubsegment subsegment : subsegments)
      {
         // The last two flags are passed as false; the layout mode follows the box mode, for
         // example BoxMode.EDIT gives LayoutMode.EDIT.
         QLFSegmentContainerUtility.calculateSegmentFullCondition(subsegment,
                  getObject().getQuestionnaire(), answers, getLayoutMode(), false, false);
      }
   }

   private LayoutMode getLayoutMode()
   {
      // Only BoxMode.EDIT maps to LayoutMode.EDIT; every other box mode yields VIEW.
      return getBoxMode().equals(BoxMode.EDIT) ? LayoutMode.EDIT : LayoutMode.VIEW;
   }

   @Override
   public TranslatableLabel getTitle()
   {
      // The else-if pairs with the Quick_Registration check, so inside the wizard panel a typed
      // registration gets the prefill title for quick and the questionnaire title for invited
      // workflows; every other case falls through to the inherited title.
      if (getFormPanel() instanceof WizardInitiateRegistrationFormPanel)
         if (getObject().getType() != null)
            if (getObject().getType().getWorkflow()
                     .equals(WorkflowValue.Quick_Registration))
            {
               return new TranslatableLabel(
                        "wizard.qlf.initiate.registration.prefill.title");
            }
            else if (getObject().getType().getWorkflow()
                     .equals(WorkflowValue.Invited_Registration))
            {
               return new TranslatableLabel(
                        "wizard.qlf.initiate.registration.prefill.questionnaire.title");
            }
      return super.getTitle();
   }

   public String getModuleName()
   {
      return moduleName;
   }

   public void setModuleName(String moduleName)
   {
      this.moduleName = moduleName;
   }

   @Override
   public void 
   onActivate()
   {
      // Activation always switches to edit mode and rebuilds the container, even if it was built
      // before, and drops the expand handler so a later expansion does not build again.
      setBoxMode(BoxMode.EDIT);
      initControlContainer();
      setOnExpandCommand(null);
   }

   @Override
   public void onSelect()
   {
      // Builds only if no earlier attempt produced chapter segments.
      if (!initialized)
         initControlContainer();
      super.onSelect();
   }

   @Override
   protected List<IButton> createBoxButtons()
   {

      final List<IButton> buttons = super.createBoxButtons();
      // Quick registrations keep the standard buttons; other workflows, and a registration whose
      // template (and so its type) is not chosen yet, get their Next button swapped.
      if (getObject().getType() != null && getObject().getType().getWorkflow()
               .equals(WorkflowValue.Quick_Registration))
         return buttons;
      // replace NextToolbarButton in frame with ones which have listener for
      // draft
      for (IMToolbarButton toolbarButton : getFormPanel().getToolbarButtons())
         if (toolbarButton instanceof NextToolbarButton)
         {
            // set the new listener
            final ICommand command = toolbarButton.getOnClickCommand();
            // The new button is created from the old one, and its click runs the old button's
            // captured command.
            NextLikeDraftSaveToolbarButton nextToolbarButton = 
                     new NextLikeDraftSaveToolbarButton(toolbarButton);
            nextToolbarButton.setOnClickCommand(new ICommand()
            {
               @Override
               public void execute()
               {
                  command.execute();
               }
            });
            // add the new button into the list (replace the old one)
            if (buttons.contains(toolbarButton))
               buttons.set(buttons.indexOf(toolbarButton), nextToolbarButton);
         }

      return buttons;
   }

   @Transactional
   public void draftSave()
   {
      // The inherited save runs first, then the builder's save commands in the order it returns
      // them; without a built answer sheet only the inherited save happens.
      super.onSave();
      if (questionControlBuilder != null)
      {
         for (final ICommand saveCommand : questionControlBuilder.getSaveCommands())
         {
            // Checked only when the JVM runs with assertions enabled; otherwise a null command
            // fails at execute.
            assert saveCommand != null;
            saveCommand.execute();
         }
      }
   }
}
