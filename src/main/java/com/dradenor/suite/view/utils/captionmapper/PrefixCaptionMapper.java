/*
 * Plain string concatenation on each call; a null key is appended as the text "null".
 */
package com.dradenor.suite.view.utils.captionmapper;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Maps a key to the caption key made of a fixed prefix and the key, e.g. "p." and "a" gives "p.a".
 */
public class PrefixCaptionMapper implements ICaptionMapper {

    /**
     * Protected and not final, so a subclass can change the prefix used by later calls.
     */
    protected String prefix;

    public PrefixCaptionMapper(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public TranslatableLabel getCaptionByKey(String key) {
        return new TranslatableLabel(prefix + key);
    }
}
