/*
 * Static helpers for SWT code: centering shells, switching cursors, moving text by drag and drop
 * inside a StyledText, capturing and saving images, converting RGB values to and from strings,
 * running work under a progress dialog, recoloring and DPI-scaling control trees, and setting up
 * scrolled composites. The drag-and-drop listeners share the static TextHelper fields: dragStart
 * fills them, drop reads them and dragFinished clears them. saveUIState, disableUI and restoreUI
 * walk the same controls, chosen by shouldDisableIt, so saveUIState must run before disableUI for
 * restoreUI to bring back each control's earlier enabled state. All DPI helpers use the scale
 * fixed when the class loads.
 */
package com.norrolix.common.gui.util;

import com.norrolix.common.gui.calendar.AbstractCalendarComposite;
import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Geometry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.Form;

public class SWTUtility {
	/**
	 * Read once, when the class loads, from the default display's horizontal DPI (96 when no
	 * display can be opened). DPI_SCALE is that value over 96, so 144 DPI gives 1.5 and 96 DPI
	 * gives 1, which turns every scaleByDPI overload into a no-op.
	 */
	public static final int DPI_CURRENT = currentDPI();
	public static final float DPI_DEFUALT = 96.0f;
	public static final float DPI_SCALE = DPI_CURRENT / DPI_DEFUALT;
	private static final String CONTROL_STATE = "Enable";

	/**
	 * Catching both SWTError and SWTException keeps this static initializer from throwing, which
	 * would leave the whole class unusable.
	 */
	private static int currentDPI() {
		try {
			return Display.getDefault().getDPI().x;
		} catch (SWTError e) {
			return 96;
		} catch (SWTException e) {
			return 96;
		}
	}
	
	public static void centerWindow(Window window) {
		centerShell(window.getShell());
	}

	/**
	 * Centers over the parent when there is one, otherwise over the primary monitor's client area,
	 * using the shell's current size, so size the shell first. Example: parent bounds
	 * 100,100,800x600 give center 500,400, and a 200x100 shell is placed at 400,350. The position
	 * is not clamped, so a shell larger than its parent can get negative coordinates.
	 */
	public static void centerShell(Shell shell) {
		Composite parent = shell.getParent();
		Monitor monitor = shell.getDisplay().getPrimaryMonitor();
		if (parent != null) {
			monitor = parent.getMonitor();
		}
		Rectangle monitorBounds = monitor.getClientArea();
		Point centerPoint;
		if (parent != null) {
			centerPoint = Geometry.centerPoint(parent.getBounds());
		} else {
			centerPoint = Geometry.centerPoint(monitorBounds);
		}
		Point initialSize = shell.getSize();
		int x = centerPoint.x - (initialSize.x / 2);
		int y = centerPoint.y - (initialSize.y / 2);
		shell.setLocation(x, y);
	}
	
	/**
	 * Enable DND for text editor
	 * 
	 * @param textWidget
	 */
	public static void enableDND(final StyledText textWidget) {
		// The source offers only DROP_MOVE; the target also accepts copy and link, but its drop
		// handler always deletes the recorded range and reinserts the text.
		DragSource source = new DragSource(textWidget, DND.DROP_MOVE);
		source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			@Override
	        public void dragStart(DragSourceEvent e) {
				Point selection = textWidget.getSelection();
				try	{
					// A drag starts only when the press falls strictly inside the selection: with
					// selection 5..10, offsets 6 to 9 qualify. A point that is not over any
					// character throws IllegalArgumentException, which also cancels the drag.
					int offset = textWidget.getOffsetAtLocation(new Point(e.x, e.y));
					if (offset > selection.x && offset < selection.y) {
						TextHelper.text = textWidget.getSelectionText();
						TextHelper.selection = selection;
					} else
						e.doit = false;
				} catch (IllegalArgumentException e2) {
					e.doit = false;
				}
			}

			@Override
			public void dragSetData(DragSourceEvent e) {
				// The drop handler never reads e.data; it takes the text from TextHelper, so this
				// value only feeds the transfer itself.
				String text = textWidget.getSelectionText();
				if (StringUtil.isEmpty(text)) text = "dummy";
				e.data = text;
			}

			@Override
			public void dragFinished(DragSourceEvent e) {
				e.data = null;
				TextHelper.text = null;
				TextHelper.selection = null;
			}
		});

		DropTarget target = new DropTarget(textWidget, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
		target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent e) {
				// Drops from outside a drag started here find TextHelper empty and are ignored.
				// Otherwise the recorded range is deleted, the saved text inserted, a range of the
				// same length selected from the caret, and sendSelectionEvent called by reflection
				// so selection listeners see the change. With selection 5..10, both the deletion
				// and the new selection span 5 characters.
				if (textWidget.getEditable()) {
					String text = TextHelper.text;
					Point selection = TextHelper.selection;
					if (text == null || selection == null)
						return;

					textWidget.replaceTextRange(selection.x, selection.y - selection.x, "");
					textWidget.insert(text);
					textWidget.setSelectionRange(textWidget.getCaretOffset(), selection.y - selection.x);
					ReflectUtil.executeMethod(textWidget, "sendSelectionEvent");
				}
			}
		});
	}

	/**
	 * Shared by every widget passed to enableDND, so only one drag can be tracked at a time.
	 */
	static class TextHelper {
		public static String text;
		public static Point selection;
	}
	
	/**
	 * Caputure SWT widget as image
	 * 
	 * @param display
	 * @param control
	 * @return
	 */
	public static Image captureSWTImage(Display display, Control control) {
		Point controlSize = control.getSize();
		// The caller owns the returned Image and must dispose it; the GC is disposed here.
		GC gc = new GC(control);
		Image image = new Image(display, controlSize.x, controlSize.y);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		return image;
	}
	
	/**
	 * Save SWT image 
	 * 
	 * @param image
	 * @param fileName
	 * @param imageFormat
	 */
	public static void saveSWTImage(Image image, String fileName, int imageFormat) {
		ImageData data = image.getImageData();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		loader.save(fileName, imageFormat);
		// The image is disposed after saving, so the caller must not use it afterwards;
		// imageFormat is an SWT IMAGE_* constant as ImageLoader.save expects.
		image.dispose();
	}
	
	public final static void showBusyCursor(Shell shell) {
		Cursor busyCursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(busyCursor);
	}

	/**
	 * Does nothing unless called on a UI thread that has an active shell. The matching
	 * showNormalCursor() resets whichever shell is active at that later time.
	 */
	public final static void showBusyCursor() {
		Display d = Display.getCurrent();
		if (d == null)
			return;
		Shell shell = d.getActiveShell();
		if (shell == null)
			return;
		Cursor busyCursor = d.getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(busyCursor);
	}

	public final static void showNormalCursor() {
		Display d = Display.getCurrent();
		if (d == null)
			return;
		Shell shell = d.getActiveShell();
		if (shell == null)
			return;
		shell.setCursor(null);
	}
	
	public final static void showNormalCursor(Shell shell) {
		if (shell != null)
			shell.setCursor(null);
	}

	/**
	 * Change the cursor for the given control to be a busy cursor while
	 * running a piece of code.
	 * 
	 * @param control
	 *            the control for which to show the busy cursor
	 * @param runnable
	 *            the code to run while displaying a busy cursor
	 */
	public static void showWhile(Control control, Runnable runnable) {
		if (runnable == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);

		Display display = control.getDisplay();
		// Without a display, run the code without the busy cursor.
		if (display == null) {
			display = Display.getCurrent();
			if (display == null) {
				runnable.run();
				return;
			}
		}
		
		// The finally block clears the cursor even when the runnable throws; it resets to null,
		// not to any cursor the control had before.
		Cursor cursor = display.getSystemCursor(SWT.CURSOR_WAIT);
		control.setCursor(cursor);
		try {
			runnable.run();
		} finally {
			try {
				control.setCursor(null);
			} catch (Exception e2) {
				// If an exception is thrown trying to set the cursor back, we'll just
				// leave the cursor alone.
			}
		}
	}
	
	/**
	 * Accepts "r,g,b" with optional spaces, so " 12, 34 ,56" gives RGB(12,34,56). Missing tokens,
	 * non-numbers and values RGB rejects outside 0..255 all return null; tokens after the third
	 * are ignored.
	 */
	public static RGB stringToRGB(String rgb) {
		StringTokenizer st = new StringTokenizer(rgb, ",");
		try {
			int r = Integer.parseInt(st.nextToken().trim());
			int g = Integer.parseInt(st.nextToken().trim());
			int b = Integer.parseInt(st.nextToken().trim());
			return new RGB(r, g, b);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Writes the format stringToRGB reads: RGB(12,34,56) becomes "12,34,56".
	 */
	public static String rgbToString(RGB rgb) {
		StringBuilder sb = new StringBuilder();
		sb.append(rgb.red);
		sb.append(',');
		sb.append(rgb.green);
		sb.append(',');
		sb.append(rgb.blue);
		return sb.toString();
	}
	
	/**
	 * The task runs in a forked, non-UI thread under an indeterminate monitor and is never told
	 * about cancellation. When resultMesasges is given, entry 0 is shown on success and entry 1 on
	 * any failure, including the RuntimeException wrapped around task errors; when it is null
	 * those exceptions reach the caller.
	 */
	public static void runWithProgress(final Shell parentShell, final String title, final String message, final Runnable task, final String[] resultMesasges) {
		IRunnableWithProgress runableWithProgress = new IRunnableWithProgress(){
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(message, IProgressMonitor.UNKNOWN);
				task.run();
				monitor.done();
			}
		};
		if(resultMesasges==null) {
			showProgressMonitorDialog(runableWithProgress, parentShell, title,message);
		} else {
			try {
				showProgressMonitorDialog(runableWithProgress, parentShell, title, message);
				SimpleMessageDialog.openInformation(parentShell, resultMesasges[0]);
			} catch (Exception e) {
				e.printStackTrace();
				SimpleMessageDialog.openError(parentShell, resultMesasges[1]);
			}
		}
	}
	
	private static void showProgressMonitorDialog(IRunnableWithProgress runableWithProgress, Shell parentShell, final String title, final String message) {
		ProgressMonitorDialog monitorDlg = new ProgressMonitorDialog(parentShell){
			@Override
            protected void createCancelButton(Composite parent) {
                super.createCancelButton(parent);
                // Swaps the default Cancel label for the localized text after JFace has created
                // the button.
                getButton(IDialogConstants.CANCEL_ID).setText(Messages.getMessage("common.gui.util.s_w_t_utility.cancel"));
            }
			
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText(title);
			}
		};
        // The task name is set before run so the message shows as soon as the dialog opens. A task
        // exception arrives wrapped in InvocationTargetException and is unwrapped before being
        // rethrown unchecked; an interruption is rethrown unchecked too.
        try {
        	monitorDlg.getProgressMonitor().setTaskName(message);
        	monitorDlg.run(true, true, runableWithProgress);
        } catch (InvocationTargetException e) {
        	throw new RuntimeException(e.getTargetException());
        } catch (InterruptedException e) {
        	throw new RuntimeException(e);
        }
	}
	
	/**
	 * Returns false when SWT cannot create a Shell, which happens when no display is available.
	 */
	public static boolean canInitGUI() {
		try {
			new Shell().dispose();
		} catch (SWTError e) {
			return false;
		}catch (SWTException e) {
			return false;
		}
		return true;
	}
	
	public static void setCompositeBackGround(Composite parent) {
		setCompositeBackGround(parent, null);
	}
	
	/**
	 * Recurses through nested composites and colors every control in the tree; a null color, as
	 * the one-argument overload passes, restores each control's default background.
	 */
	public static void setCompositeBackGround(Composite parent, Color color) {
		parent.setBackground(color);
		Control[] childs = parent.getChildren();
		if (childs == null || childs.length == 0)
			return;

		for (int i = 0; i < childs.length; i++) {
			if (childs[i] instanceof Composite)
				setCompositeBackGround((Composite) childs[i], color);
			else
				childs[i].setBackground(color);
		}
	}
	
	/**
	 * Truncates toward zero: at DPI_SCALE 1.5, 15 becomes 22.
	 */
	public static int scaleByDPI(int value) {
		if(DPI_SCALE==1) {
			return value;
		}
		return (int)(value*DPI_SCALE);
	}
	
	/**
	 * At scale 1.5 a 16x16 image becomes 24x24 as a new Image the caller must dispose. When no
	 * scaling applies or scaling fails, img itself is returned, so compare the result with img
	 * before disposing either.
	 */
	public static Image scaleByDPI(Image img) {
		if(DPI_SCALE==1) {
			return img;
		}
		try {
			ImageData imageData = img.getImageData();
			imageData = imageData.scaledTo((int)(imageData.width*DPI_SCALE), (int)(imageData.height*DPI_SCALE));
			return new Image(img.getDevice(), imageData);
		} catch (Throwable e) {
			e.printStackTrace();
			return img;
		}
		
	}
	
	/**
	 * Follows the Image overload, but the result is a descriptor built from the scaled data, so no
	 * new resource needs disposing.
	 */
	public static ImageDescriptor scaleByDPI(ImageDescriptor descriptor) {
		if(DPI_SCALE==1) {
			return descriptor;
		}
		try {
			ImageData imageData = descriptor.getImageData();
			imageData = imageData.scaledTo((int)(imageData.width*DPI_SCALE), (int)(imageData.height*DPI_SCALE));
			return ImageDescriptor.createFromImageData(imageData);
		} catch (Throwable e) {
			e.printStackTrace();
			return descriptor;
		}
		
	}

	/**
	 * Every descendant is scaled, but not the composite passed in; a nested composite's children
	 * are scaled before the composite itself. Calling this twice on one tree scales it twice.
	 */
	public static void scaleByDPI(Composite composite) {
		if(DPI_SCALE==1) {
			return;
		}
		
		for(Control control: composite.getChildren()) {
			if(control instanceof Composite) {
				scaleByDPI((Composite)control);
			}
			scaleControl(control);
		}
    }

	private static void scaleControl(Control control) {
		// Location 10,20 and size 100x30 at scale 1.5 become bounds 15,30,150x45.
		int x = (int)(control.getLocation().x*DPI_SCALE);
		int y = (int)(control.getLocation().y*DPI_SCALE);
		int w = (int)(control.getSize().x*DPI_SCALE);
		int h = (int)(control.getSize().y*DPI_SCALE);
		control.setBounds(x, y, w, h);
    }

	/**
	 * Returns the inner composite for the caller to fill. Once it is filled, pass it to
	 * setScrolledCompositeContent, which measures it, so the order is create, populate, then set
	 * content.
	 */
	public static Composite initScrolledComposite(ScrolledComposite scComp) {
		scComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite newComp = new Composite(scComp, SWT.NONE);
		newComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		newComp.setLayout(gridLayout);
		return newComp;
	}

	public static void setScrolledCompositeContent(ScrolledComposite scComp, Composite comp) {
		scComp.setContent(comp);
		scComp.setExpandHorizontal(true);
		scComp.setExpandVertical(true);
		// The minimum size is the content's preferred size at the time of the call, so scrollbars
		// appear when the view gets smaller; content added later needs another call to update it.
		scComp.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * A matching control is toggled as a whole and its children are not visited one by one, which
	 * also holds for AbstractCalendarComposite.
	 */
	public static boolean shouldDisableIt(Control c) {
		if (c instanceof Button 
				|| c instanceof Text 
				|| c instanceof Table 
				|| c instanceof Combo 
				|| c instanceof List 
				|| c instanceof Tree 
				|| c instanceof StyledText 
				|| c instanceof CCombo 
				|| c instanceof Spinner
				|| c instanceof AbstractCalendarComposite
				)
			return true;
		return false;
	}

	/**
	 * Stores each matching control's enabled flag under the CONTROL_STATE data key. A later call
	 * overwrites it, so saving again after disableUI would record false.
	 */
	public static void saveUIState(Composite root) {
		for (Control c : root.getChildren()) {
			// Form subtrees are skipped by all three passes, so controls inside a Form keep their
			// state.
			if (c instanceof Form)
				continue;
			if (shouldDisableIt(c))
				c.setData(CONTROL_STATE, Boolean.valueOf(c.getEnabled()));
			else if (c instanceof Composite)
				saveUIState((Composite) c);
		}
	}

	public static void disableUI(Composite root) {
		for (Control c : root.getChildren()) {
			if (c instanceof Form)
				continue;
			if (shouldDisableIt(c))
				c.setEnabled(false);
			else if (c instanceof Composite)
				disableUI((Composite) c);
		}
	}

	public static void restoreUI(Composite root) {
		for (Control c : root.getChildren()) {
			if (c instanceof Form)
				continue;
			if (shouldDisableIt(c)) {
				Boolean state = (Boolean) c.getData(CONTROL_STATE);
				// A control with no saved flag, such as one created after saveUIState, is enabled.
				c.setEnabled(state == null ? true : state.booleanValue());
			} else if (c instanceof Composite)
				restoreUI((Composite) c);
		}
	}
	
}
