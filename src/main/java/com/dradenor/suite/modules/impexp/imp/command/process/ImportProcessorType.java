/*
 * Kinds of import processor; StandartChecker reports SYNTACTICAL_CHECKER.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

public enum ImportProcessorType {
  SYNTACTICAL_CHECKER, SEMANTIC_CHECKER, PERSITER, EXPORTER;
}
