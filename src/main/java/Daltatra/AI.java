/*
 * Runs a computer player on a SwingWorker background thread and hands its chosen Move back to the
 * Swing side. doInBackground sets the running flag and calls think(). It then waits a second and
 * returns the move, or a zero-coordinate placeholder if think() gave null. Subclasses override
 * think() and can poll continueCalculation(), which blocks during a pause and turns false when the
 * clock runs out or stopAI() is called. Interim best moves travel through publish to process,
 * which forwards them to Daltatra_2.
 */
package Daltatra;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class AI extends SwingWorker<Move, MoveWithComments>
{
    private JTextArea textArea;
    
    /**
     * Volatile so that a stopAI call from another thread is seen by the worker's next
     * continueCalculation.
     */
    private volatile boolean AIRunning;
    
    public void setOldAI(AI ai)
    {
    }
    
    protected boolean continueCalculation()
    {
        // While paused, the player's clock is stopped and the pause flag is polled every
        // millisecond, so paused time is not charged to the player.
        if (Daltatra_2.getPause())
        {
            //stop the clock
            Daltatra_2.stopCurrentClock();
            while(Daltatra_2.getPause())
            {
                synchronized(this)
                {
                    try
                    {
                        wait(1);
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
            }
            //restart the clock
            Daltatra_2.restartClock();
        }
        if (Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer())<=0)
            return false;
        return AIRunning;
    }
    
    /*
     * Here it can do whatever it wants. To override.
     */
    protected Move think()
    {
        ArrayList<Move> moves = Daltatra_2.getBoardCopy().getAllPossibleLegalMoves(Daltatra_2.currentPlayer);
        if (moves.size()==0)
        {
            System.err.println("No possible moves!");
            return (new Move(0,0,0,0,Daltatra_2.getBoardCopy(),0,false));
        }
        tryToWait(randomInt(100,400));
        return moves.get(randomInt(0,moves.size()-1));
    }
    
    @Override
    public void done()
    {
    }
    
    void setOutputJTextArea(JTextArea textArea)
    {
        this.textArea=textArea;
    }
    
    public void setAsCurrentBestMove(Move m)
    {        
        this.publish(new MoveWithComments(m, null));
    }
    
    @Override
    protected Move doInBackground() throws Exception
    {
        
        AIRunning = true;
        
        synchronized(this)
        {
            try
            {
                Move m = think();
                // wait releases this object's monitor while sleeping, so a notify on this AI can
                // end the one-second delay early.
                wait(1000);
                if (m == null)
                {
                    return (new Move(0,0,0,0,Daltatra_2.getBoardCopy(),0,false));
                }
                println(m+"");
                return m; 
            }
            catch(Throwable e)
            {
                System.err.println("Caught Exception:"+e);
                e.printStackTrace();
            }
            return null;
        }
    }
    
    @Override
    protected void process(List<MoveWithComments> m)
    {
        // SwingWorker may merge several publish calls into one batch, so only the last entry's
        // move can become the current best move, while every entry's comments are printed in
        // order.
        if (m.get(m.size()-1).move != null)
            Daltatra_2.setCurrentbestmove(m.get(m.size()-1).move);
        for (int i = 0; i < m.size(); i++)
        {
            if (m.get(i).comments != null)
                Daltatra_2.printToTextArea(getName(),m.get(i).comments, textArea);
        }
    }
    
    public void setCurrentProgress(int i)
    {
        if (i < 0 || i > 100)
            return;
        setProgress(i);
    }
    
    public void println (String s)
    {
        Daltatra_2.printToTextArea(getName(),s,Daltatra_2.getFrame().getTextArea());
    }
    
    /**
     * Return a random integer between begin and finish, begin and finish inclusive 
     */
    public int randomInt(int begin, int finish)
    {
        // Example: begin 100, finish 400 gives Math.random()*301+100 in [100,401), floored to
        // 100..400 inclusive.
        return (int) Math.floor((Math.random()*(finish-begin+1)+begin));
    }
    
    public static String getNameStatic()
    {
        return "BOT";
    }
    
    public String getName()
    {
        return getNameStatic();
    }
    
    public synchronized void tryToWait(int milliseconds)
    {
        try
        {
            super.wait(milliseconds);
        }
        catch(Exception e)
        {
            System.err.println("Caught Exception:"+e);
            e.printStackTrace();
        }
    }
    
    public void stopAI()
    {
        AIRunning = false;
    }
    
    protected long getTimeLeftInSeconds()
    {
        return Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer())/1000;
    }
}
