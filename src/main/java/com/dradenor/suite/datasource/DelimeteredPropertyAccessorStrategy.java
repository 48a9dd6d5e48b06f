/*
 * Renders as a string the value reached from an object by walking a list of property names,
 * reading each step through a new FieldAccessor. getValue dispatches on the runtime type. A
 * collection renders each element with the same remaining path and joins the results with
 * valueDelimeter. Any other object reads the first name and recurses on the rest. When the path
 * runs out, the object's toString is returned, while null values and unreadable properties give
 * nullValue.
 */
package com.dradenor.suite.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.PropertyAccessor;

public class DelimeteredPropertyAccessorStrategy implements IPropertyAccessorStrategy {
    public static final String DEFAULT_NULL_VALUE = "";
    public static final String DEFAULT_VALUE_DELIMETER = ", ";

    /**
     * stores value that used to delimeter string representation of property collections;
     */
    private String valueDelimeter;
    /**
     * Returned for a null object and for unreadable properties; an empty collection gives an empty
     * string instead.
     */
    private String nullValue;

    public DelimeteredPropertyAccessorStrategy(String valueDelimeter, String nullValue) {
        this.valueDelimeter = valueDelimeter;
        this.nullValue = nullValue;
    }

    public DelimeteredPropertyAccessorStrategy(String valueDelimeter) {
        this(valueDelimeter, DEFAULT_NULL_VALUE);
    }

    public DelimeteredPropertyAccessorStrategy() {
        this(DEFAULT_VALUE_DELIMETER, DEFAULT_NULL_VALUE);
    }


    @Override
    public String getValue(Object object, List<String> propertyNames) {
        // A null object is not a Collection and takes the object branch. A collection met midway
        // through the path is therefore expanded element by element.
        if (object instanceof Collection) {
            return doGetValue((Collection) object, propertyNames);
        } else {
            return doGetValue(object, propertyNames);
        }
    }

    public String getValueDelimeter() {
        return valueDelimeter;
    }

    public void setValueDelimeter(String valueDelimeter) {
        this.valueDelimeter = valueDelimeter;
    }

    public String getNullValue() {
        return nullValue;
    }

    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    private String doGetValue(Object object, List<String> propertyName) {
        // An empty or null path, or a null object, ends the walk and renders the object itself.
        if (object != null && propertyName != null && propertyName.size() > 0) {
            String curRelation = propertyName.get(0);

            assert object != null: "object hasn't been completely initialized.";

            // A new FieldAccessor is built for each step, so the reflection scan of the class runs
            // again for every object visited.
            PropertyAccessor propertyAccessor = new FieldAccessor(object);
            // FieldAccessor matches a get or is method with the name compared in lower case, so
            // "Name" and "name" both read getName.
            if ( propertyAccessor.isReadableProperty(curRelation)) {
                Object receivedObject = propertyAccessor.getPropertyValue(curRelation);

                if (propertyName.size() == 1) {
                    // Last name in the path: recursing with a null path renders the value itself,
                    // or joins its elements if it is a collection.
                    return getValue(receivedObject, null);
                }


                // Example: path [owner, name] reads owner here and recurses with the copied list
                // [name].
                List<String> modifiedPropertyName = new ArrayList<String>(propertyName.size() - 1);

                modifiedPropertyName.addAll(propertyName.subList(1, propertyName.size()));

                return getValue(receivedObject, modifiedPropertyName);
            } else {
                // Unreadable properties give the configured nullValue.
                return nullValue;
            }
        } else {
            // Null gives the configured nullValue here.
            return (object != null)? object.toString() :nullValue;
        }
    }

    /**
     * With a null or empty path a collection renders its elements' values joined, not through its toString.
     */
    private String doGetValue(Collection objectCollection, List<String> propertyName) {
        // Example with delimiter ", ": elements a, b and c give "a, b, c". An element that is
        // itself a collection is joined in place, because each element goes back through getValue.
        String resultValue = "";

        if (objectCollection != null) {
            assert objectCollection != null: "objectCollection hasn't been completely initialized.";

            Iterator iterator = objectCollection.iterator();

            if (iterator.hasNext()) {
                // The first element gets no delimiter before it; each later one is prefixed with
                // valueDelimeter.
                resultValue += getValue(iterator.next(), propertyName);
            }

            while (iterator.hasNext()) {
                resultValue += valueDelimeter + getValue(iterator.next(), propertyName);
            }

            return resultValue;
        }

        return resultValue;
    }


}
