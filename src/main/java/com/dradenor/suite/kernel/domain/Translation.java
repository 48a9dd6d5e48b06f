/*
 * Holds one text for a TranslationKey in one Language, audited by Envers, with id and version
 * mapped to TR_ID and TR_VERSION. The two-argument constructor sets the text and language but
 * leaves the key unset. setTranslationKey must follow before the @NotNull checks on language and
 * key can pass.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@AttributeOverrides({
@AttributeOverride( name = "version", column = @Column( name = "TR_VERSION" ) ),
@AttributeOverride( name = "id", column = @Column( name = "TR_ID" ) )
})
@Audited
@Entity(name = "Translation")
@Table(name = "TRANSLATION")
@RelatedEntity(name = "translation", XGOClass = TranslationKey.class)
public class Translation extends DomainObjectVersionable {

    // Eager with JOIN: the language comes back in the same query as the translation.
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch( value = FetchMode.JOIN )
    @JoinColumn(name = "L_ID")
    private Language language;
    // Eager with SELECT: the key is loaded by a separate query right after each translation.
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch( value = FetchMode.SELECT )
    @JoinColumn(name = "T_ID")
    private TranslationKey translationKey;
    @Column(name = "TR_TRANSLATION")
    private String translation;

    public Translation() {
    }

    public Translation(final String translation, final Language language) {
        setLanguage(language);
        setTranslation(translation);
    }

    @NotNull
    public Language getLanguage() {
        return language;
    }

    public void setLanguage(final Language language) {
        this.language = language;
    }

    @NotNull
    public TranslationKey getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(final TranslationKey translationKey) {
        this.translationKey = translationKey;
    }

    // Validation caps the text at 1000 characters, and a null or empty text passes.
    @Length(max = 1000)
    public String getTranslation() {
        return translation;
    }

    public void setTranslation(final String translation) {
        this.translation = translation;
    }
}
