/*
 * Label provider with two modes. Given a column index, it asks CommonTableViewer for that column's
 * text, image and colors. With index -1 the single-argument methods fall back to
 * ColumnLabelProvider defaults, while the ITableLabelProvider methods use the column index they
 * are passed. A null text becomes "", and when the OS value is not 1, tabs and line breaks become
 * spaces. Every element gets the same named font from FontFactory.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.gui.util.FontFactory;
import com.norrolix.common.util.SystemUtil;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class TableLabelProvider extends ColumnLabelProvider implements
		ITableLabelProvider
{
	private CommonTableViewer commonTableViewer;

	/**
	 * Read once when the class loads and shared by all instances.
	 */
	private static final int OS = SystemUtil.getOS();

	private int columnIndex;

	public TableLabelProvider(CommonTableViewer commonTableViewer)
	{
		this(commonTableViewer, -1);
	}

	public TableLabelProvider(CommonTableViewer commonTableViewer,
			int columnIndex)
	{
		this.commonTableViewer = commonTableViewer;
		this.columnIndex = columnIndex;
	}

	@Override
	public Image getImage(Object element)
	{
		return getColumnImage(element, columnIndex);
	}

	@Override
	public String getText(Object element)
	{
		return getColumnText(element, columnIndex);
	}

	@Override
	public Color getForeground(Object element)
	{
		// Index -1 means no column was bound, so colors come from the superclass defaults.
		return columnIndex == -1 ? super.getForeground(element)
				: commonTableViewer.getColumnForeground(element, columnIndex);
	}

	@Override
	public Color getBackground(Object element)
	{
		return columnIndex == -1 ? super.getBackground(element)
				: commonTableViewer.getColumnBackground(element, columnIndex);
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		return columnIndex == -1 ? super.getImage(element)
				: commonTableViewer.getColumnImage(element, columnIndex);
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (columnIndex == -1)
		{
			return super.getText(element);
		}

		Object object = commonTableViewer.getColumnText(element, columnIndex);

		if (object == null)
		{
			return "";
		}
		else if (OS != 1)
		{
			// Each tab, newline or carriage return becomes one space, so "a\tb\r\nc" becomes "a b
			// c".
			return object.toString().replaceAll("[\t\n\r]", " ");
		}
		else
		{
			return object.toString();
		}
	}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		// The property string is read as a column index, as in the cell modifier.
		return commonTableViewer.isLabelProperty(element,
				Integer.parseInt(property));
	}

	@Override
	public Font getFont(Object element)
	{
		return FontFactory
				.getFont("org.norrolix.common.gui.table_and_tree_font");
	}

}
