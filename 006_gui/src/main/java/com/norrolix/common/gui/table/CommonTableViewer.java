/*
 * Wraps one of several JFace column viewers (an SWT table or tree-table, a Nebula Grid table or
 * tree-table, or a NatTable) behind one facade. The facade owns the table's data array, column
 * setup, cell editors, sorting, selection and check state. The constructor asks the overridable
 * getTableType which widget to use, builds that proxy, and then installs content and label
 * providers that call back into this object; editable tables also get a cell modifier. Most public
 * methods forward to the proxy, cast to ITableViewerHandler for widget-specific work. The elements
 * field keeps the data in insertion order, and the sorted flag decides whether reads follow the
 * viewer's sorted order instead. Subclasses adjust behaviour through hook methods such as
 * getColumnText, canModify, getColumnWidth and compare, and must load data through setElements or
 * add so that the array and the widget stay in step.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.gui.table.grid.GridTableTreeViewer;
import com.norrolix.common.gui.table.grid.GridTableViewer;
import com.norrolix.common.gui.table.internal.ITableViewerHandler;
import com.norrolix.common.gui.table.nat.NatTableViewer;
import com.norrolix.common.gui.table.swt.SWTTableTreeViewer;
import com.norrolix.common.gui.table.swt.SWTTableViewer;
import com.norrolix.common.gui.util.FontFactory;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckable;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.nebula.widgets.grid.IRenderer;
import org.eclipse.nebula.widgets.grid.internal.DefaultRowHeaderRenderer;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Text;

/**
 * 提供便捷方法封装的自定义JFace TableViewer。
 * <p>提供{@link CommonTableViewer#CommonTableViewer(Composite)}和{@link CommonTableViewer#CommonTableViewer(Composite, int)}两类构造方法，
 * 在构造对象之时均会默认添加内容器，标签器，自定义单元格修改器以及内置数据元素操作支持的方法。</p>
 * 
 * <p>此类子类可重写{@link CommonTableViewer#CommonTableViewer(Composite, int)}构造方法来创建自己的内容
 * 器，标签器。若子类重写了此类的构造方法，需要注意重新定义展示样式的设定与获取操作，详见{@link CommonTableViewer#CommonTableViewer(Composite, int)}。</p>
 * 
 * @see CommonTreeViewer
 * @see ViewerComparator
 * @see IPostSelectionProvider
 */
public class CommonTableViewer implements IPostSelectionProvider, ICheckable {

    /** 标识表格为SWT Table的常量。 */
    public static final int SWT_TABLE = 1;

    /** 标识表格为Grid Table的常量。 */
    public static final int GRID_TABLE = 2;
    
    /**
     * Makes createProxy build the SWT-based tree-table viewer; like the other type constants, it
     * is compared against the result of getTableType.
     */
    public static final int SWT_TABLE_TREE = 3;
    
    /**
     * Makes createProxy build the Grid-based tree-table viewer.
     */
    public static final int GRID_TABLE_TREE = 4;

    /** 标识表格为Nebula Table的常量。 */
    public static final int NAT_TABLE = 5;

    /** 标识返回结果为是的常量。 */
    public static final int YES = 1;

    /** 标识返回结果为否的常量。 */
    public static final int NO = 2;

    /** 标识返回结果为取消的常量。 */
    public static final int CANCEL = 3;

    /** 表格标题默认宽度（以像素为单位）。 */
    protected static final int DEFAULT_COLUMN_WIDTH = 100;

    /**
     * Holds the style bits actually used to build the widget, including READ_ONLY when the table
     * was forced read-only; createProxy sets it before the viewer is constructed.
     */
    private int style;
    /**
     * Starts as true, so the base isEditable returns true during construction. The constructor
     * then rewrites it from isEditable and the style, and it gates every cell-editor setup and
     * refresh step.
     */
    private boolean editable = true;
    /**
     * The default answer of canSort. setSortable changes it, and each sort listener checks it
     * again on every header click, so a listener left attached does nothing while it is false.
     */
    private boolean sortable = false;
    /**
     * Set by afterSorted to direction != 0. Both getElements() and indexOf(Object) read it to
     * choose between the viewer's sorted order and the raw or filtered data.
     */
    private boolean sorted = false; // 记录最近一次是否进行过排序，主要用于区分getElements方法取所有元素的值
    /**
     * Created lazily through createTableViewerComparator the first time it is needed, then shared:
     * it is installed on the proxy, and compare uses it for the string comparison.
     */
    private TableViewerComparator tableViewerComparator;
    /**
     * Stays null unless the table is editable; the constructor fills it, and getEditorValidPattern
     * hands it out.
     */
    private Pattern editorValidPattern = null;
    /**
     * Column editors keyed by column index. A TreeMap is used so that getCellEditors returns them
     * in ascending column order. setElements(String[], Object[]) adds a text editor for any column
     * that has none yet.
     */
    private TreeMap<Integer, CellEditor> columnEditorMap = new TreeMap<Integer, CellEditor>();
    /**
     * Per-cell editors keyed by row and column; getCellEditor(int, int) checks this map before the
     * column map.
     */
    private HashMap<TableCell, CellEditor> cellEditorMap = new HashMap<TableCell, CellEditor>();
    /**
     * Records only sort listeners, keyed by their header item, so setSortable can detach them;
     * select and move listeners are not tracked here.
     */
    private HashMap<Item, SelectionListener> columnListeners = new HashMap<Item, SelectionListener>();
    /**
     * A plain list: a listener added twice is notified twice, and each removal takes out one
     * occurrence.
     */
    private List<IContentChangedListener> contentChangedListeners = new ArrayList<IContentChangedListener>();
    /**
     * The Eclipse ListenerList ignores an add of a listener that is already registered. It hands
     * out a snapshot array, so fireCheckStateChanged can iterate while listeners change.
     */
    private ListenerList checkStateListeners = new ListenerList();

    /** 表格数据。 */
    protected Object[] elements = new Object[0];

    /** 表实际的视图实现对象。 */
    protected ColumnViewer proxy;

    /**
     * 根据给定的面板创建CommonTableViewer对象。
     * <p>调用{@link CommonTableViewer#CommonTableViewer(Composite, int)}方法来创建对象。</p>
     * 
     * @param parent - 表格的父级面板对象
     */
    public CommonTableViewer(Composite parent) {
        // Default style is multi-selection, both scroll bars and a border. Because READ_ONLY is
        // absent, the table is editable whenever isEditable returns true.
        this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    }

    /**
     * 根据给定的面板及样式创建CommonTableViewer对象。
     * <p>若isEditable方法返回false，则强制为Table添加只读样式{@link SWT#READ_ONLY}，且不设置单元格修改器；
     * 否则根据样式中是否含有{@link SWT#READ_ONLY}决定表格是否可编辑。</p>
     * 
     * @param parent - 表格的父级面板对象
     * @param style - Table样式的按位或
     * 
     * @see CommonTableViewer#isEditable()
     * @see GridTableViewer
     * @see NatTableViewer
     */
    public CommonTableViewer(Composite parent, int style) {
        // isEditable runs before any subclass field initialiser, so an override must answer from
        // constants rather than from its own instance fields. The base version returns the field's
        // initial true, so for the base class editability depends only on SWT.READ_ONLY in the
        // style.
        if (!isEditable()) {
            editable = false;
            // Forcing READ_ONLY into the style also reaches the widget, because createProxy stores
            // this modified style and passes it on.
            style |= SWT.READ_ONLY;
        } else {
            // Otherwise READ_ONLY in the caller's style decides; for example, SWT.MULTI |
            // SWT.READ_ONLY gives a read-only table.
            editable = (style & SWT.READ_ONLY) == 0;
        }

        // The proxy must exist before the providers below are set. createProxy also calls
        // getTableType, another overridable method that runs during construction.
        this.createProxy(parent, style);
        if (editable) {
            // 设定表格的内容编辑支持
            editorValidPattern = Pattern.compile("[\\w+-\\.]");
            // The cell modifier is installed only for editable tables; the EditingSupport built by
            // createEditingSupport forwards to proxy.getCellModifier(), so it only works in this
            // mode.
            proxy.setCellModifier(new TableCellModifier(this));
        }

        // 设定表格的内容及展示支持
        proxy.setContentProvider(new TableContentProvider(this));
        proxy.setLabelProvider(new TableLabelProvider(this));
        // Hash lookup lets the viewer map elements to items through their equals and hashCode. It
        // is set before setInput, which the JFace viewer requires.
        proxy.setUseHashlookup(true);

        // 设定缺省的内容数据
        getTable().setRedraw(false);
        // Starts the viewer on the empty elements array; redraw is suspended around it so no
        // intermediate state is painted.
        proxy.setInput(elements);
        getTable().setRedraw(true);

        // Takes the table font from FontFactory under a fixed registry key.
        getTable().setFont(FontFactory.getFont("org.norrolix.common.gui.table_and_tree_font"));
    }

    private void createProxy(Composite parent, int style) {
        // Stored before the viewer is constructed, and the viewers receive this object, so
        // getStyle already answers if they call back during their own construction.
        this.style = style;
        int tableType = this.getTableType();
        if (tableType == SWT_TABLE) {
            proxy = new SWTTableViewer(this, parent, style);
        }
        else if (tableType == SWT_TABLE_TREE) {
            proxy = new SWTTableTreeViewer(this, parent, style);
        }
        else if (tableType == GRID_TABLE_TREE) {
            proxy = new GridTableTreeViewer(this, parent, style);
        }
        else if (tableType == NAT_TABLE) {
            proxy = new NatTableViewer(this, parent, style);
        }
        else {
            // Any type not matched above, including GRID_TABLE itself, falls through to here and
            // builds a GridTableViewer.
            proxy = new GridTableViewer(this, parent, style);
        }
    }

    /**
     * 添加双击事件监听器。
     * 
     * @param listener - 双击事件监听器对象
     */
    public void addDoubleClickListener(IDoubleClickListener listener) {
        proxy.addDoubleClickListener(listener);
    }

    /**
     * 移除双击事件监听器。
     * 
     * @param listener - 双击事件监听器对象
     */
    public void removeDoubleClickListener(IDoubleClickListener listener) {
        proxy.removeDoubleClickListener(listener);
    }

    /**
     * 添加内容修改事件监听器。
     * 
     * @param contentChangedListener - 内容修改事件监听器
     */
    public void addContentChangedListener(IContentChangedListener contentChangedListener) {
        // Listeners are called from notifyContentChanged, which setElements, add, remove, modify
        // and clear trigger after they change data.
        this.contentChangedListeners.add(contentChangedListener);
    }

    /**
     * 移除内容修改事件监听器。
     * 
     * @param contentChangedListener - 内容修改事件监听器
     */
    public void removeContentChangedListener(IContentChangedListener contentChangedListener) {
        this.contentChangedListeners.remove(contentChangedListener);
    }

    /**
     * 触发内容修改事件。
     */
    protected void notifyContentChanged() {
        // Iterates the live list, so listeners must not add or remove content listeners from
        // inside contentChanged.
        for (IContentChangedListener contentChangedListener : this.contentChangedListeners) {
            contentChangedListener.contentChanged();
        }
    }

    /**
     * 设置表格视图的输入对象。
     * 
     * @param input - 数据对象
     * 
     * @see TableContentProvider#getElements(Object)
     */
    public void setInput(Object input) {
        // Changes only the viewer's input. The elements array is left as it was, so getRawElements
        // and the unsorted, unfiltered getElements keep returning the old data.
        proxy.setInput(input);
    }

    /**
     * 获取表格视图的实现类。
     * 
     * @return 表格视图的实现类
     */
    public ColumnViewer getProxy() {
        return proxy;
    }

    /**
     * 获取表格样式，即创建表格时所使用的样式。
     * 
     * @see CommonTableViewer#getTableType()
     * @return 表格样式定义
     */
    public int getStyle() {
        return style;
    }

    /**
     * 获取表格是否可编辑。
     * <p>构造子类可重写此方法为子类提供其定义的表格是否可编辑的需求。在构造之初
     * 会首先调用此方法，若返回false，则表格为只读模式，内容编辑支持不进行初始化。
     * 详见{@link CommonTableViewer#CommonTableViewer(Composite, int)}方法注释信息。</p>
     * 
     * @return 表格是否可编辑
     * 
     * @see CommonTableViewer#CommonTableViewer(Composite, int)
     */
    public boolean isEditable() {
        // Reads the field, so after construction it reports the final editability worked out in
        // the constructor.
        return editable;
    }

    /**
     * 获取表格显示的类型。
     * <p>实现类若不需要改变表格的默认类型（Grid Table），可不重写此方法。</p>
     * 
     * <p><b>注意：</b>不要将此方法与{@link #getStyle()}方法的如下语义混淆：</p>
     * <ul>
     * <li><b>表格类型：</b>方法描述为SWT Table，Grid Table或NatTable等控件实现。</li>
     * <li><b>表格样式：</b>方法描述为构造时的视图样式，如Read Only，Multi等。</li>
     * </ul>
     * 
     * @return 表格类型定义
     */
    public int getTableType() {
        // Called by createProxy during construction and again by setElements, setAutoColumnWidth,
        // setColumnsMaxWidth and enableRowColor to pick type-specific casts, so an override must
        // return the same value every time.
        return GRID_TABLE;
    }

    /**
     * 获取表格头部是否可见。
     * <p>实现类若不需要改变表格头部的默认显示，不需要重写此方法。</p>
     *
     * @return 表格头部是否可见
     */
    public boolean isHeaderVisible() {
        return true;
    }

    /**
     * 获取行头部是否可见。
     * <p>实现类若不需要改变行头部的默认显示，不需要重写此方法。</p>
     *
     * @return 行头部是否可见
     */
    public boolean isRowHeaderVisible() {
        return true;
    }

    /**
     * 获取表格线是否可见。
     * <p>实现类若不需要改变表格线的默认显示，不需要重写此方法。</p>
     *
     * @return 表格线是否可见
     */
    public boolean isLinesVisible() {
        return true;
    }
    
    public boolean isTreeLinesVisible() {
        return true;
    }

    /**
     * 获取编辑值的有效验证模式。
     * <p>可编辑时默认的有效验证模式为“[\w+-\.]”，允许输入单词字母和“-”、“+”、“.”符号。子类实现类可重写此方法来定义自己的校验需求。</p>
     * 
     * @return 编辑值的有效验证模式
     */
    public Pattern getEditorValidPattern() {
        return editorValidPattern;
    }

    /**
     * 给定列索引，获取此列标题是否可调整大小。
     * 
     * @param columnIndex - 列索引
     * 
     * @return 列标题是否可调整大小
     */
    public boolean canResize(int columnIndex) {
        return true;
    }

    /**
     * 给定列索引，获取此列标题是否可移动。
     * <p>实现类若不需要改变列标题的移动支持，不需要重写此方法。</p>
     * 
     * @param columnIndex - 列索引
     * 
     * @return 列标题是否可移动
     */
    public boolean canMove(int columnIndex) {
        return false; // 默认不支持移动，如果要支持需要子类重写本方法
    }

    /**
     * @param columnIndex 列索引
     * @return 该列是否可以二次排序
     */
    protected boolean canSort(int columnIndex) {
        // Returns the table-wide sortable flag, so by default every column is sortable once
        // setSortable(true) is called.
        return sortable;
    }

    /**
     * 根据给定的模型对象和列索引，判断此单元格是否可修改。
     * <p>实现类可以重写此方法来实现单元格单独修改支持的需要。</p>
     * 
     * @param element - 模型对象
     * @param columnIndex - 列索引
     * 
     * @return 单元格是否可修改
     */
    protected boolean canModify(Object element, int columnIndex) {
        return false;
    }

    /**
     * 根据给定的列索引和行索引，判断此单元格是否可修改。
     * 
     * @param columnIndex - 列索引
     * @param rowIndex - 行索引
     * 
     * @return 单元格是否可修改
     */
    public boolean canModify(int columnIndex, int rowIndex) {
        // Resolves the row index to an element through getElement, which uses the tree's flattened
        // items or the table viewer's element order.
        Object object = this.getElement(rowIndex);
        if (object == null) {
            // A missing row element is reported as not modifiable instead of passing null to the
            // element-based hook.
            return false;
        }
        return this.canModify(object, columnIndex);
    }

    /**
     * 判断当前单元格是否可编辑。
     * 
     * @return 当前单元格是否可编辑
     */
    public boolean isCurCellEditable() {
        return false;
    }

    /**
     * 获取列的数据类型，用于表格标题提示信息中。
     * <p>子类重写此方法并且{@link #showColumnTypeHint()}返回true 可在表格标题中增加数据类型提示信息。</p>
     * 
     * @param columnIndex - 列索引
     * 
     * @return 列的数据类型
     */
    public String getColumnType(int columnIndex) {
        return null;
    }

    /**
     * 获取列的备注，用于表格标题提示信息中。
     * <p>子类重写此方法并且{@link #showColumnComment()}返回true 可在表格标题中增加备注信息。</p>
     * 
     * @param columnIndex - 列索引
     * 
     * @return 列的备注
     */
    public String getColumnComment(int columnIndex) {
        return null;
    }

    /**
     * 根据给定的模型对象、列索引和新值对单元格进行修改。
     * 
     * @param element - 模型对象
     * @param columnIndex - 列索引
     * @param newValue - 新列值
     */
    protected void modify(Object element, int columnIndex, Object newValue) {
        // Writes only the text of the element's widget item; the element object itself is not
        // changed here. A null value is shown as an empty string, and listeners are notified after
        // every write.
        Item item = getItem(element);
        ((ITableViewerHandler)proxy).setItemText(item, columnIndex, newValue == null ? "" : newValue.toString());
        notifyContentChanged();
    }
    
    /**
     * 供外部调用modify方法。
     * 
     * @param element - 模型对象
     * @param columnIndex - 列索引
     * @param newValue - 新列值
     * 
     * @see CommonTableViewer#modify(Object, int, Object)
     */
    public void modifyPublic(Object element, int columnIndex, Object newValue) {
        modify(element, columnIndex, newValue);
    }

    /**
     * 获取列头文本的绘制器。
     * 
     * @return 列头文本的绘制器
     */
    public TextPainter getColumnHeaderTextPainter() {
        // Creates a new NatTable TextPainter on each call, with both constructor flags false.
        return new TextPainter(false, false);
    }

    /**
     * 获取列是否自动调整宽度。
     * 
     * @return true表示使用自动调整列宽度，false表示列宽度不调整
     */
    public boolean isAutoResizeColumns() {
        return true;
    }

    /**
     * 获取行是否自动调整高度
     * 
     * @return true表示使用自动调整行高度，false表示行高度不调整
     */
    public boolean isAutoResizeRows() {
        return false;
    }

    /**
     * 若设定列自动调整宽度，列宽度不超过此最大值。
     * 
     * @return 列自动调整宽度时的最大宽度
     */
    public int getMaxColumnWidth() {
        // Default upper bound, in pixels, for auto-sized columns.
        return 250;
    }

    /**
     * 获取指定的该对象及列属性索引对应的字体显示的颜色的方法。
     * <p>该方法可以由子类重写以为元素单元格提供特定的文本颜色显示</p>
     * <p>返回null代表使用默认文本前景色。</p>
     * 
     * @param element - 元素对象
     * @param columnIndex - 列属性索引
     * 
     * @return 文本颜色
     */
    protected Color getColumnForeground(Object element, int columnIndex) {
        return null;
    }

    /**
     * 获取指定的该对象及列属性索引对应的背景色的方法。
     * <p>该方法可以由子类重写以为元素单元格提供特定的背景颜色显示。</p>
     * <p>返回null代表使用默认背景色。</p>
     * 
     * @param element - 元素对象
     * @param columnIndex - 列属性索引
     * 
     * @return 背景色
     */
    protected Color getColumnBackground(Object element, int columnIndex) {
        return null;
    }

    /**
     * 获取指定的该对象及列属性索引对应的图标的方法。
     * 
     * @param element - 元素对象
     * @param columnIndex - 列属性索引
     * 
     * @return 图标数据
     */
    protected Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * 获取指定的该对象及列属性索引对应的单元格的展示文本内容的方法。
     * 
     * @param element - 元素对象
     * @param columnIndex - 列属性索引
     * 
     * @return 文本内容
     */
    protected Object getColumnText(Object element, int columnIndex) {
        if (element != null) {
            // The default text is the whole element's toString, the same for every column;
            // subclasses return per-column values.
            return element.toString();
        }

        return null;
    }

    /**
     * 供外部调用getColumnText方法
     * 
     * @param element 可通过getElements()获取
     * @param columnIndex 列索引
     * 
     * @return 对应位置的文本
     */
    public Object getColumnTextPublic(Object element, int columnIndex) {
        return getColumnText(element, columnIndex);
    }

    /**
     * 判断该单元格内容是否空值，缺省为false。子类的getColumnText()方法返回特殊的缺省内容时
     * 需要重写此方法。
     * 
     * @param element - 模型对象
     * @param columnIndex - 单元格的列索引
     * @return 是否空值
     */
    public boolean isCellNull(Object element, int columnIndex) {
        return false;
    }

    /**
     * 获取指定的列属性索引对应的单元格宽度的方法。
     * <p>该方法可以由子类重写以为列提供特定的宽度，默认返回{@link #DEFAULT_COLUMN_WIDTH}。</p>
     *
     * @param columnIndex - 列索引
     * 
     * @return 单元格宽度
     */
    protected int getColumnWidth(int columnIndex) {
        return DEFAULT_COLUMN_WIDTH;
    }

    /**
     * 获取指定的列属性索引对应的单元格的展示样式的方法。
     * <p>该方法可以由子类重写以为列提供特定的对齐方式，默认为{@link SWT#CENTER}。可用的样式类型：</p> 
     * <ul>
     * <li>{@link SWT#LEFT}，单元格文字左对齐显示。</li>
     * <li>{@link SWT#CENTER}，单元格文字居中对齐显示。</li>
     * <li>{@link SWT#RIGHT}，单元格文字右对齐显示。</li>
     * </ul>
     * <p>该方法的返回值也会应用于文本编辑器的展示，而{@link #getTextEditorStyle(int)}方法仅影响
     * 文本编辑器的展示。</p>
     * 
     * @param columnIndex - 列索引
     * 
     * @return 单元格展示样式设定值
     * @see TextCellEditor#TextCellEditor(org.eclipse.swt.widgets.Composite, int)
     * @see TextCellEditor#TextCellEditor(org.eclipse.swt.widgets.Composite)
     */
    protected int getColumnStyle(int columnIndex) {
        return SWT.CENTER;
    }

    /**
     * 获取指定的列属性索引对应的单元格的垂直展示样式的方法。
     * <p>垂直对齐方式可以是{@link SWT#TOP}、{@link SWT#CENTER}、{@link SWT#BOTTOM}
     * ，默认值为{@link SWT#CENTER}。</p>
     * 
     * @param columnIndex - 列索引
     * 
     * @return 单元格垂直展示样式设定值
     */
    protected int getColumnVerticalAlignment(int columnIndex) {
        return SWT.CENTER;
    }

    /**
     * 获取文本框单元格编辑器的编辑时的展示样式的方法。
     * <p>该方法可以由子类重写以为文本框单元格提供特定的编辑时展示参数，默认返回{@link #getColumnStyle(int)}的值。</p>
     * <p>可用的样式类型：</p>
     * <ul>
     * <li>{@link SWT#LEFT}，单元格文字左对齐显示。</li> 
     * <li>{@link SWT#CENTER}，单元格文字居中对齐显示。</li>
     * <li>{@link SWT#RIGHT}，单元格文字右对齐显示。</li>
     * </ul>
     * <p>该方法不影响{@link #getColumnStyle(int)}方法中所设置的单元格对齐方式的展示样式。</p>
     * 
     * @param columnIndex - 列索引
     * 
     * @return 单元格展示样式设定值
     * @see CommonTableViewer#getColumnStyle(int)
     */
    protected int getTextEditorStyle(int columnIndex) {
        return getColumnStyle(columnIndex);
    }
    
    /**
     * 判断给定元素的列属性变化是否影响标签显示，默认返回false。
     * 
     * @param element - 元素对象
     * @param columnIndex - 列索引
     * 
     * @return 是否影响标签显示
     */
    protected boolean isLabelProperty(Object element, int columnIndex) {
        return false;
    }

    /**
     * 提供排序的相关比较功能。
     * <p>默认实现为使用内部字符串比较器比较列文本。需要特殊比较的话可以进行重写。</p>
     * 
     * @param column - 表格的第几列
     * @param element1 - 要比较的第一个对象
     * @param element2 - 要比较的第二个对象
     * @return 比较结果
     * 
     * @see CommonTableViewer#setSortable(boolean)
     */
    protected int compare(int column, Object element1, Object element2){
        // The comparator comes from the shared tableViewerComparator, so this default needs it to
        // exist already; addColumnSortListener and the NatTable branches of setElements create it.
        Object text1 = getColumnText(element1, column);
        Object text2 = getColumnText(element2, column);
        // 使用共享的比较器比较两个元素的列文本
        int result = tableViewerComparator.getComparator().compare(String.valueOf(text1), String.valueOf(text2));
        return result;
    }
    
    /**
     * 为了让CommonTreeViewer重用CommonTableViewer的compare方法而不得不写成public。
     * 
     * @param column - 表格的第几列
     * @param e1 - 要比较的第一个对象
     * @param e2 - 要比较的第二个对象
     * @return 比较结果
     * 
     * @see CommonTableViewer#setSortable(boolean)
     * @see CommonTableViewer#compare(int, Object, Object)
     */
    public int comparePublic(int column, Object e1, Object e2) {
        return this.compare(column, e1, e2);
    }

    /**
     * 表格数据元素比较的方法。
     * <p>若表格视图设置了比较器，则使用该比较器判断，否则使用equals方法判断。</p>
     * 
     * @param elementA - 要比较的第一个对象
     * @param elementB - 要比较的第二个对象
     * 
     * @return 要比较的元素是否相等
     */
    protected boolean equals(Object elementA, Object elementB) {
        // When the viewer has an IElementComparer, it decides equality; otherwise equals is used.
        // Two nulls count as equal, and null never equals a non-null element.
        if (proxy.getComparer() == null)
            return elementA == null ? elementB == null : elementA.equals(elementB);
        return elementA == null ? elementB == null : proxy.getComparer().equals(elementA, elementB);
    }

    /**
     * 表格编辑器激活之后执行回调方法。
     * <p>默认对Text文本内容进行全选，子类可重写此方法对control进行定制化处理。</p>
     * 
     * @param control - 编辑器
     */
    public void afterCellEditorActivated(Control control) {
        // Selecting all of the text means typing replaces the old value instead of adding to it.
        if (control instanceof Text) {
            // 如果是文本输入框，则选择全部
            ((Text)control).selectAll();
        }
    }

    /**
     * 单元格编辑器激活之前执行回调方法。
     * <p>接口实现类可以在激活单元格编辑器之前，对编辑器进行回调处理，例如给某一列限制输入长度等。</p>
     * 
     * @param rowIndex - 激活单元格的行索引
     * @param columnIndex - 激活单元格的列索引
     * @param control - 编辑器
     */
    public void beforeCellEditorActivated(int rowIndex, int columnIndex, Control control) {
    }

    /**
     * 表格进行排序之后，调用该方法。
     * 
     * @param sortColumn - 排序列索引
     * @param direction - 排序方式
     * 
     * @see CommonTableViewer#setSortable(boolean)
     */
    protected void afterSorted(int sortColumn, int direction) {
        // Direction 0 means the sort was cleared, so sorted becomes false and reads fall back to
        // the raw or filtered order. The flag is set before refresh, so anything reading
        // getElements during the refresh already sees the new state.
        this.sorted = direction != 0;
        this.refresh();
        ((ITableViewerHandler)proxy).afterSorted(sortColumn, direction);
    }

    /**
     * 设定此表格是否可进行二次排序。
     * <p>若设定true，则对{@link CommonTableViewer#canSort(int)}返回true的列添加排序监听器；
     * 若设定false，则移除排序监听器及比较器。</p>

     * @param sortable - 是否可进行二次排序
     * 
     * @see CommonTableViewer#canSort(int)
     */
    public void setSortable(boolean sortable){
        // The flag is stored first because the default canSort reads it in the loop below.
        this.sortable = sortable;
        Item[] columns = ((ITableViewerHandler)proxy).getColumns();
        if (columns != null && columns.length > 0) {
            int i = 0;
            for (Item column : columns) {
                // Removing before adding keeps each header at one sort listener at most, even when
                // setSortable(true) is called repeatedly.
                this.removeColumnSortListener(column);
                // i counts columns in getColumns order, which is index order rather than display
                // order.
                if (sortable && canSort(i)) {
                    this.addColumnSortListener(column);
                }
                i++;
            }
        }

        if (!sortable && proxy.getComparator() != null) {
            // Dropping the comparator returns the viewer to its unsorted order; with sortable
            // true, a comparator is installed only through addColumnSortListener.
            proxy.setComparator(null);
        }
    }

    /**
     * 表格拖拽源支持。
     * 
     * @param operations - 拖拽类型，可使用{@link DND#DROP_MOVE}等常数
     * @param transferTypes - 数据传输类型
     * @param listener - 拖拽实现的监听器对象
     */
    public void addDragSupport(int operations, Transfer[] transferTypes, DragSourceListener listener) {
        Control myControl = this.getControl();
        // The drag source is bound to the proxy's control, and SWT disposes it together with that
        // control.
        DragSource dragSource = new DragSource(myControl, operations);
        dragSource.setTransfer(transferTypes);
        dragSource.addDragListener(listener);
    }

    /**
     * 表格拖拽目标支持。
     * 
     * @param operations - 拖拽类型，可使用{@link DND#DROP_MOVE}等常数
     * @param transferTypes - 数据传输类型
     * @param listener - 拖拽实现的监听器对象
     */
    public void addDropSupport(int operations, Transfer[] transferTypes, DropTargetListener listener) {
        Control control = this.getControl();
        DropTarget dropTarget = new DropTarget(control, operations);
        dropTarget.setTransfer(transferTypes);
        dropTarget.addDropListener(listener);
    }

    private Control getControl() {
        return proxy.getControl();
    }

    /**
     * 获得实际的UI表格对象，对于嵌套的任何表格组件都将得到外层组件
     * @return 实际的UI表格对象
     */
    public Composite getTable() {
        // The proxy's control is cast to Composite, so every viewer type must use a
        // Composite-based widget.
        return (Composite)proxy.getControl();
    }

    /**
     * 获取UI表格内的所有表格行。
     * @return UI表格内的所有表格行
     */
    public Item[] getItems() {
        return ((ITableViewerHandler)proxy).getItems();
    }

    /**
     * 获取表格根数据行项对象。
     * <p>若表格为普通表格则返回全部数据行项的集合，若表格为树展示，则返回根元素节点行项。</p>
     * 
     * @return 表格根数据行项对象
     */
    public Item[] getRootItems() {
        return ((ITableViewerHandler)proxy).getRootItems();
    }

    /**
     * 获得指定的表格行项对象的子节点集合
     *
     * @param parent - 指定的树节点
     *
     * @return 指定的表格行项对象的子节点集合
     */
    public Item[] getChildItems(Item parent) {
        return ((ITableViewerHandler)proxy).getChildItems(parent);
    }

    /**
     * 获得指定的表格行项对象的父节点
     *
     * @param item - 指定的树节点
     *
     * @return 指定的表格行项对象的父节点
     */
    public Item getParentItem(Item item) {
        return ((ITableViewerHandler)proxy).getParentItem(item);
    }

    /**
     * 获取指定位置的表格行项对象。
     * 
     * @param index - 当前表格行项的索引
     * 
     * @return 指定索引的表格行项对象
     */
    public Item getItem(int index) {
        return ((ITableViewerHandler)proxy).getItem(index);
    }

    /**
     * 根据表格行项数据对象，获取对应的表格行项对象。
     * 
     * @param element - 表格行项数据对象
     * 
     * @return 指定表格行项数据对应的表格行项对象
     */
    public Item getItem(Object element) {
        return ((ITableViewerHandler)proxy).getItem(element);
    }

    /**
     * 展开或折叠指定的树节点。
     * 
     * @param treeNode - 树节点对象
     * 
     * @see ITreeNode
     */
    public void expandOrCollapseTreeNode(ITreeNode treeNode) {
        ((ITableViewerHandler)proxy).expandOrCollapseTreeNode(treeNode);
    }

    /**
     * 获取当前节点是否展开的状态。
     * 
     * @param treeNode - 树节点对象
     * @return 节点是否展开
     * 
     * @see ITreeNode
     */
    public boolean isExpanded(ITreeNode treeNode) {
        return ((ITableViewerHandler)proxy).isExpanded(treeNode);
    }
    
    /**
     * 将当前表格数据进行全展开操作。
     */
    public void expandAll() {
        ((ITableViewerHandler)proxy).expandAll();
    }

    /**
     * 将当前表格数据进行全折叠操作。
     */
    public void collapseAll() {
        ((ITableViewerHandler)proxy).collapseAll();
    }

    /**
     * 设置行高。
     * 
     * @param height - 行高
     */
    public void setRowHeight(int height) {
        ((ITableViewerHandler)proxy).setRowHeight(height);
    }

    /**
     * 完全刷新表格。
     */
    public void refresh() {
        // Every refresh variant also re-syncs editing support for editable tables; by default this
        // changes nothing, because isSameEditor returns true.
        proxy.refresh();
        if (editable) {
            refreshCellEditors();
        }
    }

    /**
     * 刷新表格。如updateLabels为true，则同时刷新标签。
     * 
     * @param updateLabels true-更新label，false-不更新label
     */
    public void refresh(boolean updateLabels) {
        proxy.refresh(updateLabels);
        if (editable) {
            refreshCellEditors();
        }
    }

    /**
     * 局部刷新指定元素。
     * 
     * @param element - 需要刷新的元素
     */
    public void refresh(Object element) {
        proxy.refresh(element);
        if (editable) {
            refreshCellEditors();
        }
    }

    /**
     * 局部刷新指定元素。如updateLabels为true，则同时刷新标签。
     * 
     * @param element - 需要刷新的元素
     * @param updateLabels - true-更新label，false-不更新label
     */
    public void refresh(Object element, boolean updateLabels) {
        proxy.refresh(element, updateLabels);
        if (editable) {
            refreshCellEditors();
        }
    }

    /**
     * 为编辑器不一致的列重新设置编辑支持。
     * 
     * @see CommonTableViewer#refresh()
     */
    protected void refreshCellEditors() {
        if (!editable) {
            return;
        }
        // 由于现在table可能是grid或nat类型，需要设置每个column的cellEditor。
        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (isSameEditor(i)) {
                continue;
            }
            // getViewerColumn is invoked by name through ReflectUtil on the proxy, with a single
            // int parameter, so the proxy's class must provide that method.
            ViewerColumn viewerColumn = (ViewerColumn)ReflectUtil.executeMethod(proxy, "getViewerColumn",
                    new Class[] {int.class}, new Object[] {i});
            viewerColumn.setEditingSupport(createEditingSupport(i));
        }
    }

    /**
     * 获得实际的UI表格对象的列数
     * 
     * @return 实际的UI表格对象的列数
     */
    public int getColumnCount() {
        return ((ITableViewerHandler)proxy).getColumnCount();
    }

    /**
     * 获取当前索引位置的列标题对象。
     * 
     * @param columnIndex - 列索引
     * 
     * @return 指定的列标题对象
     */
    public Item getColumn(int columnIndex) {
        return ((ITableViewerHandler)proxy).getColumn(columnIndex);
    }

    /**
     * 获取所有列标题对象。
     * 
     * @return 根据索引顺序排列的列标题对象列表
     */
    public Item[] getColumnItems() {
        return ((ITableViewerHandler)proxy).getColumns();
    }

    /**
     * 按照表格视图的列标题显示顺序，返回所有的列标题对象。
     * <p>列标题对象可能会被移动，渲染显示时的列标题的位置顺序，可能不是列对象数组本身的按列索引编号的顺序。</p>
     * 
     * @return 根据表格视图的渲染显示顺序排列的列标题对象
     */
    public Item[] getColumnsInOrder() {
        return ((ITableViewerHandler)proxy).getColumnsInOrder();
    }

    /**
     * 获取表格行展示的元素数量。
     * 
     * @return 表格行展示的元素数量
     */
    public int getElementCount() {
        // Tree viewers count the items returned by getItems; table viewers use the handler's item
        // count.
        return this.proxy instanceof AbstractTreeViewer ? ((ITableViewerHandler)proxy).getItems().length
                : ((ITableViewerHandler)proxy).getItemCount();
    }

    /**
     * 获取指定索引位置的元素。
     * 
     * @param index - 元素的位置索引
     * 
     * @return 指定索引位置的元素
     */
    public Object getElement(int index) {
        // For trees, index is a position in getItems, and -1 yields null. For tables, the JFace
        // viewer's getElementAt resolves the index in its current, possibly sorted, order.
        return this.proxy instanceof AbstractTreeViewer ? (index == -1 ? null : ((ITableViewerHandler)proxy).getItems()[index].getData())
                : ((AbstractTableViewer)proxy).getElementAt(index);
    }
    
    public int getElementIndex(Object element) {
        // Searches the raw elements array by identity, so the result ignores sorting and
        // filtering, and an equal but distinct object gives -1.
        int length = elements != null ? elements.length : 0;
        for (int i = 0; i < length; i++) {
            if (element == elements[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取元素是否被选中。
     * 
     * @param element - 元素
     * @return 元素是否被选中
     */
    public boolean isSelect(Object element) {
        // Compares by identity against the sorted selection; a selected element returns true,
        // while an equal copy of it returns false.
        Object[] selElements = getSelectionElements();
        if (selElements == null || selElements.length == 0) {
            return false;
        }
        for (Object selElement : selElements) {
            if (selElement == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回指定元素前的元素。
     * @param element 当前元素
     * @return 指定元素前的元素
     */
    public Object prev(Object element) {
        // Neighbours come from the raw array by identity. With elements [a, b, c], prev(a) is
        // null, prev(c) is b, and an unknown element gives null.
        int length = elements != null ? elements.length : 0;
        for (int i = 0; i < length; i++) {
            if (element == elements[i]) {
                return i > 0 ? elements[i - 1] : null;
            }
        }
        return null;
    }

    /**
     * 返回指定元素后的元素。
     * @param element 当前元素
     * @return 指定元素后的元素
     */
    public Object next(Object element) {
        // With elements [a, b, c], next(b) is c, and next(c) is null because i + 1 equals the
        // length.
        int length = elements != null ? elements.length : 0;
        for (int i = 0; i < length; i++) {
            if (element == elements[i]) {
                return i + 1 < length ? elements[i + 1] : null;
            }
        }
        return null;
    }

    /**
     * 获得原始的元素数组，即当前保存的表格数据集合，不考虑排序与过滤。
     * 
     * @return 原始元素对象
     * 
     * @see CommonTableViewer#getElements()
     * @see CommonTableViewer#setElements(Object[])
     */
    public Object[] getRawElements() {
        // Returns the field itself, not a copy, so changing the array changes this viewer's data
        // without a refresh.
        return this.elements;
    }

    /**
     * 获取当前表格数据。会根据排序情况，重新获取集合。
     * <p>若表格本身设置有过滤器，则返回的结果为仅展示出来的表格数据。若无过滤器，则直接返回数据集合。</p>
     * 
     * @return 当前表格数据
     */
    public Object[] getElements() {
        // Uses the sorted flag set by afterSorted, so the result follows the last header sort.
        return getElements(sorted);
    }

    /**
     * 获取当前表格数据。根据传入的参数选择性的获取二次排序后的数据集合。
     * <p>传入sorted为true，表示获取排序结果的集合。</p>
     * <p>若表格本身设置有过滤器，则返回过滤后当前展示出来的表格数据。若无过滤器，则直接返回数据集合。</p>
     * 
     * @param sorted - 是否获取二次排序集合
     * @return 根据参数获取的表格数据集合
     */
    public Object[] getElements(boolean sorted) {
        // Branches are tried in order: sorted view, tree items, active filters, then the raw
        // array. A tree never reaches the filter branch, and an unfiltered table returns the field
        // itself.
        if (sorted) {
            return ((ITableViewerHandler)proxy).getSortedElements();
        }
        else if (this.proxy instanceof AbstractTreeViewer) {
            Item[] items = ((ITableViewerHandler)proxy).getItems();
            Object[] elements = new Object[items.length];
            int i = 0;
            for (Item item : items) {
                // Each item's data is its element, so the result follows the tree's item order.
                elements[i++] = item.getData();
            }
            return elements;
        }
        else if (this.proxy.getFilters() != null && this.proxy.getFilters().length > 0) {
            // Filtered rows are computed by the handler from the viewer's current input, not from
            // the elements field.
            return ((ITableViewerHandler)proxy).getFilteredChildren(proxy.getInput());
        }
        return this.elements;
    }

    /**
     * 全量设置表格数据元素的方法。
     * <p>会移除原有的全部元素，设置新的数据集合并刷新表格。若传入的数组与当前数据集合为同一对象，则不做处理。</p>
     * 
     * @param elements - 表格数据数组
     * 
     * @see CommonTableViewer#setElements(String[], Object[])
     */
    public void setElements(Object[] elements) {
        // Null is taken as an empty table.
        if (elements == null)
            elements = new Object[0];
        // The same array object is ignored. Code that edits the current array in place and passes
        // it back gets no refresh, so it must pass a new array or call refresh.
        if (this.elements == elements) {
            return;
        }
        // The old elements are removed from the viewer before the field is replaced, because
        // afterwards this object no longer holds them.
        if (this.proxy instanceof AbstractTreeViewer) {
            ((AbstractTreeViewer)proxy).remove(this.elements);
        }
        else {
            ((AbstractTableViewer)proxy).remove(this.elements);
        }
        this.elements = elements;
        // NatTable is given the array directly and needs a comparator installed, so the shared
        // comparator is created here on first use.
        if (this.getTableType() == NAT_TABLE) {
            ((NatTableViewer)proxy).setElements(elements);
            if (proxy.getComparator() == null) {
                if (tableViewerComparator == null) {
                    tableViewerComparator = createTableViewerComparator();
                }
                proxy.setComparator(tableViewerComparator);
            }
        }
        Control table = this.getTable();
        // Hiding the table and suppressing redraw keeps it from painting rows while they are
        // rebuilt; both are restored in reverse order.
        table.setRedraw(false);
        table.setVisible(false);
        this.refresh();
        table.setVisible(true);
        table.setRedraw(true);
        // Listeners run only after the table is visible again.
        this.notifyContentChanged();
    }

    /**
     * 清空表格数据。
     * <p>目前仅对NatTable生效。</p>
     */
    public void clear() {
        // Other table types ignore the call, and no listeners are notified.
        if (proxy instanceof NatTableViewer) {
            ((NatTableViewer)proxy).clear();
            this.notifyContentChanged();
        }
    }

    /**
     * 列是否可选择方法，默认返回false，不可选择。
     * 若返回true，点击该列标题时会选中该列并回调{@link #onSelectionColumn(int)}。
     * 
     * @param columnIndex - 列索引
     * @return - 该列是否可选择
     */
    protected boolean canSelect(int columnIndex) {
        return false;
    }

    /**
     * 按照列文本筛选表格数据。
     * <p>只要任一指定列的文本（忽略大小写）包含过滤值，该元素即被保留；列索引为null时筛选所有列；
     * 过滤值为空时展示全部数据。</p>
     * 
     * @param elements - 表格数据数组
     * @param filter - 过滤值
     * @param columnIndexs - 过滤的列索引
     * 
     * @see CommonTableViewer#setElements(Object[])
     */
    public void filterElements(Object[] elements, final String filter, int[] columnIndexs) {
        // An empty filter loads all the given elements unchanged through setElements.
        if (!StringUtil.isEmpty(filter)) {
            Item[] columns = ((ITableViewerHandler)proxy).getColumns();
            List<Object> tempElements = new ArrayList<Object>();
            // Null column indices mean every column: 0 to count - 1, taken from the current header
            // items.
            if (columnIndexs == null) {
                columnIndexs = new int[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    columnIndexs[i] = i;
                }
            }
            
            for (int i = 0; i < elements.length; i++) {                
                for (int j = 0; j < columnIndexs.length; j++) {
                    Object colObj = getColumnText(elements[i], columnIndexs[j]);
                    // A null cell text is matched as the literal "NULL", so after lower-casing, a
                    // filter of "nul" keeps rows with null cells.
                    String colText = (colObj!=null) ? colObj.toString() : "NULL"; 

                    // A case-insensitive substring test: filter "Ab" keeps a row whose column text
                    // is "xaBy".
                    if (colText.toLowerCase().contains(filter.toLowerCase())) {
                        tempElements.add(elements[i]);
                        // One matching column is enough; break stops checking further columns, so
                        // each row is added only once.
                        break;
                    }
                }
            }
            // The result is a new array, so the identity shortcut in setElements never skips it.
            // The unfiltered array is not kept here, so callers must hold on to it to filter
            // again.
            setElements(tempElements.toArray(new Object[0]));
        } else {
            setElements(elements);
        }

    }

    /**
     * 全量设置表格数据以及列标题属性的方法。
     * <p>会根据列标题名称数组更新、创建或释放列，重新设定列属性及单元格编辑器，并刷新表格。</p>
     * 
     * @param columnNames - 列标题名称数组
     * @param elements - 表格数据数组
     * 
     * @see CommonTableViewer#setElements(Object[])
     */
    public void setElements(String[] columnNames, Object[] elements) {
        if (elements == null)
            elements = new Object[0];

        Control table = this.getTable();
        table.setRedraw(false);
        table.setVisible(false);
        // Unlike setElements(Object[]), the old elements are not removed from the viewer first;
        // the field is replaced, and the refresh below rebuilds the rows.
        this.elements = elements;

        // 重新设定表格列标题
        Item[] columns = ((ITableViewerHandler)proxy).getColumns();
        // Columns are matched up by count. With 3 existing columns and 5 names, columns 0-2 are
        // renamed and 3-4 are created; with 5 existing and 3 names, 0-2 are renamed and 3-4 are
        // disposed.
        int oldColumnCount = columns.length, newColumnCount = columnNames.length;
        if (oldColumnCount <= newColumnCount) {
            for (int i = 0; i < oldColumnCount; i++) {
                ((ITableViewerHandler)proxy).setColumnText(columns[i], columnNames[i]);
            }
            // The Grid viewer is told the final column count before the new columns are created.
            if (this.getTableType() == GRID_TABLE) {
                ((GridTableViewer)proxy).setPreColumnCount(newColumnCount);
            }
            for (int i = oldColumnCount; i < newColumnCount; i++) {
                // Width, horizontal alignment and vertical alignment come from the overridable
                // hooks for that column index.
                Item column = ((ITableViewerHandler)proxy).createColumn(i, columnNames[i], getColumnWidth(i), getColumnStyle(i), getColumnVerticalAlignment(i));
                // Sort, select and move listeners are attached only to newly created columns, and
                // never for NatTable; reused columns keep whatever listeners they already had.
                if (this.getTableType() != NAT_TABLE) {
                    if (sortable && canSort(i)) {
                        this.addColumnSortListener(column);
                    }
                    if (this.canSelect(i)) {
                        this.addColumnSelectListener(i, column);
                    }

                    if (this.canMove(i)) {
                        this.addColumnMoveListener(i, column);
                    }
                }
            }
        }
        else {
            // An empty names array keeps all existing columns and their titles.
            if (newColumnCount > 0) {
                for (int i = 0; i < newColumnCount; i++) {
                    ((ITableViewerHandler)proxy).setColumnText(columns[i], columnNames[i]);
                }
                for (int i = newColumnCount; i < oldColumnCount; i++) {
                    columns[i].dispose();
                }
            }
        }
        // With no names, the existing column count is used; for example, 4 old columns and 0 names
        // still configure 4 properties and editors.
        newColumnCount = newColumnCount == 0 ? oldColumnCount : newColumnCount;

        // 配置列属性
        String[] columnProperties = new String[newColumnCount];
        CellEditor[] cellEditors = null;
        if (editable) {
            cellEditors = new CellEditor[newColumnCount];
        }

        // 重新设定表格属性及编辑器
        for (int i = 0; i < newColumnCount; i++) {
            // Column properties are the indices as strings ("0", "1", and so on); the cell
            // modifier calls made by createEditingSupport identify columns by these strings.
            columnProperties[i] = String.valueOf(i);
            if (editable) {
                // Integer.valueOf(i).intValue() is simply i. A column editor already registered is
                // reused on every call.
                CellEditor cellEditor = getCellEditor(Integer.valueOf(i).intValue());
                if (cellEditor != null) {
                    cellEditors[i] = cellEditor;
                }
                else {
                    // 未设置编辑器的列使用文本编辑器
                    TableTextCellEditor tableCellEditor = this.createTableTextCellEditor(i);
                    cellEditors[i] = tableCellEditor;
                    // Registering the new text editor lets later calls to this method reuse it
                    // instead of creating another one.
                    columnEditorMap.put(i, tableCellEditor);
                }
            }
        }

        proxy.setColumnProperties(columnProperties);
        if (editable) {
            // Editors are handed to the viewer only when the table is editable; read-only tables
            // never receive an editor array.
            proxy.setCellEditors(cellEditors);
        }
        // NatTable receives the array only after the columns are configured, and gets the shared
        // comparator as in setElements(Object[]).
        if (this.getTableType() == NAT_TABLE) {
        	((NatTableViewer)proxy).setElements(elements);
        	if (proxy.getComparator() == null) {
                if (tableViewerComparator == null) {
                    tableViewerComparator = createTableViewerComparator();
                }
                proxy.setComparator(tableViewerComparator);
            }
        }
        
        // The refresh runs while the table is hidden; for editable tables it also calls
        // refreshCellEditors.
        this.refresh();
        table.setVisible(true);
        table.setRedraw(true);
        this.notifyContentChanged();
    }
    
    /**
     * 添加单个数据元素的方法。
     *
     * @param element - 添加的元素
     * 
     * @see CommonTableViewer#add(Object[])
     */
    public void add(Object element) {
        this.add(new Object[] { element });
    }

    /**
     * 添加一组数据元素的方法。
     * <p>新元素追加到数据集合elements的末尾，之后可通过{@link #getElements()}获取包含新元素的集合。</p>
     * 
     * @param elements - 添加的元素数组
     */
    public void add(Object[] elements) {
        if (this.proxy instanceof AbstractTreeViewer) {
            Object[] oldElements = this.elements;
            // The new array keeps the runtime component type of the current one, so added elements
            // must be assignable to it, or arraycopy throws ArrayStoreException. Trees are rebuilt
            // entirely through setElements, which accepts the array because it is a new object.
            Object[] newElements = (Object[])Array.newInstance(this.elements.getClass().getComponentType(), oldElements.length + elements.length);
            System.arraycopy(oldElements, 0, newElements, 0, oldElements.length);
            System.arraycopy(elements, 0, newElements, oldElements.length, elements.length);
            this.setElements(newElements);
        }
        else {
            this.getTable().setRedraw(false);
            this.getTable().setVisible(false);
            
            Object[] oldElements = this.elements;
            // On the table path, 2 existing and 3 new elements give a 5-element array with the new
            // ones at positions 2-4. Only the new elements are added to the viewer, without a full
            // refresh.
            this.elements = (Object[])Array.newInstance(this.elements.getClass().getComponentType(), oldElements.length + elements.length);
            System.arraycopy(oldElements, 0, this.elements, 0, oldElements.length);
            System.arraycopy(elements, 0, this.elements, oldElements.length, elements.length);
    
            ((AbstractTableViewer)proxy).add(elements);
    
            this.getTable().setVisible(true);
            this.getTable().setRedraw(true);
        }
        // For trees, setElements has already notified, so listeners are told about a tree add
        // twice; the table path notifies once.
        this.notifyContentChanged();
    }

    /**
     * 删除单个数据元素的方法。
     * 
     * @param element - 删除的元素
     * 
     * @see CommonTableViewer#remove(Object[])
     */
    public void remove(Object element) {
        this.remove(new Object[] { element });
    }

    /**
     * 删除一组数据元素的方法，删除后重新设置选中项。
     * <p>元素从数据集合elements中移除，之后可通过{@link #getElements()}获取已删除元素后的集合。</p>
     * 
     * @param elements - 删除的元素数组
     */
    public void remove(Object[] elements) {
        this.remove(elements, true);
    }

    /**
     * Removes the given elements from both the data array and the viewer. When shouldSelect is
     * true, it also restores a selection afterwards and scrolls to it.
     */
    public void remove(Object[] elements, boolean shouldSelect) {
        // Null or empty input returns at once, without notifying listeners.
        if (elements == null|| elements.length == 0) {
            return;
        }
        else {
            this.getTable().setRedraw(false);
            this.getTable().setVisible(false);

            Object[] selectionElements = null;
            if (shouldSelect) {
                // The selection is captured before removal so that it can be restored afterwards.
                selectionElements = this.getSelectionElements();
            }
            ArrayList<Object> elementList = new ArrayList<Object>();
            elementList.addAll(Arrays.asList(this.elements));
            for (Object element : elements) {
                // ArrayList.remove drops the first element that is equal by equals, so each listed
                // value removes one occurrence; data [a, b, a] minus [a] leaves [b, a].
                elementList.remove(element);
            }
            // Passing a correctly sized array of the old component type keeps the runtime type of
            // elements unchanged.
            this.elements = (Object[])Array.newInstance(this.elements.getClass().getComponentType(), elementList.size());
            this.elements = elementList.toArray(this.elements);

            if (this.proxy instanceof AbstractTreeViewer) {
                ((AbstractTreeViewer)proxy).remove(elements);
            }
            else {
                ((AbstractTableViewer)proxy).remove(elements);
            }

            this.refresh();
            if (shouldSelect) {
                // The selection is adjusted only when the viewer holds none; if part of the old
                // selection survived, it is left alone.
                if (proxy.getSelection().isEmpty()) {
                    int count = this.getElementCount();
                    if (selectionElements == null || selectionElements.length == 0) {
                        // 如果选择元素为空 就选中第一个元素
                        if (count > 0) {
                            // When nothing was selected before, the first remaining row is
                            // selected.
                            this.selectElements(new Object[] { this.getItem(0).getData() });
                        }
                    }
                    else {
                        // 恢复删除前的选中元素
                        this.selectElements(selectionElements);
                        // When every previously selected element was removed, the last remaining
                        // row is selected; deleting the selected last row of five selects the new
                        // fourth row.
                        if (proxy.getSelection().isEmpty()) {
                            // 原选中元素均已删除时，选中最后一个元素
                            if (count > 0) {
                                this.selectElements(new Object[] { this.getItem(count - 1).getData() });
                            }
                        }
                    }
                }
                ((ITableViewerHandler)proxy).showSelection();
            }
            this.getTable().setVisible(true);
            this.getTable().setRedraw(true);
        }
        // Listeners are notified whether or not shouldSelect is true.
        this.notifyContentChanged();
    }

    /**
     * 将表格的所有行全部进行选中操作。
     * 
     * @see CommonTableViewer#selectElement(Object)
     * @see CommonTableViewer#selectElements(Object[])
     */
    public void selectAll() {
        ((ITableViewerHandler)proxy).selectAll();
    }

    /**
     * 将某个数据元素进行选中操作。
     * 
     * @param element - 元素对象
     * 
     * @see CommonTableViewer#selectElements(Object[])
     */
    public void selectElement(Object element) {
        this.selectElements(new Object[] { element });
    }

    /**
     * 将一组数据元素进行选中操作。
     * 
     * @param elements - 元素集合数组
     * 
     * @see CommonTableViewer#selectAll()
     * @see CommonTableViewer#selectElement(Object)
     */
    public void selectElements(Object[] elements) {
        proxy.setSelection(new StructuredSelection(elements));
    }

    /**
     * 获取被选中的数据元素数组。
     * <p>表格被选中的元素是按照选择时间顺序记录的，非项索引顺序，此方法会按照元素在表格中展示的位置所在
     * 的索引进行排序。</p>
     * 
     * @return 选中表格的数据元素
     * 
     * @see CommonTableViewer#getSelectionIndices()
     */
    public Object[] getSelectionElements() {
        // The cast requires the proxy to return a StructuredSelection.
        StructuredSelection selection = (StructuredSelection)proxy.getSelection();
        Object[] elements = selection.toArray();
        // Orders the selection by display index by swapping each later element forward past
        // earlier ones that have a larger index. For example, indices [3, 1, 2] become [1, 3, 2]
        // after i = 1 and [1, 2, 3] after i = 2. Each comparison calls indexOf, which is a linear
        // scan of the rows.
        for (int i = 1; i < elements.length; i++) {
            for (int j = 0; j < i; j++) {
                if (this.indexOf(elements[i]) < this.indexOf(elements[j])) {
                    Object obj = elements[i];
                    elements[i] = elements[j];
                    elements[j] = obj;
                }
            }
        }

        return elements;
    }

    /**
     * 获取选中表格数据元素的索引集合数组。
     * <p>此方法会将索引按升序排序。</p>
     * 
     * @return 选中表格数据元素的索引集合数组
     * 
     * @see CommonTableViewer#getSelectionElements()
     */
    public int[] getSelectionIndices() {
        // Arrays.sort reorders the handler's array in place, and that same array is returned.
        int[] indices = ((ITableViewerHandler)proxy).getSelectionIndices();
        Arrays.sort(indices);

        return indices;
    }

    /**
     * 获取选中的单元格。
     * 
     * @return 被选中的单元格坐标数组
     */
    public Point[] getSelectedCells() {
        Point[] selectedCells = ((ITableViewerHandler)proxy).getSelectedCells();
        return selectedCells;
    }

    /**
     * 返回指定的表格项目在表格的索引位置。
     * 
     * @param item - 表格项目对象
     * 
     * @return 指定元素在表格的索引位置
     */
    public int indexOf(Item item) {
        // Searches getItems by identity; -1 means the item is not one of this table's current
        // items.
        Item[] items = this.getItems();
        for (int i = 0; i < items.length; i++) {
            if (item == items[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回指定的表格项目在表格或排序队列中的索引位置。
     * 
     * @param element - 表格数据元素
     * 
     * @return 指定元素在表格或排序队列中的索引位置
     */
    public int indexOf(Object element) {
        return this.indexOf(element, this.sorted);
    }

    /**
     * 根据参数，返回指定的表格项目在表格或排序队列中的索引位置。
     * 
     * @param element - 表格数据元素
     * @param sorted - 是否根据表格排序后的元素队列获取其索引
     * 
     * @return 指定元素在表格或排序队列中的索引位置
     */
    public int indexOf(Object element, boolean sorted) {
        // The sorted branch scans widget items, which are in display order. The other branch scans
        // getElements(), which itself follows the sorted field rather than this parameter.
        if (sorted) {
            Item[] items = this.getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i].getData() == element) {
                    return i;
                }
            }
            return -1;
        }
        else {
            Object[] elements = this.getElements();
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] == element) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * 创建指定列的文本型单元格编辑器
     * 
     * @param columnIndex 列索引
     * @return 单元格编辑器
     */
    protected TableTextCellEditor createTableTextCellEditor(int columnIndex) {
        return new TableTextCellEditor(this, columnIndex);
    }

    /**
     * 设置指定列的单元格编辑器。
     * 
     * @param columnIndex - 表格列索引
     * @param cellEditor - 单元格编辑器
     */
    public void setCellEditor(int columnIndex, CellEditor cellEditor) {
        // The map entry is used for later lookups. The viewer's current editor array is also
        // patched in place when it is long enough to hold this column.
        columnEditorMap.put(new Integer(columnIndex), cellEditor);
        CellEditor[] cellEditors = this.proxy.getCellEditors();
        if (cellEditors != null && cellEditors.length > columnIndex) {
            cellEditors[columnIndex] = cellEditor;
        }
    }

    /**
     * 设置指定行列的单元格编辑器，优先于列的编辑器。
     * 
     * @param rowIndex - 表格行索引
     * @param columnIndex - 表格列索引
     * @param cellEditor - 单元格编辑器
     */
    public void setCellEditor(int rowIndex, int columnIndex, CellEditor cellEditor) {
        // The row index is a position at the time of the call. Lookups build a new TableCell each
        // time, so they match only if TableCell compares by row and column.
        cellEditorMap.put(new TableCell(rowIndex, columnIndex), cellEditor);
    }

    /**
     * 获取指定列的单元格编辑器。
     * 
     * @param columnIndex - 表格列索引
     * 
     * @return 指定列的单元格编辑器
     */
    public CellEditor getCellEditor(int columnIndex) {
        return columnEditorMap.get(columnIndex);
    }

    /**
     * 获取指定行列的单元格编辑器。
     * <p>若未通过{@link #setCellEditor(int, int, CellEditor)}为该单元格设置编辑器，则返回列的编辑器
     * {@link #getCellEditor(int)}。</p>
     * 
     * @param rowIndex - 表格行索引
     * @param columnIndex - 表格列索引
     * 
     * @return 指定行列的单元格编辑器
     * 
     * @see CommonTableViewer#getCellEditor(int)
     */
    public CellEditor getCellEditor(int rowIndex, int columnIndex) {
        // Per-cell entries take priority; without one, the column editor is returned, which may be
        // null.
        CellEditor cellEditor = cellEditorMap.get(new TableCell(rowIndex, columnIndex));
        if (cellEditor == null) {
            cellEditor = getCellEditor(columnIndex);
        }
        return cellEditor;
    }

    /**
     * 获取指定行元素及列索引的单元格编辑器。
     * 
     * @param element - 表格元素对象
     * @param columnIndex - 表格列索引
     * 
     * @return 指定行列的单元格编辑器
     * 
     * @see CommonTableViewer#getCellEditor(int, int)
     */
    public CellEditor getCellEditor(Object element, int columnIndex) {
        // indexOf follows the current sort state. An element that is not found gives row -1, which
        // falls back to the column editor unless a cell editor is registered for row -1.
        return this.getCellEditor(this.indexOf(element), columnIndex);
    }

    /**
     * 获取所有列的单元格编辑器。
     * 
     * @return 所有列的单元格编辑器
     * 
     * @see CommonTableViewer#getCellEditor(int)
     */
    public CellEditor[] getCellEditors() {
        // Only columns with a registered editor appear, in ascending column order, so the array
        // index equals the column index only when no earlier column is missing.
        return columnEditorMap.values().toArray(new CellEditor[columnEditorMap.size()]);
    }

    /**
     * 激活指定列的所有表格元素的编辑器的方法。
     * 
     * @param column - 需要激活单元格的列
     * 
     * @see CommonTableViewer#activeCellEditor(int, int)
     * @see CommonTableViewer#deactiveCellEditor(int)
     */
    public void activeCellEditor(int column) {
        // Every editor found for this column must be a ReadonlyCellEditor, or the cast fails; rows
        // without an editor are skipped.
        int rowCount = this.getElementCount();
        for (int i = 0; i < rowCount; i++) {
            ReadonlyCellEditor cellEditor = (ReadonlyCellEditor)this.getCellEditor(i, column);
            if (cellEditor != null) {
                cellEditor.activeEditor(column, i);
            }
        }
    }

    /**
     * 取消激活指定列的所有表格元素的编辑器的方法。
     * 
     * @param column - 取消激活单元格的列
     * 
     * @see CommonTableViewer#activeCellEditor(int)
     * @see CommonTableViewer#deactiveCellEditor(int, int)
     * @see ReadonlyCellEditor
     */
    public void deactiveCellEditor(int column) {
        int rowCount = this.getElementCount();
        for (int i = 0; i < rowCount; i++) {
            ReadonlyCellEditor cellEditor = (ReadonlyCellEditor)this.getCellEditor(i, column);
            if (cellEditor != null) {
                cellEditor.deactiveEditor(column, i);
            }
        }
    }

    /**
     * 激活指定行列的表格元素的编辑器的方法。
     * 
     * @param column - 需要激活单元格的列
     * @param row - 需要激活单元格的行
     * 
     * @return 激活状态的ReadonlyCellEditor对象
     * 
     * @see CommonTableViewer#activeCellEditor(int)
     * @see CommonTableViewer#deactiveCellEditor(int, int)
     * @see ReadonlyCellEditor
     */
    public ReadonlyCellEditor activeCellEditor(int column, int row) {
        ReadonlyCellEditor cellEditor = (ReadonlyCellEditor)this.getCellEditor(row, column);
        // Unlike the column-wide variant, there is no null check, so an editor must be registered
        // for this cell or its column.
        cellEditor.activeEditor(column, row);
        return cellEditor;
    }

    /**
     * 取消激活指定行列的表格元素的编辑器的方法。
     *
     * @param column - 取消激活单元格的列
     * @param row - 取消激活单元格的行
     * 
     * @see CommonTableViewer#activeCellEditor(int, int)
     * @see CommonTableViewer#deactiveCellEditor(int)
     * @see ReadonlyCellEditor
     */
    public void deactiveCellEditor(int column, int row) {
        ReadonlyCellEditor cellEditor = (ReadonlyCellEditor)this.getCellEditor(row, column);
        if (cellEditor != null) {
            cellEditor.deactiveEditor(column, row);
        }
    }

    /**
     * 给列标题增加排序事件
     * 
     * @param tableColumn - 列对象
     */
    private void addColumnSortListener(final Item tableColumn) {
        // The shared comparator is installed the first time any column becomes sortable.
        final ITableViewerHandler tableViewer = (ITableViewerHandler)proxy;
        if (proxy.getComparator() == null) {
            if (tableViewerComparator == null) {
                tableViewerComparator = createTableViewerComparator();
            }
            proxy.setComparator(tableViewerComparator);
        }

        SelectionAdapter listener = new SelectionAdapter() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // A default selection on the header is handled exactly like a click.
                widgetSelected(e);

            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                // A listener still attached while sortable is false returns at once, leaving the
                // order untouched.
                if (!sortable) {
                    return;
                }
                // 排序前先取消已激活的只读编辑器及勾选状态，排序后按元素重新恢复
                int column = 0, rowCount = getElementCount();
                HashMap<Object, ArrayList<Integer>> readonlyCellEditorMap = new HashMap<Object, ArrayList<Integer>>();
                CellEditor[] cellEditors = proxy.getCellEditors();
                if (cellEditors != null) {
                    for (CellEditor cellEditor : cellEditors) {
                        if (cellEditor instanceof ReadonlyCellEditor) {
                            ReadonlyCellEditor readonlyCellEditor = (ReadonlyCellEditor)cellEditor;
                            for (int i = 0; i < rowCount; i++) {
                                // Read-only editors are tracked by row position. Each active one
                                // is therefore remembered by its element and deactivated before
                                // the rows move, then reactivated at that element's new row after
                                // sorting.
                                if (readonlyCellEditor.hasEditor(column, i)) {
                                    Object element = getElement(i);
                                    ArrayList<Integer> columns = readonlyCellEditorMap.get(element);
                                    if (columns == null) {
                                        columns = new ArrayList<Integer>();
                                        readonlyCellEditorMap.put(element, columns);
                                    }
                                    columns.add(column);
                                    readonlyCellEditor.deactiveEditor(column, i);
                                }
                            }
                        }
                        ++column;
                    }
                }

                ArrayList<Object> checkedElements = new ArrayList<Object>();
                // Check marks also belong to item positions, so checked elements are collected and
                // unchecked here, then checked again by element after the sort.
                if ((getTable().getStyle() & SWT.CHECK) != 0) {
                    for (int i = 0; i < rowCount; i++) {
                        Item item = getItem(i);
                        if (isChecked(item)) {
                            checkedElements.add(item.getData());
                            tableViewer.setChecked(item, false);
                        }
                    }
                }
                // doSort receives the clicked column's current index, looked up from the header
                // item at click time.
                tableViewerComparator.doSort(tableViewer.getColumnIndex(tableColumn));
                for (Object element : readonlyCellEditorMap.keySet()) {
                    ArrayList<Integer> columns = readonlyCellEditorMap.get(element);
                    // row starts at 0 and keeps that value if the element is not found among the
                    // rows.
                    int i = 0, row = 0;
                    for (i = 0; i < rowCount; i++) {
                        if (getItem(i).getData() == element) {
                            row = i;
                            break;
                        }
                    }

                    for (int c : columns) {
                        activeCellEditor(c, row);
                    }
                }
                for (Object element : checkedElements) {
                    for (int i = 0; i < rowCount; i++) {
                        Item item = getItem(i);
                        // An identity match on item data finds the element's new row.
                        if (item.getData() == element) {
                            tableViewer.setChecked(item, true);
                            break;
                        }
                    }
                }
            }
        };
        tableViewer.addColumnSelectionListener(tableColumn, listener);
        // Recorded so that removeColumnSortListener can detach exactly this listener later.
        columnListeners.put(tableColumn, listener);
    }

    /**
     * Factory hook used wherever the shared comparator is created lazily, so a subclass can supply
     * its own TableViewerComparator.
     */
    protected TableViewerComparator createTableViewerComparator() {
        return new TableViewerComparator(this);
    }

    /**
     * 给新增列增加选中事件。
     * 
     * @param columnNum - 列索引
     * @param tableColumn - 列对象
     */
    private void addColumnSelectListener(final int columnNum, final Item tableColumn) {
        final ITableViewerHandler tableViewer = (ITableViewerHandler)proxy;
        // 通知子类，所选取的哪一列
        SelectionAdapter listener = new SelectionAdapter() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                // The handler marks the column as selected before the subclass hook is told about
                // it.
                tableViewer.setSelectionColumn(columnNum);
                onSelectionColumn(columnNum);
            }
        };
        tableViewer.addColumnSelectionListener(tableColumn, listener);
    }

    /**
     * 表头单元格点击之后，发送消息。
     * <p>实现类可以重写本方法，对表头点击后的需求进行处理。如记录选中的列。</p>
     * 
     * @param columnNum - 点击的列索引
     */
    protected void onSelectionColumn(int columnNum) {
    }

    /**
     * 给新增列增加移动事件
     * 
     * @param columnNum - 列索引
     * @param tableColumn - 列对象
     */
    private void addColumnMoveListener(final int columnNum, final Item tableColumn) {
        final ITableViewerHandler tableViewer = (ITableViewerHandler)proxy;
        ControlListener listener = new ControlListener() {
            public void controlResized(ControlEvent e) {
            }

            // Fires when the header item is moved; resize events are ignored.
            public void controlMoved(ControlEvent e) {
                onMovedColumn(columnNum);
            }
        };
        tableViewer.addColumnMovedListener(tableColumn, listener);
    }

    /**
     * 表头单元格移动之后，发送消息。
     * <p>实现类可以重写本方法，对表头移动后的需求进行处理。</p>
     * 
     * @param columnNum - 移动的列索引
     */
    protected void onMovedColumn(int columnNum) {
        // NOOP
    }

    /**
     * 移除列的二次排序事件监听器
     */
    private void removeColumnSortListener(Item column) {
        // Removing from the map first means a second call for the same column finds nothing and
        // does nothing.
        SelectionListener listener = columnListeners.remove(column);
        if(listener != null){
            ((ITableViewerHandler)proxy).removeColumnSelectionListener(column, listener);
        }
    }

    /**
     * 释放资源
     */
    public void dispose() {
        // Every editor in the viewer's editor array is disposed first, then the table control
        // itself.
        CellEditor[] cellEditors = proxy.getCellEditors();
        if (cellEditors != null) {
            for (CellEditor cellEditor : cellEditors) {
                cellEditor.dispose();
            }
        }
        this.getTable().dispose();
    }

    /**
     * 设置此表格选中的数据元素展示信息。
     * @param selection - 选中的元素项展示信息
     */
    public void setSelection(ISelection selection) {
        proxy.setSelection(selection);
    }

    /**
     * 获取此表格选中的数据元素展示信息。
     * @return 此表格选中的数据元素展示信息
     */
    public ISelection getSelection() {
        return proxy.getSelection();
    }

    /**
     * 添加选择事件监听器
     *
     * @param selectionListener - 选择事件监听器
     */
    public void addSelectionListener(SelectionListener selectionListener) {
        ((ITableViewerHandler)proxy).addSelectionListener(selectionListener);
    }

    /**
     * 添加选择改变事件监听器。
     * 
     * @param listener - 选择改变事件监听器
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        proxy.addSelectionChangedListener(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        proxy.removeSelectionChangedListener(listener);
    }

    public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
        proxy.addPostSelectionChangedListener(listener);
    }

    public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
        proxy.removePostSelectionChangedListener(listener);
    }

    /**
     * 获取表格中的比较器。
     * 
     * @return 表格中的比较器
     */
    public TableViewerComparator getTableViewerComparator() {
        return tableViewerComparator;
    }

    /**
     * 获取单元格。
     * 
     * @param x - 列索引
     * @param y - 行索引
     * 
     * @return 指定索引的单元格
     */
    public TableCell getTableCell(int x, int y) {
        return ((ITableViewerHandler)proxy).getTableCell(x, y);
    }

    /**
     * Selects the row's element through the JFace selection first, then asks the handler to select
     * the row itself. Any exception from that second step is ignored, so the element selection
     * still stands.
     */
    public void setSelection(int row) {
        this.selectElements(new Object[] { this.getElement(row) });
        try {
            ((ITableViewerHandler)proxy).setSelection(row);
        }
        catch (Exception e) {
            // 按行选中失败时忽略
        }
    }

    public void setSelection(int row, int column) {
        ((ITableViewerHandler)proxy).setSelection(row, column);
    }

    public void setSelection(Point[] cells) {
        ((ITableViewerHandler)proxy).setCellSelection(cells);
    }

    public boolean isCellSelected(int row, int column) {
        return ((ITableViewerHandler)proxy).isCellSelected(row, column);
    }

    public void reveal(Object element) {
        proxy.reveal(element);
    }

    public void editCell(int row, int column) {
        // The row is turned into its element first, following getElement's rules for trees and
        // tables.
        proxy.editElement(this.getElement(row), column);
    }

    public void editCell(Object element, int column) {
        proxy.editElement(element, column);
    }

    /**
     * The base answer true makes refreshCellEditors skip every column; returning false for a
     * column rebuilds its EditingSupport on every refresh.
     */
    protected boolean isSameEditor(int columnIndex) {
        return true;
    }
    
    public EditingSupport createEditingSupport(final int columnIndex) {
        // Each EditingSupport forwards to the viewer's cell modifier and names the column by its
        // string property. The index guard treats columns beyond the configured properties as not
        // editable, with no value.
        return new EditingSupport(proxy) {
            @Override
            public boolean canEdit(Object element) {
                Object[] properties = proxy.getColumnProperties();
                if (columnIndex < properties.length) {
                    return proxy.getCellModifier().canModify(element, (String)proxy.getColumnProperties()[columnIndex]);
                }
                return false;
            }

            @Override
            public CellEditor getCellEditor(Object element) {
                // The editor lookup goes through this class, so per-cell editors take priority
                // over column editors here too.
                return CommonTableViewer.this.getCellEditor(element, columnIndex);
            }

            @Override
            public Object getValue(Object element) {
                Object[] properties = proxy.getColumnProperties();
                if (columnIndex < properties.length) {
                    return proxy.getCellModifier().getValue(element, (String)proxy.getColumnProperties()[columnIndex]);
                }
                return null;
            }

            @Override
            public void setValue(Object element, Object value) {
                Object[] properties = proxy.getColumnProperties();
                if (columnIndex < properties.length) {
                    // The modifier receives the element's widget item rather than the element
                    // itself.
                    proxy.getCellModifier().modify(((ITableViewerHandler)proxy).getItem(element),
                            (String)proxy.getColumnProperties()[columnIndex], value);
                }
            }
        };
    }

    /**
     * 创建单元格编辑器的校验器，默认返回null。
     * 
     * @return {@link TableCellEditorValidator}
     */
    public TableCellEditorValidator createTableCellEditorValidator() {
        return null;
    }

    /**
     * 检验给定的值是否有效
     * 
     * @param row - 指定编辑值时所在行的行索引
     * @param column - 指定编辑值时所在单元格的列索引
     * @param value - 指定编辑的值对象
     * 
     * @return 检验给定的值得到的相关信息，若不为空，则表示对象无效
     */
    public String isValid(int row, int column, Object value) {
        return null;
    }

    /**
     * 二次排序之前对对象进行判断，是否继续或者中止排序操作。
     * <p>子类可重写该方法，在排序前进行必要的处理。</p>
     * 
     * @param column 排序列索引
     * @return false 表示执行排序操作，true表示终止排序。
     */
    public boolean handleExceptionBeforeSort(int column) {
        return false;
    }

    /**
     * 编辑值无效时的处理回调，由子类实现。
     * 
     * @param editorControl 编辑中的控件Control
     * @param errorMessage 错误信息
     */
    public void processInvalidValue(Control editorControl, String errorMessage) {
    }

    /**
     * 设置列标题的提示信息
     *
     * @param columnIndex 列索引
     * @param text 显示的提示
     */
    public void setColumnToolTip(int columnIndex, String text) {
        ((ITableViewerHandler)proxy).setColumnToolTip(getColumn(columnIndex), text);
    }

    /**
     * 设置列是否可调整大小
     *
     * @param columnIndex 列索引
     * @param resizable 是否可调整大小
     */
    public void setColumnResizable(int columnIndex, boolean resizable) {
        ((ITableViewerHandler)proxy).setColumnResizable(getColumn(columnIndex), resizable);
    }

    /**
     * 设置列是否可见
     *
     * @param columnIndex 列索引
     * @param visible 是否可见
     */
    public void setColumnVisible(int columnIndex, boolean visible) {
        ((ITableViewerHandler)proxy).setColumnVisible(getColumn(columnIndex), visible);
    }

    /**
     * 设置是否自动调整列宽，仅对Grid Table生效
     *
     * @param autoWidth 是否自动调整最佳宽度
     */
    public void setAutoColumnWidth(boolean autoWidth) {
        // Other table types ignore this setting.
        if(this.getTableType() == GRID_TABLE){
            ((GridTableViewer)proxy).setAutoColumnWidth(autoWidth);
        }
    }

    /**
     * 设置列的最大宽度，仅对Grid Table生效
     * 
     * @param width 自动调整最佳宽度的列宽最大容许值
     */
    public void setColumnsMaxWidth(int width) {
        if(this.getTableType() == GRID_TABLE){
            ((GridTableViewer)proxy).setColumnsMaxWidth(width);
        }
    }

    /**
     * 设置单元格的背景色
     * 
     * @param item 单元格对应的表格行项
     * @param columnIndex 单元格的列索引
     * @param color 背景色
     */
    public void setBackground(Item item, int columnIndex, Color color) {
        ((ITableViewerHandler)proxy).setItemBackground(item, columnIndex, color);
    }

    public void setBackground(Item item, Color color) {
        ((ITableViewerHandler)proxy).setItemBackground(item, color);
    }

    /**
     * 设置单元格图标
     * 
     * @param item - 单元格对应的行项
     * @param columnIndex - 要设置图标的列
     * @param image - 要设置的图片
     */
    public void setItemImage(Item item, int columnIndex, Image image) {
        ((ITableViewerHandler)proxy).setItemImage(item, columnIndex, image);
    }

    /**
     * 设置单元格图标
     * 
     * @param rowIndex - 要设置图标的行
     * @param columnIndex - 要设置图标的列
     * @param image - 要设置的图片
     */
    public void setItemImage(int rowIndex, int columnIndex, Image image) {
        this.setItemImage(this.getItem(rowIndex), columnIndex, image);
    }

    /**
     * 设置单元格文本
     * 
     * @param item - 单元格对应的表格行项
     * @param columnIndex - 要设置的文本所在的列索引
     * @param text - 要设置的文本内容
     */
    public void setItemText(Item item, int columnIndex, String text) {
        ((ITableViewerHandler)proxy).setItemText(item, columnIndex, text);
    }

    /**
     * 设置单元格文本
     * 
     * @param rowIndex - 要设置的文本所在的行索引
     * @param columnIndex - 要设置的文本所在的列索引
     * @param text - 要设置的文本内容
     * 
     * @see CommonTableViewer#setItemText(Item, int, String)
     */
    public void setItemText(int rowIndex, int columnIndex, String text) {
        this.setItemText(this.getItem(rowIndex), columnIndex, text);
    }

    /**
     * 获取单元格文本
     * 
     * @param item - 单元格对应的表格行项
     * @param columnIndex - 要获取哪个列索引的文本内容
     * 
     * @return 指定条件的表格行项对象对应单元格的文本内容
     */
    public String getItemText(Item item, int columnIndex) {
        return ((ITableViewerHandler)proxy).getItemText(item, columnIndex);
    }

    /**
     * 获取单元格文本
     * 
     * @param rowIndex - 要获取的文本所在的行索引
     * @param columnIndex - 要获取的文本所在的列索引
     * @return 指定的单元格内容
     */
    public String getItemText(int rowIndex, int columnIndex) {
        return this.getItemText(this.getItem(rowIndex), columnIndex);
    }

    /**
     * 根据给定的行索引，判断对应的表格项是否被勾选。
     * 
     * @param row - 表格项索引
     * @return 对应的表格项是否被勾选
     */
    public boolean isChecked(int row) {
        Item item = this.getItem(row);

        return ((ITableViewerHandler)proxy).getChecked(item);
    }

    /**
     * 判断给定的表格项是否被勾选。
     * 
     * @param item - 表格项
     * @return 表格项是否被勾选
     */
    public boolean isChecked(Item item) {
        return ((ITableViewerHandler)proxy).getChecked(item);
    }

    /**
     * 根据给定的行索引设置对应表格项的勾选状态。
     * 
     * @param row - 表格项索引
     * @param checked - true为勾选，false为取消勾选
     */
    public void setChecked(int row, boolean checked) {
        ((ITableViewerHandler)proxy).setChecked(getItem(row), checked);
    }

    /**
     * 设置给定表格项的勾选状态。
     * 
     * @param item - 表格项
     * @param checked - true为勾选，false为取消勾选
     */
    public void setChecked(Item item, boolean checked) {
        ((ITableViewerHandler)proxy).setChecked(item, checked);
    }
    
    public void setGrayed(Item item, boolean grayed) {
        ((ITableViewerHandler)proxy).setGrayed(item, grayed);
    }

    public boolean isGrayed(Item item) {
        return ((ITableViewerHandler)proxy).getGrayed(item);
    }
    
    /**
     * 设置表格是否可勾选。
     * 
     * @param checkable - 是否可勾选
     */
    public void setCheckable(boolean checkable) {
        ((ITableViewerHandler)proxy).setCheckable(checkable);
    }
    
    /**
     * 根据给定的表格项数据，返回对应的表格项是否被勾选。
     * 
     * @param element - 表格项元素数据
     * @return 对应的表格项是否被勾选
     */
    public boolean getChecked(Object element) {
        return this.getChecked(this.getItem(element));
    }

    /**
     * 根据给定的表格项，返回其是否被勾选。
     * 
     * @param item - 表格项
     * @return 表格项是否被勾选
     */
    public boolean getChecked(Item item) {
        return ((ITableViewerHandler)proxy).getChecked(item);
    }

    /**
     * 根据给定的表格项数据设置对应表格项的勾选状态。
     * 
     * @param element - 表格项对象
     * @param state - true为勾选，false为取消勾选
     * @return 总是返回false
     */
    public boolean setChecked(Object element, boolean state) {
        this.setChecked(this.getItem(element), state);
        return false;
    }

    @Override
    public void addCheckStateListener(ICheckStateListener listener) {
        checkStateListeners.add(listener);
    }

    @Override
    public void removeCheckStateListener(ICheckStateListener listener) {
        checkStateListeners.remove(listener);        
    }
    
    public void fireCheckStateChanged(final CheckStateChangedEvent event) {
        // getListeners returns a snapshot. SafeRunnable catches an exception from one listener, so
        // the remaining listeners are still notified.
        Object[] array = checkStateListeners.getListeners();
        for (int i = 0; i < array.length; i++) {
            final ICheckStateListener l = (ICheckStateListener)array[i];
            SafeRunnable.run(new SafeRunnable() {
                @Override
                public void run() {
                    l.checkStateChanged(event);
                }
            });
        }
    }

    /**
     * 获取当前获得焦点的单元格。
     * 
     * @return 焦点单元格
     */
    public TableCell getFocusCell() {
        return ((ITableViewerHandler)proxy).getFocusCell();
    }
    
    public void associate(Object element, Item item) {
        ((ITableViewerHandler)proxy).associate(element, item);
    }

    public void disassociate(Item item) {
        ((ITableViewerHandler)proxy).disassociate(item);
    }

    /**
     * 对table里被选中的行对象进行上移、下移, 并保持该行被选中状态
     * 
     * @param up true:上移，false:下移
     */
    public void upAndDown(boolean up) {
        // Nothing happens when no row is selected.
        Object[] selObjs = getSelectionElements();
        if (selObjs == null || selObjs.length == 0) {
            return;
        }

        // getElements follows the current sort and filter state, and newOrder reorders that array
        // in place before the table is rebuilt from it.
        Object[] allObjects = getElements();
        newOrder(allObjects, selObjs, up);
        // Removing and re-adding every element rebuilds the rows in the new order; the moved
        // elements are then selected again.
        this.remove(allObjects);
        this.add(allObjects);

        this.selectElements(selObjs);

    }

    /**
     * 对table里指定的行对象进行上移、下移
     * 
     * @param element 对象
     * @param up true:上移，false:下移
     */
    public void upAndDown(Object element, boolean up) {
        // Applies the same reordering to a single element and leaves the selection as it is
        // afterwards.
        Object[] allObjects = getElements();
        newOrder(allObjects, new Object[] { element }, up);
        this.remove(allObjects);
        this.add(allObjects);
    }

    /**
     * 在给定数组中将选中的对象各上移或下移一位。
     * 
     * @param objs 全部对象，原地调整顺序
     * @param selObjs 需要移动的对象
     * @param up true:上移，false:下移
     */
    protected void newOrder(Object[] objs, Object[] selObjs, boolean up) {

        // Moving up walks the selection front to back, and a neighbour that is itself selected
        // blocks the swap. With [a, b, c, d] and selection [b, c], b swaps with a to give [b, a,
        // c, d], then c swaps with a to give [b, c, a, d].
        if (up) {
            for (int i = 0; i < selObjs.length; i++) {
                int idx = getIndex(objs, selObjs[i]);

                // The element at index 0 stays put; an object missing from objs gets index -1, so
                // idx - 1 is negative and nothing moves.
                if (idx - 1 >= 0 && !contains(selObjs, objs[idx - 1])) {
                    // 上移
                    Object temp = objs[idx - 1];
                    objs[idx - 1] = objs[idx];
                    objs[idx] = temp;
                }
            }

        }
        else {
            // Moving down walks the selection back to front. With [a, b, c, d] and selection [b,
            // c], c swaps with d to give [a, b, d, c], then b swaps with d to give [a, d, b, c].
            for (int i = selObjs.length - 1; i >= 0; i--) {
                int idx = getIndex(objs, selObjs[i]);
                if (idx + 1 < objs.length && !contains(selObjs, objs[idx + 1])) {
                    // 下移
                    Object temp = objs[idx + 1];
                    objs[idx + 1] = objs[idx];
                    objs[idx] = temp;
                }
            }

        }
    }

    /**
     * Identity search; returns -1 when the object is absent.
     */
    private int getIndex(Object[] objs, Object obj) {

        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == obj) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Membership is by identity, matching how getIndex locates objects.
     */
    private boolean contains(Object[] objs, Object obj) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == obj) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取Grid Table的行头渲染器。
     * 
     * @return 行头渲染器
     */
    public IRenderer getRowHeaderRenderer() {
        // Creates a new renderer on every call.
        return new DefaultRowHeaderRenderer();
    }

    /**
     * 获取列标题的渲染器，默认返回null。
     * 
     * @param columnIndex 列索引
     * @return 列标题的渲染器
     */
    public GridHeaderRenderer getColumnHeaderRenderer(int columnIndex) {
        return null;
    }

    /**
     * 获取列提示。
     */
    public String getColumnHeaderTooltip(int columnIndex) {
        return null;
    }

    /**
     * 是否缺省增加双击事件。
     */
    public boolean isAddDefaultDoubleListener() {
        return true;
    }

    /**
     * 将给定的字符串集合依次赋值给选中的单元格集合。
     * <p>若输入只有一行，则每一行选中单元格均使用该行的值；若输入行数多于选中行数，则通过
     * {@link #addRowWhenOverflow(int, int)}决定是否增加新行。</p>
     * 
     * @param cellStringList
     *            输入的字符串集合
     * @param selectedCellsList
     *            选择的单元格集合
     */
    public void setMultCells(List<String[]> cellStringList, List<Point[]> selectedCellsList) {
        // 若输入的字符串集合和表格中选回的单元格集合为空，则直接返回
        if (cellStringList.isEmpty() || selectedCellsList.isEmpty()) {
            return;
        }

        // Starts at 2, the value of NO, so rows are added only when addRowWhenOverflow answers
        // YES.
        int newRowFlag = 2;// 是否需要增加行，缺省为不增加

        Set<Integer> cols = new HashSet<Integer>();// 记录选中单元格涉及的列

        int cellStringsRowNum = cellStringList.size();// 输入的字符串的行数
        int cellStringsColNum = getMaxCol(cellStringList);// 输入的字符串的列数
        int selectedCellsRowNum = selectedCellsList.size();// 选择的行数
        // The column count is taken from the first selected row, so every selected row needs at
        // least that many points.
        int selectedCellsColNum = selectedCellsList.get(0).length;// 选择的列数

        Item[] items = this.getItems();
        // The overflow hook is consulted only when the input has more rows than the selection;
        // CANCEL returns before any cell is written.
        if (cellStringsRowNum > selectedCellsRowNum) {
            newRowFlag = addRowWhenOverflow(cellStringsRowNum, selectedCellsRowNum);
            if (newRowFlag == CANCEL) {// 表示取消操作，直接返回
                return;
            }

        }
        // 遍历选择的单元格集合
        for (int row = 0; row < selectedCellsRowNum; row++) {
            for (int col = 0; col < selectedCellsColNum; col++) {
                // x is the column index and y the row position in getItems, so the points use
                // column-first coordinates.
                int x = selectedCellsList.get(row)[col].x;
                int y = selectedCellsList.get(row)[col].y;
                cols.add(x);
                String newContent = null;
                // 分情况赋值
                if (cellStringsRowNum == 1) {// 情况1：字符串集合中只有1行的数据
                    // A single input value fills every selected cell.
                    if (cellStringsColNum == 1) {// 情况11：字符串集合中的1列
                        newContent = cellStringList.get(0)[0];
                    }
                    else {// 情况12：字符串集合中的非1列
                        if (col >= cellStringsColNum) {
                            newContent = null;// 字符串集合无多的列，表格中多的单元格应该清空
                        }
                        else {
                            try {// 若选择的表格单元格中有当前列少的列,则赋值为空
                                newContent = cellStringList.get(0)[col];
                            }
                            catch (Exception e) {
                                newContent = null;
                            }
                        }
                    }

                }
                else {// 情况2：字符串集合中有多行的数据
                    // Selected rows beyond the input are left untouched. break exits only the
                    // column loop, so each remaining row is skipped the same way.
                    if (row >= cellStringsRowNum) {// 超出字符串集合的行界限了
                        break;
                    }
                    if (col >= cellStringsColNum) {
                        newContent = null;// 字符串集合无多的列，表格中多的单元格应该清空
                    }
                    else {
                        // An input row shorter than the widest one throws on the index, and that
                        // cell is cleared to null.
                        try {
                            newContent = cellStringList.get(row)[col];
                        }
                        catch (Exception e) {// 处理下异常
                            newContent = null;
                        }
                    }
                }
                // 单元格赋值
                modifyWithoutMsg(items[y].getData(), x, newContent);
            }
        }
        // 当newRowFlag=1时代表需要增加行
        if (newRowFlag == YES) {
            // Extra rows are built by constractRows and appended through addNewRows only after all
            // existing selected cells have been written.
            Object[] rows = constractRows(selectedCellsRowNum, cellStringsRowNum, cellStringsColNum, cols,
                    cellStringList);
            this.addNewRows(rows);
        }

    }

    private int getMaxCol(List<String[]> list) {
        // Width of the widest input row; an empty list gives 0.
        int maxCol = 0;
        for (String[] s : list) {
            if (s.length > maxCol) {
                maxCol = s.length;
            }
        }
        return maxCol;
    }

    /**
     * 设置单元格的内容，默认调用{@link #modify(Object, int, Object)}。
     * 
     * @param element 被设置的单元格对应的行元素
     * @param columnIndex 被设置的单元格对应的列索引
     * @param newValue 新值
     */
    protected void modifyWithoutMsg(Object element, int columnIndex, Object newValue) {
        // By default this simply delegates, so each pasted cell still fires a content-changed
        // notification through modify.
        modify(element, columnIndex, newValue);
    }

    /**
     * 增加新行.
     * 
     * @param newRows 增加的新行
     */
    public void addNewRows(Object[] newRows) {
        // Goes through add, so the data array and the widget stay in step and listeners are
        // notified.
        this.add(newRows);
    }

    /**
     * 输入的行数超出选择的行数时，决定是否增加新行。
     * 
     * @param inputRowNum 输入的字符串集合中的行数
     * @param selectedRowNum 表格选择的单元格集合中的行数
     * 
     * @return YES、NO或CANCEL
     */
    protected int addRowWhenOverflow(int inputRowNum, int selectedRowNum) {
        // 默认直接不弹出提示，并返回不增加行
        return NO;
    }

    /**
     * 构造需要新增的行对象，由子类实现。
     * 
     * @param selectedCellsRowNum 表格选择的单元格集合中的行数
     * @param cellStringsRowNum 输入的字符串集合中的行数
     * @param cellStringsColNum 输入的字符串集合中的列数
     * @param cols 选中单元格涉及的列集合
     * @param cellStringList 输入的字符串集合
     * @return 新增的行对象
     */
    protected Object[] constractRows(int selectedCellsRowNum, int cellStringsRowNum, int cellStringsColNum,
            Set<Integer> cols, List<String[]> cellStringList) {
        return null;
    }

    public RGB getNullValueFgColor() {
        // Returns a new mid-grey RGB of (128, 128, 128) on each call.
        return new RGB(128, 128, 128);
    }

    /**
     * 为单元格设置背景色
     * 
     * @param rowObject 给定的模型对象
     * @param columnIndex 列索引
     * @param rgb 背景色
     */
    public void addRowColor(Object rowObject, int columnIndex, RGB rgb) {
        // Only NatTable supports per-cell colours; other table types ignore the call.
        if (proxy instanceof NatTableViewer) {
            ((NatTableViewer)proxy).addRowColor(rowObject, columnIndex, rgb);
        }
    }

    public void removeRowColor(Object rowObject, int columnIndex) {
        if (proxy instanceof NatTableViewer) {
            ((NatTableViewer)proxy).removeRowColor(rowObject, columnIndex);
        }
    }

    public boolean canRemoveRowColor(Object rowObject, int columnIndex) {
        // Viewers other than NatTable always report false.
        if (proxy instanceof NatTableViewer) {
            return ((NatTableViewer)proxy).canRemoveRowColor(rowObject, columnIndex);
        }
        return false;
    }

    /**
     * 是否在标题中显示列的数据类型，默认为不显示。
     */
    public boolean showColumnTypeHint() {
        return false;
    }
	
    /**
     * 是否显示列头的备注说明。
     *
     * @return 是否显示列头的备注说明
     */
    public boolean showColumnComment() {
        return false;
    }

    public boolean isFilledWithGrid() {
        return false;
    }

    public void enableRowColor(Map<String, RGB> filterRowColor) {
        // Only NatTable tables apply the colour rules; for other types the map is ignored.
        if (this.getTableType() == NAT_TABLE) {
            ((NatTableViewer)proxy).enableRowColor(filterRowColor);
        }
    }

}
