/*
 * Builds a sub tab where the user marks which current evaluator of a bulk exchange to exclude,
 * gives a reason for it, and picks a replacement person. The controls are built only on the first
 * expand. For each account entry in the DTO's exchange list, the tab adds a read-only evaluator
 * select, a one-option exclude radio group and a hidden reason chapter. The radio groups and
 * reason chapters are kept in two shared fields, so choosing one entry clears the other radio
 * groups and shows only that entry's reason. A required select bound to the DTO's newAccount takes
 * the replacement, and validate enforces both choices.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeAccountActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.services.AuthorizedForTaskService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * <code>BulkActionExchangeEvaluatorSubTab</code> class provides ability to exchange evaluators when bulk actions.
 */
public class BulkActionExchangeEvaluatorSubTab extends AbstractDomainObjectSubTab<BulkEVAExchangeActionDTO> {

    /**
     * Every exclude radio group created by createExcludeCheckbox, so that a selection in one group
     * can reset all the others; the list is rebuilt on each initControlContainer call.
     */
    private List<CRadioGroup<Boolean>> radioGroupList;

    /**
     * Reason chapters keyed by the entry DTO's id, filled by createReasonText and looked up by the
     * radio action; an entry whose id repeats replaces the chapter stored under that id.
     */
    protected Map<Long, CAutoControlsContainer> reasonChapterList;

    /**
     * Injected through the setter and used only by the new-account select's highlight check, so it
     * has to be set before that select is rendered.
     */
    private AuthorizedForTaskService authorizedForTaskService;

    /**
     * Constructor.
     */
    public BulkActionExchangeEvaluatorSubTab() {
        // Content is not built at construction; it waits for manual activation and the expand
        // command below.
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

        // One-shot command: it builds the controls, re-applies the current box mode to them and
        // then removes itself.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                // Clearing the command stops later expands from rebuilding the controls and
                // resetting the two lists.
                setOnExpandCommand(null);
            }
        });
    }

    /**
     * Init control container.
     */
    protected void initControlContainer() {
        // Both collections are fresh on each build, because the factory methods below add to them
        // while the rows are created.
        radioGroupList = new ArrayList<>();

        reasonChapterList = new HashMap<>();

        CMTransparentLayout<CMControl> controlsContainer = new CTransparentLayoutImpl();

        setControlContainer(controlsContainer);

        CLabel labelControl = new CBoldLabelImpl();
        labelControl.setLabel(new TranslatableLabel(
                "wizard.bulk.exhange.evaluator.subtab.chapter.title"));
        controlsContainer.addControl(labelControl);

        // Exclude rows are built only when the DTO has an exchange list; the new-evaluator section
        // follows in either case.
        if (getObject().getExchangeAccountList() != null) {
            createExcludeComponent(controlsContainer);
        }

        CLabelImpl emptyLabel = new CLabelImpl();
        controlsContainer.addControl(emptyLabel);

        CLabel textControl = new CBoldLabelImpl();
        textControl.setLabel(new TranslatableLabel(
                "wizard.bulk.exhange.evaluator.subtab.new.evaluator.title"));
        controlsContainer.addControl(textControl);

        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        CEntitySingleSelect newUserSingleSelect = createNewPersonSingleSelect();
        chapter.addControl(newUserSingleSelect);
    }

    /**
     * Create exclude component.
     * @param controlsContainer container
     */
    private void createExcludeComponent(CMAutoControlsContainer controlsContainer) {
        // Each entry gets a blue two-column row: the read-only current evaluator on the left, a
        // separator, and the exclude radio on the right, followed by that entry's reason chapter.
        for (final BulkEVAExchangeAccountActionDTO dto : getObject().getExchangeAccountList()) {
            CDoubleColumnsChapterImpl doubleChapter = new CDoubleColumnsChapterImpl();
            controlsContainer.addControl(doubleChapter);

            doubleChapter.setBackgroundColor(BasicColor.BLUE);

            CEntitySingleSelect singleSelect = createPersonSingleSelect(dto.getAccount());
            doubleChapter.addControl(singleSelect);

            doubleChapter.addControl(new CSeparatorImpl());

            CMAutoControlsContainer<CMControl> rightControlsContainer = new CTransparentLayoutImpl();
            doubleChapter.addControl(rightControlsContainer);

            CMControl excludeControl = createExcludeCheckbox(dto);
            rightControlsContainer.addControl(excludeControl);

            // The reason chapter goes into the outer container, not into the row, so it sits below
            // the row rather than in one of its columns.
            createReasonText(dto, controlsContainer);
        }
    }

    /**
     * Create exclude component.
     * @param dto for create component
     * @return radio button
     */
    protected CMControl createExcludeCheckbox(final BulkEVAExchangeAccountActionDTO dto) {
        final CRadioGroup<Boolean> radioButton = new CRadioGroupImpl();

        radioButton.setLabelKey("wizard.subtab.releaseSubTab.label.exclude");
        radioButton.setRelatedObjectHolder(new EmptyObjectHolder());
        // The model writes a null selection as FALSE, so this control never sets the DTO's exclude
        // flag to null.
        radioButton.setModel(new PropertyModel<Boolean>(dto, "exclude") {
            @Override
            public void setObject(Boolean object) {
                super.setObject(object == null ? Boolean.FALSE : object);
            }
        });

        // The only offered value is true, so the group can be switched on but not off by itself;
        // the only code here that resets it to false is another group's change action.
        final List<Boolean> values = new ArrayList<>();
        values.add(true);
        radioButton.setAvailableValues(values);
        radioButton.setValueRenderer(new DefaultOptionRenderer() {
            protected String representForDisplaying(Object value) {
                // Every option is shown with the same translated exclude label, whatever its
                // value.
                return new TranslatableLabel("wizard.subtab.releaseSubTab.label.exclude").getTranslation();
            }
        });

        radioButton.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        radioButton.forceAlwaysDisplayOnlyActualModelValue(true);

        radioButton.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {

                // Only a true selection reacts. For example, with entries A, B and C, choosing B
                // sets A and C to false, hides all three reason chapters and then requests ACTIVE
                // for B's chapter.
                if (radioButton.getValue() != null && radioButton.getValue()) {
                    for (final CRadioGroup<Boolean> radioGroup : radioGroupList) {
                        if (radioGroup != radioButton) {
                            radioGroup.setValue(false);
                        }
                    }
                    for (final CAutoControlsContainer chapter : reasonChapterList.values()) {
                        chapter.setState(CControl.ControlState.INVISIBLE);
                    }

                        // Relies on createReasonText having registered a chapter under this DTO's
                        // id, which createExcludeComponent does for every entry that gets a radio.
                        CAutoControlsContainer chapter = reasonChapterList.get(dto.getId());
                        // This request passes through the chapter's overridden setState, so the
                        // chapter becomes visible only if the DTO's exclude flag is already true
                        // when the action runs.
                        chapter.setState(CControl.ControlState.ACTIVE);
                }
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));

        // Registering the group lets later selections in other groups reset it.
        radioGroupList.add(radioButton);

        return radioButton;
    }

    /**
     * Create reason text
     * @param dto BulkEVAExchangeAccount dto to model
     * @param controlsContainer of reason text
     * @return CAutoControlsContainer of reason text
     */
    protected CAutoControlsContainer createReasonText(final BulkEVAExchangeAccountActionDTO dto,
                                                      CMAutoControlsContainer controlsContainer) {
        // Any state requested for this chapter is turned into INVISIBLE while the DTO is not
        // excluded, whatever state a caller or parent asks for.
        final CDoubleColumnsChapterImpl columnsChapter = new CDoubleColumnsChapterImpl() {
            @Override
            public CControl<List<CMControl>> setState(ControlState state) {
                if (!isVisibleReasonField(dto)) {
                    return super.setState(ControlState.INVISIBLE);
                } else {
                    return super.setState(state);
                }
            }
        };
        // Starts hidden until the radio action requests ACTIVE for this chapter.
        columnsChapter.setVisible(false);
        controlsContainer.addControl(columnsChapter);

        columnsChapter.addControl(new CSeparatorImpl());

        final CTextArea<String> reasonTextField = new CTextAreaImpl();
        reasonTextField.setModel(new PropertyModel<String>(dto, "reason"));
        reasonTextField.setLabelKey("formPanel.exchange.evaluator.reason");
        columnsChapter.addControl(reasonTextField);

        // The text area starts invisible but is marked required; it edits the DTO's reason
        // property.
        reasonTextField.setState(CControl.ControlState.INVISIBLE);
        reasonTextField.setRequired(true);

        // Registered under the DTO id, which is how the radio action finds the chapter to show.
        reasonChapterList.put(dto.getId(), columnsChapter);
        return columnsChapter;
    }

    /**
     * Check is visible reason text
     * @param dto from model
     * @return boolean
     */
    private boolean isVisibleReasonField(final BulkEVAExchangeAccountActionDTO dto) {
        // Reason visibility simply follows the DTO's exclude flag.
        return dto.isExclude();
    }

    /**
     * creating single select control for displaying person in accordance with the evaluators mode
     *
     * @param account account object to display
     * @return instance of single select control for selected Account object
     */
    private CEntitySingleSelect createPersonSingleSelect(final Account account) {
        CEntitySingleSelect cSelect;
        // The evaluators mode picks internal or external user selects; createNewPersonSingleSelect
        // makes the same choice, so the current and the new evaluator use the same kind of select.
        if (getObject().isInternalEvaluatorsMode()) {
            cSelect = new CInternalUserSingleSelectImpl();
        } else {
            cSelect = new CExternalUserSingleSelectImpl();
        }
        cSelect.setObjectToModel(account);
        cSelect.setLabelKey("wizard.subtab.releaseSubTab.label.evaluator");
        // Display only: the select shows the entry's account, its state is fixed to READONLY, and
        // the selected entity's additional fields are hidden.
        cSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
        cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
        return cSelect;
    }

    /**
     * creating single select control for displaying new person
     *
     * @return instance of single select control for selected Account object
     */
    private CEntitySingleSelect createNewPersonSingleSelect() {
        CEntitySingleSelect newPersonSingleSelect;
        if (getObject().isInternalEvaluatorsMode()) {
            newPersonSingleSelect = new CInternalUserSingleSelectImpl() {
                // Highlights the chosen person when the service reports no task permission for the
                // DTO's rating; the cast expects the model to hold an Account.
                public boolean isValueHighlighted() {
                    return (!authorizedForTaskService.hasPermissionsTask(getObject().getRating(),
                            (Account) getObjectFromModel()));
                }
            };
        } else {
            newPersonSingleSelect = new CExternalUserSingleSelectImpl() {
                public boolean isValueHighlighted() {
                    return (!authorizedForTaskService.hasPermissionsTask(getObject().getRating(),
                            (Account) getObjectFromModel()));
                }
            };
            // Only external mode narrows the candidates, to persons of the rating's supplier; when
            // the rating has no supplier, no filter is added.
            newPersonSingleSelect.addBusinessRuleRestrictionsCriteria(new PersonRestrictionCallbackForPersonAndAccountEntities() {
                protected Criterion createCriteriaByPerson(Criteria criteria) {


                    // The supplier filter is added straight to the criteria, and
                    // AdvancedRestrictions.conjunction() is returned as the criterion.
                    Supplier supplier = getRatingSupplier();
                    if (supplier != null) {
                        criteria.add(Restrictions.eq("supplier", supplier));
                    }

                    return AdvancedRestrictions.conjunction();
                }

                // Applies the same supplier filter for the criteria-builder path.
                protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
                    Supplier supplier = getRatingSupplier();
                    if (supplier != null) {
                        criteriaBuilder.add(Restrictions.eq("supplier", supplier));
                    }
                }
            });
        }
        newPersonSingleSelect.setRequired(true);
        // The select is evaluated normally by box mode only when at least one exchange entry
        // exists; with a null or empty list it is always READONLY.
        newPersonSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                if (getObject().getExchangeAccountList() != null
                        && !getObject().getExchangeAccountList().isEmpty()) {
                    return super.evaluate(mode);
                }
                return ControlState.READONLY;
            }
        });
        // Bound to the DTO's newAccount, which validate checks after the exclude check.
        newPersonSingleSelect.setModel(new PropertyModel<Account>(getObject(), "newAccount"));
        newPersonSingleSelect.setLabelKey("wizard.ratingExchangeEvaluators.subtab.single.select.label");
        newPersonSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
        newPersonSingleSelect.setRequired(true);
        return newPersonSingleSelect;
    }

    /**
     * Checks in a fixed order: first that at least one entry is excluded, then that a new account
     * is chosen; if both are missing, only the first error is thrown. For example, flags false and
     * true pass the first check.
     */
    public void validate() {
        boolean isExcluded = false;
        for (BulkEVAExchangeAccountActionDTO bulkEVAExchangeAccountActionDTO : getObject().getExchangeAccountList()) {
            if (bulkEVAExchangeAccountActionDTO.isExclude()) {
                isExcluded = true;
                break;
            }
        }

        if (!isExcluded) {
            throw new BusinessException(new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.error.chooseEvaluator"));
        }

        if (getObject().getNewAccount() == null) {
            throw new BusinessException(new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.error.newEvaluator"));
        }
    }

    /**
     * Getting rating supplier by rating from action dto.
     * @return Supplier of current rating
     */
    private Supplier getRatingSupplier() {
        // Reads the supplier through the DTO's rating, so it needs a rating to be set on the DTO.
        return getObject().getRating().getSupplier();
    }

    /**
     * Setter injection for the permission service used in isValueHighlighted.
     */
    public void setAuthorizedForTaskService(AuthorizedForTaskService authorizedForTaskService) {
        this.authorizedForTaskService = authorizedForTaskService;
    }

}
