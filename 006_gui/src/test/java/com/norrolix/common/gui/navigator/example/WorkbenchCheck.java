package com.norrolix.common.gui.navigator.example;

import com.norrolix.common.gui.navigator.ResourceNavigator;
import com.norrolix.common.gui.navigator.ResourceViewer;
import com.norrolix.common.gui.navigator.action.RefreshAction;
import com.norrolix.common.gui.navigator.action.ResourceActionProvider;
import com.norrolix.common.tree.ITreeNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/**
 * NavigatorWorkbenchTest's side inside the example bundle, on a thread of its own: once the workbench window shows
 * the view, it reads the tree, double-clicks the folder, adds a file on disk and runs RefreshAction, adapts the folder
 * to a workspace folder, and closes the workbench. It answers a line a step.
 */
public class WorkbenchCheck implements Callable<String> {

	@Override
	public String call() throws Exception {
		// by name: the workbench's classes are left for its UI thread to load first
		ServiceTracker<Object, Object> tracker = new ServiceTracker<>(
				FrameworkUtil.getBundle(getClass()).getBundleContext(), "org.eclipse.ui.IWorkbench", null);
		tracker.open();
		// Waits up to 120 s for the workbench service; null means it never appeared.
		Object service = tracker.waitForService(120000);
		if (service == null) {
			return "no workbench";
		}
		IWorkbench workbench = (IWorkbench) service;
		try {
			// Up to 100 tries 100 ms apart (about 10 s) for the view to open. Each try runs on the
			// UI thread through syncCall.
			for (int i = 0; i < 100; i++) {
				String result = workbench.getDisplay().syncCall(() -> check(workbench));
				if (result != null) {
					return result;
				}
				Thread.sleep(100);
			}
			return "no view";
		} finally {
			// Posted in finally, so the workbench closes even when a step fails, which lets
			// EclipseStarter.run return in the test.
			workbench.getDisplay().asyncExec(workbench::close);
		}
	}

	private static String check(IWorkbench workbench) throws Exception {
		// Before the window opens there is no active window; null tells call() to try again.
		ResourceNavigator view = workbench.getActiveWorkbenchWindow() == null ? null
				: (ResourceNavigator) workbench.getActiveWorkbenchWindow().getActivePage().findView(NavigatorExample.VIEW_ID);
		if (view == null) {
			return null;
		}
		ResourceViewer viewer = (ResourceViewer) view.getCommonViewer();
		Tree tree = viewer.getTree();
		String out = "items " + items(viewer, tree.getItems());

		TreeItem folder = item(tree, "sub");
		// A double-click is sent as DefaultSelection carrying the item, after selecting it.
		Event e = new Event();
		e.item = folder;
		tree.setSelection(folder);
		tree.notifyListeners(SWT.DefaultSelection, e);
		out += "\ndouble-clicked " + items(viewer, folder) + " " + items(viewer, folder.getItems());

		Files.writeString(Path.of(System.getProperty("navigator.example.folder"), "d.txt"), "");
		// The action is set up on a provider initialised with the view's site, as the view would
		// do.
		ResourceActionProvider provider = new ResourceActionProvider();
		provider.init(view.getViewSite());
		RefreshAction refresh = new RefreshAction();
		refresh.init(provider);
		refresh.run();
		out += "\nrefreshed " + items(viewer, tree.getItems());

		// sub is looked up again in the tree as it stands after the refresh.
		IFolder sub = ((IAdaptable) item(tree, "sub").getData()).getAdapter(IFolder.class);
		return out + "\nworkspace " + sub.getFullPath() + " exists " + sub.exists() + " at " + sub.getLocation();
	}

	private static TreeItem item(Tree tree, String text) {
		// Searches top-level items only; get() throws NoSuchElementException if none has that
		// text.
		return Arrays.stream(tree.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
	}

	/** The items' names with their icons (open or closed folder placeholder), sorted. */
	private static String items(ResourceViewer viewer, TreeItem... items) {
		return Arrays.toString(Arrays.stream(items).map(i -> {
			ITreeNode node = (ITreeNode) i.getData();
			// Images are compared by identity with the viewer's open and closed images; the result
			// is sorted, so the viewer's order does not matter.
			return i.getText() + (i.getImage() == viewer.getNodeImage(node, true) ? " open"
					: i.getImage() == viewer.getNodeImage(node, false) ? " closed" : " no icon");
		}).sorted().toArray());
	}
}
