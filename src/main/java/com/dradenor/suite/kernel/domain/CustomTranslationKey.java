/*
 * Custom translation key, stored as a TranslationKey subclass with discriminator value "C".
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "CustomTranslationKey")
@DiscriminatorValue(value = "C")
@XGOEntity(name = "customTranslationKey", keyAttributeString = "[label]")
public class CustomTranslationKey extends TranslationKey {

    public static final String CUSTOM_TRANSLATION_KEY_PREFIX = "custom.";

    public CustomTranslationKey() {
        super();
        // Every new instance starts with its label set to the prefix constant "custom.".
        super.setLabel(CUSTOM_TRANSLATION_KEY_PREFIX);
    }

}
