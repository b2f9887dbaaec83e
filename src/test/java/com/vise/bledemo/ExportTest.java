/*
 * Verifies the export of synced temperature records to PDF and XLS files under BleExcel/address on
 * external storage. setUp gives the thermometer readings 20, 21 and 35 against limits 30 and 0, so
 * 35 is the one record out of limits. open launches the main screen and advertises only on its
 * first call. export goes through the export-way dialog, waits for the notice and returns the
 * single file written. The tests parse that file with iText or JExcel and check the texts, the red
 * out-of-limit value and the embedded chart through assertChart.
 */
package com.vise.bledemo;

import static com.vise.bledemo.HistoryTest.chartRow;
import static com.vise.bledemo.HistoryTest.sync;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.FileLoading;
import com.vise.bledemo.utils.SelectExportWayDlg;
import com.vise.bledemo.utils.TitleOneLingDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;

/** Export the synced records as PDF or XLS. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private MainActivity main;
    private Thermometer t;

    @Before
    public void setUp() {
        Host.phone();
        // Storage is marked mounted before each test; exported files are later looked up under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        t = new Thermometer("C1:00:00:00:00:21", "stb1", 0xb1, 0x04);
        t.measure(20, 21, 35); // limits 30 / 0
    }

    @Test
    public void pdfHoldsDeviceInfoChartImageAndRowsWithOutOfLimitOnesRed() throws Exception {
        DeviceTabFragmentActivity dev = open();
        sync(dev);
        File file = export(dev, false, "PDF file exported");
        assertTrue(file.getName().endsWith(".pdf"));
        PdfReader pdf = new PdfReader(file.getPath());
        String text = PdfTextExtractor.getTextFromPage(pdf, 1);
        // The address, the upper-case name, the 60 s interval, the upper limit and each reading
        // must appear as text on page 1.
        for (String s : asList(t.address, "STB1", "60s", "Upper alarm limit 30℃", "20.0", "21.0", "35.0")) {
            assertTrue(s + " in " + text, text.contains(s));
        }
        List<String> red = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();
        // The content parser reports every text chunk and image on page 1; text drawn in
        // BaseColor.RED is collected and images are decoded to bitmaps.
        new PdfReaderContentParser(pdf).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                if (BaseColor.RED.equals(info.getFillColor())) red.add(info.getText());
            }

            public void renderImage(ImageRenderInfo info) {
                try {
                    images.add(decode(info.getImage().getImageAsBytes()));
                } catch (Exception e) {
                    // Rethrown as an assertion so that an image which can't be read fails the test
                    // and isn't lost inside the listener.
                    throw new AssertionError(e);
                }
            }

            public void beginTextBlock() {
            }

            public void endTextBlock() {
            }
        });
        // Only 35.0 is above the 30 upper limit, so it alone is red.
        assertEquals(asList("35.0"), red);
        assertEquals(1, images.size());
        assertChart(images.get(0));
    }

    /** XLS from a later visit: records, limits and chart come from the cache. */
    @Test
    public void xlsFromTheCachedRecordsHoldsTheSameInItsSheet() throws Exception {
        DeviceTabFragmentActivity dev = open();
        sync(dev);
        // Going back disconnects; the second open reuses main, so the device is not advertised
        // again and sync is not tapped.
        dev.onBackPressed();
        Host.idle();
        dev = open();
        File file = export(dev, true, "Excel file exported");
        assertTrue(file.getName().endsWith(".xls"));
        // Cells are addressed column first, then row: (1,1) address, (3,1) name, (3,2) record
        // count, (1,4) upper limit.
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals(t.address, sheet.getCell(1, 1).getContents());
        assertEquals("STB1", sheet.getCell(3, 1).getContents());
        assertEquals("3", sheet.getCell(3, 2).getContents());
        assertEquals("30℃", sheet.getCell(1, 4).getContents());
        List<String> temps = new ArrayList<>();
        List<String> red = new ArrayList<>();
        // Records start at row 27 with the temperature in column 2; every row from there to the
        // end is taken as a record.
        for (int row = 27; row < sheet.getRows(); row++) {
            Cell cell = sheet.getCell(2, row);
            temps.add(cell.getContents());
            if (cell.getCellFormat().getFont().getColour() == Colour.RED) red.add(cell.getContents());
        }
        assertEquals(asList("20.0", "21.0", "35.0"), temps);
        assertEquals(asList("35.0"), red);
        // The chart is the sheet's only drawing; its bytes are decoded and checked like the PDF
        // image.
        assertEquals(1, sheet.getNumberOfImages());
        assertChart(decode(sheet.getDrawing(0).getImageData()));
    }

    @Test
    public void nothingSyncedSaysNoDataAndACancelledExportWritesNothing() {
        DeviceTabFragmentActivity dev = open();
        // Before any sync, the export button starts a "No data" message dialog instead of the
        // export-way dialog.
        chartRow(dev).findViewById(R.id.export_data).performClick();
        Intent dialog = shadowOf(dev).getNextStartedActivity();
        assertEquals(TitleOneLingDlg.class.getName(), dialog.getComponent().getClassName());
        assertEquals("No data", dialog.getStringExtra("sztip"));

        sync(dev);
        chartRow(dev).findViewById(R.id.export_data).performClick();
        SelectExportWayDlg way = Host.follow(dev, SelectExportWayDlg.class);
        // The left button cancels; afterwards no BleExcel directory exists and no further screen
        // has been started.
        way.findViewById(R.id.dialogLeftBtn).performClick();
        Host.back(way);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BleExcel").exists());
        assertNull(shadowOf(dev).getNextStartedActivity());
    }

    /** The data line (line colour) and the limit lines (tomato, anti-aliased) are drawn. */
    private static void assertChart(Bitmap chart) {
        // line counts pixels of exactly one colour; limit counts every pixel that is strongly red
        // with low green and blue, so the anti-aliased edges of the limit lines count too.
        int line = 0, limit = 0;
        for (int x = 0; x < chart.getWidth(); x++) {
            for (int y = 0; y < chart.getHeight(); y++) {
                int c = chart.getPixel(x, y);
                if (c == 0xff3a8ee6) line++;
                if (Color.red(c) > 200 && Color.green(c) < 180 && Color.blue(c) < 150) limit++;
            }
        }
        // More than 50 line pixels and more than 200 limit pixels mean both kinds of line were
        // drawn.
        assertTrue("line pixels " + line, line > 50);
        assertTrue("limit pixels " + limit, limit > 200);
    }

    private static Bitmap decode(byte[] png) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Export-way dialog, OK; waits for the notice and returns the one file under BleExcel/address. */
    private File export(Activity dev, boolean xls, String notice) throws InterruptedException {
        // Drains earlier notices so that the wait below reacts only to the export's own notice.
        while (shadowOf(dev).getNextStartedActivity() != null) {
            // notices shown before (the last visit's "Disconnected")
        }
        chartRow(dev).findViewById(R.id.export_data).performClick();
        SelectExportWayDlg way = Host.follow(dev, SelectExportWayDlg.class);
        // PDF is used unless the XLS radio button is tapped.
        if (xls) way.findViewById(R.id.radioButton_xls).performClick();
        way.findViewById(R.id.dialogRightBtn).performClick();
        Host.back(way);
        // The notice may come after this point, so this polls for up to 10 s of real time.
        Host.waitFor(() -> shadowOf(dev).peekNextStartedActivity() != null, 10000);
        Intent shown = shadowOf(dev).getNextStartedActivity();
        assertEquals(FileLoading.class.getName(), shown.getComponent().getClassName());
        assertEquals(notice, shown.getStringExtra("title"));
        // Exactly one file must exist in the device's folder, so each test exports only once.
        File[] files = new File(Environment.getExternalStorageDirectory(), "BleExcel/" + t.address).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private DeviceTabFragmentActivity open() {
        // Only the first call launches main and advertises; later calls reuse the scan list that
        // already shows the thermometer.
        if (main == null) {
            main = Host.launchMain();
            t.advertise();
            Host.idle();
        }
        return Host.openDevice(main);
    }
}
