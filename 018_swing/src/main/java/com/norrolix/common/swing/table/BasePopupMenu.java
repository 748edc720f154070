package com.norrolix.common.swing.table;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class BasePopupMenu extends JPopupMenu {

    private final JTable baseTable;

    public BasePopupMenu(JTable baseTable) {
        super();
        this.baseTable = baseTable;
    }

    /**
     * Copies the intersection of the selected rows and columns as text, tab between cells and
     * LINE_SEPARATOR after each row.
     */
    public void addCopyAction() {
        JMenuItem copyItem = new JMenuItem(Messages.getMessage("common.swing.copy"));
        copyItem.addActionListener(e -> {
            int[] selectedRows = baseTable.getSelectedRows();
            int[] selectedColumns = baseTable.getSelectedColumns();
            // With nothing selected the clipboard is left unchanged.
            if (selectedRows.length <= 0 || selectedColumns.length <= 0)
                return;

            StringBuilder sb = new StringBuilder();

            for (int row : selectedRows) {
                for (int col : selectedColumns) {
                    Object value = baseTable.getValueAt(row, col);
                    // A 2x2 selection builds "a\tb\t" + sep + "c\td\t" + sep, and the trailing tab
                    // and separator go to StringUtil.trim before copying.
                    sb.append(value.toString()).append("\t");
                }
                sb.append(SystemUtil.LINE_SEPARATOR);
            }

            StringSelection selection = new StringSelection(StringUtil.trim(sb.toString()));
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(selection, null);
        });
        add(copyItem);
    }

    public void addSelectAllAction() {
        JMenuItem selectAll = new JMenuItem(Messages.getMessage("common.swing.select_all"));
        selectAll.addActionListener(e -> {
            baseTable.selectAll();
        });

        add(selectAll);
    }

    public JTable getBaseTable() {
        return baseTable;
    }

    public void addMenuItem(String name, ActionListener actionListener) {
        JMenuItem menu = new JMenuItem(name);
        menu.addActionListener(actionListener);
        add(menu);
    }

    /**
     * Adds an empty submenu; nothing is returned, so items can't be added to it from here.
     */
    public void addSubMenu(String name) {
        JMenu menu = new JMenu(name);
        add(menu);
    }
}
