/*
 * Maps each attachment file-type icon constant to a PNG on the classpath and decodes it into an
 * AWT image on request. A static block fills the shared path map once, when the class loads.
 * getAttachmentQuestionIcon then looks up the path and reads it through ImageIO.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.view.model.components.attachment.AttachedFileTypeIcon;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class AttachmentQuestionIconsUtil {
    private static final String DEFAULT_ATTACHMENT_FILE_NAME = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_default.png";
    private static final String DOC_ATTACHMENT_FILE_NAME = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_doc.png";
    private static final String PDF_ATTACHMENT_FILE_NAME = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_pdf.png";
    private static final String PPT_ATTACHMENT_FILE_NAME = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_ppt.png";
    private static final String XLS_ATTACHMENT_FILE_NAME = "/com/dradenor/suite/modules/report/generate/template/attachment_icon_xls.png";
    
    /**
     * Static and shared by all instances; the static block fills it with five enum constants, each
     * with its own template path.
     */
    private static HashMap<AttachedFileTypeIcon, String> icons = new HashMap<>();
    
    static {
        icons.put(AttachedFileTypeIcon.DEFAULT, DEFAULT_ATTACHMENT_FILE_NAME); 
        icons.put(AttachedFileTypeIcon.DOC, DOC_ATTACHMENT_FILE_NAME); 
        icons.put(AttachedFileTypeIcon.PDF, PDF_ATTACHMENT_FILE_NAME); 
        icons.put(AttachedFileTypeIcon.PPT, PPT_ATTACHMENT_FILE_NAME); 
        icons.put(AttachedFileTypeIcon.XLS, XLS_ATTACHMENT_FILE_NAME); 
    }
    
    public Image getAttachmentQuestionIcon(AttachedFileTypeIcon name) {
        InputStream is = this.getClass().getResourceAsStream(icons.get(name));
        if (is != null) {
            // Try-with-resources closes the stream whether decoding returns normally or throws.
            try (InputStream in = is) {
                // ImageIO.read returns null when no installed reader recognises the data, so a
                // null result can also come from here.
                return ImageIO.read(in);
            } catch (IOException e) {
                // an unreadable icon resource yields no image
            }
        }

        // Reached when the resource is not found or an IOException ends the read.
        return null;
    }
}
