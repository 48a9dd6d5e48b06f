/*
 * Decides whether an account may view a domain object, or one attribute reached through a dotted
 * metadata path, using the VIEWALL, VIEWKEY and VIEWASSIGNED levels checked by permissionService.
 * permissionsMetadataService says which classes are protected and which attributes are key
 * attributes; an unprotected class passes without any permission lookup. The path variant checks
 * the root entity first. It then walks the path's relations one at a time, reads each related
 * object through FieldAccessor and optionally checks VIEWASSIGNED on it, and finally checks the
 * target attribute against the object it reached. Where no object is available, the checks use
 * class-level permissions.
 */
package com.dradenor.suite.modules.account.util.impl;

import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.InnerRelation;
import com.dradenor.suite.metadata.model.newapproach.OuterRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * {@link PermissionUtil} implementer.
 * 
 * TODO refactor, optimize and describe algorithm
 * 
 */
@Configurable
public class PermissionUtilImpl implements PermissionUtil {

    /** Logger. */
    Logger logger = Log.getLogger(PermissionUtilImpl.class);

    /**
     * Service to check permissions.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    /**
     * Service to get permission metadata.
     */
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    /** {@inheritDoc} */
    @Override
    public boolean isPermittedForView(final IDomainObject domainObject,
            final Account account) {
        // Permitted unless the class is protected and the account holds neither VIEWALL nor
        // VIEWKEY on this object's id/class pair; VIEWASSIGNED alone is not enough in this
        // overload.
        if (permissionsMetadataService
                .isProtectedObjectTypePresentForClass(domainObject.getClass())
                && !permissionService.isAuthorizedFor(account,
                        PermissionLevel.VIEWALL, domainObject.toIdClassPair())
                && !permissionService.isAuthorizedFor(account,
                        PermissionLevel.VIEWKEY, domainObject.toIdClassPair())) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPermittedForView(final IDomainObject domainObject) {
        return isPermittedForView(domainObject, CurrentUser.get());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPermittedForView(final IDomainObject domainObject,
            final String fieldNameWithPath, final boolean checkJunction) {
        return isPermittedForView(domainObject, fieldNameWithPath,
                CurrentUser.get(), checkJunction);
    }

    /**
     * Verify permission to access domain object path chunk.
     * 
     * Attribute which should be verified is specified by 'path' parameter and
     * 'domainObject' parameter is used for traversing junctions.
     * 
     * @param domainObject
     *            Object against which permission is verifed
     * @param fieldNameWithPath
     *            Verifying path
     * @param account
     *            Account for which permission is verifying
     * @param checkJunction
     *            Whether junctions on the path are verified too
     * 
     * @return <code>false</code> if no permission to access given path
     *         <code>true</code> otherwise
     */
    @Override
    public boolean isPermittedForView(final IDomainObject domainObject,
            String fieldNameWithPath, final Account account,
            final boolean checkJunction) {
        // These asserts act only when assertions are enabled; otherwise a null account fails at
        // account.getLogin() just below.
        assert fieldNameWithPath != null;
        assert account != null;
        logger.info("isPermittedForView was called with parameters: domainObject = "
                + domainObject
                + ", path = "
                + fieldNameWithPath
                + ", for account = " + account.getLogin());

        // The rest of the method works on this normalized string, and cropAttributePart removes
        // exactly one delimiter character before the attribute name.
        fieldNameWithPath = StringUtil
                .transformToSameMetadataDelimiter(fieldNameWithPath);

        final AttributePath path = MetadataUtil
                .stringToEntity(fieldNameWithPath);
        final IEntity root = path.getRoot();
        // A path ending in a complex object has no plain attribute. Its last step is appended as a
        // relation by fixLastRelationAmbiguous, so the final attribute check passes trivially and
        // the object is checked as a junction instead.
        final IAttribute attribute = MetadataUtil
                .isPathMappedToComplexObject(path) ? null : path.getAttribute();
        // Copied into a new list because fixLastRelationAmbiguous may append to it.
        final List<IRelation> relationsOnPath = new ArrayList<IRelation>();
        relationsOnPath.addAll(path.getRelations());

        fixLastRelationAmbiguous(path, relationsOnPath);

        // Starts at -1 so that the first junction returned by junctionNext is relation 0.
        int current = -1; // junction index
        Object currentObject = domainObject;
        final int pathLength = relationsOnPath.size();
        // verify root entity access
        if (!permittedByViewAll(domainObject, root, account)
                && !permittedByViewKeyOrKeyAttributesString(domainObject, root,
                        cropAttributePart(fieldNameWithPath, attribute),
                        account)
                && !permittedByViewKeyOrKeyAttributesString(domainObject, root,
                        fieldNameWithPath, account)) {
            // Denied only when all three root checks fail. The root passes with VIEWALL, or with
            // VIEWKEY or VIEWASSIGNED when either the cropped path or the whole path names the
            // root or one of its key attributes. For example, "Person.name" crops to "Person",
            // which isKeyAttribute accepts as the bare entity.
            return false;
        }
        int next;
        // Because junctionNext returns current+1, each relation is its own junction. For relations
        // [address, city] the loop visits [address] and then [city], and it stops when next
        // reaches 2.
        while ((next = junctionNext(current, relationsOnPath)) < pathLength) {
            // Stops with an error if the junction index fails to advance, which would otherwise
            // loop forever.
            if (next <= current) {
                throw new InternalError("cycle is obsessed");
            }
            // A sublist from current+1 to next inclusive; with single steps it holds exactly one
            // relation, as isJunctionPermitted asserts.
            final List<IRelation> junctionPath =
                    relationsOnPath.subList(current + 1, next + 1);

            // Once the current object is null or a Collection, nextObject yields null for every
            // later step, so the remaining junctions see null.
            final Object nextObject = nextObject(currentObject, junctionPath);
            assert nextObject == null || nextObject instanceof IDomainObject
                    || nextObject instanceof Collection;

            // With checkJunction false the path is still traversed, but only the root and the
            // final attribute are checked.
            if (checkJunction
                    && !isJunctionPermitted(currentObject, junctionPath,
                            nextObject, account)) {
                return false;
            }

            current = next;
            // could be IDomainOject or Collection
            currentObject = nextObject;
        }

        // currentObject may be null or a Collection at this point. A Collection is passed on as
        // null, so its attribute is checked by class only.
        return isAttributePermitted(currentObject instanceof Collection ? null
                : currentObject, attribute, account);
    }

    /**
     * Removes the attribute name and the one delimiter before it, using the name's last
     * occurrence. For example, "Person.address.city" with attribute city gives "Person.address".
     * The input is returned unchanged when there is no attribute name, and the method throws when
     * the name is not found or starts the string.
     */
    private String cropAttributePart(String fieldNameWithPath,
            final IAttribute attribute) {
        if (attribute == null || attribute.getName() == null
                || attribute.getName().equals("")) {
            return fieldNameWithPath;
        }
        int beginAttributeIndex =
                fieldNameWithPath.lastIndexOf(attribute.getName());
        if (beginAttributeIndex <= 0) {
            throw new RuntimeException(""); // TODO exception message
        }
        fieldNameWithPath =
                fieldNameWithPath.substring(0, beginAttributeIndex - 1);
        return fieldNameWithPath;
    }

    private boolean isAttributePermitted(final Object aggregator,
            final IAttribute attribute, final Account account) {
        if (attribute == null || attribute.getName() == null
                || attribute.getName().equals("")) {
            return true; // when path to entity standalone
        }
        assert attribute.getEntity() != null;
        // Builds "Entity.attribute", e.g. "Person.name"; isKeyAttribute then strips everything up
        // to the first dot and asks whether "name" is a key attribute.
        String entityAttribute =
                attribute.getEntity().getName() + "." + attribute.getName();
        // verify attribute's entity access
        if (!permittedByViewAll((IDomainObject) aggregator, attribute.getEntity(), account)
                && !permittedByViewKeyOrKeyAttributesString((IDomainObject) aggregator,
                        attribute.getEntity(), entityAttribute, account)) {
            // With a null aggregator (nothing reached, or a Collection), both checks fall back to
            // class-level permissions on the attribute's entity.
            return false;
        }
        return true;
    }

    /**
     * Adds a synthetic OuterRelation named after the final attribute. Its owner is the entity
     * referenced by the last relation, or the root when there are no relations, and it references
     * the entity of that owner's relation with the same name.
     */
    private void fixLastRelationAmbiguous(final AttributePath path,
            final List<IRelation> relationsOnPath) {
        // a path ending in a complex object gets its last part added as a relation
        if (MetadataUtil.isPathMappedToComplexObject(path)) {
            OuterRelation fromAttribute = new OuterRelation();
            fromAttribute.setName(path.getAttribute().getName());

            IEntity aggregator =
                    (path.getRelations().size() > 0) ? path.findLast()
                            .getReferencedEntity() : path.getRoot();
            fromAttribute.setEntity((IMEntity) aggregator);

            IMEntity attributeEntity =
                    (IMEntity) aggregator
                            .getRelation(path.getAttribute().getName())
                            .getReferencedEntity();
            fromAttribute.setReferencedEntity(attributeEntity);
            relationsOnPath.add(fromAttribute);
        }
    }

    /**
     * Returns null for a null or collection-valued current object, since a property cannot be read
     * from either; otherwise it reads the dotted relation path through FieldAccessor.
     */
    private Object nextObject(final Object currentObject,
            final List<IRelation> junctionPropertyPath) {

        if (currentObject == null) {
            return null;
        }

        if (currentObject instanceof Collection) {
            // can't work or internal error
            return null;
        }

        String stringPath = toStringPath(junctionPropertyPath);
        Object object = new FieldAccessor(currentObject)
                .getPropertyValue(stringPath);
        return object;
    }

    /**
     * Joins relation names with dots and removes the trailing one: [address, city] gives
     * "address.city".
     */
    private String toStringPath(final List<IRelation> path) {
        assert path.size() > 0;
        String stringPath = "";
        for (IRelation relation : path) {
            stringPath += relation.getName();
            stringPath += ".";
        }
        stringPath = stringPath.substring(0, stringPath.length() - 1);
        return stringPath;
    }

    /**
     * Returns next junction index.
     * 
     * 
     * @param current
     *            Current junction index
     * @param fieldsOnFieldPath
     *            Field path
     * @return Next junction index or equals or greater then field path length
     *         of verified field if no more junctions
     */
    private int junctionNext(final int current,
            final List<IRelation> fieldsOnFieldPath) {
        // Every relation is treated as a junction, so the walk in isPermittedForView advances one
        // relation at a time.
        return current + 1;
    }

    /**
     * Only outer relations to protected classes, whose value is a non-empty collection or a domain
     * object, need VIEWASSIGNED. A collection is checked by class and a single object by its
     * id/class pair. Inner relations, unprotected targets, null, empty collections and any other
     * value are permitted.
     */
    private boolean isJunctionPermitted(final Object aggregator,
            final List<IRelation> propertyPath, final Object assignedObject,
            final Account account) {
        assert propertyPath.size() == 1;
        if (propertyPath.get(0) instanceof InnerRelation) {
            return true;
        }
        Class assigneeClass =
                propertyPath.get(0).getReferencedEntity()
                        .getEntityClass();
        if (!isProtected(assigneeClass)) {
            return true;
        }

        assert propertyPath.size() > 0;

        if (assignedObject == null) {
            // TODO it a sign that domainObject was modified external or
            // became unaccessible because assignee was deleted
            // check this situation
            return true;
        }

        if (assignedObject instanceof Collection) {
            if (((Collection) assignedObject).isEmpty()) {
                return true;
            }
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWASSIGNED, assigneeClass);
        } else if (assignedObject instanceof IDomainObject) {
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWASSIGNED,
                    ((IDomainObject) assignedObject).toIdClassPair());
        } else {
            // TODO it a sign that domainObject was modified external or
            // became unaccessible because assignee was deleted
            // check this situation
            return true;

        }
    }

    /**
     * A class counts as protected when the metadata service has a protected object type for it.
     */
    private boolean isProtected(final Class assigneeClass) {
        return permissionsMetadataService
                .isProtectedObjectTypePresentForClass(assigneeClass);
    }

    /**
     * Unprotected entities pass; otherwise VIEWALL is required, on the object when one is given
     * and on the entity class when it is not.
     */
    private boolean permittedByViewAll(final IDomainObject domainObject,
            final IEntity entity, final Account account) {
        assert entity != null;
        if (!isProtected(entity.getEntityClass())) {
            return true;
        }

        return viewAllPresents(domainObject, entity, account);
    }

    private boolean viewAllPresents(final IDomainObject domainObject,
            final IEntity entity, final Account account) {
        if (domainObject == null) {
            /*
             * if domain object not set: just verify by class
             */
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWALL, entity.getEntityClass());
        } else {
            /*
             * otherwise object and class
             */
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWALL, domainObject.toIdClassPair());
        }
    }

    /**
     * For a protected entity both conditions must hold: VIEWKEY or VIEWASSIGNED is present, and
     * the path names the entity itself or one of its key attributes.
     */
    private boolean permittedByViewKeyOrKeyAttributesString(
            final IDomainObject domainObject, final IEntity entity,
            final String fieldNameWithPath, final Account account) {

        if (!isProtected(entity.getEntityClass())) {
            return true;
        }

        if (!(viewKeyPresents(domainObject, entity, account) || viewAssignedPresents(
                domainObject, entity, account))) {
            return false;
        } else if (isKeyAttribute(entity, fieldNameWithPath, account)) {
            return true;
        }

        return false;
    }

    /**
     * Checks that the path is a key attribute of a protected entity and that
     * VIEWKEY or VIEWALL permission is present.
     */
    private boolean permittedAsKeyEntirely(final IDomainObject domainObject,
            final IEntity entity, final String fieldNameWithPath,
            final Account account) {
        // Unlike permittedByViewKeyOrKeyAttributesString, VIEWALL counts here and VIEWASSIGNED
        // does not.
        if (isProtected(entity.getEntityClass())
                && isKeyAttribute(entity, fieldNameWithPath, account)) {
            if (viewKeyPresents(domainObject, entity, account)
                    || viewAllPresents(domainObject, entity, account)) {
                return true;
            }
        }
        return false;
    }

    private boolean viewKeyPresents(final IDomainObject domainObject,
            final IEntity entity, final Account account) {
        if (domainObject == null) {
            /*
             * if domain object not set: just verify by class
             */
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWKEY, entity.getEntityClass());
        } else {
            /*
             * otherwise object and class
             */
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWKEY, domainObject.toIdClassPair());
        }
    }

    private boolean viewAssignedPresents(final IDomainObject domainObject,
            final IEntity entity, final Account account) {
        if (domainObject == null) {
            /*
             * if domain object not set: just verify by class
             */
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWASSIGNED, entity.getEntityClass());
        } else {
            /*
             * otherwise object and class
             */
            return permissionService.isAuthorizedFor(account,
                    PermissionLevel.VIEWASSIGNED, domainObject.toIdClassPair());
        }
    }

    private boolean isKeyAttribute(final IEntity entity,
            final String fieldNameWithPath, final Account account) {
        assert entity != null;
        // A path that is just the entity name, with or without a trailing dot, refers to the
        // object itself and always counts as key.
        if (fieldNameWithPath.equals(entity.getName())
                || fieldNameWithPath.equals(entity.getName() + ".")) { // just
                                                                       // object
            return true;

        } else {
            // if path contains '.' character current 'field' has relation
            // attribute
            int beginIndex = fieldNameWithPath.indexOf(".");
            assert beginIndex > 0;
            // Everything after the first dot is the candidate, e.g. "Person.address.city" gives
            // "address.city".
            String keyCandidate = fieldNameWithPath.substring(beginIndex + 1);
            // The key attributes come from the protected object type chosen for both the class and
            // the account's external flag.
            ProtectedObjectType protectedObjectType =
                    permissionsMetadataService.findObjectType(
                            entity.getEntityClass(), account.isExternal());
            return permissionsMetadataService.isKeyAttribute(
                    protectedObjectType, keyCandidate);
        }
    }

    /**
     * Class-level check for the current user: an unprotected class passes, and a protected one
     * needs VIEWALL on the class. VIEWKEY and VIEWASSIGNED are not considered here.
     */
    public boolean isClassViewPermitted(final Class domainObjectClass) {
        if (isProtected(domainObjectClass)) {
            if (!permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWALL, domainObjectClass)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets permissionService.
     * 
     * @param permissionService
     *            the permissionService to set.
     */
    public void setPermissionService(final PermissionService permissionService) {
        // Replaces the injected service, e.g. when the object is wired by hand.
        this.permissionService = permissionService;
    }

    /**
     * Sets permissionsMetadataService.
     * 
     * @param permissionsMetadataService
     *            the permissionsMetadataService to set.
     */
    public void setPermissionsMetadataService(
            final IPermissionsMetadataService permissionsMetadataService) {
        // Replaces the injected metadata service, e.g. when the object is wired by hand.
        this.permissionsMetadataService = permissionsMetadataService;
    }
}
