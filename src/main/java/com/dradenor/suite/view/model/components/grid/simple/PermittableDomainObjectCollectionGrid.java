package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Implementation of IMPlainGrid. User of this class can directly instantiate it
 * and provide list of domain objects to display and functionality will be ready
 * for use.
 *
 * @param <DO> Domain object class
 */
@Configurable
public class PermittableDomainObjectCollectionGrid<DO extends IDomainObject> extends SimpleCollectionGrid<DO>
        implements InitializingBean {

    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    @Autowired
    PermissionUtilImpl permissionUtil;

    /**
     * Used for the permission lookup and for the entity name in column checks; while null,
     * updatePermissionsInfo passes null to the permission service.
     */
    protected Class domainObjectClass;
    /**
     * Ids of the rows the user may see; null means no restriction was computed yet, and every row
     * then counts as visible.
     */
    protected List<Long> permittedObjectsForMultiSelect;

    /**
     * Shows strategy for permission checking for current grid
     */
    protected PERMISSION_CHECK_STRATEGY checkStrategy;

    /**
     * Constructor.
     *
     * @param fieldNameList  List of field that should be displayed in grid.
     * @param captionMapper  Caption mapper for mapping grid field to label.
     */
    public PermittableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper) {
        this(fieldNameList, captionMapper, null);
    }

    /**
     * Constructor.
     *
     * @param fieldNameList  List of field that should be displayed in grid.
     * @param captionMapper  Caption mapper for mapping grid field to label.
     */
    public PermittableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper, Class domainObjectClass) {
        this(fieldNameList, null, captionMapper, domainObjectClass);
    }

    /**
     * Constructor.
     *
     * @param fieldNameList   List of field that should be displayed in grid.
     * @param objectList      List of objects that should be displayed in the grid.
     * @param captionMapper   Caption mapper for mapping grid field to label.
     */
    public PermittableDomainObjectCollectionGrid(
            String[] fieldNameList, Collection<DO> objectList, ICaptionMapper captionMapper, Class domainObjectClass) {
        super(fieldNameList, captionMapper);

        // Row-level checking is the default; call setCheckStrategy to switch to column-level or
        // combined checks.
        checkStrategy = PERMISSION_CHECK_STRATEGY.CHECK_ROWLEVEL_VIEWASSIGNED;

        // Calls the superclass setter directly, so no permission lookup runs while the injected
        // services and the class are not yet set.
        super.setObjectCollection(objectList);

        //must be set before updating permission data
        this.domainObjectClass = domainObjectClass;

        // Runs from the constructor before subclass fields are initialized, so overrides must not
        // rely on their own field values.
        addCustomRepresenters();
    }

    @Override
    public void setObjectCollection(Collection<DO> objectCollection) {
        super.setObjectCollection(objectCollection);
        // A null or empty collection keeps the previous permitted id list, which is not cleared
        // here.
        if (objectCollection != null && !objectCollection.isEmpty()) {
            updatePermissionsInfo();
        }
    }

    @Override
    public void addObject(final DO object) {
        super.addObject(object);

        // Recomputes the permitted ids for the whole collection on each single add.
        updatePermissionsInfo();
    }

    @Override
    public void removeObject(final DO object) {
        super.removeObject(object);

        updatePermissionsInfo();
    }

    /**
     * This method must be used if in constructor null or calculated value was used.
     *
     * @param domainObjectClass - domain object class
     */
    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    protected void updatePermissionsInfo() {
        // Replaces the list on each call; it is later matched against row ids with contains, so
        // its size affects every visibility check.
        permittedObjectsForMultiSelect = permissionService.getPermittedObjectsForMultiSelect(getObjectCollection(), domainObjectClass);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // First permission lookup after injection, covering objects passed to the constructor.
        updatePermissionsInfo();
    }

    /**
     * Hook for registering custom column representers. Override this method in child classes
     * to add own representers.
     */
    protected void addCustomRepresenters() {
    }

    /**
     * The field key is the entity name plus a dot plus the field name, e.g. "Order.amount";
     * domainObjectClass must be set for this.
     */
    private boolean isCellWithViewPermission(DO analyzableObject, String fieldName) {
        return permissionUtil.isPermittedForView(
                analyzableObject,
                MetadataUtil.getStaticEntityByClass(domainObjectClass).getName() + "." + fieldName,
                true);
    }

    protected boolean isRowWithViewPermission(DO analyzableObject) {
        if (permittedObjectsForMultiSelect == null) {
            return true;
        } else {
            // Rows whose id is null or not in the list are hidden.
            return permittedObjectsForMultiSelect.contains(analyzableObject.getId());
        }
    }

    /**
     * Returns whether current cell is visible to user or not
     *
     * @return whether the cell with specified cell data object should be displayed
     */
    @Override
    public boolean isCellVisible(DO rowObject, String fieldName, Object fieldValue) {
        // A null strategy makes this switch throw a NullPointerException before the fallback
        // exception below is reached.
        switch (checkStrategy) {
            case CHECK_ROWLEVEL_VIEWASSIGNED:
                return isRowWithViewPermission(rowObject);
            case CHECK_COLUMNLEVEL:
                return isCellWithViewPermission(rowObject, fieldName);
            case ALL:
                // Both checks must pass; the column check runs only if the row check succeeds.
                if (isRowWithViewPermission(rowObject) && isCellWithViewPermission(rowObject, fieldName)) {
                    return true;
                } else {
                    return false;
                }
        }
        throw new InfrastructureException("Unsupported value for enum PERMISSION_CHECK_STRATEGY");
    }

    private IDomainObject getDomainObject(ICellData analyzableObject) {
        return (IDomainObject) analyzableObject.getRow().getObject();
    }

    /**
     * Returns the unmodifiable list of persisted objects id's in object collection grid
     */
    public List<Long> getPermittedObjectsForMultiSelect() {
        // Callers get a read-only view, or an empty list when nothing was computed yet.
        return (permittedObjectsForMultiSelect != null) ? Collections.unmodifiableList(permittedObjectsForMultiSelect) : Collections.emptyList();
    }

    public PERMISSION_CHECK_STRATEGY getCheckStrategy() {
        return checkStrategy;
    }

    public void setCheckStrategy(PERMISSION_CHECK_STRATEGY checkStrategy) {
        this.checkStrategy = checkStrategy;
    }

    /** All available strategies */
    public enum PERMISSION_CHECK_STRATEGY {
        /**Check permissions on row level and ignore permission to view assigned to column fields*/
        CHECK_ROWLEVEL_VIEWASSIGNED,
        /**Check permissions on column level*/
        CHECK_COLUMNLEVEL,
        /**Use combination of  CHECK_ROWLEVEL_VIEWASSIGNED and CHECK_COLUMNLEVEL  strategies*/
        ALL
    }
}
