/*
 * Form panel for external persons that reuses PersonFormPanel's toolbar and behaviour unchanged.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.persons.domain.ExternalPerson;

public class ExternalPersonFormPanel<BEP extends ExternalPerson> extends PersonFormPanel<BEP> {

}
