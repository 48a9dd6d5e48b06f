/*
 * Builds the control for one attachment from an IAttachment model. The constructor writes the
 * model's title, type, file, upload data, icon and fixed translated captions onto the wrapped
 * component as attributes. It then fills a virtual content layout with a description text, a
 * toolbar of the model's buttons and a download button. Every value is read through
 * getObjectFromModel when it is asked for, not copied, so later model changes show up. setState
 * and setMode pass changes on to the content layout, which holds those three child controls.
 */
package com.dradenor.suite.view.controls.attachment;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButtonImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.buttons.CButtonsContainerImpl;
import com.dradenor.suite.view.controls.layout.buttons.CMButtonsContainer;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.attachment.IAttachment;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WToolbarSeparator;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public class CAttachmentImpl extends CControlImpl<IAttachment, WAttachment> implements CAttachment
{
    /**
     * Assigned only in createWrappedComponent, yet used by the constructor below, so the
     * constructor relies on that method having run first. It must stay without an initializer: a
     * Java field initializer runs after the super constructor and would reset it to null.
     */
    private CVirtualLayoutImpl<CMControl> contentContainer;

    public CAttachmentImpl(String wicketId)
    {
        super(wicketId, DojoType.ATTACHMENT.getName());

        // Each attribute value is computed by the anonymous IValueHolder on demand from the
        // current model, so the attributes track the model rather than its state at construction.
        getWrappedComponent().add(new BaseAttributeModifier("docTitle", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getObjectFromModel().getTitle().getTranslation();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("documentType", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getObjectFromModel().getDocumentType().getTranslation();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("fileName", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getObjectFromModel().getFileInfo();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("insertionDate", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getObjectFromModel().getUploadDate();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("insertionHour", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getObjectFromModel().getUploadTime();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("person", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getObjectFromModel().getUserInfo();
            }
        }));
        
        // The icon class is derived from the model's file type icon through IconsUtil rather than
        // stored on the control.
        getWrappedComponent().add(new IconClassAttributeWriter(new IValueHolder<String>() 
        {

            @Override
            public String getValue() 
            {
                return IconsUtil.getIconName(getObjectFromModel().getFileTypeIcon());
            }
        }));

        // These three captions come from fixed translation keys and do not depend on the model.
        getWrappedComponent().add(new BaseAttributeModifier("uploadedOn", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return new TranslatableLabel("document.uploadedOn").getTranslation();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("uploadedAt", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return new TranslatableLabel("document.uploadedAt").getTranslation();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("uploadedBy", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return new TranslatableLabel("document.uploadedBy").getTranslation();
            }
        }));

        CText description = new CTextImpl();

        // The anonymous Model ignores any stored object and returns the attachment's current
        // description each time it is read.
        description.setModel(new Model<TranslatableLabel>()
        {
            @Override
            public TranslatableLabel getObject()
            {
                return getObjectFromModel().getDescription();
            }
        });

        // Children are laid out in the order they are added: description, then toolbar, then
        // download button.
        contentContainer.addControl(description);

        // The toolbar's wrapped component is replaced so that its buttons come from the attachment
        // model instead of from controls added to the container.
        CMButtonsContainer<CButton> buttonsContainer = new CButtonsContainerImpl<CButton>()
        {
            @Override
            protected WControlsContainer<CButton> createWrappedComponent(String wicketId)
            {
                WControlsContainer<CButton> wrappedComponent = new WControlsContainer<CButton>
                        (wicketId, new CAutoControlsContainerImpl.ControlsContainerModel())
                {
                    @Override
                    public boolean isVisible()
                    {
                        // Hidden when the model has no buttons, so no empty toolbar is shown.
                        return !CAttachmentImpl.this.getObjectFromModel().getButtons().isEmpty();
                    }

                    @Override
                    protected List<Component> getComponentsForRendering()
                    {
                        // Buttons are rebuilt on every call, and only while the attachment itself
                        // is ACTIVE; in any other state the toolbar renders nothing.
                        if (ControlState.ACTIVE.equals(CAttachmentImpl.this.getState()))
                        {
                            List<Component> buttonComponents = new ArrayList<Component>();

                            Iterator<IToolbarButton> buttonsIterator = CAttachmentImpl.this.getObjectFromModel().getButtons().iterator();

                            while (buttonsIterator.hasNext())
                            {
                                CToolbarButtonImpl toolbarButton = new CToolbarButtonImpl("control");

                                toolbarButton.setObjectToModel(buttonsIterator.next());

                                buttonComponents.add(toolbarButton.getWrappedComponent());

                                // A separator goes only between consecutive buttons, never after
                                // the last. For three buttons the list is button, separator,
                                // button, separator, button, five components in all.
                                if (buttonsIterator.hasNext())
                                {
                                    buttonComponents.add(new WToolbarSeparator("control", new ToolbarSeparator()));
                                }
                            }

                            return buttonComponents;
                        }
                        else
                        {
                            return Collections.emptyList();
                        }
                    }
                };

                // Marks the replaced wrapped component with the toolbar Dojo type, because the
                // stock component it overrides is not used.
                wrappedComponent.add(new DojoTypeAttributeWriter(DojoType.TOOLBAR.getName()));

                return wrappedComponent;
            }
        };

        contentContainer.addControl((CMControl) buttonsContainer);

        CButton<IButton> downloadButton = new CButtonImpl<IButton>()
        {
            @Override
            public String getRenderingId()
            {
                // The id is prefixed from the attachment's own rendering id; for an attachment
                // rendered as "att1" the button gets "downloadButton.att1", so each attachment's
                // button stays distinct.
                return new StringBuilder("downloadButton.").append(CAttachmentImpl.this.getRenderingId()).toString();
            }

            @Override
            public CControl<IButton> setState(ControlState state)
            {
                // READONLY is turned into ACTIVE so a read-only attachment can still be
                // downloaded; other states pass through unchanged.
                if (state.equals(ControlState.READONLY))
                {
                    return super.setState(ControlState.ACTIVE);
                }

                return super.setState(state);
            }
        };

        downloadButton.setObjectToModel(new Button(null, false)
        {
            @Override
            public ICommand getOnClickCommand()
            {
                // The command is looked up on the attachment model at call time, so replacing the
                // model also changes what the button downloads.
                return CAttachmentImpl.this.getObjectFromModel().getDownloadCommand();
            }
        });

        downloadButton.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            protected void initStatesMap(Map<BoxMode, ControlState> statesMap)
            {
                super.initStatesMap(statesMap);

                // Keeps the base mode-to-state mapping but forces VIEW mode to ACTIVE, so
                // downloading stays available while viewing.
                statesMap.put(BoxMode.VIEW, ControlState.ACTIVE);
            }
        });

        contentContainer.addControl(downloadButton);
    }

    public CAttachmentImpl()
    {
        this("control");
    }

    @Override
    protected WAttachment createWrappedComponent(String wicketId)
    {
        // The layout id "content" must match WAttachment.CONTENT_COMPONENT_WICKET_ID, which
        // WAttachment asserts.
        contentContainer = new CVirtualLayoutImpl<>("content");
        contentContainer.setParentObject(this);

        // The content layout's wrapped component is handed to WAttachment to become its only
        // child.
        return new WAttachment(wicketId, contentContainer.getWrappedComponent());
    }

    @Override
    public CAttachment setState(ControlState state)
    {
        super.setState(state);

        // The content layout receives the same state, so its child controls follow the
        // attachment's state.
        contentContainer.setState(state);

        return this;
    }

    @Override
    public CAttachment setMode(BoxMode mode)
    {
        super.setMode(mode);

        // The mode is passed on in the same way, so the download button's mode mapping sees it.
        contentContainer.setMode(mode);

        return this;
    }
}
