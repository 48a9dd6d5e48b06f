/*
 * Multi-select control for external user accounts that works with permission-aware grids and uses
 * the newExternalUserMultiSelectFormModalPanel bean. The grid constructors hand the grid to the
 * superclass. The field-name constructors instead pass property paths, a caption mapper and
 * ExternalAccount.class. Both routes add an AccountWithPersonRestrictionCallback. The no-argument
 * constructor supplies default paths and a prefix-based caption mapper.
 */
package com.dradenor.suite.modules.persons.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.account.datasource.AccountWithPersonRestrictionCallback;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CExternalUserMultiSelectImpl
        extends CPermittableEntityMultiSelectImpl<ExternalAccount, NewEntityMultiSelectionModalPanel<ExternalAccount>> {

    /**
     * Paths are relative to ExternalAccount. Email is read from the account itself, the names come
     * through person, and the last path reaches the person's supplier name.
     */
    private static final String[] DEFAULT_FIELD_NAMES = new String[]{"person.firstName", "person.lastName", "email", "person.supplier.name"};
    /**
     * Handed to PrefixCaptionMapper by the no-argument constructor to build column captions.
     */
    private static final String DEFAULT_CAPTION_MAPPER_PREFIX = "simpleTableColumn.externalPerson.";

    protected static final String MODAL_PANEL_BEAN_NAME = "newExternalUserMultiSelectFormModalPanel";
    protected static final String ENTITY_ICON_NAME = "externalAccount";

    public CExternalUserMultiSelectImpl(String wicketId, PermittableDomainObjectCollectionGrid<ExternalAccount>  grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    public CExternalUserMultiSelectImpl(PermittableDomainObjectCollectionGrid<ExternalAccount>  grid) {
        this("control", grid);
    }


    public CExternalUserMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        // Unlike the grid constructor, this route passes ExternalAccount.class to the superclass
        // together with the paths and caption mapper.
        super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, ExternalAccount.class);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    public CExternalUserMultiSelectImpl(String[] fieldNames,
                                 ICaptionMapper captionMapper) {
        this("control", fieldNames, captionMapper);
    }


    /**
     * Chains through the two-argument constructor into the three-argument one, so the restriction
     * callback is still added.
     */
    public CExternalUserMultiSelectImpl() {
        this(DEFAULT_FIELD_NAMES,
                new PrefixCaptionMapper(DEFAULT_CAPTION_MAPPER_PREFIX));
    }

    @Override
    protected WMultiSelect<ExternalAccount> createWrappedComponent(String wicketId) {
        // Keeps the superclass widget and returns what setAdjustable(true) yields for it.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
