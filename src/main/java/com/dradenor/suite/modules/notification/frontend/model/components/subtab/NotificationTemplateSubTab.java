/*
 * Builds the edit sub-tab for a notification template as Wicket controls bound to properties of
 * the object returned by getObject(). initControlContainer stacks a two-column master data block
 * (code, title, receivers, event, bundle) above an extensible mail settings chapter (active flag,
 * subject, long text, repeat settings and attachment checkboxes). The attachment checkboxes come
 * from the Spring-injected generator registry: entries matching the template's receivers and event
 * are paired with the template's attachment records, and missing records are created. The
 * receivers field is validated by isReceiverAvailable, which asks the injected receiver finder
 * register whether each named role resolves.
 */
package com.dradenor.suite.modules.notification.frontend.model.components.subtab;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplateAttachment;
import com.dradenor.suite.kernel.notification.registry.NotificationAttachmentGeneratorRegistry;
import com.dradenor.suite.kernel.notification.registry.NotificationAttachmentGeneratorRegistryEntry;
import com.dradenor.suite.kernel.notification.util.ReceiverFinderUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.notification.ReceiverFinderBeanRegister;
import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationBundleSingleSelectImpl;
import com.dradenor.suite.modules.notification.frontend.model.mainframe.content.formpanel.NotificationTemplateFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;
import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class NotificationTemplateSubTab<NT extends NotificationTemplate> extends AbstractDomainObjectSubTab<NT> implements ApplicationContextAware {

    /**
     * Raw class passed unchanged to the bundle select control; it stays null unless
     * setNotificationBundleClass is called first.
     */
    private Class notificationBundleClass;

    /**
     * When non-null, this name wins over the form panel's getNotificationBundleFormPanel() when
     * initMasterData picks the bundle form panel.
     */
    private String moduleNotificationBundleFormPanelName;

    /**
     * Rebuilt on every initMailSettings call: each key is a registry entry matching the template's
     * receivers string and event name, and its value is the template's attachment record for that
     * generator. Being a HashMap, its iteration order, and so the checkbox order, is not defined.
     */
    private Map<NotificationAttachmentGeneratorRegistryEntry, NotificationTemplateAttachment> attachmentMap;

    private ApplicationContext applicationContext;

    /**
     * Used only by isReceiverAvailable, where a role with no registered finder makes it throw
     * WorkflowException.
     */
    @Autowired
    private ReceiverFinderBeanRegister receiverFinderBeanRegister;

    /**
     * Scanned in initMailSettings to decide which attachment checkboxes appear.
     */
    @Autowired
    private NotificationAttachmentGeneratorRegistry notificationAttachmentGeneratorRegistry;

    /**
     * Holds no value of its own: reads and writes go straight to the attachment's enabled flag.
     * Ticking a checkbox therefore changes the attachment record in the template's list directly.
     */
    class AttachmentConfigModel extends Model<Boolean> {

        private NotificationTemplateAttachment notificationTemplateAttachment;

        AttachmentConfigModel(NotificationTemplateAttachment notificationTemplateAttachment) {
            this.notificationTemplateAttachment = notificationTemplateAttachment;
        }

        @Override
        public void setObject(Boolean object) {
            notificationTemplateAttachment.setEnabled(object);
        }

        @Override
        public Boolean getObject() {
            return notificationTemplateAttachment.isEnabled();
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void setNotificationBundleClass(Class notificationBundleClass) {
        this.notificationBundleClass = notificationBundleClass;
    }

    /**
     * The label key becomes the tab caption.
     */
    public NotificationTemplateSubTab() {
        super(new TranslatableLabel("subtab.notificationTemplate"));
    }

    public String getModuleNotificationBundleFormPanelName() {
        return moduleNotificationBundleFormPanelName;
    }

    public void setModuleNotificationBundleFormPanelName(String moduleNotificationBundleFormPanelName) {
        this.moduleNotificationBundleFormPanelName = moduleNotificationBundleFormPanelName;
    }

    /**
     * The order of addControl calls sets the display order: master data first, then mail settings.
     * Both init methods read getObject() and getFormPanel(), so these must be available by the
     * time this runs.
     */
    @Override
    protected void initControlContainer() {
        final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        final CMDoubleColumnsLayout<CMControl> innerDoubleLayoutContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(innerDoubleLayoutContainer);

        initMasterData(innerDoubleLayoutContainer);

        final CMExtensibleControlsChapter<CMControl> mailSettingsChapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(mailSettingsChapter);

        initMailSettings(mailSettingsChapter);
    }

    protected void initMailSettings(final CMExtensibleControlsChapter<CMControl> mailSettingsChapter) {
        mailSettingsChapter.setLabelKey("modalPanel.notificationTemplate.mailSettingsChapter.title");

        final CCheckBox activeCheckBox = new CCheckBoxImpl();
        activeCheckBox.setLabelKey("modalPanel.notificationTemplate.chapter.active");
        activeCheckBox.bindToDomainObject("active");
        mailSettingsChapter.addControl(activeCheckBox);

        // Defaults to UIMultilanguageString unless the form panel supplies its own class. The same
        // choice is repeated in initMasterData.
        Class<? extends IMultilanguageString> multilanguageStringClass = UIMultilanguageString.class;
        if (((NotificationTemplateFormPanel) getFormPanel()).getMultilanguageStringClass() != null) {
            multilanguageStringClass = ((NotificationTemplateFormPanel) getFormPanel()).getMultilanguageStringClass();
        }

        final CSmartMultiLanguageField subjectField = new CSmartMultiLanguageFieldImpl(multilanguageStringClass);
        subjectField.setLabelKey("modalPanel.notificationTemplate.chapter.subject");
        // Subjects are capped at 2000 characters and long texts at 4000 by the multilanguage
        // length validator.
        subjectField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        subjectField.bindToDomainObject("subject");
        mailSettingsChapter.addControl((CMControl) subjectField, CMChapter.ControlViewMode.WIDE);
        subjectField.setRequired(true);

        final CSmartMultiLanguageArea longTextField = new CSmartMultiLanguageAreaImpl(multilanguageStringClass);
        longTextField.setLabelKey("modalPanel.notificationTemplate.chapter.longText");
        longTextField.addValidators(new MultiLanguageStringMaximumLengthValidator(4000));
        longTextField.bindToDomainObject("longText");
        mailSettingsChapter.addControl((CMControl) longTextField, CMChapter.ControlViewMode.WIDE);
        longTextField.setRequired(true);

        // The repeat fields appear only for upcoming templates that do not hide upcoming settings.
        // In any other case the control is marked INVISIBLE and never added to the chapter, so the
        // value is not edited here. Inside the branch, setRequired(isUpcoming()) always receives
        // true, because the branch already requires isUpcoming().
        CNumberField<Integer> repeatCount = new CNumberFieldImpl();
        repeatCount.setLabelKey("formPanel.notificationTemplate.repeatCount");
        repeatCount.bindToDomainObject("repeatCount");
        if (getObject().isUpcoming() && !(getObject().isHideUpcomingSettings())) {
            repeatCount.setState(CControl.ControlState.ACTIVE);
        } else {
            repeatCount.setState(CControl.ControlState.INVISIBLE);
        }
        if (getObject().isUpcoming() && !(getObject().isHideUpcomingSettings())) {
            mailSettingsChapter.addControl(repeatCount);
            repeatCount.setRequired(getObject().isUpcoming());
        }

        // Accepts decimals with at most two fraction digits (for example 1.25), with the same
        // visibility and required rule as repeatCount.
        CNumberField<BigDecimal> repeatInterval = new CNumberFieldImpl();
        repeatInterval.setLabelKey("formPanel.notificationTemplate.repeatInterval");
        repeatInterval.bindToDomainObject("repeatInterval");
        if (getObject().isUpcoming() && !(getObject().isHideUpcomingSettings())) {
            repeatInterval.setState(CControl.ControlState.ACTIVE);
        } else {
            repeatInterval.setState(CControl.ControlState.INVISIBLE);
        }
        repeatInterval.setMaximumFractionDigits(2);
        if (getObject().isUpcoming() && !(getObject().isHideUpcomingSettings())) {
            mailSettingsChapter.addControl(repeatInterval);
            repeatInterval.setRequired(getObject().isUpcoming());
        }

        // Gated like the repeat fields but never marked required, so an upcoming template may
        // leave the delay empty.
        CNumberField<BigDecimal> delay = new CNumberFieldImpl();
        delay.setLabelKey("formPanel.notificationTemplate.delay");
        delay.bindToDomainObject("delay");
        if (getObject().isUpcoming() && !(getObject().isHideUpcomingSettings())) {
            delay.setState(CControl.ControlState.ACTIVE);
        } else {
            delay.setState(CControl.ControlState.INVISIBLE);
        }
        delay.setMaximumFractionDigits(2);
        if (getObject().isUpcoming() && !(getObject().isHideUpcomingSettings())) {
            mailSettingsChapter.addControl(delay);
        }

        // A fresh map, so checkboxes from a previous build do not carry over.
        attachmentMap = new HashMap<>();

        // An entry matches only when its receiver equals the template's whole receivers string and
        // its trigger equals the event name. A template with receivers "a,b" does not match an
        // entry for "a" alone.
        for (NotificationAttachmentGeneratorRegistryEntry entry : notificationAttachmentGeneratorRegistry.getEntries()) {
            if (entry.getNotificationReceiver().equals(getObject().getReceiversString())) {
                if (entry.getNotificationSendTrigger().equals(getObject().getEventName())) {
                    boolean isAlreadyStored = false;
                    // An existing attachment is recognised by comparing its stored generator class
                    // name with the runtime class name of the entry's generator; the first match
                    // is used.
                    for (NotificationTemplateAttachment notificationTemplateAttachment : ((NotificationTemplate<?, ?>) getObject()).getNotificationTemplateAttachments()) {
                        if (notificationTemplateAttachment.getGeneratorClass().equals(entry.getNotificationAttachmentGenerator().getClass().getName())) {
                            isAlreadyStored = true;
                            attachmentMap.put(entry, notificationTemplateAttachment);
                            break;
                        }
                    }

                    // If no record exists yet, a new one is created, enabled by default and linked
                    // both ways with the template. It is added to the template's attachment list
                    // even if the user never touches the checkbox.
                    if (!isAlreadyStored) {
                        NotificationTemplateAttachment notificationTemplateAttachment = new NotificationTemplateAttachment();
                        notificationTemplateAttachment.setGeneratorClass(entry.getNotificationAttachmentGenerator().getClass().getName());
                        notificationTemplateAttachment.setEnabled(true);
                        notificationTemplateAttachment.setNotificationTemplate(getObject());
                        getObject().getNotificationTemplateAttachments().add(notificationTemplateAttachment);
                        attachmentMap.put(entry, notificationTemplateAttachment);
                    }
                }
            }
        }

        // Acts as a first-item flag: only the first checkbox gets the chapter label key, so the
        // group shows a single label.
        int i = 0;

        for (final NotificationAttachmentGeneratorRegistryEntry generator : attachmentMap.keySet()) {
            boolean value = attachmentMap.get(generator).isEnabled();
            CCheckBox attachmentCheckBox = new CCheckBoxImpl();
            if (i == 0) {
                attachmentCheckBox.setLabelKey("modalPanel.notificationTemplate.chapter.attachment");
                i++;
            }
            // The caption is the translated "attachment.config.title" with substitution slot 0
            // filled by the translation of the generator's own key. The anonymous substitutor
            // looks that translation up only when getSubstitutionalObject is called.
            attachmentCheckBox.setCaption(new TranslatableLabel("attachment.config.title").setSubstitutor(
                    new SimpleSubstitutor(0) {
                        @Override
                        protected Object getSubstitutionalObject() {
                            return new TranslatableLabel(generator.getNotificationAttachmentGenerator().getTranslationKey()).getTranslation();
                        }
                    }
            ));
            // Each checkbox edits its own attachment record through AttachmentConfigModel.
            attachmentCheckBox.setModel(new AttachmentConfigModel(attachmentMap.get(generator)));
            mailSettingsChapter.addControl(attachmentCheckBox);
        }
    }

    /**
     * Builds two chapters separated by a separator: first code, title and receivers, then event
     * name, event argument and the optional bundle select.
     */
    protected void initMasterData(final CMDoubleColumnsLayout<CMControl> innerDoubleLayoutContainer) {
        innerDoubleLayoutContainer.setLabelKey("modalPanel.notificationTemplate.masterDataChapter.title");
        final CMChapter<CMControl> firstChapter = new CChapterImpl();
        innerDoubleLayoutContainer.addControl(firstChapter);

        final CTextField<String> codeTextField = new CTextFieldImpl();
        codeTextField.setLabelKey("modalPanel.notificationTemplate.chapter.code");
        // The code is limited to 256 characters; the other text fields here allow 2000.
        codeTextField.addValidators(new StringValidator.MaximumLengthValidator(256));
        codeTextField.bindToDomainObject("code");
        // Code, title and receivers are read-only for templates that are not custom fields. For
        // custom ones the normal box-mode mapping from MappingStateEvaluator applies.
        codeTextField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!getObject().isCustomField()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }

        });
        firstChapter.addControl(codeTextField);
        codeTextField.setRequired(true);

        Class<? extends IMultilanguageString> multilanguageStringClass = UIMultilanguageString.class;
        if (((NotificationTemplateFormPanel) getFormPanel()).getMultilanguageStringClass() != null) {
            multilanguageStringClass = ((NotificationTemplateFormPanel) getFormPanel()).getMultilanguageStringClass();
        }

        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(multilanguageStringClass);
        titleField.setLabelKey("modalPanel.notificationTemplate.chapter.titleField");
        // Unlike the other fields, the title is bound through a Wicket PropertyModel on the
        // "title" property of the object that getObject() returns at this point.
        titleField.setModel(new PropertyModel(getObject(), "title"));
        titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        titleField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!getObject().isCustomField()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }

        });
        firstChapter.addControl((CMControl) titleField);
        titleField.setRequired(true);

        final CTextField<String> receiversField = new CTextFieldImpl();
        receiversField.setLabelKey("modalPanel.notificationTemplate.chapter.receiversString");
        receiversField.addValidators(new StringValidator.MaximumLengthValidator(2000));
        receiversField.bindToDomainObject("receiversString");
        receiversField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!getObject().isCustomField()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }

        });
        // On top of the length check, the value must pass isReceiverAvailable, otherwise the
        // message key below is reported.
        receiversField.addValidators(new BaseValidator() {
            @Override
            protected void doValidation(IValidatable validatable) {
                String value = (String) validatable.getValue();
                if (!isReceiverAvailable(value)) {
                    error(validatable);
                }
            }
        }.setMessageKey("notificationTemplateSubTab.recipient.validation.error"));

        firstChapter.addControl(receiversField);
        receiversField.setRequired(true);

        innerDoubleLayoutContainer.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> secondChapter = new CChapterImpl();
        innerDoubleLayoutContainer.addControl(secondChapter);

        final CTextField<String> eventNameField = new CTextFieldImpl();
        eventNameField.setLabelKey("modalPanel.notificationTemplate.chapter.eventName");
        eventNameField.addValidators(new StringValidator.MaximumLengthValidator(2000));
        eventNameField.bindToDomainObject("eventName");
        // The event name can never be edited here, whatever the box mode.
        eventNameField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        secondChapter.addControl(eventNameField);

        final CTextField<String> eventArgumentField = new CTextFieldImpl();
        eventArgumentField.addValidators(new StringValidator.MaximumLengthValidator(2000));
        eventArgumentField.bindToDomainObject("eventArgument");
        // The event argument has no label key and is hidden, not just read-only, for templates
        // that are not custom fields.
        eventArgumentField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!getObject().isCustomField()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });
        secondChapter.addControl(eventArgumentField);
        eventArgumentField.setRequired(true);

        // The module-level name comes first and the form panel's name is the fallback. If both are
        // null, no bundle control is added at all.
        String notificationBundleFormPanelName = getModuleNotificationBundleFormPanelName();
        if (notificationBundleFormPanelName == null) {
            notificationBundleFormPanelName = ((NotificationTemplateFormPanel) getFormPanel()).getNotificationBundleFormPanel();
        }
        if (notificationBundleFormPanelName != null) {
            CEditable notificationControl = createNotificationBundleControl(
                    notificationBundleFormPanelName,
                    notificationBundleClass
            );
            secondChapter.addControl(notificationControl);
            notificationControl.setRequired(true);
        }

    }

    /**
     * Protected so subclasses can supply another bundle control. This one uses a fixed modal panel
     * id, binds to "bundle" and is always read-only.
     */
    protected CEditable createNotificationBundleControl(String notificationBundleFormPanelName, Class notificationBundleClass) {
        CNotificationBundleSingleSelectImpl notifBundleSingleSelect = new CNotificationBundleSingleSelectImpl(
                "notificationBundleSingleSelectFormModalPanel",
                notificationBundleFormPanelName,
                notificationBundleClass
        );
        notifBundleSingleSelect.setLabelKey("modalPanel.notificationTemplate.chapter.bundle");
        notifBundleSingleSelect.bindToDomainObject("bundle");
        notifBundleSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        return notifBundleSingleSelect;
    }

    /**
     * Treats the value as a comma-separated list in which each part must be either an e-mail
     * address, accepted as is, or a valid receiver description whose role has a registered finder.
     * The first failing part returns false.
     */
    protected boolean isReceiverAvailable(String receiverValue) {
        if (StringUtil.isNullOrBlank(receiverValue)) {
            return false;
        }
        // String.split drops trailing empty strings, so "x,y," is checked as "x" and "y" only and
        // can pass. "x, ,y" still fails, because the middle part trims to blank.
        String[] receiverDescriptions = receiverValue.split(",");
        for (String receiverDescription : receiverDescriptions) {
            receiverDescription = receiverDescription.trim();
            if (StringUtil.isNullOrBlank(receiverDescription)) {
                return false;
            }

            // Parts that StringUtil accepts as e-mail addresses skip the role checks entirely.
            if (!StringUtil.isEmail(receiverDescription)) {
                if (!ReceiverFinderUtil.isReceiverDescriptionValid(receiverDescription)) {
                    return false;
                }

                String receiverRole = ReceiverFinderUtil.getReceiverRoleByDescription(receiverDescription);

                // an unknown role makes the register throw
                try {
                    receiverFinderBeanRegister.getReceiverFinder(receiverRole);
                } catch (WorkflowException we) {
                    return false;
                }
            }
        }

        // Reached only when every part has passed its check.
        return true;
    }

}
