/*
 * Stores a date answer in the AW_DATE column, under discriminator "D", with auditing. Text
 * rendering uses the current user's preferred date mask, so the same stored value can print
 * differently for different users.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.envers.Audited;

/**
 * Date answer class.
 */
@Entity
@DiscriminatorValue("D")
@RelatedEntity(name = "qlfDateAnswer", XGOClass = AbstractInquiry.class)
@Audited
public class QLFDateAnswer extends QLFAbstractAnswer<Date> {

    public QLFDateAnswer() {}

    public QLFDateAnswer(final Long id) {
        super(id);
    }

    /**
     * TemporalType.DATE keeps only the calendar date, so any time of day set on the value is not
     * kept in the column.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "AW_DATE", length = 500)
    @Temporal(TemporalType.DATE)
    @Attribute
    public Date getAnswer() {
        return super.getAnswer();
    }

    @Override
    public String toString() {
        // Included answers are rendered by the superclass. A single value is formatted with the
        // mask from the current user's date-format preference, and no value gives "".
        if (includedAnswers != null && !includedAnswers.isEmpty()) {
            return super.toString();
        } else
            return getAnswer() != null ? DateUtil.getDateByTemplate(
                CurrentUser.get().getPreferences().getDateFormat().getMask(), getAnswer()) : "";
    }
}
