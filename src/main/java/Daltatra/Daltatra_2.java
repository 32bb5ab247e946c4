package Daltatra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Daltatra_2 {

    // VARIABLES
    public static final int TIME_DELAY = 1000; // In ms
    /**
     * Each player starts with 56000 ms on the clock, since the subtraction gives 60000 - 4000.
     */
    public static final int START_TIME = 60000 - 4000; // In ms
    /**
     * Milliseconds added to a player's clock each time the turn passes to them in
     * restartClockAndSwitchSides.
     */
    public static final int TIME_PER_MOVE = 5000;
    /**
     * When true, main prints its startup progress to standard output.
     */
    public static final boolean VERBOSE = true;
    /**
     * Passed to TournamentThread; -1 there makes the tournament run without end.
     */
    public static final int NUMBEROFROUNDS = 1;

    /**
     * Fully qualified names loaded at startup. Only classes that load and are assignable to
     * Daltatra.AI get into AIList, so combo box indexes match AIList positions only for the names
     * that succeeded.
     */
    public static final String[] AINames = new String[]{"Daltatra.AI", "Daltatra.HumanAI", "MivaLin.MivaLin_2", "QuataRen.QuataRen_2"};
    public static ArrayList<Class<?>> AIList = new ArrayList<Class<?>>();
    public static ArrayList<TokenSet> Tokens = new ArrayList<TokenSet>();
    private static DaltatraFrame shogiframe; // Graphics
    private static long Player1TimeLeft;
    private static long Player2TimeLeft;
    private static long startTime;
    /**
     * While true, the clock of currentPlayer keeps running from startTime.
     */
    public static boolean ingame; // Determines if a game is running
    public static boolean tournament; // True if a tournament is in progress
    private static Board board; // Main board
    private static boolean pause;
    /**
     * PLAYER1, PLAYER2 or 0. 0 means no move has been clocked yet, and the clock methods treat it
     * as the first turn.
     */
    public static int currentPlayer;
    private static Move currentbestmove;
    static boolean printTimeLabels = false;
    //// FLAGS
    static boolean AIChanged = false;
    //// Constants for piece identification
    public static final int KING = 1;
    public static final int ROOK = 2;
    public static final int BISHOP = 3;
    public static final int GOLD_GENERAL = 4;
    public static final int SILVER_GENERAL = 5;
    public static final int KNIGHT = 6;
    public static final int LANCE = 7;
    public static final int PAWN = 8;
    //// Promoted piece identifiers
    public static final int DRAGON = 9;
    public static final int HORSE = 10;
    public static final int PROMOTED_SILVER = 11;
    public static final int PROMOTED_KNIGHT = 12;
    public static final int PROMOTED_LANCE = 13;
    public static final int PROMOTED_PAWN = 14;
    //// Player constants
    public static final int PLAYER1 = 1;
    /**
     * Players are +1 and -1, so multiplying by -1 switches sides and the sign of a piece value
     * gives its owner.
     */
    public static final int PLAYER2 = -1;
    //// Threads
    private static RepaintThread repthread;
    private static RefereeThread ref;
    //// Points and settings frame
    private static int[] wins = new int[2];
    /**
     * Replaced again in main; this first instance only keeps the field from being null before
     * startup.
     */
    private static SettingsFrame settingsframe = new SettingsFrame();

    // METHODS

    /**
     * Program starts here
     */
    public static void main(String[] args) {
        if (VERBOSE) {
            System.out.println("Started main");
        }

        // Load UI
        detectImages();
        System.out.println("Loaded pictures");
        setLookAndFeel();
        System.out.println("Loaded L&F");
        shogiframe = new DaltatraFrame();
        // A new frame is built here, so the combo boxes that initiateSettingsFrame fills are on
        // the instance that is actually shown.
        settingsframe = new SettingsFrame();
        initiateSettingsFrame();

        shogiframe.addWindowListener(new WindowListener() {

            @Override
            public void windowActivated(final WindowEvent event) {
                // N/A
            }

            @Override
            public void windowClosed(final WindowEvent event) {
                System.exit(0);
            }

            @Override
            public void windowClosing(final WindowEvent event) {
                // Closing the window goes through exit, so the settings are saved before the JVM
                // stops.
                exit();
            }

            @Override
            public void windowDeactivated(final WindowEvent event) {
                // N/A
            }

            @Override
            public void windowDeiconified(final WindowEvent event) {
                // N/A
            }

            @Override
            public void windowIconified(final WindowEvent event) {
                // N/A
            }

            @Override
            public void windowOpened(final WindowEvent event) {
                // N/A
            }

        });

        DaltatraFrame.jMenuItem1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (Daltatra_2.getPause()) {
                    Daltatra_2.setPause(false);
                    DaltatraFrame.jMenuItem1.setText("Pause");
                } else {
                    Daltatra_2.setPause(true);
                    DaltatraFrame.jMenuItem1.setText("Continue");
                }
            }
        });

        ((PlayboardPanel) (DaltatraFrame.jPanel1)).generateDimensions();

        shogiframe.setVisible(true);
        if (VERBOSE) {
            System.out.println("Loaded frame");
        }

        // Initiate game
        board = new Board();

        // Start threads
        repthread = new RepaintThread(); // Initiate repaint thread
        // The tournament thread calls setupNewGame, which needs board and the frame; both exist at
        // this point.
        TournamentThread tt = new TournamentThread(NUMBEROFROUNDS); // Initiate tournament thread
        tt.start(); // Start tournament thread
        repthread.start(); // Start repaint thread
        if (VERBOSE) {
            System.out.println("Loaded game");
        }
    }

    /**
     * Sets the Look and Feel of the program to the system Look and Feel.
     * Failures are printed and otherwise ignored
     */
    private static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        } catch (final InstantiationException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add loaded images to the ArrayList Tokens
     */
    static void detectImages() {
        // Loads the images folder and gives the files to an array
        final File imagefolder = new File("images/");
        final File[] allimagefiles = imagefolder.listFiles();
        // listFiles returns null if "images/" is missing or unreadable, and this loop would then
        // throw NullPointerException.
        for (int i = 0; i < allimagefiles.length; i++) {
            if (allimagefiles[i].isDirectory()) {
                // Empty subfolders and the CVS folder are not offered as token sets.
                if (allimagefiles[i].listFiles().length != 0) {
                    if (!allimagefiles[i].getName().equals("CVS")) {
                        Tokens.add(new TokenSet(allimagefiles[i]));
                    }
                }
            }
        }
    }

    /**
     * Shows the settings frame
     */
    static void showSettingsFrame() {
        settingsframe.setVisible(true);
    }

    /**
     * Returns the selected first AI
     *
     * @return First AI class
     */
    static Class<?> getFirstAI() {
        // The selected index maps straight into AIList, which relies on the combo box and AIList
        // being filled in the same order.
        return AIList.get(settingsframe.jComboBox1.getSelectedIndex());
    }

    /**
     * Returns the selected second AI
     *
     * @return Second AI class
     */
    static Class<?> getSecondAI() {
        return AIList.get(settingsframe.jComboBox2.getSelectedIndex());
    }

    /**
     * Returns the selected token set
     *
     * @return
     */
    public static TokenSet getTokenSet() {
        return (TokenSet) settingsframe.jComboBox3.getSelectedItem();
    }

    /**
     * Loads all classes in AINames
     */
    private static void initiateSettingsFrame() {
        // Load the classes
        for (int i = 0; i < AINames.length; i++) {
            try {
                //Loads class
                Class<?> AINext = ClassLoader.getSystemClassLoader()
                        .loadClass(AINames[i]);

                //Checks for inheritance
                if (ClassLoader.getSystemClassLoader().loadClass("Daltatra.AI")
                        .isAssignableFrom(AINext)) {

                    //Add class to ArrayList AIList
                    AIList.add(AINext);

                    //Add class name to the comboboxes
                    String s = (String) AINext.getMethod("getNameStatic")
                            .invoke(null);
                    settingsframe.jComboBox1.addItem(s);
                    settingsframe.jComboBox2.addItem(s);
                }
            } catch (final ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Add tokens
        for (int i = 0; i < Tokens.size(); i++) {
            settingsframe.jComboBox3.addItem(Tokens.get(i));
        }

        //Set the selected elements in the different combo boxes to whatever they where last time the program shut down
        try {
            settingsframe.jComboBox1.setSelectedIndex(SettingsStorage.readInt("ComboBox1"));
            settingsframe.jComboBox2.setSelectedIndex(SettingsStorage.readInt("ComboBox2"));
            settingsframe.jComboBox3.setSelectedIndex(SettingsStorage.readInt("ComboBox3"));
            settingsframe.jCheckBox1.setSelected(SettingsStorage.readInt("CheckBox1") != 0);
        } catch (NoSuchParameterException e) {
            //Writes to log if there's no former saved preference
            System.err.println("Problem reading config file");
            // The fallback leaves CheckBox1 as it is, and it needs at least one entry in each box.
            settingsframe.jComboBox1.setSelectedIndex(0);
            settingsframe.jComboBox2.setSelectedIndex(0);
            settingsframe.jComboBox3.setSelectedIndex(0);
        }
    }

    /**
     * Saves the settings chosen in the program
     */
    static void saveSettings() {
        SettingsStorage.writeInt("ComboBox1", settingsframe.jComboBox1.getSelectedIndex());
        SettingsStorage.writeInt("ComboBox2", settingsframe.jComboBox2.getSelectedIndex());
        SettingsStorage.writeInt("ComboBox3", settingsframe.jComboBox3.getSelectedIndex());
        SettingsStorage.writeInt("CheckBox1", settingsframe.jCheckBox1.isSelected() ? 1 : 0);
    }

    /**
     * Clones the current board to a new board. Can be used by student AI to get
     * a copy of current board
     *
     * @return
     */
    public static Board getBoardCopy() {
        // Student AIs get a clone, so their searches cannot change the board the referee uses.
        return board.clone();
    }

    /**
     * Gets the pointer of the Board
     *
     * @return Board
     */
    static Board getBoard() {
        return board;
    }

    /**
     * Signals the referee to stop and waits until it is done. The pause state
     * is restored afterwards
     */
    static synchronized void stopGame() {

        boolean wasPaused = pause;
        ref.running = false;
        pause = false;
        ref.stopCurrentAI();
        while (!ref.done) {
        }
        pause = wasPaused;
    }

    /**
     * Closes the program by saving the settings, hiding the window and
     * exiting the System
     */
    static void exit() {

        // Save settings
        saveSettings();

        // Close window
        shogiframe.setVisible(false);
        System.exit(0);
    }

    /**
     * Get the pointer of the DaltatraFrame
     *
     * @return Pointer of the DaltatraFrame
     */
    static DaltatraFrame getFrame() {
        return shogiframe;
    }

    /**
     * Set up a new game
     */
    static void setupNewGame(int handicap) {
        // The handicap value is ignored; every game starts from the normal setup.
        setupNewGame();
    }

    /**
     * Sets the winningplayer in ref to zero
     */
    static void removeWinningPlayer() {
        if (ref != null) {
            ref.winningplayer = 0;
        }
    }

    /**
     * Set up a new game
     */
    static void setupNewGame() {
        // A fresh RefereeThread is made for every game, because a Java Thread can only be started
        // once.
        ref = new RefereeThread();
        currentPlayer = 0;
        // The clocks are reset before the labels are redrawn, so the labels show the full
        // START_TIME.
        resetTimes();
        shogiframe.updateTimeLabels();
        shogiframe.updateLabels();
        board.setupNewGame();
        ingame = true;
        ref.emptyMoveHistory();
        ref.start();
    }

    /**
     * Returns the winning player
     *
     * @return
     */
    static int winningPlayer() {
        // The tournament polls this value. 0 means the game is still undecided.
        return ref.winningplayer;
    }

    /**
     * Get the ID of the piece from the given position
     *
     * @param x
     * @param y
     * @return ID of the piece
     */
    public static int getPieceAt(final int x, final int y) {
        return board.getPieceAt(x, y);
    }

    /**
     * This method returns the color of the piece at (x,y)
     *
     * @param x
     * @param y
     * @return >0 for player1, <0 for player2, 0 for no piece
     */
    public static int getColorOf(final int x, final int y) {
        return board.getColorOf(x, y);
    }

    /**
     * This method returns the piece and the color of the piece at (x,y)
     *
     * @param x
     * @param y
     * @return piece type * player
     */
    public static int getPieceAndColorOf(final int x, final int y) {
        return board.getPieceAndColorOf(x, y);
    }

    /**
     * Returns the ID of the piece on side number (number)
     *
     * @return ID of the piece
     */
    public static int getSidePieceNumber(int player, int number) {
        return board.getSidePieceNumber(player, number);
    }

    /**
     * Get the name of the piece from the given ID
     *
     * @param piece
     * @return Name of piece in String
     */
    public static String getNameOfPiece(int piece) {
        // Ids 9 to 14 are the promoted forms of the pieces with ids 2, 3, 5, 6, 7 and 8.
        switch (piece) {
            case KING:
                return "King";
            case ROOK:
                return "Rook";
            case BISHOP:
                return "Bishop";
            case GOLD_GENERAL:
                return "Gold General";
            case SILVER_GENERAL:
                return "Silver General";
            case KNIGHT:
                return "Knight";
            case LANCE:
                return "Lance";
            case PAWN:
                return "Pawn";
            case DRAGON:
                return "Dragon";
            case HORSE:
                return "Horse";
            case PROMOTED_SILVER:
                return "Promoted Silver";
            case PROMOTED_KNIGHT:
                return "Promoted Knight";
            case PROMOTED_LANCE:
                return "Promoted Lance";
            case PROMOTED_PAWN:
                return "Promoted Pawn";
            default:
                return "no such piece:(" + piece + ")";
        }
    }

    public static String getShortNameOfPiece(int piece) {
        switch (piece) {
            case KING:
                return "K";
            case ROOK:
                return "R";
            case BISHOP:
                return "B";
            case GOLD_GENERAL:
                return "G";
            case SILVER_GENERAL:
                return "S";
            case KNIGHT:
                return "N";
            case LANCE:
                return "L";
            case PAWN:
                return "P";
            case DRAGON:
                // Short names mark promoted pieces with a leading "+" on the base letter.
                return "+R";
            case HORSE:
                return "+B";
            case PROMOTED_SILVER:
                return "+S";
            case PROMOTED_KNIGHT:
                return "+N";
            case PROMOTED_LANCE:
                return "+L";
            case PROMOTED_PAWN:
                return "+P";
            default:
                return "no such piece:(" + piece + ")";
        }
    }

    /**
     * Executes a move on the board. Does NOT check validity of move. Switches
     * the positions of pieces according to move
     *
     * @param m
     */
    static void doMove(Move m) {
        board.doMove(m);
        // The side boards are sorted after every move, so getSidePieceNumber gets a consistent
        // order.
        board.sortSideBoards();
    }

    /**
     * Return timeleft for the given player
     *
     * @return
     */
    public static long getPlayerTimeLeft(int player) {
        if (player == PLAYER1) {
            return getPlayer1TimeLeft();
        } else {
            return getPlayer2TimeLeft();
        }
    }

    /**
     * This method returns the time left for player 1.
     *
     * @return timeLeft
     */
    public static long getPlayer1TimeLeft() {
        // Clamped at 0. The raw value goes negative once the running player runs out of time.
        long time = getPlayer1Time();
        if (time < 0) {
            return 0;
        }
        return time;
    }

    private static long getPlayer1Time() {

        // With the clock disabled, both players always report the full START_TIME.
        if (clockIsEnabled()) {
            if (currentPlayer == PLAYER1 && ingame) {
                // While it is this player's turn, the time elapsed since startTime is taken off
                // the stored remainder.
                return Player1TimeLeft + startTime - System.currentTimeMillis();
            } else {
                return Player1TimeLeft;
            }
        }
        return START_TIME;
    }

    /**
     * This method returns the time left for player 2.
     *
     * @return timeLeft
     */
    public static long getPlayer2TimeLeft() {
        long time = getPlayer2Time();
        if (time < 0) {
            return 0;
        }
        return time;
    }

    private static long getPlayer2Time() {
        if (clockIsEnabled()) {
            if (currentPlayer == PLAYER2 && ingame) {
                return Player2TimeLeft + startTime - System.currentTimeMillis();
            } else {
                return Player2TimeLeft;
            }
        }
        return START_TIME;

    }

    /**
     * Resets the game time for both players
     */
    static void resetTimes() {
        Player1TimeLeft = START_TIME;
        Player2TimeLeft = START_TIME;
        startTime = System.currentTimeMillis();
    }

    /**
     * Stops and subtracts current time from left time
     */
    static void stopCurrentClock() {
        // Charges the elapsed time to whoever is moving. With currentPlayer 0 nothing is charged;
        // the clock just starts with PLAYER1.
        if (currentPlayer == PLAYER1) {
            Player1TimeLeft -= System.currentTimeMillis() - startTime;
        } else if (currentPlayer == PLAYER2) {
            Player2TimeLeft -= System.currentTimeMillis() - startTime;
        } else if (currentPlayer == 0) {
            startClock();
        }
        ingame = false;
        printTimeLabels = false;
        shogiframe.updateTimeLabels();
    }

    /**
     * Switches sides and adds TIME_PER_MOVE to the new current player's left time
     */
    static void restartClockAndSwitchSides() {
        // From 0 this stays 0, which calls startClock and makes PLAYER1 the side to move with no
        // bonus time.
        currentPlayer *= -1;
        if (currentPlayer == PLAYER1) {
            Player1TimeLeft += TIME_PER_MOVE;
        } else if (currentPlayer == PLAYER2) {
            Player2TimeLeft += TIME_PER_MOVE;
        } else if (currentPlayer == 0) {
            startClock();
        }
        ingame = true;
        // startTime is reset after the switch, so the new player is charged only from this point.
        restartClock();
    }

    /**
     * Starts the timer
     */
    static void startClock() {
        currentPlayer = PLAYER1;
        startTime = System.currentTimeMillis();

    }

    /**
     * Restarts the timer
     */
    static void restartClock() {
        startTime = System.currentTimeMillis();
        // After a pause the clock of the side to move runs again.
        ingame = true;
        printTimeLabels = true;
    }

    /**
     * Subtracts the given time per move from both players
     */
    static void subtractTimeFromBothPlayers() {
        // Both players lose TIME_PER_MOVE here; callers can use this to cancel the bonus added on
        // a switch.
        Player1TimeLeft -= TIME_PER_MOVE;
        Player2TimeLeft -= TIME_PER_MOVE;
    }

    /**
     * This method returns the name of player 1
     *
     * @return AI.getName
     */
    public static String getPlayer1Name() {
        if (ref != null) {
            return ref.getNameAI1();
        } else {
            return "";
        }
    }

    /**
     * This method returns the name of player 2
     *
     * @return AI.getName
     */
    public static String getPlayer2Name() {
        if (ref != null) {
            return ref.getNameAI2();
        } else {
            return "";
        }
    }

    /**
     * Returns the current player
     *
     * @return PLAYER1 or PLAYER2
     */
    public static int getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Adds 1 point for the given player
     *
     * @param player
     */
    static void addPointForPlayer(int player) {
        // Any value other than PLAYER1 or PLAYER2, such as a draw code, gives no point.
        int pos = -1;
        switch (player) {
            case PLAYER1:
                pos = 0;
                break;
            case PLAYER2:
                pos = 1;
                break;
        }
        if (pos != -1) {
            wins[pos]++;
        }
    }

    /**
     * Resets the points
     */
    static void clearPoints() {
        wins[0] = 0;
        wins[1] = 0;
    }

    /**
     * Returns the points of given player
     *
     * @param player
     * @return
     */
    public static int getPoints(int player) {
        // Any value other than PLAYER1 counts as PLAYER2.
        return wins[player == PLAYER1 ? 0 : 1];
    }

    /**
     * Prints the string to the MessageField in the frame
     *
     * @param str
     */
    public static void println(String str) {
        getFrame().println(str);
    }

    /**
     * Updates the current best move. Used for AI
     *
     * @param move
     */
    static void setCurrentbestmove(Move move) {
        currentbestmove = move;
    }

    /**
     * Gets the current best move
     *
     * @return Currently best move
     */
    static Move getCurrentbestmove() {
        return currentbestmove;
    }

    /**
     * Sets the pause state and updates the frame title
     *
     * @param paused
     */
    static void setPause(boolean paused) {
        pause = paused;
        shogiframe.setTitle("Daltatra AI PROJECT" + (pause ? "(pause)" : ""));
    }

    /**
     * Stops the current AI and informs that the AI changed
     */
    static void AIChange() {
        AIChanged = true;
        // ref must already exist, meaning setupNewGame has run; otherwise this throws
        // NullPointerException.
        ref.stopCurrentAI();
    }

    /**
     * Returns true if the game is paused
     *
     * @return Pause
     */
    public static boolean getPause() {
        return pause;
    }

    /**
     * Print DaltatraFrame messages to TextArea
     *
     * @param name
     * @param line
     * @param textArea
     */
    public static void printToTextArea(String name, String line, JTextArea textArea) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String txt = "[" + formatter.format(new Date()) + "] " + name + ": " + line;
        // A newline goes only between entries, so the text area never starts with an empty line.
        if (textArea.getText().length() == 0) {
            textArea.append(txt);
        } else {
            textArea.append("\n" + txt);
        }
        // Moves the caret to the end so the text area scrolls to the newest line.
        textArea.setCaretPosition(textArea.getText().length());
    }

    /**
     * Returns the current Playboard
     *
     * @return Playboard
     */
    static PlayboardPanel getPlayboardPanel() {
        if (DaltatraFrame.jPanel1 instanceof PlayboardPanel) {
            return (PlayboardPanel) DaltatraFrame.jPanel1;
        } else {
            return null;
        }
    }

    /**
     * Return true if the clock is enabled
     *
     * @return True if enabled
     */
    static boolean clockIsEnabled() {
        return settingsframe.jCheckBox1.isSelected();
    }
}
