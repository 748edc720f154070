/*
 * Base for modal dialogs with a main panel and a bottom bar holding a status label plus OK and
 * Cancel buttons. Pressing OK starts an AbstractDialogWorker. On the event thread it calls
 * beforeService, shows the progress bar, records which editable components were enabled and
 * disables them. It then runs service off the event thread. Finally it hides the bar, restores the
 * components and calls afterService, which by default closes with OK. Subclasses supply the size,
 * validation, service, progress flag and exception handling.
 */
package com.norrolix.common.swing.dialog;

import com.norrolix.common.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * 通用Dialog
 */
public abstract class AbstractDialog extends BaseDialog
{
    /**
     * Preset width-by-height sizes that subclasses can return from getInitSize.
     */
    public static final Dimension DIALOG_SIZE_SMALL = new Dimension(360, 210);
    public static final Dimension DIALOG_SIZE_MID = new Dimension(600, 500);
    public static final Dimension DIALOG_SIZE_BIG = new Dimension(750, 600);
    public static final Dimension DIALOG_SIZE_HUGE = new Dimension(1000, 660);

    protected JPanel mainPanel;
    protected JPanel buttonPanel;
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * The bar and the label share the first slot of the button bar. showProgressBar swaps the
     * label for the bar, and hideProgressBar swaps it back.
     */
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel label = new JLabel();

    /**
     * Maps each component to its enabled flag as saved by saveUIState and read by restoreUI.
     * Entries are never removed; a later save overwrites them.
     */
    protected final Map<Component, Boolean> stateMap = new HashMap<>();

    public AbstractDialog()
    {
        // A fresh MyFrame becomes the owner. It is visible from construction and is disposed when
        // this dialog is hidden.
        this(new MyFrame());
    }

    public AbstractDialog(MyFrame parent)
    {
        this(parent, true, false);
    }

    public AbstractDialog(MyFrame parent, boolean modal, boolean scrollable)
    {
        super(parent, modal);
        this.parent = parent;
        setModal(modal);
        // getInitSize is abstract and called during construction, so the override runs before
        // subclass fields are initialized.
        setSize(getInitSize());
        setLocationRelativeTo(parent);

        mainPanel = new JPanel();
        buttonPanel = new JPanel();

        setLayout(new BorderLayout());
        // Either way, saveUIState, disableUI and restoreUI walk mainPanel's own children.
        if (scrollable)
        {
            JScrollPane pane = new JScrollPane(mainPanel);
            add(pane, BorderLayout.CENTER);
        } else
        {
            add(mainPanel, BorderLayout.CENTER);
        }
        add(buttonPanel, BorderLayout.SOUTH);
        // Must follow the add of buttonPanel, because it fills that panel with the label and
        // buttons.
        initButtonPanel();
    }

    /**
     * 运行完成后，需要关闭dialog
     */
    protected void afterService()
    {
        // Overrides that do not call this leave the dialog open after a successful service.
        disposeWithOk();
    }

    /**
     * OK按钮事件具体处理
     */
    protected void okPressed()
    {
        // Runs service off the event thread, beforeService and afterService on it; see
        // AbstractDialogWorker.
        new AbstractDialogWorker(this).execute();
    }

    /**
     * Hiding also disposes the parent frame through BaseDialog.setVisible. OK becomes the value
     * open returns.
     */
    protected void disposeWithOk()
    {
        setVisible(false);
        returnCode = OK;
    }

    protected void cancelPressed()
    {
        setVisible(false);
        returnCode = CANCEL;
    }

    private void initButtonPanel()
    {
        okButton = new JButton(Messages.getMessage("common.swing.ok"));
        cancelButton = new JButton(Messages.getMessage("common.swing.cancel"));

        okButton.addActionListener(e -> okPressed());
        cancelButton.addActionListener(e -> cancelPressed());

        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The label takes all extra width, pushing the buttons to the right.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(label, c);
        addButtons();
    }

    /**
     * Shared with the progress-bar swap, so the buttons are re-added after the label or bar and
     * stay at the end of the row.
     */
    private void addButtons()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.insets = new Insets(10, 10, 10, 10);
        c.anchor = GridBagConstraints.EAST;
        buttonPanel.add(okButton, c);
        // When this is false, Cancel is never shown, though disableUI and restoreUI still toggle
        // it.
        if (hasCancelButton())
        {
            buttonPanel.add(cancelButton, c);
        }
    }

    protected boolean hasCancelButton()
    {
        return true;
    }

    /**
     * 记录组件状态
     */
    protected void saveUIState()
    {
        // 保存此容器中可编辑组件的启用状态
        for (Component component : mainPanel.getComponents())
        {
            // Only direct children of these four kinds are recorded. Components inside nested
            // panels are not visited.
            if (shouldDisable(component))
            {
                stateMap.put(component, component.isEnabled());
            }
        }
    }

    /**
     * 禁用界面
     */
    protected void disableUI()
    {
        // 禁用此容器中的可编辑组件
        for (Component component : mainPanel.getComponents())
        {

            if (shouldDisable(component))
            {
                component.setEnabled(false);
            }
        }
        // OK and Cancel live in buttonPanel, not mainPanel, so they are disabled here separately.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    private boolean shouldDisable(Component component)
    {
        return (component instanceof JTextComponent) || (component instanceof JButton) || (component instanceof JRadioButton) || (component instanceof JCheckBox);
    }

    /**
     * 恢复界面
     */
    protected void restoreUI()
    {
        for (Component component : mainPanel.getComponents())
        {
            // Components with no saved state, such as those added after saveUIState, are left
            // unchanged.
            if (shouldDisable(component) && stateMap.containsKey(component))
            {
                component.setEnabled(stateMap.get(component));
            }
        }
        // OK and Cancel are always re-enabled, whatever state they had before.
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * 显示进度条
     */
    protected void showProgressBar()
    {
        // When this returns false, nothing changes, although the worker still calls this method.
        if (isProgressBarVisible())
        {
            buttonPanel.remove(label);
            buttonPanel.remove(okButton);
            buttonPanel.remove(cancelButton);
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(10, 10, 10, 10);
            c.weightx = 1;
            c.fill = GridBagConstraints.BOTH;

            // Indeterminate because service reports no progress to the bar.
            progressBar.setIndeterminate(true);
            buttonPanel.add(progressBar, c);
            addButtons();
            buttonPanel.revalidate();
            buttonPanel.repaint();
        }
    }

    /**
     * 隐藏进度条
     */
    protected void hideProgressBar()
    {
        if (isProgressBarVisible())
        {
            buttonPanel.remove(progressBar);
            buttonPanel.remove(okButton);
            buttonPanel.remove(cancelButton);
            GridBagConstraints c = new GridBagConstraints();
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;

            buttonPanel.add(label, c);
            addButtons();
            buttonPanel.revalidate();
            buttonPanel.repaint();
        }
    }

    protected abstract void createDialogArea();

    public abstract Dimension getInitSize();

    /**
     * 执行服务前的校验
     *
     * @return 成功或失败
     */
    protected abstract boolean beforeService();

    /**
     * 执行具体服务，需重写
     *
     * @throws Exception 服务执行失败
     */
    protected abstract void service() throws Exception;

    /**
     * Read by both showProgressBar and hideProgressBar, so it should return the same value for the
     * whole run. Otherwise the bar can be left shown or the label left missing.
     */
    protected abstract boolean isProgressBarVisible();

    /**
     * 异常处理
     *
     * @param throwable 服务执行中产生的异常
     */
    protected abstract void handleServiceException(Throwable throwable);
}
