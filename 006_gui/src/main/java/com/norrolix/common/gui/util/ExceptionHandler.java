/*
 * Sends exceptions from JFace safe runnables, from Window event loops and from uncaught thread
 * exceptions to one static handleException. That method finds the current display's active shell
 * and passes it, with the throwable, to a replaceable handler instance. The default instance shows
 * an error dialog. init must run once to install these hooks, and setExceptionHandler changes
 * which instance every hook reports to.
 */
package com.norrolix.common.gui.util;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.util.ReflectUtil;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.util.ISafeRunnableRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExceptionHandler {
	
	/**
	 * Read on every report, so a handler set later applies to all hooks installed earlier.
	 */
	private static ExceptionHandler exceptionHandler = new ExceptionHandler();		

	public static void setExceptionHandler(ExceptionHandler handler) {	
		exceptionHandler = handler;
	}
	
	public static final void init() {
		//捕捉accessibility、listener、displays runnable里的异常
		SafeRunnable.setIgnoreErrors(true);
		// On any Throwable, the runnable's own handleException reacts first, then the shared
		// handler reports it.
		SafeRunnable.setRunner(new ISafeRunnableRunner() {
			@Override
			public void run(ISafeRunnable code) {
				try {
					code.run();
				} catch (Throwable e) {
					code.handleException(e);
					handleException(e);
				}
			}
		});
		
		//modal层显示的异常被自动捕捉,如showXXXDialog方法创建对话框时
		Window.IExceptionHandler exceptionHandler = new Window.IExceptionHandler() {
			@Override
			public void handleException(Throwable t) {
				ExceptionHandler.handleException(t);
			}
		};
		
		//设置IExceptionHandler
		ReflectUtil.setStaticFieldValue(Window.class, "exceptionHandler", exceptionHandler);
		
		//捕捉所有异常
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t,Throwable e) {
				handleException(e);
			}
		});
	}

	public static final void handleException(Throwable t) {
		if (t == null) {
			return;
		}

		// ThreadDeath is rethrown so a stopping thread finishes stopping instead of showing a
		// dialog.
		if (t instanceof ThreadDeath) {
			ThreadDeath threadDeath = (ThreadDeath) t;
			throw threadDeath;
		}
				
		// getCurrent is null off the UI thread, so the shell passed on stays null there.
		Display display = Display.getCurrent();
		Shell shell = null;		
		if (display != null) {
			shell = display.getActiveShell();			
		}				
		exceptionHandler.handleException(shell, t);		
	}		
		
	/**
	 * Override point; by default it passes the throwable's message and the throwable to
	 * SimpleMessageDialog.openError.
	 */
	public void handleException(Shell shell, Throwable t) {
		SimpleMessageDialog.openError(shell, t.getMessage(), t);
	} 		
}
