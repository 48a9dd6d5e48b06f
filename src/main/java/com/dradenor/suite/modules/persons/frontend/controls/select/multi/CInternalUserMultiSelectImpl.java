/*
 * Multi-select control for internal user accounts that works with permission-aware grids and uses
 * the newInternalUserMultiSelectFormModalPanel bean. The grid constructors pass the grid to the
 * superclass. The field-name constructors pass property paths, a caption mapper and
 * InternalAccount.class instead. Both routes add an AccountWithPersonRestrictionCallback. The
 * no-argument constructor supplies default paths and captions built from the internalPerson key
 * prefix.
 */
package com.dradenor.suite.modules.persons.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.account.datasource.AccountWithPersonRestrictionCallback;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CInternalUserMultiSelectImpl
        extends CPermittableEntityMultiSelectImpl<InternalAccount, NewEntityMultiSelectionModalPanel<InternalAccount>> {


    /**
     * Paths are relative to InternalAccount. Email is the account's own, while the names and the
     * organization name are reached through person.
     */
    private static final String[] DEFAULT_FIELD_NAMES = new String[]{"person.firstName", "person.lastName", "email", "person.organization.name"};
    /**
     * Handed to PrefixCaptionMapper by the no-argument constructor. It shares the internalPerson
     * key area with the person multi-select but stops one segment earlier.
     */
    private static final String DEFAULT_CAPTION_MAPPER_PREFIX = "simpleTableColumn.internalPerson.";

    protected static final String MODAL_PANEL_BEAN_NAME = "newInternalUserMultiSelectFormModalPanel";
    /**
     * The same icon name as the DTO-based internal user multi-select.
     */
    protected static final String ENTITY_ICON_NAME = "internalAccount";

    public CInternalUserMultiSelectImpl(String wicketId, PermittableDomainObjectCollectionGrid<InternalAccount>  grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    public CInternalUserMultiSelectImpl(PermittableDomainObjectCollectionGrid<InternalAccount>  grid) {
        this("control", grid);
    }


    public CInternalUserMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        // Unlike the grid constructor, this route passes InternalAccount.class to the superclass
        // along with the paths and caption mapper.
        super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, InternalAccount.class);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    public CInternalUserMultiSelectImpl(String[] fieldNames,
                                        ICaptionMapper captionMapper) {
        this("control", fieldNames, captionMapper);
    }


    /**
     * Chains through the two-argument constructor into the three-argument one, so the restriction
     * callback is still added.
     */
    public CInternalUserMultiSelectImpl() {
        this(DEFAULT_FIELD_NAMES,
                new PrefixCaptionMapper(DEFAULT_CAPTION_MAPPER_PREFIX));
    }

    @Override
    protected WMultiSelect<InternalAccount> createWrappedComponent(String wicketId) {
        // Keeps the superclass widget and returns what setAdjustable(true) yields for it.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
