/*
 * Builds and shows a modal message box with an icon, the message split into one label per line,
 * and a row of buttons, then reports which button closed it. The constructor picks the title and
 * icon from the type, lays everything out in a GridBagLayout, and wires each button to set
 * returnCode before hiding or disposing the dialog. open() then packs the dialog, centres it on
 * the parent and blocks until it goes away. The static helpers pair a type with a button set and
 * either turn the code into a boolean or pass it through.
 */
package com.norrolix.common.swing.dialog;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.swing.resource.Images;
import com.norrolix.common.util.SystemUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleMessageDialog {

    /**
     * Dialog types passed to the constructor as type; each one selects a title key and an icon.
     */
    private static final int INFO = 0;

    private static final int CONFIRM = 1;

    private static final int QUESTION = 2;

    private static final int WARNING = 3;

    private static final int ERROR = 4;

    private String title;

    private Image image;

    private JDialog dialog;

    // 返回值: 0 确定/是, 1 否, 2 取消
    private int returnCode = 2;
    
    /**
     * Kept only so open() can centre the dialog on it.
     */
    private Component parent;
    
    public SimpleMessageDialog(Component parent, String message, int type,
            int option) {
        this.parent = parent;
        
        // A type outside 0 to 4 matches no case and leaves title and image null.
        switch (type) {
        case INFO:
            title = Messages.getMessage("common.swing.info");
            image = Images.getInfoImage();
            break;
        case CONFIRM:
            title = Messages.getMessage("common.swing.confirm");
            image = Images.getInfoImage();
            break;
        case QUESTION:
            title = Messages.getMessage("common.swing.confirm");
            image = Images.getQuestionImage();
            break;
        case WARNING:
            title = Messages.getMessage("common.swing.warning");
            image = Images.getWarningImage();
            break;
        case ERROR:
            title = Messages.getMessage("common.swing.error");
            image = Images.getErrorImage();
            break;
        }

        // Only a Frame parent becomes the owner; any other component, or null, gives an ownerless
        // dialog. The true flag makes it modal, which is what lets open() block.
        dialog = new JDialog(parent instanceof Frame ? (Frame) parent : null, title,
                true);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        dialog.setContentPane(panel);

        JLabel logo = new JLabel(new ImageIcon(image));
        // String.split takes a regex and drops trailing empty strings, so "a" + sep + "b" + sep
        // gives two lines; a null message throws here.
        String[] lines = message.split(SystemUtil.LINE_SEPARATOR);
        int n = lines.length;
        GridBagConstraints c = new GridBagConstraints();
        // The logo spans all n message rows in column 0, so with two lines it sits beside both.
        c.gridheight = n;
        c.insets = new Insets(10, 10, 10, 10);
        panel.add(logo, c);

        c.gridheight = 1;
        c.weighty = 0.0;
        c.weightx = 1.0;
        // Message lines fill columns 1 to 4, one per row from 0 to n-1, matching the four button
        // columns below.
        c.gridx = 1;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.EAST;
        c.weighty = 1.0;
        int y = 0;
        c.insets = new Insets(5, 10, 5, 10);
        for (String line : lines) {
            c.gridy = y++;
            JLabel msgText = new JLabel(line);
            panel.add(msgText, c);
        }

        // Buttons go in row n, just under the last message line.
        c.gridy = y;
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.insets = new Insets(10, 10, 10, 10);
        c.anchor = GridBagConstraints.SOUTHEAST;

        JButton okButton = new JButton(Messages.getMessage("common.swing.ok") + "(O)");
        okButton.setMnemonic('O');
        JButton cancelButton = new JButton(Messages.getMessage("common.swing.cancel") + "(C)");
        cancelButton.setMnemonic('C');
        JButton yesButton = new JButton(Messages.getMessage("common.swing.yes") + "(Y)");
        yesButton.setMnemonic('Y');
        JButton noButton = new JButton(Messages.getMessage("common.swing.no") + "(N)");
        noButton.setMnemonic('N');
        
        okButton.addActionListener(e -> {
            returnCode = 0;
            dialog.dispose();
        });
        cancelButton.addActionListener(e -> {
            returnCode = 2;
            dialog.dispose();
        });
        yesButton.addActionListener(e -> {
            returnCode = 0;
            dialog.setVisible(false);
        });
        noButton.addActionListener(e -> {
            returnCode = 1;
            dialog.dispose();
        });
        // 按钮组合: 0 是/否, 1 是/否/取消, 2 确定/取消, 其他 仅确定
        switch (option) {
        // Each case first adds an empty label at column 1 with weightx 1.0 that takes up the spare
        // width, pushing the buttons into the right-hand columns.
        case 0:
            c.gridx = 1;
            c.weightx = 1.0;
            panel.add(new JLabel(), c);

            c.weightx = 0.0;
            c.gridx = 3;
            panel.add(yesButton, c);
            c.gridx = 4;
            panel.add(noButton, c);
            break;
        case 1:
            c.gridx = 1;
            c.weightx = 1.0;
            panel.add(new JLabel(), c);

            c.gridx = 2;
            c.weightx = 0.0;
            panel.add(yesButton, c);
            c.gridx = 3;
            panel.add(noButton, c);
            c.gridx = 4;
            panel.add(cancelButton, c);
            break;
        case 2:
            c.gridx = 1;
            c.weightx = 1.0;
            panel.add(new JLabel(), c);

            c.weightx = 0.0;
            c.gridx = 3;
            panel.add(okButton, c);
            c.gridx = 4;
            panel.add(cancelButton, c);
            break;
        // Any other option, such as the -1 used by the static helpers, shows OK alone in column 4,
        // with the filler spanning columns 1 and 2.
        default:
            c.gridx = 1;
            c.weightx = 1.0;
            c.gridwidth = 2;
            panel.add(new JLabel(), c);

            c.weightx = 0.0;
            c.gridwidth = 1;
            c.gridx = 4;
            panel.add(okButton, c);
            break;
        }
    }

    public int open() {
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // On a modal dialog this blocks until a button hides or disposes it; closing the window
        // instead leaves returnCode at its initial 2, since a JDialog hides on close by default.
        dialog.setVisible(true);
        return returnCode;
    }
    private static final Log log = LogFactory.getLog(SimpleMessageDialog.class);

    public static boolean openConfirm(Component parent, String message) {
        // OK/Cancel buttons; true only for OK, so Cancel or closing the window gives false.
        int ret = openCustom(parent, message, CONFIRM, 2);
        if (ret == 0)
            return true;
        return false;
    }
    
    public static boolean openQuestion(Component parent, String message) {
        // Yes/No buttons; true only for Yes, so No or closing the window gives false.
        int ret = openCustom(parent, message, QUESTION, 0);
        if (ret == 0)
            return true;
        return false;
    }
    
    public static int openQuestionConfirm(Component parent, String message) {
        // Returns the raw code: 0 for Yes, 1 for No, 2 for Cancel or a closed window.
        int ret = openCustom(parent, message, QUESTION, 1);
        return ret;
    }

    public static void openWarning(Component parent, String message) {
        openCustom(parent, message, WARNING, -1);
    }

    public static void openInformation(Component parent, String message) {
        openCustom(parent, message, INFO, -1);
    }

    public static void openError(Component parent, String message) {
        openCustom(parent, message, ERROR, -1);
    }

    public static void openError(Component parent, String message, Throwable t) {
        // The throwable is logged before the dialog shows and is not displayed itself.
        log.error(message, t);

        // A blank message, or one starting with "java" such as "java.io.IOException: ...", is
        // replaced by the generic localized system-error text.
        if (message == null || message.trim().length() == 0
                || message.startsWith("java")) {
            message = Messages.getMessage("common.gui.dialog.simple_message_dialog.syserror");
        }
        openError(parent, message);
    }

    private static int openCustom(Component parent, String message, int type, int option) {
        // Each call builds a fresh dialog, so no state carries over between messages.
        return new SimpleMessageDialog(parent, message, type, option).open();
    }
}
