/*
 * Adds nothing of its own; all behaviour comes from BaseSupplierVsmEventHandler.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

public class SupplierVsmUpdatedEventHandler extends BaseSupplierVsmEventHandler {

}
