package Daltatra;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

class NamedImage {

	final static String LOCATION = "images/";

	private Image image;
	private String name;
	private volatile boolean isloaded;

	/**
	 * Loads the image at once and marks it ready from a background thread once MediaTracker
	 * finishes waiting; the name's hash code serves as the tracker ID.
	 */
	public NamedImage(String thename) {
		name = thename;

		isloaded = false;
		image = loadImage();

		Runnable trackthread = new Runnable() {
			public void run() { // waits in the background until the image is loaded

				// The images are made while the frame builds its board, before Daltatra_2 holds the
				// frame, so the tracker watches a component of its own.
				MediaTracker mediaTracker = new MediaTracker(new Canvas());
				mediaTracker.addImage(image, name.hashCode());
				try {
					mediaTracker.waitForID(name.hashCode());
				} catch(InterruptedException ie) {
					System.err.println(ie);
				}

				// Reached even after an interruption, so the flag can be set for an image that is
				// not fully loaded.
				setLoaded();
			}
		};

		Thread myThread = new Thread(trackthread);
		myThread.start();
	}

	private void setLoaded() {
		isloaded = true;
	}

	public String getName() {
		return name;
	}

	public Image getImage() {

		// Returns null until the tracker thread has finished.
		if(isloaded)

			return image;

		else {

			System.out.println("file " + name + " not loaded (yet)");

			return null;
		}
	}

	private Image loadImage() {

		// The first existing file among the extensions in ImageOrganizer.EXTENSIONS wins, in array
		// order.
		for(int i = 0; i < ImageOrganizer.EXTENSIONS.length; i++) {

			String imagename = LOCATION + name + "." + ImageOrganizer.EXTENSIONS[i];

			File f = new File(imagename);

			if( f.exists() ) {

				Toolkit toolkit = Toolkit.getDefaultToolkit();

				return toolkit.getImage(imagename);
			}
		}

		System.err.println("Couldn't find a file with the name:" + name);

		return null;
	}
}
