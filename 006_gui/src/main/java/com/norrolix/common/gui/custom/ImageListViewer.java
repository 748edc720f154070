/*
 * A TableViewer whose rows come from two parallel lists, with the text and the image for a row at
 * the same index. The content provider hands out the texts as elements. The label provider finds
 * each row's image by looking up the text's index. The add, set and remove methods change only
 * these lists, and none of them calls refresh.
 */
package com.norrolix.common.gui.custom;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class ImageListViewer extends TableViewer {
	private ArrayList<String> textList = new ArrayList<String>();
	private ArrayList<Image> imageList = new ArrayList<Image>();
	
	public ImageListViewer(Composite parent) {
		super(parent);
		init();
	}
	
	public ImageListViewer(Composite parent, int style) {
		super(parent, style);
		init();
	}
	
	public ImageListViewer(Table table) {
		super(table);
		init();
	}
	
	private void init() {
		setLabelProvider(new ImageLabelProvider());
		setContentProvider(new ContentProvider());
		// The input object is ignored by the content provider, which always returns the text list.
		// It is set so the viewer has an input to ask for elements.
		setInput("");
	}
	
	public Object[] get(int index) {
		// Returns {text, image} for one row; an index outside the lists throws.
		return new Object[] { textList.get(index), imageList.get(index) };
	}
	
	public void set(int index, String text, Image image) {
		textList.set(index, text);
		imageList.set(index, image);
	}
	
	/**
	 * Replaces only the text, leaving the image at that index as it was.
	 */
	public void set(int index, String text) {
		textList.set(index, text);
	}

	public void set(int index, Image image) {
		imageList.set(index, image);
	}
	
	public void add(String text, Image image) {
		textList.add(text);
		imageList.add(image);
	}
	
	public void remove(int index) {
		textList.remove(index);
		imageList.remove(index);
	}
	
	/**
	 * The images array must have at least as many entries as texts, and any extra images are
	 * ignored. For example, with 3 texts and 2 images, the third add throws.
	 */
	public void setElements(String[] texts, Image[] images) {
		textList.clear();
		imageList.clear();
		
		int i = 0;
		for (String text : texts) {
			add(text, images[i++]);
		}
	}

	public Object[][] getElements() {
		ArrayList<Object[]> elements = new ArrayList<Object[]>();
		for (int i = 0; i < textList.size(); i++) {
			elements.add(get(i));
		}
		// The result has one {text, image} pair per row, so 3 rows give a 3×2 array.
		return elements.toArray(new Object[textList.size()][2]);
	}
	
	public int getSelectionIndex() {
		return getTable().getSelectionIndex();
	}

	public void setLayoutData(Object layoutData) {
		getTable().setLayoutData(layoutData);
	}
	
	public void addSelectionListener(SelectionListener listener) {
		getTable().addSelectionListener(listener);
	}
	
	public void select(int index) {
		getTable().setSelection(index);
	}
	
	public void dispose() {
		getTable().dispose();
	}

	class ImageLabelProvider extends LabelProvider implements ITableLabelProvider {
		// 获取图标   
		public Image getColumnImage(Object element, int columnIndex) {  
			// indexOf returns the first match, so duplicate texts all show the image of the first
			// one.
			return imageList.get(textList.indexOf(element));
		}
		// 获取显示的文字   
		public String getColumnText(Object element, int columnIndex) {
			// The same text is shown whatever the column index.
			return element.toString();
		}
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
	}

	class ContentProvider implements IStructuredContentProvider {
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		public Object[] getElements(Object inputElement) {
			return textList.toArray();
		}
	}
}
