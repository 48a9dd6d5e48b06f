/*
 * Turns a column's raw text into a Date for an import. A null or blank value resolves to null.
 * Otherwise the trimmed text is parsed with the column's format, or with yyyyMMdd when no format
 * is set. When the pattern has no H, m or s letter, the parsed day gets the current time of day.
 * Any failure inside the parse block is rethrown as an ImpExpException whose label names the
 * column.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.resolver;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class CreateOnColumnValueResolver implements IColumnValueResolver{

	@Override
	public Object resolveValue(IImportColumn sourceColumn,Collection<IImportColumn> columns) {
		Object sourceValue=sourceColumn.getSourceValue();
		String format=(String) sourceColumn.getFormat();
		Date resolvedValue=null;
		// A value that is null or only whitespace skips parsing and resolves to null.
		if(sourceValue!=null && ((String)sourceValue).trim().length()!=0){
			try{
				if(format==null || format.length()==0)
					format="yyyyMMdd";
				// A new formatter is built on each call, so no SimpleDateFormat instance is shared
				// between calls.
				DateFormat df=new SimpleDateFormat(format);
				resolvedValue=df.parse(((String) sourceValue).trim());
				// date-only formats get the current time of day
				if(!(format.contains("H") || format.contains("m") || format.contains("s"))){
					// The parse left the time at midnight, so the time fields are copied from a
					// second Calendar set to now. For example, with the clock at 14:05:09.120, the
					// parsed day becomes that day at 14:05:09.120.
					Calendar calendar=Calendar.getInstance();
					calendar.setTime(resolvedValue);
					Calendar _calendar=Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, _calendar.get(Calendar.HOUR_OF_DAY));
					calendar.set(Calendar.MINUTE, _calendar.get(Calendar.MINUTE));
					calendar.set(Calendar.SECOND, _calendar.get(Calendar.SECOND));
					calendar.set(Calendar.MILLISECOND, _calendar.get(Calendar.MILLISECOND));
					resolvedValue=calendar.getTime();
				}
			}
			catch(Exception e){
				// The original exception is kept as the cause, and the column name is the only
				// substitution in the message.
				throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.value").setSubstitutor(new SimpleSubstitutor(sourceColumn.getName())),e);
			}
		}
		else
			resolvedValue=null;
		return resolvedValue;
	}


}
