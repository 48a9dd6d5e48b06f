/*
 * Image control that renders the image described by an IImageDescriptor, which is derived from the
 * model object on each use. Its attributes are filled at render time: the source or style class,
 * the sizes, the border, the click URL and the Ajax callback script. When the image is clicked,
 * the attached Ajax behaviour shows a warning confirmation dialog. Approving that dialog opens the
 * click URL in a new browser tab. Width and height may be fixed explicitly or taken from the
 * descriptor.
 */
package com.dradenor.suite.view.controls.image;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.evaluator.VoidStateEvaluator;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.image.descriptor.IImageDescriptor;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.WarningConfirmationDialog;
import com.dradenor.suite.view.utils.ImagesUtil;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.utils.image.StyledImageDescriptor;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.components.image.WImage;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.ComponentTag;

public class CImageImpl extends CControlImpl<IImage, WImage> implements CImage
{

    private Integer imageWidth;
    private Integer imageHeight;
    private Boolean isBorder;
    private String onClickUrl;
    private String webSiteScriptUrl;

    /**
     * Constructor
     * @param wicketId
     */
    public CImageImpl(String wicketId)
    {
        super(wicketId, DojoType.IMAGE.getName());

        // Replaces the default state evaluator with VoidStateEvaluator for this image.
        setStateEvaluator(new VoidStateEvaluator());

        getWrappedComponent().add(new BaseAttributeModifier("src", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                // Exactly one of src and imageClass carries the descriptor data. A
                // StyledImageDescriptor puts it in imageClass and src gets the VA_REMOVE marker;
                // any other descriptor puts it in src. Escaping is off for src.
                return isImageStyled() ? "VA_REMOVE" : getImageDescriptor().getData();
            }
        }).setShouldReplaceEscapeMarkupCharacters(false));
        getWrappedComponent().add(new BaseAttributeModifier("imageClass", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                if(isImageStyled()){
                   return getImageDescriptor().getData();
                }else{
                    return "VA_REMOVE";
                }
            }
        }));

        // Width and height fall back to the descriptor's values when none has been set explicitly.
        getWrappedComponent().add(new BaseAttributeModifier("width", new IValueHolder<Integer>()
        {
            @Override
            public Integer getValue()
            {
                return getImageWidth();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("height", new IValueHolder<Integer>()
        {
            @Override
            public Integer getValue()
            {
                return getImageHeight();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("borderAttr", new IValueHolder<Boolean>()
        {
            @Override
            public Boolean getValue()
            {
                return isBorder();
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier("url", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getOnClickUrl();
            }
        }).setShouldReplaceEscapeMarkupCharacters(false));

        // Carries the Ajax callback script captured by the click behaviour, or an empty string
        // when no click URL is set.
        getWrappedComponent().add(new BaseAttributeModifier("webSiteScriptUrl", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getWebSiteScriptUrl();
            }
        }));
    }

    /**
     * Constructor
     */
    public CImageImpl()
    {
        this("control");
    }

    @Override
    protected WImage createWrappedComponent(String wicketId)
    {
        AbstractDefaultAjaxBehavior linkRedirectAjaxBehavior = new AbstractDefaultAjaxBehavior()
        {
            @Override
            protected void respond(AjaxRequestTarget ajaxRequestTarget)
            {
                WarningConfirmationDialog warningDialog = new WarningConfirmationDialog();
                warningDialog.getApproveButton().setOnClickCommand(new ICommand()
                {
                    @Override
                    public void execute()
                    {
                        // The URL is read when the approve button runs, not when the dialog is
                        // built, and it is passed through UrlUtil.getUrlWihHTTPSchema before the
                        // new tab is opened.
                        ApplicationUtil.openUrlInNewBrowserTab(UrlUtil.getUrlWihHTTPSchema(getOnClickUrl()));
                    }
                });

                // The dialog is registered on the current main frame first, and then the enclosing
                // WBaseFrame refreshes its modal component. That way the component added to the
                // Ajax target is the refreshed one, and the appended script then displays it.
                ViewUtility.getCurrentMainFrame().showModalDialog(warningDialog);
                getWrappedComponent().findParent(WBaseFrame.class).refreshModalDialogComponent();
                ajaxRequestTarget.addComponent(getWrappedComponent().findParent(WBaseFrame.class).getCurrentModalDialogComponent());
                ajaxRequestTarget.appendJavascript(WicketUtility.getInstance().getShowDialogJavascript());
            }

            @Override
            protected void onComponentTag(ComponentTag tag)
            {
                super.onComponentTag(tag);
                // Captures the callback script while the tag renders, so getWebSiteScriptUrl can
                // expose it through the webSiteScriptUrl attribute.
                setWebSiteScriptUrl(getCallbackScript(true).toString());
            }

            @Override
            protected CharSequence getPreconditionScript() {
                // A precondition that always returns true, so the client sends the callback
                // without further checks.
                return "return true;";
            }
        };

        WImage wImage = new WImage(wicketId);
        wImage.add(linkRedirectAjaxBehavior);

        return wImage;
    }

    @Override
    protected String getLabelAttributeName(){
        // Returns null in place of a label attribute name for images.
        return null;
    }

    @SuppressWarnings("unchecked")
    protected IImageDescriptor getImageDescriptor(){
        // Rebuilt from the current model object on every call; the attribute writers and the size
        // getters each call it during a render.
        return ImagesUtil.getImageDescriptor(getObjectFromModel(), getWrappedComponent());
    }

    protected final boolean isImageStyled(){
        return getImageDescriptor() instanceof StyledImageDescriptor;
    }

    @Override
    public Integer getImageWidth()
    {
        return imageWidth== null ? getImageDescriptor().getWidth() : imageWidth;
    }

    @Override
    public CImage setImageWidth(Integer width)
    {
        this.imageWidth = width;
        return this;
    }

    @Override
    public Integer getImageHeight()
    {
        return imageHeight == null ? getImageDescriptor().getHeight() : imageHeight;
    }

    @Override
    public CImage setImageHeight(Integer height)
    {
        this.imageHeight = height;
        return this;
    }

    @Override
    public Boolean isBorder()
    {
        return isBorder;
    }

    @Override
    public CImage setIsBorder(Boolean isBorder)
    {
        this.isBorder = isBorder;
        return this;
    }

    @Override
    public CImage setOnClickUrl(String onClickUrl)
    {
        this.onClickUrl = onClickUrl;
        return this;
    }

    @Override
    public String getOnClickUrl()
    {
        return onClickUrl;
    }

    private void setWebSiteScriptUrl(String webSiteScriptUrl)
    {
        this.webSiteScriptUrl = webSiteScriptUrl;
    }

    private String getWebSiteScriptUrl()
    {
        // Example: with onClickUrl null or blank the result is an empty string, even if a callback
        // script was captured; otherwise the captured script is returned.
        return StringUtil.isNullOrBlank(getOnClickUrl()) ? "" : webSiteScriptUrl;
    }
}
