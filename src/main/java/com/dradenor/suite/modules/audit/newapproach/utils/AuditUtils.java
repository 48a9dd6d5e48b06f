package com.dradenor.suite.modules.audit.newapproach.utils;

import org.apache.commons.lang.Validate;

public class AuditUtils {

    /** Проверка на то является ли класс аудиторским
     */
    public static boolean isAuditClass(String className)
    {
        Validate.notNull(className);
        // Case-insensitive prefix test, so "auditLog" and "AUDIT_X" both match.
        return className.toUpperCase().startsWith("AUDIT");
    }

}
