package com.dradenor.suite.kernel.hibernate;

/**
 * Db common constants.
 *
 */
public class DBConstants {

    /**
     * Hibernate source dialect properties key.
     */
    public static final String HIBERNATE_DIALECT_PROPERTY_KEY = "hibernate.dialect";

    /**
     * Schema updater mode property key.
     */
    public static final String SCHEMA_UPDATER_MODE_PROPERTY_KEY = "schemaUpdater.mode";
}
