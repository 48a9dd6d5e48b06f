/*
 * Pairs a placeholder name with the path to its value and splits that path at its first dot. The
 * part before the dot is the key of the starting object, and the rest is the path within that
 * object.
 */
package com.dradenor.suite.kernel.notification.util.variables;

/**
 * Variable of notification texts: its placeholder (the name between '%', e.g.
 * "%Notification.Receiver.Person.firstName%") is replaced with the value found along the path,
 * whose first element names the object (e.g. "Notification.Account.Person.firstName").
 * Variables are equal when their names are.
 */
public class NotificationVariable {

    private static final String DELIMITER = "%";

    private final String name;

    private final String path;

    /**
     * Neither argument is checked. The name must be non-null for equals and hashCode, and the path
     * must be non-null for the split methods.
     */
    public NotificationVariable(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The placeholder as written in subjects and texts.
     */
    public String getFullName() {
        return DELIMITER + name + DELIMITER;
    }

    /**
     * The key of the object the path starts from.
     */
    public String getObjectKey() {
        int dot = path.indexOf('.');
        // For example, "Notification.Account.Person.firstName" gives "Notification", and a path
        // without a dot is itself the key.
        return dot < 0 ? path : path.substring(0, dot);
    }

    /**
     * The path below that object, or null if the path is the object itself.
     */
    public String getPathWithoutObject() {
        int dot = path.indexOf('.');
        // Only the first dot counts, so that same example gives "Account.Person.firstName".
        return dot < 0 ? null : path.substring(dot + 1);
    }

    @Override
    public boolean equals(Object obj) {
        // The path is ignored, so two variables with one name but different paths are equal and a
        // set keeps only one of them.
        return obj instanceof NotificationVariable && name.equals(((NotificationVariable) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
