/*
 * Builds the final page of a wizard that turns a FollowupRequest into a new follow-up object.
 * initFinishButtonsContent puts the request's fields in one chapter and a start button in a second
 * chapter. Pressing the button chooses a creation strategy from the type of the request's business
 * function. The strategy creates the domain object, links the request to it and opens its form
 * panel through an init processor. The current form panel is then closed.
 */
package com.dradenor.suite.modules.followup.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ParticipantsAwareFormPanelProcessorListener;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.IParticipantsAwareBusinessFunction;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.frontend.FollowupUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

/**
 * Every control in this subtab is bound to the FollowupRequest returned by getObject(), so edits
 * go straight into the request that the strategies later read.
 */
public class CreateRequestFollowupActiviteFinishSubTab extends
        AbstractWizardFinishSubTab<FollowupRequest> {
    /**
     * Injected through the setter. It must be set before initFinishButtonsContent runs, because
     * addControls calls followupUtil.findBySensor on every pass.
     */
    private FollowupUtil followupUtil;
    /**
     * Shared with the strategy objects, which receive it through their constructors.
     */
    private final Logger logger = Log.getLogger(getClass());

    public FollowupUtil getFollowupUtil() {
        return followupUtil;
    }

    public void setFollowupUtil(FollowupUtil followupUtil) {
        this.followupUtil = followupUtil;
    }

    /**
     * Passes translation keys for the subtab title, the chapter title and the chapter label.
     */
    public CreateRequestFollowupActiviteFinishSubTab() {
        super(new TranslatableLabel("subtab.followup.create.title"),
                new TranslatableLabel("subtab.followup.create.chapter"),
                new TranslatableLabel("subtab.followup.create.chapter.label"));
    }

    /**
     * Lets subclasses supply only a title, using the single-argument superclass constructor.
     */
    protected CreateRequestFollowupActiviteFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        // addControls adds this chapter to the control container itself, so it is added before the
        // button chapter below.
        CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
        CTaskButtonImpl finishButton = new CTaskButtonImpl();

        // The command runs openCreateAction on click. The request's type must already carry a
        // business function with a form panel name; otherwise the strategy gets no init processor
        // and opens nothing.
        finishButton.setObjectToModel(new TaskButton("formPanel.followup.button.start", new ICommand() {
            @Override
            public void execute() {
                // Checked only when the JVM runs with assertions enabled; otherwise a null form
                // panel name goes through silently.
                assert getObject().getFollowupType().getBusinessFunciton().getFormPanelName() != null;
                openCreateAction();
            }
        }, true, getFormPanel()).setIcon(TaskIcon.START_RESUME));

        finishButton.setLabel(new TranslatableLabel("formPanel.followup.button.start.label"));
        
        addControls(chapter);
        
        // The start button sits in its own extensible chapter, apart from the two-column field
        // layout.
        CMExtensibleControlsChapter chapter2 = new CExtensibleControlsChapterImpl();
        chapter2.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) this.getControlContainer()).addControl(chapter2);
    }

    /**
     * adds controls to the given tab chapter
     * 
     * @param chapter chapter to add controls to
     */
    private void addControls(CDoubleColumnsChapterImpl chapter) {
        CDropDown<AdmissibleFollowupType> businessActionDropDown = new CDropDownImpl();
        businessActionDropDown.setLabelKey("formPanel.followup.busines.action");

        if (getObject().getFollowupType().getBusinessFunciton() == null) {
            getObject().getFollowupType().setBusinessFunciton(followupUtil.getFollowUpBusinessFunction(getObject().getFollowupType().getMainFuntionId()));
        }
        Class pertainObjectClass = getObject().getFollowupType().getBusinessFunciton().getDomainObjectClass();
        List<AdmissibleFollowupType> typeCollection = new ArrayList<>();
        
        typeCollection.addAll(followupUtil.findBySensor(pertainObjectClass));

        // The dropdown offers only the current follow-up type. Together with the read-only
        // evaluator below, this means it displays the choice and never changes it.
        businessActionDropDown.setAvailableValues(Arrays.asList(getObject().getFollowupType()));
        // Binds the selection to the request's followupType property.
        businessActionDropDown.setModel(new PropertyModel(getObject(), "followupType"));

        businessActionDropDown.setAllowedNullSelection(false);
        businessActionDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The renderer ignores its value argument and always shows the function name of the
        // request's current type. It shows an empty string when that type has no business
        // function. Localization is switched off, so the name appears as stored.
        businessActionDropDown.setValueRenderer(new DefaultOptionRenderer<AdmissibleFollowupType>() {
            @Override
            protected String representForDisplaying(AdmissibleFollowupType value) {
                String result = "";
                if (getObject().getFollowupType().getBusinessFunciton() != null) {
                    result = getObject().getFollowupType().getBusinessFunciton().getFunctionName();
                }
                return result;
            }
        }.setLocalizeDisplayingRepresentation(false));
        businessActionDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Returns READONLY for every BoxMode, so the dropdown is never editable.
                return CControl.ControlState.READONLY;
            }

        });
        chapter.addControl(businessActionDropDown);
        CTextArea<String> descText = new CTextAreaImpl();
        descText.setLabelKey("formPanel.followup.description");
        // The description the user types is written to the request's reasonForRequest property.
        descText.setModel(new PropertyModel(getObject(), "reasonForRequest"));
        chapter.addControl((CMControl) descText);

        // add an empty column to leave the second column free
        chapter.addControl(new CLabelImpl());

        // add a separator on the first column 
        chapter.addControl(new CSeparatorImpl());

        // add a checkbox for prefilling the scope
        CCheckBox prefillScopeCheckBox = new CCheckBoxImpl();
        prefillScopeCheckBox.setLabelKey("formPanel.followup.prefillScope");
        prefillScopeCheckBox.setModel(new PropertyModel(getObject(), "prefillScope"));
        chapter.addControl(prefillScopeCheckBox);

        // add a flag for pre filling follow up participants
        CCheckBox prefillParticipantsCheckBox = new CCheckBoxImpl();
        prefillParticipantsCheckBox.setLabelKey("formPanel.followup.prefillParticipants");
        // This flag is read later by the separate-participants strategy to decide whether to
        // register the participant prefill listener.
        prefillParticipantsCheckBox.setModel(new PropertyModel(getObject(), "prefillParticipants"));
        chapter.addControl(prefillParticipantsCheckBox);

        ((CMAutoControlsContainer) this.getControlContainer()).addControl(chapter);
    }

    private void openCreateAction() {
        CreateFollowupStrategy createFollowupStrategy = getCreateFollowupStrategy();
        createFollowupStrategy.createAndEditFollowupObject();
    }

    /**
     * Uses the separate-participants strategy when the business function implements
     * IParticipantsAwareBusinessFunction, and the embedded strategy otherwise.
     */
    private CreateFollowupStrategy getCreateFollowupStrategy() {
        CreateFollowupStrategy createFollowupStrategy;
        if (getObject().getFollowupType().getBusinessFunciton() instanceof IParticipantsAwareBusinessFunction) {
            createFollowupStrategy = new CreateFollowupSeparateParticipantsStrategy(followupUtil, logger, getObject());
        } else {
            createFollowupStrategy = new CreateFollowupEmbeddedParticipantsStrategy(followupUtil, logger, getObject());
        }
        return createFollowupStrategy;
    }

    /**
     * Non-static inner class, so the strategies can call getFormPanel() and getObject() of the
     * enclosing subtab.
     */
    private abstract class CreateFollowupStrategy {
        protected FollowupUtil followupUtil;
        protected Logger logger;
        protected FollowupRequest request;

        protected CreateFollowupStrategy(FollowupUtil followupUtil, Logger logger, FollowupRequest request) {
            this.followupUtil = followupUtil;
            this.logger = logger;
            this.request = request;
        }

        /**
         * Template method. It reads the form name, lets the subclass create the object and open
         * its panel, then closes the current panel. The close step runs whether or not an object
         * was created.
         */
        public void createAndEditFollowupObject() {
            IFollowUpBusinessFunction function = request.getFollowupType().getBusinessFunciton();
            String formName = function.getFormPanelName();
            generateFollowUpObjectAndOpenFormPanel(formName);
            // Runs only after the new panel has been opened, because it closes the form panel this
            // subtab belongs to.
            getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false);
        }
        
        protected abstract void generateFollowUpObjectAndOpenFormPanel(String formName);
        
        /**
         * Returns null when formName is null. Otherwise the choice is a case-insensitive substring
         * test. For example, "FollowupWizardPanel" lowercases to "followupwizardpanel", which
         * contains "wizard" and gets the wizard init processor; "FollowupPanel" gets the plain
         * one.
         */
        protected InitProcessor getInitProcessor(String formName) {
            InitProcessor initProcessor = null;
            if (formName != null) {
                if (!formName.toLowerCase().contains("wizard")) {
                    initProcessor = getFormPanel().getProcessorFactory().createInitProcessor(getFormPanel().getMainFrame());
                } else {
                    initProcessor = getFormPanel().getProcessorFactory().createInitWizardProcessor(getFormPanel().getMainFrame());
                }
            }
            return initProcessor;
        }

    }

    private class CreateFollowupSeparateParticipantsStrategy extends CreateFollowupStrategy {

        protected CreateFollowupSeparateParticipantsStrategy(FollowupUtil followupUtil, Logger logger, FollowupRequest request) {
            super(followupUtil, logger, request);
        }

        @Override
        protected void generateFollowUpObjectAndOpenFormPanel(String formName) {
           // The list is handed to makeCreatedObjectWithParticipants and then to the prefill
           // listener, so the listener receives whatever the list holds after that call.
           List<ParticipantDTO> participantDTOs = new ArrayList<>();
           IDomainObject createdObject = followupUtil.makeCreatedObjectWithParticipants(request, participantDTOs);
           if (createdObject != null) {
               ((IFollowupRequestNewParticipants) createdObject).setFollowupRequest(request);
               InitProcessor processor = prepareInitProcessor(formName, participantDTOs);
               if (processor != null) {
                   processor.process(createdObject, formName);
               }
           } else {
               // A null result from followupUtil is only logged, and no form panel is opened.
               logger.error("Followup error: object does not support followup actions " + createdObject);
           }
        }

        protected InitProcessor prepareInitProcessor(String formName, List<ParticipantDTO> participantDTOs) {
            InitProcessor processosor = getInitProcessor(formName);
            // getInitProcessor returns null when the form name was null; no listener is registered then.
            if (processosor != null && getObject().isPrefillParticipants()) {
                processosor.registerProcessorListener(ParticipantsAwareFormPanelProcessorListener.forFollowUp(participantDTOs));
            }
            return processosor;
        }
    }
    
    private class CreateFollowupEmbeddedParticipantsStrategy extends CreateFollowupStrategy {

        protected CreateFollowupEmbeddedParticipantsStrategy(FollowupUtil followupUtil, Logger logger, FollowupRequest request) {
            super(followupUtil, logger, request);
        }

        @Override
        protected void generateFollowUpObjectAndOpenFormPanel(String formName) {
           // No participant list is collected here. The plain init processor is used without a
           // listener, so the prefillParticipants flag is not consulted on this path.
           IDomainObject createdObject = followupUtil.makeCreatedObject(request);
           if (createdObject != null) {
               ((IFollowupRequestNewParticipants) createdObject).setFollowupRequest(request);
               InitProcessor processor = getInitProcessor(formName);
               if (processor != null) {
                   processor.process(createdObject, formName);
               }
           } else {
               logger.error("Followup error: object does not support followup actions " + createdObject);
           }
        }

    }

}
