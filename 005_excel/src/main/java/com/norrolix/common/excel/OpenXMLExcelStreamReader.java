/*
 * Reads .xlsx workbooks by opening the file as a zip archive and streaming the XML parts inside
 * it. getWorkbook collects sheet names, ids and relationship ids from xl/workbook.xml, finds each
 * sheet's part path through xl/_rels/workbook.xml.rels, and loads the shared string table. The
 * first getSheet call for a sheet fills its row and column counts and guesses its column types.
 * Rows are read forward-only from a sheet stream. The reading cursor and a one-row read-ahead
 * buffer live in the Sheet object, so rows must be requested in ascending order on the same
 * stream.
 */
package com.norrolix.common.excel;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLStreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.stream.XMLStreamConstants;

/**
 * Keeps no per-workbook state of its own. Workbook and sheet handles are WorkBook and Sheet
 * objects, passed in as Object and cast, and every reading position lives in the Sheet.
 */
public class OpenXMLExcelStreamReader implements ExcelStreamReader {

    // Largest column count of an OpenXML worksheet (column XFD)
    private static final int MAX_COLUMNS = 16384;

    /**
     * Lets the zip-entry callbacks below throw checked exceptions such as IOException or XML
     * errors. traversalExcel wraps whatever they throw in ExcelException.
     */
    @FunctionalInterface
    private interface ExBiFunction<T, U, R> {
        R apply(T t, U u) throws Throwable;
    }

    /**
     * Builds the WorkBook from the entry named xl/workbook.xml and stops the traversal there. The
     * relationship lookup and the shared-string load both run inside that callback. An archive
     * without xl/workbook.xml therefore yields a WorkBook with no sheets and no shared-string map.
     * The file is opened three times in all: once here, once in fillSheetTaget and once in
     * readSharedString.
     */
    @Override
    public Object getWorkbook(String file) throws ExcelException {
        WorkBook workBook = new WorkBook();
        traversalExcel(file, ((zipFile, entry) -> {
            if (!entry.getName().equals("xl/workbook.xml")) {
                return true;
            }
            // The encoding set here is passed to every later XMLStreamReader for this workbook.
            workBook.setEncoding("UTF-8");
            workBook.setExcelFile(file);

            XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
            Object doc = xmlReader.parse(zipFile.getInputStream(entry));
            Object rootElement = xmlReader.getRootElement(doc);
            List<Object> sheetObjects = xmlReader.getNodeList(rootElement, "//sheets//sheet");
            if (sheetObjects != null) {
                List<Sheet> sheets = new ArrayList<Sheet>();
                for (Object sheetObject : sheetObjects) {
                    Sheet sheet = new Sheet();
                    sheet.setExcelFile(file);
                    sheet.setName(xmlReader.getAttributeValue(sheetObject, "name"));
                    // sheetId must be an integer. A missing or non-numeric value throws, and
                    // traversalExcel turns that into ExcelException.
                    sheet.setSheetID(Integer.parseInt(xmlReader.getAttributeValue(sheetObject, "sheetId")));
                    // The r:id links the sheet to a Relationship entry, which fillSheetTaget uses
                    // to find the sheet's XML part.
                    sheet.setRid(xmlReader.getAttributeValue(sheetObject, "r:id"));
                    sheets.add(sheet);
                }
                fillSheetTaget(file, sheets);
                workBook.setSheets(sheets);
            }
            // Loaded after the sheets, from the file path stored above. A null map means reading
            // failed, and shared-string cells then keep their index as text.
            workBook.setSharedStringMap(readSharedString(workBook));
            // Returning false stops the entry loop once workbook.xml has been handled.
            return false;
        }));
        return workBook;
    }

    /**
     * Visits the archive entries in the order ZipFile.entries returns them and hands each to fun
     * until it returns false. Any Throwable from opening the file or from the callback becomes an
     * ExcelException. The ZipFile is closed in finally, so a stream opened from it inside the
     * callback can only be used before the callback returns.
     */
    private void traversalExcel(String file, ExBiFunction<ZipFile, ZipEntry, Boolean> fun) {
        File excelFile = new File(file);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(excelFile);
            ZipEntry entry = null;
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                entry = enumeration.nextElement();
                if (!fun.apply(zipFile, entry)) {
                    break;
                }
            }
        }
        catch (Throwable e) {
            throw new ExcelException(e);
        }
        finally {
            MiscUtil.close(zipFile);
        }
    }

    /**
     * Fills each sheet's target path from the workbook relationships. Target values are relative
     * to the xl folder, so Target worksheets/sheet1.xml becomes xl/worksheets/sheet1.xml, which
     * matches a zip entry name. A sheet whose r:id has no matching Relationship is given no target
     * here.
     */
    private void fillSheetTaget(String file, List<Sheet> sheets) {
        traversalExcel(file, ((zipFile, entry) -> {
            if (!entry.getName().equals("xl/_rels/workbook.xml.rels")) {
                return true;
            }
            XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
            Object doc = xmlReader.parse(zipFile.getInputStream(entry));
            Object rootElement = xmlReader.getRootElement(doc);
            for (Sheet sheet : sheets) {
                // The XPath is built by inserting the relationship id between quotes, for example
                // //Relationship[@Id='rId1'].
                Object node = xmlReader.getNode(rootElement, "//Relationship[@Id='" + sheet.getRid() + "']");
                if (node != null) {
                    sheet.setTarget("xl/" + xmlReader.getAttributeValue(node, "Target"));
                }
            }
            return false;
        }));
    }

    /**
     * Sets the sheet's row and column counts from the dimension element, then guesses column types
     * from row 2. A ref of A1:D10 gives 4 columns and 10 rows. A one-cell ref such as A1, or no
     * dimension element at all, leaves needAdjust true, and adjustColAndColumn then scans the
     * whole sheet. The flag is an AtomicBoolean because a local captured by the lambda must be
     * effectively final.
     */
    private void fillSheetRowCol(Object workbook, Sheet sheet) {
        final AtomicBoolean needAdjust = new AtomicBoolean(true);
        traversalExcel(((WorkBook)workbook).getExcelFile(), ((zipFile, entry) -> {
            if (!entry.getName().equals(sheet.getTarget())) {
                return true;
            }
            XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zipFile.getInputStream(entry), ((WorkBook)workbook).getEncoding());
            while (xmlReader.hasNext()) {
                if (xmlReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
                    String elementName = xmlReader.getLocalName();
                    if (elementName.equals("dimension")) {
                        String ref = xmlReader.getAttributeValue(null, "ref");
                        String[] dimensions = ref.split(":");
                        if (dimensions != null) {
                            if (dimensions.length == 1) {
                                // The column count is capped at MAX_COLUMNS. The row count is the
                                // digits of the cell reference.
                                sheet.setCols(Math.min(this.getColIndex(dimensions[0]), MAX_COLUMNS));
                                sheet.setRows(this.getRowIndex(dimensions[0]));
                            }
                            if (dimensions.length == 2) {
                                sheet.setCols(Math.min(this.getColIndex(dimensions[1]), MAX_COLUMNS));
                                sheet.setRows(this.getRowIndex(dimensions[1]));
                                needAdjust.set(false);
                            }
                        }
                        // Stops with the reader on the dimension element, so the getRow call below
                        // continues from there without rereading the start of the sheet.
                        break;
                    }
                }
                xmlReader.next();
            }
            try {
                if (needAdjust.get()) {
                    // The first reader was read up to the dimension element or to its end, so a
                    // fresh stream is opened on the entry before rows are read.
                    adjustColAndColumn(workbook, sheet);
                    xmlReader = XMLHandlerFactory.getXMLStreamReader(zipFile.getInputStream(entry), ((WorkBook)workbook).getEncoding());
                }
                // Types are guessed only when the sheet has at least two rows. Otherwise no column
                // types are set here.
                if (sheet.getRows() >= 2) {
                    // Row 2 is the sample for each column's type. Shared-string indexes are
                    // already turned into text during this read.
                    String[][] firstRow = this.getRow(xmlReader, workbook, sheet, 2);
                    if (firstRow != null) {
                        sheet.setColTypes(this.getTypeFromFirstRows(workbook, firstRow, sheet.getCols()));
                    }
                }
            }
            catch (Exception e) {
                // Failures while sizing or typing are printed and swallowed. The sheet keeps
                // whatever counts were set and may have no column types.
                e.printStackTrace();
            }
            return false;
        }));
    }

    /**
     * Scans every row and c element of the sheet part. It raises the row count to the largest row
     * r and the column count to the largest column letter, up to MAX_COLUMNS. Counts only grow
     * from their current values, so the values taken from a one-cell dimension act as the floor.
     * Rows without an r attribute are not counted. Example: cells up to AA7 give 27 columns and 7
     * rows.
     */
    private void adjustColAndColumn(Object workbook, Sheet sheet) throws Exception {
        traversalExcel(((WorkBook)workbook).getExcelFile(), ((zipFile, entry) -> {
            if (!entry.getName().equals(sheet.getTarget())) {
                return true;
            }
            XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zipFile.getInputStream(entry), ((WorkBook)workbook).getEncoding());
            while (xmlReader.hasNext()) {
                if (xmlReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
                    String elementName = xmlReader.getLocalName();
                    if (elementName.equals("row")) {
                        String r = xmlReader.getAttributeValue(null, "r");
                    	if (StringUtil.isNotEmpty(r)) {
                            int row = Integer.parseInt(r);
                            if (row > sheet.getRows()) {
                                sheet.setRows(row);
                            }                    		
                    	}
                    } else if (xmlReader.getLocalName().equals("c")) {
                        String r = xmlReader.getAttributeValue(null, "r");
                        int col = this.getColIndex(r);
                        if (col > sheet.getCols() && col <= MAX_COLUMNS) {
                            sheet.setCols(col);
                        }
                    }
                }
                xmlReader.next();
            }
            return false;
        }));
    }

    /**
     * Returns the numFmtId of each xf in styles.xml in document order, so index s of the result is
     * the number format of cell style s. The list is cleared when cellXfs starts, which drops any
     * xf read before it. A missing or non-numeric numFmtId is stored as 0. A workbook without
     * xl/styles.xml gives an empty array.
     */
    private Integer[] getNumFmtIdFromCellXfs(Object workbook) {
        final List<Integer> numFmts = new ArrayList<Integer>();
        traversalExcel(((WorkBook)workbook).getExcelFile(), (zipFile, entry) -> {
            if (!entry.getName().equals("xl/styles.xml")) {
                return true;
            }
            XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zipFile.getInputStream(entry), ((WorkBook)workbook).getEncoding());
            while (xmlReader.hasNext()) {
                int eventType = xmlReader.getEventType();
                switch (eventType) {
                    default: {
                        break;
                    }
                    case XMLStreamConstants.START_ELEMENT: {
                        String elementName = xmlReader.getLocalName();
                        if ("cellXfs".equals(elementName)) {
                            numFmts.clear();
                            break;
                        }
                        if ("xf".equals(elementName)) {
                            String numFmtId = xmlReader.getAttributeValue(null, "numFmtId");
                            if (numFmtId != null) {
                                try {
                                    numFmts.add(Integer.parseInt(numFmtId));
                                }
                                catch (Exception e) {
                                    numFmts.add(0);
                                }
                                break;
                            }
                            numFmts.add(0);
                            break;
                        }
                        break;
                    }
                    case XMLStreamConstants.END_ELEMENT: {
                        String elementName = xmlReader.getLocalName();
                        if ("cellXfs".equals(elementName)) {
                            break;
                        }
                        break;
                    }
                }
                xmlReader.next();
            }
            return false;
        });
        return numFmts.toArray(new Integer[numFmts.size()]);
    }

    /**
     * Chooses a java.sql.Types code for each of cols columns from a sample row whose cells hold
     * the t attribute, the value and the s attribute. The rules run in order. An empty value gives
     * VARCHAR and t B gives BOOLEAN. Next comes a cell style whose number format id maps to a date
     * or time type. Then the text is tried as an integer, a decimal, a date, a time and a
     * timestamp. Anything else stays VARCHAR.
     */
    private int[] getTypeFromFirstRows(Object workbook, String[][] firstRow, int cols) {
        int[] colTypes = new int[cols];
        // The style table is read from the archive only when a cell first has a numeric s
        // attribute, then reused for later columns.
        Integer[] numFmts = null;
        for (int i = 0; i < cols; ++i) {
            if (StringUtil.isEmpty(firstRow[i][1])) {
                colTypes[i] = Types.VARCHAR;
            }
            else if (firstRow[i][0] != null && firstRow[i][0].equals("B")) {
                colTypes[i] = Types.BOOLEAN;
            }
            else {
                colTypes[i] = Types.VARCHAR;
                boolean setted = false;
                if (firstRow[i][2] != null) {
                    int s = -1;
                    try {
                        s = Integer.parseInt(firstRow[i][2]);
                    }
                    catch (Exception e) {
                        s = -1;
                    }
                    if (s != -1) {
                        if (numFmts == null) {
                            numFmts = this.getNumFmtIdFromCellXfs(workbook);
                        }
                        // A style index past the end of the table is ignored, and the value checks
                        // below decide the type.
                        if (numFmts != null && numFmts.length > s) {
                            if (numFmts[s] == 14 || numFmts[s] == 15 || numFmts[s] == 16 || numFmts[s] == 17) {
                                colTypes[i] = Types.DATE;
                                setted = true;
                            }
                            else if (numFmts[s] == 18 || numFmts[s] == 19 || numFmts[s] == 20 || numFmts[s] == 21) {
                                colTypes[i] = Types.TIME;
                                setted = true;
                            }
                            else if (numFmts[s] == 22) {
                                colTypes[i] = Types.TIMESTAMP;
                                setted = true;
                            }
                        }
                    }
                }
                if (!setted) {
                    try {
                        // Whole numbers that fit a long, such as 20240105, become BIGINT. Only a
                        // date style can make such a column a date.
                        Long.parseLong(firstRow[i][1]);
                        colTypes[i] = Types.BIGINT;
                        setted = true;
                    }
                    catch (Exception e) {
                        setted = false;
                    }
                }
                if (!setted) {
                    try {
                        // Reached only when the long parse failed, so values such as 1.5 or 1E3
                        // give DOUBLE here.
                        Double.parseDouble(firstRow[i][1]);
                        colTypes[i] = Types.DOUBLE;
                        setted = true;
                    }
                    catch (Exception e) {
                        setted = false;
                    }
                }
                if (!setted) {
                    // SimpleDateFormat.parse(String) accepts a leading match and ignores trailing
                    // text, so 2024-01-05 10:30:00 also passes this check. The timestamp check
                    // below then upgrades it.
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    try {
                        sdf.applyPattern("yyyy-MM-dd");
                        sdf.parse(firstRow[i][1]);
                        colTypes[i] = Types.DATE;
                        setted = true;
                    }
                    catch (Exception e) {
                        setted = false;
                        try {
                            sdf.applyPattern("yyyy/MM/dd");
                            sdf.parse(firstRow[i][1]);
                            colTypes[i] = Types.DATE;
                            setted = true;
                        }
                        catch (Exception e2) {
                            setted = false;
                        }
                    }
                }
                if (!setted) {
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    try {
                        // A value such as 12:30:00 fails both date patterns, since 12 is read as a
                        // year and no dash or slash follows, so it lands here as TIME.
                        sdf.applyPattern("HH:mm:ss");
                        sdf.parse(firstRow[i][1]);
                        colTypes[i] = Types.TIME;
                        setted = true;
                    }
                    catch (Exception e) {
                        setted = false;
                    }
                }
                // The timestamp patterns are also tried on columns already typed DATE, so a value
                // with a time after its date ends as TIMESTAMP. If they fail, the earlier type
                // stays in place.
                if (!setted || colTypes[i] == Types.DATE) {
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    try {
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        sdf.parse(firstRow[i][1]);
                        colTypes[i] = Types.TIMESTAMP;
                        setted = true;
                    }
                    catch (Exception e) {
                        setted = false;
                        try {
                            sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
                            sdf.parse(firstRow[i][1]);
                            colTypes[i] = Types.TIMESTAMP;
                            setted = true;
                        }
                        catch (Exception e2) {
                            setted = false;
                        }
                    }
                }
            }
        }
        return colTypes;
    }

    /**
     * Returns the sheet at the zero-based position page, or null when there is none. The first
     * request for a sheet reads its part to fill sizes and column types. The filled flag makes
     * later requests return the same Sheet without rereading.
     */
    @Override
    public Object getSheet(Object workbook, int page) {
        List<Sheet> sheets = ((WorkBook)workbook).getSheets();
        if (sheets != null) {
            if (sheets.size() > page) {
                Sheet sheet = sheets.get(page);
                if (!sheet.isFilled()) {
                    this.fillSheetRowCol(workbook, sheet);
                    sheet.setFilled(true);
                }
                return sheet;
            }
            return null;
        }
        return null;
    }

    /**
     * Works like the index lookup but matches the name exactly and case-sensitively. The first
     * sheet with that name wins.
     */
    @Override
    public Object getSheet(Object workbook, String sheetName) {
        List<Sheet> sheets = ((WorkBook)workbook).getSheets();
        if (sheets != null) {
            for (Sheet sheet : sheets) {
                if (sheetName.equals(sheet.getName())) {
                    if (!sheet.isFilled()) {
                        this.fillSheetRowCol(workbook, sheet);
                        sheet.setFilled(true);
                    }
                    return sheet;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public int getSheetCount(Object workbook) {
        List<Sheet> sheets = ((WorkBook)workbook).getSheets();
        if (sheets != null) {
            return sheets.size();
        }
        return 0;
    }

    /**
     * Nothing to release here: each method that opens the archive closes it before returning.
     */
    @Override
    public void close(Object workbook) {
    }

    @Override
    public String getName(Object sheet) {
        return ((Sheet)sheet).getName();
    }

    @Override
    public int getColumnCount(Object sheet) {
        return ((Sheet)sheet).getCols();
    }

    @Override
    public int getColumnWidth(Object sheet, int column) {
        return 0;
    }

    @Override
    public List<String> getRow(Object sheet, int row) {
        return null;
    }

    @Override
    public int getRowCount(Object sheet) {
        return ((Sheet)sheet).getRows();
    }

    @Override
    public int getRowHeight(Object sheet, int row) {
        return 0;
    }

    @Override
    public String getCellValue(Object sheet, int row, int column) {
        throw new RuntimeException("not support!");
    }

    @Override
    public Object getRealCellValue(Object sheet, int row, int column) {
        throw new RuntimeException("not support!");
    }

    /**
     * Column is zero-based. The types were guessed from row 2 when getSheet filled the sheet.
     */
    @Override
    public int getCellDataType(Object sheet, int row, int column) {
        int[] colTypes = ((Sheet)sheet).getColTypes();
        // Column types are only reported for row 1. Every other row and column is Types.VARCHAR.
        if (row == 1 && colTypes != null && column < colTypes.length) {
            return colTypes[column];
        }
        return Types.VARCHAR;
    }

    /**
     * Turns the letters of a cell reference into a one-based column number in base 26, dropping
     * everything but A-Z. AB12 gives A=1 times 26 plus B=2, so 28, and XFD gives 16384. A
     * reference with no letters gives 0, which getRow treats as out of range.
     */
    private int getColIndex(String colStr) {
        colStr = colStr.replaceAll("[^A-Z]", "");
        byte[] rowAbc = colStr.getBytes();
        int len = rowAbc.length;
        float num = 0.0f;
        for (int i = 0; i < len; ++i) {
            num += (rowAbc[i] - 65 + 1) * Math.pow(26.0, len - i - 1);
        }
        return (int)num;
    }

    /**
     * Takes the digits of a reference by removing A-Z, so AB12 gives 12. Text that still does not
     * parse as a number gives 0.
     */
    private int getRowIndex(String rowStr) {
        rowStr = rowStr.replaceAll("[A-Z]", "");
        rowStr = rowStr.trim();
        try {
            return Integer.parseInt(rowStr);
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads one 1-based row on its own. It opens the archive, starts a fresh sheet stream (which
     * resets the cursor) and reads forward to rowNumber, so each call scans from the start of the
     * sheet. Cells come back as the t attribute, value and s attribute. A row missing between
     * existing rows gives all-null cells, and a row past the last one gives null. Any failure, or
     * a sheet whose target matches no entry, also gives null.
     */
    @Override
    public String[][] getRow(Object workbook, Object sheet, int rowNumber) throws Exception {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(((WorkBook)workbook).getExcelFile());
            XMLStreamReader xmlReader = this.getSheetStreamReader(zipFile, workbook, sheet);
            if (xmlReader == null) {
                return null;
            }
            String[][] row = this.getRow(xmlReader, workbook, sheet, rowNumber);
            return row;
        }
        catch (Exception e) {
            return null;
        }
        finally {
            MiscUtil.close(zipFile);
        }
    }

    /**
     * Reads 1-based rows offset+1 through end from one forward stream, so offset 0 and end 3 give
     * rows 1, 2 and 3. end is clamped to the sheet's row count. offset must not exceed the clamped
     * end, or the list capacity is negative and ArrayList throws before the try. A row that fails
     * is added as null. A missing sheet entry gives an empty list, and a failure to open gives
     * null.
     */
    @Override
    public List<String[][]> getRows(Object workbook, Object sheet, int offset, int end) throws Exception {
        ZipFile zipFile = null;
        if (end > ((Sheet)sheet).getRows()) {
            end = ((Sheet)sheet).getRows();
        }
        List<String[][]> rowList = new ArrayList<>(end - offset);
        try {
            zipFile = new ZipFile(((WorkBook)workbook).getExcelFile());
            XMLStreamReader xmlReader = this.getSheetStreamReader(zipFile, workbook, sheet);
            if (xmlReader != null) {
                for (int i = offset; i < end; ++i) {
                    String[][] rows = null;
                    try {
                        rows = this.getRow(xmlReader, workbook, sheet, i + 1);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    rowList.add(rows);
                }
            }
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            MiscUtil.close(zipFile);
        }
        return rowList;
    }

    /**
     * Opens a stream on the sheet's part and resets the sheet cursor, so reading starts again at
     * row 1 and no earlier buffered row is returned. The caller owns zipFile and must keep it open
     * while the returned reader is in use. Null means no entry matches the sheet's target.
     */
    @Override
    public XMLStreamReader getSheetStreamReader(ZipFile zipFile, Object workbook, Object sheet) throws Exception {
        ((Sheet)sheet).setCurrentReadRow(0);
        ((Sheet)sheet).setCurrentRow(1);
        ZipEntry entry = null;
        XMLStreamReader xmlReader = null;
        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            entry = enumeration.nextElement();
            if (!entry.getName().equals(((Sheet)sheet).getTarget())) continue;
            xmlReader = XMLHandlerFactory.getXMLStreamReader(zipFile.getInputStream(entry), ((WorkBook)workbook).getEncoding());
            break;
        }
        return xmlReader;
    }

    /**
     * Reads forward on the sheet stream to rowNumber and returns its cells as the t attribute,
     * text value and s attribute per column. A rowNumber of -1 means whichever row comes next. The
     * Sheet keeps currentReadRow, the r of the last row read, plus any row read past a request.
     * Example: with rows 1 and 3 present, asking for 2 reads row 3, buffers it and returns
     * all-null cells. Asking for 3 then returns the buffer without reading. Asking for a row
     * already passed gives all-null cells, and reaching the end of the stream gives null.
     */
    private String[][] getRow(Object reader, Object workbook, Object sheet, int rowNumber) throws Exception {
        if (rowNumber != -1 && rowNumber == ((Sheet)sheet).getCurrentReadRow()) {
            return ((Sheet)sheet).getBufferRows();
        }
        if (rowNumber != -1 && rowNumber < ((Sheet)sheet).getCurrentReadRow()) {
            return new String[((Sheet)sheet).getCols()][3];
        }
        XMLStreamReader xmlReader = (XMLStreamReader)reader;
        String[][] row = null;
        int rowCount = 0;
        int colCount = 0;
        while (xmlReader.hasNext()) {
            // next() runs before the event check, so the event the reader is on at entry is
            // skipped. After fillSheetRowCol, that event is the dimension element.
            xmlReader.next();
            if (xmlReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
                String elementName = xmlReader.getLocalName();
                if (elementName.equals("row")) {
                    if (rowNumber == -1) {
                        row = new String[((Sheet)sheet).getCols()][3];
                        String r = xmlReader.getAttributeValue(null, "r");
                        if (StringUtil.isNotEmpty(r)) {
                            rowCount = Integer.parseInt(r);
                            ((Sheet)sheet).setCurrentReadRow(rowCount);                        	
                        } else {
                            ((Sheet)sheet).setCurrentReadRow(0);
                        }
                        continue;
                    }
                    String r = xmlReader.getAttributeValue(null, "r");
                    if (StringUtil.isNotEmpty(r)) {
                        rowCount = Integer.parseInt(r);
                        row = new String[((Sheet)sheet).getCols()][3];
                        ((Sheet)sheet).setCurrentReadRow(rowCount);                    	
                    } else {
                        ((Sheet)sheet).setCurrentReadRow(0);
                    }
                    continue;
                }
                if (elementName.equals("c")) {
                    if (row == null) continue;
                    String r = xmlReader.getAttributeValue(null, "r");
                    colCount = this.getColIndex(r);
                    // Cells whose column is missing or beyond the sheet's column count are
                    // skipped. Their value below is skipped too, because colCount still holds the
                    // skipped column.
                    if (colCount < 1 || colCount > ((Sheet)sheet).getCols()) continue;
                    row[colCount - 1][0] = xmlReader.getAttributeValue(null, "t");
                    row[colCount - 1][2] = xmlReader.getAttributeValue(null, "s");
                    continue;
                }
                if ("v".equals(elementName)) {
                    if (row == null) continue;
                    if (colCount < 1 || colCount > ((Sheet)sheet).getCols()) continue;
                    // v holds the cell value, or the shared-string index when t is s.
                    // convertCellValue replaces that index with the text.
                    row[colCount - 1][1] = xmlReader.getElementText();
                    this.convertCellValue((WorkBook)workbook, (Sheet)sheet, row, colCount - 1);
                    continue;
                }
                // A t element inside the open row carries inline string text and is stored the
                // same way as v.
                if (!"t".equals(elementName)) continue;
                if (row == null) continue;
                if (colCount < 1 || colCount > ((Sheet)sheet).getCols()) continue;
                row[colCount - 1][1] = xmlReader.getElementText();
                this.convertCellValue((WorkBook)workbook, (Sheet)sheet, row, colCount - 1);
                continue;
            }
            // Only the end of a row decides what to return. All other events just fill cells.
            if (xmlReader.getEventType() != XMLStreamConstants.END_ELEMENT || !"row".equals(xmlReader.getLocalName())) continue;
            if (rowNumber == -1) {
                return row;
            }
            if (rowCount == rowNumber) {
                return row;
            }
            // A row before the requested one is discarded, and reading continues toward rowNumber.
            if (rowCount <= rowNumber) continue;
            // Read past the requested row: keep this one for the next call
            ((Sheet)sheet).setBufferRows(row);
            return new String[((Sheet)sheet).getCols()][3];
        }
        return null;
    }

    /**
     * First resolves shared strings: when t is s (in any case), the stored text is an index into
     * the shared-string map, so 3 becomes entry 3. Then, in a column typed DATE, TIME or
     * TIMESTAMP, numeric text is replaced by floatToDateTime's text. If that conversion throws,
     * the number is kept.
     */
    private void convertCellValue(WorkBook workbook, Sheet sheet, String[][] rows, int col) {
        if (rows[col][0] != null) {
            if (rows[col][0].toLowerCase().equals("s") && workbook.getSharedStringMap() != null) {
                rows[col][1] = (String) workbook.getSharedStringMap().get(Integer.parseInt(rows[col][1]));
            }
        }
        int[] colTypes = sheet.getColTypes();
        if (rows[col][1] != null && colTypes != null && col < colTypes.length && (colTypes[col] == Types.TIME || colTypes[col] == Types.DATE || colTypes[col] == Types.TIMESTAMP) && StringUtil.isDouble(rows[col][1])) {
            try {
                rows[col][1] = OpenXMLExcelStreamReader.floatToDateTime(rows[col][1], colTypes[col]);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Sequential read for callers holding a stream from getSheetStreamReader. It returns the value
     * of each column of row currentRow and advances currentRow by one on every call, even at the
     * end of the stream. A row missing from the sheet and the end of the stream both give an array
     * of nulls.
     */
    @Override
    public String[] getRow(Object xmlReader, Object workbook, Object sheet) throws Exception {
        String[] result = new String[((Sheet)sheet).getCols()];
        String[][] rows = this.getRow(xmlReader, workbook, sheet, ((Sheet)sheet).getCurrentRow());
        ((Sheet)sheet).setCurrentRow(((Sheet)sheet).getCurrentRow() + 1);
        if (rows != null) {
            for (int i = 0; i < ((Sheet)sheet).getCols(); ++i) {
                result[i] = rows[i][1];
            }
            return result;
        }
        return result;
    }

    /**
     * Prints two sample conversions. 93 and 92 are the values of Types.TIMESTAMP and Types.TIME.
     */
    public static void main(String[] args) {
        System.out.println(OpenXMLExcelStreamReader.floatToDateTime("1.4188078703703704", 93));
        System.out.println(OpenXMLExcelStreamReader.floatToDateTime("4.2361111111111106E-3", 92));

    }

    /**
     * Turns an Excel serial into text. For example, 1.4188078703703704 as TIMESTAMP gives the day
     * for serial 1 plus the time 0.41880787… × 86400 ≈ 36185 s → "10:03:05". TIME uses only the
     * time part, rounded half-up.
     */
    private static String floatToDateTime(String floatValue, int type) {
        if(StringUtil.isEmpty(floatValue)) {
            return floatValue;
        }
        if (type == Types.TIME) {
            return getTimeStr(new BigDecimal(86400.0 * Double.parseDouble(floatValue)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
        }
        String[] args = floatValue.split("\\.");
        String integerStr = "0";
        String floatStr = "0.0";
        // A serial written in exponent form, such as "4.2E-3", splits badly here. Only TIME,
        // handled above, accepts it.
        if (args.length == 1) {
            integerStr = args[0];
            floatStr = "0";
        }
        else if (args.length == 2) {
            integerStr = args[0];
            floatStr = "0." + args[1];
        }
        // Serial n is counted as n - 1 days after 1900-01-01, so serial 1 is 1900-01-01.
        Date date = DateUtil.getNextDate(DateUtil.parse("1900-1-1", "yyyy-MM-dd"), Integer.parseInt(integerStr) - 1, "d");
        String dateStr = DateUtil.getDate(date);
        // Excel serial dates treat 1900 as a leap year (serial 60 is 1900-02-29). That day does
        // not exist, so DateUtil.parse would give null for it: the bound is the day after.
        if (DateUtil.isNotBefore(date, DateUtil.parse("1900-3-1", "yyyy-MM-dd"))) {
            // Example: serial 60 lands on 1900-03-01 and is shown as 1900-02-29. Serial 61 lands
            // on 1900-03-02 and is moved back to 1900-03-01. Serials below 60 need no shift.
            if (DateUtil.getDate(date).equals(DateUtil.getDate(DateUtil.parse("1900-3-1", "yyyy-MM-dd")))) {
                dateStr = "1900-02-29";
            } else {
                dateStr = DateUtil.getDate(DateUtil.getNextDate(date, -1, "d"));
            }
        }
        // A serial with no fractional text gives only the date, even for TIMESTAMP. 45000.0 has
        // fraction text 0.0, so it gets 00:00:00 appended.
        if (type == Types.DATE || floatStr.equals("0")) {
            return dateStr;
        }
        // The time of day is rounded here, as in the TIME branch.
        return (dateStr + " " + getTimeStr(new BigDecimal(86400.0 * Double.parseDouble(floatStr)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue())).trim();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits. 36185
     * gives 10:03:05, and 254 gives 00:04:14.
     */
    private static String getTimeStr(long time) {
        long hours = time / 3600L;
        long minutes = time % 3600L / 60L;
        long seconds = time % 60L;
        StringBuilder str = new StringBuilder();
        if (hours >= 10L) {
            str.append(hours).append(":");
        } else {
            str.append("0").append(hours).append(":");
        }
        if (minutes >= 10L) {
            str.append(minutes).append(":");
        } else {
            str.append("0").append(minutes).append(":");
        }
        if (seconds >= 10L) {
            str.append(seconds);
        } else {
            str.append("0").append(seconds);
        }
        return str.toString();
    }

    /**
     * Builds the shared-string table from xl/sharedStrings.xml. The key is the zero-based position
     * of each si element, counted at its end tag. The value is the text of its t elements joined
     * in order, so runs Ab and c in one si give Abc. Text inside rPh phonetic runs is left out. A
     * missing part gives an empty map, and any exception gives null.
     */
    private Map<Integer, String> readSharedString(Object workbook) {
        ZipInputStream zin = null;
        int i = 0;
        boolean inPhonetic = false;
        Map<Integer, String> sharedStringMap=new HashMap<>();
        try {
            zin = new ZipInputStream(new FileInputStream(((WorkBook)workbook).getExcelFile()));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                if (!entry.getName().equals("xl/sharedStrings.xml")) continue;
                // The stream reads straight from the ZipInputStream, which is positioned at this
                // entry's data. The break after the inner loop leaves the entry loop once the part
                // is read.
                XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(zin, ((WorkBook)workbook).getEncoding());
                while (xmlReader.hasNext()) {
                    int eventType = xmlReader.getEventType();
                    switch (eventType) {
                        case XMLStreamConstants.START_ELEMENT: {
                            String elementName = xmlReader.getLocalName();
                            if ("rPh".equals(elementName)) {
                                inPhonetic = true;
                            }
                            if ("t".equals(elementName) && !inPhonetic) {
                                String text = sharedStringMap.get(i);
                                // getElementText moves the reader to the end tag of t, so the
                                // switch never sees a separate end event for t.
                                String elementText = xmlReader.getElementText();
                                if (text != null) {
                                    sharedStringMap.put(i, text + elementText);
                                    break;
                                }
                                sharedStringMap.put(i, elementText);
                                break;
                            }
                            break;
                        }
                        case XMLStreamConstants.END_ELEMENT: {
                            String elementName = xmlReader.getLocalName();
                            if ("rPh".equals(elementName)) {
                                inPhonetic = false;
                            }
                            if (!"si".equals(elementName)) break;
                            ++i;
                            break;
                        }
                    }
                    xmlReader.next();
                }
                break;
            }
        }
        catch (Exception ex) {
            return null;
        } finally {
            if(zin!=null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sharedStringMap;
    }

    /**
     * Returns the text value of the zero-based column from a row array produced by the getRow
     * methods, or null for a null row.
     */
    @Override
    public String getCellValue(Object workbook, String[][] row, int column) throws ExcelException {
        if (row != null) {
            return row[column][1];
        }
        return null;
    }

    @Override
    public String getStringCellValue(Object sheet, int row, int column) {
        throw new RuntimeException("not support!");
    }
}
