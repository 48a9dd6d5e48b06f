/*
 * Maps image keys to the descriptors that render them. Dynamic images get a new descriptor tied to
 * the given component on each call, while process-chart images share one styled descriptor each
 * from a static table filled at class load. A null or unmapped image gets a single shared void
 * descriptor, so callers never receive null.
 */
package com.dradenor.suite.view.utils;

import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.image.descriptor.IImageDescriptor;
import com.dradenor.suite.view.model.common.image.descriptor.VoidImageDescriptor;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;
import com.dradenor.suite.view.modules.ProcessChart;
import com.dradenor.suite.view.utils.image.DynamicImageDescriptor;
import com.dradenor.suite.view.utils.image.StyledImageDescriptor;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;

public class ImagesUtil implements Serializable {

	private static final IImageDescriptor voidImageDescriptor = new VoidImageDescriptor();

	/**
	 * Filled once in the static block and only read afterwards; lookups depend on the image keys'
	 * equals and hashCode.
	 */
	private final static Map<IImage, IImageDescriptor> descriptors = new ConcurrentHashMap<IImage, IImageDescriptor>();

	static {
		// Style keys share a "PROCESS:" prefix followed by a per-process name.
		descriptors.put(ProcessChart.EVA, new StyledImageDescriptor("PROCESS:EVA"));
		descriptors.put(ProcessChart.SI, new StyledImageDescriptor("PROCESS:STI"));
		descriptors.put(ProcessChart.CLA, new StyledImageDescriptor("PROCESS:CLAClassification"));
		descriptors.put(ProcessChart.RIS, new StyledImageDescriptor("PROCESS:RISRisk"));
		descriptors.put(ProcessChart.OPT_ACTIVITY, new StyledImageDescriptor("PROCESS:OPTActivity"));
		descriptors.put(ProcessChart.OPT_MEASURE, new StyledImageDescriptor("PROCESS:OPTMeasure"));
		descriptors.put(ProcessChart.OPT_PROJECT, new StyledImageDescriptor("PROCESS:OPTProject"));
		descriptors.put(ProcessChart.QLF_ASSESSMENT, new StyledImageDescriptor("PROCESS:QLFAssessment"));
		descriptors.put(ProcessChart.QLF_REGISTRATION, new StyledImageDescriptor("PROCESS:QLFRegistration"));
		descriptors.put(ProcessChart.QLF_APPROVAL, new StyledImageDescriptor("PROCESS:QLFApproval"));
		descriptors.put(ProcessChart.QLF_APPROVAL_ASSESSMENT,
				new StyledImageDescriptor("PROCESS:QLFApprovalAssessment"));
		descriptors.put(ProcessChart.QLF_STANDARD_ASSESSMENT,
				new StyledImageDescriptor("PROCESS:QLFStandardAssessment"));
		descriptors.put(ProcessChart.QLF_INVITED_REGISTRATION,
				new StyledImageDescriptor("PROCESS:QLFInvitedRegistration"));
		descriptors.put(ProcessChart.QLF_QUICK_REGISTRATION,
				new StyledImageDescriptor("PROCESS:QLFQuickRegistration"));
		descriptors.put(ProcessChart.QLF_SPONTANEOUS_REGISTRATION,
				new StyledImageDescriptor("PROCESS:QLFSpontaneousRegistration"));
	}

	public static IImageDescriptor getImageDescriptor(final IImage image,
			final Component imageProcessingResponsibleComponent) {
		// Checked first because a ConcurrentHashMap get throws on a null key.
		if (image == null) {
			return voidImageDescriptor;
		}
		// Tested before the table lookup, so a dynamic image never reaches the table.
		if (image instanceof IDynamicImage) {
			// The component is used only here; for every other image it is ignored.
			return new DynamicImageDescriptor(imageProcessingResponsibleComponent);
		} else {
			IImageDescriptor imageDescriptor = descriptors.get(image);
			// An image with no entry gets the void descriptor rather than null.
			return imageDescriptor == null ? voidImageDescriptor : imageDescriptor;
		}
	}

}
