/*
 * Returns the key itself as a TranslatableLabel, with no lookup or change.
 */
package com.dradenor.suite.view.utils.captionmapper;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class SimpleCaptionMapper implements ICaptionMapper {

    @Override
    public TranslatableLabel getCaptionByKey(String key) {
        return new TranslatableLabel(key);
    }
}
