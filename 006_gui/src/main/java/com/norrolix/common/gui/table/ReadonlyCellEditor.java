/*
 * Base for cell editors that place a separate control in each table cell, created on demand;
 * getting and setting the value and focusing do nothing. createProxy picks a handler by the
 * viewer's table type. activeEditor asks that handler for a ControlEditor, lets the subclass build
 * the control, sizes it, hooks a selection listener and has the handler place it at the cell.
 * tableEditors maps each cell to its editor and controls maps each control back to its cell, and
 * every create and remove updates both maps.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.gui.table.grid.GridCellEditorHandler;
import com.norrolix.common.gui.table.internal.ICellEditorHandler;
import com.norrolix.common.gui.table.nat.NatCellEditorHandler;
import com.norrolix.common.gui.table.swt.TableCellEditorHandler;
import com.norrolix.common.gui.table.swt.TreeCellEditorHandler;

import java.util.HashMap;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ReadonlyCellEditor extends CellEditor
{
    protected CommonTableViewer tableViewer;
    protected int style;
    protected String defaultText;
    protected Color tableBackground;
    protected ICellEditorHandler proxy;
    /**
     * Listeners by column; a listener registered in listeners2 for the exact cell takes
     * precedence.
     */
    protected HashMap<Integer, SelectionListener> listeners = new HashMap<Integer, SelectionListener>();
    protected HashMap<TableCell, SelectionListener> listeners2 = new HashMap<TableCell, SelectionListener>();
    /**
     * Kept in step with controls: an entry is added to both maps when an editor is created and
     * removed from both when it is deactivated.
     */
    protected HashMap<TableCell, ControlEditor> tableEditors = new HashMap<TableCell, ControlEditor>();
    protected HashMap<Control, TableCell> controls = new HashMap<Control, TableCell>();

    protected ReadonlyCellEditor(CommonTableViewer tableViewer)
    {
        this(tableViewer, null);
    }

    protected ReadonlyCellEditor(CommonTableViewer tableViewer, String defaultText)
    {
        this(tableViewer, SWT.NONE, defaultText);
    }

    protected ReadonlyCellEditor(CommonTableViewer tableViewer, int style, String defaultText)
    {
        super(tableViewer.getTable(), style);
        this.tableViewer = tableViewer;
        this.style = style;
        this.defaultText = defaultText;
        // The table background is captured once here, and every cell control later gets this
        // colour.
        this.tableBackground = tableViewer.getTable().getBackground();
        createProxy(tableViewer.getTable(), style);
    }

    protected void createProxy(Composite parent, int style)
    {
        // table type 1 is a plain table, 3 a tree, 5 a NatTable, anything else a grid
        if (tableViewer.getTableType() == 1)
        {
            proxy = new TableCellEditorHandler(parent);
        }
        else if (tableViewer.getTableType() == 3)
        {
            proxy = new TreeCellEditorHandler(parent);
        }
        else if (tableViewer.getTableType() == 5)
        {
            proxy = new NatCellEditorHandler(parent);
        }
        else
        {
            proxy = new GridCellEditorHandler(parent);
        }
    }

    /**
     * Replaces any earlier listener for the same column; it reaches only editors created
     * afterwards, because listeners are hooked when the control is built.
     */
    public void addSelectionListener(int column, SelectionListener selectionListener)
    {
        listeners.put(new Integer(column), selectionListener);
    }

    public void addSelectionListener(int row, int column, SelectionListener selectionListener)
    {
        listeners2.put(new TableCell(row, column), selectionListener);
    }

    protected abstract Control doCreateControl(ControlEditor tableEditor);

    protected abstract void hookSelectionListener(Control editor, SelectionListener listener);

    public abstract void setText(Control editor, String text);

    /**
     * Takes column before row, while TableCell takes row first. An existing editor is made visible
     * and returned without applying the text or listener again.
     */
    public Control activeEditor(int column, int row)
    {
        TableCell cell = new TableCell(row, column);

        ControlEditor tableEditor = tableEditors.get(cell);

        if (tableEditor != null)
        {
            tableEditor.getEditor().setVisible(true);
            return tableEditor.getEditor();
        }

        tableEditor = proxy.createEditor(tableViewer.getTable(), this);

        Control control = doCreateControl(tableEditor);
        control.setBackground(tableBackground);

        if (defaultText != null)
        {
            setText(control, defaultText);
        }

        // A value of -1 means unset; if either dimension is unset, both are overwritten with the
        // control's preferred size.
        if ((tableEditor.minimumWidth == -1) || (tableEditor.minimumHeight == -1))
        {
            Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            tableEditor.minimumWidth = size.x;
            tableEditor.minimumHeight = size.y;
        }

        // A listener for the exact cell wins over the column's listener.
        SelectionListener selectionListener = listeners2.get(new TableCell(row, column));
        if (selectionListener == null)
        {
            selectionListener = listeners.get(new Integer(column));
        }

        if (selectionListener != null)
        {
            hookSelectionListener(control, selectionListener);
        }

        proxy.setControlEditor(control, tableEditor, row, column);

        tableEditors.put(cell, tableEditor);
        controls.put(control, cell);

        return control;
    }

    /**
     * Removes the entries from both maps, then disposes the control and the editor; does nothing
     * when the cell has no editor.
     */
    public void deactiveEditor(int column, int row)
    {
        TableCell cell = new TableCell(row, column);

        ControlEditor tableEditor = tableEditors.get(cell);

        if (tableEditor != null)
        {
            tableEditors.remove(cell);

            Control control = tableEditor.getEditor();

            controls.remove(control);
            control.dispose();
            tableEditor.dispose();
        }
    }

    public Control getControl(int column, int row)
    {
        ControlEditor tableEditor = tableEditors.get(new TableCell(row, column));

        if (tableEditor != null)
        {
            return tableEditor.getEditor();
        }
        return null;
    }

    public TableCell getTableCell(Control control)
    {
        return controls.get(control);
    }

    /**
     * Each lookup builds a new TableCell, so it depends on TableCell's equals and hashCode.
     */
    public boolean hasEditor(int column, int row)
    {
        TableCell cell = new TableCell(row, column);
        return tableEditors.containsKey(cell);
    }

    protected void doSetValue(Object value)
    {
    }

    /**
     * The editor holds no value, so this always returns null.
     */
    protected Object doGetValue()
    {
        return null;
    }

    protected void doSetFocus()
    {
    }

    /**
     * Copies the CellEditor layout data into the ControlEditor; minimumHeight is kept unless the
     * layout data sets one.
     */
    protected void setLayoutData(ControlEditor tableEditor)
    {
        CellEditor.LayoutData layoutData = getLayoutData();
        tableEditor.grabHorizontal = layoutData.grabHorizontal;
        tableEditor.horizontalAlignment = layoutData.horizontalAlignment;
        tableEditor.minimumWidth = layoutData.minimumWidth;
        tableEditor.verticalAlignment = layoutData.verticalAlignment;

        if (layoutData.minimumHeight != -1)
        {
            tableEditor.minimumHeight = layoutData.minimumHeight;
        }
    }

    /**
     * No shared control is created; each cell's control comes from doCreateControl in
     * activeEditor.
     */
    protected Control createControl(Composite parent)
    {
        return null;
    }
}
