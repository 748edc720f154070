/*
 * Configures a NatTable so that a double click in the body region either opens an inline text
 * editor or, when the current cell cannot be edited, is passed on to a JFace double-click
 * listener. Both the mouse binding and the registered editable rule ask the shared
 * NatTableViewer's CommonTableViewer, so they agree on which cells are editable. configureRegistry
 * supplies that rule and a TextCellEditor for normal display mode, and configureLayer adds nothing
 * to the layer.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IConfiguration;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.action.MouseEditAction;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellEditorMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

public class DoubleClickConfiguration implements IConfiguration {

    /**
     * Optional; when it is null, a double click on a non-editable cell has no effect.
     */
    private IDoubleClickListener listener;
    private NatTableViewer natTableViewer;

    public DoubleClickConfiguration(IDoubleClickListener listener, NatTableViewer natTableViewer) {
        this.listener = listener;
        this.natTableViewer = natTableViewer;
    }

    @Override
    public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
        uiBindingRegistry.registerDoubleClickBinding(
                new CellEditorMouseEventMatcher(GridRegion.BODY), new IMouseAction() {
                    @Override
                    public void run(NatTable natTable, MouseEvent event) {
                        // Decided on each event: when the current cell is editable, NatTable's
                        // MouseEditAction opens the editor registered in configureRegistry.
                        if (natTableViewer.getCommonTableViewer().isCurCellEditable()) {
                            new MouseEditAction().run(natTable, event);
                        } else {
                            if (listener != null) {
                                // The listener always receives a null event, so implementations
                                // must not read from the argument.
                                listener.doubleClick(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void configureLayer(ILayer layer) {
    }

    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
        // Registered with no display mode or label, so the rule covers every cell and is asked per
        // column and row index.
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, new EditableRuleImpl(
                natTableViewer));

        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, new TextCellEditor(),
                DisplayMode.NORMAL);
    }

}
