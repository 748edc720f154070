/*
 * Adapts a NatTable grid to the JFace AbstractTableViewer contract and the ITableViewerHandler
 * calls made by CommonTableViewer. Rows live in parallel lists: displayed row objects, an unsorted
 * copy and one NatTableItem per row. Column header strings and column items are kept the same way.
 * The body data provider and sort model are built over these same list instances, so the mutators
 * (add, remove, setElements, clear) edit the lists, optionally auto-resize, then call config() to
 * reconfigure and repaint. Edit-tracking sets and a row-color map are kept here and exposed
 * through getters. Many inherited viewer hooks are empty or return null or 0.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.table.CommonTableViewer;
import com.norrolix.common.gui.table.TableCell;
import com.norrolix.common.gui.table.internal.ITableViewerHandler;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.cell.AggregateConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.LineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.painter.layer.NatGridLayerPainter;
import org.eclipse.nebula.widgets.nattable.resize.command.AutoResizeColumnsCommand;
import org.eclipse.nebula.widgets.nattable.resize.command.AutoResizeRowsCommand;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionModel;
import org.eclipse.nebula.widgets.nattable.selection.event.CellSelectionEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ColumnSelectionEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.RowSelectionEvent;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.command.SortColumnCommand;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Widget;

public class NatTableViewer extends AbstractTableViewer implements ITableViewerHandler {
	private static final int MAX_ROW_COUNT = 1000;
	/**
	 * tooltip最大尺寸
	 */
	public static final int TOOLTIP_MAX_HEIGHT = 200;
	public static final int TOOLTIP_MAX_WIDTH = 200;
	/**
	 * 修改过的单元格背景色
	 */
	public static final Color CELL_MODIFIED_COLOR = GUIHelper.getColor(255, 220, 121);
	/**
	 * 新增的单元格背景色
	 */
	public static final Color ROW_ADD_COLOR = GUIHelper.getColor(142, 210, 163);
	/**
	 * 删除的单元格背景色
	 */
	public static final Color ROW_DELETE_COLOR = GUIHelper.getColor(225, 148, 148);
	/**
	 * 选择锚背景色
	 */
	public static final Color SELECTION_ANCHOR_COLOR = GUIHelper.getColor(70, 130, 180);
	/**
	 * 选择背景色
	 */
	public static final Color SELECTION_COLOR = GUIHelper.getColor(132, 185, 252);
    
	/**
	 * Public config label names for row and cell states; styles registered under these strings are
	 * matched by the string values, not by the constant names.
	 */
	public static final String ROW_TO_ADD_LABEL = "ROW_TO_ADD";
	public static final String ROW_TO_DELETE_LABEL = "ROW_TO_DELETE";
	public static final String CELL_MODIFIED_LABEL = "CELL_MODIFED";
	public static final String CELL_NULL_LABEL = "CELL_NULL";
	
	private CommonTableViewer commonTableViewer;
	private Composite parent;
	private NatTable natTable;
	private IRowDataProvider bodyDataProvider;
	private ISelectionProvider selectionProvider;
	private SelectionLayer selectionLayer;
	
	/**
	 * Rows in displayed order; the same instance is passed to the body data provider and the sort
	 * model, so changes made here are what the grid shows after config().
	 */
	private List<Object> rowObjects;
	// 未排序时的顺序，用于添加/删除元素时更改
	private List<Object> unsorted;
	private List<String> columnNames;
	/**
	 * One NatTableItem per row, created in add with the row object as its data; add appends to
	 * rowObjects, unsorted and rowItems together, so their positions line up after add.
	 */
	private List<NatTableItem> rowItems;
	private List<NatTableColumnItem> columnItems;
	private DoubleClickConfiguration doubleClickConfiguration;
	// 用于校验是否修改过
	private Set<NatTableCell> modifiedCells;
	private ConfigRegistry configRegistry;
	private SortHeaderLayer sortHeaderLayer;
	private CommonSortModel sortModel;
	/**
	 * This class only clears these two sets (clearAllModify); other code fills them through the
	 * getters.
	 */
	private Set<Object> rowsToDelete;
	private Set<Object> rowsToAdd;
	
	/**
	 * 过滤行颜色，Key为 {column}={value}
	 */
	private Map<String,RGB> filterRowColor;
	private CustomNatTableThemeConfiguration theme;
	private BodyLayerStack bodyLayer;
	private AggregateConfigLabelAccumulator aggregateConfigLabelAccumulator;
	private ColumnOverrideLabelAccumulator columnLabelAccumulator;
	/**
	 * Each column gets the label prefix plus its index, e.g. column 2 gets "COLUMN_LABEL_2", which
	 * ties the column override label to the alignment style registered in createColumn.
	 */
	private static final String COLUMN_LABEL_PREFIX = "COLUMN_LABEL_";
	
	/**
	 * 构造方法
	 * @param commonTableViewer
	 * @param parent
	 * @param style
	 */
	public NatTableViewer(CommonTableViewer commonTableViewer, Composite parent, int style) {
		this.commonTableViewer = commonTableViewer;
		this.parent = parent;
		this.rowObjects = new ArrayList<>();
		this.unsorted = new ArrayList<>();
		this.columnNames = new ArrayList<>();
		this.rowItems = new ArrayList<>();
		this.columnItems = new ArrayList<>();
		this.modifiedCells = new HashSet<>();
		this.configRegistry = new ConfigRegistry();
		this.rowsToAdd = new HashSet<>();
		this.rowsToDelete = new HashSet<>();
		
		// The default cell painter is a TextPainter with trimming turned off, so leading and
		// trailing spaces in cell text stay visible.
		this.theme = new CustomNatTableThemeConfiguration(commonTableViewer.getColumnHeaderTextPainter(), parent) {
	        @Override
	        protected ICellPainter getDefaultCellPainter() {
	            TextPainter textPainter = new TextPainter();
	            textPainter.setTrimText(false);
	            return textPainter;
	        }
		};
		this.aggregateConfigLabelAccumulator = new AggregateConfigLabelAccumulator();
		// Starts empty; enableRowColor replaces it with the caller's map.
		this.filterRowColor = new LinkedHashMap<>();
		// init must run last: it hands rowObjects, unsorted, columnNames and rowItems to the
		// providers and sort model, and uses theme and aggregateConfigLabelAccumulator, so all of
		// them have to exist first.
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// The row header provider takes its row count from the body provider, so both stay in step
		// with rowObjects.
		bodyDataProvider = new CommonBodyDataProvider(rowObjects, columnNames, commonTableViewer);
		CommonColumnHeaderDataProvider colHeaderDataProvider = new CommonColumnHeaderDataProvider(columnNames);
		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);

		// 构建各个层
		bodyLayer = new BodyLayerStack(bodyDataProvider);
		selectionLayer = bodyLayer.getSelectionLayer();
		// The column header stack is given the body and selection layers so header positions and
		// highlighting follow the body.
		ColumnHeaderLayerStack<?> columnHeaderLayer = new ColumnHeaderLayerStack(colHeaderDataProvider, bodyLayer, selectionLayer);

		// The sort model gets the live row lists and this viewer; the sort header layer wraps the
		// column header stack so header clicks reach the sort model.
		sortModel = new CommonSortModel(rowObjects, unsorted, columnNames, commonTableViewer, rowItems, this);
		sortHeaderLayer = new SortHeaderLayer(columnHeaderLayer, sortModel, false);
		// 行头层
		RowHeaderLayerStack rowHeaderLayer = new RowHeaderLayerStack(rowHeaderDataProvider, bodyLayer, selectionLayer);
		// 表最左上角数据
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(colHeaderDataProvider, rowHeaderDataProvider);
		// 表最左上角
		CornerLayer cornerLayer = new CornerLayer(new DataLayer(cornerDataProvider), rowHeaderLayer, sortHeaderLayer);
		// 整个网格层
		GridLayer gridLayer = new GridLayer(bodyLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);
		
		// 行选择提供器
        selectionProvider = new RowSelectionProvider(selectionLayer, bodyDataProvider, false);
        
        // 自定义背景添加
        natTable = new NatTable(parent, NatTable.DEFAULT_STYLE_OPTIONS | SWT.BORDER, gridLayer, false) {
        	@Override
        	public void setBackground(Color color) {
        		super.setBackground(color);
        		// setBackground调用早于theme，所以theme默认值也得更改
        		theme.setDefaultBgColor(color);
        		// configure() re-applies every added configuration, including the theme, so the
        		// changed default background takes effect.
        		natTable.configure();
        	}
        };
        
        // In grid mode the table grabs all free space, and NatGridLayerPainter draws grid lines
        // past the last row using a 20-pixel row height; setting white goes through the
        // setBackground override above.
        if (commonTableViewer.isFilledWithGrid()) {
        	GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);
        	natTable.setLayerPainter(new NatGridLayerPainter(natTable, 20));
        	natTable.setBackground(GUIHelper.COLOR_WHITE);
        }
        
        // The same registry later receives the per-column alignment styles from createColumn.
        natTable.setConfigRegistry(configRegistry);
        natTable.addConfiguration(theme);
        // 排序层的配置
        natTable.addConfiguration(new SingleClickSortConfiguration(new LineBorderDecorator(new SortableHeaderTextPainter())) {
        	@Override
        	public void configureRegistry(IConfigRegistry configRegistry) {
        		// 不注册排序表头的默认配置
        	}
        });
        new DefaultNatTableToolTip(natTable);
        // Body cell labels come from the aggregate: first the default accumulator, then the
        // per-column override; enableRowColor appends a row-color accumulator after these.
        aggregateConfigLabelAccumulator.add(new DefaultConfigLabelAccumulator(this,bodyLayer));
        columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyLayer);
        aggregateConfigLabelAccumulator.add(columnLabelAccumulator);
        bodyLayer.setConfigLabelAccumulator(aggregateConfigLabelAccumulator);

        natTable.addConfiguration(new DefaultColorRegistryConfiguration(commonTableViewer.getNullValueFgColor()));
        
        // 刷新界面
        config();
        
		// 支持Shift+鼠标滚轮水平滚动
		final ScrollBar hBar = natTable.getHorizontalBar();
		natTable.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent e) {
				if ((e.stateMask & SWT.SHIFT) != 0) {
					int hSelection  = hBar.getSelection();
					int hIncrement =  hBar.getIncrement();
					if (e.count < 0) {
						bodyLayer.getViewportLayer().setOriginX(hSelection + hIncrement);
					} else {
						bodyLayer.getViewportLayer().setOriginX(hSelection - hIncrement);
					}
					natTable.updateResize();
				}
			}
		});
	}
	
	/**
	 * 启用行颜色过滤
	 * @param filterRowColor
	 */
	public void enableRowColor(Map<String, RGB> filterRowColor) {
		// The caller's map instance is kept and also given to RowColorRegistryConfiguration, so
		// addRowColor and removeRowColor write into the map both of them use; each call appends
		// one more accumulator and configuration, then config() applies them.
		this.filterRowColor = filterRowColor;
		this.aggregateConfigLabelAccumulator.add(new RowColorConfigLabelAccumulator(this, bodyLayer));
        natTable.addConfiguration(new RowColorRegistryConfiguration(filterRowColor));
        config();
	}
	
	public Set<Object> getRowsToAdd() {
		return rowsToAdd;
	}

	public Set<Object> getRowsToDelete() {
		return rowsToDelete;
	}

	public Map<String, RGB> getFilterRowColor() {
		return filterRowColor;
	}
	
	public Set<NatTableCell> getModifiedCells() {
		return modifiedCells;
	}
	
	public void clearAllModify() {
		// After the three sets are emptied, refresh repaints so the add, delete and modified
		// highlights disappear.
		rowsToAdd.clear();
		rowsToDelete.clear();
		modifiedCells.clear();
		natTable.refresh();
	}
	
    /**
     * 指定列宽度自适应
     */
    private void autoResizeColumns() {
    	// Grid column 0 is the row header, so body columns are requested as grid positions 1..n,
    	// e.g. three columns give {1, 2, 3}.
    	int[] columns = new int[columnNames.size()];
		for (int i = 1; i <= columns.length; i ++) {
			columns[i-1] = i;
		}
    	AutoResizeColumnsCommand auto = new AutoResizeColumnsCommand(natTable, columns);
    	natTable.doCommand(auto);
    	// no column grows past the viewer's maximum width
    	for (int i = 0; i < columns.length; i++) {
    		if (selectionLayer.getColumnWidthByPosition(i) > commonTableViewer.getMaxColumnWidth()) {
    			bodyLayer.setColumnWidthByPosition(i, commonTableViewer.getMaxColumnWidth());
    		}
    	}
    }
    
    /**
     * 指定行高度自适应
     */
    public void autoResizeRows() {
    	// Grid row 0 is the column header, so body rows are grid positions 1..n; with no rows the
    	// array is empty.
    	int[] rows = new int[rowObjects.size()];
		for (int i = 1; i <= rows.length; i ++) {
			rows[i-1] = i;
		}
		AutoResizeRowsCommand auto = new AutoResizeRowsCommand(natTable, rows);
		natTable.doCommand(auto);
    }
    
    /**
     * 指定列头高度自适应
     */
    private void autoResizeColumnHeaderHeight() {
    	// Grid row 0 is the column header row, which may hold several lines when type hints or
    	// comments are shown.
    	AutoResizeRowsCommand auto = new AutoResizeRowsCommand(natTable, new int[] {0});
    	natTable.doCommand(auto);
    }
    
    /**
     * 指定行头宽度自适应
     */
    private void autoResizeRowHeaderWidth() {
    	// Grid column 0 is the row header; its width depends on how many digits the largest row
    	// number has.
    	AutoResizeColumnsCommand auto = new AutoResizeColumnsCommand(natTable, new int[] {0});
    	natTable.doCommand(auto);
    }
    
    /**
     * 取消排序
     */
    public void cancelSort() {
    	// Only the first sorted column is reset; its index is used as the column position on
    	// sortHeaderLayer, and the NONE direction without accumulating clears the sort.
    	List<Integer> sortedColumnIndices = sortModel.getSortedColumnIndexes();
    	if (sortedColumnIndices.size() > 0) {
    		int i = sortedColumnIndices.get(0);
    		SortColumnCommand sortColumnCommand = new SortColumnCommand(sortHeaderLayer, i, false, SortDirectionEnum.NONE);
    		natTable.doCommand(sortColumnCommand);
    	}
    }
    
	@Override
	public void refresh() {
		// Column widths are fitted before rows so that row heights use the final widths; the
		// header row is always refitted, and config() repaints last.
		if (commonTableViewer.isAutoResizeColumns()) {
			autoResizeColumns();
		}
		if (commonTableViewer.isAutoResizeRows()) {
			autoResizeRows();
		}
		autoResizeColumnHeaderHeight();
		config();
	}
	
	/**
	 * 配置、刷新
	 */
	public void config() {
		natTable.configure();
		natTable.refresh();
	}
	
	
	@Override
	public void refresh(Object element) {
		// The element is ignored; the whole table is repainted.
		natTable.refresh();
	}
	
	public void add(Object element) {
    	add(new Object[] {element});
    }
	
	@Override
	public void add(Object[] elements) {
    	// Each element is appended to the displayed list, the unsorted list and the item list
    	// together, so all three grow by one per element.
    	for (Object object: elements) {
    		rowObjects.add(object);
    		unsorted.add(object);
    		NatTableItem item = new NatTableItem(parent, SWT.NONE);
    		
    		item.setData(object);
    		rowItems.add(item);
    	}
    	
    	if (commonTableViewer.isAutoResizeColumns()) {
    		autoResizeColumns();
    	}
    	if (commonTableViewer.isAutoResizeRows()) {
    		autoResizeRows();
    	}
    	// The row header is refitted because a larger row count can need more digits.
    	autoResizeRowHeaderWidth();
    	config();
	}
    
    public void remove(Object element) {
    	remove(new Object[] {element});
    }

	@Override
	public void remove(Object[] elements) {
    	// Each element must be in rowObjects: indexOf returns -1 for a missing one and
    	// rowItems.remove(-1) throws IndexOutOfBoundsException.
    	if (rowObjects.size() == 0) {
    		return;
    	}
    	for (Object object : elements) {
    		// The item is removed by the element's index before the element itself is removed; the
    		// other order would shift the index. With duplicates, indexOf and remove both act on
    		// the first equal occurrence.
    		rowItems.remove(rowObjects.indexOf(object));
			rowObjects.remove(object);
			unsorted.remove(object);
		}
    	config();
	}

	@Override
	public void addSelectionListener(SelectionListener selectionListener) {
	}
	
    @Override
    public void addDoubleClickListener(IDoubleClickListener listener) {
    	// The NatTable's private "configurations" collection is read by reflection. A new
    	// configuration is added only when the current one is not registered, so while one is
    	// registered, further listeners are ignored.
    	if (!((Collection<?>) ReflectUtil.getFieldValue(natTable, "configurations")).contains(doubleClickConfiguration)) {
    		doubleClickConfiguration = new DoubleClickConfiguration(listener, this);
    		natTable.addConfiguration(doubleClickConfiguration);
    		natTable.configure();
    	}
    }
    
    @Override
    public void removeDoubleClickListener(IDoubleClickListener listener) {
    	// The listener argument is not used; the current configuration is removed. Once it is
    	// removed, the contains check in addDoubleClickListener fails, so the next add registers a
    	// fresh configuration.
    	if (doubleClickConfiguration != null) {
    		((Collection<?>) ReflectUtil.getFieldValue(natTable, "configurations")).remove(doubleClickConfiguration);
    		natTable.configure();
    	}
    }

	@Override
	public void addColumnSelectionListener(Item column, SelectionListener listener) {
	}

	@Override
	public void addColumnMovedListener(Item column, ControlListener listener) {
	}

	@Override
	public void removeColumnSelectionListener(Item column, SelectionListener listener) {
	}

	@Override
	public Control getParent(Item column) {
		return parent;
	}

	@Override
	public Item createColumn(int index, String columnName, int columnWidth, int style, int verticalAlignment) {
		// The header text is the name, optionally followed by the column type and the comment,
		// each on its own line; the column item keeps only the plain name.
		String res = new String(columnName);
		if (commonTableViewer.showColumnTypeHint()) {
			res += SystemUtil.LINE_SEPARATOR +commonTableViewer.getColumnType(index);
		}
		if (commonTableViewer.showColumnComment()) {
			res += SystemUtil.LINE_SEPARATOR +commonTableViewer.getColumnComment(index);
		}
		columnNames.add(res);
		NatTableColumnItem item = new NatTableColumnItem(parent, SWT.NONE, this);
		item.setText(columnName);
		columnItems.add(item);
		// 设置初始宽度
		bodyLayer.setColumnWidthByPosition(index, columnWidth);
		String label = COLUMN_LABEL_PREFIX+index;
		columnLabelAccumulator.registerColumnOverrides(index, label);
		
		Style s = new Style();
		// style is compared with ==, so only exactly SWT.LEFT or SWT.RIGHT choose those
		// alignments; a combined value such as SWT.LEFT | SWT.WRAP falls to CENTER. The style is
		// registered for NORMAL display mode only.
		if (SWT.LEFT == style) {
			s.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		} else if (SWT.RIGHT == style) {
			s.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.RIGHT);
		} else {
			s.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
		}
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, s, DisplayMode.NORMAL, label);
		natTable.configure();
		natTable.refresh();
		// 不返回
		return null;
	}
	
	/**
	 * 清除Column
	 * @param columnItem
	 */
	public void disposeColumn(Item columnItem) {
		// The index is read before removal and used for both the header list and the label; a
		// column item not in the list gives -1, and columnNames.remove(-1) throws.
		int i = columnItems.indexOf(columnItem);
		columnItems.remove(columnItem);
		columnNames.remove(i);
		
		String label = COLUMN_LABEL_PREFIX+i;
		columnLabelAccumulator.unregisterOverrides(i, label);
		configRegistry.unregisterConfigAttribute(CellConfigAttributes.CELL_STYLE, DisplayMode.NORMAL, label);
	}

	@Override
	public Item getColumn(int index) {
		return columnItems.get(index);
	}

	@Override
	public Item[] getColumnsInOrder() {
		return null;
	}

	@Override
	public Item[] getColumns() {
		return columnItems.toArray(new Item[0]);
	}

	@Override
	public Item[] getColumns(Control parent) {
		return columnItems.toArray(new Item[0]);
	}

	@Override
	public int getColumnIndex(Item column) {
		return columnItems.indexOf(column);
	}

	@Override
	public int getColumnCount() {
		return columnItems.size();
	}

	@Override
	public void setColumnText(Item column, String string) {
		// The header string is rebuilt the same way as in createColumn; an unknown column gives -1
		// and columnNames.set throws.
		int index = columnItems.indexOf(column);
		column.setText(string);
		String res = new String(string);
		if (commonTableViewer.showColumnTypeHint()) {
			res += SystemUtil.LINE_SEPARATOR +commonTableViewer.getColumnType(index);
		}
		if (commonTableViewer.showColumnComment()) {
			res += SystemUtil.LINE_SEPARATOR +commonTableViewer.getColumnComment(index);
		}
		columnNames.set(index, res);
	}

	@Override
	public void setColumnToolTip(Item column, String string) {
	}

	@Override
	public void setColumnResizable(Item column, boolean resizable) {
	}

	@Override
	public void setColumnVisible(Item column, boolean visable) {
	}

	@Override
	public Object[] getFilteredChildren(Object parent) {
		return new Object[] {};
	}

	@Override
	public int getItemCount() {
		return rowObjects.size();
	}

	@Override
	public Item[] getItems() {
		// Returns a new array each call; later changes to rowItems do not affect it.
		Item[] items = new Item[rowItems.size()];
		for (int i = 0; i < items.length; i ++) {
			items[i] = rowItems.get(i);
		}
		return items;
	}

	@Override
	public Object getElementAt(int index) {
		return rowObjects.get(index);
	}

	/**
	 * All three lists are emptied together before refilling, so their alignment holds; a sorted
	 * column is sorted again.
	 */
	public void setElements(Object[] elements) {
		rowObjects.clear();
		unsorted.clear();
		rowItems.clear();
		add(elements);
		for (int column : sortModel.getSortedColumnIndexes()) {
			sortModel.sort(column, sortModel.getSortDirection(column), false);
		}
	}

	
	/**
	 * Like setElements with no elements, but with no re-sort; the modified, add and delete sets
	 * are left as they are.
	 */
	public void clear() {
		rowObjects.clear();
		unsorted.clear();
		rowItems.clear();
		if (commonTableViewer.isAutoResizeColumns()) {
    		autoResizeColumns();
    	}
		if (commonTableViewer.isAutoResizeRows()) {
    		autoResizeRows();
    	}
		autoResizeRowHeaderWidth();
    	config();
	}
	
	@Override
	public Item[] getRootItems() {
		return null;
	}

	@Override
	public Item[] getChildItems(Item parent) {
		return null;
	}

	@Override
	public Item getParentItem(Item item) {
		return null;
	}

	@Override
	public Item getItem(int index) {
		return rowItems.get(index);
	}

	@Override
	public Item getItem(Object element) {
		// The element must be in rowObjects; otherwise the index is -1 and rowItems.get throws.
		return rowItems.get(rowObjects.indexOf(element));
	}

	@Override
	public String getItemText(Item item, int columnIndex) {
		// The column text from CommonTableViewer must not be null, since toString is called on it.
		return commonTableViewer.getColumnTextPublic(item.getData(), columnIndex).toString();
	}

	@Override
	public void setItemText(Item item, int columnIndex, String string) {
	}

	@Override
	public void setItemImage(Item item, int columnIndex, Image image) {
	}

	@Override
	public void setItemBackground(Item item, int columnIndex, Color background) {
	}

	@Override
	public void setItemBackground(Item item, Color background) {
	}

	@Override
	public void associate(Object element, Item item) {
	}

	@Override
	public void disassociate(Item item) {
	}

	/**
	 * 是否灰色显示
	 */
	@Override
	public boolean getGrayed(Item item) {
		return false;
	}

	@Override
	public void setGrayed(Item item, boolean grayed) {
	}

	/**
	 * 是否是选中状态
	 */
	@Override
	public boolean getChecked(Item item) {
		return false;
	}

	@Override
	public void setChecked(Item item, boolean checked) {
	}

	/**
	 * 该设置是否支持选中
	 */
	@Override
	public void setCheckable(boolean checkable) {
	}
	
	@Override
	public void setRowHeight(int height) {
		// Changes the default height of body rows only; rows already resized to fit their content
		// keep their height.
		bodyLayer.setDefaultRowHeight(height);
    }
	
	@Override
	public Object[] getSortedElements() {
		return null;
	}

	@Override
	public void afterSorted(int sortColumn, int direction) {
	}

	@Override
	public TableCell getTableCell(int x, int y) {
		return null;
	}

	@Override
	public void selectAll() {
		// Selection calls use body positions in the selection layer, with column before row.
		selectionLayer.selectAll();
	}

	@Override
	public void setSelection(int row, int column) {
		// With shift and ctrl both false, the cell replaces any existing selection.
		selectionLayer.selectCell(column, row, false, false);
	}

	@Override
	public void setSelectionColumn(int column) {
	}

	@Override
	public void showSelection() {
	}

	@Override
	public boolean isCellSelected(int row, int column) {
		// Arguments are swapped into column, row order for the selection layer.
		return selectionLayer.isCellPositionSelected(column, row);
	}

	@Override
	public int[] getSelectionIndices() {
		// Each Range has an exclusive end, so a range of 2 to 5 yields rows 2, 3 and 4; the order
		// follows the set's iteration order.
		SelectionModel model = (SelectionModel) selectionLayer.getSelectionModel();
		Set<Range> ranges = model.getSelectedRowPositions();

		List<Integer> res = new ArrayList<>();
		for (Range range : ranges) {
			for (int i = range.start; i < range.end; i++) {
				res.add(i);
			}
		}
		return res.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public ISelection getSelection() {
		return selectionProvider.getSelection();
	}

	@Override
	public TableCell getFocusCell() {
		// The selection anchor gives the focus cell; TableCell takes the row first.
		PositionCoordinate coordinate = selectionLayer.getSelectionAnchor();
		if (coordinate != null) {
			int col = coordinate.columnPosition;
			int row = coordinate.rowPosition;
			return new TableCell(row, col);
		}
		return null;
	}

	@Override
	public void expandOrCollapseTreeNode(ITreeNode treeNode) {
	}

	@Override
	public void expandAll() {
	}

	@Override
	public void collapseAll() {
	}

	@Override
	public void setSelection(int selected) {
		// selected indexes the displayed rowObjects order, so it selects the row currently shown
		// at that position.
		selectionProvider.setSelection(new StructuredSelection(rowObjects.get(selected)));
	}

	@Override
	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		// Each call adds a new layer listener; cell, column and row selection events are all
		// reported with the row selection provider as source and the current row selection.
		natTable.addLayerListener(new ILayerListener() {
			@Override
			public void handleLayerEvent(ILayerEvent event) {
				if (event instanceof CellSelectionEvent || event instanceof ColumnSelectionEvent
						 || event instanceof RowSelectionEvent) {
					listener.selectionChanged(new SelectionChangedEvent(selectionProvider, getSelection()));
				}
			}
		});
	}

	@Override
	public Point[] getSelectedCells() {
		PositionCoordinate[] coordinates = selectionLayer.getSelectedCellPositions();
		Point[] res = new Point[coordinates.length];
		for (int i = 0; i < res.length; i ++) {
			res[i] = new Point(coordinates[i].columnPosition, coordinates[i].rowPosition);
		}
		return res;
	}

	@Override
	public boolean isExpanded(ITreeNode treeNode) {
		return false;
	}


	@Override
	protected ViewerRow internalCreateNewRowPart(int style, int rowIndex) {
		return null;
	}

	@Override
	protected int doIndexOf(Item item) {
		return 0;
	}

	@Override
	protected int doGetItemCount() {
		return 0;
	}

	@Override
	protected void doSetItemCount(int count) {
		
	}

	@Override
	protected Item[] doGetItems() {
		return new Item[0];
	}

	@Override
	protected Widget doGetColumn(int index) {
		return null;
	}

	@Override
	protected Item doGetItem(int index) {
		return null;
	}

	@Override
	protected Item[] doGetSelection() {
		// Selected row positions are used directly as indexes into rowItems, so selection
		// positions must line up with the item list.
		int[] select = this.getSelectionIndices();
		Item[] items = new Item[select.length];
		for (int i = 0; i < select.length; i ++) {
			items[i] = rowItems.get(select[i]);
		}
		return items;
	}

	@Override
	protected int[] doGetSelectionIndices() {
		return this.getSelectionIndices();
	}

	@Override
	protected void doClearAll() {
		
	}

	@Override
	protected void doResetItem(Item item) {
		
	}

	@Override
	protected void doRemove(int start, int end) {
		
	}

	@Override
	protected void doRemoveAll() {
		
	}

	@Override
	protected void doRemove(int[] indices) {
		
	}

	@Override
	protected void doShowItem(Item item) {
		
	}

	@Override
	protected void doDeselectAll() {
		
	}

	@Override
	protected void doSetSelection(Item[] items) {
		
	}

	@Override
	protected void doShowSelection() {
		
	}

	@Override
	protected void doSetSelection(int[] indices) {
		
	}

	@Override
	protected void doClear(int index) {
		
	}

	@Override
	protected void doSelect(int[] indices) {
		
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return null;
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		return null;
	}

	@Override
	protected Item getItemAt(Point point) {
		return null;
	}

	@Override
	protected int doGetColumnCount() {
		return 0;
	}

	@Override
	public Control getControl() {
		// The NatTable is the viewer's control for layout and focus.
		return natTable;
	}

	public CommonTableViewer getCommonTableViewer() {
		return commonTableViewer;
	}
	
	public List<Object> getRowObjects() {
		return rowObjects;
	}

	public NatTable getNatTable() {
		return natTable;
	}

	public ConfigRegistry getConfigRegistry() {
		return configRegistry;
	}

	public BodyLayerStack getBodyLayer() {
		return bodyLayer;
	}
	
	/**
	 * 内容改变时调用，用于判断哪些列修改过
	 * @param element
	 * @param columnIndex
	 */
	public void contentChanged(Object element, int columnIndex) {
		// A null element is ignored; otherwise the element and column pair is recorded.
		if (element != null) {
			modifiedCells.add(new NatTableCell(element, columnIndex));
		}
	}

	/**
	 * 单元格修改被取消，直接还原，故删除
	 * @param row
	 * @param col
	 */
	public void cancelCellModify(int row, int col) {
		// row indexes the displayed rowObjects order, so the cell removed belongs to the row
		// currently shown there.
		modifiedCells.remove(new NatTableCell(rowObjects.get(row), col));
	}
	
	public void updateBgColor(Color color) {
		// Goes through the overridden setBackground, so the theme default is updated and the table
		// reconfigured too.
		natTable.setBackground(color);
	}

	@Override
	public void setCellSelection(Point[] cells) {
		for (Point point : cells) {
			// ctrl is true, so each cell is added to the existing selection; Point.x is the column
			// and Point.y the row, as getSelectedCells returns them.
			selectionLayer.selectCell(point.x, point.y, false, true);
		}
	}
	
	/**
	 * 增加行颜色
	 * @param rowObject
	 * @param columnIndex
	 * @param rgb
	 */
	public void addRowColor(Object rowObject, int columnIndex, RGB rgb) {
		String value = commonTableViewer.getColumnTextPublic(rowObject, columnIndex).toString();
		// The key pairs the column with the cell text, e.g. column 2 showing "OK" gives "2=OK", so
		// every row with that text in that column shares the color; putting an existing key
		// replaces its color.
		String key = columnIndex+"="+value;
		filterRowColor.put(key, rgb);
		config();
	}
	
	/**
	 * 删除行颜色
	 * @param rowObject
	 * @param columnIndex
	 */
	public void removeRowColor(Object rowObject, int columnIndex) {
		String value = commonTableViewer.getColumnTextPublic(rowObject, columnIndex).toString();
		// Builds the same key as addRowColor, so it removes the color for every row with that text
		// in that column.
		String key = columnIndex+"="+value;
		filterRowColor.remove(key);
		config();
	}

	/**
	 * 是否存在该过滤
	 * @param rowObject
	 * @param columnIndex
	 * @return
	 */
	public boolean canRemoveRowColor(Object rowObject, int columnIndex) {
		String value = commonTableViewer.getColumnTextPublic(rowObject, columnIndex).toString();
		// Same key as addRowColor; true only while a color is stored for this column and text.
		String key = columnIndex+"="+value;
		return filterRowColor.containsKey(key);
	}
}
