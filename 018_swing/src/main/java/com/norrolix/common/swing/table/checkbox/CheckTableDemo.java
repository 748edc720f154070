/*
 * Opens a window with a MyCheckBoxTable that holds three fixed rows and a hundred generated ones,
 * and places the table's control in the center of the frame.
 */
package com.norrolix.common.swing.table.checkbox;

import com.norrolix.common.swing.table.BaseTable;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * 单选框、多选框表格示例。<br/>
 * 使用<code>MyCheckBoxTable</code>即可实现
 * @see MyCheckBoxTable
 * @see MyObject
 *
 */
public class CheckTableDemo {

	/**
	 * Edits made in the table change these same objects, because MyCheckBoxTable.modify writes
	 * into their fields.
	 */
	private static final MyObject[] data = {new MyObject(true, "A", 3),
			new MyObject(false, "B", 6), new MyObject(false, "C", 6)};

	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		JFrame jfrm = new JFrame("Check Demo");
		jfrm.setLayout(new BorderLayout());
		jfrm.setSize(800, 600);
		jfrm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		BaseTable table = new MyCheckBoxTable();
		table.addElements(data);
		
		// The generated rows all carry the name test and cid values 0 to 99.
		for (int i = 0; i < 100; i++) {
			table.addElement(new MyObject(false, "test", i));
		}
		jfrm.add(table.getControl(), BorderLayout.CENTER);

		jfrm.setLocationRelativeTo(null);
		jfrm.setVisible(true);
	}
}
