package com.dradenor.suite.modules.config;

/**
 * Protected object type guarding the editing of the system configuration; it has no members.
 */
final public class SystemConfigurationProtectedObject {

}
