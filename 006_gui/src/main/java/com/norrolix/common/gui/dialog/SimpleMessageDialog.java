package com.norrolix.common.gui.dialog;

import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal message box (JFace MessageDialog) with the bundled system_*.png icons and a title from the
 * message bundle; the static open methods may be called from any thread, the dialog always opens
 * on the display's thread.
 */
public class SimpleMessageDialog extends MessageDialog {

	private static final Log log = LogFactory.getLog(SimpleMessageDialog.class);

	private final int kind;

	public SimpleMessageDialog(Shell parent, String title, String message, int kind, String... buttons) {
		// No title image. Button 0 is the default; getImage supplies the icon.
		super(parent, title, null, message, kind, 0, buttons);
		this.kind = kind;
	}

	@Override
	public Image getImage() {
		// CONFIRM and QUESTION both get the question icon.
		int icon = kind == ERROR ? SWT.ICON_ERROR : kind == WARNING ? SWT.ICON_WARNING
				: kind == INFORMATION ? SWT.ICON_INFORMATION : SWT.ICON_QUESTION;
		Image image = ImageFactory.getSystemImage(icon);
		// Falls back to the JFace image when there is no bundled one.
		return image != null ? image : super.getImage();
	}

	/**
	 * OK/Cancel: true only for OK; Cancel or closing the window gives false.
	 */
	public static boolean openConfirm(Shell parent, String message) {
		// Index 0 is OK. Closing the window gives another code, so only OK yields true.
		return open(parent, "confirm", message, CONFIRM, IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL) == 0;
	}

	public static void openInformation(Shell parent, String message) {
		open(parent, "information", message, INFORMATION, IDialogConstants.OK_LABEL);
	}

	public static void openError(Shell parent, String message) {
		open(parent, "error", message, ERROR, IDialogConstants.OK_LABEL);
	}

	/**
	 * Logs the full throwable, then shows the generic system-error text in place of a blank message
	 * or one starting with "java" (a raw exception text).
	 */
	public static void openError(Shell parent, String message, Throwable t) {
		// Logged first, so the log keeps the original message even when the dialog shows the
		// generic one.
		log.error(message, t);
		// The check is case-sensitive: "java.io.IOException: ..." is replaced, while "Java ..." is
		// shown as is.
		if (message == null || message.trim().length() == 0 || message.startsWith("java")) {
			message = Messages.getMessage("common.gui.dialog.simple_message_dialog.syserror");
		}
		openError(parent, message);
	}

	private static int open(final Shell parent, final String title, final String message, final int kind,
			final String... buttons) {
		// A one-element array, because the lambda cannot assign a local variable.
		final int[] ret = { SWT.DEFAULT };
		// Without a parent shell, the default display is used.
		Display display = parent != null ? parent.getDisplay() : Display.getDefault();
		// syncExec blocks the calling thread until the dialog closes; called on the display
		// thread, it runs at once.
		display.syncExec(() -> ret[0] = new SimpleMessageDialog(parent, Messages.getMessage(
				"common.gui.dialog.simple_message_dialog." + title), message, kind, buttons).open());
		return ret[0];
	}
}
