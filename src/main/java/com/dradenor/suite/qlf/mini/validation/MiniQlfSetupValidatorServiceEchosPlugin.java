/*
 * Validates the installer's database settings through the mini QLF delegate. validate climbs from
 * the target node to the Application and copies the settings it finds into a null-dropping
 * Properties. It then calls validateMode with only the password of the selected database. Any
 * exception along the way, from tree walking, property lookup or the delegate, becomes one error
 * message attached to the target's id.
 */
package com.dradenor.suite.qlf.mini.validation;

import com.melnenix.echos.apptemplatesdk.api.applianceconfig.annotation.AnnotationType;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.Application;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.BaseNode;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.Node;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.Property;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.PropertyGroup;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.PropertyScreen;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessage;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessageType;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessages;
import com.melnenix.echos.apptemplatesdk.api.validation.AttachmentProvider;
import com.melnenix.echos.apptemplatesdk.api.validation.Validator;
import com.melnenix.echos.common.utils.InetAddressUtil;

import java.util.Properties;

/**
 * Installer validation hook that collects the database settings from the application tree and
 * hands them to MiniQlfSetupValidatorServiceImpl.
 */
public class MiniQlfSetupValidatorServiceEchosPlugin implements Validator {

    public MiniQlfSetupValidatorServiceEchosPlugin() {
    }

    @Override
    public String getName() {
        // The fully qualified class name serves as the validator name.
        return MiniQlfSetupValidatorServiceEchosPlugin.class.getName();
    }

    @Override
    public boolean supports(Class<?> clazz) {
        // isAssignableFrom also accepts subclasses of PropertyGroup and PropertyScreen; targets of
        // other types are not handed to this validator.
        if (PropertyGroup.class.isAssignableFrom(clazz) || PropertyScreen.class.isAssignableFrom(clazz)) {
            return true;
        }
        return false;
    }

    @Override
    public void validate(Object target, ValidationMessages errors) {
        try {

            // Walks up the parents until the Application node is reached; if no ancestor is one,
            // app ends up null and the exception that follows becomes a validation error.
            Object node = (BaseNode) target;
            while (null != node) {
                System.out.println(new StringBuilder().append("finding for application: ").append(node).toString());
                if (node instanceof Application) {
                    break;
                }
                // An ancestor that is not a Node makes this cast throw ClassCastException, which
                // the catch below reports as a validation error.
                node = ((Node) node).getParent();
            }
            Application app = (Application) node;

            // Hashtable.put throws NullPointerException on a null value, so absent settings are
            // silently skipped instead. For example, a missing mini.qlf.enabled leaves the key
            // unset, and the delegate reports its own "mandatory configuration option" error
            // rather than failing here.
            final Properties props = new Properties() {
                @Override
                public synchronized Object put(Object key, Object value) {
                    return value == null ? null : super.put(key, value);
                }
            };

            // The mode is read once and used twice: it is stored for the delegate and also picks
            // the password below.
            String mode = getPropertyValue(app, "select.database");
            props.put("select.database", mode);
            props.put("oracle.database.user", getPropertyValue(app, "oracle.database.user"));
            props.put("oracle.database.host", getPropertyValue(app, "oracle.database.host"));
            props.put("oracle.database.port", getPropertyValue(app, "oracle.database.port"));
            props.put("oracle.database.sid", getPropertyValue(app, "oracle.database.sid"));
            props.put("db2.database.username", getPropertyValue(app, "db2.database.username"));
            props.put("db2.database.schema", getPropertyValue(app, "db2.database.schema"));
            props.put("db2.database.ip", getPropertyValue(app, "db2.database.ip"));
            props.put("db2.database.port", getPropertyValue(app, "db2.database.port"));
            props.put("db2.database.sid", getPropertyValue(app, "db2.database.sid"));
            props.put(MiniQlfSetupValidatorServiceImpl.QLF_MINI_ENABLED_KEY, getPropertyValue(app, MiniQlfSetupValidatorServiceImpl.QLF_MINI_ENABLED_KEY));
            // Passwords are not put into props; both are fetched and only one reaches the delegate
            // as a separate argument.
            final String oraPassword = getPropertyValue(app, "oracle.database.password");
            final String db2Password = getPropertyValue(app, "db2.database.password");

            final MiniQlfSetupValidatorServiceImpl delegate = new MiniQlfSetupValidatorServiceImpl();
            // The password is chosen by the same case-insensitive "ORACLE" test the delegate uses;
            // any other mode gets the DB2 password.
            delegate.validateMode(props, "ORACLE".equalsIgnoreCase(mode) ? oraPassword : db2Password);

        } catch (Exception e) {
            // Both the user-facing and the internal message carry the exception text, so a
            // delegate failure such as the full-to-mini downgrade refusal shows its own wording.
            ValidationMessage error = new ValidationMessage();
            error.setMessage(e.getMessage());
            error.setInternalMessage(e.getMessage());
            error.setSeverity(ValidationMessageType.error);
            error.setTargetId(((BaseNode) target).getId());
            errors.addError(error);
        }
    }

    /**
     * The provider is not kept, because this validator reads no attachments.
     */
    @Override
    public void setAttachmentProvider(AttachmentProvider provider) {
    }

    /**
     * Returns null when the property is absent; values annotated as network addresses are
     * rewritten into URL-friendly form.
     */
    private String getPropertyValue(Application app, String name) {
        String value = null;

        Property property = app.findPropertyByName(name);
        if (property != null) {
            value = property.getValue();
        }

        // The annotation is checked only when the property exists, so an absent setting still
        // returns null.
        if (property != null && property.hasAnnotation(AnnotationType.NETWORK_ADDRESS)) {
            value = InetAddressUtil.getUrlFriendlyIpAddress(value);
        }

        return value;
    }

    @Override
    public boolean isUiValidator() {
        return false;
    }
}
