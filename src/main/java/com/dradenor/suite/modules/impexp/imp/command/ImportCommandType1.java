/*
 * An empty class with no fields or methods.
 */
package com.dradenor.suite.modules.impexp.imp.command;

public class ImportCommandType1 {

}
