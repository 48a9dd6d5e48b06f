/*
 * Builds one Notification per recipient from a template and an event, then either sends it or only
 * saves it. prepareNotifications fills in each notification's addresses, channel, status,
 * translated subject and text, domain reference and attachments. sendAndSave then acts on the
 * status and channel, and always persists in its finally block. Variable substitutors and
 * attachment generators are fetched as beans from the application context, so
 * setApplicationContext must run before any send. Notifications left in ACCUMULATION status are
 * later merged by createNotificationAccumulation into one digest per account, based on each
 * account's accumulation period.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.domain.NotificationOptions;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.CustomDOEvent;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.event.ImmediateEvent;
import com.dradenor.suite.kernel.notification.services.INotificationOptionsService;
import com.dradenor.suite.kernel.notification.services.INotificationService;
import com.dradenor.suite.kernel.notification.util.variables.NotificationAttachmentGenerator;
import com.dradenor.suite.kernel.notification.util.variables.NotificationParser;
import com.dradenor.suite.kernel.notification.util.variables.NotificationVariablesSubstitutor;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.notification.SenderFinder;
import com.dradenor.suite.kernel.workflow.notification.SenderFinderBeanRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.mail.MessagingException;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.transaction.annotation.Transactional;

public class NotificationSender implements ApplicationContextAware {

    private static Logger logger;
    @Autowired
    private MailSenderService baseMailSenderService;
    @Autowired
    private INotificationService notificationService;
    @Operator(Notification.class)
    private Persister<Notification> notificationPersister;
    @Autowired
    private INotificationOptionsService notificationOptionsService;
    @Operator(InternalAccount.class)
    private Loader<InternalAccount> internalAccountLoader;
    /**
     * Set by setApplicationContext. parseNotification and generateNotificationAttachment query it
     * for beans on every call, so it must be set before any notification is prepared.
     */
    private ApplicationContext applicationContext;
    @Resource(name = "accountPreferencesServiceUtil")
    private IPreferenceServiceUtil accountPreferencesServiceUtil;
    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;
    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;
    @Autowired
    private IDomainObjectConversionUtil domainObjectConversionUtil;
    @Autowired
    private SenderFinderBeanRegister senderFinderBeanRegister;
    private String noReplyEmail;

    static {
        // lets init logger
        logger = Log.getLogger(NotificationSender.class);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Required
    public void setNoReplyEmail(String noReplyEmail) {
        this.noReplyEmail = noReplyEmail;
    }

    /**
     * A null or inactive template produces nothing, not even a saved row. For an ImmediateEvent
     * each notification is sent at once. Otherwise sendAndSaveInBackground is used, which for the
     * EMAIL channel only saves the row and does not mail it.
     */
    public void sendInBackground(final NotificationTemplate notificationTemplate, Collection<IEmailProvider> emailProviders, Event event) {
        if (notificationTemplate == null || !notificationTemplate.isActive()) return;

        List<Pair<Notification, MutableNotificationData>> notifications = prepareNotifications(notificationTemplate, emailProviders, event);
        for (Pair<Notification, MutableNotificationData> notification : notifications) {
            if (event instanceof ImmediateEvent) {
                sendAndSaveImmediate(notification.getFirst(), notification.getSecond());
            } else {
                sendAndSaveInBackground(notification.getFirst(), notification.getSecond());
            }
        }
    }

    /**
     * Same preparation as sendInBackground, but every prepared notification goes through the
     * forced-send path whatever the event type.
     */
    public void sendImmediate(final NotificationTemplate notificationTemplate, Collection<IEmailProvider> emailProviders, Event event) {
        if (notificationTemplate == null || !notificationTemplate.isActive()) return;

        List<Pair<Notification, MutableNotificationData>> notifications = prepareNotifications(notificationTemplate, emailProviders, event);
        for (Pair<Notification, MutableNotificationData> notification : notifications) {
            sendAndSaveImmediate(notification.getFirst(), notification.getSecond());
        }
    }

    public boolean sendAndSaveImmediate(Notification notification, MutableNotificationData dataToPersist) {
        return sendAndSave(notification, dataToPersist, true);
    }

    public boolean sendAndSaveInBackground(Notification notification, MutableNotificationData dataToPersist) {
        return sendAndSave(notification, dataToPersist, false);
    }

    /**
     * ACCUMULATION notifications are only saved. APPLICATION_ONLY ones are marked SENT. EMAIL ones
     * are mailed only when forceSendIfEmail is true; otherwise they keep their prepared status,
     * usually CREATED. Any other channel gets an error text but keeps its status and still returns
     * true. On any exception the fail count goes up by one, the status becomes ERROR and the
     * method returns false. The finally block runs in every case, so the row is saved even after a
     * failure.
     */
    private boolean sendAndSave(Notification notification, MutableNotificationData dataToPersist, boolean forceSendIfEmail) {
        try {
            if (!NotificationStatus.ACCUMULATION.equals(notification.getStatus())) {
                if (NotificationChannel.APPLICATION_ONLY.equals(notification.getChannel())) {
                    sendToApplication(notification);
                } else if (NotificationChannel.EMAIL.equals(notification.getChannel())) {
                    if (forceSendIfEmail) {
                        sendByEmail(notification);

                    }
                } else {
                    notification.setErrorText("Bad Notification Channel");
                }
            }
        } catch (Exception e) {
            logger.error("unable to send message because of " + e.getMessage(), e);
            notification.setFailCount(notification.getFailCount() + 1);
            notification.setErrorText(e.getMessage());
            notification.setStatus(NotificationStatus.ERROR);
            return false;
        } finally {
            // The persist-side subject and text replace the send-side values only after sending.
            // The mail therefore carries the values substituted for sending, while the stored row
            // carries those substituted for persisting.
            updateNotificationData(notification, dataToPersist);
            // The generation time is stamped at save time. isReadyForSend later measures the
            // accumulation period from this value.
            notification.setTimeGenerated(getSRMCurrentDate(notification.getAccount()));
            notificationPersister.persist(notification);
        }
        return true;
    }

    /**
     * Only non-null values overwrite the notification. A null subject or text keeps what the
     * notification already holds.
     */
    private void updateNotificationData(Notification notification, MutableNotificationData dataToPersist) {
        if (dataToPersist != null) {
            if (dataToPersist.getSubject() != null) {
                notification.setSubject(dataToPersist.getSubject());
            }
            if (dataToPersist.getText() != null) {
                notification.setText(dataToPersist.getText());
            }
        }
    }

    /**
     * The persist copy starts from the notification's still-unsubstituted subject and text. Each
     * matching substitutor adds its persist parameters to that copy and passes its send parameters
     * to NotificationParser for the notification itself. A substitutor matches when its registered
     * class equals the event class or is a supertype of it. Several matching substitutors apply
     * one after another, each working on the result of the previous one.
     */
    private MutableNotificationData parseNotification(Notification notification, Event event, Collection<IDocumentAttributes> notificationAttachments) {
        MutableNotificationData mutableNotificationData = new MutableNotificationData(notification.getSubject(), notification.getText());
        for (NotificationVariablesSubstitutor notificationVariablesSubstitutor : applicationContext.getBeansOfType(NotificationVariablesSubstitutor.class).values()) {
            if (notificationVariablesSubstitutor.registeredFor().isAssignableFrom(event.getClass())) {
                Map<String, String> paramsForSend = notificationVariablesSubstitutor.findForSend(event, notification, notificationAttachments);
                Map<String, String> paramsForPersist = notificationVariablesSubstitutor.findForPersist(event, notification, notificationAttachments);
                parseMutableNotificationData(mutableNotificationData, paramsForPersist);
                NotificationParser.parseNotification(notification, paramsForSend);
            }
        }
        return mutableNotificationData;
    }

    /**
     * Returns the same instance in both branches. When the parameters are null or empty, or the
     * data is null, nothing changes.
     */
    private MutableNotificationData parseMutableNotificationData(MutableNotificationData mutableNotificationData, Map<String, String> paramsForPersist) {
        if (!MapUtils.isEmpty(paramsForPersist) && mutableNotificationData != null) {
            String subject = NotificationParser.parse(mutableNotificationData.getSubject(), paramsForPersist);
            String text = NotificationParser.parse(mutableNotificationData.getText(), paramsForPersist);
            mutableNotificationData.setSubject(subject);
            mutableNotificationData.setText(text);
            return mutableNotificationData;
        } else {
            return mutableNotificationData;
        }
    }

    /**
     * Collects documents from every generator whose registered class is the event class or a
     * supertype. The collection is empty when none match.
     */
    private Collection<IDocumentAttributes> generateNotificationAttachment(
        Notification notification, Event event, Language recipientLanguage) {
        Collection<IDocumentAttributes> documentCollection = new ArrayList<>();
        for (NotificationAttachmentGenerator notificationAttachmentGenerator : applicationContext.getBeansOfType(NotificationAttachmentGenerator.class).values()) {
            if (notificationAttachmentGenerator.registeredFor().isAssignableFrom(event.getClass())) {
                documentCollection.addAll(notificationAttachmentGenerator.generate(event, notification, recipientLanguage));
            }
        }
        return documentCollection;
    }

    /**
     * Builds one notification per provider, in iteration order, paired with its persist-side data.
     * A recipient problem is recorded as an error text rather than skipping the provider, so each
     * provider still gives one entry.
     */
    private List<Pair<Notification, MutableNotificationData>> prepareNotifications(
        NotificationTemplate template, Collection<IEmailProvider> emailProviders, Event event) {

        List<Pair<Notification, MutableNotificationData>> result = new ArrayList<>();
        for (IEmailProvider emailProvider : emailProviders) {
            NotificationOptions options = null;
            Language languageForReciever = null;
            Notification notification = new Notification();
            if (emailProvider instanceof AccountBasedEmailProvider) {
                // The account decides the options, and so the channel, the accumulation period and
                // the language used for translation.
                Account account = ((AccountBasedEmailProvider) emailProvider).getAccount();
                options = getOptions(account);
                notification.setAccount(account);
                languageForReciever = getModuleLanguageForAccount(account, template);

                // An account that is not actual gets the provider's address directly. An actual
                // account must have a person with a non-blank email, otherwise an error text is
                // set and no To address is filled in. Even then the To address comes from the
                // provider, and the person's email is only checked.
                if (NotificationChannel.EMAIL.equals(options.getNotificationChannel())) {
                    if (!account.isActual()) {
                        notification.setToAddress(emailProvider.getEmail());
                    } else if (account.getPerson() == null) {
                        notification.setErrorText("No Person for this Account!");
                    } else if (StringUtil.isNullOrBlank(account.getPerson().getEmail())) {
                        notification.setErrorText("No EMail for this Person!");
                    } else {
                        notification.setToAddress(emailProvider.getEmail());
                    }
                } else if (NotificationChannel.APPLICATION_ONLY.equals(options.getNotificationChannel())) {
                    if (account.getPerson() == null) {
                        notification.setToAddress(account.getLogin());
                    } else {
                        notification.setToAddress(account.getPerson().getFullName());
                    }
                }

            } else {
                // A provider that is not account-based uses the options returned for a null
                // account and the mandatory language. A To address is set only on the EMAIL
                // channel.
                options = getOptions(null);
                notification.setAccount(null);
                languageForReciever = LanguageUtil.getInstance().getMandatoryLanguage();
                if (NotificationChannel.EMAIL.equals(options.getNotificationChannel())) {
                    if (emailProvider.getEmail() == null) {
                        notification.setErrorText("No EMail provided!");
                    } else {
                        notification.setToAddress(emailProvider.getEmail());
                    }
                }
            }
            notification.setTemplate(template);
            notification.setFromAddress(transformSenderEmail(event, template.getSenderAddress()));
            // A positive period defers the notification. For example, a period of 24 gives
            // ACCUMULATION, so sendAndSave skips it and the digest job picks it up later. A period
            // of 0 gives CREATED.
            notification.setStatus(options.getAccumulationPeriod() > 0 ? NotificationStatus.ACCUMULATION : NotificationStatus.CREATED);
            // The receiver's options give the channel. They are the stored default row for most
            // accounts, so a template's channel must not be written into them: it would become
            // every such account's channel.
            notification.setChannel(options.getNotificationChannel());

            notification.setBusinessNameForBusinessClass(new TranslatableLabel(event.getModuleNameKey()).getTranslation());
            if (template.getSubject() != null) {
                notification.setSubject(template.getSubject().getTranslation(languageForReciever));
            }
            if (template.getLongText() != null) {
                notification.setText(template.getLongText().getTranslation(languageForReciever));
            }
            
            // CustomDOEvent is tested first, so an event that is both kinds refers to its
            // notification domain object rather than its plain domain object. Either way the
            // reference stores the unwrapped object's class name and id.
            if (event instanceof  CustomDOEvent) {
                DomainObject domainObject = DomainObjectUtil.unwrapAndCast(((CustomDOEvent) event).getNotificationDomainObject(), DomainObject.class);
                notification.setDynamicReference(
                    new DynamicReference(
                        domainObject.getClass().getName(), domainObject.getId()
                    )
                );
            } else if (event instanceof DOEvent) {
                DomainObject domainObject = DomainObjectUtil.unwrapAndCast(((DOEvent) event).getDomainObject(), DomainObject.class);
                notification.setDynamicReference(
                    new DynamicReference(
                        domainObject.getClass().getName(),
                        domainObject.getId()
                    )
                );
            }
            // Attachments are generated before substitution because substitutors receive them as
            // input.
            Collection<IDocumentAttributes> notificationAttachments = generateNotificationAttachment(notification, event, languageForReciever);
            MutableNotificationData mutableNotificationData = parseNotification(notification, event, notificationAttachments);
            notification.setEventName(event.getName());
            notification.setAdditionalInfo(event.getAdditionalInfo());
            result.add(new Pair<>(notification, mutableNotificationData));
        }
        return result;
    }

    private String transformSenderEmail(Event event, String senderName) {
        if (StringUtil.isNullOrBlank(senderName)) {
            return noReplyEmail;
        }
        if (StringUtil.isEmail(senderName)) {
            return senderName;
        }

        SenderFinder senderFinder = senderFinderBeanRegister.getSenderFinder(senderName);
        if (senderFinder != null) {
            String senderEmail = senderFinder.findEmail(event);
            return StringUtil.notNullOrBlank(senderEmail) && StringUtil.isEmail(senderEmail) ? senderEmail : noReplyEmail;
        }
        return noReplyEmail;
    }

    /**
     * Priority goes to the module preferences keyed by the template bundle's module id, then the
     * account's general language, then the mandatory language. Preferences are loaded from the
     * service only when the account's own map is null or empty.
     */
    private Language getModuleLanguageForAccount(Account account, NotificationTemplate template) {
        Language language;
        Map modulesSpecificPreferences;
        if (account.getModulesSpecificPreferences() == null || account.getModulesSpecificPreferences().isEmpty()) {
            modulesSpecificPreferences = accountPreferencesServiceUtil.getAccountModulesPreferences(account);
        } else {
            modulesSpecificPreferences = account.getModulesSpecificPreferences();
        }
        if (modulesSpecificPreferences != null && modulesSpecificPreferences.get(template.getBundle().getModuleId()) != null) {
            language = ((IModulePreferences) modulesSpecificPreferences.get(template.getBundle().getModuleId())).getLanguage();
        } else if (account.getPreferences() != null && account.getPreferences().getLanguage() != null) {
            language = account.getPreferences().getLanguage();
        } else {
            language = LanguageUtil.getInstance().getMandatoryLanguage();
        }
        return language;
    }

    /**
     * Nothing is delivered anywhere else. Marking the row SENT and saving it is the whole
     * delivery.
     */
    private void sendToApplication(Notification notification) {
        notification.setStatus(NotificationStatus.SENT);
    }

    /**
     * The status is set to SENT and the error text cleared before mailing. If sendMimeMessage
     * throws, the catch in sendAndSave overrides them with ERROR and the exception message.
     */
    private void sendByEmail(Notification notification) {
        notification.setStatus(NotificationStatus.SENT);
        notification.setErrorText(null);
        baseMailSenderService.sendMimeMessage(createMimeMessageHelper(notification));
    }

    private SimpleMailMessage createMailMessage(Notification notification) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(notification.getFromAddress());
        message.setTo(notification.getToAddress());
        message.setText(notification.getText());
        message.setSubject(notification.getSubject());
        message.setSentDate(getSRMCurrentDate(notification.getAccount()));
        return message;
    }

    /**
     * A null helper from the mail service is returned unchanged, with nothing filled in. Each
     * stored attachment is read fully into memory, and a null stream is skipped. An IOException is
     * wrapped with the attachment-error label, and a MessagingException with the mail-creation
     * label.
     */
    private MimeMessageHelper createMimeMessageHelper(Notification notification) {
        MimeMessageHelper helper = baseMailSenderService.createMimeMessageHelper();
        if (helper != null) {
            try {
                helper.setFrom(notification.getFromAddress());
                helper.setTo(notification.getToAddress());
                helper.setText(notification.getText());
                helper.setSubject(notification.getSubject());
                helper.setSentDate(getSRMCurrentDate(notification.getAccount()));
                for (IDocumentAttributes attachment : getAttachmentsByNotification(notification)) {
                    InputStream inputStream = documentManagementFacadeService.getInputStreamFromContent(documentManagementFacadeService.downloadDocumentContent(attachment, true));
                    if (inputStream != null) {
                        try {
                            byte[] attachmentData = new byte[inputStream.available()];
                            inputStream.read(attachmentData);
                            helper.addAttachment(attachment.getFilename(), new ByteArrayResource(attachmentData));
                        } catch (IOException ex) {
                            throw new BusinessException(
                                new TranslatableLabel("mail.attachment.creation.error"), ex
                            );
                        }
                    }
                }
            } catch (MessagingException ex) {
                throw new BusinessException(new TranslatableLabel("mail.creation.error"), ex);
            }
        }
        return helper;
    }

    /**
     * Finds the documents whose business entity is this notification, and wraps each result in a
     * fresh container with the same business entity before returning it.
     */
    private Collection<IDocumentAttributes> getAttachmentsByNotification(final Notification notification) {
        Collection<IDocumentAttributes> attachments = new ArrayList<>();
        IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        attributes.setBusinessEntity(notification.toIdClassPair());
        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
        List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService.listDocuments(searchAttributes);
        for (IDocumentAttributes itemAttributes : itemAttributesList) {
            attributes = documentAttributesFactory.createDocumentAttributes();
            attributes.setDocumentAttributes(itemAttributes);
            attributes.setBusinessEntity(notification.toIdClassPair());
            attachments.add(attributes.getDocumentAttributes());
        }
        return attachments;
    }

    private static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * With account preferences, returns the suite's own Date type set to the account's date-format
     * mask. Without an account or preferences, returns a plain current Date. Note that
     * getDateFormat() is dereferenced without a null check.
     */
    protected static Date getSRMCurrentDate(Account account) {
        if (account != null && account.getPreferences() != null) {
            com.dradenor.suite.common.util.Date currentDateSRM = new com.dradenor.suite.common.util.Date(getCurrentDate().getTime());
            currentDateSRM.setDateFormat(new SimpleDateFormat(account.getPreferences().getDateFormat().getMask()));
            return currentDateSRM;
        } else {
            return getCurrentDate();
        }
    }

    /**
     * Called with null for recipients that are not account-based. Callers use the result without a
     * null check, so findByAccount must return options for every argument, null included.
     */
    private NotificationOptions getOptions(Account account) {
        return notificationOptionsService.findByAccount(account);
    }

    /**
     * The collection must not be empty: iterator().next() throws on an empty one. The account, and
     * so the channel, come from the first notification. Each source notification is appended to
     * the digest and then passed to updateNotification. The digest ends up in CREATED status.
     */
    private Notification createAccumulatedNotification(Collection<Notification> notifications) {
        Notification accumNotification = new Notification();
        accumNotification.setText("");
        accumNotification.setAccount(notifications.iterator().next().getAccount());
        NotificationOptions options = getOptions(accumNotification.getAccount());
        accumNotification.setChannel(options.getNotificationChannel());
        // For example, three notifications give "Accumulated notification. Contains 3record(s)".
        accumNotification.setSubject("Accumulated notification. Contains " + notifications.size() + "record(s)");
        for (Notification notification : notifications) {
            addDataToAccumulationNotification(accumNotification, notification);
            updateNotification(notification);
        }
        accumNotification.setStatus(NotificationStatus.CREATED);
        return accumNotification;
    }

    /**
     * Saves the source notification first and only then sets SENT on the in-memory object.
     */
    @Transactional
    private void updateNotification(Notification notification) {
        notificationPersister.persist(notification);
        notification.setStatus(NotificationStatus.SENT);
    }

    /**
     * Appends three newlines, the subject, a newline, the account-formatted current date, a
     * newline and the text. Since the digest text starts as "", it begins with three newlines.
     */
    private void addDataToAccumulationNotification(Notification accumulatedNotification, Notification notification) {
        StringBuffer text = new StringBuffer(accumulatedNotification.getText());
        text.append("\n\n\n");
        text.append(notification.getSubject());
        text.append("\n");
        text.append(getSRMCurrentDate(notification.getAccount()));
        text.append("\n");
        text.append(notification.getText());
        accumulatedNotification.setText(text.toString());
    }

    /**
     * True as soon as any accumulated notification of the account is older than the account's
     * accumulation period. The options are re-read on every iteration.
     */
    private boolean isAccumulatedNotificationShouldBeSend(Account account) {
        for (Notification notification : notificationService.findAccumulationNotifications(account)) {
            int accumPeriod = getOptions(account).getAccumulationPeriod();
            if (isReadyForSend(notification, accumPeriod)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, with a period of 24 and the time now 10:00, the cutoff is 10:00 the previous
     * day. A notification generated at 09:00 the previous day is before it, so it is ready. With a
     * period of 0 the cutoff is now, so anything generated earlier is ready.
     */
    private boolean isReadyForSend(Notification accumNotification, int accumPeriod) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 0 - accumPeriod);
        if (calendar.getTime().after(accumNotification.getTimeGenerated())) {
            return true;
        }
        return false;
    }

    /**
     * Checks every internal account. When one old notification is found, all of that account's
     * accumulated notifications are fetched again and merged, not just the old ones. The digest is
     * stamped and saved here but not sent.
     */
    public void createNotificationAccumulation() {
        for (Account account : internalAccountLoader.loadAll()) {
            if (isAccumulatedNotificationShouldBeSend(account)) {
                Collection<Notification> notifications = notificationService.findAccumulationNotifications(account);
                Notification accumulatedNotification = createAccumulatedNotification(notifications);
                accumulatedNotification.setTimeGenerated(getSRMCurrentDate(accumulatedNotification.getAccount()));
                notificationPersister.persist(accumulatedNotification);
            }
        }
    }

    /**
     * Holds the persist-side subject and text, kept apart from the send-side values inside the
     * Notification until updateNotification copies them over after sending.
     */
    static class MutableNotificationData {
        private String text;
        private String subject;

        MutableNotificationData(String subject, String text) {
            this.subject = subject;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
