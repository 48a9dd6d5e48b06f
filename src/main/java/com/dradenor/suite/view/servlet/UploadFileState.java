/*
 * Classifies an upload's progress and renders the matching XML status document from templates
 * stored next to this class. detectUploadFileState picks a constant from an IProgressState, and
 * that constant's generateStatusResponse fills its own template with byte counts, the upload
 * token, the URL-encoded original file name, a percentage or an error message. FINISHED and ERROR
 * are terminal, as isClosed reports.
 */
package com.dradenor.suite.view.servlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.util.io.Streams;
import org.apache.wicket.util.lang.Packages;
import org.apache.wicket.util.string.interpolator.MapVariableInterpolator;

enum UploadFileState {

	NOT_READY {
		@Override
		String generateStatusResponse(IProgressState progressState) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("bytesRead", progressState.getBytesRead());
			params.put("contentLength", progressState.getContentLength());
			params.put("percentComplete", 0);
			// Before a file name is known, the percentage is fixed at 0, and no token or name is
			// sent.
			return new SimplePackagedTextTemplate(getClass(), "UploadStatusResponseFileNotProcessed.xml")
					.asString(params);
		}
	}, FINISHED {
		@Override
		String generateStatusResponse(IProgressState progressState) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("bytesRead", progressState.getBytesRead());
			params.put("contentLength", progressState.getContentLength());
			params.put("uploadTokenValue", progressState.getUploadTokenValue());
			params.put("originalFileName", encodeParameter(progressState.getOriginalFileName()));

			return new SimplePackagedTextTemplate(getClass(), "UploadStatusResponseFinished.xml").asString(params);
		}
	}, PROCESSING {
		@Override
		String generateStatusResponse(IProgressState progressState) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("bytesRead", progressState.getBytesRead());
			params.put("contentLength", progressState.getContentLength());
			params.put("uploadTokenValue", progressState.getUploadTokenValue());
			params.put("originalFileName", encodeParameter(progressState.getOriginalFileName()));

			// Multiplying by 100 before dividing keeps the integer result from truncating to 0.
			// For example, 512 bytes read of 2048 gives 51200 / 2048 = 25.
			long percentComplete = 100L * progressState.getBytesRead() / progressState.getContentLength();
			params.put("percentComplete", percentComplete);
			return new SimplePackagedTextTemplate(getClass(), "UploadStatusResponse.xml").asString(params);
		}
	}, ERROR {
		@Override
		String generateStatusResponse(IProgressState progressState) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("errorMessage", progressState.getError());
			return new SimplePackagedTextTemplate(getClass(), "UploadStatusResponseError.xml").asString(params);
		}
	};

	abstract String generateStatusResponse(IProgressState progressState);

	public boolean isClosed() {
		// FINISHED and ERROR are final states, while NOT_READY and PROCESSING can still change.
		return FINISHED.equals(this) || ERROR.equals(this);
	}

	static UploadFileState detectUploadFileState(IProgressState progressState) {
		UploadFileState state;
		// The order matters: an error wins even if a file name is set or the upload is finished. A
		// missing file name is checked next, before completion.
		if (progressState.getError() != null) {
			state = ERROR;
		} else if (StringUtils.isEmpty(progressState.getOriginalFileName())){
			state = NOT_READY;
		} else if (progressState.isFinished()) {
			state = FINISHED;
		} else {
			state = PROCESSING;
		}
		return state;
	}

	private static String encodeParameter(String parameterValue) {
		try {
			// URL encoding turns spaces into "+" and escapes characters such as "&" and "<", so
			// "my report.pdf" becomes "my+report.pdf" inside the XML.
			return URLEncoder.encode(parameterValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(String.format("Could not encode string: %s", parameterValue), e);
		}
	}

	class SimplePackagedTextTemplate {

		private final StringBuffer buffer = new StringBuffer();

		SimplePackagedTextTemplate(Class<?> clazz, String fileName) {
			try {
				// The template is looked up in the package of clazz. The constant bodies pass
				// their own getClass(), which lives in this same package.
				String path = Packages.absolutePath(clazz, fileName);
				// The whole template is read once in the constructor, so a missing or unreadable
				// file fails when the template is built, not when it is rendered.
				buffer.append(Streams.readString(clazz.getClassLoader().getResourceAsStream(path)));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		String asString(Map<String, Object> variables) {
			// Each ${name} placeholder in the template is replaced by the matching map value.
			return new MapVariableInterpolator(buffer.toString(), variables).toString();
		}
	}
}
