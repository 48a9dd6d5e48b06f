package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.model.components.tab.IMTab;

import java.util.Set;

/**
 * Init form panel processor.
 */
public interface InitProcessor extends ICreatingProcessor {
    /**
     * Create new form. It use default tab add policy
     * 
     * @param uniqueCode - IDomainObjectFormPanel unique code
     *
     * @return IDomainObjectFormPanel created IDomainObjectFormPanel
     *
     * @see IDomainObjectFormPanel
     */
    IDomainObjectFormPanel process(String uniqueCode);

    /**
     * Create new form, initalise form data with some entity.
     * It use "initialise by own id" policy
     *
     * @param dto IDomainObject
     * @param uniqueCode String
     * @return IDomainObjectFormPanel
     */
    IDomainObjectFormPanel process(final IDomainObject dto, final String uniqueCode);

    /**
     * Create new form panel using special tab
     *
     * @param uniqueCode String
     * @param tab IMTab
     * @return IDomainObjectFormPanel
     */
    IDomainObjectFormPanel process(final String uniqueCode, IMTab tab);

    /**
     * Submit object for initialisation
     * @param dto
     * @param uniqueCode
     * @param tab
     * @return IDomainObjectFormPanel
     */
    IDomainObjectFormPanel process(final IDomainObject dto, final String uniqueCode, IMTab tab);

    /**
     * Create new form with the given attributes.
     *
     * @param uniqueCode String
     * @param attributes Set
     * @return IDomainObjectFormPanel
     */
    IDomainObjectFormPanel process(final String uniqueCode, final Set attributes);

}
