/*
 * Resolves the placeholder variables in a notification's subject and text into a map from each
 * variable's full name to its formatted value. findForSend records the event, notification,
 * receiving account and attachments, refreshes a map of alias-to-object entries, keeps the
 * registered variables mentioned in the subject or text, and reads each one by walking a dotted
 * getter path reflectively from its aliased object. init must run before the first lookup because
 * it creates the variable set. Values are formatted with the converter for the receiving account,
 * or plainly when there is no account.
 */
package com.dradenor.suite.kernel.notification.util.variables;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.converter.IConverterLocator;
import com.dradenor.suite.kernel.converter.impl.ConverterLocatorImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractNotificationVariablesSubstitutor implements NotificationVariablesSubstitutor {

    private static final String MAIN_OBJECT_ALIAS_NOTIFICATION = "Notification";

    public static final String MAIL_FOOTER_ALIAS = "MailFooter";

    /**
     * Receiving account of the notification being resolved; MailFooter and
     * convertParameterToString read it, so it must be set before updateObjectsMap.
     */
    private Account targetAccount;
    private Event event;

    /**
     * Shared with subclasses through getObjectsMap; entries stay from one call to the next unless
     * overwritten or removed.
     */
    private Map<String, Object> objectsMap;
    private Notification notification;
    /**
     * Null until initVariables runs; being a HashSet, duplicates are judged by
     * NotificationVariable equality.
     */
    private Collection<NotificationVariable> notificationVariables;
    private Collection<IDocumentAttributes> notificationAttachments;

    private IConverterLocator converterLocator;

    public AbstractNotificationVariablesSubstitutor() {
        objectsMap = new HashMap<String, Object>();
        converterLocator = new ConverterLocatorImpl();
    }

    /**
     * Must be called before findForSend, otherwise the variable lookup fails on a null collection.
     */
    public void init() {
        initVariables();
    }


    /**
     * targetAccount is assigned before updateObjectsMap because building the MailFooter reads it
     * to choose the footer language.
     */
    @Override
    public Map<String, String> findForSend(Event event, Notification notification, Collection<IDocumentAttributes> notificationAttachments) {
        this.event = event;
        setNotification(notification);
        targetAccount = notification.getAccount();
        setNotificationAttachments(notificationAttachments);
        updateObjectsMap();
        return getParsedMap(getNotificationVariables(notification), notification.getAccount());
    }

    /**
     * Persisting resolves exactly the same values as sending.
     */
    @Override
    public Map<String, String> findForPersist(Event event, Notification notification, Collection<IDocumentAttributes> notificationAttachments) {
        return findForSend(event, notification, notificationAttachments);
    }

    protected void updateObjectsMap() {
        getObjectsMap().put(MAIN_OBJECT_ALIAS_NOTIFICATION, getNotification());
        // The footer is rebuilt on every call, so its language follows the current receiver and
        // the template bundle's module id.
        getObjectsMap().put(MAIL_FOOTER_ALIAS, new MailFooter(getNotification().getTemplate().getBundle().getModuleId()));
        if (getNotificationAttachments() != null && !getNotificationAttachments().isEmpty()) {
            // Only the first attachment is exposed, under the alias "Attachment1". Without
            // attachments the alias is removed from the map.
            getObjectsMap().put("Attachment1", getNotificationAttachments().iterator().next());
        } else {
            getObjectsMap().remove("Attachment1");
        }
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Collection<NotificationVariable> getNotificationVariables() {
        return Collections.unmodifiableCollection(notificationVariables);
    }

    protected void addNotificationVariable(NotificationVariable variable) {
        assert variable != null;
        // A variable equal to one already registered is rejected; replaceNotificationVariable is
        // the way to override a default from initVariables.
        if (notificationVariables.contains(variable)) {
            throw new InappropriateUsageException(new TranslatableLabel("NotificationVariable with name='" + variable.getName() + "' is exist already", false));
        }
        notificationVariables.add(variable);
    }

    /**
     * Registers the variable in place of the one with the same name, if there is one.
     */
    protected void replaceNotificationVariable(NotificationVariable variable) {
        assert variable != null;
        notificationVariables.remove(variable);
        notificationVariables.add(variable);
    }

    /**
     * Only variables whose full name occurs literally in the subject or text are returned, so
     * unused placeholders are never computed; a null subject or text matches nothing.
     */
    public Collection<NotificationVariable> getNotificationVariables(Notification notification) {
        assert notification != null;
        Set<NotificationVariable> variables = new HashSet<NotificationVariable>();
        String subjectNotification = notification.getSubject();
        String textNotification = notification.getText();
        for (NotificationVariable variable : getNotificationVariables()) {
            if ((subjectNotification != null && subjectNotification.contains(variable.getFullName()))
                    || (textNotification != null && textNotification.contains(variable.getFullName()))) {
                variables.add(variable);
            }
        }
        return variables;
    }

    public Map<String, Object> getObjectsMap() {
        return objectsMap;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public Collection<IDocumentAttributes> getNotificationAttachments() {
        return notificationAttachments;
    }

    public void setNotificationAttachments(Collection<IDocumentAttributes> notificationAttachments) {
        this.notificationAttachments = notificationAttachments;
    }

    protected Map<String, String> getParsedMap(Collection<NotificationVariable> variables, Account account) {
        assert variables != null;
        Map<String, String> outputMap = new HashMap<String, String>();
        for (NotificationVariable variable : variables) {
            // A variable whose alias has no entry, such as Attachment1 without attachments, gets
            // no map entry, so its placeholder stays in the text after NotificationParser runs.
            if (getObjectsMap().get(variable.getObjectKey()) != null) {
                StandartObjectSubstitutor substitutor = new StandartObjectSubstitutor(getObjectsMap().get(variable.getObjectKey()));
                outputMap.put(variable.getFullName(), substitutor.substituteParameters(variable.getPathWithoutObject(), account));
            }
        }
        return outputMap;
    }

    /**
     * Formats a value for the receiver of the notification the way the variables are formatted:
     * through the converter of its class for the target account, or plainly when there is none.
     */
    protected String convertParameterToString(Object value) {
        if (value == null) {
            return "";
        }
        if (targetAccount == null) {
            return new StandartObjectSubstitutor(value).convertWithoutAccount(value);
        }
        return converterLocator.getConverter(value.getClass()).convertToString(value, targetAccount);
    }

    /**
     * Creates a new set each time, dropping anything registered before; an override that calls
     * this first and then adds its own variables keeps both.
     */
    protected void initVariables() {
        notificationVariables = new HashSet<NotificationVariable>();
        addNotificationVariable(new NotificationVariable("Notification.Receiver.Person.salutation", "Notification.Account.Person.salutation"));
        addNotificationVariable(new NotificationVariable("Notification.Receiver.Person.firstName", "Notification.Account.Person.firstName"));
        addNotificationVariable(new NotificationVariable("Notification.Receiver.Person.lastName", "Notification.Account.Person.lastName"));
        addNotificationVariable(new NotificationVariable("Notification.Receiver.Person.academicTitle", "Notification.Account.Person.academicTitle"));

        //get mail footer
        for (int i = 1; i < 11; i++) {
            addNotificationVariable(new NotificationVariable("MAIL_" + i, "MailFooter.mail" + i));
        }

    }

    /**
     * Class to perform "typical" replacement.
     * The value to be substituted is got directly by a set of getter methods
     * from the object
     */
    private class StandartObjectSubstitutor {

        private Object substitutionalObject;

        public StandartObjectSubstitutor(Object substitutionalObject) {
            this.substitutionalObject = substitutionalObject;
        }

        /**
         * Subsidiary function, which is used to determine the required value
         * Steals the value from the the source object
         *
         * @param target The path to the parameter that should be substituted
         *               instead of the variable
         * @param account
         */
        public String substituteParameters(String target, Account account) {
            // A null at any step of the path, or a segment matching no getter or public field,
            // yields an empty string.
            Object result = substitute(substitutionalObject, target);
            if (result == null) {
                return "";
            }
            if (account == null) {
                return convertWithoutAccount(result);
            }

            // The converter is chosen by the runtime class of the resolved value, not the declared
            // type of the getter.
            return converterLocator.getConverter(result.getClass()).convertToString(result, account);
        }

        /**
         * IMultilanguageString values are translated into the mandatory language; everything else
         * uses toString.
         */
        private String convertWithoutAccount(Object result) {
            if (result instanceof IMultilanguageString) {
                return ((IMultilanguageString) result).getTranslation(LanguageUtil.getInstance().getMandatoryLanguage());
            } else {
                return result.toString();
            }
        }

        /**
         * Recursive subsidiary function
         *
         * @param object The source object
         * @param path   The path to the parameter that should be substituted
         *               instead of the variable
         */
        private Object substitute(Object object, String path) {

            // Walks one path segment per recursion. Example: on a Notification with path
            // "Account.Person.firstName", "Account" calls getAccount(), the walk recurses with
            // "Person.firstName" on the account, then "firstName" on the person, whose
            // getFirstName() result is returned.
            if (object == null || path == null) {
                return null;
            }

            String field = (path.indexOf(".") > -1) ?
                    path.substring(0, path.indexOf(".")) :
                    path;

            String getMethodName = getGetMethodName(field);
            for (Method method : object.getClass().getMethods()) {
                // setAccessible(true) suppresses reflective access checks for the invoke below;
                // getMethods lists only public methods, inherited ones included.
                method.setAccessible(true);
                if (method.getName().equals(getMethodName) && method.getParameterTypes().length == 0) {
                    try {
                        Object innerObject = method.invoke(object);
                        if (path.indexOf(".") == -1) {
                            return innerObject;
                        }
                        // A null intermediate value lets the scan go on; if nothing else matches,
                        // the field lookup and finally null follow.
                        if (innerObject == null) {
                            continue;
                        }
                        return substitute(innerObject, path.substring(path.indexOf(".") + 1));
                    } catch (Exception e) {
                        // Exceptions from the getter, or from deeper recursion, come out wrapped
                        // in RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
            }
            // Only fields declared on the object's own class are searched, not inherited ones; a
            // matching field that is not public ends the walk with null.
            for (Field declaredField : object.getClass().getDeclaredFields()) {
                if (declaredField.getName().equals(field)) {
                    if (Modifier.isPublic(declaredField.getModifiers())) {
                        declaredField.setAccessible(true);
                        try {
                            Object innerObject = declaredField.get(object);
                            if (path.indexOf(".") == -1) {
                                return innerObject;
                            }
                            if (innerObject == null) {
                                continue;
                            }
                            return substitute(innerObject, path.substring(path.indexOf(".") + 1));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }

            return null;
        }

        /**
         * "firstName" becomes "getFirstName" and "mail3" becomes "getMail3"; an empty segment, as
         * from "a..b", makes substring(0, 1) throw.
         */
        private String getGetMethodName(String fieldName) {
            if (fieldName == null) {
                return null;
            }
            return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        }
    }

    private class MailFooter {

        private String[] mailFootersTranslations = new String[10];

        /**
         * With an account and a module id, the account's language preference for that module is
         * used; with an account but no module id, its general preference; with no account, the
         * mandatory language.
         */
        private MailFooter(String moduleName) {
            Language language = null;
            if (targetAccount != null) {
                if (moduleName != null) {
                    language = LanguageUtil.getInstance().getAccountModulesPreferences(targetAccount).get(moduleName).getLanguage();
                } else {
                    language = targetAccount.getPreferences().getLanguage();
                }
            } else {
                language = LanguageUtil.getInstance().getMandatoryLanguage();
            }

            // Index i - 1 puts label MailFooter.mail1 in slot 0 through MailFooter.mail10 in slot
            // 9, matching getMail1 through getMail10.
            for (int i = 1; i < 11; i++) {
                mailFootersTranslations[i - 1] = new TranslatableLabel("MailFooter.mail" + i).getTranslation(language);
            }
        }

        // property getters
        public String getMail1() {
            return mailFootersTranslations[0];
        }

        public String getMail2() {
            return mailFootersTranslations[1];
        }

        public String getMail3() {
            return mailFootersTranslations[2];
        }

        public String getMail4() {
            return mailFootersTranslations[3];
        }

        public String getMail5() {
            return mailFootersTranslations[4];
        }

        public String getMail6() {
            return mailFootersTranslations[5];
        }

        public String getMail7() {
            return mailFootersTranslations[6];
        }

        public String getMail8() {
            return mailFootersTranslations[7];
        }

        public String getMail9() {
            return mailFootersTranslations[8];
        }

        public String getMail10() {
            return mailFootersTranslations[9];
        }
    }

}
