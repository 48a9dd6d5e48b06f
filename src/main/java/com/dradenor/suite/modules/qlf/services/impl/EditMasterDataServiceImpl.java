/*
 * Completes the Edit_Master_Data workflow task by saving the edited inquiry and then finishing the
 * task, both within one transaction.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.ManageActionService;

import org.springframework.transaction.annotation.Transactional;

public class EditMasterDataServiceImpl extends QLFBaseTaskService<BaseInquiry> implements ManageActionService {

	@Override
	@Transactional
	public void finishManageAction() {
		saveOrUpdate(this.getDomainObject());
		finishTask(getWorkflowTask(), null);
	}

	@Override
	public String getTaskName() {
		return "Edit_Master_Data";
	}
}
