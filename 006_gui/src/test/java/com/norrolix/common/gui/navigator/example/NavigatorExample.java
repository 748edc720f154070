package com.norrolix.common.gui.navigator.example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The example application (plugin.xml of bundle com.norrolix.common.gui.example): a workbench whose window shows the
 * navigator view alone. One class serves as the application, the workbench advisor and the perspective.
 */
public class NavigatorExample extends WorkbenchAdvisor implements IApplication, IPerspectiveFactory {
	public static final String VIEW_ID = "com.norrolix.common.gui.navigator.view";

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			// Blocks until the workbench closes; its return code is the application's result. The
			// display is disposed even if this throws.
			return PlatformUI.createAndRunWorkbench(display, new NavigatorExample());
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		// Perspective whose layout createInitialLayout below builds.
		return "com.norrolix.common.gui.example.perspective";
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// With the editor area hidden, ratio 1 gives the view the whole page; false shows it
		// without a title.
		layout.addStandaloneView(VIEW_ID, false, IPageLayout.LEFT, 1f, layout.getEditorArea());
	}
}
