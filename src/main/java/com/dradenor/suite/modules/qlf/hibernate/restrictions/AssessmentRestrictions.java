/*
 * Static helpers that build Hibernate criteria for assessments, one matching a given spontaneous
 * template and one matching released status, meant to be combined in a query.
 */
package com.dradenor.suite.modules.qlf.hibernate.restrictions;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;

import org.hibernate.criterion.Criterion;

public class AssessmentRestrictions {

    public static Criterion templateIs(BaseSpontaneousTemplate template){
        return AdvancedRestrictions.eq("spontaneousTemplate", template);
    }

    public static Criterion isReleased(){
        return AdvancedRestrictions.eq("status", InquiryStatus.RELEASED);
    }
}
