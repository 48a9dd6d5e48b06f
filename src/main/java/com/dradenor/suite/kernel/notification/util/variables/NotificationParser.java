/*
 * Replaces resolved variable names with their values: parse substitutes within one string, and
 * parseNotification applies it to a notification's subject and text in place.
 */
package com.dradenor.suite.kernel.notification.util.variables;

import com.dradenor.suite.kernel.notification.domain.Notification;

import java.util.Map;

public class NotificationParser {


    /**
     * Impure method- producing side-effect!
     * Transform parameters of the notification
     *
     * @param notification                 Notification to transformation
     * @param notificationVariablesMap Map of all notifications variables with
     *                                 theirs resolving
     */


    public static void parseNotification(Notification notification,
                                         Map<String, String> notificationVariablesMap) {

        // Overwrites subject and text, so a null subject or text becomes an empty string
        // afterwards.
        notification.setSubject(parse(notification.getSubject(),
                notificationVariablesMap));
        notification.setText(parse(notification.getText(),
                notificationVariablesMap));

    }

    public static String parse(String text,
                               Map<String, String> notificationVariablesMap) {
        if (text == null) {
            text = "";
        }
        // Each key is replaced literally wherever it occurs, since String.replace takes no regex.
        // Keys are visited in the map's iteration order, so a value that contains another key may
        // or may not be replaced again.
        for (Map.Entry e : notificationVariablesMap.entrySet()) {
            if (text.indexOf((String) e.getKey()) != -1) {
                text = text.replace((String) e.getKey(), (String) e.getValue());
            }
        }
        return text;
    }

}
