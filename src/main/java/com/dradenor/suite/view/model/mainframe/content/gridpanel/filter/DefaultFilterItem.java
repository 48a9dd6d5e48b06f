/*
 * Wraps one typed filter item for a grid panel filter and builds that item when Spring calls
 * afterPropertiesSet. Setters for the field name, attribute class, parent key and visibility flags
 * are meant to run first. afterPropertiesSet then takes the explicit class, or else one parsed
 * from the field name, and builds the delegate through resolveFilterItem. Caption, key, user
 * input, conditions and the data source filter pass straight through to the delegate, while the
 * parent key and both visibility flags live on this object. Subclasses change the result by
 * overriding getAttributeClass or resolveFilterItem.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.object.datasource.filter.PropertyDataSourceFilter;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import java.math.BigDecimal;
import java.util.Date;

import org.springframework.beans.factory.InitializingBean;

/**
 * Filter item that delegates almost everything to a wrapped item chosen from the attribute type;
 * most accessors return null or do nothing until afterPropertiesSet has built that wrapped item.
 */
public class DefaultFilterItem implements IMFilterItem, IWrappedFilterItem, InitializingBean {

    /**
     * Set only through setWrappedFilterItem, normally from afterPropertiesSet; stays null when no
     * field name is set or no branch matches the type.
     */
    private IMFilterItem wrappedFilterItem;
    /**
     * Protected so subclasses can read it in their own afterPropertiesSet; while it is null, no
     * delegate is ever built.
     */
    protected String fullFieldName;
    /**
     * Both visibility flags are kept on this wrapper and are never forwarded to the delegate.
     */
    private boolean defaultVisibleFilter;
    private boolean externalDefaultVisibleFilter;
    private String parentKey;
    /**
     * When non-null this takes precedence over the class looked up from fullFieldName.
     */
    private Class attributeClass;

    @Override
    public IMFilterItem getWrappedFilterItem() {
        return wrappedFilterItem;
    }

    public String getFullFieldName() {
        return fullFieldName;
    }

    public void setFullFieldName(String fullFieldName) {
        this.fullFieldName = fullFieldName;
    }

    @Override
    public TranslatableLabel getCaption() {
        return wrappedFilterItem != null ? wrappedFilterItem.getCaption() : null;
    }

    @Override
    public String getKey() {
        return wrappedFilterItem != null ? wrappedFilterItem.getKey() : null;
    }

    @Override
    public String getUserInput() {
        return wrappedFilterItem != null ? wrappedFilterItem.getUserInput() : null;
    }

    @Override
    public void setUserInput(String value) {
        // Before a delegate exists the value is dropped, not kept for later.
        if (wrappedFilterItem != null) {
            wrappedFilterItem.setUserInput(value);
        }
    }

    @Override
    public Condition getSelectedCondition() {
        return wrappedFilterItem != null ? wrappedFilterItem.getSelectedCondition() : null;
    }

    @Override
    public void setSelectedCondition(Condition selectedCondition) {
        if (wrappedFilterItem != null) {
            wrappedFilterItem.setSelectedCondition(selectedCondition);
        }
    }

    @Override
    public Condition[] getAvailableConditions() {
        return wrappedFilterItem != null ? wrappedFilterItem.getAvailableConditions() : null;
    }

    @Override
    public Condition getDefaultCondition() {
        // Unlike the other delegating getters this has no null check, so it throws if called
        // before a wrapped item exists; reset only reaches it when available conditions are
        // non-empty, which already implies a wrapped item.
        return wrappedFilterItem.getDefaultCondition();
    }

    @Override
    public boolean isDefaultVisibleFilter() {
        return defaultVisibleFilter;
    }

    public void setDefaultVisibleFilter(boolean defaultVisibleFilter) {
        this.defaultVisibleFilter = defaultVisibleFilter;
    }

    @Override
    public boolean isExternalDefaultVisibleFilter() {
        return externalDefaultVisibleFilter;
    }

    public void setExternalDefaultVisibleFilter(boolean externalDefaultVisibleFilter) {
        this.externalDefaultVisibleFilter = externalDefaultVisibleFilter;
    }

    @Override
    public IDataSourceFilter getDataSourceFilter() {
        return wrappedFilterItem != null ? wrappedFilterItem.getDataSourceFilter() : null;
    }

    /**
     * Overridable so subclasses can resolve the type against a concrete entity class instead of
     * metadata parsing.
     */
    protected Class getAttributeClass(String strAttributePath) {
        return MetadataParameterParser.getAttributeClass(strAttributePath);
    }

    /**
     * Maps the attribute type to a typed filter item, checking boxed and primitive forms alike;
     * returns null for any unmatched type, which leaves the wrapper with no delegate.
     */
    protected IMFilterItem resolveFilterItem(String fieldName, Class attributeClass) {
        // If attributeClass is null every equality check fails and the first isAssignableFrom call
        // below throws NullPointerException.
        if (attributeClass == Integer.class || attributeClass == int.class) {
            // Each branch gives its new item its own PropertyDataSourceFilter instance.
            return new IntegerFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        if (attributeClass == Short.class || attributeClass == short.class) {
            return new ShortFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        if (attributeClass == Long.class || attributeClass == long.class) {
            return new LongFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        if (attributeClass == Float.class || attributeClass == float.class) {
            return new FloatFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        if (attributeClass == Double.class || attributeClass == double.class) {
            return new DoubleFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        if (attributeClass == BigDecimal.class) {
            return new BigDecimalFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        if (attributeClass == Boolean.class || attributeClass == boolean.class) {
            return new BooleanFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        // Matched by identity, so subclasses of Date are not caught by this branch.
        if (attributeClass == Date.class) {
            return new DateFilterItem(fieldName, new PropertyDataSourceFilter());
        }
        // Unique-code types are filtered as plain strings, so this check must stay ahead of the
        // domain object check below.
        if (attributeClass == String.class
                || IUniqueCode.class.isAssignableFrom(attributeClass)) {
            return new StringFilterItem<PropertyDataSourceFilter>(fieldName, new PropertyDataSourceFilter());
        }
        // Multilanguage strings need their own data source filter rather than the plain property
        // filter.
        if (IMultilanguageString.class.isAssignableFrom(attributeClass)) {
            IPropertyDataSourceFilter dataSourceFilter = new MultilanguagePropertyDataSourceFilter();
            return new MultilanguageStringFilterItem(fieldName, dataSourceFilter);
        }
        // Domain object references are filtered as strings through the plain property filter.
        if (DomainObject.class.isAssignableFrom(attributeClass)) {
            return new StringFilterItem<PropertyDataSourceFilter>(fieldName, new PropertyDataSourceFilter());
        }
        // With null here afterPropertiesSet stores no delegate, and the delegating getters then
        // return null.
        return null;
    }

    @Override
    public void reset() {
        // With no delegate both setters do nothing and getAvailableConditions returns null, so the
        // null branch is taken.
        setUserInput(null);
        Condition[] availableConditions = getAvailableConditions();
        if (availableConditions == null || availableConditions.length == 0) {
            setSelectedCondition(null);
        } else {
            // A non-empty condition list restores the delegate's default instead of clearing the
            // selection.
            setSelectedCondition(getDefaultCondition());
        }
    }

    @Override
    public void afterPropertiesSet() {
        if (fullFieldName != null) {
            // Example: after setAttributeClass(Long.class) the metadata lookup is skipped and a
            // LongFilterItem is built; without it the class comes from parsing fullFieldName.
            Class filterAttributeClass = attributeClass != null ? attributeClass : getAttributeClass(fullFieldName);
            // Calling afterPropertiesSet again replaces the delegate, discarding any input, key or
            // caption held by the old one.
            setWrappedFilterItem(resolveFilterItem(fullFieldName, filterAttributeClass));
        }
    }

    @Override
    public boolean isDynamic() {
        // Always static: setDynamic and setDynamicData ignore their arguments and getDynamicData
        // returns null.
        return false;
    }

    @Override
    public void setKey(String key) {
        // A key set before afterPropertiesSet is lost, since no delegate exists yet to hold it.
        if (wrappedFilterItem != null) {
            wrappedFilterItem.setKey(key);
        }
    }

    @Override
    public void setDynamic(boolean dynamic) {
    }

    @Override
    public void setDynamicData(String dynamicData) {
    }

    @Override
    public String getDynamicData() {
        return null;
    }

    @Override
    public void setCaption(TranslatableLabel caption) {
        // As with setKey, a caption set before a delegate exists is discarded here.
        if (wrappedFilterItem != null) {
            wrappedFilterItem.setCaption(caption);
        }
    }

    /**
     * Pushes the stored parent key down so a delegate created after setParentKey still receives
     * it.
     */
    protected void setWrappedFilterItem(IMFilterItem wrappedFilterItem) {
        this.wrappedFilterItem = wrappedFilterItem;
        if (wrappedFilterItem != null) {
            wrappedFilterItem.setParentKey(getParentKey());
        }
    }

    @Override
    public void setParentKey(String parentKey) {
        // Stored before forwarding so a later setWrappedFilterItem call can pass the same value
        // down.
        this.parentKey = parentKey;
        if (wrappedFilterItem != null) {
            wrappedFilterItem.setParentKey(parentKey);
        }
    }

    @Override
    public String getParentKey() {
        return parentKey;
    }

    public void setAttributeClass(Class attributeClass) {
        this.attributeClass = attributeClass;
    }

}
