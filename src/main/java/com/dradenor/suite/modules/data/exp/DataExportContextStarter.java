package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.spring.initializer.Initializable;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the export as soon as the initializer runs init(), so building this bean's context
 * triggers an export.
 */
public class DataExportContextStarter implements Initializable {

	private DataExporter exporter;

	/**
	 * Builds the export's context, the program's beans with this starter (data-export.xml), under
	 * the main context's id so that its initializers run, and closes it again.
	 */
	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[] {App.APPLICATION_XML,
				"classpath:/com/dradenor/suite/modules/data/data-export.xml"}, false);
		context.setId(App.MAIN_APPLICATION_CONTEXT_ID);
		try {
			context.refresh();
		} finally {
			context.close();
		}
	}

	@Override
	public void init() throws Exception {
		// Any exception from the export is passed on to the initializer.
		exporter.runExport();
	}

	@Required
	public void setExporter(DataExporter exporter) {
		this.exporter = exporter;
	}
}
