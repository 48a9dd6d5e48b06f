/*
 * Loads a Requirement by id in a read-only transaction and then forces its approval statuses and
 * questionnaire to be read before the transaction ends. Unlike the registration loader, it always
 * uses the last released historization slice and never a date-based one.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RequirementLoader extends DOLoaderImpl<Requirement> {

    @Resource(name = "historizableObjectUtil")
    HistorizableObjectUtil historizableObjectUtil;

    public RequirementLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public Requirement load(Long id) throws NoSuchObjectException {
        Requirement requirement = super.load(id);
        // The base load has already run at this point, so only the association reads below follow
        // this slice.
        historizableObjectUtil.enableViewLastReleasedSlice();
        // iterating loads the lazy approval status collection
        for (ApprovalStatus approvalStatus : requirement.getApprovalStatuses()) {
        }
        // The return value is discarded; the call only touches the questionnaire inside the
        // transaction.
        requirement.getQuestionnaire();
        return requirement;
    }
}
