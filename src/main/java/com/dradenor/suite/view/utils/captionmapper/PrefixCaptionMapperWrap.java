/*
 * Prefixes the key with the inherited prefix after turning every '#' into '.', so prefix "a." and
 * key "b#c" give "a.b.c".
 */
package com.dradenor.suite.view.utils.captionmapper;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class PrefixCaptionMapperWrap extends PrefixCaptionMapper {

    public PrefixCaptionMapperWrap(String prefix) {
        super(prefix);
    }

    @Override
    public TranslatableLabel getCaptionByKey(String key) {
        if (key.contains("#")) {
            key = key.replaceAll("#",".");
        }
        return new TranslatableLabel(prefix + key);
    }
}
