/*
 * Extends a permission-aware multi-select with an extra menu command that lets the user pick a
 * container and merge the entities it holds into the current selection. createWrappedComponent
 * adds the menu item, and its command builds a fresh single-selection panel through
 * getContainerSingleSelectModalPanel and shows it on the enclosing form panel. When a container is
 * chosen, its members are filtered through isPermissionEnabled, merged with the model's current
 * collection and written back through setObjectToModel. Both constructors fetch the
 * "permissionService" bean from the application context. The menu item's enablement check and the
 * member filter both rely on that service.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.multi;

import com.google.common.collect.Ordering;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.md.domain.container.SupplierContainer;
import com.dradenor.suite.modules.md.frontend.controls.select.single.AddContainerSingleSelectionModalPanel;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.wicket.model.IModel;
import org.springframework.context.ApplicationContext;

public class CContainerPermittableEntityMultiSelectImpl<T extends IDomainObject, S extends IEntityMultiSelectionModalPanel<T>> extends CPermittableEntityMultiSelectImpl<T, S> {

    
    /**
     * Bean name of the search engine resolved each time the container panel is built; it must be
     * set before the command runs, as the assert there checks.
     */
    private String searchEngineBeanName;
    /**
     * Raw class handed to the container panel through setEntityClass; subclasses pass the
     * container type here.
     */
    private Class entityClass;
    /**
     * Translation key used for the container panel's title.
     */
    private String titleKey;
    private PermissionService permissionService;

    /**
     * Grid-based variant: the caller supplies the grid, and the permission service is looked up
     * only after the base constructor has run.
     */
    public CContainerPermittableEntityMultiSelectImpl( final String wicketId, String modalPanelBeanName, PermittableDomainObjectCollectionGrid<T> grid, String entityIconName, String searchEngineBeanName, Class entityClass, String titleKey ) {
        super( wicketId, modalPanelBeanName, grid, entityIconName );
        this.searchEngineBeanName = searchEngineBeanName;
        this.entityClass = entityClass;
        this.titleKey = titleKey;
        permissionService = CommonUtil.getCtx().getBean( "permissionService", PermissionService.class );
    }

    /**
     * Field-name variant: the base class builds the grid from the field names, caption mapper,
     * domain class and ordering.
     */
    protected CContainerPermittableEntityMultiSelectImpl( String wicketId, String[] fieldNames, ICaptionMapper captionMapper, String modalPanelBeanName, String entityIconName , Class< ? extends IDomainObject > domainObjectClass, String searchEngineBeanName, Class entityClass, String titleKey, Ordering ordering ) {
        super( wicketId, fieldNames, captionMapper, modalPanelBeanName, entityIconName, domainObjectClass, ordering );
        this.searchEngineBeanName = searchEngineBeanName;
        this.entityClass = entityClass;
        this.titleKey = titleKey;
        permissionService = CommonUtil.getCtx().getBean( "permissionService", PermissionService.class );
    }

    @Override
    protected WMultiSelect< T > createWrappedComponent( String wicketId ) {
        // Each click builds and initialises a new panel, so the search engine bean and the model
        // reference are fetched again for every use.
        ClickableMenuItem addFromContainer = new ClickableMenuItem( "command.container", new ICommand( ) {

            @Override
            public void execute() {
                IEntitySingleSelectionModalPanel modalPanel = getContainerSingleSelectModalPanel();
                modalPanel.show( findFormPanel() );
            }
        }, false ) {
            @Override
            public boolean isEnabled() {
                // Enabled only when the base item is enabled and the current user holds VIEWKEY or
                // VIEWALL on the SupplierContainer class; entityClass is not consulted here.
                if( super.isEnabled() && ( permissionService.isAuthorizedFor( CurrentUser.get(), PermissionLevel.VIEWKEY, SupplierContainer.class ) || permissionService.isAuthorizedFor( CurrentUser.get(), PermissionLevel.VIEWALL, SupplierContainer.class ) ) ) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean isVisible() {
                // Shown only to internal users, and only when the base item is also visible.
                if( CurrentUser.get().isInternal() && super.isVisible() ) {
                    return true;
                }
                return false;
            }
        };
        // The container command is the only additional menu item attached to the component the
        // base class builds.
        return super.createWrappedComponent( wicketId ).setAdditionalMenuItems( Arrays.asList( new IClickableMenuItem[]{ addFromContainer } ) );
    }

    /**
     * Checked per object rather than per class: an entity passes only if it is not delete-flagged
     * and the user holds VIEWKEY or VIEWALL on its id/class pair, so a deleted entity is dropped
     * even for a user with VIEWALL.
     */
    private boolean isPermissionEnabled( BasicEntity object ){
        if( !object.isDeleteFlag() &&
            ( permissionService.isAuthorizedFor( CurrentUser.get(), PermissionLevel.VIEWKEY, object.toIdClassPair() ) || 
              permissionService.isAuthorizedFor( CurrentUser.get(), PermissionLevel.VIEWALL, object.toIdClassPair() ) ) )
            return true;

        return false;
    }

    public IEntitySingleSelectionModalPanel< ? extends Container > getContainerSingleSelectModalPanel() {
        assert searchEngineBeanName != null;
        ApplicationContext ctx = CommonUtil.getCtx();
        // The bean is cast to BaseSearchEngineImpl, so a bean of another type fails here with a
        // ClassCastException.
        BaseSearchEngineImpl searchEngine = ( BaseSearchEngineImpl )ctx.getBean( searchEngineBeanName );
        // Held in a final local so the anonymous panel can read the selection as it stands when a
        // container is picked, not when the panel was built.
        final IModel model = getModel();
        AddContainerSingleSelectionModalPanel modalPanel = new AddContainerSingleSelectionModalPanel( searchEngine ) {
            @Override
            protected void onContainerSelected( Container container ) {
                // Members are read from the selected container at the moment of choice.
                Set<BasicEntity> objects = container.getContainerObjectCollection( );
                // A HashSet is used, so an entity already in the selection is not added twice, and
                // the order of the result is not kept.
                Set<BasicEntity> newObjectCollection = new HashSet<BasicEntity>( );
                for ( BasicEntity entity : objects ){
                    if( isPermissionEnabled( entity ) )
                        newObjectCollection.add( entity );
                }
                // Existing selection is added after the filter, so entries already selected stay
                // even if they would now fail the check. Example: members A, B (deleted), C with
                // selection C, D give {A, C, D}.
                newObjectCollection.addAll( ( Collection )model.getObject() );
                // The merged set replaces the model's collection as a whole.
                setObjectToModel( ( Collection )newObjectCollection );
            }
        };
        // Register, entity class and title are set before init() so the panel is initialised with
        // them.
        modalPanel.setnServiceRegister( ctx.getBean( NServiceRegister.class ) );
        modalPanel.setEntityClass( entityClass );
        modalPanel.setTitle( new TranslatableLabel( titleKey ) );
        modalPanel.init();
        return modalPanel;
    }
}
