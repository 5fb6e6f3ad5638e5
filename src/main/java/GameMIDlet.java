import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the GameCanvas once, shows it and starts its frame loop; the canvas ends
 * it after Exit, and it saves when the phone closes it.
 */
public class GameMIDlet extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
		} else {
			// resumed after pauseApp: the canvas is still current and shows again
			canvas.showNotify();
		}
		canvas.start();
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.save();
	}
}
