/*
 * Builds the PropertyData for a facet property from metadata: the root entity's name and class,
 * the facet entry class, and for domain-object entries the entity name and an optional tree
 * property. Other entries are flagged as attributes. A concrete entry class from the caller takes
 * precedence. Otherwise relations yield the referenced entity class, and attributes yield their
 * class, with dates mapped to TimeStatus. A tree property is kept only if its path contains a
 * relation named like its last segment.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.util.TreePropertyUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import java.util.Date;

import javax.annotation.Nullable;

public class MetadataPropertyResolver implements PropertyResolver {

    /**
     * The resolver keeps no state, so one shared instance serves all callers.
     */
    public static final MetadataPropertyResolver INSTANCE = new MetadataPropertyResolver();

    @Override
    public PropertyData resolveProperty(String property, boolean supportTree, Optional<Class> concreteEntryClass) {
        final PropertyData propertyData = new PropertyData();
        // Starts absent and is replaced only for domain-object entries.
        propertyData.setTreeProperty(Optional.<String>absent());
        propertyData.setOriginalProperty(property);
        propertyData.setBuildEntriesByConcreteEntryClass(concreteEntryClass.isPresent());
        final AttributePath path = MetadataUtil.stringToEntity(property);
        final IEntity mainEntity = path.getRoot();
        propertyData.setMainEntityName(mainEntity.getName());
        propertyData.setMainClass(mainEntity.getEntityClass());

        final Class facetEntryClass = resolveFacetEntryClass(concreteEntryClass, property, path);
        propertyData.setPropertyClass(facetEntryClass);
        // Entity entries get a property entity name and a possible tree property; anything else,
        // such as a String or TimeStatus, is marked as an attribute.
        if (IDomainObject.class.isAssignableFrom(facetEntryClass )) {
            propertyData.setPropertyEntityName(MetadataUtil.getStaticEntityByClass(facetEntryClass ).getName());
            propertyData.setTreeProperty(resolveTreeProperty(supportTree, property));
        } else {
            propertyData.setAttribute(true);
        }
        return propertyData;
    }

    private Class resolveFacetEntryClass(Optional<Class> concreteEntryClass, String property, AttributePath path) {
        // Relation paths resolve to the referenced entity class; plain attribute paths resolve
        // through the attribute's declared class.
        if (path.isMappedToComplexObject()) {
            return resolveRelation(concreteEntryClass, property);
        } else {
            return resolveAttribute(concreteEntryClass, property);
        }
    }

    private Class resolveAttribute(Optional<Class> concreteEntryClass, String property) {
        Class propertyClass = MetadataParameterParser.getAttributeClass(property);
        // Date and its subclasses are faceted as TimeStatus values, unless the caller gave a
        // concrete class.
        if (Date.class.isAssignableFrom(propertyClass)) {
            propertyClass = TimeStatus.class;
        }
        return concreteEntryClass.or(propertyClass);
    }

    private Class resolveRelation(Optional<Class> concreteEntryClass, String property) {
        // The trailing '#' makes the path end at the relation, so findLast returns it;
        // checkNotNull throws if there is none.
        final AttributePath path = MetadataUtil.stringToEntity(property + "#");
        final IRelation relation = path.findLast();
        Preconditions.checkNotNull(relation);
        return concreteEntryClass.or(relation.getReferencedEntity().getEntityClass());
    }

    private Optional<String> resolveTreeProperty(boolean supportTree, String property) {
        // Without tree support, the tree property stays absent.
        if (!supportTree) {
            return Optional.absent();
        }

        final String treeProperty = TreePropertyUtil.buildPropertyPathForTree(property);
        final AttributePath treePath = MetadataUtil.stringToEntity(treeProperty + "#");
        return optionalFromTreePath(treePath, treeProperty) ? Optional.of(treeProperty) : Optional
                .<String>absent();
    }

    private boolean optionalFromTreePath(AttributePath treePath, String property) {
        final String endPropertyName;
        // Takes the text after the last '#', so "a#b#c" yields "c". A property with no '#', or one
        // ending with '#', is compared as a whole.
        if (property.indexOf("#") > -1 && !property.endsWith("#")) {
            endPropertyName = property.substring(property.lastIndexOf("#") + 1);
        } else {
            endPropertyName = property;
        }
        // True if any relation on the tree path has that name; otherwise the tree property is
        // dropped.
        return Iterables.tryFind(treePath.getRelations(), new Predicate<IRelation>() {
            @Override
            public boolean apply(@Nullable IRelation input) {
                return input.getName().equals(endPropertyName);
            }
        }).isPresent();
    }

}
