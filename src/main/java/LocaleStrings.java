/**
 * Holds one string table per language, each indexed by the short id constants below. getString
 * picks the table for GameCanvas.language and returns the entry for an id.
 */
public class LocaleStrings {

  /**
   * Running counter that every id initializer below reads. Static fields initialize in textual
   * order, so this declaration must stay above the first constant. Each `nextConstantIndex++`
   * hands out the current value and then bumps it, so LANG_ENGLISH gets 0, LANG_FRENCH gets 1, and
   * so on.
   */
  private static short nextConstantIndex = 0;

  /**
   * The five language ids come first and take 0 to 4 (English 0, French 1, German 2, Spanish 3,
   * Italian 4). The language screen steps GameCanvas.language through these numbers, so
   * reordering these lines changes which table each setting selects.
   */
  public static final short LANG_ENGLISH   = nextConstantIndex++;
  /**
   * The value comes from the counter rather than a literal, so these fields are not compile-time
   * constants. Other classes read them when this class initializes, and none of these ids can
   * serve as a case label in a switch statement.
   */
  public static final short LANG_FRENCH    = nextConstantIndex++;
  public static final short LANG_GERMAN    = nextConstantIndex++;
  public static final short LANG_SPANISH   = nextConstantIndex++;
  public static final short LANG_ITALIAN   = nextConstantIndex++;

  /**
   * The text ids continue the same sequence right after the language ids: SPACE gets 5, OK gets 6,
   * NEXT gets 7, and so on. Inserting a line here shifts every later id by one, so any number
   * stored or written out instead of a constant name would then select a different entry.
   */
  public static final short SPACE            = nextConstantIndex++;
  public static final short OK               = nextConstantIndex++;
  public static final short NEXT             = nextConstantIndex++;
  public static final short PAUSE            = nextConstantIndex++;
  public static final short BACK             = nextConstantIndex++;
  public static final short QUIT             = nextConstantIndex++;
  public static final short EXIT             = nextConstantIndex++;
  public static final short CLEAR            = nextConstantIndex++;
  public static final short CONTINUE         = nextConstantIndex++;
  public static final short NEW_GAME         = nextConstantIndex++;
  public static final short GAME_OPTIONS     = nextConstantIndex++;
  public static final short INSTRUCTIONS     = nextConstantIndex++;
  public static final short SETTINGS         = nextConstantIndex++;
  public static final short HIGH_SCORES      = nextConstantIndex++;
  public static final short CREDITS          = nextConstantIndex++;
  public static final short VIEW_HIGH_SCORES = nextConstantIndex++;
  public static final short CLEAR_HIGH_SCORES = nextConstantIndex++;
  public static final short ARE_YOU_SURE     = nextConstantIndex++;
  public static final short NO               = nextConstantIndex++;
  public static final short YES              = nextConstantIndex++;
  public static final short SOUND            = nextConstantIndex++;
  public static final short VIBRATION        = nextConstantIndex++;
  public static final short OFF              = nextConstantIndex++;
  public static final short ON               = nextConstantIndex++;
  public static final short HOW_TO_PLAY      = nextConstantIndex++;
  public static final short CONTROLS         = nextConstantIndex++;
  /**
   * Each game has a help id and a controls id. Every builder assembles the controls text from its
   * own szExtra and szPause pieces, so all three controls entries in one table end with the same
   * two lines.
   */
  public static final short BREAKOUT_HELP    = nextConstantIndex++;
  public static final short BREAKOUT_CONTROLS_HELP = nextConstantIndex++;
  public static final short LANDER_HELP      = nextConstantIndex++;
  public static final short LANDER_CONTROLS_HELP = nextConstantIndex++;
  public static final short MISSILE_HELP     = nextConstantIndex++;
  public static final short MISSILE_CONTROLS_HELP = nextConstantIndex++;
  public static final short HIGH_SCORE_TITLE = nextConstantIndex++;
  /**
   * ENTER_NAME_PROMPT and CURSOR_HINT are separate ids. The Spanish table uses the pair to hold
   * the two halves of one phrase, and the French table sets CURSOR_HINT to a single space.
   */
  public static final short ENTER_NAME_PROMPT = nextConstantIndex++;
  public static final short CURSOR_HINT      = nextConstantIndex++;
  public static final short CREDITS_TEXT     = nextConstantIndex++;
  public static final short GAME_OVER        = nextConstantIndex++;
  /**
   * POINTS_X_SUFFIX, FUEL_LOST and POINTS_SUFFIX carry their own spacing in each table. The space
   * sits at the front in some languages and at the back in others, so the joining words order
   * differs by table.
   */
  public static final short POINTS_X_SUFFIX  = nextConstantIndex++;
  public static final short DEFEND_CITIES    = nextConstantIndex++;
  public static final short OUT_LABEL        = nextConstantIndex++;
  public static final short BONUS_POINTS     = nextConstantIndex++;
  public static final short BONUS_CITY       = nextConstantIndex++;
  /**
   * The label ids below end with a trailing space in every table, and POINTS_SUFFIX starts with a
   * leading one. Text joined after a label, or a number joined before the suffix, therefore comes
   * out spaced without extra code.
   */
  public static final short SCORE_LABEL      = nextConstantIndex++;
  public static final short TIME_LABEL       = nextConstantIndex++;
  public static final short FUEL_LABEL       = nextConstantIndex++;
  public static final short ALT_LABEL        = nextConstantIndex++;
  public static final short HSPEED_LABEL     = nextConstantIndex++;
  public static final short VSPEED_LABEL     = nextConstantIndex++;
  public static final short POINTS_SUFFIX    = nextConstantIndex++;
  public static final short EAGLE_LANDED     = nextConstantIndex++;
  /**
   * Each *_ALT id follows the message it belongs to. Only the Spanish table fills any of them, and
   * it uses five to carry the second half of a phrase split across two ids. A table that never
   * assigns an id leaves it null, and getString returns that null.
   */
  public static final short EAGLE_LANDED_ALT = nextConstantIndex++;
  public static final short GREAT_LANDING    = nextConstantIndex++;
  public static final short LANDED_ALT_TEXT  = nextConstantIndex++;
  public static final short COLUMBIA_LANDED  = nextConstantIndex++;
  public static final short COLUMBIA_LANDED_ALT = nextConstantIndex++;
  public static final short LIFE_SUPPORT_GONE = nextConstantIndex++;
  public static final short LIFE_SUPPORT_ALT  = nextConstantIndex++;
  public static final short COMMS_DESTROYED   = nextConstantIndex++;
  public static final short COMMS_DESTROYED_ALT = nextConstantIndex++;
  public static final short LANDED_HARD       = nextConstantIndex++;
  public static final short LANDED_HARD_ALT   = nextConstantIndex++;
  public static final short CRATER_TWO_MILE   = nextConstantIndex++;
  public static final short CRATER_ALT        = nextConstantIndex++;
  public static final short LANDER_DESTROYED  = nextConstantIndex++;
  public static final short LANDER_DESTROYED_ALT = nextConstantIndex++;
  public static final short DESTROYED         = nextConstantIndex++;
  public static final short DESTROYED_ALT     = nextConstantIndex++;
  public static final short FUEL_LOST         = nextConstantIndex++;
  public static final short LOW_ON_FUEL       = nextConstantIndex++;
  public static final short GET_READY         = nextConstantIndex++;
  public static final short CONGRATULATIONS_TITLE = nextConstantIndex++;
  public static final short CONGRATULATIONS_MESSAGE = nextConstantIndex++;
  public static final short PLEASE_WAIT       = nextConstantIndex++;
  public static final short SAVING_DATA       = nextConstantIndex++;


  /**
   * Read after the last increment, so it equals the number of ids: 5 language ids plus 74 text ids
   * gives 79, covering indices 0 to 78. Every table is sized by it. An id declared below this line
   * would get index 79 or more, and its assignment in a builder would throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final short STRING_COUNT   = nextConstantIndex;

  /**
   * One array per language, static and shared by every getString call. They stay null until a
   * LocaleStrings is constructed, so calling getString before that throws NullPointerException at
   * localStrings.length.
   */
  private static String[] englishStrings;
  private static String[] frenchStrings;
  private static String[] germanStrings;
  private static String[] spanishStrings;
  private static String[] italianStrings;





  /**
   * Builds all five tables and stores them in the shared static fields. Constructing a second
   * instance replaces every table with fresh arrays, which getString picks up on its next call.
   */
  LocaleStrings( String lang0, String lang1 ) {
    // The builder calls are independent of each other, because each one reads only the id
    // constants and STRING_COUNT. Their order here can change without effect.
    englishStrings = buildEnglishTable();
    frenchStrings  = buildFrenchTable();
    germanStrings  = buildGermanTable();
    spanishStrings = buildSpanishTable();
    italianStrings = buildItalianTable();
  }


  /**
   * Starts from an array of STRING_COUNT nulls and fills it slot by slot. Each assignment writes a
   * distinct id, so the order of lines inside the method does not matter, but any id left out
   * stays null.
   */
  private String[] buildEnglishTable() {

    String[] strings = new String[STRING_COUNT];

    // The five language names are identical in every table, each written in its own language. A
    // language list built from these ids therefore reads the same whichever table is current.
    strings[LANG_ENGLISH]   = "English";
    strings[LANG_GERMAN]    = "Deutsch";
    strings[LANG_ITALIAN]   = "Italiano";
    strings[LANG_SPANISH]   = "Español";
    strings[LANG_FRENCH]    = "Français";
  
    // A one-character entry holding a blank, so callers can fetch a space through the same lookup
    // as any other text.
    strings[SPACE]          = " ";
    strings[OK]             = "OK";
    strings[NEXT]           = "Next";
    strings[PAUSE]          = "Pause";
    strings[BACK]           = "Back";
    strings[QUIT]           = "Quit";
    strings[EXIT]           = "Exit";
    strings[CLEAR]          = "Clear";
    strings[CONTINUE]       = "Continue";
    strings[NEW_GAME]       = "New Game";
    strings[GAME_OPTIONS]   = "Game Options";
    strings[INSTRUCTIONS]   = "Instructions";
    strings[SETTINGS]       = "Settings";
    strings[HIGH_SCORES]    = "High Scores";
    strings[CREDITS]        = "Credits";
    strings[VIEW_HIGH_SCORES]  = "View High Scores";
    strings[CLEAR_HIGH_SCORES] = "Clear High Scores";
    strings[ARE_YOU_SURE]   = "Are you sure?";
    strings[NO]             = "No";
    strings[YES]            = "Yes";
    strings[SOUND]          = "Sound";
    strings[VIBRATION]      = "Vibration";
    strings[OFF]            = "Off";
    strings[ON]             = "On";
    strings[HOW_TO_PLAY]    = "How To Play";        
    strings[CONTROLS]       = "Controls";        
    // Help texts are single entries joined from literals with +. The "\n\n" sits inside the value
    // as an explicit line break pair, so the layout of the paragraph and the tip is fixed in the
    // string itself.
    strings[BREAKOUT_HELP]  = 
            "Move your paddle left and right to hit the ball and destroy the bricks at the top of the screen." +
            "\n\n" +
            "Tip:  The ball will get faster as you progress!";
    
    strings[LANDER_HELP]  = 
            "Rotate your craft and use the Thruster to land on the moon." +
            "\n\n" +
            "Tip:  Watch your fuel level!";
    
    strings[MISSILE_HELP]  = 
            "Defend your cities against incoming missiles by shooting them out of the sky." +
            "\n\n" +
            "Tip:  Try to shoot where the missiles are going, not where they are!";
    
    // szExtra ends with a blank line, so the pause line stands apart from the text before it. For
    // example, BREAKOUT_CONTROLS_HELP becomes "4 = Left\n6 = Right\n\n(The D-Pad can also be used
    // if available)\n\nLeft softkey = Pause".
    String szExtra    = "(The D-Pad can also be used if available)\n\n";
    String szPause    = "Left softkey = Pause";
  
    strings[BREAKOUT_CONTROLS_HELP] = "4 = Left\n6 = Right\n\n" + szExtra + szPause;
    strings[LANDER_CONTROLS_HELP]   = "2 = Thrust\n4 = Rotate Left\n6 = Rotate Right\n\n" + szExtra + szPause;
    // Keys 1 to 9 map to the eight directions around 5, with 5 itself toggling autofire. *, 0 and
    // # fire from the left, centre and right. Each pair is its own line, separated by "\n".
    strings[MISSILE_CONTROLS_HELP]  = "2 = Up\n4 = Left\n6 = Right\n8 = Down\n1 = Up+Left\n3 = Up+Right\n7 = Down+Left\n9 = Down+Right\n* = Fire Left\n0 = Fire Centre\n# = Fire Right\n5 = Autofire\n\n" + szExtra + szPause;
  
    // HIGH_SCORE_TITLE, ENTER_NAME_PROMPT and CURSOR_HINT are kept as three ids so that each
    // language can divide the name-entry wording its own way.
    strings[HIGH_SCORE_TITLE]  = "HIGH SCORE";
    strings[ENTER_NAME_PROMPT] = "Enter your name";
    strings[CURSOR_HINT]       = "Use cursor keys";
  
    // The credits text is the same, untranslated string in all five tables. Editing it means
    // changing every copy, or the credits will differ between languages.
    strings[CREDITS_TEXT]      = "Developed by Northwind Studio\n\nProduced by Alan Price and Sam Porter\n\nMissile Command & Lunar Lander programmed by Peter Grant\n\nBreakout programmed by Mark Ellis\n\nFront end effects programmed by Dan Fowler\n\nMusic by Sam Porter\n\nOrbit Publishing Producers:\nPaul Hayes\nRay Mercer\n\nVectron Legends: Vol 2 - comprising Missile Command(R), Breakout(R) and Lunar Lander(R)\n(C) 2003 Vectron, Inc. Vectron and the Vectron logo are the trademarks of Vectron, Inc.  All Rights Reserved. Produced and published by Orbit Publishing under licence from Vectron.";
  
    strings[GAME_OVER]         = "GAME OVER";
  
    strings[GET_READY]         = "GET READY";
    strings[CONGRATULATIONS_TITLE] = "Congratulations";

    // Each label keeps its trailing space, as the matching entries do in the other tables.
    // Removing it here would run the label into whatever follows it in English only.
    strings[SCORE_LABEL]       = "SCORE ";
    strings[TIME_LABEL]        = "TIME ";
    strings[FUEL_LABEL]        = "FUEL ";
    strings[ALT_LABEL]         = "ALT ";
    strings[HSPEED_LABEL]      = "HSPEED ";
    strings[VSPEED_LABEL]      = "VSPEED ";
    strings[POINTS_SUFFIX]     = " POINTS";
    // The English table fills none of the *_ALT ids, so each message here is one complete entry,
    // and the matching *_ALT lookup returns null.
    strings[EAGLE_LANDED]      = "EAGLE HAS LANDED";
    strings[GREAT_LANDING]     = "GREAT LANDING";
    strings[COLUMBIA_LANDED]   = "COLUMBIA LANDED";
    strings[LIFE_SUPPORT_GONE] = "LIFE SUPPORT GONE";
    strings[COMMS_DESTROYED]   = "COMMS DESTROYED";
    strings[LANDED_HARD]       = "LANDED HARD";
    strings[CRATER_TWO_MILE]   = "2 MILE CRATER";
    strings[LANDER_DESTROYED]  = "DESTROYED LANDER";
  strings[DESTROYED]         = "DESTROYED";
    // In English, FUEL_LOST and POINTS_X_SUFFIX start with a space so that they read as suffixes.
    // The French and Spanish tables instead write them as prefixes with a trailing space, such as
    // "FUEL PERDU: ".
    strings[FUEL_LOST]         = " FUEL LOST";
    strings[LOW_ON_FUEL]       = "LOW ON FUEL";
    strings[POINTS_X_SUFFIX]   = " X POINTS";
  
    strings[DEFEND_CITIES]     = "DEFEND CITIES";
    strings[OUT_LABEL]         = "OUT";
    strings[BONUS_POINTS]      = "BONUS POINTS";
    strings[BONUS_CITY]        = "BONUS CITY";

    // CONGRATULATIONS_MESSAGE and CONGRATULATIONS_TITLE hold the same English text but are
    // separate ids, so the other tables can differ: German uses "Fertig" for the title and
    // "Glückwunsch" for the message.
    strings[CONGRATULATIONS_MESSAGE]      = "Congratulations";
  
    strings[PLEASE_WAIT]       = "Please wait";
    strings[SAVING_DATA]       = "Saving data...";
    
    // Returns the freshly filled array. The constructor stores it in englishStrings, the table
    // getString picks when GameCanvas.language equals LANG_ENGLISH.
    return strings;

  }

  /**
   * Fills the same ids as the English table. getString also uses this table for any language value
   * that matches none of the other four, so its contents show whenever the setting holds an
   * unexpected number.
   */
  private String[] buildFrenchTable() {
    
    String[] strings = new String[STRING_COUNT];

    strings[LANG_ENGLISH]   = "English";
    strings[LANG_GERMAN]    = "Deutsch";
    strings[LANG_ITALIAN]   = "Italiano";
    strings[LANG_SPANISH]   = "Español";
    strings[LANG_FRENCH]    = "Français";
  
    strings[SPACE]          = " ";
    strings[OK]       = "OK";
    strings[NEXT]     = "Suivant";
    strings[PAUSE]          = "Pause";
    strings[BACK]     = "Retour";
    strings[QUIT]           = "Quitter";
    strings[EXIT]           = "Sortir";
    strings[CLEAR]          = "Effacer";
    strings[CONTINUE]       = "Continuer";
    strings[NEW_GAME]       = "Nouveau jeu";
    strings[GAME_OPTIONS]   = "Options";
    strings[INSTRUCTIONS]   = "Instructions";
    strings[SETTINGS]       = "Réglages";
    strings[HIGH_SCORES]    = "Meilleurs scores";
    strings[CREDITS]        = "Crédits";
    strings[VIEW_HIGH_SCORES]  = "Voir meilleurs scores";
    strings[CLEAR_HIGH_SCORES] = "Effacer meill. scores";
    strings[ARE_YOU_SURE]   = "Êtes-vous sûr?";
    strings[NO]             = "Non";
    strings[YES]            = "Oui";
    strings[SOUND]          = "Son";
    strings[VIBRATION]      = "Vibration";
    // OFF and ON reuse the same words as NO and YES in this table. Each is still its own id, so
    // changing one pair leaves the other unchanged.
    strings[OFF]            = "Non";
    strings[ON]             = "Oui";
    strings[HOW_TO_PLAY]    = "Comment jouer";      
    strings[CONTROLS]       = "Contrôles";
    strings[BREAKOUT_HELP]  = 
            "Dirigez votre palet vers la gauche ou la droite pour frapper la balle et détruire les briques." +
            "\n\n" +
            "Vous commencez avec 3 vies. Astuce: la balle va plus vite à mesure que vous progressez.";

    strings[LANDER_HELP]  =   
            "Dirigez votre vaisseau et utilisez votre réacteur pour vous poser sur la lune." +
            "\n\n" +
            "Astuce: attention au niveau de fuel !";

    strings[MISSILE_HELP]  = 
            "Défendez vos villes contre les missiles en tirant dessus tant qu' ils sont dans le ciel." +
            "\n\n" +
            "Astuce: essayez de tirer vers où les missiles se dirigent, et non pas où ils sont.";

    String szExtra    = "(Le pavé directionnel peut être utilisé si disponible)\n\n";
    String szPause    = "Touche de sélection gauche = Pause";

    strings[BREAKOUT_CONTROLS_HELP] = "4 = Gauche\n6 = Droite\n\n" + szExtra + szPause;
    strings[LANDER_CONTROLS_HELP]   = "2 = Réacteur\n4 = Rotation gauche\n6 = Rotation droite\n\n" + szExtra + szPause;
    strings[MISSILE_CONTROLS_HELP]  = "2 = Haut\n4 = Gauche\n6 = Droite\n8 = Bas\n1 = Haut+Gauche\n3 = Haut+Droite\n7 = Bas+Gauche\n9 = Bas+Droite\n* = Tir Gauche\n0 = Tir Central\n# = Tir Droite\n5 = Tir Automatique\n\n" + szExtra + szPause;

    strings[HIGH_SCORE_TITLE]  = "MEILLEURS SCORES";
    strings[ENTER_NAME_PROMPT] = "Entrez votre nom";
    
    // A single space rather than null. getString therefore still returns a String for CURSOR_HINT
    // in French, just one with no visible word.
    strings[CURSOR_HINT]       = " ";
  
    strings[CREDITS_TEXT]      = "Developed by Northwind Studio\n\nProduced by Alan Price and Sam Porter\n\nMissile Command & Lunar Lander programmed by Peter Grant\n\nBreakout programmed by Mark Ellis\n\nFront end effects programmed by Dan Fowler\n\nMusic by Sam Porter\n\nOrbit Publishing Producers:\nPaul Hayes\nRay Mercer\n\nVectron Legends: Vol 2 - comprising Missile Command(R), Breakout(R) and Lunar Lander(R)\n(C) 2003 Vectron, Inc. Vectron and the Vectron logo are the trademarks of Vectron, Inc.  All Rights Reserved. Produced and published by Orbit Publishing under licence from Vectron.";

    strings[GAME_OVER]         = "JEU FINI";
  
    strings[GET_READY]         = "PRÉPAREZ-VOUS";
    strings[CONGRATULATIONS_TITLE] = "Félicitations";

    strings[SCORE_LABEL]       = "SCORE ";
    strings[TIME_LABEL]        = "TEMPS ";
    strings[FUEL_LABEL]        = "FUEL ";
    strings[ALT_LABEL]         = "ALT ";
    // The speed labels here use short forms with a trailing space, matching the spacing rule the
    // English labels follow.
    strings[HSPEED_LABEL]      = "VIT.H ";
    strings[VSPEED_LABEL]      = "VIT.V ";
    strings[POINTS_SUFFIX]     = " POINTS";
    strings[EAGLE_LANDED]      = "L'AIGLE A ATTERRI";
    strings[GREAT_LANDING]     = "ATTERRISSAGE RÉUSSI";
    strings[COLUMBIA_LANDED]   = "COLUMBIA A ATTERRI";
    strings[LIFE_SUPPORT_GONE] = "FUITE D'O2";
    strings[COMMS_DESTROYED]   = "COMM. ROMPUES";
    strings[LANDED_HARD]       = "ATTERRISSAGE FORCÉ";
    strings[CRATER_TWO_MILE]   = "CRATÈRE DE 5KM";
    strings[LANDER_DESTROYED]  = "VAISSEAU DÉTRUIT";
  strings[DESTROYED]         = "DÉTRUIT";
    // Prefix form: the words come first and the value is expected after the colon and space. In
    // English the same id holds suffix text with a leading space.
    strings[FUEL_LOST]         = "FUEL PERDU: ";
    strings[LOW_ON_FUEL]       = "FUEL LIMITÉ";
    strings[POINTS_X_SUFFIX]   = "POINTS X ";
  
    strings[DEFEND_CITIES]     = "DÉFENDEZ VILLES";
    strings[OUT_LABEL]         = "X";
    strings[BONUS_POINTS]      = "POINTS BONUS";
    strings[BONUS_CITY]        = "VILLE BONUS";

    strings[CONGRATULATIONS_MESSAGE]      = "Félicitations";
  
    strings[PLEASE_WAIT]       = "Patientez Svp";
    strings[SAVING_DATA]       = "Sauvegarde données...";
    
    return strings;

  }



  /**
   * Same structure as the English table. Like English and French, it leaves every *_ALT id null.
   */
  private String[] buildGermanTable() {
    
    String[] strings = new String[STRING_COUNT];

    strings[LANG_ENGLISH]   = "English";
    strings[LANG_GERMAN]    = "Deutsch";
    strings[LANG_ITALIAN]   = "Italiano";
    strings[LANG_SPANISH]   = "Español";
    strings[LANG_FRENCH]    = "Français";
  
    strings[SPACE]          = " ";
    strings[OK]             = "OK";
    strings[NEXT]           = "Weiter";
    strings[PAUSE]          = "Anhalten";
    strings[BACK]           = "Zurück";
    strings[QUIT]           = "Beenden";
    strings[EXIT]           = "Verlassen";
    strings[CLEAR]          = "Löschen";
    strings[CONTINUE]       = "Fortsetzen";
    strings[NEW_GAME]       = "Neues Spiel";
    strings[GAME_OPTIONS]   = "Optionen";
    strings[INSTRUCTIONS]   = "Anweisungen";
    strings[SETTINGS]       = "Einstellungen";
    strings[HIGH_SCORES]    = "Rekorde";
    strings[CREDITS]        = "Mitwirkende";
    strings[VIEW_HIGH_SCORES]  = "Rekorde anschauen";
    strings[CLEAR_HIGH_SCORES] = "Rekorde löschen";
    strings[ARE_YOU_SURE]   = "Bist du dir sicher?";
    strings[NO]             = "Nein";
    strings[YES]            = "Ja";
    strings[SOUND]          = "Musik";
    strings[VIBRATION]      = "Vibration";
    strings[OFF]            = "Aus";
    strings[ON]             = "An";
    strings[HOW_TO_PLAY]    = "Wie man spielt";      
    strings[CONTROLS]       = "Steuerung";
    strings[BREAKOUT_HELP]  = 
            "Bewege den Schläger nach links und rechts, um den Ball zu treffen und die Steine am oberen Bildschirmrand zu zerstören." +
            "\n\n" +
            "Du beginnst mit 3 Leben. Tipp: Der Ball wird sich schneller bewegen je weiter du kommst.";

    strings[LANDER_HELP]  =   
            "Drehe dein Schiff und nutze den Schub, um auf dem Mond zu landen." +
            "\n\n" +
            "Tipp: Achte auf deinen Gasvorrat!";

    strings[MISSILE_HELP]  = 
            "Verteidige deine Städte gegen sich nähernde Missiles, in dem du sie aus der Luft heraus abschießt." +
            "\n\n" +
            "Tipp: Versuche die Missiles dort zu treffen, wo sie sich hinbewegen und nicht wo sie gerade sind!";

    String szExtra    = "(Die Steuertaste kann genutzt werden, falls vorhanden)\n\n";
    String szPause    = "Linke Auswahltaste = Anhalten";

    strings[BREAKOUT_CONTROLS_HELP] = "4 = Links\n6 = Rechts\n\n" + szExtra + szPause;
    strings[LANDER_CONTROLS_HELP]   = "2 = Schub\n4 = Nach Links Drehen\n6 = Nach Rechts Drehen\n\n" + szExtra + szPause;
    strings[MISSILE_CONTROLS_HELP]  = "2 = Nach Oben\n4 = Links\n6 = Rechts\n8 = Nach Unten\n1 = Nach Oben+Links\n3 = Nach Oben+Rechts\n7 = Nach Unten+Links\n9 = Nach Unten+Rechts\n* = Links Feuern\n0 = Mitte Feuern\n# = Rechts Feuern\n5 = Automatisches Feuer\n\n" + szExtra + szPause;

    strings[HIGH_SCORE_TITLE]  = "Rekorde";
    strings[ENTER_NAME_PROMPT] = "Gib deinen Namen ein";
    
    strings[CURSOR_HINT]       = "Nutze die Cursortaste";
  
    strings[CREDITS_TEXT]      = "Developed by Northwind Studio\n\nProduced by Alan Price and Sam Porter\n\nMissile Command & Lunar Lander programmed by Peter Grant\n\nBreakout programmed by Mark Ellis\n\nFront end effects programmed by Dan Fowler\n\nMusic by Sam Porter\n\nOrbit Publishing Producers:\nPaul Hayes\nRay Mercer\n\nVectron Legends: Vol 2 - comprising Missile Command(R), Breakout(R) and Lunar Lander(R)\n(C) 2003 Vectron, Inc. Vectron and the Vectron logo are the trademarks of Vectron, Inc.  All Rights Reserved. Produced and published by Orbit Publishing under licence from Vectron.";

    strings[GAME_OVER]         = "SPIEL IST VORBEI";
  
    strings[GET_READY]         = "MACH DICH BEREIT";
    // The German title and message differ ("Fertig" and "Glückwunsch"), which is why the two
    // congratulation ids are kept apart.
    strings[CONGRATULATIONS_TITLE] = "Fertig";

    // German labels are longer, such as "GESAMTP. " and "H-GESCHW. ". Each keeps the trailing
    // space the other tables use.
    strings[SCORE_LABEL]       = "GESAMTP. ";
    strings[TIME_LABEL]        = "ZT ";
    strings[FUEL_LABEL]        = "GAS ";
    strings[ALT_LABEL]         = "FH ";
    strings[HSPEED_LABEL]      = "H-GESCHW. ";
    strings[VSPEED_LABEL]      = "V-GESCHW. ";
    strings[POINTS_SUFFIX]     = " PUNKTE";
    strings[EAGLE_LANDED]      = "EAGLE IST GELANDET";
    strings[GREAT_LANDING]     = "TOLLE LANDUNG";
    strings[COLUMBIA_LANDED]   = "COLUMBIA IST GELANDET";
    strings[LIFE_SUPPORT_GONE] = "MOTOR AUSGEFALLEN";
    strings[COMMS_DESTROYED]   = "GPS ZERSTÖRT";
    strings[LANDED_HARD]       = "HART GELANDET";
    strings[CRATER_TWO_MILE]   = "ZWEIMEILENKRATER";
    strings[LANDER_DESTROYED]  = "LANDER ZERSTÖRT";
  strings[DESTROYED]         = "ZERSTÖRT";
    strings[FUEL_LOST]         = " GAS VERLOREN";
    strings[LOW_ON_FUEL]       = "WENIG GAS";
    strings[POINTS_X_SUFFIX]   = " X GEPUNKTET";
  
    strings[DEFEND_CITIES]     = "RETTE DIE STÄDTE!";
    strings[OUT_LABEL]         = "X";
    strings[BONUS_POINTS]      = "BONUSPUNKTE";
    strings[BONUS_CITY]        = "BONUSSTADT";

    strings[CONGRATULATIONS_MESSAGE] = "Glückwunsch";
  
    strings[PLEASE_WAIT]       = "Bitte warten";
    strings[SAVING_DATA]       = "Daten speichern...";
    
    return strings;

  }

  /**
   * Same id layout as the other tables. This is the one table that fills *_ALT ids and that splits
   * the name-entry prompt across two ids.
   */
  private String[] buildSpanishTable() {
    
    String[] strings = new String[STRING_COUNT];

    strings[LANG_ENGLISH]   = "English";
    strings[LANG_GERMAN]    = "Deutsch";
    strings[LANG_ITALIAN]   = "Italiano";
    strings[LANG_SPANISH]   = "Español";
    strings[LANG_FRENCH]    = "Français";
  
    strings[SPACE]          = " ";
    strings[OK]             = "OK";
    strings[NEXT]           = "Siguiente";
    strings[PAUSE]          = "Pausa";
    strings[BACK]           = "Atrás";
    strings[QUIT]           = "Salir";
    strings[EXIT]           = "Salir";
  strings[CLEAR]          = "Borrar";
  strings[CONTINUE]       = "Continuar";
  strings[NEW_GAME]       = "Partida nueva";
  strings[GAME_OPTIONS]   = "Opciones";
  strings[INSTRUCTIONS]   = "Instrucciones";
  strings[SETTINGS]       = "Ajustes";
  strings[HIGH_SCORES]    = "Récords";
  strings[CREDITS]        = "Créditos";
  strings[VIEW_HIGH_SCORES]  = "Ver récords";
  strings[CLEAR_HIGH_SCORES] = "Borrar récords";
  strings[ARE_YOU_SURE]   = "¿Estás seguro/a?";
  strings[NO]             = "No";
  strings[YES]            = "Sí";
  strings[SOUND]          = "Sonido";
  strings[VIBRATION]      = "Vibración";
  strings[OFF]            = "No";
  strings[ON]             = "Sí";
  strings[HOW_TO_PLAY]    = "Cómo jugar";
  strings[CONTROLS]       = "Controles";

  strings[BREAKOUT_HELP]  = "Mueve tu pala de izquierda a derecha para golpear la bola y destruir los bloques.\n\nEmpiezas con 3 vidas.\n\nConsejo: la bola irá más deprisa a medida que tú progreses.";

  strings[LANDER_HELP]  =   "Controla tu nave y usa el reactor para aterrizar en la luna.\n\nConsejo: ¡vigila el nivel de combustible!";

  strings[MISSILE_HELP]  = "Defiende tus ciudades disparando a los misiles que te caen desde el cielo.\n\nConsejo: dispara hacia donde los misiles se dirigen, no hacia donde están.";

  String szExtra    = "(Puedes usar el panel direccional si está disponible)\n\n";
  // This szPause contains its own "\n", so the pause hint spans two lines at the end of every
  // Spanish controls entry.
  String szPause    = "Tecla de selección\nizquierda = pausa";

  strings[BREAKOUT_CONTROLS_HELP] = "4 = izquierda\n6 = derecha\n\n" + szExtra + szPause;
  strings[LANDER_CONTROLS_HELP]   = "2 = reactor\n4 = rotar izquierda\n6 = rotar derecha\n\n" + szExtra + szPause;
  strings[MISSILE_CONTROLS_HELP]  = "2 = arriba\n4 = izquierda\n6 = derecha\n8 = abajo\n1 = arriba+izquierda\n3 = arriba+derecha\n7 = abajo+izquierda\n9 = abajo+derecha\n* = disparo izquierdo\n0 = disparo central\n# = disparo derecho\n5 = disparo automático\n\n" + szExtra + szPause;

  strings[HIGH_SCORE_TITLE]  = "RÉCORDS";
  // ENTER_NAME_PROMPT and CURSOR_HINT together form one phrase, "Introduce" followed by "tu
  // nombre". Both ids must stay filled for the prompt to read whole.
  strings[ENTER_NAME_PROMPT] = "Introduce";

  strings[CURSOR_HINT]       = "tu nombre";

  strings[CREDITS_TEXT]      = "Developed by Northwind Studio\n\nProduced by Alan Price and Sam Porter\n\nMissile Command & Lunar Lander programmed by Peter Grant\n\nBreakout programmed by Mark Ellis\n\nFront end effects programmed by Dan Fowler\n\nMusic by Sam Porter\n\nOrbit Publishing Producers:\nPaul Hayes\nRay Mercer\n\nVectron Legends: Vol 2 - comprising Missile Command(R), Breakout(R) and Lunar Lander(R)\n(C) 2003 Vectron, Inc. Vectron and the Vectron logo are the trademarks of Vectron, Inc.  All Rights Reserved. Produced and published by Orbit Publishing under licence from Vectron.";

  strings[GAME_OVER]         = "GAME OVER";

  strings[GET_READY]         = "PREPARADO";
  strings[CONGRATULATIONS_TITLE] = "Completo";

  strings[SCORE_LABEL]       = "PTS ";
  strings[TIME_LABEL]        = "T ";
  strings[FUEL_LABEL]        = "FUEL ";
  strings[ALT_LABEL]         = "ALT ";
  strings[HSPEED_LABEL]      = "VEL.H. ";
  strings[VSPEED_LABEL]      = "VEL.V. ";
  strings[POINTS_SUFFIX]     = " PUNTOS";
  // Five messages are split here: the main id holds the first words and its *_ALT id holds the
  // rest. For example, EAGLE_LANDED holds "EL ÁGUILA HA" and EAGLE_LANDED_ALT holds "ATERRIZADO".
  strings[EAGLE_LANDED]      = "EL ÁGUILA HA";
  strings[EAGLE_LANDED_ALT]  = "ATERRIZADO";
  strings[GREAT_LANDING]     = "GRAN ATERRIZAJE";
  strings[COLUMBIA_LANDED]   = "COLUMBIA";
  strings[COLUMBIA_LANDED_ALT] = "ATERRIZÓ";
  strings[LIFE_SUPPORT_GONE] = "SE ACABÓ";
  strings[LIFE_SUPPORT_ALT]  = "LA AYUDA";
  strings[COMMS_DESTROYED]   = "COMUNICACIÓN";
  strings[COMMS_DESTROYED_ALT] = "CORTADA";
  strings[LANDED_HARD]       = "ATERRIZAJE";
  strings[LANDED_HARD_ALT]   = "DIFÍCIL";
  // CRATER_ALT, LANDER_DESTROYED_ALT and DESTROYED_ALT are not assigned in this table either, so
  // these messages stay single-entry and their *_ALT lookups return null.
  strings[CRATER_TWO_MILE]   = "CRÁTER DE 3 KM";
  strings[LANDER_DESTROYED]  = "NAVE DESTRUIDA";
  strings[DESTROYED]         = "DESTRUIDO";
  strings[FUEL_LOST]         = "PÉRDIDA DE FUEL: ";
  strings[LOW_ON_FUEL]       = "BAJO EN COMBUSTIBLE";
  // Prefix form with a trailing space, like the French entry, rather than the English
  // leading-space suffix.
  strings[POINTS_X_SUFFIX]   = "PUNTOS X ";

  strings[DEFEND_CITIES]     = "DEFIENDE LAS CIUDADES";
  strings[OUT_LABEL]         = "X";
  strings[BONUS_POINTS]      = "PUNTOS BONUS";
  strings[BONUS_CITY]        = "CIUDAD BONUS";

  strings[CONGRATULATIONS_MESSAGE] = "Felicidades";

  strings[PLEASE_WAIT]    = "Espera...";
  strings[SAVING_DATA]    = "Guardando datos...";
  
  return strings;

  }

  /**
   * Same id layout as the English table. No *_ALT id is filled here, so every message is a single
   * entry.
   */
  private String[] buildItalianTable() {
    
    String[] strings = new String[STRING_COUNT];

    strings[LANG_ENGLISH]   = "English";
    strings[LANG_GERMAN]    = "Deutsch";
    strings[LANG_ITALIAN]   = "Italiano";
    strings[LANG_SPANISH]   = "Español";
    strings[LANG_FRENCH]    = "Français";
  
    strings[SPACE]          = " ";
    strings[OK]             = "OK";
    strings[NEXT]           = "Avanti";
    strings[PAUSE]          = "Pausa";
    strings[BACK]           = "Indietro";
    strings[QUIT]           = "Esci";
    strings[EXIT]           = "Esci";
  strings[CLEAR]          = "Cancella";
  strings[CONTINUE]       = "Continua";
  strings[NEW_GAME]       = "Nuovo Gioco";
  strings[GAME_OPTIONS]   = "Opzioni";
  strings[INSTRUCTIONS]   = "Istruzioni";
  strings[SETTINGS]       = "Impostazioni";
  strings[HIGH_SCORES]    = "Migliori Punteggi";
  strings[CREDITS]        = "Riconoscimenti";
  strings[VIEW_HIGH_SCORES]  = "Vedi Migliori Punt.";
  strings[CLEAR_HIGH_SCORES] = "Cancella Migliori Punt.";
  strings[ARE_YOU_SURE]   = "Sei Sicuro?";
  strings[NO]             = "No";
  strings[YES]            = "SÌ";
  strings[SOUND]          = "Suono";
  strings[VIBRATION]      = "Vibrazione";
  strings[OFF]            = "No";
  strings[ON]             = "SÌ";
  strings[HOW_TO_PLAY]    = "Come Giocare";
  strings[CONTROLS]       = "Comandi";

  strings[BREAKOUT_HELP]  = "Muovi la barra a sinistra e a destra per colpire la sfera e distruggere i mattoni nella parte alta dello schermo.\n\nCominci con 3 vite. Suggerimento: la sfera rimbalzerà più velocemente in base ai tuoi progressi!";

  strings[LANDER_HELP]  =   "Ruota la navetta ed usa i Razzi Direzionali per atterrare sulla luna.\n\nSuggerimento: fai attenzione al livello del carburante!";

  strings[MISSILE_HELP]  = "Difendi le tue città colpendo i missili che cadono giù dal cielo.\n\nSuggerimento: tenta di colpire i missili dove sono diretti, piuttosto che dove si trovano!";

  String szExtra    = "(I tasti direzionali possono essere usati, se disponibili)\n\n";
  String szPause    = "Tasto Funzione Sinistro = Pausa";

  strings[BREAKOUT_CONTROLS_HELP] = "4 = Sinistra\n6 = Destra\n\n" + szExtra + szPause;
  strings[LANDER_CONTROLS_HELP]   = "2 = Razzo Direzionale\n4 = Ruota a Sinistra\n6 = Ruota a Destra\n\n" + szExtra + szPause;
  strings[MISSILE_CONTROLS_HELP]  = "2 = Su\n4 = Sinistra\n6 = Destra\n8 = Giù\n1 = Su+Sinistra\n3 = Su+Destra\n7 = Giù+Sinistra\n9 = Giù+Destra\n* = Fuoco da Sinistra\n0 = Fuoco dal Centro\n# = Fuoco da Destra\n5 = Fuoco Automatico\n\n" + szExtra + szPause;

  strings[HIGH_SCORE_TITLE]  = "MIGLIOR PUNTEGGIO";
  strings[ENTER_NAME_PROMPT] = "Inserisci il tuo nome";

  strings[CURSOR_HINT]       = "Usa il cursore";

  strings[CREDITS_TEXT]      = "Developed by Northwind Studio\n\nProduced by Alan Price and Sam Porter\n\nMissile Command & Lunar Lander programmed by Peter Grant\n\nBreakout programmed by Mark Ellis\n\nFront end effects programmed by Dan Fowler\n\nMusic by Sam Porter\n\nOrbit Publishing Producers:\nPaul Hayes\nRay Mercer\n\nVectron Legends: Vol 2 - comprising Missile Command(R), Breakout(R) and Lunar Lander(R)\n(C) 2003 Vectron, Inc. Vectron and the Vectron logo are the trademarks of Vectron, Inc.  All Rights Reserved. Produced and published by Orbit Publishing under licence from Vectron.";

  strings[GAME_OVER]         = "GAME OVER";

  strings[GET_READY]         = "PREPARATI";
  strings[CONGRATULATIONS_TITLE] = "Completato";

  // Italian labels are abbreviated, such as "PTI " and "CARB. ". Each keeps the trailing space so
  // that joined text stays separated.
  strings[SCORE_LABEL]       = "PTI ";
  strings[TIME_LABEL]        = "TMP ";
  strings[FUEL_LABEL]        = "CARB. ";
  strings[ALT_LABEL]         = "ALT. ";
  strings[HSPEED_LABEL]      = "ORIZ. ";
  strings[VSPEED_LABEL]      = "VERT. ";
  strings[POINTS_SUFFIX]     = " PUNTI";
  strings[EAGLE_LANDED]      = "EAGLE ATTERRATA";
  strings[GREAT_LANDING]     = "OTTIMO ATTERRAGGIO";
  strings[COLUMBIA_LANDED]   = "COLUMBIA ATTERRATA";
  strings[LIFE_SUPPORT_GONE] = "FUGA DI OSSIGENO";
  strings[COMMS_DESTROYED]   = "SEGNALE INTERROTTO";
  strings[LANDED_HARD]       = "ATTERRAGGIO BRUSCO";
  strings[CRATER_TWO_MILE]   = "CRATERE DI 5 KM";
  strings[LANDER_DESTROYED]  = "NAVETTA DISTRUTTA";
  strings[DESTROYED]         = "DISTRUTTA";
  strings[FUEL_LOST]         = " CARBURANTE PERSO";
  strings[LOW_ON_FUEL]       = "POCO CARBURANTE";
  strings[POINTS_X_SUFFIX]   = "PUNTI X ";

  strings[DEFEND_CITIES]     = "DIFENDI LE CITTÀ";
  strings[OUT_LABEL]         = "X";
  strings[BONUS_POINTS]      = "PUNTI BONUS";
  strings[BONUS_CITY]        = "BONUS CITTÀ";

  strings[CONGRATULATIONS_MESSAGE] = "Complimenti";

  strings[PLEASE_WAIT]    = "Attendere Prego";
  strings[SAVING_DATA]    = "Salvataggio dati...";
  
  return strings;

  }



  /**
   * Picks the table for the current GameCanvas.language, then indexes it by id. The short
   * constants widen to int when passed in. For example, with language 0, getString(OK), which is
   * id 6, returns "OK"; with language 2, getString(NEXT), which is id 7, returns "Weiter".
   */
  public static String getString( int id ) {

    String[] localStrings;

    // Any other value, including LANG_FRENCH and anything out of range, falls through to the
    // French table.
    if (GameCanvas.language == LANG_ENGLISH)
      localStrings = englishStrings;
    else if ( GameCanvas.language == LANG_SPANISH )
      localStrings = spanishStrings;
    else if ( GameCanvas.language == LANG_ITALIAN )
      localStrings = italianStrings;
    else if ( GameCanvas.language == LANG_GERMAN )
      localStrings = germanStrings;
    else
      localStrings = frenchStrings;


    // Checks the id against the chosen table's length of 79. So getString(79) or getString(-1)
    // returns null instead of throwing. An id inside the range can still return null when that
    // table never assigned it, as with the *_ALT ids outside Spanish.
    if (id < 0 || id >= localStrings.length )
      return null;
    else 
      return localStrings[id];    
  }

}
