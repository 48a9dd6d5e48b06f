package com.dradenor.suite.view.model.common.translation;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.beans.PropertyEditorSupport;

import org.apache.wicket.util.string.Strings;

/**
 * Property editor turning a translation key given as text into a {@link TranslatableLabel}.
 * Empty text yields an empty label.
 */
public class TranslatableLabelEditor extends PropertyEditorSupport {

    @Override
    public void setAsText(String labelKey) {
        TranslatableLabel result = new TranslatableLabel();
        // A null or empty key leaves the default empty label; any other text becomes the label
        // key.
        if (!Strings.isEmpty(labelKey)) {
            result = new TranslatableLabel(labelKey);
        }
        setValue(result);
    }

}
