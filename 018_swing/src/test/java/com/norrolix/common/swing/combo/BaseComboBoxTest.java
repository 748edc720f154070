/*
 * Tests BaseComboBox, which holds map keys, draws them by their labels and selects by key text,
 * and MapComboBoxModel, which reloads its map on an "update" action.
 */
package com.norrolix.common.swing.combo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class BaseComboBoxTest {

	@Test
	void keysAreShownByTheirLabels() {
		LinkedHashMap<Integer, String> items = new LinkedHashMap<>(Map.of(1, "one"));
		items.put(2, "two");
		BaseComboBox<Integer> box = new BaseComboBox<>();
		box.setItems(items);
		assertEquals(2, box.getItemCount());
		// Rendering value 2 at index 1 must yield the label "two", not the key.
		JLabel shown = (JLabel) box.getRenderer().getListCellRendererComponent(new JList<>(), 2, 1, false, false);
		assertEquals("two", shown.getText());
		// The text is the key as a string, so "2" selects the key 2.
		box.setText("2");
		assertEquals(2, box.getSelectedItem());
		assertEquals("2", box.getText());
		box.select(5); // out of range: ignored
		assertEquals("2", box.getText());
		// An empty map leaves no selection, so the text becomes empty.
		box.setItems(new LinkedHashMap<>());
		assertEquals("", box.getText());
	}

	@Test
	void mapModelFollowsItsMapOnUpdate() {
		LinkedHashMap<String, Integer> map = new LinkedHashMap<>(Map.of("a", 1));
		MapComboBoxModel<String, Integer> model = new MapComboBoxModel<>(map);
		// The map changes after the model is built; the model shows them only once the action
		// below runs.
		map.put("b", 2);
		map.remove("a");
		model.actionPerformed(new ActionEvent(this, 0, "update"));
		assertEquals(1, model.getSize());
		assertEquals("b", model.getElementAt(0));
		assertEquals(2, model.getValue(0));
	}
}
