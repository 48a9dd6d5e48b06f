/*
 * Form component whose submitted input and rendered model value are comma-separated option
 * indexes, turned into values through getValueByIndex and getValueIndex inherited from
 * WSelectable. Conversion splits the first submitted string into a list of values. getModelValue
 * joins the model list back into index text. isSelected reads the raw user input while it is held
 * and otherwise checks the model list. updateModel refills an existing model list in place instead
 * of replacing it.
 */
package com.dradenor.suite.view.controls.base.selectable.multiple;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.view.controls.base.selectable.WSelectable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.wicket.util.convert.ConversionException;
import org.apache.wicket.util.string.Strings;

/**
 * The base class for all controls with multiple selectable state.
 */
public class WMultipleSelectable<V> extends WSelectable<List<V>, V> {

  /**
   * Shared by parsing and joining, so "0,2" means the options at indexes 0 and 2.
   */
  protected static final String VALUES_SEPARATOR = ",";

  public WMultipleSelectable(String id) {
    super(id, true);
  }

  @Override
  protected boolean isSelected(final int index) {
    // While raw input is held, selection follows the submitted string rather than the model.
    if (hasUserInput()) {
      final String userIndexes = getUserInput();

      if (Strings.isEmpty(userIndexes)) {
        return false;
      }

      final Iterable<String> splitIndexes = Splitter.on(VALUES_SEPARATOR).trimResults().omitEmptyStrings().split(userIndexes);

      final Iterator<String> matchedIndex = Iterables.filter(splitIndexes, new Predicate<String>() {
        @Override
        public boolean apply(@Nullable String userIndex) {
          // Matches index text exactly after trimming: for input "1, 3", index 3 matches, but "03"
          // would not match index 3.
          return String.valueOf(index).equals(userIndex);
        }
      }).iterator();

      if (!matchedIndex.hasNext()) {
        return false;
      } else {
        return true;
      }
    } else {
      // With no input held, an option is selected when the model list contains its value; a null
      // model selects nothing.
      final List<V> modelValues = getModelObject();

      if (modelValues != null) {
        if (modelValues.contains(getValueByIndex(index))) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
  }

  @Override
  public void updateModel() {

    final List<V> modelList = getModelObject();

    // A list that already exists is cleared and refilled, so the model keeps the same list
    // instance; only a null model goes through super.updateModel.
    if (modelList != null) {
      // if model list already exist, than it will be updated
      final List<V> freshlyInputtedObject = getConvertedInput();

      // The comparator returns true when the new list equals the current model, so modelChanging
      // and modelChanged fire only on a real change.
      if (!getModelComparator().compare(this, freshlyInputtedObject)) {
        modelChanging();
        modelList.clear();
        modelList.addAll(freshlyInputtedObject);
        modelChanged();
      }

    } else {
      super.updateModel();
    }
  }

  @Override
  protected List<V> convertValue(String[] valuesData) throws ConversionException {

    // example of data "1,2,3,4,5", 1 string

    final List<V> result = new ArrayList<>();

    // Only the first submitted string is read; a null or empty array or an empty first string
    // gives an empty list, never null.
    if (valuesData != null && valuesData.length != 0 && !Strings.isEmpty(valuesData[0])) {

      // "1, ,3" splits into "1" and "3", each mapped lazily through getValueByIndex while the loop
      // copies the values into the result.
      final Iterable<String> splitValues = Splitter.on(VALUES_SEPARATOR).trimResults().omitEmptyStrings().split(valuesData[0]);

      final Iterator<V> newValues = Iterables.transform(splitValues, new Function<String, V>() {
        @Nullable
        @Override
        public V apply(@Nullable String index) {
          return getValueByIndex(index);
        }
      }).iterator();

      while (newValues.hasNext()) {
        result.add(newValues.next());
      }

      return result;
    } else {
      return result;
    }
  }

  @Override
  protected String getModelValue() {

    final List<V> values = getModelObject();

    if (values != null && !values.isEmpty()) {

      final Iterable<Integer> valuesIndexes = Lists.transform(values, new Function<V, Integer>() {
        @Nullable
        @Override
        public Integer apply(@Nullable V value) {
          return getValueIndex(value);
        }
      });

      // Indexes follow the order of the model list, so values at indexes 2 and 0 give "2,0"; a
      // null index from getValueIndex is skipped.
      return Joiner.on(VALUES_SEPARATOR).skipNulls().join(valuesIndexes);

    } else {
      return "";
    }
  }

  @Override
  public boolean isChangedByUser() {
    final String userInput = getUserInput();
    final String modelValue = getModelValue();

    // Empty input counts as a change only if the model yields indexes; otherwise the strings must
    // match exactly, so "2,0" against "0,2" counts as a change.
    if (Strings.isEmpty(userInput)) {
      return !Strings.isEmpty(modelValue);
    } else {
      return !userInput.equals(modelValue);
    }
  }

  @Override
  protected boolean isModelObjectLikeNull(final List<V> modelObject) {
    // An empty list is treated the same as a null model.
    return super.isModelObjectLikeNull(modelObject) || modelObject.isEmpty();
  }
}
