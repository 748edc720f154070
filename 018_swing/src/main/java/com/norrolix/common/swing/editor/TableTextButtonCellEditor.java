/*
 * Cell editor that shows a text field with a "..." button beside it; the button calls the
 * subclass's openDialogBox, and the edited value is whatever text the field holds.
 */
package com.norrolix.common.swing.editor;

import com.norrolix.common.swing.table.BaseTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public abstract class TableTextButtonCellEditor extends DefaultCellEditor {

    protected final JTextField text;
    protected final JButton button;
    
    public TableTextButtonCellEditor(BaseTable table) {
        super(new JTextField());
        text = (JTextField) editorComponent;
        // Losing focus commits the edit, but only while the table is still editing: it stops the
        // table's current editor or, when the table reports none, calls editingStopped with this
        // editor's change event.
        text.addFocusListener(new FocusAdapter(){
            @Override
            public void focusLost(FocusEvent e) {
                if (table.isEditing()) {
                    if (table.getCellEditor() != null)
                        table.getCellEditor().stopCellEditing();
                    else
                        table.editingStopped(changeEvent);
                }
                super.focusLost(e);
            }
        });
        
        button = new JButton("...");
        button.addActionListener(e -> openDialogBox());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // A null value shows as empty text. A new panel is built on each call, but the same text field and
        // button are moved into it.
        text.setText(value == null ? "" : value.toString());
        panel.add(text, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the text as a String whatever type the cell held; a null start value comes back
        // as an empty string unless edited.
        return text.getText();
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
    
    protected abstract void openDialogBox();
}
