import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Drives the front end: splash sequence, language and game pickers, list menus, scrolling text
 * pages, high score table and name entry, and loads and saves settings, scores and games in RMS
 * record stores. menuState indexes menuItems and stateMusic, so all three must list the same 19
 * states.
 */
public class MenuScreen 
{
	// --------------------------------------------------------------------------------------------------------------------------------------
	// members
	// --------------------------------------------------------------------------------------------------------------------------------------
	// main canvas we're running on
	private final GameCanvas canvas;
	// which games have a game options menu
	private final boolean[] hasGameOptions = { false, false, false };

	
	// whether this is a small display or not
	public boolean compact;
	// height of a row in the current menu
	public int rowHeight;
	// countdown for the "please wait" screen
	private int endTimer;
	// used to display splash screens
	private int splashIndex = -1;
	/**
	 * Counts update calls before the first splash, and milliseconds of frameTime after that.
	 */
	private int splashTimer = 0;
	private Image splashImage = null;
	/**
	 * Background per splash index; it must have an entry for each of the three splashes.
	 */
	private static final int[] splashBackgrounds = { 0xffffff, 0x000000, 0x000000 };
	
	
	// logo images
	private Image[] logoImages = { null, null, null };
	/**
	 * All three logos are placed and boxed using the first logo's size.
	 */
	private int logoWidth;
	private int logoHeight;

	
	// slide-in effect variables used on the first two screens
	private boolean sliding = false;
	/**
	 * Index 0 is the outgoing item and index 1 the incoming one.
	 */
	private int[] slideFrom = { 0, 0 };
	private int[] slideX = { 0, 0 };
	private int[] slideTo = { 0, 0 };
	private int[] slideAlpha = { 0, 0 };
	
	
	// array of wrapped text "Strings" for credits and help screens etc
	private StringBuffer[] wrappedLines = null;
	// scroll offset of wrapped text
	public int scrollOffset;
	// total number of wrapped text lines
	public int lineCount;
	
	
	// offset of first menu item to display
	public int firstItem;
	// number of menu items to display at once
	public final int visibleRows;
	
	
	// scale (percent) of the flag shapes, from the screen width
	private final int flagScale;
	
	
	// scaled flag dimensions
	private final int flagWidth;
	private final int flagHeight;
	// flag shapes for the language select screen, 7 values per part:
	// x, y, w, h (line end x, y for lines), colour (-1 = unchanged), type (0 = rectangle, 1 = line), line thickness
	private int[][] flagShapes = 
	{
		{
			-100, -75, 200, 150, 0x0000ff, 0, 0,
			-24, -75, 48, 150, 0xffffff, 0, 0,
			-100, -24, 200, 48, -1, 0, 0,
			-12, -75, 24, 150, 0xff0000, 0, 0,
			-100, -12, 200, 24, -1, 0, 0,
			-114, -75, -64, -24, 0xffffff, 1, 41,
			74, -75, 24, -24, -1, 1, 41,
			-66, 24, -116, 75, -1, 1, 41,
			24, 24, 74, 75, -1, 1, 41,
			-106, -77, -56, -26, 0xff0000, 1, 10,
			86, -77, 36, -26, -1, 1, 10,
			-46, 24, -96, 75, -1, 1, 10,
			44, 24, 94, 75, -1, 1, 10
		},
		{
			-36, -75, 72, 150, 0xffffff, 0, 0,
			-100, -75, 67, 150, 0x0000ff, 0, 0,
			33, -75, 67, 150, 0xff0000, 0, 0
		},
		{
			-100, -27, 200, 54, 0xff0000, 0, 0,
			-100, -75, 200, 50, 0x000000, 0, 0,
			-100, 25, 200, 50, 0xffff00, 0, 0
		},
		{
			-100, -36, 200, 72, 0xffff00, 0, 0,
			-100, -75, 200, 40, 0xff0000, 0, 0,
			-100, 35, 200, 40, 0xff0000, 0, 0
		},
		{
			-36, -75, 72, 150, 0xffffff, 0, 0,
			-100, -75, 67, 150, 0x00aa00, 0, 0,
			33, -75, 67, 150, 0xff0000, 0, 0
		}
	};

	
	// menu item flags
	private static final short INACTIVEMARKER = 0x2000;
	/**
	 * Flag bits are ORed into string ids and masked off before lookup, so every string id used in
	 * menuItems must stay below 0x2000.
	 */
	private static final short HEADINGMARKER = 0x4000;
	
	
	// string ids of the items of each menu state
	// HEADINGMARKER = heading (not selectable), INACTIVEMARKER = hidden
	private static final short[][] menuItems = 
	{
		// State0 - language select - custom control
		new short[] { -1 },
					
					
		// State1 - logo - custom control
		new short[]
		{
			LocaleStrings.SETTINGS, 
				LocaleStrings.SETTINGS, 
				LocaleStrings.CREDITS
		},
		
		
		// State2 - settings
		new short[]
		{
			(short)(LocaleStrings.VIBRATION | HEADINGMARKER), 
				LocaleStrings.ON, 
				(short)(LocaleStrings.SOUND | HEADINGMARKER), 
				LocaleStrings.ON
		},
		

		// State3 - credits screen
		new short[] { -1 },
		
		
		// State4 - game menu
		new short[]
		{
			LocaleStrings.CONTINUE, 
				LocaleStrings.NEW_GAME, 
				LocaleStrings.GAME_OPTIONS, 
				LocaleStrings.INSTRUCTIONS, 
				LocaleStrings.HIGH_SCORES
		},
		
		
		// State5 - high scores
		new short[]
		{
			LocaleStrings.VIEW_HIGH_SCORES, 
				LocaleStrings.CLEAR_HIGH_SCORES
		},
		
			
		// State6 - high score list - custom control
		new short[] { -1 },
		
		
		// State7 - are you sure
		new short[]
		{
			(short)(LocaleStrings.CLEAR_HIGH_SCORES | HEADINGMARKER), 
				(short)(LocaleStrings.ARE_YOU_SURE | HEADINGMARKER), 
				LocaleStrings.NO, 
				LocaleStrings.YES
		},
	
	
		// State8 - instructions/help
		new short[]
		{
			LocaleStrings.HOW_TO_PLAY, 
				LocaleStrings.CONTROLS
		},

		
		// State9 - help screen
		new short[] { -1 },
				
		
		// State10 - controls
		new short[] { -1 },
				
		
		// State11 - name entry - custom control
		new short[] { -1 },
				
				
		// State12 - "please wait..." - custom control
		new short[] { -1 },
				
				
		// State13 - Breakout game options			
		new short[]
		{
			(short)(LocaleStrings.VIBRATION | HEADINGMARKER), 
				LocaleStrings.ON, 
				(short)(LocaleStrings.SOUND | HEADINGMARKER), 
				LocaleStrings.ON
		},
			
		
		// State14 - Breakout levels
		new short[0],
		

		// State15 - Lunar game options			
		new short[]
		{
			(short)(LocaleStrings.VIBRATION | HEADINGMARKER), 
				LocaleStrings.ON, 
				(short)(LocaleStrings.SOUND | HEADINGMARKER), 
				LocaleStrings.ON
		},

		
		// State16 - Lunar levels
		new short[0],
		

		// State17 - Missile game options			
		new short[]
		{
			(short)(LocaleStrings.VIBRATION | HEADINGMARKER), 
				LocaleStrings.ON, 
				(short)(LocaleStrings.SOUND | HEADINGMARKER), 
				LocaleStrings.ON
		},

		
		// State18 - Missile levels
		new short[0]
	};

	
	// currently displayed menu
	public int menuState;
	// current selected entry
	public int selectedItem;
	
	
	// cursor position in name entry
	private int nameCursor = 0;
	// buffer for name entry - 3 characters
	private StringBuffer nameBuffer = new StringBuffer("___");
	
	
	// default high score names and scores
	private String[] defaultNames = new String[]
	{ 	
		"AAA",
		"BBB", 
		"CCC",
		"DDD",
		"EEE", 
		"FFF",
		"GGG", 
		"HHH",
		"III",
		"JJJ"
	};
	/**
	 * One row per game, indexed by canvas.game, with ten descending scores.
	 */
	private int[][] defaultScores = new int[][] 
	{ 
		{ 500, 450, 400, 350, 300, 250, 200, 150, 100, 50 },
		{ 500, 450, 400, 350, 300, 250, 200, 150, 100, 50 },
		{ 5000, 4500, 4000, 3500, 3000, 2500, 2000, 1500, 1000, 500 }
	};
	
	
    // current high scores
    public String[][] playerNames = 
    {
        {
        	"AAA", 
        	"BBB", 
        	"CCC", 
        	"DDD", 
        	"EEE", 
        	"FFF", 
        	"GGG", 
        	"HHH", 
        	"III", 
        	"JJJ"
        },
    	{ 
    		"AAA", 
    		"BBB", 
    		"CCC", 
    		"DDD", 
    		"EEE", 
    		"FFF", 
    		"GGG", 
    		"HHH", 
    		"III", 
    		"JJJ"
        },
    	{ 
    		"AAA", 
    		"BBB", 
    		"CCC", 
    		"DDD", 
    		"EEE", 
    		"FFF", 
    		"GGG", 
    		"HHH", 
    		"III", 
    		"JJJ"
        }
    };
    /**
     * Kept in descending order by insertHighScore and read by row in paint.
     */
    public int[][] highScores = 
    { 
    	{
    		500,
    		450,
    		400,
    		350,
    		300,
    		250,
    		200,
    		150,
    		100,
    		50
    	},
    	{
    		500, 
    		450, 
    		400, 
    		350, 
    		300, 	
    		250, 
    		200, 
    		150, 
    		100, 
    		50
        },
    	{ 
    		5000, 
    		4500, 
    		4000, 
    		3500, 
    		3000, 
    		2500, 
    		2000, 
    		1500, 
    		1000, 
    		500 
        }
    };
    
    
    // scroll offset for high score list
    public int scrollRow;
    // position of new high score in list
    public int newScoreRow;
    
    
    // music mode for each menu state (0 = none)
    private static final short[] stateMusic = new short[] 
    { 
    	0, 
    	0, 
    	1, 
    	1, 
    	1, 
    	1, 
    	2, 
    	1, 
    	1, 
    	1, 
    	1, 
    	1, 
    	0, 
    	1, 
    	1,
    	1, 
    	1, 
    	1, 
    	1 
    };
    
    
	// --------------------------------------------------------------------------------------------------------------------------------------
	// constructor
	// --------------------------------------------------------------------------------------------------------------------------------------
	public MenuScreen(final GameCanvas canvas)
	{
		// store reference to main canvas
		this.canvas = canvas;
		
		// determine whether this is a small or large display
		compact = false;
		// Fewer than 8 text rows counts as compact and rows get no spacing. Below 10 rows a row
		// gets an extra eighth of the font height, otherwise an extra quarter. With a 16-pixel
		// font, contentHeight 140 gives 8 rows and rowHeight 18; contentHeight 200 gives rowHeight
		// 20.
		if(canvas.contentHeight/canvas.fontHeight < 8)
		{
			compact = true;
			rowHeight = canvas.fontHeight;
		}
		else
		{
			if(canvas.contentHeight/canvas.fontHeight < 10) rowHeight = canvas.fontHeight + (canvas.fontHeight>>3);
			else rowHeight = canvas.fontHeight + (canvas.fontHeight>>2);
		}
				
		
		// load game logos
		try
		{	
			logoImages[0] = Image.createImage("/gfx/BreakoutLogo.png");
			logoImages[1] = Image.createImage("/gfx/LanderLogo.png");
			logoImages[2] = Image.createImage("/gfx/MissileLogo.png");
			
			logoWidth = logoImages[0].getWidth();
			logoHeight = logoImages[0].getHeight();
		}
		catch(IOException e) {} 
		
		
		// scale flags to the screen width
		flagScale = 100/(200/(canvas.width>>1));
		// Both divisions truncate, so the scale only takes coarse steps. Width 240 gives 200/120 =
		// 1, a scale of 100 and a 200x150 flag. Width 176 gives 200/88 = 2, a scale of 50 and a
		// 100x75 flag. Width 128 gives 200/64 = 3, a scale of 33 and a 66x49 flag.
		flagWidth = 200*flagScale/100;
		flagHeight = 150*flagScale/100;
		
		
		// work out how many items can be displayed at once
		visibleRows = canvas.contentHeight/rowHeight;
		
		
		// flag menu options that cannot currently be selected
		
		// breakout options
		menuItems[13][0] |= INACTIVEMARKER;
		// menuItems is static, so these flags are shared by every instance and are never cleared
		// here. The four shared vibration/sound rows are hidden on each game's options screen.
		menuItems[13][1] |= INACTIVEMARKER;
		menuItems[13][2] |= INACTIVEMARKER;
		menuItems[13][3] |= INACTIVEMARKER;
		
		// lander options
		menuItems[15][0] |= INACTIVEMARKER;
		menuItems[15][1] |= INACTIVEMARKER;
		menuItems[15][2] |= INACTIVEMARKER;
		menuItems[15][3] |= INACTIVEMARKER;
		
		// missile options
		menuItems[17][0] |= INACTIVEMARKER;
		menuItems[17][1] |= INACTIVEMARKER;
		menuItems[17][2] |= INACTIVEMARKER;
		menuItems[17][3] |= INACTIVEMARKER;
		
		
		// set menu item hidden flags
		if(!canvas.sound.isVibrating())
		{
			menuItems[2][0] |= INACTIVEMARKER;
			menuItems[2][1] |= INACTIVEMARKER;
		}
		if(!canvas.sound.isSoundSupported())
		{
			menuItems[2][2] |= INACTIVEMARKER;
			menuItems[2][3] |= INACTIVEMARKER;
		}
		// no sound / vibration - disable settings menu
		if(!canvas.sound.isVibrating() && !canvas.sound.isSoundSupported())
		{
			// With neither feature available the settings entry on the logo screen is hidden.
			// paint for state 1 tests the same condition when deciding whether to draw that row.
			menuItems[1][1] |= INACTIVEMARKER;
		}
	}
	
	
	// --------------------------------------------------------------------------------------------------------------------------------------
	// custom state handlers
	// --------------------------------------------------------------------------------------------------------------------------------------
	void updateSplash()
	{
		// update timer
		if(splashIndex < 0) --splashTimer;
		else splashTimer -= canvas.frameTime;

		
		// check if finished
		if(splashTimer <= 0 || splashIndex >= 0 && canvas.keyFire)
		{
			// reset key state
			canvas.keyFire = false;
			
			
			// free splash image
			splashImage = null;
			// The old image is released and collected before the next one loads, so two splash
			// images are not held together.
			System.gc();

			
			// reset timer
			splashTimer = 4000;

			
			// show next splash
			++splashIndex;
			// After the third splash the games are initialised and the main menu opens.
			if(splashIndex < 3)
			{
				// show splash
				try
				{
					// load splash image
					if(splashIndex == 0) splashImage = Image.createImage("/gfx/iFone_128x128.png");
					else if(splashIndex == 1) splashImage = Image.createImage("/gfx/Atari_128x128.png");
					else if(splashIndex == 2) splashImage = Image.createImage("/gfx/Game_101x80.png");
				}
				catch(Exception e) 
				{
					// A failed load still shows that splash's background for the full time.
					splashImage = null;
					System.gc();
				}
			}
			else
			{
				// prepare games
				canvas.breakout.init();
				canvas.lander.init();
				canvas.missile.init();

				
				// menu
				showMainMenu();
			}
			
			
			// refresh display
			canvas.repaint = true;
		}
	}
	
	
	/**
	 * Draws nothing before the first splash has been chosen (index -1).
	 */
	void drawSplash(final Graphics g)
	{
		// set clip
		g.setClip(0, 0, canvas.width, canvas.height);
		
		
		// draw splash screen
		if(splashIndex >= 0)
		{
			// fill background
			g.setColor(splashBackgrounds[splashIndex]);
			g.fillRect(0, 0, canvas.width, canvas.height);
			
			
			// draw image
			if(splashImage != null) g.drawImage(splashImage, canvas.centerX, canvas.height>>1, Graphics.VCENTER | Graphics.HCENTER);
			
			
			// soft keys
			canvas.drawSoftKeys(null, GameCanvas.SOFTKEY_SELECT, -1);
		}
	}
	
	
	// --------------------------------------------------------------------------------------------------------------------------------------
	// menu control helpers
	// --------------------------------------------------------------------------------------------------------------------------------------
	public void showTitle()
	{
		// show title menu
		canvas.repaint = true;
		canvas.mode = 1;
		menuState = 0;
		selectedItem = 0;

		
		// allow the music to restart
		canvas.musicStarted = false;
	}
	
	
	public void stopSound()
	{
		canvas.music.stop();
	}
	
	
	public void showGameMenu()
	{
		// show game menu
		canvas.repaint = true;
		canvas.mode = 1 ;
		menuState = 4;

		
		// restore selected option
		if(!canvas.savedGame[canvas.game])
		{
			// no saved game - disable continue option for this game type
			menuItems[4][0] |= INACTIVEMARKER;
			selectedItem = 1;
		}
		else
		{
			menuItems[4][0] &= ~INACTIVEMARKER;
			selectedItem = 0;
		}
		keepSelectionVisible(menuState, selectedItem);
		
		
		// stop sound
		canvas.sound.stopSound();
	}
	
	
	private void exitProgram()
	{
		// stop sound
		canvas.sound.stopSound();
		
		// update state
		canvas.exitRequested = true;
	}
	
	
	/**
	 * Value rows 1 and 3 hold ON or OFF, and that string id is itself the stored state. Returns
	 * false for headings and for index 4 or above, which callers pass on to the game's
	 * updateOption as index minus 4. An unsupported feature still returns true without changing
	 * anything.
	 */
	private final boolean toggleOption(final int st, final int i)
	{
		// don't allow selection of game-specific menu items
		if(i >= 4) return false;


		// handle sound on/off option
		switch(i)
		{
		case 1:	// vibration 
			if(canvas.sound.isVibrating())
			{
				// turn vibration on/off
				if(menuItems[st][1] == LocaleStrings.ON)
				{
					// turn vibration off
					canvas.vibrationOn = false;
					menuItems[st][1] = LocaleStrings.OFF;
				}
				else 
				{
					// vibrate
					canvas.vibrationOn = true;
					
					canvas.sound.vibrate(75, 200);
					menuItems[st][1] = LocaleStrings.ON;
				}
			}
			break;
		
			
		case 3:	// sound 
			if(canvas.sound.isSoundSupported())
			{
				// turn sound on/off
				if(menuItems[st][3] == LocaleStrings.ON)
				{
					// turn sound off
					canvas.sound.stopSound();
					canvas.soundOn = false;
					menuItems[st][3] = LocaleStrings.OFF;
				}
				else 
				{
					// turn sound on
					canvas.soundOn = true;
					
					// Switching sound on plays the title tune straight away.
					canvas.sound.playSound(SoundPlayer.TITLE_TUNE, 64, 0);
					menuItems[st][3] = LocaleStrings.ON;
				}
			}
			break;
			
			
		// can't change any other options
		default:	return false;
		}

		
		// updated
		canvas.repaint = true;
		return true;
	}
	
	
	// --------------------------------------------------------------------------------------------------------------------------------------
	// menu input
	// --------------------------------------------------------------------------------------------------------------------------------------
	public void update()
	{
		// Snapshot used at the end to repaint only when something visible changed.
		int oldState = menuState;
		int oldSelectedItem = selectedItem;
		int oldGame = canvas.game;
		int oldScrollOffset = scrollOffset;
		int oldFirstItem = firstItem;
		int oldScrollRow = scrollRow;


		// ensure appropriate music plays
		canvas.music.select(stateMusic[menuState]);
		// The title tune is restarted whenever sound is idle, except on the language screen and
		// the "please wait" screen.
		if(!canvas.sound.isPlaying() && menuState != 12 && menuState != 0)
		{
			canvas.musicStarted = false;
		
			canvas.sound.playSound(SoundPlayer.TITLE_TUNE, 64, 0);
		}
		// Every state with music repaints each frame so the music effect animates.
		if(stateMusic[menuState] != 0)
		{
			canvas.music.update();
			canvas.repaint = true;
		}
		

		// anim - slide titles in/out
		if(menuState == 1 || menuState == 0)
		{
			if(sliding)
			{
				//~~~~~~~~ TIMING CONSTANT ~~~~~~~~//
				for(int i = 0; i < 2; ++i)
				{
					// Eases toward the target by a third of the remaining distance each frame,
					// then one pixel at a time once fewer than 3 pixels remain. From 120 toward
					// 300 the steps are 60, 40, 26 and so on.
					int steps = (slideTo[i] - slideX[i])/3;
					if(steps == 0)
					{
						if(slideTo[i] > slideX[i]) ++slideX[i];
						else --slideX[i];
					}
					else slideX[i] += steps;
				}
				// Outgoing and incoming items cover equal distances, so the slide ends as soon as
				// either one arrives.
				if(slideX[0] == slideTo[0] || slideX[1] == slideTo[1]) sliding = false;
				
				
				// refresh display
				canvas.repaint = true;
				
				
				// fade between shapes
				//~~~~~~~~ TIMING CONSTANT ~~~~~~~~//
				slideAlpha[0] -= 24;
				// Alpha changes by 24 per frame and is clamped to 0..256, so a full fade takes 11
				// frames. 256 means unfaded colour in drawShape.
				if(slideAlpha[0] < 0) slideAlpha[0] = 0;
				slideAlpha[1] += 24;
				if(slideAlpha[1] > 256) slideAlpha[1] = 256;
			}
		}
		
		
		// update selection
		if((((menuState == 1 || menuState == 0) && !sliding) || (menuState != 1 && menuState != 0))
				&& menuItems[menuState].length > 1)
		{
			// Up/down are ignored during a slide on states 0 and 1, and on states with a single
			// item. The logo screen uses them to move between logo (0), settings (1) and credits
			// (2).
			if(canvas.keyUp) selectedItem = moveSelection(menuState, selectedItem, true);
			else if(canvas.keyDown) selectedItem = moveSelection(menuState, selectedItem, false);
		}
		
		
		// update current state
		switch(menuState)
		{
		
		
			// language select
		case 0:
			// redraw blinking arrows regularly
			if((GameCanvas.frame & 0x03) == 0) canvas.repaint = true;
			
			
			// update logic
			if(!sliding)
			{
				// swap states
				if(canvas.keyFire) canvas.mode = 0;
				
				
				// move shapes
				if(canvas.keyLeft)	// left, to right shape
				{
					// slide shape right
					sliding = true;
					// Slot 0 is the outgoing shape and slot 1 the incoming one. The language index
					// wraps over the five flags in flagShapes.
					slideFrom[0] = GameCanvas.language; 
					slideX[0] = canvas.centerX;
					slideTo[0] = canvas.width + (flagWidth>>1);
					slideAlpha[0] = 256;
					if(--GameCanvas.language < 0) GameCanvas.language = 4;
					
					
					// slide new shape in
					slideFrom[1] = GameCanvas.language;
					// The new shape starts half a flag width beyond the edge, so it enters fully
					// off-screen.
					slideX[1] = -(flagWidth>>1);
					slideTo[1] = canvas.centerX;
					slideAlpha[1] = 0;
				}
				else if(canvas.keyRight)	// right, to left shape
				{
					// slide shape to left
					sliding = true;
					slideFrom[0] = GameCanvas.language; 
					slideX[0] = canvas.centerX;
					slideTo[0] = -(flagWidth>>1);
					slideAlpha[0] = 256;
					if(++GameCanvas.language >= 5) GameCanvas.language = 0;


					// slide new shape in
					slideFrom[1] = GameCanvas.language;
					slideX[1] = canvas.width + (flagWidth>>1);
					slideTo[1] = canvas.centerX;
					slideAlpha[1] = 0;
				}
			}
			break;

	
			// responsive logo
		case 1:
			// redraw blinking arrows regularly
			if((GameCanvas.frame & 0x03) == 0) canvas.repaint = true;
			
			
			// update logic
			if(!sliding)
			{
				// menu selection
				if(canvas.keyFire)	// fire
				{
					switch(selectedItem)
					{
					case 0:
						// game logo selected
						if(!canvas.savedGame[canvas.game])
						{
							// no saved game - disable continue option
							menuItems[4][0] |= INACTIVEMARKER;
							setState(4, 1);
						}
						else 
						{
							menuItems[4][0] &= ~INACTIVEMARKER;
							setState(4, 0);
						}
						
						
						// hide game options if this game has none
						if(!hasGameOptions[canvas.game]) menuItems[4][2] |= INACTIVEMARKER;
						else menuItems[4][2] &= ~INACTIVEMARKER;
						keepSelectionVisible(menuState, selectedItem);
						break;
					
					// Starts from row 0, a heading, and moves down to the first visible value row.
					case 1:
						// show settings menu
						setState(2, moveSelection(2, 0, false));
						break;
						
						
					case 2:
						// show the credits
						setState(3, 0);
                        wrapText(LocaleStrings.getString(LocaleStrings.CREDITS_TEXT), canvas.width);
						break;
						
					default:
						break;
					}
				}
				else if(canvas.keyLeft && selectedItem == 0)	// left or right
				{
					// slide logo right
					sliding = true;
					slideFrom[0] = canvas.game; 
					slideX[0] = canvas.centerX;
					slideTo[0] = canvas.width + (logoWidth>>1);
					if(--canvas.game < 0) canvas.game = canvas.GAME_COUNT - 1;
					
					
					// slide new logo in
					slideFrom[1] = canvas.game;
					slideX[1] = -(logoWidth>>1);
					slideTo[1] = canvas.centerX;
				}
				else if(canvas.keyRight && selectedItem == 0)	// left or right
				{
					// slide logo left
					sliding = true;
					slideFrom[0] = canvas.game; 
					slideX[0] = canvas.centerX;
					slideTo[0] = -(logoWidth>>1);
					if(++canvas.game >= canvas.GAME_COUNT) canvas.game = 0;


					// slide new logo in
					slideFrom[1] = canvas.game;
					slideX[1] = canvas.width + (logoWidth>>1);
					slideTo[1] = canvas.centerX;
				}
			}
			

			// leave the program
			if(canvas.keyBack) exitProgram();
			break;

			
			// settings menu
		case 2:
			// menu selection
			if(canvas.keyFire) toggleOption(menuState, selectedItem);
			else if(canvas.keyBack)	// back
			{
				setState(1, 1);
				keepSelectionVisible(menuState, selectedItem);
			}
			break;

			
			// credits, help and controls screen
		case 3:
		case 9:
		case 10:
			// back
			if(canvas.keyBack)
			{
				// The targets 8 and 1 are none of 3, 9 or 10, so at most one of these branches
				// runs.
				if(menuState == 9)
				{
					setState(8, 0);
					keepSelectionVisible(menuState, selectedItem);
				}
				if(menuState == 10)
				{
					setState(8, 1);
					keepSelectionVisible(menuState, selectedItem);
				}
				if(menuState == 3)
				{
					setState(1, 2);
					keepSelectionVisible(menuState, selectedItem);
				}
				clearWrappedText();
			}
			else if(canvas.keyUp)	// scroll up
			{
				if(scrollOffset > 0) --scrollOffset;
			}
			else if(canvas.keyDown)	// scroll down
			{
				// Scrolling stops when the last line reaches the bottom row. Text that fits needs
				// no scrolling.
				if(scrollOffset < lineCount - visibleRows) ++scrollOffset;
			}
			break;

			
			// game menu
		case 4:
			// menu selection
			if(canvas.keyFire)	// fire
			{
				switch(selectedItem)
				{
					// continue
					case 0:
						// stop sound
						canvas.sound.stopSound();
						
						
						// return to game
						canvas.resumeGame();
						break;

						
					// newGame
					case 1: 
					{
						// skip level selection if only one level
						int selectionItemCount = 0;
						if(canvas.game == 0) selectionItemCount = menuItems[14].length;
						else if(canvas.game == 1) selectionItemCount = menuItems[16].length;
						else if(canvas.game == 2) selectionItemCount = menuItems[18].length;
						// A level list with more than one row offers a choice. Otherwise the game
						// starts at level 0.
						if(selectionItemCount > 1)
						{
							if(canvas.game == 0) setState(14, 0);
							else if(canvas.game == 1) setState(16, 0);
							else if(canvas.game == 2) setState(18, 0);
							keepSelectionVisible(menuState, selectedItem);
						}
						else 
						{
							// stop sound
							canvas.sound.stopSound();
							
							
							// start game from level 0
							canvas.startGame(0);
						}
						break;
					}
					
						
					// bring up game options
					case 2: 
						if(hasGameOptions[canvas.game])
						{
							// view options
							if(canvas.game == 0)
							{
								setState(13, moveSelection(13, 0, false));
							}
							else if(canvas.game == 1)
							{
								setState(15, moveSelection(15, 0, false));
							}
							else if(canvas.game == 2)
							{
								setState(17, moveSelection(17, 0, false));
							}
							keepSelectionVisible(menuState, selectedItem);
						}
						break;
						
					// change to instructions
					case 3: 
					{
						setState(8, 0);
						keepSelectionVisible(menuState, selectedItem);
						break;
					}
					
						
					// change to high scores
					case 4: 
					{
						setState(5, 0);
						break;
					}
					
					default:
						break;
				}
			}
			else if(canvas.keyBack)	// back to logo screen
			{
				setState(1, 0);
				keepSelectionVisible(menuState, selectedItem);
			}
			break;
			
			
		// high scores
		case 5:
			// menu selection
			if(canvas.keyFire)
			{
				switch(selectedItem)
				{
					case 0:
						// show high scores
						setState(6, 0);
						scrollRow = 0;
						newScoreRow = -1;
						break;

						
					case 1: 
						// check if we are sure
						setState(7, 2);
						keepSelectionVisible(menuState, selectedItem);
						break;
						
					default:
						break;
				}
			}
			else if(canvas.keyBack)	// back
			{
				setState(4, 4);
				keepSelectionVisible(menuState, selectedItem);
			}
			break;
		
			
		// high scores screen
		case 6:
		{
			// Must match the row count paint uses for state 6. Example: rowHeight 20 and
			// contentHeight 160 give y clamped to 4, 7 visible rows, and scrolling over rows 0..3.
			int h = 10*rowHeight;
			int y = canvas.centerY - (h>>1);
			if(y < 0) y = 4;
			int rowsVisible = (canvas.contentHeight - y)/rowHeight;

			
			// continue/back to game
			if(canvas.keyFire)	// fire
			{
				// return to main
				setState(4, 1);
				keepSelectionVisible(menuState, selectedItem);
			}
			else if(canvas.keyBack)	// back
			{
				setState(5, 0);
				keepSelectionVisible(menuState, selectedItem);
			}
			else if(canvas.keyUp)
			{
				if(scrollRow > 0) --scrollRow;
			}
			else if(canvas.keyDown)
			{
				if(scrollRow < 10 - rowsVisible) ++scrollRow;
			}
			break;
		}
		
	
		// are you sure screen
		case 7:
			// Only YES (index 3) clears, and only for the current game. NO and back both return
			// with the clear option selected.
			if(canvas.keyFire)	// fire
			{
				// reset high scores
				if(selectedItem == 3) resetHighScores();
				
				setState(5, 1);
				keepSelectionVisible(menuState, selectedItem);
			}
			else if(canvas.keyBack)	// back
			{
				setState(5, 1);
				keepSelectionVisible(menuState, selectedItem);
			}
			break;
			
			
		// instructions menu
		case 8:
			// menu selection
			if(canvas.keyFire)	// fire
			{
				if(selectedItem == 0)	// instructions
				{
					setState(9, 0);

					if(canvas.game == 0)	// instructions
                    {
                        wrapText(LocaleStrings.getString(LocaleStrings.BREAKOUT_HELP), canvas.width);
                    }
					else if(canvas.game == 1)
                    {
                        wrapText(LocaleStrings.getString(LocaleStrings.LANDER_HELP), canvas.width);
                    }
					else if(canvas.game == 2)
                    {
                        wrapText(LocaleStrings.getString(LocaleStrings.MISSILE_HELP), canvas.width);
                    }
				}
				else	// controls
				{
					setState(10, 0);
					
					
					if(canvas.game == 0)	// instructions
                    {
                        wrapText(LocaleStrings.getString(LocaleStrings.BREAKOUT_CONTROLS_HELP), canvas.width);
                    }
					else if(canvas.game == 1)
                    {
                        wrapText(LocaleStrings.getString(LocaleStrings.LANDER_CONTROLS_HELP), canvas.width);
                    }
					else if(canvas.game == 2)
                    {
                        wrapText(LocaleStrings.getString(LocaleStrings.MISSILE_CONTROLS_HELP), canvas.width);
                    }
				}
			}
			else if(canvas.keyBack)	
			{
				// back
				setState(4, 3);
				keepSelectionVisible(menuState, selectedItem);
			}
			break;
			
			
			// name entry screen
		case 11:
		{
			// fire
			if(canvas.keyFire)	
			{
				// skip to next one
				if(nameCursor < 2)
				{
					// move to next slot
					++nameCursor;
					
					
					// refresh display
					canvas.repaint = true;
					// break leaves the switch, so the key flags are still cleared below.
					break;
				}
					
					
				// save the entered name for high score table
				if(canvas.game == 0) insertHighScore(canvas.breakout.score);
				else if(canvas.game == 1) insertHighScore(canvas.lander.score);
				else if(canvas.game == 2) insertHighScore(canvas.missile.score);
				
				
				// display new high scores
				setState(6, 0);
				
				
				// reset to first cursor position
				nameCursor = 0;
			}
			else
			{
				// The letter cycle wraps both ways, and '_' at index 0 marks an empty slot.
				// nameBuffer keeps the last name, so the next entry starts from it.
				String letters = "_ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ0123456789,. ";
				int selectedLetterIndex = letters.indexOf(nameBuffer.charAt(nameCursor));
				// the letter goes back to the slot it was read from, not the one the cursor moves to
				final int letterSlot = nameCursor;


				if(canvas.keyLeft)	// left
				{
					if(nameCursor > 0)
					{
						// move to previous slot
						--nameCursor;
						
						
						// refresh display
						canvas.repaint = true;
					}
				}
				else if(canvas.keyRight)	// right
				{
					// reset key state
					canvas.keyRight = false;
					
					
					if(nameCursor < 2)
					{
						// move to next slot
						++nameCursor;
						
						
						// refresh display
						canvas.repaint = true;
					}
				}
				// Not chained to left/right, so a letter change and a cursor move can happen in
				// the same update.
				if(canvas.keyUp)	// up
				{
					++selectedLetterIndex;
					if(selectedLetterIndex > letters.length() - 1) selectedLetterIndex = 0;
					
					
					// refresh display
					canvas.repaint = true;
				}
				else if(canvas.keyDown)	// down
				{
					--selectedLetterIndex;
					if(selectedLetterIndex < 0) selectedLetterIndex = letters.length() - 1;

					
					// refresh display
					canvas.repaint = true;
				}

				
				// save changes to name buffer
				nameBuffer.setCharAt(letterSlot, letters.charAt(selectedLetterIndex));
			}
			break;
		}
	
		
		// please wait screen
		case 12:
			// refresh display
			canvas.repaint = true;
			// Counts down once per update and ends the program when it reaches zero.
			if(--endTimer <= 0) canvas.exitRequested = true;
			break;
		
	
		// Breakout options screen
		case 13:
			// menu selection
			if(canvas.keyFire) 	
			{
				if(!toggleOption(menuState, selectedItem))
				{
					// Rows past the four shared ones belong to the game. The returned string id
					// replaces the row's text.
					menuItems[menuState][selectedItem] = canvas.breakout.updateOption(selectedItem - 4, menuItems[menuState][selectedItem], false);
										
					
					// refresh display
					canvas.repaint = true;
				}
			}
			
			
			// cancel
			if(canvas.keyBack)	
			{
				// save and return
				setState(4, 2);
				keepSelectionVisible(menuState, selectedItem);
				
				
				// refresh display
				canvas.repaint = true;
			}
			break;
			
			
		// level select
		case 14:
		case 16:
		case 18:
			// start level
			if(canvas.keyFire)	
			{
				// stop sound channels
				canvas.sound.stopSound();
				
				
				// reset key state
				canvas.keyFire = false;
				
				
				// start game at selected level
				canvas.startGame(selectedItem);
			}
			
			
			// cancel
			else if(canvas.keyBack)	
			{
				// reset key state
				canvas.keyBack = false;
				
				
				// return to main menu
				setState(4, 1);
				keepSelectionVisible(menuState, selectedItem);
				
				
				// refresh display
				canvas.repaint = true;
			}
			break;
			
			
		// Lunar options screen
		case 15:
			// menu selection
			if(canvas.keyFire) 	
			{
				if(!toggleOption(menuState, selectedItem))
				{
					menuItems[menuState][selectedItem] = canvas.lander.updateOption(selectedItem - 4, menuItems[menuState][selectedItem], false);
										
					
					// refresh display
					canvas.repaint = true;
				}
			}
			
			
			// cancel
			if(canvas.keyBack)	
			{
				// save and return
				setState(4, 2);
				keepSelectionVisible(menuState, selectedItem);
				
				
				// refresh display
				canvas.repaint = true;
			}
			break;
			

		// Missile options screen
		case 17:
			// menu selection
			if(canvas.keyFire) 	
			{
				if(!toggleOption(menuState, selectedItem))
				{
					menuItems[menuState][selectedItem] = canvas.missile.updateOption(selectedItem - 4, menuItems[menuState][selectedItem], false);
										
					
					// refresh display
					canvas.repaint = true;
				}
			}
			
			
			// cancel
			if(canvas.keyBack)	
			{
				// save and return
				setState(4, 2);
				keepSelectionVisible(menuState, selectedItem);
				
				
				// refresh display
				canvas.repaint = true;
			}
			break;
			

		// all other menus
		default:
			break;
		}

		
		// reset menu input
		if(canvas.keyFire) canvas.keyFire = false;
		// Every key press is consumed by a single update.
		if(canvas.keyBack) canvas.keyBack = false;
		if(canvas.keyUp) canvas.keyUp = false;
		if(canvas.keyDown) canvas.keyDown = false;
		if(canvas.keyLeft) canvas.keyLeft = false;
		if(canvas.keyRight) canvas.keyRight = false;
		
		
		// check for changes
		if(oldState != menuState || 
				oldSelectedItem != selectedItem ||
				oldGame != canvas.game ||
				oldScrollOffset != scrollOffset ||
				oldScrollRow != scrollRow ||
				oldFirstItem != firstItem ||
				canvas.mode != 1) canvas.repaint = true;
	}
	

	/**
	 * Does not touch firstItem; callers follow with keepSelectionVisible when the target is a
	 * list.
	 */
	private void setState(final int state, final int selection)
	{
		// set current state
		menuState = state;
		
		
		// display and selection
		selectedItem = selection;
	}
	
	
	/**
	 * firstItem and visibleRows count raw array indexes, hidden items included, while drawMenuList
	 * skips hidden rows.
	 */
	private void keepSelectionVisible(final int state, final int selected)
	{
		if(menuItems[state].length <= visibleRows)
		{
			// all items fit, show them all
			firstItem = 0;
			return;
		}
		
		
		// When scrolling up, the heading directly above is pulled into view too, so a value row is
		// never shown without its label.
		if(selected < firstItem)
		{
			// scroll to selected item
			firstItem = selected;
			
			
			// try and show the heading above it too
			if(selected > 0 && (menuItems[state][selected - 1] & HEADINGMARKER) != 0) --firstItem;
		}
		else if(selected >= firstItem + visibleRows)
		{
			// scroll as selection moves off bottom of list
			firstItem = selected - visibleRows + 1;
		}
	}
	

	/**
	 * Steps up or down with wraparound, skipping hidden items and headings. The start item is
	 * tested last. Returns -1 when every item is inactive, and -1 leaves firstItem unchanged. The
	 * state must have at least one item, because with none the wrap index is -1. Example: in
	 * settings, moving up from 1 passes heading 0, wraps, and lands on 3.
	 */
	private int moveSelection(final int state, int selected, final boolean up)
	{
		// check for all items deactivated
		final int count = menuItems[state].length;
		// Bounds the search to one full lap so an all-inactive menu cannot loop forever.
		int testItems = count;
		

		// move selection to previous or next item
		while(true)
		{
			// move up or down one
			if(up)
			{
				if(selected > 0) --selected;
				else selected = count - 1;
			}
			else 
			{
				if(selected < count - 1) ++selected;
				else selected = 0;
			}
			
			
			// we've found a new active item if we move here
			if((menuItems[state][selected] & (INACTIVEMARKER | HEADINGMARKER)) == 0)
			{
				// found a new active item
				break;
			}
			
			
			// check if we've run out
			if(--testItems == 0)
			{
				// ran out
				selected = -1;
				break;
			}
		}
		
		
		// update to keep new item on screen
		if(selected != -1) keepSelectionVisible(state, selected);
		
		
		return selected;
	}
	
	
	// --------------------------------------------------------------------------------------------------------------------------------------
	// painter
	// --------------------------------------------------------------------------------------------------------------------------------------
	private void drawMenuList(final Graphics g)
	{
		// count the number of active items and the number of items to display
		int activeCount = 0;
		for(int i = 0; i < menuItems[menuState].length; ++i)
		{
			// count current item
			if((menuItems[menuState][i] & INACTIVEMARKER) == 0) ++activeCount;
		}
		
		
		// show active items
		int y = (canvas.contentHeight - (rowHeight*Math.min(activeCount, visibleRows)))>>1;
		int j = 0;
		// Walks from firstItem past hidden rows until enough active rows are drawn. It therefore
		// relies on at least min(activeCount, visibleRows) active items existing from firstItem
		// onward.
		for(int i = firstItem; j < Math.min(activeCount, visibleRows); ++i)
		{
			// only show active items
			if((menuItems[menuState][i] & INACTIVEMARKER) == 0)
			{
				// show current option
				drawMenuItem(g, menuItems[menuState][i], y, selectedItem == i);
				
				
				// next line
				y += rowHeight;
				++j;
			}
		}
		
		
		// scroll bar
		drawScrollBar(g, activeCount, visibleRows, firstItem, canvas.width, 0, canvas.contentHeight);
	}
	
	
	/**
	 * Flag bits are stripped to get the string id. Headings are drawn in orange-red.
	 */
	void drawMenuItem(final Graphics g, int item, final int y, final boolean selected)
	{
		// get item
		final String s = LocaleStrings.getString(item & ~(INACTIVEMARKER | HEADINGMARKER));


		// show selected item
		if(selected)
		{
			// selection
			g.setColor(0xa00000);
			g.fillRect(0, y + 1, canvas.width, canvas.fontHeight);
		}


		// draw item
		canvas.drawText(g, s, canvas.centerX, y, Graphics.TOP | Graphics.HCENTER, 
				(item & HEADINGMARKER) != 0 ? 0xdd4420 : 0xffffff, false);
	}
	
	
	void drawScrollBar(final Graphics g, final int items, final int visible, final int offset,
	        final int x, final int y, final int h)
	{
		// only needed when not all items fit
		if(visible < items) 
		{
			final int barX = x - 3;
			
			
			// slider bar
			g.setColor(0xc0c0c0);
			g.fillRect(barX, y, 3, h);


			// slider button
			final int shift = 4;
			int sY;
			// Fixed point with 4 fraction bits keeps small ratios from truncating to zero. With h
			// 160, items 20, offset 6: 320/6 = 53 and 2560/53 gives sY 48. An offset of 0 is
			// special-cased so the division never sees zero.
			if(offset <= 0) sY = 0;
			else sY = (h<<shift)/((items<<shift)/offset);
			// Same example with 8 visible: 320/8 = 40 and 2560/40 gives sH 64, matching 160*8/20.
			int sH = (h<<shift)/((items<<shift)/visible);
			// Keeps the thumb inside the track when rounding pushes it past the bottom.
			if(y + sY + sH > y + h) sH = (y + h) - (y + sY);
			// At the last page the thumb is pinned to the bottom so rounding never leaves a gap.
			if(offset + visible >= items) sY = h - sH;
			g.setColor(0xff0000);
			g.fillRect(barX, y + sY, 3, sH);
		}
	}

	
	/**
	 * Splits text into at most 90 lines that fit within w minus a 6-pixel margin, and resets the
	 * scroll to the top. Text past the 90th line is dropped. The buffer array is allocated once
	 * and kept until clearWrappedText.
	 */
	void wrapText(String text, final int w)
	{
		// reset to top
		scrollOffset = 0;
		
		
		// clear text array
		lineCount = 0;
		if(text == null || text.length() == 0) return;
		
		
		// allocate and initialize wrapped line Strings
		if(wrappedLines == null)
		{
			// allocate 
			wrappedLines = new StringBuffer[90];
			for(int i = 0; i < 90; ++i) wrappedLines[i] = new StringBuffer();
		}


		int x = 6;
		int i = 0;
		while(true)
		{
			// word wrap text to screen width
			int wordWidth = 0;


			// strip out a leading line break or space
			StringBuffer wrappedLine = new StringBuffer();
			// Each line drops one leading space or line break. Consecutive breaks therefore
			// produce empty lines.
			char c = text.charAt(i);
			if(c == ' ' || c == '\n') ++i;
			// a space or line break at the very end leaves no more text
			if(i == text.length()) return;


			// get enough characters to exhaust current display width
			while(true)
			{
				// get current word
				StringBuffer word = new StringBuffer();
				// j marks the start of the word, including the space before it, so a word that
				// does not fit can be rewound and start the next line.
				final int j = i;
				c = text.charAt(i);
				do
				{
					if(c != '\n')
					{
						word.append(c);
						++i;
						++wordWidth;
						try
						{
							// Reading past the end yields 0, which acts as the end-of-text marker
							// for the checks below.
							c = text.charAt(i);
						}
						catch(IndexOutOfBoundsException e) { c = 0; }
					}
				}
				while(c != ' ' && c != 0 && c != '\n');


				// add word to line if it fits
				final int lineWidth = canvas.stringWidth(wrappedLine.toString() + word.toString());
				// Strictly less than, so a line exactly as wide as the space counts as overflow.
				if(lineWidth < w - x)
				{
					// add word to line
					wrappedLine.append(word.toString());
				}
				else
				{
					// word starts the next line
					i = j;
					// Rewinding reloads c, which is the separator before the word, so the
					// end-of-text test below does not fire early.
					c = text.charAt(i);
				}
				word = null;


				// check for overflow
				if(lineWidth >= w - x || c == 0 || c == '\n')
				{
					// A line ends on overflow, a line break or end of text. Wrapping stops after
					// 90 lines or at end of text.
					wrappedLines[lineCount] = wrappedLine;
					wrappedLine = null;
					
					
					// line filled, move to next one
					++lineCount;


					// move to next line unless all lines or characters are used
					if(lineCount < 90 && c != 0) break;
					return;
				}
			}
		}
	}
	
	
	void drawWrappedText(final Graphics g, final int offset, final int col, final boolean bold)
	{
		// page through wrapped text
		int l = Math.min(visibleRows, lineCount);
		int y = (canvas.contentHeight - (rowHeight*l))>>1;


		// draw text selection
		if(col != -1) g.setColor(col);


		// draw wrapped text lines
		int j = offset;
		// Clamps a stale offset to the last line. The lineCount check below guards the empty case,
		// where j would be -1.
		if(j >= lineCount) j = lineCount - 1;
		if(lineCount > 0)
		{
			for(int i = 0; i < Math.min(l, lineCount); y += rowHeight, ++i, ++j)
			{
				canvas.drawText(g, wrappedLines[j].toString(), canvas.centerX - 2, y, 
						Graphics.TOP | Graphics.HCENTER, -1, bold);
			}
		}


		// scroll bar
		drawScrollBar(g, lineCount, visibleRows, scrollOffset, canvas.width, 0, canvas.contentHeight);
	}
	
	
	void clearWrappedText()
	{
		// release text array lines
		if(lineCount > 0)
		{
			// release Strings
			for(int i = 0; i < 90; ++i) wrappedLines[i] = null;
			wrappedLines = null;
			lineCount = 0;
		}
	}
	

	/**
	 * Shape coordinates lie on a 200x150 flag centred at (x, y) and are scaled by flagScale
	 * percent. The clip keeps thick diagonal strokes inside the flag rectangle.
	 */
	void drawShape(final Graphics g, final int shape, final int x, final int y, final int alpha)
	{
		// clip to the flag area
		final int w = 200*flagScale/100;
		final int h = 150*flagScale/100;
		g.setClip(x - (w>>1), y - (h>>1), w, h);
		
		
		for(int i = 0; i < flagShapes[shape].length; i += 7)
		{
			// set colour, faded by alpha (-1 keeps the previous colour)
			if(flagShapes[shape][i + 4] != -1)
			{
				// A colour of -1 keeps the previous part's colour, which is already faded.
				// Otherwise each channel is scaled by alpha/256: 0xff0000 at alpha 128 becomes
				// 0x7f0000.
				if(alpha == 256) g.setColor(flagShapes[shape][i + 4]);
				else g.setColor(((((flagShapes[shape][i + 4] & 0xff0000)>>16)*alpha>>8)<<16)
						| ((((flagShapes[shape][i + 4] & 0xff00)>>8)*alpha>>8)<<8)
						| (((flagShapes[shape][i + 4] & 0xff)*alpha)>>8));
			}
			
			
			if(flagShapes[shape][i + 5] == 0)
			{
				// filled rectangle
				g.fillRect(x + flagShapes[shape][i]*flagScale/100, y + flagShapes[shape][i + 1]*flagScale/100,
						flagShapes[shape][i + 2]*flagScale/100, flagShapes[shape][i + 3]*flagScale/100);
			}
			else
			{
				// thick line
				final int x0 = flagShapes[shape][i]*flagScale/100;
				final int y0 = flagShapes[shape][i + 1]*flagScale/100;
				final int x1 = flagShapes[shape][i + 2]*flagScale/100;
				final int y1 = flagShapes[shape][i + 3]*flagScale/100;
				int sx = x + x0;
				final int sy = y + y0;
				int ex = x + x1;
				final int ey = y + y1;
				final int dx = x0 - x1;
				final int dy = y0 - y1;
				
				
				// nudge the start of non-diagonal lines
				if(Math.abs(dx) != Math.abs(dy))
				{
					if(Math.abs(dx) > Math.abs(dy))
					{
						if(dx < 0) ++sx;
						else --sx;
					}
					else if(dx < 0) --sx;
					else ++sx;
				}
				
				
				// repeat the line shifted right for thickness
				final int thickness = flagShapes[shape][i + 6]*flagScale/100;
				// Thickness is scaled like coordinates: 41 at scale 50 draws 20 one-pixel lines
				// side by side.
				for(int j = 0; j < thickness; ++j)
				{
					g.drawLine(sx, sy, ex, ey);
					++sx;
					++ex;
				}
			}
		}
		
		
		// restore clip
		g.setClip(0, 0, canvas.width, canvas.height);
	}
	
	
	void paint(final Graphics g)
	{
		// set clip
		g.setClip(0, 0, canvas.width, canvas.height);
		
		
		// fill background
		if(menuState == 0) g.setColor(0x000050);
		else g.setColor(0);
		g.fillRect(0, 0, canvas.width, canvas.height);


		// set font colour
		g.setColor(0xffffff);
		
		
		// set font
		g.setFont(canvas.font);

		
		// draw music effect
		if(stateMusic[menuState] != 0) canvas.music.paint(g);
		
		
		switch(menuState)
		{
			// language select
		case 0:
		{
			// Centres the flag plus two text lines vertically; y is the flag's centre.
			int y = canvas.centerY - ((flagHeight + (canvas.fontHeight<<1))>>1) + (flagHeight>>1);
			if(sliding)
			{
				for(int i = 0; i < 2; ++i) drawShape(g, slideFrom[i], slideX[i], y, slideAlpha[i]);
			}
			else
			{
				drawShape(g, GameCanvas.language, canvas.centerX, y, 0x100);


				// arrows
				g.setFont(canvas.largeFont);
				// Blinks with a period of 8 frames.
				if((GameCanvas.frame & 0x04) == 0)		// blink
				{
					// left and right arrows
					// Each arrow sits midway between the screen edge and the flag edge.
					canvas.drawText(g, "<", (canvas.centerX - (flagWidth>>1))>>1, y - (canvas.fontHeight>>1), 
							Graphics.TOP | Graphics.HCENTER, 0xffffff, false);
					canvas.drawText(g, ">", canvas.width - ((canvas.centerX - (flagWidth>>1))>>1), y - (canvas.fontHeight>>1), 
							Graphics.TOP | Graphics.HCENTER, 0xffffff, false);
				}


				// language name
				y += (flagHeight>>1) + canvas.fontHeight;
				// Relies on the five language-name string ids being consecutive, starting at
				// LANG_ENGLISH.
				canvas.drawText(g, LocaleStrings.getString(LocaleStrings.LANG_ENGLISH + GameCanvas.language), 
						canvas.centerX, y, Graphics.TOP | Graphics.HCENTER, 0xffffff, false);
				g.setFont(canvas.font);
			}
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, -1);
			break;
		}


		// responsive logo
		case 1:
		{
			// Centres the logo plus two menu rows; y is the logo's top edge.
			int y = canvas.centerY - ((logoHeight + (rowHeight<<1))>>1);
			if(sliding)
			{
				for(int i = 0; i < 2; ++i)
				{
					if(logoImages[slideFrom[i]] != null) g.drawImage(logoImages[slideFrom[i]], slideX[i], y, 
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			else
			{
				// game logo
				if(logoImages[canvas.game] != null) g.drawImage(logoImages[canvas.game], canvas.centerX, y, 
						Graphics.TOP | Graphics.HCENTER);


				if(selectedItem == 0)	// game
				{
					// draw box
					canvas.drawBox(g, canvas.centerX - (logoWidth>>1) - 3, y - 3, logoWidth + 5, logoHeight + 5, 0xff0000);


					// highlight game logo
					if((GameCanvas.frame & 0x04) == 0)		// blink
					{
						// left and right arrows
						g.setFont(canvas.largeFont);
						final int arrowY = y + (logoHeight>>1) - (canvas.largeFont.getHeight()>>1);
						canvas.drawText(g, "<", (canvas.centerX - (logoWidth>>1))>>1, arrowY, 
								Graphics.TOP | Graphics.HCENTER, 0xffffff, false);
						canvas.drawText(g, ">", canvas.width - ((canvas.centerX - (logoWidth>>1))>>1), arrowY, 
								Graphics.TOP | Graphics.HCENTER, 0xffffff, false);
						g.setFont(canvas.font);
					}
				}
			}


			// show options
			y += logoHeight + 8;
			
			
			// menu text
			if(canvas.sound.isSoundSupported() || canvas.sound.isVibrating())
			{
				// Same condition the constructor uses to hide the settings entry.
				drawMenuItem(g, menuItems[menuState][1], y, selectedItem == 1);
				y += rowHeight;
			}
			drawMenuItem(g, menuItems[menuState][2], y, selectedItem == 2);


			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_EXIT);
			break;
		}
				
	
		// settings menu
		case 2:
			// list
			drawMenuList(g);
			

			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;
		
			
		// credits screen
		case 3:
			// wrapped text
			drawWrappedText(g, scrollOffset, 0xffffff, false);
			canvas.drawSoftKeys(g, -1, GameCanvas.SOFTKEY_BACK);
			break;
		
	
		// game menu
		case 4:
			// list
			drawMenuList(g);
		
		
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;

			
		// high score options
		case 5:
			// list
			drawMenuList(g);
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;
			
			
		// high scores screen
		case 6:
		{
			// set headings and y start positions 
			int h = 10*rowHeight;
			int y = canvas.centerY - (h>>1);
			if(y < 0) y = 4;


			// number of visible rows
			int l = (canvas.contentHeight - y)/rowHeight;
			// Clamps to the ten rows and to the scroll range, which also bounds a scrollRow set by
			// insertHighScore.
			if(l > 10) l = 10;
			if(scrollRow > 10 - l) scrollRow = 10 - l;


			// show high scores
			drawScrollBar(g, 10, l, scrollRow, canvas.width, y, (canvas.contentHeight - y) - 4);
			final int x = 8;
			for(int j = scrollRow; j < scrollRow + l; ++j)
			{
				// highlight the new score
				if(j == newScoreRow) g.setColor(0xffff00);
				else g.setColor(0xffffff);

				// name
				canvas.drawText(g, playerNames[canvas.game][j], x, y, 
				        Graphics.TOP | Graphics.LEFT, -1, false);


				// score
				canvas.drawText(g, GameCanvas.formatScore(highScores[canvas.game][j]), 
				        canvas.width - x, y, 
				        Graphics.TOP | Graphics.RIGHT, -1, false);


				// go down one
				y += rowHeight;
			}
			// A newScoreRow of -1 means the list was opened from the menu, so it shows BACK rather
			// than OK.
			if(newScoreRow == -1) canvas.drawSoftKeys(g, -1, GameCanvas.SOFTKEY_BACK);
			else canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_OK, -1);
			break;
		}


		// are you sure
		case 7:
			// list
			drawMenuList(g);
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;

			
		// instructions menu
		case 8:
			// list
			drawMenuList(g);
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;
			

		// help screens
		case 9:
		case 10:
			// wrapped text
			drawWrappedText(g, scrollOffset, 0xffffff, false);
			canvas.drawSoftKeys(g, -1, GameCanvas.SOFTKEY_BACK);
			break;

			
			// entry screen
		case 11:
		{
			int y = canvas.centerY - (rowHeight*3);
			if(y < 0) y = 0;
			
			
			// high score message
			g.setColor(0xffff00);
			canvas.drawText(g, LocaleStrings.getString(LocaleStrings.ENTER_NAME_PROMPT), 
					canvas.centerX, y, 
					Graphics.TOP | Graphics.HCENTER, -1, false);
			
			y += rowHeight;
			canvas.drawText(g, LocaleStrings.getString(LocaleStrings.CURSOR_HINT), canvas.centerX, y, 
					Graphics.TOP | Graphics.HCENTER, -1, false);
			
			
			// draw name
			final int letterWidth = canvas.font.charWidth('W');
			// Three cells of 'W' width spaced 1.5 widths apart span 4 widths, so starting 2 widths
			// left of centre centres them.
			int x = canvas.centerX - (letterWidth<<1);
			y = canvas.centerY + 2 + (rowHeight>>1) + (rowHeight>>1);
			for(int i = 0; i < 3; ++i)
			{
				// show selected letter
				if(i == nameCursor)
				{
					g.setColor(0x0000ff);
					g.fillRect(x, y, letterWidth, canvas.fontHeight + 1);
				}
				g.setColor(0xffffff);
				
				
				// fetch current letter
				char c = nameBuffer.charAt(i);
				// Space is shown as '_' so an empty slot stays visible.
				if(c == ' ') c = '_';
				final String s = "" + c;
				canvas.drawText(g, s, x + (letterWidth>>1), y, 
						Graphics.TOP | Graphics.HCENTER, -1, false);
				x += letterWidth + (letterWidth>>1);
			}
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, -1);
			break;
		}

		
		// please wait screen
		case 12:
	        canvas.drawText(g, LocaleStrings.getString(LocaleStrings.PLEASE_WAIT), canvas.centerX, canvas.centerY - rowHeight, 
	        		Graphics.TOP | Graphics.HCENTER, 0xffffff, false);
	        canvas.drawText(g, LocaleStrings.getString(LocaleStrings.SAVING_DATA), canvas.centerX, canvas.centerY + rowHeight, 
	        		Graphics.TOP | Graphics.HCENTER, -1, false);
	
	        
	        // soft keys
	        canvas.drawSoftKeys(g, -1, -1);
			break;
			
		
		// Breakout options screen
		case 13:
			// list
			drawMenuList(g);
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;

		
		// level screens
		case 14:
		case 16:
		case 18:
			// list
			drawMenuList(g);
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;

		
		// Lunar and Missile options screens
		case 15:
		case 17:
			// list
			drawMenuList(g);
			
			
			// soft keys
			canvas.drawSoftKeys(g, GameCanvas.SOFTKEY_SELECT, GameCanvas.SOFTKEY_BACK);
			break;

		
		// do nothing
		default:
			break;
		}
	}
	
	
	/**
	 * Changes memory only; saveHighScores writes the result.
	 */
	void resetHighScores()
	{
		for(int j = 0; j < 10; ++j)
		{
			playerNames[canvas.game][j] = defaultNames[j];
			highScores[canvas.game][j] = defaultScores[canvas.game][j];
		}
	}
	
	
	/**
	 * The tenth entry is replaced unconditionally, then a bubble sort restores descending order.
	 * Only strictly smaller scores swap, so a tie keeps the new entry below the older one. The
	 * upward search from row 9 therefore finds the new entry.
	 */
	void insertHighScore(int score)
	{
		// save new score to the last entry in the high score array
		int g = canvas.game;
		highScores[g][9] = score;
		playerNames[g][9] = nameBuffer.toString();


		// go through the game's high score list and sort the results
		boolean swappedEntries;
		do 
		{
			swappedEntries = false;
			for(int j = 0; j < 9; ++j)
			{
				// swap entries if needed
				if(highScores[g][j] < highScores[g][j + 1])
				{
					// swap scores
					int oldScore = highScores[g][j];
					highScores[g][j] = highScores[g][j + 1];
					highScores[g][j + 1] = oldScore;
					
					
					// swap names
					String oldName = playerNames[g][j];
					playerNames[g][j] = playerNames[g][j + 1];
					playerNames[g][j + 1] = oldName;


					// flag swapped results
					swappedEntries = true;
				}
			}
		} 
		while (swappedEntries);


		// show new score selected
		newScoreRow = 9;
		while (highScores[g][newScoreRow] != score) --newScoreRow;
		// paint clamps this, so the new score is shown as high on screen as the list allows.
		scrollRow = newScoreRow;
	}
	

	void showMainMenu()
	{
		menuState = 1;
		selectedItem = 0;
		keepSelectionVisible(menuState, selectedItem);
		canvas.mode = 1;
	}

	
	// --------------------------------------------------------------------------------------------------------------------------------------
	// load/save data
	// --------------------------------------------------------------------------------------------------------------------------------------
	void saveSettings()
	{
        // open/create record store for saved settings
		RecordStore rs = null;

        
		try 
		{
			// Record layout: one byte per game for the saved-game flag, sound, vibration, then
			// each game's settings in order breakout, lander, missile. loadSettings must read in
			// this exact order. The store holds a single record, id 1. Any failure is ignored.
			rs = RecordStore.openRecordStore("Settings", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			
			// save the settings
			for(int i = 0; i < canvas.GAME_COUNT; ++i) dos.writeByte(canvas.savedGame[i] ? 1 : 0);
			dos.writeByte(canvas.soundOn ? 1 : 0);
			dos.writeByte(canvas.vibrationOn ? 1 : 0);
			
			
			// save data
			canvas.breakout.serialize(null, dos, true);
			canvas.lander.serialize(null, dos, true);
			canvas.missile.serialize(null, dos, true);
			dos.close();
			dos = null;


			// copy the serialized record
			byte [] b = baos.toByteArray();


			// add the new record to (replace the old)
			if(rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
			else rs.setRecord(1,  b, 0, b.length);
		}
		catch(Exception e) {}
		finally 
		{
			if(rs != null)
			{
				try { rs.closeRecordStore(); }
				catch(Exception e) {}
			}
		}
	}
	
	
	void loadSettings()
	{
		RecordStore rs = null;
               
		
		try 
		{
			rs = RecordStore.openRecordStore("Settings", false);
			
			
			byte[] b = rs.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b, 0, b.length));
			// Any read failure, including a missing store, falls through to the defaults below.
			for(int i = 0; i < canvas.GAME_COUNT; ++i) canvas.savedGame[i] = dis.readByte() != 0;
			canvas.soundOn = dis.readByte() != 0;
			canvas.vibrationOn = dis.readByte() != 0;
			
			
			// load data
			canvas.breakout.serialize(dis, null, true);
			canvas.lander.serialize(dis, null, true);
			canvas.missile.serialize(dis, null, true);
            dis.close();
            dis = null;
		}
		catch(Exception e) 
		{
			// set defaults
			canvas.savedGame[0] = false;
			canvas.savedGame[1] = false;
			canvas.savedGame[2] = false;
			// Sound defaults to on only where it is supported.
			if(canvas.sound.isSoundSupported()) canvas.soundOn = true;
			else canvas.soundOn = false;
			canvas.vibrationOn = false;
		}
		finally 
		{
			if(rs != null)
			{
				try { rs.closeRecordStore(); }
				catch(Exception e) {}
			}
		}

		
		// update options menus
		if(canvas.sound.isVibrating())
		{
			// Value rows are rewritten from the loaded flags, whether or not loading succeeded.
			menuItems[2][1] = canvas.vibrationOn ? LocaleStrings.ON : LocaleStrings.OFF;
		}
		if(canvas.sound.isSoundSupported())
		{
			menuItems[2][3] = canvas.soundOn ? LocaleStrings.ON : LocaleStrings.OFF;
		}
		for(int i = 4; i < menuItems[13].length; ++i)
		{
			// skip headings and hidden items
			if((menuItems[13][i] & (INACTIVEMARKER | HEADINGMARKER)) == 0)
			{	
				menuItems[13][i] = canvas.breakout.updateOption(i - 4, (short)0, true);
			}
		}
		for(int i = 4; i < menuItems[15].length; ++i)
		{
			// skip headings and hidden items
			if((menuItems[15][i] & (INACTIVEMARKER | HEADINGMARKER)) == 0)
			{	
				menuItems[15][i] = canvas.lander.updateOption(i - 4, (short)0, true);
			}
		}
		for(int i = 4; i < menuItems[17].length; ++i)
		{
			// skip headings and hidden items
			if((menuItems[17][i] & (INACTIVEMARKER | HEADINGMARKER)) == 0)
			{	
				menuItems[17][i] = canvas.missile.updateOption(i - 4, (short)0, true);
			}
		}
	}
	
	
	// save the high scores
	void saveHighScores()
	{
		// delete old high scores version
		try
		{
			RecordStore.deleteRecordStore("Hiscores");
		}
		catch(Exception e) {}


		// open/create record store for saved high scores 
		RecordStore rs = null;
		try 
		{
			rs = RecordStore.openRecordStore("Hiscores", true);


			// format all of the game's high scores into a byte array for storage in RMS
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try
			{
				// Layout: for each game, ten pairs of UTF name and int score. The store is deleted
				// first, so it always holds just record 1.
				for(int g = 0; g < canvas.GAME_COUNT; ++g)
				{
					for(int i = 0; i < 10; ++i)
					{
						// write each entry's name and score
						dos.writeUTF(playerNames[g][i]);
						dos.writeInt(highScores[g][i]);
					}
				}
			}
			catch(IOException e) { }
			dos.close();
			dos = null;


			// copy the serialized record
			byte[] b = baos.toByteArray();


			// add the new record to (replace the old)
			if(rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
			else rs.setRecord(1,  b, 0, b.length);
		}
		catch(Exception e) {}
		finally 
		{
			if(rs != null)
			{
				try { rs.closeRecordStore(); }
				catch(Exception e) {}
			}
		}
	}
	
	
	// load the high scores, keeping the defaults if none are saved
	void loadHighScores()
	{
		RecordStore rs = null;

		
		try 
		{
			// open save high scores if they exist
			rs = RecordStore.openRecordStore("Hiscores", false);
			
			
			// load high scores back from disk
			byte[] b = rs.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b, 0, b.length));
			for(int g = 0; g < canvas.GAME_COUNT; ++g)
			{
				for(int i = 0; i < 10; ++i)
				{
					// Corrupt data can stop partway, leaving earlier entries loaded and later ones
					// unchanged.
					playerNames[g][i] = dis.readUTF();
					highScores[g][i] = dis.readInt();
				}
			}
			dis.close();
			dis = null;
		}
		catch(RecordStoreNotFoundException e) 
        {
		    // no high scores saved yet, keep the defaults
		}
		catch(Exception e) 
		{
		}
		finally 
		{
			if(rs != null)
			{
				try { rs.closeRecordStore(); }
				catch(Exception e) {}
			}
		}
	}
	
	
	/**
	 * Game state is stored in a single record in its own store, in the same game order that
	 * loadGame reads.
	 */
	void saveGame()
	{
        // delete old saved game version
        try
        {
            RecordStore.deleteRecordStore("SaveGame");
        }
        catch(Exception e) {}

        
        // open/create record store for saved game data
		RecordStore rs = null;

        
		try 
		{
			rs = RecordStore.openRecordStore("SaveGame", true);			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			
			// save the game data to disk
			canvas.breakout.serialize(null, dos, false);
			canvas.lander.serialize(null, dos, false);
			canvas.missile.serialize(null, dos, false);
			dos.close();
			dos = null;


			// copy the serialized record
			byte [] b = baos.toByteArray();


			// add the new record to (replace the old)
			if(rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
			else rs.setRecord(1,  b, 0, b.length);
		}
		catch(Exception e) {}
		finally 
		{
			if(rs != null)
			{
				try { rs.closeRecordStore(); }
				catch(Exception e) {}
			}
		}
	}
	
	
	void loadGame()
	{
		RecordStore rs = null;
               
		
		try 
		{
			// A missing store leaves the savedGame flags untouched. Any other failure clears all
			// three.
			rs = RecordStore.openRecordStore("SaveGame", false);

            // load data
			byte[] b = rs.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b, 0, b.length));
			canvas.breakout.serialize(dis, null, false);
			canvas.lander.serialize(dis, null, false);
			canvas.missile.serialize(dis, null, false);
            dis.close();
            dis = null;
		}
        catch(RecordStoreNotFoundException e)
        {
            // no saved game
        }
		catch(Exception e) 
		{
			// set defaults
			canvas.savedGame[0] = false;
			canvas.savedGame[1] = false;
			canvas.savedGame[2] = false;
		}
		finally 
		{
			if(rs != null)
			{
				try { rs.closeRecordStore(); }
				catch(Exception e) {}
			}
		}
	}
}
