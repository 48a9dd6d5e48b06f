/*
 * Form panel for internal persons that reuses PersonFormPanel's toolbar and behaviour unchanged.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.persons.domain.InternalPerson;

public class InternalPersonFormPanel<BIP extends InternalPerson> extends PersonFormPanel<BIP> {

}
