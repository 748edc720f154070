package com.norrolix.common.gui.custom;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * 颜色选择按钮类(只返回RGB)
 */
public class ColorButton {

	private Button button; //按钮对象
	private Image image; //显示颜色块的图片
	private RGB colorRGB; //颜色值
	private Color color;
	private Point extentPoint; //颜色块图片尺寸
	private Point inset = new Point(1, 1); //颜色块主体与颜色块外框的距离

	/**
	 * 颜色选择按钮类构造函数
	 * @param parent 父组件
	 */
	public ColorButton(Composite parent) {
		//初始化按钮
		button = new Button(parent, SWT.PUSH);

		//生成图片
		extentPoint = computeImageSize(parent);//获取出色块尺寸
		image = new Image(parent.getDisplay(), extentPoint.x, extentPoint.y); //初始化图片
		GC gc = new GC(image);
		gc.setBackground(button.getBackground());
		gc.fillRectangle(0, 0, extentPoint.x, extentPoint.y);
		gc.dispose();

		button.setImage(image);

		//按钮事件监听
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ColorDialog colorDialog = new ColorDialog(button.getShell()); //弹出颜色选择框
				colorDialog.setRGB(colorRGB); //设置初始颜色
				RGB newColor = colorDialog.open(); //对话框打开 (MODEL)
				//如果确认键按下，保存颜色
				if (newColor != null && !newColor.equals(colorRGB)) {
					colorRGB = newColor; //保存颜色到属性
					updateColorImage(); //更新图片
					colorChanged(); //更新成功后，调用响应函数
				}
			}
		});

		button.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The new image is sized to extentPoint, the area updateColorImage draws, so the
				// button's preferred size does not grow with each layout.
				int imageWidth = extentPoint.x;
				int imageHeight = extentPoint.y;
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
				// Clamped to at least 1 because an SWT Image with zero or negative size cannot be
				// created.
				imageWidth = Math.max(imageWidth, 1); //have minimum length of 1
				imageHeight = Math.max(imageHeight, 1); //have minimum length of 1
				image = new Image(button.getShell().getDisplay(), imageWidth, imageHeight);
				updateColorImage();
			}
		});

		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// Covers buttons disposed through their parent, not only through dispose() below.
				if (image != null) {
					image.dispose();
					image = null;
				}
				if (color != null) {
					color.dispose();
					color = null;
				}
			}
		});
	
	}

	/**
	 * 返回颜色值
	 * @return 颜色值
	 */
	public RGB getColorValue() {
		return colorRGB;
	}

	/**
	 * 设置颜色值
	 * @param rgb 颜色值
	 */
	public void setColorValue(RGB rgb) {
		colorRGB = rgb;
		updateColorImage();
	}

	/**
	 * 返回插需参数
	 * @return 插需参数
	 */
	public Point getInset() {
		return inset;
	}

	/**
	 * 设置插需参数
	 * @param inset 插需参数
	 */
	public void setInset(Point inset) {
		this.inset = inset;
	}

	/**
	 * 返回按钮
	 * @return 按钮
	 */
	public Button getButton() {
		return button;
	}

	/**
	 * 按颜色值更新图片
	 */
	protected void updateColorImage() {
		// draw on image with current image data
		Display display = button.getDisplay();
		GC gc = new GC(image);
		gc.setBackground(button.getBackground());
		gc.fillRectangle(0, 0, extentPoint.x, extentPoint.y);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		// Black frame inset one pixel from the top; fill at (1,2) leaves a one-pixel border, e.g.
		// extent 33x13 gives a 31x9 fill.
		gc.drawRectangle(0, 1, extentPoint.x - 1, extentPoint.y - 3);
		// The previous Color is released before a new one is made so each update does not leak a
		// handle.
		if (color != null) {
			color.dispose();
		}
		// colorRGB must be set before the first update; it stays null until setColorValue or a
		// dialog choice.
		color = new Color(display, colorRGB);
		gc.setBackground(color);
		gc.fillRectangle(1, 2, extentPoint.x - 2, extentPoint.y - 4);
		gc.dispose();

		// set image on button
		button.setImage(image);
	}

	/**
	 * 计算图片尺寸
	 * @param window
	 * @return 图片尺寸
	 */
	protected Point computeImageSize(Control window) {
		GC gc = new GC(window);
		Font f = JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT);
		gc.setFont(f);
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		// Width is three font heights minus 6, e.g. height 15 gives a 39x15 swatch.
		return new Point(height * 3 - 6, height);
	}

	/**
	 * 颜色变化后事件响应函数(方便子类复用)
	 */
	protected void colorChanged() {
	}

	/**
	 * 释放颜色资源
	 */
	public void dispose() {
		if (color != null) {
			color.dispose();
		}
		if (image != null) {
			image.dispose();
		}
		
		button.dispose();
	}
}
