/*
 * Turns attachment file types into images for reports. A static map links each of five attachment
 * file-type icons to a classpath PNG path, and getAttachmentQuestionIcon opens the mapped resource
 * and decodes it with ImageIO.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.model.components.attachment.AttachedFileTypeIcon;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class QuestionIconsUtil {

    private static final String DEFAULT_ATTACHMENT_FILE_NAME = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_default.png";
    private static final String DOC_ATTACHMENT_FILE_NAME     = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_doc.png";
    private static final String PDF_ATTACHMENT_FILE_NAME     = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_pdf.png";
    private static final String PPT_ATTACHMENT_FILE_NAME     = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_ppt.png";
    private static final String XLS_ATTACHMENT_FILE_NAME     = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_xls.png";

    /**
     * Keyed by IIcon, but lookups pass AttachedFileTypeIcon values; the static block fills exactly
     * the five constants used here.
     */
    private static HashMap<IIcon, String> icons              = new HashMap<IIcon, String>();

    static{
      icons.put(AttachedFileTypeIcon.DEFAULT, DEFAULT_ATTACHMENT_FILE_NAME);
      icons.put(AttachedFileTypeIcon.DOC, DOC_ATTACHMENT_FILE_NAME);
      icons.put(AttachedFileTypeIcon.PDF, PDF_ATTACHMENT_FILE_NAME);
      icons.put(AttachedFileTypeIcon.PPT, PPT_ATTACHMENT_FILE_NAME);
      icons.put(AttachedFileTypeIcon.XLS, XLS_ATTACHMENT_FILE_NAME);
    }


    /**
     * Returns null when the resource is not found or reading it throws an IOException.
     * ImageIO.read also returns null when no installed reader can decode the stream.
     */
    public Image getAttachmentQuestionIcon(AttachedFileTypeIcon name){
      InputStream is = this.getClass().getResourceAsStream(icons.get(name));
      if(is != null){
        try{
          return ImageIO.read(is);
        }
        catch(IOException e){
          return null;
        }
      }
      return null;
    }

}
