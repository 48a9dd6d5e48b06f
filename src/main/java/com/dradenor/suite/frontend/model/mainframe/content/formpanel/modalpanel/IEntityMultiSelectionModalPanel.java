package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;

import java.util.Collection;

/**
 * Interface for {@link INewBasicModalPanel} implementations that support
 * multi-selection.
 * 
 * <br/>
 * Operates with entity.
 */
public interface IEntityMultiSelectionModalPanel<E extends IReference> extends ISelectionModalPanel{

        /**
         * Sets the value holder where popup will store it's final content returned by
         * {@link AddedValuesProcessor} callback
         * 
         * @param targetModelHolder
         */
        public void setTargetModelHolder(IModelHolder<Collection<E>> targetModelHolder);

        /**
         * Sets the callback that handles values added in the popup; its result is what reaches the
         * target model holder.
         */
        public void setAddedValuesProcessor(AddedValuesProcessor<E> addedValuesProcessor);

        /**
         * Sets the callback that receives the collection of values removed in the popup.
         */
        public void setRemovedValuesProcessor(IObjectProcessor<Collection<E>> removedValuesProcessor);

        /**
         * The top level domain object class.
         */
        public Class getDomainObjectClass();

}
