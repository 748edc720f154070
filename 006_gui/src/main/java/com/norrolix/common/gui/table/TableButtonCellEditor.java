/*
 * Puts push buttons or check boxes into table cells and lets a button show a solid color swatch.
 * doCreateControl sets the ControlEditor's sizing and makes the button. It adds a resize listener
 * that repaints the swatch and a dispose listener that frees the button's image and stored color.
 * setColor stores the color under the "color" data key, paints an image slightly smaller than the
 * button and passes it to setImage, which disposes any earlier image. ColorSelectionListener opens
 * a color dialog when a button is selected and routes the chosen color through colorSelected.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.gui.util.ColorFactory;
import com.norrolix.common.util.SystemUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Control;

public class TableButtonCellEditor extends ReadonlyCellEditor {
	public TableButtonCellEditor(CommonTableViewer tableViewer, int style) {
		this(tableViewer, style, null);
	}

	public TableButtonCellEditor(CommonTableViewer tableViewer, int style,
			String defaultText) {
		super(tableViewer, style, defaultText);
	}

	protected Control doCreateControl(final ControlEditor tableEditor) {
		// With the check style the editor gets fixed minimum sizes, picked by table type and OS
		// value, and does not stretch; any other style makes the button fill the whole cell.
		if ((this.style & SWT.CHECK) != 0) {
			if (this.tableViewer.getTableType() == 2) {
				if (SystemUtil.getOS() == 1) {
					tableEditor.minimumWidth = 14;
					tableEditor.minimumHeight = 14;
				} else {
					tableEditor.minimumWidth = 20;
					tableEditor.minimumHeight = 20;
				}
			} else {
				tableEditor.minimumWidth = 13;
				tableEditor.minimumHeight = 13;
			}
			tableEditor.grabHorizontal = false;
			tableEditor.grabVertical = false;
		} else {
			tableEditor.grabHorizontal = true;
			tableEditor.grabVertical = true;
		}
		final Button button = new Button(this.tableViewer.getTable(),
				this.style);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		// The swatch is drawn at the button's size when it is made, so each resize rebuilds it
		// from the color kept in the button data; nothing happens if no color was set or it was
		// already disposed.
		button.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Color color = (Color) button.getData("color");
				if ((color != null) && (!(color.isDisposed())))
					TableButtonCellEditor.this.setColor(button, color);
			}
		});
		// The button owns its swatch image and stored color, so both are disposed with the button.
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				Image colorImage = button.getImage();
				if ((colorImage != null) && (!(colorImage.isDisposed()))) {
					colorImage.dispose();
					colorImage = null;
				}
				Color color = (Color) button.getData("color");
				if ((color != null) && (!(color.isDisposed()))) {
					color.dispose();
					color = null;
				}
			}
		});
		return button;
	}

	protected void hookSelectionListener(Control control,
			SelectionListener selectionListener) {
		((Button) control).addSelectionListener(selectionListener);
	}

	public void setText(Control control, String text) {
		((Button) control).setText(text);
	}

	public Button getButton(int column, int row) {
		return ((Button) getControl(column, row));
	}

	public void setColor(Button button, Color color) {
		button.setData("color", color);

		// One pixel less than the button, but at least 1, so a button not yet laid out (size 0x0)
		// still gets a valid 1x1 image; a 40x20 button gives a 39x19 image.
		int imageWidth = Math.max(button.getSize().x - 1, 1);
		int imageHeight = Math.max(button.getSize().y - 1, 1);

		Image img = new Image(button.getShell().getDisplay(), imageWidth,
				imageHeight);

		GC gc = new GC(img);
		gc.setBackground(color);
		Rectangle bounds = img.getBounds();
		// Fills with the chosen color, then outlines the edge with the GC's foreground, which is
		// left at its default.
		gc.fillRectangle(0, 0, bounds.width, bounds.height);
		gc.drawRectangle(0, 0, bounds.width - 1, bounds.height - 1);
		gc.dispose();
		setImage(button, img);
	}

	/**
	 * The old image is disposed before it is replaced, so repeated setColor calls don't pile up
	 * images; the new image then belongs to the button and is freed by its dispose listener.
	 */
	public void setImage(Button button, Image image) {
		Image buttonImage = button.getImage();
		if ((buttonImage != null) && (!(buttonImage.isDisposed()))) {
			buttonImage.dispose();
		}
		button.setImage(image);
	}

	protected class ColorSelectionListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			Button button = (Button) e.getSource();

			ColorDialog colorDlg = new ColorDialog(button.getShell());

			// open returns null when the dialog is cancelled, and the button then stays as it was.
			RGB result = colorDlg.open();
			if (result == null)
				return;

			Color color = ColorFactory.getColor(result);
			TableCell cell = TableButtonCellEditor.this.getTableCell(button);
			colorSelected(cell, button, color);
		}

		/**
		 * Extension point that receives the table cell of the clicked button; the default only
		 * repaints the swatch.
		 */
		protected void colorSelected(TableCell cell, Button button, Color color) {
			TableButtonCellEditor.this.setColor(button, color);
		}
	}
}
