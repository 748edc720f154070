package com.norrolix.common.gui.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Functionality of <code>SplitComposite</code>:
 * <ul>
 *   <li>draggable sash to arrange weight of components in both side
 *   <li>two controls on both side of the sash
 *   <li>maximize/minimize/restore of each component on both side
 *   <li>divide location of the sash could be set by percent
 * </ul>
 * 
 * Limitations of <code>SplitComposite</code> here:
 * <ul>
 *   <li>please use <code>setDivideLocation(double)</code> method to set default location
 *   <li>can't set divide location by real pixel location
 *   <li>size of components on both side have a minimum allowed width/height
 * </ul>
 * 
 */
public class SplitComposite extends Composite {
	/**
	 * Smallest size in pixels either side keeps while the sash is dragged.
	 */
	private static final int MIN_CONTROL_SIZE = 40;
	private boolean horizontal; // split orientation
	private Control firstControl; // control of first part
	private Control secondControl; // control of second part
	private Sash sash; // sash used to divide the two parts
	private FormData sashData; // layout data of sash
	private FormAttachment lastLocation; // last sash location, used to restore
	public FormAttachment topLocation; // initial top attachment of the sash

	private int leftMagin = 2; // magin from left composite border to first control
	private int rightMagin = 2; // magin from right composite border to second control

	private int topMagin = 0; // magin from top composite border to first control
	private int bottomMagin = 0; // magin from bottom composite border to second control

	public SplitComposite(Composite parent) {
		this(parent, SWT.HORIZONTAL);
	}

	public SplitComposite(Composite parent, int style) {
		// HORIZONTAL and VERTICAL are stripped because they set the split direction, not the
		// Composite style.
		super(parent, checkStyle(style));
		this.horizontal = (style & SWT.HORIZONTAL) != 0;
		init();
	}

	private static int checkStyle(int style) {
		int newStyle = style;
		if ((newStyle & SWT.HORIZONTAL) != 0) {
			newStyle &= ~SWT.HORIZONTAL;
		}
		if ((newStyle & SWT.VERTICAL) != 0) {
			newStyle &= ~SWT.VERTICAL;
		}
		return newStyle;
	}

	private void init() {
		FormLayout formLayout = new FormLayout();
		setLayout(formLayout);

		// A horizontal split needs a vertical sash between the left and right controls.
		sash = new Sash(this, horizontal ? SWT.VERTICAL : SWT.HORIZONTAL);
		sashData = new FormData();
		sash.setLayoutData(sashData);
		if (horizontal) {
			sashData.left = new FormAttachment(50, 0);
			sashData.top = new FormAttachment(0, 0);
			sashData.bottom = new FormAttachment(100, 0);
		} else {
			sashData.top = new FormAttachment(50, 0);
			sashData.left = new FormAttachment(0, 0);
			sashData.right = new FormAttachment(100, 0);
		}
		
		sash.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event e) {
				Rectangle sashRect = sash.getBounds();
				Rectangle parentRect = sash.getParent().getClientArea();
				if (horizontal) {
					int right = parentRect.width - sashRect.width - MIN_CONTROL_SIZE;
					// Clamps the drag so each side keeps MIN_CONTROL_SIZE; e.g. width 500, sash 3
					// allows x from 40 to 457.
					e.x = Math.max(Math.min(e.x, right), MIN_CONTROL_SIZE);
					if (e.x != sashRect.x) {
						// Numerator 0 turns the percent attachment into an absolute pixel offset
						// from the left edge.
						sashData.left.numerator = 0;
						sashData.left.offset = e.x;
						layout();
					}
				} else {
					int bottom = parentRect.height - sashRect.height - MIN_CONTROL_SIZE;
					e.y = Math.max(Math.min(e.y, bottom), MIN_CONTROL_SIZE);
					if (e.y != sashRect.y) {
						sashData.top.numerator = 0;
						sashData.top.offset = e.y;
						layout();
					}
				}				
			}
			
		});
		// For a horizontal split sashData.top is a 0 percent attachment, not the sash position.
		topLocation = sashData.top;
	}
	
	public void setFirstControl(Control control) {
		FormData fd = new FormData();
		if (horizontal) {
			fd.left = new FormAttachment(0, leftMagin);
			// The first control ends at the sash, so moving the sash resizes both controls.
			fd.right = new FormAttachment(sash, 0);
			fd.top = new FormAttachment(0, 0);
			fd.bottom = new FormAttachment(100, 0);
		} else {
			fd.top = new FormAttachment(0, topMagin);
			fd.bottom = new FormAttachment(sash, 0);
			fd.left = new FormAttachment(0, 0);
			fd.right = new FormAttachment(100, 0);
		}
		firstControl = control;
		firstControl.setLayoutData(fd);		
	}

	public void setSecondControl(Control control) {
		FormData fd = new FormData();
		if (horizontal) {
			fd.left = new FormAttachment(sash, 0);
			fd.right = new FormAttachment(100, -rightMagin);
			fd.top = new FormAttachment(0, 0);
			fd.bottom = new FormAttachment(100, 0);
		} else {
			fd.top = new FormAttachment(sash, 0);
			fd.bottom = new FormAttachment(100, -bottomMagin);
			fd.left = new FormAttachment(0, 0);
			fd.right = new FormAttachment(100, 0);
		}
		secondControl = control;
		secondControl.setLayoutData(fd);
	}
	
	/**
	 * percent is a fraction: 0.3 gives numerator 30. Offsets from earlier drags stay, and no
	 * layout is triggered.
	 */
	public void setDivideLocation(double percent) {
		if (horizontal) {
			sashData.left.numerator = (int) (percent * 100);
		} else {
			sashData.top.numerator = (int) (percent * 100);
		}		
	}
	
	public void maximize(int index) {
		if (index != 0 && index != 1) {
			return;
		}
		if (horizontal) {
			// Only one previous location is kept; two maximize or minimize calls in a row make
			// restore return to the second.
			lastLocation = sashData.left;
			if (index == 0) {
				// Puts the sash at the far edge so one control fills the area and the other
				// shrinks to nothing.
				sashData.left = new FormAttachment(100, -(rightMagin - sash.getBounds().width));
			} else {
				sashData.left = new FormAttachment(0, leftMagin - sash.getBounds().width);
			}
		} else {
			lastLocation = sashData.top;
			if (index == 0) {
				sashData.top = new FormAttachment(100, -bottomMagin);
			} else {
				sashData.top = new FormAttachment(0, topMagin);
			}
		}
		sash.setVisible(false);
		layout();
	}
	
	public void minimize(int index) {
		if (index != 0 && index != 1) {
			return;
		}
		if (horizontal) {
			lastLocation = sashData.left;
			if (index == 0) {
				// Leaves the minimized control a strip of MIN_CONTROL_SIZE pixels plus the margin.
				sashData.left = new FormAttachment(0, getMinimizeHorizontalSpacing() + leftMagin);
			} else {
				sashData.left = new FormAttachment(100, -(getMinimizeHorizontalSpacing() + rightMagin));
			}
		} else {
			lastLocation = sashData.top;
			if (index == 0) {
				sashData.top = new FormAttachment(0, getMinimizeVerticalSpacing() + topMagin);
			} else {
				sashData.top = new FormAttachment(100, -(getMinimizeVerticalSpacing() + bottomMagin));
			}
		}
		sash.setVisible(false);
		layout();
	}

	/**
	 * Requires a previous maximize or minimize; otherwise lastLocation is null.
	 */
	public void restore() {
		if (horizontal) {
			sashData.left = lastLocation;
		} else {
			sashData.top = lastLocation;
		}
		sash.setVisible(true);
		layout();		
	}

	/**
	 * For a horizontal split the argument is ignored and the last saved location is used.
	 */
	public void restore(FormAttachment topLocation) {
		if (horizontal) {
			sashData.left = lastLocation;
		} else {
			sashData.top = topLocation;
		}
		sash.setVisible(true);
		layout();		
	}

	public int getIndex(Control control) {
		if (control == firstControl) {
			return 0;
		} else if (control == secondControl) {
			return 1;
		} else {
			return -1;
		}
	}
	
	protected int getMinimizeHorizontalSpacing() {
		return MIN_CONTROL_SIZE;
	}

	protected int getMinimizeVerticalSpacing() {
		// Half the width, e.g. 20 pixels, is kept when minimizing in a vertical split.
		return MIN_CONTROL_SIZE / 2;
	}
}
