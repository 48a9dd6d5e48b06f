package com.dradenor.suite.kernel.domain.historizable;

/**
 * Interface that marks entity as historizable (entity with slices). 
 * Every historizable entity should implement this interface.
 * Entities with this interface can be thought as slices of multiple objects {@link IHistorizableObjectPointer}
 * 
 * @see IHistorizableObjectPointer
 */
public interface IHistorizable<HP extends IHistorizableObjectPointer> extends com.dradenor.suite.kernel.domain.IBasicEntity {
	com.dradenor.suite.kernel.domain.historizable.HistoryDescription<HP> getHistoryDescription();
	void setHistoryDescription(com.dradenor.suite.kernel.domain.historizable.HistoryDescription<HP> historyDescription);
	
	/**
	 * The copy gets its own HistoryDescription but refers to the same object pointer.
	 */
	IHistorizable<HP> createHistorizableObjectCopy();
	com.dradenor.suite.modules.account.domain.InternalAccount getReleaser();
	void setReleaser(com.dradenor.suite.modules.account.domain.InternalAccount releaser);
}
