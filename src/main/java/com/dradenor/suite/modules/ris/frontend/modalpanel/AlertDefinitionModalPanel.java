/*
 * Builds a modal form for creating or editing one alert definition of a scorecard, binding each
 * control through a property model straight to the definition's fields so user input lands on that
 * object. The chosen sensor narrows which trigger and threshold options are offered, and the
 * chosen trigger decides which of the threshold, target value, period, change value and repeating
 * controls are visible. The same visibility rules run once while the controls are built and again
 * in change listeners. The toolbar offers save-and-close, save-and-new in create mode only, and
 * cancel. The notification service has to be set before the controls are built, or the
 * notification event list stays empty.
 */
package com.dradenor.suite.modules.ris.frontend.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.AlertDirection;
import com.dradenor.suite.modules.ris.domain.alert.AlertImportance;
import com.dradenor.suite.modules.ris.domain.alert.AlertTriggerType;
import com.dradenor.suite.modules.ris.domain.alert.AlertType;
import com.dradenor.suite.modules.ris.domain.alert.IndexType;
import com.dradenor.suite.modules.ris.domain.alert.ThresholdType;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.period.CTimePeriod;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

public class AlertDefinitionModalPanel extends SubBox {

    /**
     * Optional callback run by the save buttons. When null, both save buttons only close the
     * panel.
     */
    private SaveAlertDefinitionCommand onSaveCommand;
    private IRiskNotificationService notificationService;
    private AlertDefinition alertDefinition;
    private Scorecard scorecard;
    /**
     * True when an existing definition was passed in. It locks the sensor and trigger controls to
     * read-only and leaves out the save-and-new button.
     */
    private boolean editMode = true;

    /**
     * These trigger-dependent controls are kept as fields so the change listeners, created before
     * the controls are assigned, can reach them later. That is also why the listeners null-check
     * them.
     */
    private CCheckBox repeating;
    private CDropDown<AlertTriggerType> triggerField;
    private CDropDown<ThresholdType> thresholdField;
    private CNumberField<BigDecimal> targetValueField;
    private CNumberField<BigDecimal> changeValueField;
    private CTimePeriod duringField;

    /**
     * A null definition switches to create mode with a new definition whose importance starts at
     * MEDIUM. A non-null one is edited in place.
     */
    public AlertDefinitionModalPanel(TranslatableLabel title, AlertDefinition object, Scorecard scorecard) {
        super();
        this.alertDefinition = object;
        this.scorecard = scorecard;
        setTitle(title);

        if (this.alertDefinition == null) {
            this.alertDefinition = new AlertDefinition();
            this.alertDefinition.setImportance(AlertImportance.MEDIUM);
            editMode = false;
        }
    }

    @Override
    protected void initControlsContainer() {
        // Buttons are set up before the controls. initButtons clears existing buttons first, so
        // calling it again does not duplicate them.
        initButtons();

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // KEY DATA CHAPTER
        CMDoubleColumnsChapter<CMControl> keyDataChapter = new CDoubleColumnsChapterImpl();
        keyDataChapter.setLabelKey("");
        controlsContainer.addControl(keyDataChapter);

        CSmartMultiLanguageField titleField;

        titleField = new CSmartMultiLanguageFieldImpl(RiskMultilanguageString.class);
        titleField.setLabelKey("modalPanel.alertDefinition.title");
        titleField.setModel(new PropertyModel(alertDefinition, "title"));
        titleField.setRequired(true);
        keyDataChapter.addControl(titleField);

        CDropDown<AlertImportance> importanceField = new CDropDownImpl<>();
        importanceField.setAvailableValues(Arrays.asList(AlertImportance.values()));
        importanceField.setAllowedNullSelection(false);
        importanceField.setLabelKey("modalPanel.alertDefinition.importance");
        importanceField.setValueRenderer(EnumValueRenderer.get());
        importanceField.setModel(new PropertyModel(alertDefinition, "importance"));
        importanceField.setRequired(true);
        keyDataChapter.addControl(importanceField);

        CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(RiskMultilanguageString.class);
        descriptionField.setLabelKey("modalPanel.alertDefinition.comment");
        // Caps the multilanguage description at a maximum length of 4000.
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(4000));
        descriptionField.setModel(new PropertyModel(alertDefinition, "description"));
        keyDataChapter.addControl(descriptionField);

        UIUtil.newColumn(keyDataChapter);

        CCheckBox active = new CCheckBoxImpl();
        active.setLabelKey("modalPanel.alertDefinition.active");
        active.setModel(new PropertyModel(alertDefinition, "active"));
        keyDataChapter.addControl(active);

        CDropDown<AlertType> typeField = new CDropDownImpl<>();
        typeField.setAvailableValues(Arrays.asList(AlertType.values()));
        typeField.setAllowedNullSelection(false);
        typeField.setLabelKey("modalPanel.alertDefinition.type");
        typeField.setValueRenderer(EnumValueRenderer.get());
        typeField.setModel(new PropertyModel(alertDefinition, "type"));
        typeField.setRequired(true);
        keyDataChapter.addControl(typeField);

        // SENSOR CHAPTER
        CMDoubleColumnsChapter<CMControl> sensorChapter = new CDoubleColumnsChapterImpl();
        sensorChapter.setLabelKey("modalPanel.sensor.chapter");
        controlsContainer.addControl(sensorChapter);

        // Raw type because the options mix IndexType constants and Indicator objects.
        CDropDown sensorField = new CDropDownImpl<>();
        sensorField.setLabelKey("modalPanel.alertDefinition.index.indicator");
        sensorField.setAvailableValues(getSensorsList());
        sensorField.setAllowedNullSelection(false);
        // IndexType values are shown through the translation of their generated enum key, and
        // indicators through the translation of their title. Any other value shows as an empty
        // string. Localization of the rendered text is switched off because these strings are
        // already translated.
        sensorField.setValueRenderer(new DefaultOptionRenderer() {
            @Override
            protected String representForDisplaying(Object value) {
                if (value instanceof IndexType) {
                    return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey((IndexType) value));
                } else if (value instanceof Indicator) {
                    return ((Indicator) value).getTitle().getTranslation();
                } else {
                    return "";
                }
            }
        }.setLocalizeDisplayingRepresentation(false));
        // Binds to the definition's sensor object rather than to the definition itself, so the
        // chosen value is stored as that sensor's sensorValue.
        sensorField.setModel(new PropertyModel(alertDefinition.getSensor(), "sensorValue"));
        sensorField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Runs immediately on selection. A choice indicator limits triggers to threshold breach,
        // target breach and absolute change over time, and resets any other current trigger to
        // THRESHOLD_BREACH. For example, switching to a choice indicator while
        // RELATIVE_CHANGE_OVERTIME is selected sets the trigger to THRESHOLD_BREACH. Any other
        // sensor restores every trigger type but keeps the current value. An IndexType sensor
        // limits thresholds to MAX_TOLERANCE and MAX_TARGET, and falls back to MAX_TOLERANCE if
        // the current threshold is no longer offered.
        sensorField.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (triggerField != null) {
                    if (sensorField.getObjectFromModel() instanceof Indicator &&
                        IndicatorUtil.isChoiceIndicator((Indicator)sensorField.getObjectFromModel())) {
                        triggerField.setAvailableValues(Arrays.asList(AlertTriggerType.THRESHOLD_BREACH, AlertTriggerType.TARGET_BREACH, AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME));
                        if (!triggerField.getAvailableValues().contains(triggerField.getObjectFromModel())) {
                            triggerField.setObjectToModel(AlertTriggerType.THRESHOLD_BREACH);
                        }
                    } else {
                        triggerField.setAvailableValues(Arrays.asList(AlertTriggerType.values()));
                    }
                }
                if (thresholdField != null) {
                    thresholdField.setAvailableValues(sensorField.getObjectFromModel() instanceof IndexType ?
                                                      Arrays.asList(ThresholdType.MAX_TOLERANCE, ThresholdType.MAX_TARGET) :
                                                      Arrays.asList(ThresholdType.values()));
                    if (!thresholdField.getAvailableValues().contains(thresholdField.getObjectFromModel())) {
                        thresholdField.setObjectToModel(ThresholdType.MAX_TOLERANCE);
                    }
                }
            }
        });
        sensorField.setRequired(true);

        // The sensor of an existing definition cannot be changed.
        if (editMode) {
            sensorField.setState(CControl.ControlState.READONLY);
        }

        sensorChapter.addControl(sensorField);


        // TRIGGER CHAPTER
        CMDoubleColumnsChapter<CMControl> triggerChapter = new CDoubleColumnsChapterImpl();
        triggerChapter.setLabelKey("modalPanel.trigger.chapter");
        controlsContainer.addControl(triggerChapter);

        triggerField = new CDropDownImpl<>();
        // The initial trigger options follow the same rule as the sensor listener, applied to the
        // sensor already stored in the model.
        if (sensorField.getObjectFromModel() instanceof Indicator &&
            IndicatorUtil.isChoiceIndicator((Indicator) sensorField.getObjectFromModel())) {
            triggerField.setAvailableValues(Arrays.asList(AlertTriggerType.THRESHOLD_BREACH, AlertTriggerType.TARGET_BREACH, AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME));
        } else {
            triggerField.setAvailableValues(Arrays.asList(AlertTriggerType.values()));
        }

        triggerField.setAllowedNullSelection(false);
        triggerField.setLabelKey("modalPanel.alertDefinition.trigger.definition");
        triggerField.setValueRenderer(EnumValueRenderer.get());
        triggerField.setModel(new PropertyModel(alertDefinition, "trigger"));
        triggerField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Shows only the controls the selected trigger needs. THRESHOLD_BREACH shows the
        // threshold, and TARGET_BREACH shows the target value. Either change-over-time trigger
        // shows the period, change value and repeating controls, and everything else is set
        // invisible. The change value control is toggled inside the period's null check, so the
        // two always switch together.
        triggerField.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (thresholdField != null) {
                    if (triggerField.getObjectFromModel().equals(AlertTriggerType.THRESHOLD_BREACH)) {
                        thresholdField.setState(CControl.ControlState.ACTIVE);
                    } else {
                        thresholdField.setState(CControl.ControlState.INVISIBLE);
                    }
                }

                if (targetValueField != null) {
                    if (triggerField.getObjectFromModel().equals(AlertTriggerType.TARGET_BREACH)) {
                        targetValueField.setState(CControl.ControlState.ACTIVE);
                    } else {
                        targetValueField.setState(CControl.ControlState.INVISIBLE);
                    }
                }

                if (duringField != null) {
                    if (triggerField.getObjectFromModel().equals(AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME) || triggerField.getObjectFromModel().equals(AlertTriggerType.RELATIVE_CHANGE_OVERTIME)) {
                        duringField.setState(CControl.ControlState.ACTIVE);
                        changeValueField.setState(CControl.ControlState.ACTIVE);
                    } else {
                        duringField.setState(CControl.ControlState.INVISIBLE);
                        changeValueField.setState(CControl.ControlState.INVISIBLE);
                    }
                }

                if (repeating != null) {
                    if (triggerField.getObjectFromModel().equals(AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME) || triggerField.getObjectFromModel().equals(AlertTriggerType.RELATIVE_CHANGE_OVERTIME)) {
                        repeating.setState(CControl.ControlState.ACTIVE);
                    } else {
                        repeating.setState(CControl.ControlState.INVISIBLE);
                    }
                }
            }
        });
        triggerField.setRequired(true);

        // The trigger of an existing definition is also read-only, which keeps the visible
        // controls fixed while editing.
        if (editMode) {
            triggerField.setState(CControl.ControlState.READONLY);
        }

        triggerChapter.addControl(triggerField);

        thresholdField = new CDropDownImpl<>();
        thresholdField.setLabelKey("modalPanel.alertDefinition.threshold");
        // The initial threshold options use the sensor listener's rule: IndexType sensors get only
        // MAX_TOLERANCE and MAX_TARGET.
        thresholdField.setAvailableValues(sensorField.getObjectFromModel() instanceof IndexType ?
                                              Arrays.asList(ThresholdType.MAX_TOLERANCE, ThresholdType.MAX_TARGET) :
                                              Arrays.asList(ThresholdType.values()));
        thresholdField.setAllowedNullSelection(false);
        thresholdField.setValueRenderer(EnumValueRenderer.get());
        thresholdField.setModel(new PropertyModel(alertDefinition, "threshold"));
        thresholdField.setRequired(true);
        triggerChapter.addControl(thresholdField);

        targetValueField = new CNumberFieldImpl();
        targetValueField.setLabelKey("modalPanel.alertDefinition.targetValue");
        targetValueField.setModel(new PropertyModel(alertDefinition, "targetValue"));
        targetValueField.setRequired(true);
        // The target value accepts up to two fraction digits, and the validator on the next line
        // rejects negative numbers.
        targetValueField.setMaximumFractionDigits(2);
        targetValueField.addValidators(NumberValidator.minimum(0L));
        triggerChapter.addControl(targetValueField);

        // Anonymous subclass that restricts the period's unit choices to day, week, month and
        // year.
        duringField = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        duringField.setLabelKey("modalPanel.alertDefinition.during");
        duringField.setModel(new PropertyModel(alertDefinition, "during"));
        duringField.setRequired(true);
        triggerChapter.addControl(duringField);

        repeating = new CCheckBoxImpl();
        repeating.setLabelKey("modalPanel.alertDefinition.repeating");
        repeating.setModel(new PropertyModel(alertDefinition, "repeating"));
        triggerChapter.addControl(repeating);

        UIUtil.newColumn(triggerChapter);

        CDropDown<AlertDirection> directionField = new CDropDownImpl<>();
        directionField.setAvailableValues(Arrays.asList(AlertDirection.values()));
        directionField.setAllowedNullSelection(false);
        directionField.setLabelKey("modalPanel.alertDefinition.direction");
        directionField.setValueRenderer(EnumValueRenderer.get());
        directionField.setModel(new PropertyModel(alertDefinition, "direction"));
        triggerChapter.addControl(directionField);
        directionField.setRequired(true);

        changeValueField = new CNumberFieldImpl();
        changeValueField.setLabelKey("modalPanel.alertDefinition.changeValue");
        changeValueField.setModel(new PropertyModel(alertDefinition, "changeValue"));
        changeValueField.setMaximumFractionDigits(2);
        // The change value is a non-negative amount with at most two fraction digits, like the
        // target value.
        changeValueField.addValidators(NumberValidator.minimum(0L));
        triggerChapter.addControl(changeValueField);
        changeValueField.setRequired(true);

        // Applies the trigger listener's visibility rules once to the stored trigger, so an
        // existing definition opens with the matching controls showing. For example, a definition
        // with ABSOLUTE_CHANGE_OVERTIME opens with the threshold and target value hidden and the
        // period, change value and repeating controls visible.
        if (triggerField.getObjectFromModel().equals(AlertTriggerType.THRESHOLD_BREACH)) {
            thresholdField.setState(CControl.ControlState.ACTIVE);
        } else {
            thresholdField.setState(CControl.ControlState.INVISIBLE);
        }
        if (triggerField.getObjectFromModel().equals(AlertTriggerType.TARGET_BREACH)) {
            targetValueField.setState(CControl.ControlState.ACTIVE);
        } else {
            targetValueField.setState(CControl.ControlState.INVISIBLE);
        }
        if (!(triggerField.getObjectFromModel().equals(AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME) || triggerField.getObjectFromModel().equals(AlertTriggerType.RELATIVE_CHANGE_OVERTIME))) {
            duringField.setState(CControl.ControlState.INVISIBLE);
            changeValueField.setState(CControl.ControlState.INVISIBLE);
            repeating.setState(CControl.ControlState.INVISIBLE);
        } else  {
            duringField.setState(CControl.ControlState.ACTIVE);
            changeValueField.setState(CControl.ControlState.ACTIVE);
            repeating.setState(CControl.ControlState.ACTIVE);
        }

        CMDoubleColumnsChapter<CMControl> notifChapter = new CDoubleColumnsChapterImpl();
        notifChapter.setLabelKey("modalPanel.notificationTemplate.chapter");
        controlsContainer.addControl(notifChapter);

        CDropDown<String> notifTriggerField = new CDropDownImpl<>();
        notifTriggerField.setLabelKey("modalPanel.alertDefinition.notificationEvent");
        // Without a notification service the event dropdown gets no available values, so the
        // service must be set before this method runs.
        if (notificationService != null) {
            notifTriggerField.setAvailableValues(notificationService.getNotificationTemplatesEventArguments());
        }
        // Event arguments are shown through StringsUtil.representString without localization.
        notifTriggerField.setValueRenderer(new DefaultOptionRenderer<String>() {
            @Override
            protected String representForDisplaying(String value) {
                return StringsUtil.representString(value);
            }
        }.setLocalizeDisplayingRepresentation(false));
        notifTriggerField.setModel(new PropertyModel(alertDefinition, "notificationTrigger"));
        notifChapter.addControl(notifTriggerField);
    }

    /**
     * Collects sensor options: every IndexType constant first, then the indicator of each
     * scorecard reference in reference order. For example, two references add two indicators after
     * the index types. An indicator referenced twice appears twice. The scorecard must be non-null
     * here.
     */
    private List getSensorsList() {
        List list = new ArrayList();
        list.addAll(Arrays.asList(IndexType.values()));
        for (IndicatorReference ref : this.scorecard.getIndicatorReferences()) {
            list.add(ref.getIndicator());
        }

        return list;
    }

    /**
     * Builds the toolbar. The save-and-close and cancel buttons are always added, and save-and-new
     * is added only in create mode.
     */
    protected void initButtons() {
        removeAllButtons();

        // Closes the panel first and then runs the save callback, which can read the edited
        // definition through getAlertDefinition.
        addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                close();

                if (onSaveCommand != null) {
                    onSaveCommand.execute();
                }
            }
        }, true));

        if (!editMode) {
            // Saves, then replaces this panel with a fresh create-mode panel for the same
            // scorecard. The owner is read before close so the new panel can be shown in the same
            // owner. The notification service is passed on before the new panel is shown. The
            // shared save command is re-pointed at the new panel through setModalPanel, so its
            // next run acts on the new panel's definition.
            addButton(new AddToolbarButton("button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    if (onSaveCommand != null) {
                        onSaveCommand.execute();
                    }
                    IMFormPanel owner = getOwner();
                    close();
                    AlertDefinitionModalPanel modalPanel = new AlertDefinitionModalPanel(new TranslatableLabel("risScorecard.alertDefinition.subBox.create"), null, scorecard);
                    modalPanel.setNotificationService(notificationService);
                    if (onSaveCommand != null) {
                        onSaveCommand.setModalPanel(modalPanel);
                        modalPanel.setOnSaveCommand(onSaveCommand);
                    }
                    modalPanel.show(owner);
                }
            }, true));
        }

        // Turning off form processing lets cancel close the panel without processing the entered
        // values.
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, false).setShouldProcessFormOnSubmit(false));
    }

    public void setOnSaveCommand(SaveAlertDefinitionCommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    /**
     * Returns the definition the controls write into. In create mode this is the object made in
     * the constructor.
     */
    public AlertDefinition getAlertDefinition() {
        return alertDefinition;
    }

    public void setNotificationService(IRiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public Scorecard getScorecard() {
        return scorecard;
    }

    /**
     * Replacing the scorecard after the controls are built does not refresh the sensor options,
     * because getSensorsList runs only while the controls are being built.
     */
    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

}
