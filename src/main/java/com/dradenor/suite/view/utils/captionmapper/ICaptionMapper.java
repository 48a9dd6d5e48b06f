package com.dradenor.suite.view.utils.captionmapper;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.Serializable;

/**
 * Interface describing component, responsible for mapping captions to available keys.
 */
public interface ICaptionMapper extends Serializable {

    /**
     * Returns caption for given key.
     * @param key key to search for.
     * @return caption.
     */
    TranslatableLabel getCaptionByKey(String key);
}
