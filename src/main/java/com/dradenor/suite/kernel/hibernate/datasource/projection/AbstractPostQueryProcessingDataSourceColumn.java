package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Projection;

/**
 * The class is the ancestor for the hibernate columns which provide data
 * processing of the query results.
 * 
 */
public abstract class AbstractPostQueryProcessingDataSourceColumn extends PropertyHibernateDataSourceColumn implements IPostQueryProcessingDataSourceColumn {

    /**
     * Resolved once per instance when it is created, so every check on this column reuses the same
     * hidden-label text.
     */
    protected final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();

    /**
     * Injected by name; columns built with the single-argument or default constructor have no
     * service until injection or setPermissionService runs, and every permission check
     * dereferences it.
     */
    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    protected  PermissionUtil permissionUtil = new PermissionUtilImpl();

    protected DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    /**
     * Columns constructor with the declaration of column data property.
     * 
     * @param property
     *            the path to future resolve the data through class properties
     * */
    public AbstractPostQueryProcessingDataSourceColumn(String property) {
        super(property);
    }

    /**
     * For use outside injection: runs the property constructor first, then sets the service
     * directly.
     */
    public AbstractPostQueryProcessingDataSourceColumn(String property, PermissionService permissionService) {
        this(property);
        this.permissionService = permissionService;
    }

    /**
     * Default columns constructor.
     */
    public AbstractPostQueryProcessingDataSourceColumn() {
        super();
    }

    /**
     * Checks if the current user has permissions 'VIEW_ALL' or 'VIEW_KEY' on
     * the specified entity.
     * 
     * @param idClassPair
     * @return true if the current user has permissions 'VIEW_ALL' or 'VIEW_KEY'
     *         on the specified entity.
     */
    @SuppressWarnings("unchecked")
    protected boolean checkViewPermissions(IdClassPair idClassPair) {
        // VIEWKEY is asked only when VIEWALL is refused, because the || short-circuits.
        return this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, idClassPair)
                || this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, idClassPair);
    }

    /**
     * Checks if the current user has permissions 'VIEW_ASSIGNED' ond this
     * object or any other connected object: - for IAccountParticipant - account
     * and connected person - for any other object - the object itself
     * 
     * @param domainObject
     * @return true if the permissions are present
     */
    protected boolean checkViewPermissionsForAssignedObject(IDomainObject domainObject) {
        // Starts at true, so an object yielding no permittable objects counts as permitted; each
        // further object must also pass.
        boolean permissionGranted = true;

        for (final IDomainObject permittableObject : getPermittableObjects(domainObject)) {
            // Once one object is refused, the && short-circuits and the service is not called for
            // the rest.
            permissionGranted = permissionGranted
                    && this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, permittableObject.toIdClassPair());
        }

        return permissionGranted;
    }

    /**
     * Checks if the current user has permissions 'VIEW_ALL' on this object or
     * any other connected object: - for IAccountParticipant - account and
     * connected person - for other objects - no difference
     * 
     * @param clazz
     *            The class of objects
     * @return true if the permissions are present
     */
    @SuppressWarnings("unchecked")
    protected boolean checkViewPermissionsForClass(Class<? extends IDomainObject> clazz) {
        // Every permittable class needs VIEWALL; for an IAccountParticipant that means both
        // Account and Person.
        boolean permissionGranted = true;

        for (final Class<? extends IDomainObject> permittableClass : getPermittableClasses(clazz)) {
            permissionGranted = permissionGranted
                    && this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, permittableClass);
        }

        return permissionGranted;
    }

    /**
     * Checks if the current user has permissions 'VIEW_ASSIGNED' ond this class
     * of objects or any other connected objects: - for IAccountParticipant -
     * account and connected person - for other objects - no difference
     * 
     * @param clazz
     *            The class of objects
     * @return true if the permissions are present
     */
    protected boolean checkViewPermissionsForAssignedClass(Class<? extends IDomainObject> clazz) {
        // Same all-must-pass rule as the VIEWALL class check, but at VIEWASSIGNED level.
        boolean permissionGranted = true;

        for (final Class<? extends IDomainObject> permittableClass : getPermittableClasses(clazz)) {
            permissionGranted = permissionGranted
                    && this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, permittableClass);
        }

        return permissionGranted;
    }

    /**
     * 
     * @param object
     * @return the list of object that can be taken as permittable objects: - for IAccountParticipant - account and the connected person 
     * - for other objects - the object itself 
     */
    @SuppressWarnings("unchecked")
    protected List<IDomainObject> getPermittableObjects(Object object) {
        // Order is account first, then person, so a refusal on the account skips the person check.
        final List<IDomainObject> permittableObjects = new ArrayList<IDomainObject>();

        if (object instanceof IAccountParticipant) {
            // The account itself is not null-checked; only its person is optional.
            permittableObjects.add(((IAccountParticipant) object).getAccount());

            // An account without a person contributes just one entry.
            if (((IAccountParticipant) object).getAccount().getPerson() != null) {
                permittableObjects.add(((IAccountParticipant) object).getAccount().getPerson());
            }
        } else {
            // The cast fails with ClassCastException for anything that is neither an
            // IAccountParticipant nor an IDomainObject.
            permittableObjects.add((IDomainObject) object);
        }

        return permittableObjects;
    }

    /**
     * 
     * @param clazz
     *            The class of objects
     * @return the list of classes that can be taken as permittable classes:
     *         - for IAccountParticipant - account and the person 
     *         - for other objects - the object itself 
     */
    protected List<Class<? extends IDomainObject>> getPermittableClasses(Class clazz) {
        final List<Class<? extends IDomainObject>> permittableClasses = new ArrayList<Class<? extends IDomainObject>>();

        // Checked with isAssignableFrom, so subtypes of IAccountParticipant also map to Account
        // and Person.
        if (IAccountParticipant.class.isAssignableFrom(clazz)) {
            permittableClasses.add(Account.class);
            permittableClasses.add(Person.class);
        } else {
            // Other classes are returned as given.
            permittableClasses.add(clazz);
        }

        return permittableClasses;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
        // The database returns only a placeholder -1 for this column; subclasses fill the real
        // value after the query.
        return AdvancedProjections.constant(-1);
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }
}
