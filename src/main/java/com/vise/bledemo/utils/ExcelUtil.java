/*
 * Builds the device report spreadsheet in two steps on the same file through jxl. initExcel runs
 * format() to fill the shared static font and cell-format fields, then writes a fresh sheet
 * holding an image, a title in row 0 and column headers in row 26. writeObjListToExcel later
 * reopens that file, copies it into a writable workbook, and fills rows 1–5 with device details
 * and the rows from 27 on with one reading per list element. The second step reads the formats
 * that format() created, so initExcel must have run earlier in the same process.
 */
package com.vise.bledemo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {
	
	/**
	 * Set on a WorkbookSettings in writeObjListToExcel.
	 */
	private static final String UTF8_ENCODING = "UTF-8";
	/**
	 * These font/format pairs are static and shared by both public methods; only format() assigns
	 * them, and they stay null until it has run.
	 */
	private static WritableFont arial14font = null;
	private static WritableCellFormat arial14format = null;
	private static WritableFont arial10font = null;
	private static WritableCellFormat arial10format = null;
	private static WritableFont arial8font = null;
	private static WritableCellFormat arial8format = null;
	private static WritableFont arial9font = null;
	private static WritableCellFormat arial9format = null;
	private static WritableFont arial11font = null;
	private static WritableCellFormat arial11format = null;	
	private static WritableFont arial12font = null;
	private static WritableCellFormat arial12format = null;
	
	/**
	 * Rebuilds every pair on each call. If jxl throws a WriteException partway, the stack trace is
	 * printed and the pairs after that point keep their earlier values, or null on the first run.
	 */
	private static void format()
	{
		try {
			//3.2.1定义字体 		
			arial14font = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
			arial14font.setColour(Colour.LIGHT_BLUE);
			//3.2.2格式化 	
			arial14format = new WritableCellFormat(arial14font);
			arial14format.setAlignment(Alignment.CENTRE);
			arial14format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);
			
			//3.3.1定义字体  
			arial10font = new WritableFont(WritableFont.ARIAL,10,WritableFont.BOLD);  
			//3.3.2格式化  
			arial10format = new WritableCellFormat(arial10font); 	
			arial10format.setAlignment(Alignment.CENTRE);  
			arial10format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial10format.setBackground(Colour.GRAY_25);
			
			//3.5.1定义字体
			arial11font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			//3.5.2格式化
			arial11format = new WritableCellFormat(arial11font);
			arial11format.setBorder(Border.ALL, BorderLineStyle.THIN);
			
			//3.5.1定义字体
			arial8font = new WritableFont(WritableFont.ARIAL, 18, WritableFont.BOLD);
			//3.5.2格式化
			arial8format = new WritableCellFormat(arial8font);
			arial8format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial8format.setAlignment(Alignment.CENTRE);
			
			//3.5.1定义字体
			arial9font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			arial9font.setColour(Colour.RED);
			//3.5.2格式化
			arial9format = new WritableCellFormat(arial9font);
			arial9format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial9format.setAlignment(Alignment.CENTRE);
			
			//3.5.1定义字体
			arial12font = new WritableFont(WritableFont.ARIAL, 10);
			//3.5.2格式化
			arial12format = new WritableCellFormat(arial12font);
			arial10format.setAlignment(Alignment.CENTRE);  
			arial12format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial12format.setAlignment(Alignment.CENTRE);
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	* @Description: 初始化Excel
	 */
	public static void initExcel(String filePath, String[] colName, String fileName,byte[] bitmap,String title) {
		// Runs first so that every format exists before any cell is added.
		format();
		WritableWorkbook workbook = null;  
		try {  
			//1.创建文件  
			File file=new File(filePath);  
			// A missing file is created before jxl opens a workbook on it.
			if (!file.exists()) {  
				file.createNewFile();  
			}  
			
			//2.创建Excel工作薄
			workbook = Workbook.createWorkbook(file);  
			//3.创建工作表
			WritableSheet sheet  = workbook.createSheet(fileName, 0);  
			// Anchors the image at column 0, row 6, 3 columns wide and 20 rows tall, so it covers
			// rows 6–25. That lies between the info rows 1–5 and the header row 26.
			WritableImage image=new WritableImage(0, 6, 3, 20, bitmap);
			sheet.addImage(image);
			//3.3添加标题头
			for (int col = 0; col < colName.length; col++) {  
				// Headers go in row 26, and writeObjListToExcel starts its data in row 27 beneath
				// them.
				sheet.addCell(new Label(col, 26, colName[col], arial10format));  
			}
			// Title at column 1, row 0, in the 18-point bold format; row 0 is later set to 500
			// twentieths of a point (25pt) to fit it.
			sheet.addCell(new Label(1, 0, title, arial8format));
			//3.4设置所有单元格宽度
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 35);
			sheet.setColumnView(2, 20);
			sheet.setColumnView(3, 35);
			sheet.setRowView(0, 500);
			//4.写入
			workbook.write();  
		}
		catch (Exception ex) {  
			// Failures are only printed, so the caller gets no sign that the file was not written.
			ex.printStackTrace();  
		}  
		finally {  
			// Closing in finally releases the file even when the write failed.
			if (workbook != null){  
				try {  
					workbook.close();  
				} catch (Exception ex) {  
					ex.printStackTrace();  
				}  
			}  
		} 
	}
	/**
	 * 
	* @Description: 向Excel表格中写对象数据
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> boolean writeObjListToExcel(List<T> objList,
			String fileName, Context c,DevieDataInfo devieDataInfo,String[] tabletitle) {
		// Stays false unless the list has elements, the write completes and the close succeeds.
		boolean flag = false;
		// A null or empty list returns false and leaves the file untouched.
		if (objList != null && objList.size() > 0) {
			
			WritableWorkbook writebook = null;  
			InputStream in = null;
			try {  
				WorkbookSettings setEncode = new WorkbookSettings();
				//解码格式 
				setEncode.setEncoding(UTF8_ENCODING);
				in = new FileInputStream(new File(fileName)); 
				// jxl cannot edit a read workbook in place, so it is read and then copied into a
				// writable workbook that targets the same file.
				Workbook workbook = Workbook.getWorkbook(in);
				writebook = Workbook.createWorkbook(new File(fileName), workbook);	
				WritableSheet sheet = writebook.getSheet(0);  
				// Rows 1–5 hold label/value pairs: tabletitle[0..9] fill columns 0 and 2, and the
				// device values fill columns 1 and 3. A tabletitle with fewer than 10 entries
				// throws, and the method then returns false.
				sheet.addCell(new Label(0, 1, tabletitle[0], arial11format));
				sheet.addCell(new Label(1, 1, devieDataInfo.getDeviceMeassage().getDevAddress(), arial12format));
				sheet.addCell(new Label(2, 1, tabletitle[1], arial11format));
				sheet.addCell(new Label(3, 1, devieDataInfo.getDeviceMeassage().getDevModel(), arial12format));
				sheet.addCell(new Label(0, 2, tabletitle[2], arial11format));
				sheet.addCell(new Label(1, 2, devieDataInfo.getDeviceMeassage().getDevInterval(), arial12format));
				sheet.addCell(new Label(2, 2, tabletitle[3], arial11format));
				sheet.addCell(new Label(3, 2, devieDataInfo.getDeviceMeassage().getDevRecordCount(), arial12format));
				sheet.addCell(new Label(0, 3, tabletitle[4], arial11format));
				// The unit follows isStatus(): when true the suffix is ℉, otherwise ℃. A value of
				// 30 gives "30℃,<max time>".
				sheet.addCell(new Label(1, 3, devieDataInfo.getDeviceMeassage().getDevHignTemp()
						+ (devieDataInfo.isStatus() ? "℉" : "℃") + "," + devieDataInfo.getDeviceMeassage().getMax_time(), arial12format));
				sheet.addCell(new Label(2, 3, tabletitle[5], arial11format));
				sheet.addCell(new Label(3, 3, devieDataInfo.getDeviceMeassage().getDevLowTemp()
						+ (devieDataInfo.isStatus() ? "℉" : "℃") + "," + devieDataInfo.getDeviceMeassage().getMin_time(), arial12format));
				sheet.addCell(new Label(0, 4, tabletitle[6], arial11format));
				sheet.addCell(new Label(1, 4, devieDataInfo.getDeviceMeassage().getDevTempUp() 
						+ (devieDataInfo.isStatus() ? "℉" : "℃"), arial12format));
				sheet.addCell(new Label(2, 4, tabletitle[7], arial11format));
				sheet.addCell(new Label(3, 4, devieDataInfo.getDeviceMeassage().getDevTempBelow() 
						+ (devieDataInfo.isStatus() ? "℉" : "℃"), arial12format));
				sheet.addCell(new Label(0, 5, tabletitle[8], arial11format));
				sheet.addCell(new Label(1, 5, devieDataInfo.getDeviceMeassage().getDevBeginTime(), arial12format));
				sheet.addCell(new Label(2, 5, tabletitle[9], arial11format));
				sheet.addCell(new Label(3, 5, devieDataInfo.getDeviceMeassage().getDevEndTime(), arial12format));
				// j starts at 26 so that element j-26 lands on row j+1. The first element goes to
				// row 27 with serial "1", because j-25 = 1.
				for (int j = 26 ; j < objList.size()+26; j++) {  
					T project = objList.get(j-26);
					List arrList = new ArrayList();
					// A non-ProjectBean element throws here. The catch below then skips write(),
					// so false is returned.
					ProjectBean projectBean = (ProjectBean) project;
					arrList.add("" + (j-25));
					arrList.add(projectBean.getTime());
					arrList.add(projectBean.getTemp());
					for (int i = 0; i < arrList.size(); i++) {
						// Only column 2, the temperature, is checked: when getBound returns true
						// for that string it is drawn in the red format, and otherwise in the
						// plain one.
						if(i == 2 && devieDataInfo.getBound((String) arrList.get(i))){
							sheet.addCell(new Label(i, j + 1, (String) arrList.get(i), arial9format));
						}else{
							sheet.addCell(new Label(i, j + 1, (String) arrList.get(i), arial12format));
						}
					}
					// 350 twentieths of a point gives each data row a height of 17.5pt.
					sheet.setRowView(j+1, 350);
				}
				//4.写入
				writebook.write();
				// Set only after write() has returned.
				flag = true;
			} catch (Exception ex) {  
				ex.printStackTrace();  
			} finally {  
				if (in != null){  
					try {
						// An error while closing the input stream is ignored and does not change
						// the result.
						in.close();
					} catch (IOException e) {
					}
				}
				if (writebook != null){  
					try {  
						writebook.close();  
					} catch (Exception ex) {  
						ex.printStackTrace();  
						// A failed close turns the result back to false, even though write() had
						// already succeeded.
						flag = false;
					}  
				}  
			}
		}
		
		return flag;
	}

}
