/*
 * Runs the game as a MIDP application. The constructor creates the canvas and reads the stored
 * play time, startApp shows the canvas, and exitApp saves the time and ends the application.
 * Settings, trial seconds and the two saved boards each live in their own record store as a single
 * text record with ID 1. The store methods write these records, creating them on the first save
 * and overwriting them afterwards, and the matching load methods parse them back and hand the
 * values to the canvas. Every load and store method catches its own exceptions, so a missing or
 * malformed record makes a load return false or, for the trial time, keeps the default values.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * The main Midlet
 */
public class SudokuGardenMIDlet extends MIDlet {

  private boolean first = true;
  private Display display;
  public  SudokuGardenMIDletCanvas canvas;
  
    /**
     * Set by checkTrialCount when the stored total has reached 1800 seconds; exitApp then stores
     * at least 1801.
     */
    boolean bSessionUp = false;
    long lSessionStartTime = 0;
    /**
     * Seconds read from the trial store when the stored value is below 1800; it stays 0 when the
     * store is missing or the limit was reached.
     */
    int iLastSessionGameTime = 0;
    int iThisSessionGameTime = 0;  

  /**
   * Creates the canvas and reads the stored trial time.
   */
  public SudokuGardenMIDlet(){
    display = Display.getDisplay( this );
    canvas = new SudokuGardenMIDletCanvas(this);
    // Runs after the canvas exists and only sets the session fields, which exitApp adds up later.
    checkTrialCount(); //check trial counter for trial version only
    lSessionStartTime = System.currentTimeMillis();
  }  

  /**
   * Shows the canvas.
   */
	  public void startApp() throws MIDletStateChangeException{
	    if (canvas != null)
	    	display.setCurrent( canvas );
	   
	  }


  public void pauseApp() {

  }

  /**
   * Stores the total time played and exits the MIDlet.
   */
  public void exitApp() {
    try {
      //store total amount of time played
      int iTime = iLastSessionGameTime + iThisSessionGameTime;
      // A session that started expired read no previous time: it stores 1801 to keep the trial over.
      if (bSessionUp)
        iTime = Math.max(iTime, 1801);
	  // Saves before notifyDestroyed because the platform may stop the MIDlet once that call is
	  // made. For example, 600 earlier seconds plus 300 from this session stores 900, and an
	  // expired session stores 1801.
	  storeSessionData(iTime);
      destroyApp(true);
      notifyDestroyed();
    }
    catch (Exception ex) {
    }
  }

  /**
   * Empty method - nothing to do here.
   */
  public void destroyApp(boolean unconditional) {
  }

  /**
   * Load user data.
   */
  public void loadApp() {

    // Loads only the settings; the boolean from loadUserData is discarded, so the caller cannot
    // tell a first run with nothing saved from a successful load.
    loadUserData();

}

  //TRIAL VERSION: the session is up once 1800 seconds have been played
  public void checkTrialCount(){
  	try{  
		// Opening with false throws when the store does not exist yet, as on a first run; the
		// catch then leaves bSessionUp false and the previous time at 0.
		RecordStore db = RecordStore.openRecordStore("sudokutrial", false);         
		byte[] data = db.getRecord(1);					
		db.closeRecordStore();
	    
		if (data!=null){
			String dataStr = new String (data);
			// The record holds the seconds as decimal digits in the platform's default encoding,
			// as written by storeSessionData; non-numeric text throws and is ignored in the same
			// way.
			int iSeconds = Integer.parseInt(dataStr);
			// Example: a stored 1799 carries over as iLastSessionGameTime, while 1800 or more
			// marks the session as up and carries over nothing.
			if (iSeconds >= 1800)
		    bSessionUp = true;
			else
		    iLastSessionGameTime = iSeconds;
	     	}
	    	
		}	    			
    	catch (Exception e) { 
    	}	    
	    
  }

  //TRIAL VERSION
  public void storeSessionData(int seconds){	
	try{  
		String dataStr = String.valueOf(seconds);			
		byte []bytes = dataStr.getBytes();
		// Passing true creates the store if it is missing. The first record added to a new store
		// gets ID 1, the ID that setRecord here and checkTrialCount use later.
		RecordStore db = RecordStore.openRecordStore("sudokutrial", true);
    	if (db.getNumRecords() == 0){   				     	
   			db.addRecord(bytes, 0, bytes.length);    		
    		}
    	else{
    		db.setRecord(1, bytes, 0, bytes.length);    			    		
    		}
		db.closeRecordStore();
    		    		
		}	    			
	    catch (Exception e) {     	
	    }
    	
  }

  /**
   * Load user specific data from persistent storage.
   */
	public boolean loadUserData() {

   		try{
			RecordStore db = RecordStore.openRecordStore("userdata", false);         
			// An empty store is treated the same as missing data; the store is closed before the
			// data is checked, so both paths leave it closed.
			byte[] data = (db.getNumRecords() > 0) ? db.getRecord(1) : null;					
			db.closeRecordStore();

			if (data==null)
				return false;
			
			String dataStr = new String (data);
	        String sound = null;
	        String style = null;	
	        String backgroundIndex = null;
	        String totalWins = null;
	        String difficulty = null;

	        
	        int currentIndex = 0;
	        int nextIndex = 0;
        
	        // Parse ; separated list
			nextIndex = dataStr.indexOf(";", currentIndex);
			// The record format is sound;style;backgroundIndex;totalWins;difficulty, with the last
			// field running to the end of the string. A missing separator makes indexOf return -1
			// and substring throw, which the catch turns into false. For example, "1;0;3;12;2"
			// gives sound 1, style 0, background 3, wins 12 and difficulty 2.
			sound = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;	
			nextIndex = dataStr.indexOf(";", currentIndex);
			style = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;	
			nextIndex = dataStr.indexOf(";", currentIndex);
			backgroundIndex = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;	
			nextIndex = dataStr.indexOf(";", currentIndex);
			totalWins = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;	
			difficulty = dataStr.substring(currentIndex, dataStr.length());	
			
			//send back to Canvas
			canvas.setUserData(Integer.parseInt(sound), Integer.parseInt(style), Integer.parseInt(backgroundIndex), Integer.parseInt(totalWins), Integer.parseInt(difficulty));
			
			return true;	
	
    	}
    	
    	catch (Exception e) {
    		return false;	    	
	    }

  }

  /**
   * Save user specific data to persistent storage.
   */
  public void storeUserData(int sound, int style, int backgroundIndex, int totalWins, int difficulty) {
  	
		try{  
			
			// Writes the five values in the same order loadUserData parses them, with no trailing
			// separator after the last one.
			String dataStr = String.valueOf(sound) + ";" + String.valueOf(style) + ";" + String.valueOf(backgroundIndex) + ";" + String.valueOf(totalWins) + ";" + String.valueOf(difficulty);
			byte []bytes = dataStr.getBytes();
			RecordStore db = RecordStore.openRecordStore("userdata", true);
	    	if (db.getNumRecords() == 0){   				     	
    			db.addRecord(bytes, 0, bytes.length);    		
    		}
    		else{
    			db.setRecord(1, bytes, 0, bytes.length);    			    		
    		}
			db.closeRecordStore();
    	}	    			
    	catch (Exception e) {     	
	    }

    	
  }
  
	/**
	 * Reads one saved board from the named store and hands it to the canvas. It returns false when
	 * the store is missing or empty, when parsing fails, or when the first cell of board or
	 * solution equals INVALID_BOARD.
	 */
	public boolean loadGameboardData(String gameboardName) {

   		try{
			RecordStore db = RecordStore.openRecordStore(gameboardName, false);         
			byte[] data = (db.getNumRecords() > 0) ? db.getRecord(1) : null;	
			
			int [] board = new int[81];
			int [] solution = new int[81];
			int cutter;
			int gametype;
			int difficulty;
			
			db.closeRecordStore();
			
			if (data==null){
				return false;
			}
			
			String dataStr = new String (data);		
			String boardStr = null;
			String solutionStr = null;
	        String cutterStr = null;
	        String number = null;
	        String gametypeStr = null;			        
	        String difficultyStr = null;	        
	        
	        int currentIndex = 0;
	        int nextIndex = 0;
	        
	        // Parse = separated list
			nextIndex = dataStr.indexOf("=", currentIndex);
			// The record is board=solution=cutter=difficulty=gametype, as built by
			// storeGameboardData; the board part keeps a trailing ';' after each cell.
			boardStr = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;
			
			nextIndex = dataStr.indexOf("=", currentIndex);
			solutionStr = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;	   
			 			
	        nextIndex = dataStr.indexOf("=", currentIndex);
			cutterStr = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;		
	        
	        nextIndex = dataStr.indexOf("=", currentIndex);
			difficultyStr = dataStr.substring(currentIndex, nextIndex);
	        currentIndex = nextIndex+1;	   	        		
						
			gametypeStr = dataStr.substring(currentIndex, dataStr.length());					

			// Offsets found in dataStr are also valid for boardStr, because boardStr is the prefix
			// of dataStr up to the first '=' and all 81 ';' separators lie inside it. For example,
			// with "5;0;..." cell 0 is "5" and the next search starts at offset 2.
			currentIndex = 0;
	        for (int i=0; i<81; i++){
	  		  nextIndex = dataStr.indexOf(";", currentIndex);
			  number = boardStr.substring(currentIndex, nextIndex);
	          currentIndex = nextIndex+1;
	          board[i] = Integer.parseInt(number);
	          // Each solution cell is exactly one character, so every solution value must be a
	          // single digit from 0 to 9; a solution string shorter than 81 characters throws, and
	          // the method returns false.
	          solution[i] = Integer.parseInt(String.valueOf(solutionStr.charAt(i)));
	        	          
	        }

			if (board[0]==SudokuGardenMIDletCanvas.INVALID_BOARD){
				return false;
			}
			if (solution[0]==SudokuGardenMIDletCanvas.INVALID_BOARD){
				return false;
			}


			// compareTo returns 0 only when the two names are equal.
			if (gameboardName.compareTo(Strings.GAMEBOARD)==0){
				cutter = Integer.parseInt(cutterStr);
				gametype = Integer.parseInt(gametypeStr);
				difficulty = Integer.parseInt(difficultyStr);
				//send back to Canvas
				canvas.setGameboard(board, solution, cutter, gametype, difficulty);
			}
			
			else {
				cutter = Integer.parseInt(cutterStr);
				gametype = Integer.parseInt(gametypeStr);
				difficulty = Integer.parseInt(difficultyStr);
				//send back to Canvas
				canvas.setPuzzleboard(board, solution, cutter, gametype, difficulty);
			}
					
			return true;	
	
    	}
    	
    	catch (Exception e) {
    		return false;	    	
	    }

  }

  /**
   * Save a gameboard to persistent storage.
   */
  public void storeGameboardData(String gameboardName, int [] board, int [] solution, int cutter, int gametype, int difficulty) {
  	
		try{ 
			
			String dataStr = "";
			String solutionStr = "";
			// Each board cell is followed by ';', while the solution digits are joined with no
			// separator, which is why loadGameboardData reads the solution by character position.
			// For example, a board starting 5,0 and a solution starting 5,3 give
			// "5;0;...;=53...=cutter=difficulty=gametype".
			for (int i=0; i<81; i++){
				dataStr += String.valueOf(board[i]) + ";";
				solutionStr += String.valueOf(solution[i]);
			}				
			//add solution
			dataStr += "=" + solutionStr + "=" + cutter + "=" + difficulty + "=" + gametype;
			byte []bytes = dataStr.getBytes();
			RecordStore db = RecordStore.openRecordStore(gameboardName, true);
	    	if (db.getNumRecords() == 0){   				     	
    			db.addRecord(bytes, 0, bytes.length);    		
    		}
    		else{
    			db.setRecord(1, bytes, 0, bytes.length);    			    		
    		}
			db.closeRecordStore();
    	}	    			
    	catch (Exception e) {     	
	    }

    	
  }  
}
