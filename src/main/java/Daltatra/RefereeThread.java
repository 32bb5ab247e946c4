package Daltatra;

import java.util.ArrayList;

/**
 * Runs one game by alternating turns between two AIs until a mate, stalemate, repetition, timeout,
 * illegal move or null move ends it.
 */
public class RefereeThread extends Thread
{
  /**
   * Cleared by this thread and by timeIsUp, and each loop re-checks it, so a timeout set from
   * elsewhere ends the game after the current turn.
   */
  public volatile boolean running = true;
  /** all the AIs that have been included */
  private ArrayList<AI> ailist = new ArrayList<AI>();
  /** A shortcut variable, so that I can properly set the winning player... */
  public int winningplayer;
  /** the index of the AI whose turn it currently is **/
  private int turn = 0;
  /** whether the outcome of the game has already been decided by a loss or win */
  private boolean lost = false;
  /**
   * Initiate the AIs for the given player
   * @param player
   */
  private void initiate(int player)
  {
    // Only the first call fills the list with both players; every later call replaces just the AI
    // at the given index and hands it the previous instance.
    if(ailist != null && ailist.size() != 0)
    {
      AI oldAI = ailist.get(player);
      ailist.set(player, createPlayer(getPlayer(player)));
      if (ailist.get(player) != null)
      {
        ailist.get(player).setOldAI(oldAI);
      }
    }
    else
    {
      ailist.add(createPlayer(1));
      ailist.add(createPlayer(-1));
    }
  }

  /**
   * User 1 builds the first AI class and -1 the second, each through its public no-argument
   * constructor; any other value, a class that is not an AI, or a failed construction yields null.
   */
  private static AI createPlayer(int user)
  {
    try
    {
      if (user == 1)
      {
        Object o = Daltatra_2.getFirstAI().getConstructor().newInstance();
        if (o instanceof AI)
        {
          return (AI) o;
        }
      }
      if (user == -1)
      {
        Object o = Daltatra_2.getSecondAI().getConstructor().newInstance();
        if (o instanceof AI)
        {
          return (AI) o;
        }
      }
    } catch (Exception e)
    {
      System.err.println("problem loading AI's");
      e.printStackTrace();
    }
    return null;
  }

  /** set to true once the game loop has ended */
  public volatile boolean done = false;
  /**
   * The longest repeating cycle, in moves per player, that checkForThreefoldRepetition looks for.
   */
  private static final int MAX_CYCLE_LENGTH = 8;
  /**
   * With cycles of up to 8 moves per player, three repetitions need 3 * 2 * 8 = 48 stored moves,
   * so this is the smallest history that can still detect the longest cycle.
   */
  private static final int MAX_MOVE_HISTORY_LENGTH = 48;

  public void run()
  /**This is the main thread, which plays the game by asking the different AI to compute their moves*/
  {
    winningplayer = 0;
    running = true;
    while (running)
    {
      // Index 0 is player 1 and index 1 is player -1; the index is a field so stopCurrentAI and
      // timeIsUp can see whose turn it is.
      for (turn = 0; turn < 2 && running; turn++)
      {
        /**create the AI*/
        initiate(turn);
        // An AI that could not be made ends the game, as a null move does.
        if (ailist.get(turn) == null)
        {
          Daltatra_2.println("The AI of player " + (turn + 1) + " could not be loaded...");
          running = false;
          break;
        }
        // A fresh AI is created every turn, so the output area has to be set again each time.
        ailist.get(turn).setOutputJTextArea(Daltatra_2.getFrame().getTextArea());
        /****** is this player mated? **
         * If so, the other player has won */
        if (Daltatra_2.getBoard().isMate(getPlayer(turn)))
        {
          lost = true;
          Daltatra_2.println(getNameOfPlayer(turn) + " has been mated.");
          winningplayer = getOtherPlayer(turn);
          running = false;
          break;
        }
        /** is it a stalemate? */
        if (checkForStalemate(getPlayer(turn)))
        {
          Daltatra_2.println("Draw by stalemate.");
          // -2 marks a draw, 0 an unfinished game, and 1 or -1 the winner.
          winningplayer = -2;
          running = false;
          break;
        }
        // Polls every millisecond while paused, before the clock restarts, so paused time is not
        // charged to either player.
        while (Daltatra_2.getPause())
        {
          synchronized (this)
          {
            try
            {
              wait(1L);
            } catch (InterruptedException e)
            {
            }
          }
        }
        /** set the timers*/
        Daltatra_2.restartClockAndSwitchSides();
        /* if the AI has changed, then someone has changed the board. So we can't ask the old AI for his move...
         * So we just assume that the new player starts!*/
        if (Daltatra_2.AIChanged)
        {
          Daltatra_2.AIChanged = false;
          /**This player doesn't have to do anything, since he just started. */
          Daltatra_2.subtractTimeFromBothPlayers();
        }
        else
        {
          /** begin to execute the current AI */
          ailist.get(turn).execute();
          Move m = null;
          synchronized (this)
          /**wait for the AI's move */
          {
            try
            {
              // Blocks until the AI delivers its move; an exception leaves m null, which ends the
              // game.
              m = ailist.get(turn).get();
            } catch (Exception e)
            {
              System.err.println("Caught Exception:" + e);
              e.printStackTrace();
            }
            if (m == null)
            {
              Daltatra_2.println("I received a null-move! This AI is most probably broken...");
              running = false;
            }
          }
          /** stop the currently running clock*/
          Daltatra_2.stopCurrentClock();
          /** if the AI has returned null, stop the run*/
          if (!running)
          {
            break;
          }
          /** if we ran out of time... */
          if (Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer()) <= 0)
          {
            timeIsUp();
          }
          else
          {
            // If the AI changed while this one was thinking, an illegal move is silently dropped
            // and the same index is skipped instead of losing the game.
            if (Daltatra_2.AIChanged)
            {
              if (!m.isLegalOnCurrentBoardByPlayer(getPlayer(turn)))
              {
                continue;
              }
              else
              {
                Daltatra_2.AIChanged = false;
              }
            }
            /**if the AI is still here and the move is legal, do the move*/
            if (m.isLegalOnCurrentBoardByPlayer(getPlayer(turn)))
            {
              /** If in this turn one player has taken the king, he will have won...*/
              if (m.takesTheKing())
              {
                lost = true;
                Daltatra_2.println("By taking the king:" + m + ", " + getNameOfPlayer(turn) + " won!");
                winningplayer = getPlayer(turn);
                running = false;
                break;
              }
              /**This is OK - do the move and do the cycle again*/
              Daltatra_2.doMove(m);
              /* check if the threefold repetition has occured */
              if (checkForThreefoldRepetition(m))
              {
                Daltatra_2.println("Draw by threefold repetition.");
                winningplayer = -2;
                running = false;
                break;
              }
              sayCheck();
            }
            else
            {
              // Setting lost keeps a later timeIsUp call from overwriting this result.
              lost = true;
              /**not legal move, so we lose!*/
              Daltatra_2.println("By trying to make an illegal move [" + m + "], " + getNameOfPlayer(turn) + " lost!");
              winningplayer = getOtherPlayer(turn);
              running = false;
            }
          }
        }
      }
    }
    /**we need the done-variable, so that the board is only cleared in restart after that the thread is set to false, and the Program does not crash...*/
    done = true;
    // Set after done so that a restart waiting on done sees a finished thread.
    Daltatra_2.ingame = false;
  }

  /** stop the AI whose turn it currently is */
  public void stopCurrentAI()
  {
    /**only if the AI is still running*/
    if (turn < ailist.size() && turn >= 0 && ailist.get(turn) != null)
    {
      // The checks stop a call made before the list is filled, with an index left out of range,
      // or for an AI that could not be made, from throwing.
      ailist.get(turn).stopAI();
    }
  }

  /**
   * @return the name of the first AI
   */
  public String getNameAI1()
  {
    if (ailist != null && ailist.size() > 0 && ailist.get(0) != null)
    {
      return ailist.get(0).getName();
    }
    else
    {
      return "";
    }
  }

  /**
   * @return the name of the second AI
   */
  public String getNameAI2()
  {
    if (ailist != null && ailist.size() > 1 && ailist.get(1) != null)
    {
      return ailist.get(1).getName();
    }
    else
    {
      return "";
    }
  }

  /**
   * takes the thread number
   * @return the player number for the given index: 1 for index 0, otherwise -1
   * @param i
   */
  public int getPlayer(int i)
  {
    if (i == 0)
    {
      return 1;
    }
    else
    {
      return -1;
    }
  }

  /**
   * Takes the thread number
   * @return the number of the other player: -1 for index 0, otherwise 1
   */
  public int getOtherPlayer(int i)
  {
    if (i == 0)
    {
      return -1;
    }
    else
    {
      return 1;
    }
  }

  /** the current player has run out of time */
  public synchronized void timeIsUp()
  {
    // Only the first decided outcome counts; later timeouts are ignored.
    if (lost)
    {
      return;
    }
    lost = true;
    /**avoid index-out-of-bound exceptions...*/
    if (turn == 2)
    {
      turn = 1;
    }
    Daltatra_2.println("By running out of time, " + getNameOfPlayer(turn) + " lost!");
    winningplayer = getOtherPlayer(turn);
    /**stop the thread*/
    running = false;
    // Ends the game at once, without waiting for the game loop to stop.
    Daltatra_2.ingame = false;
  }

  /** this arraylist contains the most recent moves of the game**/
  private ArrayList<Move> moveHistory = new ArrayList<Move>(MAX_MOVE_HISTORY_LENGTH);

  /**
   * Checks the game for a threefold repetition.
   * The game stores the last MAX_MOVE_HISTORY_LENGTH moves.
   * Test for repetitions of period count up to MAX_CYCLE_LENGTH, if a string has occured three times 
   * (meaning two occurances in the past x turns and the current move as the third turn), then we return true.
   * @param Move m the current move which has been issued
   * @return true if there is a repetition or else false
   */
  private boolean checkForThreefoldRepetition(Move m)
  {
    int len;
    /** for efficiency, every History > MAX_MOVE_HISTORY_LENGTH moves in the past is just not checked */
    if (moveHistory.size() == MAX_MOVE_HISTORY_LENGTH)
    {
      moveHistory.remove(0);
    }
    moveHistory.add(m);    //add the move to history
    //test for repetitions of period count 2 to MAX_CYCLE_LENGTH
    len = moveHistory.size();
    for (int cycleLen = 2; cycleLen <= MAX_CYCLE_LENGTH; cycleLen++)
    {
      //each cycle must be repeated twice to make it 3-fold--otherwise there is no way it can be repeated 3 times
      if (moveHistory.size() >= 3 * 2 * cycleLen)
      {
        boolean thisCycleIsPresent = true;
        //check that this cycle is present 3 times in a row
        for (int i = 0; i < cycleLen * 2; i++)
        {
          // Each of the last 2 * cycleLen moves must equal the moves one and two cycles earlier,
          // which means three identical copies of the cycle in a row.
          if (!moveHistory.get(len - i - 1).equals(moveHistory.get(len - i - 1 - 2 * cycleLen)) || !moveHistory.get(len - i - 1).equals(moveHistory.get(len - i - 1 - 4 * cycleLen)))
          {
            thisCycleIsPresent = false;
            break;
          }
        }
        if (thisCycleIsPresent)
        {
          return true;
        }
      }
    }
    return false;
  }

  /** if the board has been arbitrarily changed, the Move-history is also not legal any more */
  public void emptyMoveHistory()
  {
    // Needed after any manual board change, or old moves could count toward a false repetition
    // draw.
    moveHistory.clear();
  }

  /**
   * Check the stalemate, ie. when the player has no legal moves on his board at all...
   * @param player
   * @return true if the player has no legal moves
   */
  private boolean checkForStalemate(int player)
  {
    /**Very easy - with a copy of the board, we generate all the moves the current player can do...*/
    ArrayList<Move> moves = Daltatra_2.getBoardCopy().getAllPossibleLegalMoves(player);
    /** No moves left? A draw */
    if (moves.size() == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * check if the current player has been checked...
   * generate all possible moves for the current player, then look if one of those moves takes the king
   */
  private void sayCheck()
  {
    /** generate all the possible moves on the current board*/
    ArrayList<Move> moves = Daltatra_2.getBoardCopy().getAllPossibleLegalMoves(Daltatra_2.currentPlayer);
    /** if we can take the king by one of the moves, then it's check!*/
    for (Move m : moves)
    {
      if (m.takesTheKing())
      {
        /** only if the ai is still here*/
        if (turn < ailist.size() && turn >= 0)
        {
          ailist.get(turn).println("Check!");
        }
        break;
      }
    }
  }

  /**
   * @param i is the thread-number
   * @return the name of the current player, given his thread number i
   */
  private String getNameOfPlayer(int i)
  {
    if (i < ailist.size() && i >= 0)
    {
      // Player numbers shown to users are 1-based.
      return ailist.get(i).getName() + " (player " + (i + 1) + ")";
    }
    return "";
  }
}
