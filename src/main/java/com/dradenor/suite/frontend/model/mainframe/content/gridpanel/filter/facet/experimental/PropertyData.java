/*
 * Holds the resolved description of one filter property: the path as given, an optional tree path,
 * the classes and entity names of the property and of the main entity, and two flags. Both
 * constructors and most setters are package-private, so only code in this package can build or
 * fill an instance; outside it, only the attribute flag can change. The derived getters either cut
 * the main entity prefix off a path or parse a path through MetadataUtil to get the attribute name
 * used for filtering.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import javax.annotation.Nullable;

public final class PropertyData<T extends IDomainObject, M extends IBasicEntity> {

    private String originalProperty;
    /**
     * Absent when the property has no separate tree path; getFilteringProperty then parses
     * originalProperty instead.
     */
    private Optional<String> treeProperty;
    private Class<T> propertyClass;
    private Class<M> mainClass;
    private String mainEntityName;
    private String propertyEntityName;
    private boolean isAttribute;
    private boolean buildEntriesByConcreteEntryClass;


    PropertyData(String originalProperty, Optional<String> treeProperty, Class<T> propertyClass, Class<M> mainClass,
                 String mainEntityName, String propertyEntityName, boolean isAttribute, boolean buildEntriesByConcreteEntryClass) {
        this.originalProperty = originalProperty;
        this.treeProperty = treeProperty;
        this.propertyClass = propertyClass;
        this.mainClass = mainClass;
        this.mainEntityName = mainEntityName;
        this.propertyEntityName = propertyEntityName;
        this.isAttribute = isAttribute;
        this.buildEntriesByConcreteEntryClass = buildEntriesByConcreteEntryClass;
    }

    /**
     * Leaves every field null or false, so the setters must fill it first; treeProperty in
     * particular must be set before getFilteringProperty or getPropertyTreeWithoutMain, which
     * dereference it.
     */
    PropertyData() {

    }

    public String getOriginalProperty() {
        return originalProperty;
    }

    public Optional<String> getTreeProperty() {
        return treeProperty;
    }

    public Class<T> getPropertyClass() {
        return propertyClass;
    }

    public Class<M> getMainClass() {
        return mainClass;
    }

    public String getMainEntityName() {
        return mainEntityName;
    }

    public String getPropertyEntityName() {
        return propertyEntityName;
    }

    /**
     * Drops the main entity name plus the one character after it, e.g. mainEntityName "Order" (5
     * chars) and originalProperty "Order.customer.name" cut 6 characters, giving "customer.name";
     * a shorter originalProperty makes substring throw.
     */
    public String getPropertyWithoutMain() {
        return originalProperty.substring(mainEntityName.length() + 1);
    }

    /**
     * Prefers the tree path when present, otherwise the original path, and returns only the
     * attribute name of the entity that MetadataUtil parses from it.
     */
    public String getFilteringProperty() {
        return MetadataUtil.stringToEntity(treeProperty.or(originalProperty)).getAttribute().getName();
    }

    /**
     * Absent stays absent; a present tree path is cut by the same length-plus-one rule as
     * getPropertyWithoutMain.
     */
    public Optional<String> getPropertyTreeWithoutMain() {
        return treeProperty.transform(new Function<String, String>() {

            @Nullable
            @Override
            public String apply(@Nullable String input) {
                return input.substring(mainEntityName.length() + 1);
            }
        });
    }

    public void setAttribute(boolean isAttribute) {
        this.isAttribute = isAttribute;
    }

    public boolean isAttribute() {
        return isAttribute;
    }

    public boolean isBuildEntriesByConcreteEntryClass() {
        return buildEntriesByConcreteEntryClass;
    }

    void setBuildEntriesByConcreteEntryClass(boolean buildEntriesByConcreteEntryClass) {
        this.buildEntriesByConcreteEntryClass = buildEntriesByConcreteEntryClass;
    }

    void setOriginalProperty(String originalProperty) {
        this.originalProperty = originalProperty;
    }

    void setTreeProperty(Optional<String> treeProperty) {
        this.treeProperty = treeProperty;
    }

    void setPropertyClass(Class<T> propertyClass) {
        this.propertyClass = propertyClass;
    }

    void setMainClass(Class<M> mainClass) {
        this.mainClass = mainClass;
    }

    void setMainEntityName(String mainEntityName) {
        this.mainEntityName = mainEntityName;
    }

    void setPropertyEntityName(String propertyEntityName) {
        this.propertyEntityName = propertyEntityName;
    }
}
