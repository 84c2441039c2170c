/*
 * Holds the game's visible text in static fields that are filled at run time from a language
 * resource made of length-prefixed UTF strings. load(language) picks one of five resource files
 * and reads exactly 93 entries into a temporary array. It copies them into the named fields by
 * position, swaps one six-character name inside the help footer, and refills the GAME_TYPE, TIPS,
 * DIFFICULTY_LEVEL and SOUND arrays from those fields. getLanguages reads a separate five-entry
 * resource once and caches it. Both paths use the same private reader, which turns any read
 * failure into a RuntimeException naming the file, and the text fields stay null until load has
 * run.
 */
import java.io.DataInputStream;
import java.io.InputStream;

class Strings {

  public final static String MFORMA_EXIT_YEAR  = "(c)2007";
  public final static String MFORMA_EXIT_INC   = "Acme Games";
  public final static String MFORMA_EXIT       = MFORMA_EXIT_YEAR + " " + MFORMA_EXIT_INC;

  public final static String MFORMA_EXIT_URL   =	"acmegames.example/sudokugarden";
  public final static String MFORMA_GAME_URL   =	"http:// www.acmegames.example/ sudokugarden";
  public final static String MFORMA_GAME_NAME = "SuDoku Garden V1.5.23";

  public final static String APS = " 's ";


  public static final String  LANGUAGE_TITLE  = 	"Choose Language";
  
  /**
   * Both names are used as record store names by the MIDlet's gameboard load and store methods;
   * loadGameboardData sends data stored under GAMEBOARD to setGameboard and data under any other
   * name to setPuzzleboard.
   */
  public static final String	GAMEBOARD 		= "gameboard";															// RMS keys
  public static final String	PUZZLEBOARD 	= "puzzleboard";
  
  public final static String CARRIER_LOGO  = "newsportal.example";


  /**
   * Each field from here to NO_LABEL is set only by load, from the entry at a fixed position in
   * the language resource, so every resource must list its entries in exactly that order; all of
   * them are null before the first load.
   */
  public static String PLAY;
  public static String ORIGINAL;
  public static String SYMBOL;
  public static String DIFFICULTY;
  public static String EASY;
  public static String MEDIUM;
  public static String HARD;
  public static String PUZZLE_PAD;
  public static String PLAY_PUZZLE;
  public static String CREATE_PUZZLE;
  public static String EDIT_PUZZLE;
  public static String TUTORIAL_HELP;
  public static String TUTORIAL;
  public static String ABOUT;
  public static String HELP;
  public static String EXIT;
  public static String EXIT_GAME_TEXT;
  public static String RESUME;
  public static String MAINMENU;
  public static String RESTART;
  public static String SOLVE;
  public static String ENDGAME;
  public static String CHECK;
  public static String PAUSE_TITLE;
  public static String SOUND_OPTION;
  public static String OPTION_ON;
  public static String OPTION_OFF;
  public static String GAME_TIP_EASY;
  public static String GAME_TIP_EASY_A1000;
  public static String GAME_TIP_MEDIUM;
  public static String GAME_TIP_HARD;
  public static String PUZZLE_PAD_TIP;
  public static String PUZZLE_PAD_ERASE;
  public static String PUZZLE_PAD_MENU;
  public static String PUZZLE_PAD_INVALID;
  public static String PUZZLE_PAD_SETUP;
  public static String PUZZLE_PAD_SEEDS;
  public static String RESUME_EDIT;
  public static String HELP_PUZZLEPAD_TEXT;
  public static String HELP_PUZZLEPAD_TEXT_A1000;
  public static String NEW_PUZZLE;
  public static String HELP_FOOTER;
  public static String HELP_TEXT;
  public static String HELP_TEXT_A1000;
  public static String HELP_CHECK;
  public static String HELP_CHECK_A1000;
  public static String HELP_DIFFICULTY;
  public static String HELP_POINTS;
  public static String HELP_COMMUNITY;
  public static String HELP_PUZZLEPAD;
  public static String HELP_CHARACTERS;
  public static String HELP_CONTROLS;
  public static String HELP_CONTROLS_A1000;
  public static String HELP_CONTROLS_N3650;
  public static String TUTORIAL_CHAPTER_1;
  public static String TUTORIAL_CHAPTER_2;
  public static String TUTORIAL_CHAPTER_3;
  public static String TUTORIAL_CHAPTER_4;
  public static String TUTORIAL_CHAPTER_4_A1000;
  public static String PRESS_OK;
  public static String PRESS_NEXT;
  public static String YOU;
  public static String PLEASE_WAIT;
  public static String LOST;
  public static String WON;
  public static String THANKS;
  public static String CONTINUE;
  public static String GAMEOVER;
  public static String GAME_SUMMARY;
  public static String LOADING;
  public static String PLAY_AGAIN;
  public static String NETWORK_ACCESS;


  public static String TIP1;
  public static String TIP2;
  public static String TIP3;
  public static String TIP4;
  public static String TIP5;
  public static String TIP6;
  public static String TIP7;
  public static String TIP8;
  public static String TIP9;
  public static String TIP10;

  public static String TIP_TEXT;
  public static String NEW_PUZZLE_TEXT;
  public static String SETTING_CHANGE;
  public static String OK_LABEL;
  public static String SELECT_LABEL;
  public static String MENU_LABEL;
  public static String CANCEL_LABEL;
  public static String NEXT_LABEL;
  public static String BACK_LABEL;
  public static String YES_LABEL;
  public static String NO_LABEL;
  /**
   * These arrays are created once when the class is initialized and are refilled in place by each
   * load, so a reference taken earlier sees the newly loaded language; their lengths must cover
   * the indices that load writes.
   */
  public static String[] GAME_TYPE       = new String[2];
  public static String[] TIPS            = new String[10];
  public static String[] DIFFICULTY_LEVEL = new String[3];
  public static String[] SOUND            = new String[2];

  /**
   * Cache for getLanguages; null means the language list has not been read yet.
   */
  public static String[] _LANGUAGE_NAMES = null;


  public final static void load(int language) {

    // The size 93 matches the highest index copied below, which is 92. _loadFile reads exactly
    // result.length strings, so the resource must hold at least this many entries, and any extra
    // entries are ignored.
    String[]  pChoose = new String[93];

    // Only codes 0 to 4 load a file. Any other code leaves every entry null, and the footer step
    // below then throws a NullPointerException.
    switch (language) {
      case 0:
        Strings.loadFile("English_utf.txt", pChoose);
        break;
      case 1:
        Strings.loadFile("French_utf.txt", pChoose);
        break;
      case 2:
        Strings.loadFile("Italian_utf.txt", pChoose);
        break;
      case 3:
        Strings.loadFile("German_utf.txt", pChoose);
        break;
      case 4:
        Strings.loadFile("Spanish_utf.txt", pChoose);
        break;
    }

    PLAY                   = pChoose[0];
    ORIGINAL               = pChoose[1];
    SYMBOL                 = pChoose[2];
    DIFFICULTY             = pChoose[3];
    EASY                   = pChoose[4];
    MEDIUM                 = pChoose[5];
    HARD                   = pChoose[6];
    PUZZLE_PAD             = pChoose[7];
    PLAY_PUZZLE            = pChoose[8];
    CREATE_PUZZLE          = pChoose[9];
    EDIT_PUZZLE            = pChoose[10];
    TUTORIAL_HELP          = pChoose[11];
    TUTORIAL               = pChoose[12];
    ABOUT                  = pChoose[13];
    HELP                   = pChoose[14];
    EXIT                   = pChoose[15];
    EXIT_GAME_TEXT         = pChoose[16];
    RESUME                 = pChoose[17];
    MAINMENU               = pChoose[18];
    RESTART                = pChoose[19];
    SOLVE                  = pChoose[20];
    ENDGAME                = pChoose[21];
    CHECK                  = pChoose[22];
    PAUSE_TITLE            = pChoose[23];
    SOUND_OPTION           = pChoose[24];
    OPTION_ON              = pChoose[25];
    OPTION_OFF             = pChoose[26];
    GAME_TIP_EASY          = pChoose[27];
    GAME_TIP_EASY_A1000    = pChoose[28];
    GAME_TIP_MEDIUM        = pChoose[29];
    GAME_TIP_HARD          = pChoose[30];
    PUZZLE_PAD_TIP         = pChoose[31];
    PUZZLE_PAD_ERASE       = pChoose[32];
    PUZZLE_PAD_MENU        = pChoose[33];
    PUZZLE_PAD_INVALID     = pChoose[34];
    PUZZLE_PAD_SETUP       = pChoose[35];
    PUZZLE_PAD_SEEDS       = pChoose[36];
    RESUME_EDIT  	         = pChoose[37];
    HELP_PUZZLEPAD_TEXT    = pChoose[38];
    HELP_PUZZLEPAD_TEXT_A1000 = pChoose[39];
    NEW_PUZZLE             = pChoose[40];
    HELP_FOOTER            = pChoose[41];
    HELP_TEXT              = pChoose[42];
    HELP_TEXT_A1000        = pChoose[43];
    HELP_CHECK  	         = pChoose[44];
    HELP_CHECK_A1000       = pChoose[45];
    HELP_DIFFICULTY     	 = pChoose[46];
    HELP_POINTS     	     = pChoose[47];
    HELP_COMMUNITY         = pChoose[48];
    HELP_PUZZLEPAD      	 = pChoose[49];
    HELP_CHARACTERS      	 = pChoose[50];
    HELP_CONTROLS      		 = pChoose[51];
  	HELP_CONTROLS_A1000		 = pChoose[52];
  	HELP_CONTROLS_N3650		 = pChoose[53];
    TUTORIAL_CHAPTER_1     = pChoose[54];
    TUTORIAL_CHAPTER_2     = pChoose[55];
    TUTORIAL_CHAPTER_3     = pChoose[56];
    TUTORIAL_CHAPTER_4     = pChoose[57];
    TUTORIAL_CHAPTER_4_A1000 = pChoose[58];
    PRESS_OK               = pChoose[59];
    PRESS_NEXT             = pChoose[60];
    YOU                    = pChoose[61];
    PLEASE_WAIT            = pChoose[62];
    LOST                   = pChoose[63];
    WON                    = pChoose[64];
    THANKS                 = pChoose[65];
    CONTINUE               = pChoose[66];
    GAMEOVER               = pChoose[67];
    GAME_SUMMARY           = pChoose[68];
    LOADING                = pChoose[69];
    PLAY_AGAIN             = pChoose[70];
    NETWORK_ACCESS         = pChoose[71];
    TIP1           	   	 = pChoose[72];
    TIP2          	   	 = pChoose[73];
    TIP3          	  	 = pChoose[74];
    TIP4          	   	 = pChoose[75];
    TIP5          	   	 = pChoose[76];
    TIP6	              = pChoose[77];
    TIP7	              = pChoose[78];
    TIP8	              = pChoose[79];
    TIP9	              = pChoose[80];
    TIP10	              = pChoose[81];
    TIP_TEXT               = pChoose[82];
    NEW_PUZZLE_TEXT        = pChoose[83];
    SETTING_CHANGE         = pChoose[84];
    OK_LABEL               = pChoose[85];
    SELECT_LABEL           = pChoose[86];
    MENU_LABEL             = pChoose[87];
    CANCEL_LABEL           = pChoose[88];
    NEXT_LABEL             = pChoose[89];
    BACK_LABEL             = pChoose[90];
    YES_LABEL              = pChoose[91];
    NO_LABEL               = pChoose[92];



  //Replace the old publisher name in the help footer

  		int iIndex = HELP_FOOTER.indexOf("mforma");
   		// The footer must contain the searched name, otherwise indexOf returns -1 and substring
   		// throws. The second piece skips the six characters of the name and ends at length()-1, so
   		// the footer's last character is also dropped; for a 20-character footer with the name at
   		// index 5, sFirst is characters 0-4 and sSecond is characters 11-18.
   		String sFirst = HELP_FOOTER.substring(0, iIndex);
   		String sSecond = HELP_FOOTER.substring(iIndex+6, HELP_FOOTER.length()-1);

      	// The replacement is nine characters long, so the 20-character example becomes 20 - 6 - 1
      	// + 9 = 22 characters.
      	HELP_FOOTER = sFirst + "acmegames" + sSecond;


    // The menu arrays hold the same String objects as the named fields, so they always reflect the
    // language loaded most recently.
    GAME_TYPE[0] = ORIGINAL;
    GAME_TYPE[1] = SYMBOL;

    TIPS[0] = TIP1;
    TIPS[1] = TIP2;
    TIPS[2] = TIP3;
    TIPS[3] = TIP4;
    TIPS[4] = TIP5;
    TIPS[5] = TIP6;
    TIPS[6] = TIP7;
    TIPS[7] = TIP8;
    TIPS[8] = TIP9;
    TIPS[9] = TIP10;
    DIFFICULTY_LEVEL[0] = EASY;
    DIFFICULTY_LEVEL[1] = MEDIUM;
    DIFFICULTY_LEVEL[2] = HARD;

    SOUND[0] = OPTION_ON;
    SOUND[1] = OPTION_OFF;


  }

  /**
   * Only the first call reads the five names; later calls return the same cached array, so every
   * caller shares one array and any change a caller makes to it persists.
   */
  public final static String[] getLanguages() {
      if (_LANGUAGE_NAMES == null) {
        _LANGUAGE_NAMES = new String[ 5 ];
        Strings.loadFile("lang_utf.txt", _LANGUAGE_NAMES);
      }
      return _LANGUAGE_NAMES;
  }

  /**
   * Creates a throwaway instance because the reader calls this.getClass() to locate the resource.
   */
  private final static void loadFile(String fName, String[] items) {
    Strings x = new Strings();
    x._loadFile(fName, items);
  }

  /**
   * Fills every slot of result in order from the classpath resource named fName, so the array
   * length alone decides how many entries are read.
   */
  private final void _loadFile(String fName, String[] result) {
    int nbItems = result.length;
    try {
      // The leading slash makes the name absolute, resolved from the classpath root rather than
      // the class's package. A missing resource gives null, and the first readUTF then fails.
      InputStream iStream = this.getClass().getResourceAsStream("/"+fName);
      DataInputStream diStream = new DataInputStream(iStream);
      for (int i = 0; i < nbItems; i++) {
        // readUTF expects each entry as a two-byte length followed by that many modified UTF-8
        // bytes; running out of data throws EOFException.
        result[i] = diStream.readUTF();
      }
      iStream.close();
    } catch (Exception e) {
      // Any failure, including a missing file, too few entries or a malformed entry, is rethrown
      // as an unchecked exception that carries only the file name; the original exception is not
      // kept.
      throw new RuntimeException("Error loading file:"+fName);
    }
  }
}
