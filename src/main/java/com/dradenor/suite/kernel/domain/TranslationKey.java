/*
 * Persists a text label to be translated, together with its per-language Translation entities and
 * its creation and last-use dates. The abstract class shares one TRANSLATIONKEY table with its
 * subclasses, which are told apart by the one-character translationType column, and it maps the
 * inherited id and version to T_ID and T_VERSION. The key owns its translations: addTranslation
 * points each one back at the key before adding it, getTranslation searches the set by language
 * id, and copy clones the label, dates and every translation into a new key.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Diese Klasse steht für einen String, der übersetzt werden soll
 *
 */
@AttributeOverrides({
@AttributeOverride(name = "version", column = @Column(name = "T_VERSION")),
@AttributeOverride(name = "id", column = @Column(name = "T_ID"))
})
@Audited
@Entity(name = "TranslationKey")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "translationType", length = 1, discriminatorType = DiscriminatorType.STRING)
@Table(name = "TRANSLATIONKEY")
@XGOEntity(name="translationKey", keyAttributeString = "[label]")
public abstract class TranslationKey extends DomainObjectVersionable implements IBasicEntity {

    /**
     * String, der übersetzt werden soll.
     */
    @Column(name = "T_LABEL", unique = true)
    private String label;

    /**
     * Datum, an dem das Objekt zuletzt benutzt wurde
     */
    @Column(name = "T_DATEUSED")
    @Temporal(TemporalType.DATE)
    private Date  dateUsed;

    /**
     * Datum, an dem das Aktuelle Objekt erstellt wurde
     */
    @Column(name = "T_DATECREATE")
    @Temporal(TemporalType.DATE)
    private Date  dateCreate;

    // Translation holds the foreign key (mappedBy), so the back-reference set in addTranslation is
    // what gets stored. Cascade ALL with orphanRemoval means removing an entry from this set
    // deletes that row. EAGER with JOIN loads all translations in the same query as the key.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true,
               fetch = FetchType.EAGER, mappedBy = "translationKey")
    @Fetch(FetchMode.JOIN)
    private Set<Translation> translations = new HashSet<Translation>();


    public TranslationKey() {
    }


    /**
     *
     * @param label
     *            String, der Übersetzt werden soll.
     * @param dateCreate
     *            Datum, an dem das Aktuelle Objekt erstellt wurde
     */
    public TranslationKey(Long id, String label, Date dateCreate) {
        // Goes through the setters rather than the fields, so any subclass override of them also
        // applies during construction.
        setId(id);
        setLabel(label);
        setDateCreate(dateCreate);
    }


  // Overridden only to map the inherited change date as a property onto the CHANGEDATE column; the
  // value comes unchanged from the superclass.
  @Override
  @Access(AccessType.PROPERTY)
  @Column(name="CHANGEDATE")
  public Date getChangeDate()
  {
    return super.getChangeDate();
  }


    /**
     * @return String, der übersetzt werden soll
     */
    @NotNull
    @Length(max = 500)
    public String getLabel() {
        return label;
    }


    /**
     * @param label
     *            String, der übersetzt werden soll
     */
    public void setLabel(String label) {
        this.label = label;
    }


    public Date getDateUsed() {
        // The setters store the caller's Date as given, while both date getters pass the stored
        // value through DateUtil.safeCopy.
        return DateUtil.safeCopy(dateUsed);
    }


    public void setDateUsed(Date dateUsed) {
        this.dateUsed = dateUsed;
    }


    public Date getDateCreate() {
        return DateUtil.safeCopy(dateCreate);
    }


    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }


    public Set<Translation> getTranslations() {
        return translations;
    }


    public Translation getTranslation(long languageId) {
        // Returns the first translation whose language id equals languageId, boxed to Long for the
        // comparison. Returns null when none matches or the set is empty.
        if (translations.size() != 0) {
            Iterator<Translation> it = translations.iterator();
            Translation tr;
            while (it.hasNext()) {
                tr = it.next();
                if (tr.getLanguage().getId().equals(languageId)) {
                    return tr;
                }
            }
        }
        return null;
    }


    /**
     * @param translations
     *            Set of translations
     */
    @SuppressWarnings("unused")
    private void setTranslations(Set<Translation> translations) {
        this.translations = translations;
    }


    public void addTranslation(Translation translation) {
        assert translation != null;
        translation.setTranslationKey(this);
        // The set can be null after the private setter, so it is recreated on
        // demand.
        if (translations == null) {
            translations = new HashSet<Translation>();
        }
        translations.add(translation);
    }


    @Override
    public TranslationKey copy() {
        TranslationKey copy = (TranslationKey)super.copy();
        // The prefix makes the label differ from the source's, which the unique T_LABEL column
        // requires; for example, "Save" becomes "Copy of Save".
        copy.label = "Copy of " + getLabel();
        // A copy counts as newly created and used now rather than keeping the source's dates.
        copy.dateCreate = new Date();
        copy.dateUsed = new Date();

        // A fresh set is assigned before the loop so that the copy holds only the new clones and
        // the source's set is left untouched. addTranslation then points each clone at the copy.
        copy.translations = new HashSet<Translation>();
        if (translations != null) {
            for (Translation curTranslation : translations) {
                copy.addTranslation((Translation)curTranslation.copy());
            }
        }

        return copy;
    }


    @Override
    public boolean isDeleteFlag() {
        // Keys are never reported as deleted, and setDeleteFlag below ignores its argument.
        return false;
    }


    @Override
    public void setDeleteFlag(boolean deleteFlag) {
    }
}
