/*
 * Adds type-ahead to the combo cell editor: a ContentProposalAdapter on the CCombo offers the
 * combo's items, filtered by what has been typed, and an accepted proposal replaces the field's
 * content. The CComboContentAdapter is given the table viewer and this editor.
 */
package com.norrolix.common.gui.table;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;

public class TableComboBoxCellEditorExt extends TableComboBoxCellEditor {

    private ContentProposalAdapter adapter;
    private CComboContentAdapter contentAdapter;

    public ContentProposalAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ContentProposalAdapter adapter) {
        this.adapter = adapter;
    }

    public TableComboBoxCellEditorExt(CommonTableViewer tv, String[] items,
            int style) {
        super(tv.getTable(), items, style);
        SimpleContentProposalProvider proposalProvider = new SimpleContentProposalProvider(getItems());
        proposalProvider.setFiltering(true);
        contentAdapter = new CComboContentAdapter();
        contentAdapter.setTv(tv);
        contentAdapter.setCe(this);
        // With no key stroke and no activation characters, JFace opens the proposal popup
        // automatically as characters are typed.
        adapter = new ContentProposalAdapter(getControl(), contentAdapter,
                proposalProvider, null, null);
        // Keys typed while the popup is open are also passed on to the combo.
        adapter.setPropagateKeys(true);
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);

    }

}
