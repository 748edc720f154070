/*
 * Loads images from classpath resources and caches them in a JFace ImageRegistry keyed by
 * location. Each lookup tries the registered class loaders and then the thread's context loader.
 * Relative names are resolved against each registered package path. File icons are looked up by
 * extension, then taken from the OS program registered for that extension, then default to
 * file.png. System icons are fetched through syncExec. The registry is created on first use for
 * the current or default display, and dispose frees its images and forgets the class loaders.
 */
package com.norrolix.common.gui.util;

import com.norrolix.common.gui.resource.image.Images;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

public class ImageFactory {
	
	protected static ImageRegistry registry = null;
	/**
	 * HashSets ignore duplicates but give no iteration order, so when two packages or loaders both
	 * hold a name, which one wins is unspecified.
	 */
	protected static HashSet<String> imagePackages = new HashSet<String>();
	protected static HashSet<ClassLoader> classLoaders = new HashSet<ClassLoader>();

	static {
		// Seeds the built-in image package and this class's own loader before any lookup.
		addImagePackage("/com/norrolix/common/gui/resource/image");		
		addClassLoader(ImageFactory.class.getClassLoader());
	}

	/**
	 * getCurrent is set only on a UI thread; other threads fall back to the default display.
	 */
	private static Display getDisplay() {
		Display display = Display.getCurrent();
		if(display == null) {
			display = Display.getDefault();
		}
		return display;
	}
	
	private static ImageRegistry getImageRegistry() {
		if(registry == null) {
			registry = new ImageRegistry(getDisplay());
		}
		return registry;
	}

	public static void addClassLoader(ClassLoader classLoader) {
		classLoaders.add(classLoader);
	}
	
	public static void addImagePackage(String imagePackage) {
		imagePackages.add(imagePackage);
	}

	public static final Image getErrorImage() {
		return getSystemImage(SWT.ICON_ERROR);
	}
		
	public static final Image getWarningImage() {
		return getSystemImage(SWT.ICON_WARNING);
	}
			
	public static final Image getInfoImage() {
		return getSystemImage(SWT.ICON_INFORMATION);
	}
	
	public static final Image getQuestionImage() {
		return getSystemImage(SWT.ICON_QUESTION);
	}
			
    public static final Image getFolderImage() {
    	return getImage("folder.png");
    }
    
    /**
     * For "report.pdf", ext is ".pdf" with the dot. That name is tried as a relative image, then
     * as the OS program icon, which is cached under ".pdf" so the registry check in
     * doGetImageRelative finds it next time. A name with no dot, such as "Makefile", gets
     * file.png.
     */
    public static final Image getFileImage(String fileName,boolean directory) {
    	if (fileName == null) {
			return null;
		}

		if (directory) {
			return getFolderImage();
		} 
	
		int loc = fileName.lastIndexOf('.');
		if(loc != -1) {
			String ext = fileName.substring(loc);		
			Image image = getImage(ext);
			if (image != null) {
				return image;
			}
			
			Program program = Program.findProgram(ext);
			ImageData imageData = program == null ? null:program.getImageData();
			if (imageData != null) {
				image = new Image(Display.getCurrent(), imageData);
				getImageRegistry().put(ext, image);
				return image;
			}
		}
		return getImage("file.png");
    }
    
    /**
     * Same resolution as the name-based overload, except that directories are detected from the
     * file system.
     */
    public static final Image getFileImage(File file) {
		if (file.isDirectory()) {
			return getFolderImage();
		} 
	
		int loc = file.getName().lastIndexOf('.');
		if(loc != -1) {
			String ext = file.getName().substring(loc);		
			Image image = getImage(ext);
			if (image != null) {
				return image;
			}
			
			Program program = Program.findProgram(ext);
			ImageData imageData = program == null ? null:program.getImageData();
			if (imageData != null) {
				image = new Image(Display.getCurrent(), imageData);
				getImageRegistry().put(ext, image);
				return image;
			}
		}
		return getImage("file.png");
    }
    
    /**
     * syncExec runs the lookup on the UI thread and blocks until it is done. That lets the
     * one-element array carry the result out of the anonymous Runnable, which can only change the
     * elements of a captured final array. Unknown ids fall back to the error icon.
     */
    public static final Image getSystemImage(final int imageId) {
    	final Image image[] = new Image[1];
    	getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {  
				switch (imageId) {
					case SWT.ICON_ERROR:
						image[0] = getImage(Images.SYSTEM_ERROR);
						break;
					case SWT.ICON_INFORMATION:
						image[0] = getImage(Images.SYSTEM_INFORMATION);
						break;
					case SWT.ICON_QUESTION:
						image[0] = getImage(Images.SYSTEM_QUESTION);
						break;
					case SWT.ICON_WARNING:
						image[0]= getImage(Images.SYSTEM_WARNING);
						break;
					default:
						image[0] = getImage(Images.SYSTEM_ERROR);
						break;
				}
			}
		});
    	return image[0];
    }
    
    /**
	 * Looks the image up with each registered class loader in turn,
	 * falling back to the thread's context class loader.
	 * 
	 * @param imageLocation absolute path (starting with '/') or a path
	 *        relative to the registered image packages
	 * @return the image, or null if not found
	 */
	public static Image getImage(String imageLocation) {
		Image image = null;
		// The first loader that yields an image wins; the context loader is tried only if none do.
		for (ClassLoader classLoader : classLoaders) {
			image = getImage(imageLocation, classLoader);
			if(image != null) {
				break;
			}
		}
		if(image == null) {
			image = getImage(imageLocation, Thread.currentThread().getContextClassLoader());
		}
		
		return image;
	}
	
	public static Image getImage(String imageLocation, ClassLoader classLoader) {
		// The location must be non-empty, because charAt(0) throws on an empty string; a leading
		// '/' marks an absolute resource path.
		if (imageLocation.charAt(0) == '/')
			return doGetImageFull(imageLocation, classLoader);
        else
			return doGetImageRelative(imageLocation, classLoader);        
	}	
	
	public static ImageDescriptor getImageDescriptor(String imageLocation) {
		ImageDescriptor imageDescriptor = null;
		for (ClassLoader classLoader : classLoaders) {
			imageDescriptor = getImageDescriptor(imageLocation, classLoader);
			if(imageDescriptor != null) {
				break;
			}
		}
		
		if(imageDescriptor == null) {
			imageDescriptor = getImageDescriptor(imageLocation, Thread.currentThread().getContextClassLoader());
		}
		
		return imageDescriptor;
	}
	
	/**
	 * The descriptor wraps the image, which stays cached in the registry.
	 */
	public static ImageDescriptor getImageDescriptor(String imageLocation, ClassLoader classLoader) {
		Image image = null;
		if (imageLocation.charAt(0) == '/') {
			image = doGetImageFull(imageLocation, classLoader);
		} else {
			image = doGetImageRelative(imageLocation, classLoader);
		}
        
        if(image != null) {
        	return ImageDescriptor.createFromImage(image);
        }else {
        	return null;
        }
	}	

	/**
	 * @param relativeImageLocation image location relative to the registered image packages
	 * @return the Image, or null if not found
	 */
	private static Image doGetImageRelative(String relativeImageLocation,
			ClassLoader classLoader) {

		// The registry is checked first under the bare relative name, which is where getFileImage
		// stores program icons.
		Image image =  getImageRegistry().get(relativeImageLocation);
		if (image != null)
			return image;
		
		// try to create the full name from each registered package
		Iterator<String> iter = imagePackages.iterator();
		while (iter.hasNext()) {
			String imagePackage = iter.next();
			String fullImageLocation = getFullImageLocation(
					relativeImageLocation, imagePackage);
			image = doGetImageFull(fullImageLocation, classLoader);
			if(image != null) {
				break;
			}
		}
		return image;
	}
	
	
	private static String getFullImageLocation(String imageLocation,
			String imagePackage) {
		// A relative name becomes a path under the package, e.g. "folder.png" with
		// "/com/norrolix/common/gui/resource/image" gives
		// "/com/norrolix/common/gui/resource/image/folder.png".
		imageLocation = '/' + imageLocation;
		// A name already under the package is not prefixed twice:
		// "com/norrolix/common/gui/resource/image/x.png" becomes
		// "/com/norrolix/common/gui/resource/image/x.png" unchanged.
		if (!imageLocation.startsWith(imagePackage))
			imageLocation = imagePackage + imageLocation;
		return imageLocation;
	}

	/**
	 * @param fullImageLocation
	 * @return the Image, or null if not found
	 */
	private static Image doGetImageFull(String fullImageLocation,
			ClassLoader imageClassLoader) {
		// The key is the full path and not the loader, so once any loader has loaded a path, later
		// loaders get that same cached image.
		Image image =  getImageRegistry().get(fullImageLocation);
		if (image == null) {
			image = createImage(fullImageLocation, imageClassLoader);			
			if (image != null) {
				getImageRegistry().put(fullImageLocation, image);
			}
		}
		return image;
	}

	/**
	 * @param location the absolute location
	 * @return the created image, or null if not found
	 */
	private static Image createImage(String location,
			ClassLoader imageClassLoader) {
		// If the given loader has no such resource, ImageFactory's own class is tried; an absolute
		// path resolves from the classpath root there.
		InputStream is = imageClassLoader.getResourceAsStream(location);
		if (is == null) {
			is = ImageFactory.class.getResourceAsStream(location);
		}

		if (is == null) {
			return null;
		}
		
		ImageLoader loader = new ImageLoader();
		ImageData[] imageDatas = loader.load(is);
		// Only the first frame of a multi-frame image, such as an animated GIF, is used.
		if(imageDatas == null || imageDatas.length == 0) {
			return null;
		}else {
			Image image = new Image(getDisplay(), imageDatas[0]);
			return image;
		}
	}

	/**
	 * Disposing the registry frees every cached image. The class loaders are cleared, including
	 * the one added at class load, while the image packages are kept.
	 */
	public static void dispose() {	    
		getImageRegistry().dispose();
		classLoaders.clear();
	}
}
