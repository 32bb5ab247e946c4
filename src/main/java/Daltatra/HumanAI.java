/*
 * A player whose think() waits for a move entered on the play board panel instead of computing
 * one.
 */
package Daltatra;

import java.util.ArrayList;

/**
 * A human player
 */
public class HumanAI extends AI
{
    public static String getNameStatic()
    {
        return "Human";
    }
    
    @Override
    public String getName()
    {
        return getNameStatic();
    }
    
    @Override
    protected Move think()
    {
        // Legal moves are computed once from the live board; an entered move that isIn rejects
        // reopens input.
        ArrayList<Move> moves = Daltatra_2.getBoard().getAllPossibleLegalMoves(Daltatra_2.currentPlayer);
        Move m = null;
        do {
            Daltatra_2.getPlayboardPanel().startHumanAction();
            // Polls every millisecond and returns null, ending the panel's human action, once
            // calculation must stop.
            while ((m = Daltatra_2.getPlayboardPanel().getHumanMove()) == null && continueCalculation()) {
                synchronized(this) {
                    try {
                        wait(1);
                        if (!continueCalculation()) {
                            Daltatra_2.getPlayboardPanel().endHumanAction();
                            return null;
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (!continueCalculation()) {
                Daltatra_2.getPlayboardPanel().endHumanAction();
                return null;
            }
            Daltatra_2.getPlayboardPanel().endHumanAction();
        } while(!m.isIn(moves) && continueCalculation());
        return m;
    }
    
    @Override
    public void done()
    {
    }
}
