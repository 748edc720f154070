/*
 * Top-level frame that ignores the default close action. On close it checks the canClose hook,
 * asks the user to confirm, and then ends the whole process with status 0.
 */
package com.norrolix.common.swing.wizard2;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.swing.dialog.SimpleMessageDialog;
import com.norrolix.common.swing.listener.WindowListenerAdapter;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * 关闭前需确认的Frame.
 */
public class BaseFrame extends JFrame {
	/**
	 * Constructor .
	 */
	public BaseFrame() {
		// Closing is left entirely to the listener below, so the window stays open unless canClose
		// and the confirmation both agree.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowListenerAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void windowClosing(WindowEvent e) {
				if (canClose()) {
					boolean option = SimpleMessageDialog.openConfirm(BaseFrame.this,
							Messages.getMessage("common.swing.sureToExit"));
					if (option) {
						setVisible(false);
						System.exit(0);
					}
				}
			}
		});
	}

	/**
	 * 点击关闭后，首先调用此方法判断是否可以关闭，子类可重写此方法进行扩展.
	 * 
	 * @return 如果返回true，则可以进行关闭操作
	 */
	protected boolean canClose() {
		return true;
	}

	public void open() {
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
