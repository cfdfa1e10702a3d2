package com.norribex.iDMM.utilities;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Each call to createCSVFile replaces csvFile and csvFileOutputStream, so one instance should not
 * write two files at once.
 */
public class CSVutils {
	private static CSVutils instance = null;
	private static Context con = null;
	File csvFile;
	BufferedWriter csvFileOutputStream;

	public CSVutils(Context activity) {
		con = null;
		con = activity;
		csvFile = null;
		csvFileOutputStream = null;
	}

	/**
	 * Writes the rows to a quoted, comma separated file; the values of rowMapper
	 * are the header titles, its keys the bean properties read from each row.
	 */
	public File createCSVFile(List exportData,
			LinkedHashMap rowMapper, String outPutPath,String filename) {


		try {

			// The path is a plain concatenation, so outPutPath must end with a separator; for
			// example "out/" and "log" give "out/log.csv".
			csvFile = new File(outPutPath+filename+".csv");
			csvFile.getAbsoluteFile().getParentFile().mkdir();
			
			Log.v("csv", "ok");
			File parent = csvFile.getParentFile();
			if(parent!=null&&!parent.exists()){
				parent.mkdirs();
			}

			csvFile.createNewFile();

			// The 1024-char buffer is flushed at the end and closed in finally; a file cut off by
			// an exception is deleted.
			csvFileOutputStream = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(csvFile), "utf-8"), 1024);

			// headers
			for (Iterator propertyIterator = rowMapper.entrySet().iterator(); propertyIterator
					.hasNext();) {
				Map.Entry propertyEntry = (Map.Entry) propertyIterator
						.next();
				// Quotes are added around each value and quotes inside a value are doubled.
				csvFileOutputStream.write("\""
						+ propertyEntry.getValue().toString().replace("\"", "\"\"") + "\"");
				if (propertyIterator.hasNext()) {
					csvFileOutputStream.write(",");
				}
			}
			csvFileOutputStream.newLine();

			// lines

			for (Iterator iterator = exportData.iterator(); iterator.hasNext();) {
				Object row = iterator.next();

				for (Iterator propertyIterator = rowMapper.entrySet()
						.iterator(); propertyIterator.hasNext();) {
					Map.Entry propertyEntry = (Map.Entry) propertyIterator
							.next();


					// Properties are read in rowMapper order so every row lines up with the
					// header; a missing property throws and fails the export. A null value is
					// written as an empty field.
					String value = BeanUtils.getProperty(row, propertyEntry.getKey().toString());
					csvFileOutputStream.write("\""
							+ (value == null ? "" : value.replace("\"", "\"\"")) + "\"");
					if (propertyIterator.hasNext()) {
						csvFileOutputStream.write(",");
					}

				}

				// No line break follows the last row, so the file has no trailing newline; with no
				// rows it holds only the header line.
				if (iterator.hasNext()) {
					csvFileOutputStream.newLine();
				}

			}
			csvFileOutputStream.flush();

		
		} catch (Exception e) {
			// A failed export gives no file: a partly written one is deleted.
			e.printStackTrace();
			csvFile.delete();
			csvFile = null;
		} finally {
			try {
				if (csvFileOutputStream != null) {
					csvFileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when writing failed.
		return csvFile;
	}

}
