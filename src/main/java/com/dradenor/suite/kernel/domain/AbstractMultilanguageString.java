/*
 * Holds one text in several languages as a set of translation entities, and picks the text to show
 * for a language, falling back to the mandatory language. Subclasses supply new translation
 * objects through createMultilanguageTranslation. The getter hands out a read-only view, so
 * callers change the set through addTranslation, removeTranslation and clearTranslations. Equality
 * is by content, and hashCode is taken from the set size so equal strings hash alike.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public abstract class AbstractMultilanguageString<MT extends AbstractMultilanguageTranslation> extends DomainObject implements IMultilanguageString<MT> {

    /**
     * The translation side owns the link through its multilanguageString field. Cascade ALL with
     * orphan removal means saving this object saves its translations, and dropping one from the
     * set deletes it.
     */
    @BatchSize(size = 50)
    @Fetch(FetchMode.SELECT)
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "multilanguageString")
    @Attribute
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    private Set<MT> multilanguageSet = new HashSet<MT>(0);

    /******** Constructors */
    protected AbstractMultilanguageString() {
    }

    @Override
    public Set<MT> getMultilanguageSet() {
        return Collections.unmodifiableSet(multilanguageSet);
    }

    public void setMultilanguageSet(Set<MT> multilanguageSet) {
        this.multilanguageSet = multilanguageSet;
    }

    @Override
    public MT findTranslationByLanguageId(Long languageId) {
        // Linear scan that returns the first translation whose language id equals the argument, or
        // null when none matches.
        for (MT tr : multilanguageSet) {
            if (tr.getLanguage().getId().equals(languageId)) {
                return tr;
            }
        }
        return null;
    }

    @Override
    public String getTranslation() {
        return getTranslation(LanguageUtil.getInstance().getCurrentLanguage(MultilanguageUtil.resolveModuleName(this.getClass())));
    }

    @Override
    public String getTranslation(ILanguage language) {
        MT tr = findTranslationByLanguageId(language.getId());
        // search for mandatory language if translation is null or blank
        if (tr == null || StringUtil.isNullOrBlank(tr.getTranslation())) {
            tr = findTranslationByLanguageId(LanguageUtil.getInstance().getMandatoryLanguageId());
        }
        return tr == null ? null : tr.getTranslation();
    }

    @Override
    public void addTranslation(ILanguage language, String translation) {
        MT tr = findTranslationByLanguageId(language.getId());
        // An existing translation for the same language id is overwritten in place instead of
        // adding a second entry for that language.
        if (tr == null) {
            // create new multilanguage translation
            tr = createMultilanguageTranslation();
        }
        tr.setMultilanguageString(this);
        tr.setLanguage(language);
        tr.setTranslation(translation);
        multilanguageSet.add(tr);
    }

    public void removeTranslation(ILanguage language) {
        MT tr = findTranslationByLanguageId(language.getId());
        if (tr != null) {
            tr.setMultilanguageString(null);
            multilanguageSet.remove(tr);
        }
    }

    /**
     * This method removes all translations from the multilanguage string.
     */
    public void clearTranslations() {
        multilanguageSet.clear();
    }

    protected abstract MT createMultilanguageTranslation();

    @Override
    public AbstractMultilanguageString copy() {
        AbstractMultilanguageString copy = (AbstractMultilanguageString) super.copy();
        // The clone from super.copy shares this object's set. Giving it a fresh set and rebuilding
        // each translation through addTranslation makes the copy own new translation objects that
        // point back to the copy rather than to the original.
        copy.multilanguageSet = new HashSet();
        for (MT multilanguageTranslation : multilanguageSet) {
            copy.addTranslation(multilanguageTranslation.getLanguage(), multilanguageTranslation.getTranslation());
        }
        return copy;
    }

    @Override
    public boolean hasNoTranslation() {
        if (multilanguageSet == null || multilanguageSet.isEmpty()) {
            return true;
        }
        for (MT translation : multilanguageSet) {
            // Only null and the empty string count as missing here, so a whitespace-only text
            // makes this return false, unlike getTranslation, which treats blank as missing.
            if (translation.getTranslation() != null && !translation.getTranslation().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Multilanguage string objects compare by content.
     */
    @Override
    public boolean equals(Object targetObj) {

        if (!DomainObjectUtil.isInstanceOf(targetObj, this.getClass())) {
            return false;
        }

        AbstractMultilanguageString target = (AbstractMultilanguageString) targetObj;

        // number of translations objects must be same
        Set<MT> targetSet = target.getMultilanguageSet();
        if (targetSet.size() != this.multilanguageSet.size()) {
            return false;
        }

        // every translation object from target must be included in this multilanguageString
        int counter = 0;
        // Counts target translations that have an equal partner in this set; with equal sizes, a
        // full count means every target entry matched. For {en:"a", de:""} against {en:"a",
        // de:null} both entries match, since translation equality treats null and blank alike.
        for (MT curTargetTranslation : targetSet) {
            for (MT curThisTranslation : this.multilanguageSet) {
                if (curTargetTranslation.equals(curThisTranslation)) {
                    counter++;
                    break;
                }
            }
        }

        if (this.multilanguageSet.size() == counter) {
            return true;
        }

        return false;
    }

    /**
     * Consistent with equals: content-equal strings have the same number of translations.
     */
    @Override
    public int hashCode() {
        return multilanguageSet == null ? 0 : multilanguageSet.size();
    }

}
