/*
 * Renders a grid cell as a tree node, using the cell's own markup: a repeater of node images
 * followed by a label with the cell's data. The image list is rebuilt from the TreeNodeDescription
 * on every model read, with predicate images first and then the images of the node mode. Each
 * image takes its CSS class from its NodeImage. When the image is clickable and a fold command is
 * set, an Ajax onClick submits, runs the command and then updates the enclosing WGrid, or the
 * whole page if there is none. The fold command is copied into each image when the repeater
 * populates its items, so setOnFoldCommand only reaches images built after the call.
 */
package com.dradenor.suite.view.wicket.components.grid.content.row.cell;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCell;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.submitable.WOptionalMarkupSubmitter;
import com.dradenor.suite.view.wicket.components.grid.WGrid;
import com.dradenor.suite.view.wicket.components.grid.content.row.TreeNodeDescription;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.components.CustomReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WGridTreeNodeCell extends WGridRowCell {
    
    /////////////////////////////////////////////////////////////////////
    //               KEY MEMBERS
    /////////////////////////////////////////////////////////////////////
    
    private IModel<TreeNodeDescription> treeNodeDescriptionModel;
    
    /////////////////////////////////////////////////////////////////////
    //               AUXILLARY MEMBERS
    /////////////////////////////////////////////////////////////////////
    
	private ICommand onFoldCommand;
	
    /////////////////////////////////////////////////////////////////////
    //               CONSTRUCTORS
    /////////////////////////////////////////////////////////////////////
    
    public WGridTreeNodeCell(String wicketId, IModel<VCell> cellModel, IModel<TreeNodeDescription> treeNodeDescriptionModel) {
        // Passing true makes the cell use its associated markup, which onComponentTagBody below
        // renders instead of the plain data text.
        super(wicketId, cellModel, true);

        this.treeNodeDescriptionModel = treeNodeDescriptionModel;
        
        // Add inner components.
        add(new NodeImagesRepeater("nodeImages", new ListModel<TreeNodeDescription.NodeImage>() {
			@Override
            public List<TreeNodeDescription.NodeImage> getObject() {
				// A fresh list is built on each read, so changes to the description appear at the
				// next render. For example, two predicate images and a mode with one image give
				// three images, with the predicate images first.
				List<TreeNodeDescription.NodeImage> images = new ArrayList<>();
				images.addAll(getTreeNodeDescription().getPredicateImages());
				images.addAll(getTreeNodeDescription().getNodeMode().getImages());
	            return images;
            }
		}));
        add(new Label("text", new Model<String>() {
            @Override
            public String getObject() {
                // The text is taken straight from getData, without the
                // replaceEscapeMarkupCharacters step that the base class applies; the Label's own
                // escaping still applies.
                String txt = getCell().getData();
                return txt;
            }
        }));
    }
    
    public WGridTreeNodeCell(String wicketId, VCell vCell, TreeNodeDescription treeNodeDescription) {
        // Convenience constructor that wraps both objects in plain, static Models.
        this(wicketId, new Model<VCell>(vCell), new Model<TreeNodeDescription>(treeNodeDescription));
    }
    
    /////////////////////////////////////////////////////////////////////
    //               PROTECTED AND PRIVATE METHODS
    /////////////////////////////////////////////////////////////////////
    
    @Override
    protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
        // Renders the associated markup holding the image repeater and the text label, in place of
        // the base class's data-only body.
        renderAssociatedMarkup(markupStream, openTag);
    }

    protected final TreeNodeDescription getTreeNodeDescription() {
		return treeNodeDescriptionModel.getObject();
	}
	
	protected final ICommand getOnFoldCommand() {
		return onFoldCommand;
	}

	/**
	 * Returns this so the call can be chained after the constructor. The command reaches only the
	 * images that the repeater builds after this call.
	 */
	public WGridTreeNodeCell setOnFoldCommand(ICommand onFoldCommand) {
		this.onFoldCommand = onFoldCommand;
		return this;
	}

    /////////////////////////////////////////////////////////////////////
    //               INNER TYPES
    /////////////////////////////////////////////////////////////////////

    private class WNodeImage extends WOptionalMarkupSubmitter<TreeNodeDescription.NodeImage> {

        /**
         * A null command disables the Ajax click behavior and makes handleSubmit do nothing.
         */
        private ICommand onClickingCommand;
        
		private WNodeImage(String wicketId, IModel<TreeNodeDescription.NodeImage> model) {
            super(wicketId, model);
       
            // The class attribute value is read from the image each time the writer asks for it.
            add(new ClassAttributeWriter(new IValueHolder<String>() {
                @Override
                public String getValue() {
                    return getNodeImage().getCssStyleClass();
                }
            }));
            
            add(new SubmittingAjaxBehavior("onClick") {
                @Override
                public boolean isEnabled(Component component) {
                    // Clicks are live only for clickable images that also have a command.
                    return getNodeImage().isClickable() && onClickingCommand != null;
                }
                
                @Override
                protected void onSubmit(AjaxRequestTarget target) {
                	// The grid is looked up from the outer cell. Without a WGrid ancestor the
                	// whole page is refreshed; otherwise the grid is passed as the related
                	// component to update.
                	WGrid grid = WGridTreeNodeCell.this.findParent(WGrid.class);
                	if (grid == null) {
                		refreshPage(target);
                	} else {
                		handleRelatedComponents(new CustomReference(grid), target);
                	}
                }
            });
        }
        
        private WNodeImage(String wicketId, TreeNodeDescription.NodeImage nodeImage) {
            this(wicketId, new Model<TreeNodeDescription.NodeImage>(nodeImage));
        }
        
        @Override
        protected void handleSubmit() {
            // This check covers submits that reach the component even when no command is set.
            if(onClickingCommand != null) {
                onClickingCommand.execute();
            }
        }

        @Override
        public boolean getDefaultFormProcessing() {
            // Reports false, so this image's submit is not marked for the form's default
            // processing.
            return false;
        }

        /**
         * Precondition: the model object is a NodeImage.
         */
        protected final TreeNodeDescription.NodeImage getNodeImage() {
            return (TreeNodeDescription.NodeImage) getDefaultModelObject();
        }
        
        public void setOnClickingCommand(ICommand onClickingCommand) {
            this.onClickingCommand = onClickingCommand;
        }
    }
	
	private class NodeImagesRepeater extends ListView<TreeNodeDescription.NodeImage> {

        private NodeImagesRepeater(String wicketId, IModel<List<TreeNodeDescription.NodeImage>> model) {
			super(wicketId, model);
        }

        @Override
        protected void populateItem(ListItem<TreeNodeDescription.NodeImage> listItem) {
        	// Only the item's body is rendered, so the list item adds no wrapper tag around each
        	// image.
        	listItem.setRenderBodyOnly(true);
            
            // The image gets its own Model around the current object and does not share the list
            // item's model.
            WNodeImage imageView = new WNodeImage("nodeImage", listItem.getModelObject());
            // Copies the cell's fold command as it is now; null leaves this image without a click
            // action.
            imageView.setOnClickingCommand(getOnFoldCommand());
            
            listItem.add(imageView);
        }
    }
}
