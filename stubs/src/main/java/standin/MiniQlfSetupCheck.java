// Stand-in for the appliance installer's validation step (com.melnenix.echos, not rebuilt here) for the Mini-QLF setup
// validator plug-in: builds the installer's node tree with the Oracle database settings of its command line and the
// Mini-QLF edition requested, calls the plug-in's validate as the installer does, and prints the validation messages.
// mvn -q exec:java@mini-qlf-check -Dexec.args="jdbc:oracle:thin:@//HOST:PORT/SID USER PASSWORD"
package standin;

import com.dradenor.suite.qlf.mini.validation.MiniQlfSetupValidatorServiceEchosPlugin;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.Application;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.Property;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.PropertyScreen;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessage;
import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiniQlfSetupCheck {

    public static void main(String[] args) {
        ValidationMessages messages = args.length == 3 ? validate(args[0], args[1], args[2]) : null;
        if (messages == null) {
            System.out.println("usage: jdbc:oracle:thin:@//HOST:PORT/SID USER PASSWORD");
            return;
        }
        for (ValidationMessage message : messages.getErrors()) {
            System.out.println(message.getSeverity() + ": " + message.getMessage());
        }
    }

    /** The plug-in's messages for the settings; null when the URL is not jdbc:oracle:thin:@//HOST:PORT/SID. */
    public static ValidationMessages validate(String url, String user, String password) {
        Matcher address = Pattern.compile("jdbc:oracle:thin:@//(.+):(\\d+)/(.+)").matcher(url);
        if (!address.matches()) {
            return null;
        }
        Application app = new Application();
        PropertyScreen database = new PropertyScreen();
        database.setId("database");
        app.addChild(database);
        String[][] settings = {{"select.database", "ORACLE"}, {"oracle.database.host", address.group(1)}, {"oracle.database.port", address.group(2)},
            {"oracle.database.sid", address.group(3)}, {"oracle.database.user", user}, {"oracle.database.password", password},
            {"mini.qlf.enabled", "true"}, {"db2.database.username", ""}, {"db2.database.password", ""}, {"db2.database.schema", ""},
            {"db2.database.ip", ""}, {"db2.database.port", ""}, {"db2.database.sid", ""}};
        for (String[] setting : settings) {
            Property property = new Property();
            property.setName(setting[0]);
            property.setValue(setting[1]);
            database.addChild(property);
        }
        ValidationMessages messages = new ValidationMessages();
        new MiniQlfSetupValidatorServiceEchosPlugin().validate(database, messages);
        return messages;
    }
}
