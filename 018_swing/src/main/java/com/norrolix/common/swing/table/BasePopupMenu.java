/*
 * Context menu tied to one JTable that offers copying the selection to the system clipboard,
 * select all, and caller-supplied items; each add method appends one entry.
 */
package com.norrolix.common.swing.table;

import com.norrolix.common.i18n.Messages;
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
     * LINE_SEPARATOR between rows.
     */
    public void addCopyAction() {
        JMenuItem copyItem = new JMenuItem(Messages.getMessage("common.swing.copy"));
        copyItem.addActionListener(e -> {
            // Both index arrays are in view order, which is what getValueAt expects, so a sorted
            // or reordered table copies what the user sees.
            int[] selectedRows = baseTable.getSelectedRows();
            int[] selectedColumns = baseTable.getSelectedColumns();
            // With no rows or no columns selected, nothing is copied and the clipboard is left as
            // it was.
            if (selectedRows.length <= 0 || selectedColumns.length <= 0)
                return;

            StringBuilder sb = new StringBuilder();

            for (int row : selectedRows) {
                for (int col : selectedColumns) {
                    Object value = baseTable.getValueAt(row, col);
                    // A 2x2 selection builds "a\tb" + sep + "c\td"; a null cell copies as empty.
                    sb.append(value == null ? "" : value.toString()).append("\t");
                }
                // Drops the tab after the last cell of the row.
                sb.setLength(sb.length() - 1);
                sb.append(SystemUtil.LINE_SEPARATOR);
            }
            // Strips the separator after the last row; the early return above ensures at least one
            // row was written.
            sb.setLength(sb.length() - SystemUtil.LINE_SEPARATOR.length());

            StringSelection selection = new StringSelection(sb.toString());
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // No clipboard owner is passed, so the menu is not told when other content replaces
            // it.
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
     * The new submenu is added empty and is not returned.
     */
    public void addSubMenu(String name) {
        JMenu menu = new JMenu(name);
        add(menu);
    }
}
