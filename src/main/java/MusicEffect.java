import javax.microedition.lcdui.Graphics;

/**
 * The effect drawn behind the menu screens while the title tune plays: mode 1 is a row of bars
 * rising and falling at the foot of the screen, mode 2 a band of lines sweeping down behind the
 * high-score table, and mode 0 is none.
 */
public class MusicEffect {
	private final GameCanvas canvas;
	private int mode;
	private int step;

	public MusicEffect(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public void select(short mode) {
		this.mode = mode;
	}

	/** Moves the animation on one frame, from its first frame when the music has restarted. */
	public void update() {
		if (!canvas.musicStarted) {
			step = 0;
			canvas.musicStarted = true;
		} else {
			++step;
		}
	}

	public void paint(Graphics g) {
		if (mode == 1) {
			g.setColor(0x202060);
			int barWidth = canvas.width >> 4;
			for (int i = 0; i < 16; ++i) {
				int h = (GameCanvas.sinTable[(step + i * 5) & 31] + 256) * (canvas.contentHeight >> 2) >> 9;
				g.fillRect(i * barWidth, canvas.contentHeight - h, barWidth - 1, h);
			}
		} else if (mode == 2) {
			g.setColor(0x403000);
			for (int y = (step << 1) % 12; y < canvas.contentHeight; y += 12) {
				g.drawLine(0, y, canvas.width, y);
			}
		}
		g.setColor(0xffffff);
	}

	/** Halts the effect until the next select. */
	public void stop() {
		mode = 0;
	}
}
