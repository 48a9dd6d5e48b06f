/*
 * Base class for historizable entities. Each one carries an embedded HistoryDescription holding
 * the slice's validity, its status and the pointer to the object it belongs to. A new instance
 * starts with an empty description rather than null. createHistorizableObjectCopy builds a further
 * slice by copying the entity and giving it its own copy of the description with the same object
 * pointer, so both slices stay tied to one object.
 */
package com.dradenor.suite.kernel.domain.historizable;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;

public class BaseHisrorizableEntity<HP extends IHistorizableObjectPointer> extends BasicEntity implements IHistorizable<HP> {
	public BaseHisrorizableEntity(Long pk) {
		super(pk);
	}

	public BaseHisrorizableEntity() {
		super();
	}

	protected HistoryDescription<HP> historyDescription = new HistoryDescription<HP>();

	public HistoryDescription<HP> getHistoryDescription() {
		return historyDescription;
	}

	public void setHistoryDescription(HistoryDescription<HP> historyDescription) {
		this.historyDescription = historyDescription;
	}

	public void setReleaser(InternalAccount releaser) {
	}

	public InternalAccount getReleaser() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public IHistorizable<HP> createHistorizableObjectCopy() {
		IHistorizable<HP> newItem = (IHistorizable<HP>) this.copy();
		if (this.historyDescription != null) {
			newItem.setHistoryDescription(this.historyDescription.copy());
			newItem.getHistoryDescription().setHistorizableObjectPointer(this.getHistoryDescription().getHistorizableObjectPointer());
		}
		return newItem;
	}
}
