/*
 * Persists a titled headline entry in a scorecard, ordered among question references by the
 * inherited position. Its multilingual title is created empty on construction, fetched eagerly
 * with a join and saved along with the headline. The title is deep-copied when the headline is
 * copied.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "STI_HEADLINE")
@Audited
@RelatedEntity(name = "stiHeadline", XGOClass = StiScorecard.class)
public class StiHeadline extends AbstractReference implements IHeadlineReference {

    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "ML_TITLE")
    private StiMultilanguageString headlineTitle;

    public StiHeadline() {
        super();
        // Starting with an empty title keeps getHeadlineTitle() non-null for new headlines, which
        // copy() relies on.
        this.headlineTitle = new StiMultilanguageString();
    }

    @Override
    public StiMultilanguageString getHeadlineTitle() {
        return headlineTitle;
    }

    @Override
    public void setHeadlineTitle(StiMultilanguageString headlineTitle) {
        this.headlineTitle = headlineTitle;
    }

    @Override
    public StiHeadline copy() {
        StiHeadline copy = (StiHeadline) super.copy();
        // The title is copied rather than shared, so editing the copy's title leaves the source
        // untouched; a null title here throws NullPointerException.
        copy.setHeadlineTitle(this.headlineTitle.copy());
        return copy;
    }

}
