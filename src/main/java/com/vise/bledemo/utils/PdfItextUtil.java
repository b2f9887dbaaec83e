/*
 * Builds a PDF file with iText. The constructor opens a document on the given path; each add or
 * write method appends to it and returns this, so calls chain. The title, image and table methods
 * put cells into one shared four-column table, which reaches the page only when writeTable adds
 * it, so those methods must run before writeTable. Text and PNG methods write straight to the
 * document, so their place depends on when they are called. close completes the file and must come
 * last.
 */
package com.vise.bledemo.utils;

import android.graphics.Bitmap;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.Base64;
import com.itextpdf.text.pdf.codec.PngImage;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfItextUtil {
    /**
     * A4 page with 50-point left and right margins and 30-point top and bottom margins.
     */
    private Document document = new Document(PageSize.A4, 50, 50, 30, 30);// 设置页边距
    private PdfPTable table = new PdfPTable(4);


    public PdfItextUtil(String addUrl) throws FileNotFoundException, DocumentException {

        // Relative widths 120:170:120:170 total 580 units, so each label column gets about 21% of
        // the table width and each value column about 29%.
        table.setWidths(new int[] { 120, 170, 120, 170 });
        // The writer must be bound before open(). FileOutputStream throws FileNotFoundException
        // when the path cannot be opened for writing.
        PdfWriter.getInstance(document, new FileOutputStream(addUrl));
        document.open();
    }

    public void close(){
        // The isOpen check makes a second close do nothing. Closing is what finishes the file, so
        // output is incomplete until then.
        if(document.isOpen()){
            document.close();
        }
    }

    /*
     * 添加元素
     */
    public PdfItextUtil addImageToPdfCenterH(DevieDataInfo info,float image_width,float image_height) throws IOException,
            DocumentException {
        // 将字节数组转换为com.itextpdf.text.Image对象
        Image image = Image.getInstance(info.getBytes());
        image.setAlignment(Image.ALIGN_CENTER);// 水平居中
        // scaleToFit keeps the aspect ratio inside image_width by image_height. The true flag in
        // the cell constructor lets the image fit the cell.
        image.scaleToFit(image_width,image_height);// 指定图像显示的大小
        PdfPCell cell = new PdfPCell(image, true); // 图像适应单元格大小
        // The image cell spans all four columns and five rows.
        cell.setRowspan(5);
        cell.setColspan(4);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);

        return this;
    }
    private static  Image Bitmap2Image(Bitmap bitmap){
        return null;
    }

    public PdfItextUtil addPngToPdf(Base64.InputStream inputStream) throws DocumentException, IOException {

        // Reads the stream as PNG and adds it straight to the document, not to the table, so it
        // lands wherever the document currently is.
        Image pngImage = PngImage.getImage(inputStream);
        pngImage.setAlignment(Image.ALIGN_CENTER);
        document.add(pngImage);

        return this;
    }
    /**
     * 向PDF添加文本
     */
    public PdfItextUtil addTextToPdf(String data) throws DocumentException {

        // Each call adds a separate paragraph in 12-point STSong-Light.
        Paragraph paragraph = new Paragraph(data, setChineseFont());
        // 设置段落两端对齐（包括末行）
        paragraph.setAlignment(Element.ALIGN_JUSTIFIED_ALL);

        document.add(paragraph);

        return this;
    }
    public PdfItextUtil addTitleToPdf(String data){
        try{
            // The title cell spans the full width and three rows in 18 point. Any exception is
            // printed and the title is skipped, so the chain still returns this.
            PdfPCell cell = new PdfPCell(new Phrase(data,setChineseTiltleFont(18)));
            cell.setRowspan(3);
            cell.setColspan(4);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }
    // 产生一个中文Font
    private Font setChineseFont() {
        // 默认
        return setChineseFont(12);
    }

    /**
     * STSong-Light with the UniGB-UCS2-H encoding is an iText CJK font; false means it is not
     * embedded. If creation fails, the method returns null.
     */
    private Font setChineseFont(int size) {
        Font fontChinese = null;

        try {
            BaseFont bf = BaseFont.createFont("STSong-Light",  "UniGB-UCS2-H", false);
            fontChinese = new Font(bf, size, Font.NORMAL);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fontChinese;
    }

    private Font setChineseTiltleFont(int size) {
        Font fontChinese = null;

        try {
            BaseFont bf = BaseFont.createFont("STSong-Light",  "UniGB-UCS2-H", false);
            // Uses the same font as setChineseFont, but with Font.UNDEFINED as style, and the size
            // is left to the caller.
            fontChinese = new Font(bf, size, Font.UNDEFINED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fontChinese;
    }
    /**
     * Fills five rows, each with two label/value pairs, reading mTabletitle[0] to [9], so the
     * array needs at least ten entries. Temperatures get ℉ when info.isStatus() is true and ℃
     * otherwise. High and low also append their time after a comma, for example 35.2℃,<max time>.
     */
    public  PdfItextUtil writeTableDevinfo(DevieDataInfo info, String[] mTabletitle) throws DocumentException {
        //从上到下，从左到右
        table.addCell(new PdfPCell(new Phrase(mTabletitle[0],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevAddress(),ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(mTabletitle[1],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevModel(),ChineseFont())));

        table.addCell(new PdfPCell(new Phrase(mTabletitle[2],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevInterval(),ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(mTabletitle[3],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevRecordCount(),ChineseFont())));

        table.addCell(new PdfPCell(new Phrase(mTabletitle[4],ChineseFont())));

        table.addCell(new PdfPCell(new Phrase( info.getDeviceMeassage().getDevHignTemp() +(info.isStatus()?"℉":"℃")
                +"," + info.getDeviceMeassage().getMax_time(),ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(mTabletitle[5],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevLowTemp()+(info.isStatus()?"℉":"℃")
                +","+info.getDeviceMeassage().getMin_time(),ChineseFont())));

        table.addCell(new PdfPCell(new Phrase(mTabletitle[6],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevTempUp()+(info.isStatus()?"℉":"℃"),ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(mTabletitle[7],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevTempBelow()+(info.isStatus()?"℉":"℃"),ChineseFont())));

        table.addCell(new PdfPCell(new Phrase(mTabletitle[8],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevBeginTime(),ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(mTabletitle[9],ChineseFont())));
        table.addCell(new PdfPCell(new Phrase(info.getDeviceMeassage().getDevEndTime(),ChineseFont())));
        return this;
    }
    public PdfItextUtil writeTable(List<ProjectBean> objList, String[] mDatatitle,DevieDataInfo info) throws DocumentException {

        // 添加表头，实际上表格是第一行，所以添加方式和其他行完全一样
        table.addCell(new PdfPCell(new Phrase(mDatatitle[0],ChineseFont())));
        PdfPCell pdfPCell = getPdfPCell(new Phrase(mDatatitle[1],ChineseFont()));
        table.addCell(pdfPCell);
        table.addCell(new PdfPCell(new Phrase(mDatatitle[2],ChineseFont())));

        // 添加数据，循环添加
        for (int i = 0; i < objList.size(); i++) {
            // Row numbers start at 1. This String overload uses the table's default cell and font,
            // not the CJK font.
            table.addCell("" + (i + 1));

            PdfPCell cell = getPdfPCell(new Phrase(objList.get(i).getTime(),ChineseFont()));
            table.addCell(cell);
            // 红色字体的表格
            if(info.getBound(objList.get(i).getTemp())){
                table.addCell(new PdfPCell(new Phrase(objList.get(i).getTemp(), ChineseFont(true))));
            }else{
                table.addCell(new PdfPCell(new Phrase(objList.get(i).getTemp(),ChineseFont(false))));
            }

        }
        // Adding the table here renders every cell queued so far, including title, image and
        // device rows. Cells added after this call are not part of what was written.
        document.add(table);
        return this;
    }

    private PdfPCell getPdfPCell(Phrase phrase){
        PdfPCell pdfPCell = new PdfPCell(phrase);
        pdfPCell.setColspan(2);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return pdfPCell;
    }
    /**
     * Builds a 10-point font, creating the base font again on each call, which happens once per
     * cell. If creation fails, the exception is printed and the Font is built with a null base
     * font.
     */
    public Font ChineseFont() throws DocumentException {
        BaseFont baseFont = null;
        try {
            baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
                    BaseFont.EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Font(baseFont, 10, Font.NORMAL);
    }
    /**
     * Same 10-point font as ChineseFont(), with red colour set when isRed is true.
     */
    public  Font ChineseFont(boolean isRed) throws DocumentException {
        BaseFont baseFont = null;
        try
        {
            baseFont = BaseFont.createFont("STSong-Light",
                    "UniGB-UCS2-H", BaseFont.EMBEDDED);
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Font chinese = new Font(baseFont, 10, Font.NORMAL);
        if(isRed){
            chinese.setColor(BaseColor.RED);
        }


        return chinese;
    }
}
