package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;

/**
 * Interface for {@link INewBasicModalPanel} implementations that support
 * single selection.
 * 
 * <br/>
 * Operates with entity.
 */
public interface IEntitySingleSelectionModalPanel<E extends IReference> extends ISelectionModalPanel{

        /**
         * Sets the value holder where popup will store it's selected entity
         * 
         * @param targetModelHolder
         */
        public void setTargetModelHolder(IModelHolder<E> targetModelHolder);

        /**
         * Gets the entity class.
         * @return Base entity class.
         */
        public Class getEntityClass();

        /**
         * Gets custom {@link Loader} implementation for large class loading.
         * @return Or null, if no custom implementation need to be used.
         */
        public Loader getCustomDOLoader();

        /**
         * Sets custom {@link Loader} implementation for large class loading.
         * @param loader Or null, if no custom implementation need to be used.
         */
        public void setCustomDOLoader(Loader loader);

}
