package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.view.model.components.tab.IMTab;

/**
 * Open form panel processor.
 */
public interface OpenProcessor extends ICreatingProcessor {
    /**
     * Opens existing form.
     *
     * @param idClassPair    -
     * @param uniqueCode     - IDomainObjectFormPanel unique code
     * @return internal form
     */
	<DO extends IDomainObject> IDomainObjectFormPanel<DO> process(IdClassPair idClassPair, String uniqueCode);

    /**
     * Open existing form page, use special tab. Tab will redraw by selected IMTab.
     *
     * @param idClassPair IdClassPair to open
     * @param uniqueCode code by which should by IDomainObjectFormPanel content create
     * @param tab where new tab should by add
     * @return internal form panel
     */
	<DO extends IDomainObject> IDomainObjectFormPanel<DO> process(IdClassPair idClassPair, String uniqueCode, IMTab tab);

    /**
     * Open existing form page, use special tab. Tab will redraw by selected IMTab.
     *
     * @param idClassPair -
     * @param uniqueCode -
     * @param tab -
     * @param readOnly use DataView
     * @return internal form
     */
	@Deprecated
	IDomainObjectFormPanel process(IdClassPair idClassPair, String uniqueCode, IMTab tab, boolean readOnly);

    /**
     * Opens existing form. It use default tab add policy
     *
     * @param idClassPair -
     * @param uniqueCode -
     * @param readOnly use DataView
     * @return internal form
     */
	IDomainObjectFormPanel process(IdClassPair idClassPair, String uniqueCode, boolean readOnly);

    /**
     * Opens existing form. It use default tab add policy
     *
     * @param openObjectIdentity - Reference, ID or UniqueCode
     * @param uniqueCode -
     * @return internal form
     */
	IDomainObjectFormPanel process(IOpenObjectIdentity openObjectIdentity, String uniqueCode);

    /**
     * Open existing form page, use special tab. Tab will redraw by selected IMTab.
     *
     * @param openObjectIdentity - Reference, ID or UniqueCode
     * @param uniqueCode -
     * @param tab -
     * @return internal form
     */
	IDomainObjectFormPanel process(IOpenObjectIdentity openObjectIdentity, String uniqueCode, IMTab tab);

    /**
     * Open IDomainObjectFormPanel by type or as dataview.
     *
     * @param openObjectIdentity
     * @param uniqueCode
     * @param tab
     * @param readOnly
     * @return internal form
     */
	@Deprecated
	IDomainObjectFormPanel process(IOpenObjectIdentity openObjectIdentity, String uniqueCode, IMTab tab, boolean readOnly);
}
