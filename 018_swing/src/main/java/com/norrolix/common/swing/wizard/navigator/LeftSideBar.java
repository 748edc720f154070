package com.norrolix.common.swing.wizard.navigator;

import com.norrolix.common.swing.resource.Images;
import com.norrolix.common.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 左侧导航
 *
 */
public class LeftSideBar extends JPanel {

    private final List<JLabel> labels = new ArrayList<>();

    private int curIndex = 0;

    public LeftSideBar() {
        this.setLayout(new GridBagLayout());
        this.setBackground(new Color(248, 250, 250));
    }

    public void addLabel(JLabel label) {
        labels.add(label);
    }

    public void moveToPrevious() {
        // On the first label there is nothing to go back to, so the call does nothing.
        if (curIndex <= 0) {
            return;
        }
        JLabel cur = labels.get(curIndex--);
        JLabel pre = labels.get(curIndex);
        cur.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.TODO))));
        cur.setFont(cur.getFont().deriveFont(Font.PLAIN));
        pre.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.DOING))));
        pre.setFont(pre.getFont().deriveFont(Font.BOLD));
    }

    public void moveToNext() {
        // On the last label the call does nothing, so curIndex never passes labels.size() - 1.
        if (curIndex >= labels.size() - 1) {
            return;
        }
        JLabel cur = labels.get(curIndex++);
        JLabel next = labels.get(curIndex);
        cur.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.DONE))));
        cur.setFont(cur.getFont().deriveFont(Font.PLAIN));
        next.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.DOING))));
        next.setFont(next.getFont().deriveFont(Font.BOLD));
    }

    public void moveToPage(int index) {
        // Only forward moves are drawn. With curIndex 1 and index 3, labels 1 and 2 turn DONE,
        // label 3 turns DOING and curIndex becomes 3. An index at or behind curIndex leaves
        // everything as is, and an index at or above labels.size() makes get throw.
        if (curIndex >= index) {
            return;
        }

        for (int i = curIndex; i < index; i++) {
            JLabel label = labels.get(i);
            label.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.DONE))));
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
        }

        JLabel lastLabel = labels.get(index);
        lastLabel.setIcon(new ImageIcon(Objects.requireNonNull(ImageFactory.createImage(Images.DOING))));
        lastLabel.setFont(lastLabel.getFont().deriveFont(Font.BOLD));
        curIndex = index;
    }
}
