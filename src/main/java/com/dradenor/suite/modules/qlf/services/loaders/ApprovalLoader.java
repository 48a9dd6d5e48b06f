/*
 * Loads an approval by id in a read-only transaction and switches historized data to the last
 * released slice. It then walks the approval's inquiries and statuses so their questionnaires and
 * the requirements' status collections are fetched before the transaction ends. The view is
 * switched before the walks, so those associations are read under it.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

import java.util.Iterator;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ApprovalLoader extends DOLoaderImpl<Approval>{

    public ApprovalLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Resource(name="historizableObjectUtil")
    HistorizableObjectUtilImlp historizableObjectUtil;

    @Transactional(readOnly = true)
    @Override
    public Approval load(Long id) throws NoSuchObjectException{
        Approval approval = super.load(id);
        // No date is involved here, unlike the answer and assessment loaders: every approval is
        // viewed through the last released slice.
        historizableObjectUtil.enableViewLastReleasedSlice();
        // touch lazy associations so they are loaded inside the transaction
        Iterator<? extends IAbstractInquiry> iterator = approval.getInquiries().iterator();
        while (iterator.hasNext()) {
            IAbstractInquiry inquiry = iterator.next();
            // The return value is discarded; the call is made only for its loading side effect.
            inquiry.getQuestionnaire();
            
        }
        Iterator<ApprovalStatus> stitr = approval.getStatuses().iterator();
        while (stitr.hasNext()){
            ApprovalStatus approvalStatus = stitr.next();
            // A status whose requirement is null, or whose requirement has no status collection,
            // is skipped, so that requirement's questionnaire is not touched either.
            if (approvalStatus.getRequirement() != null && approvalStatus.getRequirement().getApprovalStatuses()!= null){
                approvalStatus.getRequirement().getQuestionnaire();
                // size() forces the collection itself to load, which calling its getter alone
                // would not do.
                approvalStatus.getRequirement().getApprovalStatuses().size();
            }
        }
        
        return approval;
    }
}
