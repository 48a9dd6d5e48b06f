/*
 * Serializable pairing of a class with a label key. Equality is by wrapped class only, and
 * toString yields the label key.
 */
package com.dradenor.suite.view.controls.dropdown;

import java.io.Serializable;

public class DropDownModelClassWrapper implements Serializable
{
    private String labelKey;
    private Class wrappedObjectClass;

    public DropDownModelClassWrapper(Class wrappedObjectClass, String labelKey)
    {
        this.wrappedObjectClass = wrappedObjectClass;
        this.labelKey = labelKey;
    }

    public Class getWrappedObjectClass()
    {
        return wrappedObjectClass;
    }

    public void setWrappedObjectClass(Class clazz)
    {
        this.wrappedObjectClass = clazz;
    }

    public String getLabelKey()
    {
        return labelKey;
    }

    public void setLabelKey(String labelKey)
    {
        this.labelKey = labelKey;
    }

    public Object instantiate()
    {
        try
        {
            // Calls the class's no-argument constructor reflectively. Any failure, including a
            // null class, is rethrown wrapped in a RuntimeException.
            return wrappedObjectClass.newInstance();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString()
    {
        return labelKey;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two wrappers with equal classes are equal whatever their label keys. A wrapper whose
        // class is null never equals anything, not even itself.
        if (!(obj instanceof DropDownModelClassWrapper) || ((DropDownModelClassWrapper) obj).getWrappedObjectClass() == null)
        {
            return false;
        } else
        {
            return ((DropDownModelClassWrapper) obj).getWrappedObjectClass().equals(getWrappedObjectClass());
        }
    }
}
